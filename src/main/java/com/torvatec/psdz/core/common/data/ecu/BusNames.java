/*
 * Holds a fixed list of known bus names and builds a text key that joins a bus name with a
 * diagnostic address offset. The class is a static holder and cannot be instantiated.
 */
package com.torvatec.psdz.core.common.data.ecu;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

public final class BusNames {

    /**
     * Ordered array of bus names, kept for callers that still reference it.
     */
    @Deprecated
    public static final BusName[] DEFAULT_BUSLIST = new BusName[]{BusName.BUSNAME_UNKNOWN, BusName.BUSNAME_UNBEKANNT,
            BusName.BUSNAME_K_CAN, BusName.BUSNAME_A_CAN, BusName.BUSNAME_BODY_CAN, BusName.BUSNAME_MOST,
            BusName.BUSNAME_FA_CAN,

            BusName.BUSNAME_FLEXRAY, BusName.BUSNAME_B2_CAN, BusName.BUSNAME_ETHERNET,

            // additional ones:
            BusName.BUSNAME_D_CAN, BusName.BUSNAME_S_CAN, BusName.BUSNAME_LE_CAN, BusName.BUSNAME_LP_CAN,
            BusName.BUSNAME_IK_CAN, BusName.BUSNAME_SF_CAN, BusName.BUSNAME_ZSG_CAN, BusName.BUSNAME_ZGW_CAN,
            BusName.BUSNAME_SYSTEMBUS_ETHERNET,};

    private BusNames() {
        // to prevent instantiation
    }

    /**
     * Both arguments go through the precondition checks first. The result is the bus name's string
     * form, an underscore, then the address offset in hex as the address formats it.
     */
    public static String createBusAsStringWith(@Nonnull BusName pBusname, @Nonnull DiagAddress pDiagAddress) {
        Precondition.notNull(pBusname, "pBusname");
        Precondition.notNull(pDiagAddress, "pDiagAddress");
        return pBusname.toString() + "_" + pDiagAddress.getOffsetAsHex();
    }
}
