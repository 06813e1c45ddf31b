/*
 * Mutable holder of per-ECU settings such as bus speeds, block sizes, priorities, bitmasks, flags
 * and connected buses, filled through setters and then applied to an ECU by copyInto. copyInto
 * writes only the detail info, a rebuilt status info and a merged bus list; the other values are
 * read through getters and toString alone. The connected buses must be set before copyInto, which
 * throws when the list is empty. No synchronization is used.
 */
package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Collector class for any properties for an ECU which should be set in the data model class {@link ECU}.
 *
 */
public class ECUProperties {

    /** The logger. **/
    private static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Read only by the private getBusSpeed, which only toString calls.
     */
    private long mBusSpeed;

    private long mCodingPriority;
    /**
     * Owned list: setConnectedBuses replaces its contents and getConnectedBuses hands out a
     * read-only view of it.
     */
    private final List<BusName> mConnectedBuses = new ArrayList<>();

    /**
     * Null until setDiagAddress is called; toString then hits a NullPointerException and returns
     * its fallback text.
     */
    private DiagAddress mDiagAddress;
    private BusName mDiagnosticBusName;
    /**
     * Defaults to a detail info built from a zero byte, so copyInto never writes a null detail
     * info unless setECUDetailInfo was given null.
     */
    private ECUDetailInfo mECUDetailInfo = new ECUDetailInfo((byte) 0);
    private long mFlashWriteSpeed;
    private boolean mHasIndividualData;
    private boolean mHttpEnabled;
    private boolean mIsGateway;
    private long mIDRSupport;
    private long mIDRUseCase;
    private boolean mIsFlexrayISOTP;
    private boolean mIsKWP2000;
    private int mMaxBlockSizeLegacy;
    private int mMaxBlockSize;
    private int mMaxBlockSizeInProgrammingModeLegacy;
    private int mMaxBlockSizeInProgrammingMode;
    private int mModeChangeProgrammingPriority;
    private int mModeChangeParameter;
    private long mPostprocessorsBitmask;
    private long mPreprocessorsBitmask;

    /**
     * Starts at 0x00; setResetMode accepts only positive values, so once a value is set it can
     * never return to zero.
     */
    private int mResetMode = 0x00;

