package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All possible Busses a message could be send or received via. <br>
 * Example: FA-Bus<br>
 *
 */
public final class BusName {
	/** Name pattern of Ethernet busses. */
	public static final String	        ETHERNET_PATTERN		  = "ETHERNET";

	/**
	 * List of all busses available on vehicle for communication.
	 */
    public static final String[] VEHICLE_ACCESS_BUSSES = { "D_CAN", ETHERNET_PATTERN };

	/** Unknown bus */
	public static final int			      UNKNOWN				      = -1;

	/** K_CAN bus id in vehicle topology. */
	public static final int			      K_CAN					         = 0;

	/** Body CAN BUS id in vehicle topology. */
	public static final int			      BODY_CAN				      = 1;

	/** SF_CAN bus id in vehicle topology. */
	public static final int			      SF_CAN				         = 2;

	/** The Constant MOST. In vehicle topology. */
	public static final int			      MOST					         = 3;

	/** FA_CAN bus id in vehicle topology. */
	public static final int			      FA_CAN				         = 4;

	/** The Constant FLEXRAY. In vehicle topology. */
	public static final int			      FLEXRAY				         = 5;

	/** The Constant S_CAN. In vehicle topology. */
	public static final int			      S_CAN			          = 6;

	/** The Constant B2_CAN. */
	public static final int			      B2_CAN				         = 13;

	/** The Constant ETHERNET. In vehicle topology. */
	public static final int			      ETHERNET				      = 15;

	/** The Constant D_CAN. In vehicle topology. */
	public static final int			      D_CAN					         = 16;

	/** The Constant A_CAN. In vehicle topology. */
	public static final int			      A_CAN					         = 17;

	/** The Constant LE_CAN. */
	public static final int			      LE_CAN			         = 18;

	/** The Constant LP_CAN. */
    public static final int			   LP_CAN				         = 19;

    /** The Constant IK_CAN. */
    public static final int			   IK_CAN			          = 20;

	/** The Constant ZSG_CAN. */
	public static final int			      ZSG_CAN			         = 21;

	/** The Constant ZGW_CAN. In vehicle topology. */
	public static final int			      ZGW_CAN				         = 24;

	/** The Constant SYSTEMBUS_ETHERNET. */
	public static final int			      SYSTEMBUS_ETHERNET 			= 27;

	/** The Constant UNBEKANNT. */
	public static final int			      UNBEKANNT				      = 0xFF;

	/** The Constant INVALID. */
	public static final int			      INVALID				         = 0xFF;

	/** The bus name for unknown busses. */
	public static final BusName		BUSNAME_UNKNOWN			   = new BusName(UNKNOWN, "UNKNOWN", true);

	/** The bus name for busses not known by constant values. */
	public static final BusName		BUSNAME_UNBEKANNT			   = new BusName(UNBEKANNT, "UNBEKANNT", true);

	/** The Constant BUSNAME_K_CAN. */
	public static final BusName		BUSNAME_K_CAN				   = new BusName(K_CAN, "K_CAN", true);

	/** The Constant BUSNAME_A_CAN. */
	public static final BusName		BUSNAME_A_CAN				   = new BusName(A_CAN, "A_CAN", true);

	/** The body CAN bus. */
	public static final BusName		BUSNAME_BODY_CAN			   = new BusName(BODY_CAN, "BODY_CAN", true);

	/** The Constant BUSNAME_MOST. */
	public static final BusName		BUSNAME_MOST				   = new BusName(MOST, "MOST", true);

	/** The FA CAN bus. */
	public static final BusName		BUSNAME_FA_CAN				   = new BusName(FA_CAN, "FA_CAN", true);

	/** The Constant BUSNAME_FLEXRAY. */
	public static final BusName		BUSNAME_FLEXRAY				= new BusName(FLEXRAY, "FLEXRAY", true);

