package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.List;
import java.util.Map;

/**
 * Container class for TAL execution parameters
 *
 */
public class TALExecutionParams {

	/// members ///
	private final ConnectionSessionData mConnectionSessionData;
	private final FA mFA;
	private final FP mFP;
	private final FDL mFDL;
	private final VIN mVIN;
	/**
	 * This is the only non-final member; the simulation constructor leaves it null.
	 */
	private Map<SGBMID, NCD> mMapSgbmidToNcd;
	/**
	 * Static, so turning the check off affects every later instance in the JVM until it is turned
	 * back on.
	 */
	private static boolean sArgumentCheck = true;

	/** The TALExecutionConfig */
	private final TALExecutionConfig mTALExecutionConfig;

	private final TAL mTal;

	/**
	 * Simulation only: there is no FA, FP, FDL or VIN, argument checks are skipped, and a default
	 * TALExecutionConfig is used with just the parallel flag set.
	 */
	private TALExecutionParams(ConnectionSessionData pConnectionSessionData,
			TAL pTAL, boolean pParallel) {
		this.mConnectionSessionData = pConnectionSessionData;
		this.mTal = pTAL;
		mTALExecutionConfig = new TALExecutionConfig();
		mTALExecutionConfig.setParallel(pParallel);
		mFP = null;
		mVIN = null;
		mFA = null;
		mFDL = null;
	}

	/**
	 * Constructor of TALExecutionParams
	 */
	public TALExecutionParams(ConnectionSessionData pConnectionSessionData, TAL pTal, FA pFA,
			FP pFP, FDL pFDL, Map<SGBMID, NCD> pMapSgbmidToNcd, VIN pVIN,
			TALExecutionConfig pTALExecutionConfig) throws PSdZArgumentException {

		// The config is checked first and always, because checkArguments reads from it even when
		// sArgumentCheck is false would not matter.
		Precondition.notNull(pTALExecutionConfig, "TALExecutionConfig");

		this.mConnectionSessionData = pConnectionSessionData;
		this.mTal = pTal;
		this.mFA = pFA;
		this.mFP = pFP;
		this.mVIN = pVIN;
		this.mFDL = pFDL;
		this.mMapSgbmidToNcd = pMapSgbmidToNcd;
		this.mTALExecutionConfig = pTALExecutionConfig;

		if (sArgumentCheck) {
			checkArguments();
		}
	}

	/**
	 * Get the ExecutionParams for simulation
	 *
	 * @param pConnectionSessionData
	 *            the connection session data
	 * @param pTAL
	 *            the TAL
	 * @param pParallel
	 *            the parallel identifier
	 * @return the parallel execution params
	 */
	public static TALExecutionParams getExecutionParamsForSimulation(
			ConnectionSessionData pConnectionSessionData, TAL pTAL, boolean pParallel) {
		return new TALExecutionParams(pConnectionSessionData, pTAL, pParallel);
	}

	/**
	 * for test mechanism it is possible to suppress the {@link #checkArguments()} check
	 *
	 * @param pArgumentCheck
	 *            <code>false</code> to skip the argument check
	 */
	public static void setArgumentCheck(boolean pArgumentCheck) {
		TALExecutionParams.sArgumentCheck = pArgumentCheck;
	}

	/**
	 * Checks the following arguments: Connection, FA, FP, TAMaxRepeat and Mileage
	 */
	private void checkArguments() throws PSdZArgumentException {

		Precondition.notNull(mConnectionSessionData, "Connection");

		// A null FA or FP is accepted; only one that is present but invalid is rejected.
		if (mFA != null) {
			if (!mFA.isValid()) {
				throw new PSdZArgumentException(PSdZErrorCodes.FA_IS_INVALID);
			}
		}

		if (mFP != null) {
			if (!mFP.isValid()) {
				throw new PSdZArgumentException(PSdZErrorCodes.FP_IS_INVALID);
			}
		}

		// /// TAMaxRepeat must be >= 0 ///
		if (mTALExecutionConfig.getTAMaxRepeat() < 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.TAMAX_REPEAT__IS_NOT_ALLOWED_MUST_BE_1_AT_LEAST,
					mTALExecutionConfig.getTAMaxRepeat());
		}