    /**
     * Copies all ecu properties into specified ECU object which are relevant to be set onto ECU.
     * 
     * @param pECU
     *            the ECU object to which the properties should be copied. Must not be <code>null</code>.
     * @param pIsFunctional
     *            If <code>true</code>, {@link ECUStatusInfo#isFlexrayISOTP()} is taken over from the {@link ECUProperties#isFlexrayISOTP()} property.
     *            Otherwise it is not modified.
     */
    public void copyInto(final ECU pECU, boolean pIsFunctional) {
        Precondition.notNull(pECU, "ECU");
        // The detail info is written before the status and bus checks, so it stays on pECU even if
        // the bus check below throws.
        pECU.setDetailInfo(getECUDetailInfo());
        ECUStatusInfo statusInfo = pECU.getStatusInfo();
        // With no existing status, the first three flags (in SVT Soll, SVK read answered, identity
        // response valid) start true, the changed, unsupported-SVK and bit 6 flags start false,
        // and FlexRay ISO-TP comes from this object whatever pIsFunctional says.
        if (statusInfo == null) {
            statusInfo =
                new ECUStatusInfo(true, true, true, false, false, isFlexrayISOTP(), false, isHasIndividualData());
            S_LOGGER.debug("New ECUStatusInfo object has been created, " + statusInfo.toString() + " for "
                + pECU.getPrimaryKey());
        } else {
            // The status is rebuilt rather than changed: every flag is kept from the old object
            // except individual data, which is always replaced, and FlexRay ISO-TP, which is
            // replaced only when pIsFunctional is true.
            statusInfo =
                new ECUStatusInfo(statusInfo.isInSVTSoll(), statusInfo.isSVKReadAnswered(),
                    statusInfo.isIdentityResponseValid(), statusInfo.isECUChanged(),
                    statusInfo.isUnsupportedSVKVersion(), pIsFunctional ? isFlexrayISOTP() : statusInfo
                        .isFlexrayISOTP(), statusInfo.isBit6(), isHasIndividualData());
        }
        pECU.setStatusInfo(statusInfo);
        // A copy is needed because getConnectedBuses returns an unmodifiable view and this list is
        // extended below.
        List<BusName> busNames = new ArrayList<>(getConnectedBuses());
        if (busNames.isEmpty()) {
            // By this point detail and status info are already set on pECU, so a failing call
            // still leaves those two changes in place.
            throw new PSdZSystemException(PSdZErrorCodes.INTERNAL_ERROR_BUS_CONNECTIONS_UNKNOWN,
                new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()));
        }
        // Each bus already on the ECU that is missing here is inserted at index 0; for example,
        // ECU [A, X, Y] with properties [A, B] gives [X, A, B] and then [Y, X, A, B], so ECU-only
        // buses end up in reverse order ahead of this object's buses.
        List<BusName> busses = pECU.getBusConnections();
        if (busses != null) {
            for (BusName bus : busses) {
                if (!busNames.contains(bus)) {
                    busNames.add(0, bus);
                }
            }
        }
        pECU.setBusConnections(busNames);
    }

    private long getBusSpeed() {
        return this.mBusSpeed;
    }

    public long getCodingPriority() {
        return this.mCodingPriority;
    }

    public List<BusName> getConnectedBuses() {
        // The view follows later setConnectedBuses calls, because it wraps the live list.
        return Collections.unmodifiableList(this.mConnectedBuses);
    }

    private DiagAddress getDiagAddress() {
        return this.mDiagAddress;
    }

    public BusName getDiagnosticBusName() {
        return this.mDiagnosticBusName;
    }

    public ECUDetailInfo getECUDetailInfo() {
        return this.mECUDetailInfo;
    }

    public long getFlashWriteSpeed() {
        return this.mFlashWriteSpeed;
    }

    public long getIDRSupport() {
        return this.mIDRSupport;
    }

    /**
     * Returns the IDR Use Case
     */
    public long getIDRUseCase() {
        return this.mIDRUseCase;
    }

    /**
     * Setter for the IDR use case.
     * 
     * @param pIDRUseCase
     *            the corresponding IDR use case value.
     */
    public void setIDRUseCase(final long pIDRUseCase) {
        this.mIDRUseCase = pIDRUseCase;
    }

    public int getMaxBlockSize_Legacy() {
        return this.mMaxBlockSizeLegacy;
    }

    public int getMaxBlockSize() {
        return this.mMaxBlockSize;
    }

    public int getMaxBlockSizeInProgrammingMode_Legacy() {
        return this.mMaxBlockSizeInProgrammingModeLegacy;
    }

    public int getMaxBlockSizeInProgrammingMode() {
        return this.mMaxBlockSizeInProgrammingMode;
    }

    public int getModeChangeProgrammingPriority() {
        return this.mModeChangeProgrammingPriority;
    }

    public long getPostprocessorsBitmask() {
        return this.mPostprocessorsBitmask;
    }

    public long getPreprocessorsBitmask() {
        return this.mPreprocessorsBitmask;
    }

    /**
     * Returns flag if ecu is connected to MOST.
     *
     * @return true if ecu is connected to MOST, otherwise false
     */
    public boolean isConnectedToMost() {
        // Linear scan using equals, so the result holds wherever MOST appears in the list.
        for (BusName busName : this.mConnectedBuses) {
            if (busName.equals(BusName.BUSNAME_MOST)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Getter for field {@link #mIsFlexrayISOTP}.
     *
     * @return the isFlexrayISOTP
     */
    public boolean isFlexrayISOTP() {
        return this.mIsFlexrayISOTP;
    }

    public boolean isGateway() {
        return this.mIsGateway;
    }

    public boolean isHasIndividualData() {
        return this.mHasIndividualData;
    }

    public boolean isHttpEnabled() {
        return this.mHttpEnabled;
    }

    public void setBusSpeed(final long pBusSpeed) {
        this.mBusSpeed = pBusSpeed;
    }

    /**
     * Setter for coding priority.
     * 
     * @param pCodingPriority
     *            the coding priority to set.
     */
    public void setCodingPriority(final long pCodingPriority) {
        this.mCodingPriority = pCodingPriority;
    }

    public void setConnectedBuses(final Collection<BusName> pConnectedBusses) {
        // Clearing first means a null argument empties the list before addAll throws
        // NullPointerException.
        this.mConnectedBuses.clear();
        this.mConnectedBuses.addAll(pConnectedBusses);
    }

    public void setDiagAddress(final DiagAddress pDiagAddress) {
        this.mDiagAddress = pDiagAddress;
    }

    public void setDiagnosticBusName(final BusName pBusName) {
        this.mDiagnosticBusName = pBusName;
    }

    public void setECUDetailInfo(final ECUDetailInfo pECUDetailInfo) {
        this.mECUDetailInfo = pECUDetailInfo;
    }

    public void setFlashWriteSpeed(final long pFlashWriteSpeed) {
        this.mFlashWriteSpeed = pFlashWriteSpeed;
    }

    public void setHasIndividualData(final boolean pHasIndividualData) {
        this.mHasIndividualData = pHasIndividualData;
    }

    public void setHttpEnabled(final boolean pHttpEnabled) {
        this.mHttpEnabled = pHttpEnabled;
    }

    public void setIDRSupport(final long pIDRSupport) {
        this.mIDRSupport = pIDRSupport;
    }

    /**
     * Setter for flag for Flexray.
     *
     * @param pIsFlexrayISOTP
     *            flag if iso tp is used for flexray
     */
    public void setIsFlexrayISOTP(final boolean pIsFlexrayISOTP) {
        this.mIsFlexrayISOTP = pIsFlexrayISOTP;
    }

    public void setIsGateway(final boolean pIsGateway) {
        this.mIsGateway = pIsGateway;
    }

    public void setMaxBlockSize_Legacy(final int pMaxBlockSize) {
        this.mMaxBlockSizeLegacy = pMaxBlockSize;
    }

    public void setMaxBlockSize(final int pMaxBlockSize) {
        this.mMaxBlockSize = pMaxBlockSize;
    }

    public void setMaxBlockSizeInProgrammingMode_Legacy(final int pMaxBlockSizeInProgrammingMode) {
        this.mMaxBlockSizeInProgrammingModeLegacy = pMaxBlockSizeInProgrammingMode;
    }

    public void setMaxBlockSizeInProgrammingMode(final int pMaxBlockSizeInProgrammingMode) {
        this.mMaxBlockSizeInProgrammingMode = pMaxBlockSizeInProgrammingMode;
    }

    /**
     * Gets the Mode Change Parameter.
     * 
     * @return the modeChangeParameter
     */
    public int getModeChangeParameter() {
        return mModeChangeParameter;
    }

    /**
     * Setter for modeChangeProgrammingPriority.
     * 
     * @param pModeChangeProgrammingPriority
     *            the modeChangeProgrammingPriority to set
     */
    public void setModeChangeProgrammingPriority(final int pModeChangeProgrammingPriority) {
        this.mModeChangeProgrammingPriority = pModeChangeProgrammingPriority;
    }

    /**
     * Setter for modeChangeParameter.
     * 
     * @param pModeChangeParameter
     *            the modeChangeParameter to set
     */
    public void setModeChangeParameter(final int pModeChangeParameter) {
        this.mModeChangeParameter = pModeChangeParameter;
    }

    /**
     * Setter for mPostprocessorsBitmask.
     * 
     * @param pPostprocessorsBitmask
     *            the postprocessorsBitmask to set
     */
    public void setPostprocessorsBitmask(final long pPostprocessorsBitmask) {
        this.mPostprocessorsBitmask = pPostprocessorsBitmask;
    }

    /**
     * Setter for mPreprocessorsBitmask.
     * 
     * @param pPreprocessorsBitmask
     *            the preprocessorsBitmask to set
     */
    public void setPreprocessorsBitmask(final long pPreprocessorsBitmask) {
        this.mPreprocessorsBitmask = pPreprocessorsBitmask;
    }

    @Override
    public String toString() {
        // Buses are joined with bare commas and no spaces, in list order.
        StringBuilder connectedBusses = new StringBuilder();
        try {
            if (mConnectedBuses != null) {
                int n = mConnectedBuses.size();

                for (int i = 0; i < n; i++) {
                    if (i > 0) {
                        connectedBusses.append(',');
                    }
                    connectedBusses.append(mConnectedBuses.get(i).toString());
                }
            }

            // Labels do not match the getter names: MaxBlockSize and
            // MaxBlockSizeInProgrammingOrCodingMode print the legacy values, while the GWAppMode
            // and GWProgMode entries print getMaxBlockSize and getMaxBlockSizeInProgrammingMode.
            // KWP2000, reset mode, mode change parameter, the bitmasks and individual data are not
            // printed.
            String result = getECUDetailInfo().toString() + ", " + getDiagAddress().toString() + ", FlashWriteSpeed="
                + getFlashWriteSpeed() + ", BusSpeed=" + getBusSpeed() + ", BusName=" + getDiagnosticBusName()
                + ", ConnectedBusses=" + connectedBusses.toString() + ", CodingPriority=" + getCodingPriority()
                + ", IDR=" + getIDRSupport() + ", ModeChangeProgrammingPriority=" + getModeChangeProgrammingPriority()
                + ", MaxBlockSize=" + getMaxBlockSize_Legacy() + ", MaxBlockSizeInProgrammingOrCodingMode="
                + getMaxBlockSizeInProgrammingMode_Legacy() + ", MaxBlocksizeGWAppMode=" + getMaxBlockSize()
                + ", MaxBlocksizeGWProgMode=" + getMaxBlockSizeInProgrammingMode() + ", HttpEnabled=" + isHttpEnabled()
                + ", IsFlexrayISOTP=" + isFlexrayISOTP() + ", isGateway=" + isGateway() + ", IDRUseCase="
                + getIDRUseCase();

            return result;
        } catch (Exception e) {
            // Any exception, such as the NullPointerException from an unset diag address, is
            // logged as a warning and replaced by fixed text, so toString never throws.
            S_LOGGER.warn("exception creating a string representation", e);
            return "<not available because of exception>";
        }
    }

    public boolean isKWP2000() {
        return mIsKWP2000;
    }

    /**
     * Set ECU is KWP2000
     *
     * @param pIsKWP2000
     *            <code>true</code> ECU is KWP2000
     */
    public void setKWP2000(boolean pIsKWP2000) {
        this.mIsKWP2000 = pIsKWP2000;
    }

    /**
     * @return the resetMode
     */
    public int getResetMode() {
        return mResetMode;
    }

    /**
     * @param pResetMode
     *            the resetMode to set
     */
    public void setResetMode(int pResetMode) {
        // Zero or negative values are ignored and keep the previous mode; for example,
        // setResetMode(2) followed by setResetMode(0) leaves 2.
        if (pResetMode > 0) {
            this.mResetMode = pResetMode;
        }
    }
}