	/** The Constant BUSNAME_B2_CAN. */
	public static final BusName		BUSNAME_B2_CAN				   = new BusName(B2_CAN, "B2_CAN", true);

	/** The ethernet bus. */
	public static final BusName		BUSNAME_ETHERNET			   = new BusName(ETHERNET, "ETHERNET", true);

	/** The Constant D_CAN. */
	public static final BusName		BUSNAME_D_CAN				   = new BusName(D_CAN, "D_CAN", true);

	/** The Constant BUSNAME_S_CAN. */
	public static final BusName		BUSNAME_S_CAN				   = new BusName(S_CAN, "S_CAN", true);

	/** The Constant BUSNAME_LE_CAN. */
	public static final BusName		BUSNAME_LE_CAN				   = new BusName(LE_CAN, "LE_CAN", true);

	/** The Constant BUSNAME_LP_CAN. */
	public static final BusName		BUSNAME_LP_CAN				   = new BusName(LP_CAN, "LP_CAN", true);

	/** The Constant BUSNAME_IK_CAN. */
	public static final BusName		BUSNAME_IK_CAN				   = new BusName(IK_CAN, "IK_CAN", true);

	/** The Constant BUSNAME_SF_CAN. */
	public static final BusName		BUSNAME_SF_CAN				   = new BusName(SF_CAN, "SF_CAN", true);

	/** The Constant BUSNAME_ZSG_CAN. */
	public static final BusName		BUSNAME_ZSG_CAN			   = new BusName(ZSG_CAN, "ZSG_CAN", true);

	/** The ZGWBUS name. */
	public static final BusName		BUSNAME_ZGW_CAN			   = new BusName(ZGW_CAN, "ZGW_CAN", true);

	/** The Constant BUSNAME_SYSTEMBUS_ETHERNET. */
	public static final BusName		BUSNAME_SYSTEMBUS_ETHERNET	= new BusName(SYSTEMBUS_ETHERNET, "SYSTEMBUS_ETHERNET", true);

	/** Bus list containing only {@link #BUSNAME_UNKNOWN}. */
	public static final BusName[]	EMPTY_BUSLIST				      = { BUSNAME_UNKNOWN };

	/**
	 * Equality and hashing use both name and id, so two instances with the same id but different
	 * names are not equal.
	 */
	private final String			   mName;

	private final int				      mId;

	private final boolean		   	mDirectAccessViaGateway;

	/**
	 * Creates a {@link BusName} with name pName and id pId.
	 *
	 * @param pId
	 *            id of this bus
	 * @param pName
	 *            name of this bus
	 * @param pDirectAccessFromNonLocalGway
	 *            <code>true</code>, if this bus is directly accessible via a
	 *            gateway
	 */
	public BusName(int pId, @Nonnull String pName, boolean pDirectAccessFromNonLocalGway) {
		mId = pId;
		mName = pName;
		mDirectAccessViaGateway = pDirectAccessFromNonLocalGway;
	}

	/**
	 * Gets the definite id for this {@link BusName}. <br>
	 * If this {@link BusName} is unknown it will return {@link #UNBEKANNT}
	 *
	 * @return id value for this {@link BusName}
	 */
	public int getId() {
		// UNKNOWN (-1) and UNBEKANNT share the reported id 0xFF, so callers cannot tell them apart
		// through getId.
		return mId == UNKNOWN ? UNBEKANNT : mId;
	}

	/**
	 * Tells whether this {@link BusName} is directly accessible via a gateway.
	 *
	 * @return <code>true</code> if the bus is directly accessible via a gateway
	 */
	public boolean isDirectAccess() {
		return mDirectAccessViaGateway;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// to ensure to print the correct name
		if (getId() == UNBEKANNT) {
			// Any bus whose id reports as 0xFF, including BUSNAME_UNBEKANNT and anything built
			// with INVALID, prints as "UNKNOWN" rather than its own name.
			return "UNKNOWN";
		}
		return mName;
	}

