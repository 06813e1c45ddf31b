/*
 * Models one control unit in a vehicle topology: its diagnostic addresses, the buses it is
 * connected to, an optional gateway address, descriptive strings and a software list
 * (StandardSVK). Diagnostic addresses and bus connections live in two checked lists that reject
 * invalid or null entries and throw PSdZArgumentException past 255 entries. The first diagnostic
 * address serves as the primary one, and once a diagnostic bus is chosen it is kept at index 0 of
 * the bus list, with mIsDiagBusSet recording that it is set. getPrimaryKey derives the identifier
 * lazily from the primary address and base variant and rebuilds it when either changes.
 */
package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class ECU
{
    public static final int INVALID_ID = -1;
    public static final int MAX_BUS_CONNECTIONS = 255;
    public static final int MAX_DIAG_ADDRESSES = 255;
    public static final int MAX_ID = 255;
    public static final int MIN_ID = 0;

    /**
     * Bus list whose checks reject anything that is not a BusName, null included, and refuse
     * growth past MAX_BUS_CONNECTIONS.
     */
    private static class BusTypeList
            extends BaseList<BusName>
    {
        @Override
        protected void checkElement(BusName pElement)
        {
            if ( !isValidBusType(pElement) )
            {
                throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_BUS_NAME,
                                                new Object[]{pElement});
            }
            // Runs before the element is added, so size() is the count before insertion: with 255
            // entries already present, the 256th add throws.
            if ( size() >= MAX_BUS_CONNECTIONS )
            {
                throw new PSdZArgumentException(PSdZErrorCodes.TOO_MANY_BUS_TYPES);
            }
        }

        @Override
        protected void checkElements(Collection<? extends BusName> pElements)
        {
            // A bulk add is rejected as a whole when the combined size would pass the limit, e.g.
            // 250 present plus 6 incoming gives 256 and throws before the per-element checks run.
            if ( size() + pElements.size() > MAX_BUS_CONNECTIONS )
            {
                throw new PSdZArgumentException(PSdZErrorCodes.TOO_MANY_BUS_TYPES);
            }
            super.checkElements(pElements);
        }
    }

    /**
     * Address list that accepts only DiagAddress objects whose isValid() is true and holds at most
     * MAX_DIAG_ADDRESSES entries; overflow errors carry the current primary address offset as
     * context.
     */
    private static class DiagAdressList
            extends BaseList<DiagAddress>
    {
        @Override
        protected void checkElement(DiagAddress pElement)
        {
            if ( !isValidDiagAddress(pElement) )
            {
                throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_DIAG_ADDRESS,
                                                new Object[]{pElement});
            }
            // When this limit is reached the list already holds 255 entries, so get(0) always
            // exists and its offset names the ECU in the error.
            if ( size() >= MAX_DIAG_ADDRESSES )
            {
                throw new PSdZArgumentException(PSdZErrorCodes.TOO_MANY_DIAG_ADDRESSES,
                                                new ExecutionContext(get(0)
                                                        .getOffsetAsInt(), null));
            }
        }

        @Override
        protected void checkElements(Collection<? extends DiagAddress> pElements)
        {
            if ( size() + pElements.size() > MAX_DIAG_ADDRESSES )
            {
                // -1 is reported when the list is empty or its first entry is not a valid address,
                // because no primary offset can be named then.
                int currentPrimaryDA = -1;
                if ( size() > 0 && isValidDiagAddress(get(0)) )
                {
                    currentPrimaryDA = get(0).getOffsetAsInt();
                }
                throw new PSdZArgumentException(PSdZErrorCodes.TOO_MANY_DIAG_ADDRESSES,
                                                new ExecutionContext(currentPrimaryDA, null));
            }
            super.checkElements(pElements);
        }
    }

    /**
     * Null fails the instanceof test, so null bus names are rejected.
     */
    private static boolean isValidBusType(@Nullable Object pElement)
    {
        return pElement instanceof BusName;
    }

    /**
     * Null and objects of other types fail first; otherwise the address's own isValid() decides.
     */
    private static boolean isValidDiagAddress(@Nullable Object pElement)
    {
        if ( !(pElement instanceof DiagAddress) )
        {
            return false;
        }
        return ((DiagAddress)pElement).isValid();
    }

    private final static Logger S_LOGGER = LoggerFactory.create();

    /**
     * Checked list whose index 0 holds the diagnostic bus whenever mIsDiagBusSet is true.
     */
    private final BusTypeList mBusConnections = new BusTypeList();

    @Nullable
    private ECUDetailInfo mDetailInfo;

    /**
     * Checked address list; entry 0 is the primary diagnostic address used by getPrimaryKey.
     */
    private final List<DiagAddress> mDiagAddresses = new DiagAdressList();

    @Nullable
    private DiagAddress mGatewayDA;

    /**
     * Tells whether index 0 of mBusConnections is the diagnostic bus; the list being non-empty
     * says nothing about that by itself.
     */
    private boolean mIsDiagBusSet;

    /**
     * Cached identifier, rebuilt by getPrimaryKey when it no longer matches the primary address
     * and base variant.
     */
    private ECUIdentifier mPrimaryKey;

    private String mSerialNumber;

    @Nullable
    private ECUStatusInfo mStatusInfo;

    protected String mBaseVariant;

    @Nullable
    protected String mEcuVariant;

    protected String mBNTNName;

    @Nonnull
    private StandardSVK mSVK = new StandardSVK();

    public ECU()
    {
        mIsDiagBusSet = false;
    }

    public ECU(ECUIdentifier pPrimaryKey)
    {
        this();
        setEcuIdentifier(pPrimaryKey);
    }

    /**
     * Copies another ECU through the public setters, so the same list checks apply. Detail and
     * status info objects are shared, not copied, the SVK is wrapped in a new StandardSVK, and
     * diagnostic addresses keep their order, so the primary address stays first.
     */
    public ECU(@Nonnull ECU pECU)
    {
        this();
        Precondition.notNull(pECU, "ECU");
        ECUDetailInfo detailInfo = pECU.getDetailInfo();
        if ( detailInfo != null )
        {
            setDetailInfo(detailInfo);
        }

        ECUStatusInfo statusInfo = pECU.getStatusInfo();
        if ( statusInfo != null )
        {
            setStatusInfo(statusInfo);
        }

        setSVK(new StandardSVK(pECU.getSVK()));
        String baseVariant = pECU.getBaseVariant();
        if ( baseVariant != null )
        {
            setBaseVariant(baseVariant);
        }

        String ecuVariant = pECU.getEcuVariant();
        if ( ecuVariant != null )
        {
            setEcuVariant(ecuVariant);
        }

        String serialNumber = pECU.getSerialNumber();
        if ( serialNumber != null )
        {
            setSerialNumber(serialNumber);
        }

        List<DiagAddress> diagAddresses = pECU.getDiagAddresses();
        for ( int i = 0, n = diagAddresses.size(); i < n; ++i )
        {
            DiagAddress diagAddress = diagAddresses.get(i);
            addDiagAddress(diagAddress);
        }

        // mIsDiagBusSet is still false here, so setBusConnections only copies the list; the next
        // call then moves the source's diagnostic bus to index 0, or returns early when the source
        // has none.
        setBusConnections(pECU.getBusConnections());
        setDiagnosticBus(pECU.getDiagnosticBus());
        setGatewayDA(pECU.getGatewayDA());
        mBNTNName = pECU.mBNTNName;
        mIsDiagBusSet = pECU.mIsDiagBusSet;
    }

    private String abstractToString()
    {
        StringBuilder sb = new StringBuilder("AbstractECU[");
        sb.append("diags=").append(mDiagAddresses);
        sb.append(',').append(
                          mDetailInfo == null ? "no detail info" : mDetailInfo.toString());
        sb.append(',').append(
                          mStatusInfo == null ? "no status info" : mStatusInfo.toString());
        sb.append(",connections=").append(mBusConnections);
        sb.append(", diagbus=").append(getDiagnosticBus());
        sb.append(", diagGateway=").append(mGatewayDA);
        sb.append(']');
        return sb.toString();
    }

    /**
     * Goes through the BusTypeList checks and appends at the end, so it never displaces the
     * diagnostic bus at index 0.
     */
    public void addBusConnection(@Nonnull BusName pBusConnection)
    {
        Precondition.notNull(pBusConnection, "pBusConnection");
        mBusConnections.add(pBusConnection);
    }

    /**
     * Appended after existing entries, so it becomes the primary address only when the list was
     * empty; invalid addresses throw from the list check.
     */
    public void addDiagAddress(@Nonnull DiagAddress pDiagAddress)
    {
        mDiagAddresses.add(pDiagAddress);
    }

    /**
     * && binds tighter than ||: true when a diagnostic bus is set on a non-empty bus list, or when
     * a gateway address exists on its own.
     */
    public boolean containsAnyTopologyInformation()
    {
        return !mBusConnections.isEmpty() && mIsDiagBusSet ||
               mGatewayDA != null;
    }

    /**
     * Needs all three parts, and a gateway whose offset is 255 counts as missing.
     */
    public boolean containsCompleteTopologyInformation()
    {
        return !mBusConnections.isEmpty() && mIsDiagBusSet && mGatewayDA != null &&
               mGatewayDA.getOffsetAsInt() != 255;
    }

    public void filter(@Nonnull ProcessClass.PCFilter pFilter)
    {
        mSVK.filter(pFilter);
    }

    public String getBaseVariant()
    {
        return mBaseVariant;
    }

    public String getBNTNName()
    {
        return mBNTNName;
    }

    /**
     * Returns the first SGBMID of process class PC_BTLD in the SVK, or null when the SVK gives a
     * null or empty list.
     */
    public SGBMID getBtld()
    {
        List<SGBMID> blids = mSVK.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
        if ( blids != null && !blids.isEmpty() )
        {
            return blids.get(0);
        }
        return null;
    }

    /**
     * Returns the checked list itself, not a copy; changes made through it are checked, but
     * removing or reordering entries there bypasses the mIsDiagBusSet bookkeeping.
     */
    public List<BusName> getBusConnections()
    {
        return mBusConnections;
    }

    @Nullable
    public ECUDetailInfo getDetailInfo()
    {
        return mDetailInfo;
    }

    /**
     * Returns the live checked list; its first entry drives getPrimaryDiagAddress and
     * getPrimaryKey.
     */
    public List<DiagAddress> getDiagAddresses()
    {
        return mDiagAddresses;
    }

    public BusName getDiagnosticBus()
    {
        // once set, the diagnostic bus is kept as the first bus connection
        return mIsDiagBusSet ? mBusConnections.get(0) : null;
    }

    public String getEcuVariant()
    {
        return mEcuVariant;
    }

    @Nullable
    public DiagAddress getGatewayDA()
    {
        return mGatewayDA;
    }

    public DiagAddress getPrimaryDiagAddress()
    {
        if ( !mDiagAddresses.isEmpty() )
        {
            return mDiagAddresses.get(0);
        }
        return null;
    }

    /**
     * The cached key is dropped when its address differs from the current primary address or its
     * base variant from the current one; a new key is built only when both are non-null, otherwise
     * null comes back. For example, after setEcuIdentifier with address A and variant V1,
     * setBaseVariant(V2) makes the next call return a new identifier for A and V2.
     */
    public ECUIdentifier getPrimaryKey()
    {
        if ( mPrimaryKey != null )
        {
            if ( !mPrimaryKey.getDiagAddress().equals(getPrimaryDiagAddress()) ||
                 !mPrimaryKey.getBaseVariant().equals(getBaseVariant()) )
            {
                mPrimaryKey = null;
            }
        }
        if ( mPrimaryKey == null )
        {
            DiagAddress diagAddress = getPrimaryDiagAddress();
            String baseVariant = getBaseVariant();
            if ( diagAddress != null && baseVariant != null )
            {
                mPrimaryKey = new ECUIdentifier(diagAddress, baseVariant);
            }
        }
        return mPrimaryKey;
    }

    public String getSerialNumber()
    {
        return mSerialNumber;
    }

    public ECUStatusInfo getStatusInfo()
    {
        return mStatusInfo;
    }

    @Nonnull
    public StandardSVK getSVK()
    {
        return mSVK;
    }

    /**
     * Valid, meaning at least one diagnostic address, and a base variant set.
     */
    public boolean isComplete()
    {
        boolean valid = isValid();
        valid = valid && mBaseVariant != null;
        return valid;
    }

    /**
     * Without detail info the ECU counts as not security enabled; isSWTEnabled below follows the
     * same rule.
     */
    public boolean isSecurityEnabled()
    {
        if ( mDetailInfo == null )
        {
            return false;
        }
        return mDetailInfo.isSecurityEnabled();
    }

    public boolean isSWTEnabled()
    {
        if ( mDetailInfo == null )
        {
            return false;
        }
        return mDetailInfo.isSWTEnabled();
    }

    public boolean isValid()
    {
        return !mDiagAddresses.isEmpty();
    }

    /**
     * Clears only the gateway; bus connections and the diagnostic bus stay, so
     * containsAnyTopologyInformation can still return true.
     */
    public void removeTopologyInformation()
    {
        mGatewayDA = null;
    }

    public void setBaseVariant(@Nonnull String pBaseVariant)
    {
        Precondition.notNull(pBaseVariant, "BaseVariant");
        mBaseVariant = pBaseVariant;
    }

    /**
     * Replaces every diagnostic address with the identifier's one and sets the base variant, so
     * getPrimaryKey then yields a key with that address and variant. The list is cleared before
     * the checked add, so an invalid address leaves the ECU with no addresses.
     */
    public void setEcuIdentifier(@Nonnull ECUIdentifier pEcuIdentifier)
    {
        mDiagAddresses.clear();
        mDiagAddresses.add(pEcuIdentifier.getDiagAddress());
        setBaseVariant(pEcuIdentifier.getBaseVariant());
    }

    public void setBNTNName(@Nullable String pBNTNName)
    {
        mBNTNName = pBNTNName;
    }

    public void setBusConnections(@Nonnull List<BusName> pBusConnections)
    {
        Precondition.notNull(pBusConnections, "");
        // Remembers the current diagnostic bus before the list and flag are cleared.
        BusName diagBus = mIsDiagBusSet && !mBusConnections.isEmpty() ? mBusConnections.get(0) : null;
        mIsDiagBusSet = false;
        mBusConnections.clear();
        mBusConnections.addAll(pBusConnections);
        // The old diagnostic bus comes back only if the new list still contains it, and
        // setDiagnosticBus then moves it to index 0: diagnostic bus B with new list [A, B] ends as
        // [B, A], while a new list [A] leaves no diagnostic bus set.
        if ( diagBus != null && mBusConnections.contains(diagBus) )
        {
            setDiagnosticBus(diagBus);
        }
    }

    public void setDetailInfo(@Nonnull ECUDetailInfo pDetailInfo)
    {
        Precondition.notNull(pDetailInfo, "pDetailInfo");
        mDetailInfo = pDetailInfo;
    }

    /**
     * Replaces all addresses in the given order; the first becomes the primary one.
     */
    public void setDiagAddresses(@Nonnull List<DiagAddress> pDiagAddresses)
    {
        Precondition.notNull(pDiagAddresses, "pDiagAddresses");
        mDiagAddresses.clear();
        mDiagAddresses.addAll(pDiagAddresses);
    }

    /**
     * Null is ignored, and BUSNAME_UNKNOWN is ignored unless it is already a connection.
     */
    public void setDiagnosticBus(@Nullable BusName pDiagnosticBus)
    {
        if ( pDiagnosticBus == BusName.BUSNAME_UNKNOWN &&
             !mBusConnections.contains(pDiagnosticBus) || pDiagnosticBus == null )
        {
            return;
        }
        // Removing first keeps the bus from appearing twice once it is inserted at index 0.
        if ( mBusConnections.contains(pDiagnosticBus) )
        {
            mBusConnections.remove(pDiagnosticBus);
        }
        else
        {
            // A bus that was not connected is still accepted, only logged; getPrimaryKey in the
            // message may build and cache the identifier.
            S_LOGGER.warn("setting " + pDiagnosticBus + " " +
                          "as diagnostic bus but it was previously not known as a bus for " +
                          getPrimaryKey());
        }
        // A previously set diagnostic bus is not removed; it shifts to index 1.
        mBusConnections.add(0, pDiagnosticBus);
        mIsDiagBusSet = true;
    }

    public void setEcuVariant(@Nonnull String pEcuVariant)
    {
        Precondition.notNull(pEcuVariant, "EcuVariant");
        mEcuVariant = pEcuVariant;
    }

    /**
     * No null check, which lets the copy constructor pass on a missing gateway.
     */
    public void setGatewayDA(@Nonnull DiagAddress pGatewayDA)
    {
        mGatewayDA = pGatewayDA;
    }

    public void setSerialNumber(@Nonnull String pSerialNumber)
    {
        Precondition.notNull(pSerialNumber, "pSerialNumber");
        mSerialNumber = pSerialNumber;
    }

    public void setStatusInfo(@Nonnull ECUStatusInfo pStatusInfo)
    {
        mStatusInfo = pStatusInfo;
    }

    public void setSVK(@Nonnull StandardSVK pSVK)
    {
        Precondition.notNull(pSVK, "pSVK");
        mSVK = pSVK;
    }

    /**
     * Prints the topology part through abstractToString, then the SVK and the variant and serial
     * strings.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("ECU[");
        sb.append("AbstractECU=").append(abstractToString());
        sb.append(',').append(mSVK).append(",BaseVariant=").append(mBaseVariant);
        sb.append(",EcuVariant=").append(mEcuVariant);
        sb.append(",serial=").append(mSerialNumber == null ? "no serial" : mSerialNumber);
        sb.append(']');
        return sb.toString();
    }
}