		// /// Mileage >= 0
		final int lMileage = mTALExecutionConfig.getMileage();
		if (lMileage < 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.MILEAGE_FOR_FINGERPRINT_MUST_BE_GREATER_THAN_0_BUT_IS__,
					lMileage);
		}
	}

	/**
	 * Getter for the chosen coding type.
	 *
	 * @return the coding type
	 */
	public CodingType getCodingType() {
		return mTALExecutionConfig.getCodingType();
	}

	/**
	 * Get the connection session data
	 *
	 * @return Returns the ConnectionSessionData.
	 */
	public ConnectionSessionData getConnectionSessionData() {
		return mConnectionSessionData;
	}

	/**
	 * Get the CPS
	 *
	 * @return the CPS
	 */
	public byte[] getCPS() {
		// Unlike getVin, there is no null fallback here, so this throws a NullPointerException
		// when no VIN was given, as in simulation params.
		return mVIN.getCPS();
	}

	/**
	 * Get the FA
	 *
	 * @return the FA
	 */
	public FA getFA() {
		return mFA;
	}

	/**
	 * Get the FDL
	 *
	 * @return the FDL
	 */
	public FDL getFDL() {
		return mFDL;
	}

	/**
	 * Get the Map from sgbmid to ncd.
	 *
	 * @return the Map from sgbmid to ncd.
	 */
	public Map<SGBMID, NCD> getMapSgbmidToNcd() {
		return mMapSgbmidToNcd;
	}

	/**
	 * Get the FP
	 *
	 * @return the FP
	 */
	public FP getFP() {
		return mFP;
	}

	/**
	 * This gateway should be switched before programming and coding.
	 */
	public List<DiagAddress> getGWsToSwitchBeforeProgramming() {
		return mTALExecutionConfig.getGWsToSwitchToProgrammingMode();
	}

	/**
	 * Get the HddUpdateURL
	 *
	 * @return the HddUpdateURL
	 */
	public String getHddUpdateURL() {
		return mTALExecutionConfig.getHddUpdateURL();
	}

	/**
	 * Get the Mileage
	 *
	 * @return the Mileage
	 */
	public int getMileage() {
		return mTALExecutionConfig.getMileage();
	}

	/**
	 * Getter for the TAL itself.
	 *
	 * @return the {@link TAL} which should be executed
	 */
	public TAL getTAL() {
		return mTal;
	}

	/**
	 * Getter for the TALExecutionConfig.
	 *
	 * @return the {@link TALExecutionConfig}
	 */
	public TALExecutionConfig getTALExecutionConfig() {
		return mTALExecutionConfig;
	}

	/**
	 * Getter for the configuration of the number of possible repetitions of a TA.
	 *
	 * @return the number of possible TA repetitions
	 */
	public int getTAMaxRepeat() {
		return mTALExecutionConfig.getTAMaxRepeat();
	}

	/**
	 * Get the VIN
	 *
	 * @return the VIN
	 */
	public VIN getVin() {
		// Returns EMPTY_VIN instead of null, so callers such as the task constructor always
		// receive a VIN object.
		if (mVIN == null) {
			return VIN.EMPTY_VIN;
		}
		return mVIN;
	}

	/**
	 * Getter for the FLA mode.
	 *
	 * @return <code>true</code> if the FLA mode is used
	 *         <code>false</code> else
	 */
	public boolean isFlaMode() {
		return mTALExecutionConfig.isUseFlaMode();
	}

	/**
	 * This method returns if the TA should being executed parallel.
	 *
	 * @return <code>true</code> if we should process parallel <br>
	 *         <code>false</code> else...
	 */
	public boolean isParallel() {
		return mTALExecutionConfig.isParallel();
	}

	/**
	 * Should the programming counter be checked?
	 *
	 * @return <code>true</code> if the programming counter is used
	 */
	public boolean isProgrammingCounterChecked() {
		return mTALExecutionConfig.isUseProgrammingCounter();
	}

	/**
	 * Should the switch to programming mode be done?
	 *
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean doSwitchToProgrammingMode() {
		return mTALExecutionConfig.getProgrammingModeSwitch();
	}

	/**
	 * Should AEP be used?
	 *
	 * @return <code>true</code> if AEP is used
	 */
	public boolean isUseAEP() {
		return mTALExecutionConfig.isUseAEP();
	}

	/**
	 * For the logger and debugging, provide all relevant fields.
	 *
	 * @return String representation
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TALExecutionParams{");

		builder.append("mConnection=").append(mConnectionSessionData).append(",\n");

		// FP and FDL contents are kept out of the log; FA XML is written only when the FA is
		// valid.
		builder.append("mFA=")
				.append(mFA == null ? "<null>" : (mFA.isValid() ? mFA.getAsXML()
						: "<not valid>"))
				.append(",\n");

		builder.append("mFP=").append((mFP == null ? "<null>" : "<hidden >")).append(",\n");

		builder.append("mFDL=").append((mFDL == null ? "<null>" : "<hidden >")).append(",\n");

		builder.append("mTALExecutionConfig=").append(mTALExecutionConfig).append(",\n");

		builder.append("mVIN=").append(mVIN).append(",\n");

		builder.append("}");

		return builder.toString();
	}

}