	/**
	 * Decides if this is a directly accessible vehicle access bus.
	 *
	 * @return <code>true</code> if the BusName is configured for vehicle access, otherwise <code>false</code>
	 */
	public boolean isVehicleAccess() {
		// Needs both the direct-access flag and a name match; the name match ignores case, unlike
		// the static variant.
		if (mDirectAccessViaGateway) {
			for (String element : VEHICLE_ACCESS_BUSSES) {
				if (element.equalsIgnoreCase(mName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Helper method which determines if this bus is an Ethernet bus.
	 *
	 * @return {@code true} if this bus is an Ethernet bus, otherwise {@code false}
	 */
	public boolean isEthernet() {
		return isEthernet(mName);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(@Nullable Object pObject) {
		if (pObject != null && pObject instanceof BusName) {
			BusName busName = (BusName) pObject;
			return mName.equals(busName.mName) && mId == busName.mId;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Consistent with equals, since equal name and id give equal sums.
		return mName.hashCode() + mId;	
	}

	/**
	 * Helper method to verify if the busName is unknown.
	 *
	 * @return <code>true</code> if it is, otherwise <code>false</code>
	 */
	public boolean isUnknown() {
		// Compares names only, so a bus called "UNKNOWN" with any id counts as unknown.
		return mName.equals(BUSNAME_UNKNOWN.mName);
	}

	/**
	 * Helper method which determines if the given bus name is an Ethernet bus.
	 *
	 * @param pBusName
	 *            the bus name to be checked
	 * @return {@code true} if the bus is an Ethernet bus, otherwise {@code false}
	 */
	public static boolean isEthernet(@Nullable String pBusName) {
		// Matches any name containing ETHERNET, for example "SYSTEMBUS_ETHERNET" or "ETHERNET_10".
		return (pBusName != null) && pBusName.matches("^.*ETHERNET.*$");
	}

	/**
	 * Decides if the given {@code pBusName} is a vehicle access bus.
	 *
	 * @param pBusName
	 *            the bus name to check for
	 * @return <code>true</code> if the bus is configured for vehicle access, otherwise <code>false</code>
	 */
	public static boolean isVehicleAccess(@Nullable String pBusName) {
		if (pBusName != null) {
			for (String element : VEHICLE_ACCESS_BUSSES) {
				// Case sensitive and ignores the direct-access flag, so it can disagree with the
				// instance method.
				if (element.equals(pBusName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Helper method to obtain the ethernet bus for the specified gateway diag address.
	 *
	 * @param pIpGateway
	 *            the diag address of the gateway for which the ethernet busname is obtained
	 * @param busses
	 *            all available {@link BusName}s
	 * @return corresponding ethernet {@link BusName}
	 */
	public static BusName ethernetFor(@Nonnull DiagAddress pIpGateway, @Nonnull BusName[] busses) {
		if (busses != null && busses.length > 0) {
			for (BusName busName : busses) {
				// Compares against toString, so the expected name is ETHERNET_ plus the two-digit
				// uppercase hex offset; a gateway at offset 16 matches "ETHERNET_10".
				if (busName.toString().equals(BusName.ETHERNET_PATTERN + "_" + pIpGateway.getOffsetAsHex())) {
					return busName;
				}
			}
		}
		// Thrown for a null or empty array and for no match alike.
		throw new PSdZStateException(PSdZErrorCodes.NO_ETHERNET_BUS_DEFINED_FOR_DIAG_ADDRESS__,
				new Object[] { pIpGateway });
	}

	/**
	 * Determines the available {@link BusName} associated with the specific id {@code pBusId} from available
	 * {@link BusName}s which are part of {@code pBusNames}.
	 *
	 * @param pBusNames
	 *            all available {@link BusName}s
	 * @param pBusId
	 *            id which should be searched for
	 * @return if found corresponding {@link BusName}, otherwise {@link #BUSNAME_UNKNOWN}
	 */
	public static BusName getBusName(@Nullable BusName[] pBusNames, int pBusId) {
		BusName busNameToReturn = BUSNAME_UNKNOWN;
		if (pBusNames != null) {
			for (BusName pBusName : pBusNames) {
				// Compares the raw id, so UNKNOWN (-1) matches only -1, not 0xFF; the first match
				// wins when ids repeat.
				if (pBusName.mId == pBusId) {
					busNameToReturn = pBusName;
					break;
				}
			}
		}
		return busNameToReturn;
	}

	/**
	 * Determines the available {@link BusName} associated with the specific name {@code pBusName} from available
	 * {@link BusName}s which are part of {@code pBusNames}.
	 *
	 * @param pBusNames
	 *            all available {@link BusName}s
	 * @param pBusName
	 *            name which should be searched for
	 * @return if found corresponding {@link BusName}, otherwise {@link #BUSNAME_UNKNOWN}
	 */
	public static BusName getBusName(@Nullable BusName[] pBusNames, String pBusName) {
		BusName busNameToReturn = BUSNAME_UNKNOWN;
		if (pBusNames != null) {
			for (BusName busName : pBusNames) {
				// Exact, case sensitive name match; a null search name never matches and gives
				// BUSNAME_UNKNOWN.
				if (busName.mName.equals(pBusName)) {
					busNameToReturn = busName;
					break;
				}
			}
		}
		return busNameToReturn;
	}

	/**
	 * Determines the available {@link BusName} with same id as specified {@code pBusId} with exact name
	 * {@code pBusName} from available {@link BusName}s which are part of {@code pBusNames}.
	 *
	 * @param pBusNames
	 *            all available {@link BusName}s
	 * @param pBusId
	 *            id which should be searched for
	 * @param pBusName
	 *            name which should be searched for
	 * @return if all checks pass, the corresponding {@link BusName}, otherwise {@link #BUSNAME_UNKNOWN}
	 */
	public static BusName getBusName(@Nullable BusName[] pBusNames, int pBusId, @Nullable String pBusName) {
		BusName busNameToReturn = BUSNAME_UNKNOWN;
		if (pBusNames != null) {
			for (BusName busName : pBusNames) {
				// Uses getId, unlike the id-only lookup, so a search for 0xFF also matches a bus
				// stored with id -1.
				if (busName.getId() == pBusId && busName.mName.equals(pBusName)) {
					busNameToReturn = busName;
					break;
				}
			}
		}
		return busNameToReturn;
	}
	 /**
     * Helper method to decide whether the specified name is an ethernet mode change bus or not.
     *
     * @param pBusName
     *            the name which should be verified
     * @return {@code true}, if it is, false otherwise.
     */
    private static boolean isEthernetModeChangeBusName(String pBusName) {
        if (pBusName == null) {
            return false;
        }
        // Requires the text ETHERNET_ at the very start, so "ETHERNET" alone or
        // "SYSTEMBUS_ETHERNET" do not match.
        return pBusName.matches("ETHERNET_.*$?");
    }

    /**
     * Decides whether this {@link BusName} is an ethernet mode change bus.
     *
     * @return <code>true</code> if the bus is an ethernet mode change bus
     */
    public boolean isEthernetModeChangeBus() {
        // Uses toString, so a bus reporting id 0xFF is checked as "UNKNOWN" by the first test; the
        // second test catches a plain ETHERNET name carrying any id other than 15.
        return isEthernetModeChangeBusName(toString()) || (ETHERNET_PATTERN.equals(mName) && mId != BUSNAME_ETHERNET.getId());
    }

    /**
     * Checks if the name is valid.
     *
     * @param name
     *            the name to be checked
     * @return {@code true} in all cases, except the name is the one of {@link #BUSNAME_UNKNOWN}
     */
    public static boolean isValidName(String name) {
        // Compares with the text "UNKNOWN"; null counts as valid.
        return !BUSNAME_UNKNOWN.toString().equals(name);
    }
}
