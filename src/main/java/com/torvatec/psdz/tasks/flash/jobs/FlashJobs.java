/*
 * Runs the reprogramming jobs on an ECU through job wrappers from the injected factory:
 * authentication, preparation with seed retrieval, protocol selection, UDS or HTTP flashing,
 * software deletion, finalization and programming-state reading. Most public methods create a job,
 * set its request parameters, execute it, read response parameters only after checking the job
 * result, and close the job in a finally block. The link pool decides whether an ECU is BN2000,
 * which switches the finalization parameter set and gates programming-state reads. The SAD
 * component supplies the tester ID and the programming authentication level, and the HTTP service
 * supplies the server URL.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import static com.torvatec.psdz.core.common.data.SgbmIDs.getAsFileNamePrefix;
import static com.torvatec.psdz.jobs.api.DataConversionHelper.longToByteField;
import static com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions.asBoolean;
import static com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions.asBytes;
import static com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions.asInt;
import static com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions.asLong;
import static com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions.asString;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.AIFContents;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.internal.FingerprintHelper;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.http.server.bci.HttpService;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.jobs.api.ProgrammingState;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory.JobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Provides the jobs related to reprogramming.
 */
@Immutable
public class FlashJobs implements FlashJobsBCI {

	/** Message OK. */
	private static final String OK = "OK";
	/** Timeout HTTP connection check ( 1000 ms). */
	private static final int CHECK_HTTP_CONNECTION_TIMEOUT_MS = 1000;

	/** Logger. */
	private static final Logger S_LOGGER = LoggerFactory.create();

	/**
	 * Source of the tester ID sent when preparing an ECU and of the programming authentication
	 * level; a null tester ID aborts preparation.
	 */
	private final SadBCI mSadBCI;

	/** Configuration to use. */
	private final ConfigurationBCI mConfigurationInternal;

	/** HTTP Processing Service. */
	private final HttpService mHttpService;

	/**
	 * Creates every job run in this class; each job it creates here is closed here, except the one
	 * returned by createHttpFlashJobWrapper.
	 */
	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;

	/**
	 * Consulted only to tell whether an ECU is BN2000, which selects the finalization parameters
	 * and decides whether the programming state may be read.
	 */
	private final LinkPoolBCI mLinkPool;

	public FlashJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, ConfigurationBCI pConfiguration,
			HttpService pHttpService, LinkPoolInternalBCI pLinkPool, SadBCI pSadBCI) {
		mJobWrapperFactory = pJobWrapperFactory;
		mConfigurationInternal = pConfiguration;
		mLinkPool = pLinkPool;
		mHttpService = pHttpService;
		mSadBCI = pSadBCI;
	}

	/**
	 * Returns a new ProtocolParser on every call, used to turn the PROTOCOL response into a
	 * Protocol value.
	 */
	private static ResponseParameterParser<Protocol> asProtocol() {
		return new ProtocolParser();
	}

	/**
	 * Chooses the TA category for a flash job: IBA_DEPLOY when the software unit's process class
	 * is PC_IBAD, SW_DEPLOY for every other class.
	 */
	private static TACategories ibaOrSoftwareDeploy(SGBMID pSwe) {
		return pSwe.getProcessClass() == ProcessClass.PC_IBAD ? TACategories.IBA_DEPLOY : TACategories.SW_DEPLOY;
	}

	/**
	 * Authenticates ECU for flash.
	 *
	 * @return {@link TAResult}
	 */
	@Override
	public TAResult authenticateEcuForFlash(ECUIdentifier pECUIdentifier, byte[] pKey, int pMileage) {
		S_LOGGER.trace("authenticateECUforFlash started");
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "AUTH_ECU_FOR_FLASH",
				TACategories.SW_DEPLOY, PSdZProgrammingStatus.authenticateECUforFlash);
		// The fingerprint is built from the mileage with null as its second argument and sent
		// together with the caller's key; the job result is returned without reading any response
		// parameter.
		byte[] fingerprint = FingerprintHelper.createFingerprint(pMileage, null);
		try {
			job.setRequestParameter("KEY", pKey);
			job.setRequestParameter("FP", fingerprint);
			return job.execute();
		} finally {
			// Closing in finally releases the job even when setting a parameter or executing
			// throws.
			job.close();
			S_LOGGER.trace("authenticateECUforFlash finished");
		}
	}

	/**
	 * Checks http connection.
	 *
	 * @return boolean
	 */
	@Override
	public boolean checkHttpConnection(ECUIdentifier pECUIdentifier) {
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "CHECK_HTTP_CONNECTION");
		try {
			job.setRequestParameter("URL", mHttpService.getServerUri().toString());
			// The HTTP timeout sent with the job is the fixed 1000 ms constant and cannot be
			// chosen per call.
			job.setRequestParameter("HTTP_TIMEOUT", CHECK_HTTP_CONNECTION_TIMEOUT_MS);
			TAResult result = job.execute();
			// A failed job counts as no connection; the status parameters are read only after a
			// result that is not an error.
			if (result.isError()) {
				return false;
			}
			String connectionStatus = job.getResponseParameter("HTTP_CONNECTION_STATUS", asString());
			// The response code is only logged and has no influence on the returned value.
			long responseCode = job.getResponseParameter("HTTP_RESPONSE_CODE", asLong());
			S_LOGGER.trace("Checking HTTP connection. HTTP Response Code =" + responseCode + "Connection Status ="
					+ connectionStatus);
			// Only an exact, case-sensitive "OK" status means reachable; a null status also yields
			// false because equals is called on the constant.
			if (OK.equals(connectionStatus)) {
				return true;
			} else {
				return false;
			}
		} finally {
			job.close();
		}
	}

	/**
	 * Deletes the Software Image.
	 *
	 * @return {@link TAResult}
	 */
	@Override
	public TAResult deleteSWE(ECUIdentifier pECUIdentifier, SGBMID pSgbmId) {
		S_LOGGER.trace("deleteSWE started");
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PERFORM_DELETE_SWE", TACategories.ID_DELETE,
				PSdZProgrammingStatus.performECUFlash);
		try {
			job.setRequestParameter("SGBMID", pSgbmId.getAsBytes());
			TAResult result = job.execute();
			// Any non-success return code is passed on unchanged, and STATUS is read only for a
			// successful job.
			if (result.getTAReturnCode() != TAReturnCode.SUCCESS) {
				return result;
			}
			Long returnValue = job.getResponseParameter("STATUS", asLong());
			// STATUS 0 keeps the successful job result; 1 and 2 become CANCEL results carrying
			// SWE_COULD_NOT_BE_DELETED or SWE_TO_BE_DELETED_NOT_FOUND; any other value becomes
			// CANCEL without an exception. Example: STATUS 2 returns CANCEL with
			// SWE_TO_BE_DELETED_NOT_FOUND.
			switch (returnValue.intValue()) {
			case 0:
				break;
			case 1:
				PSdZRuntimeException exception = new PSdZRuntimeException(
						PSdZCommonCodes.SWE_COULD_NOT_BE_DELETED);
				return new TAResult(TAReturnCode.CANCEL, exception);
			case 2:
				exception = new PSdZRuntimeException(PSdZErrorCodes.SWE_TO_BE_DELETED_NOT_FOUND);
				return new TAResult(TAReturnCode.CANCEL, exception);
			default:
				result = new TAResult(TAReturnCode.CANCEL);
				break;
			}
			return result;
		} finally {
			job.close();
			S_LOGGER.trace("deleteSWE finished");
		}
	}

	/**
	 * Finalizes the reprogramming.
	 *
	 * @param pResetMode
	 *            to trigger reset on ECU after calling of this method
	 * @return {@link TAResult}
	 */
	@Override
	public TAResult finalizeECUFlash(ECUIdentifier pECUIdentifier, boolean pUseFlaMode, boolean pWroteAllSuccessfully,
			String pVIN, AIFContents pAifContents, int pResetMode) {
		S_LOGGER.trace("finalizeECUFlash started");
		boolean bn2000 = mLinkPool.isBN2000(pECUIdentifier);
		// BN2000 finalization builds its parameters from the AIF contents, so a missing AIF
		// cancels the step before any job is created.
		if (bn2000 && pAifContents == null) {
			S_LOGGER.warn("TAL contains no AIF information: skipping finalizeECUFlash");
			return new TAResult(TAReturnCode.CANCEL);
		}
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "FINALIZE_ECU_FLASH", TACategories.SW_DEPLOY,
				PSdZProgrammingStatus.finalizeECUFlash);
		try {
			job.setRequestParameter("VIN", pVIN);
			job.setRequestParameter("WAF", pWroteAllSuccessfully);
			job.setRequestParameter("FLAMODE", pUseFlaMode);
			// The mileage is always sent as 0 here, and RESET_GATEWAY goes through the optional
			// setter with 0.
			job.setRequestParameter("KMSTAND", 0L);
			job.setOptionalRequestParameter("RESET_GATEWAY", 0);
			if (bn2000) {
				setSpecificFinalizationParametersForBN2000(job, pAifContents);
			} else {
				// For non-BN2000 ECUs the reset flag is best effort: an MCD error while setting it
				// is logged at debug level and finalization continues without it.
				try {
					job.setRequestParameter(ParamKey.ECU_RESET_ENABLED, pResetMode);
				} catch (PSdZMCDErrorException psdZmcdErrorException) {
					S_LOGGER.debug("Ignoring problem with request parameter " + ParamKey.ECU_RESET_ENABLED,
							psdZmcdErrorException);
				}

				setDefaultFinalizationParametersForBN2020(job);
			}
			TAResult resultOfJob = job.execute();
			// With reset mode 0 the job result is returned as is; any other mode also tries to
			// read the programming-dependency result from the ECU.
			return pResetMode == 0 ? resultOfJob : tryToReadProgrammingDependenciesFromEcu(job, resultOfJob);
		} finally {
			job.close();
			S_LOGGER.trace("finalizeECUFlash finished");
		}
	}

	/**
	 * Adds the ECU programming-dependency value to a job result. If reading the parameter raises
	 * an MCD error, the original result is returned unchanged; otherwise a new TAResult copies
	 * return code, exception and events and adds one map entry keyed ECU_RESULT_PROG_DEP, so a
	 * read value of 3 is stored as the string "3".
	 */
	private static TAResult tryToReadProgrammingDependenciesFromEcu(JobWrapper pJobWrapper, TAResult pResultOfJob) {
		int ecuProgrammingDependenciesResult = 0;
		try {
			ecuProgrammingDependenciesResult = pJobWrapper.getResponseParameter(ParamKey.ECU_RESULT_PROG_DEP, asInt());
		} catch (PSdZMCDErrorException psdZmcdErrorException) {
			S_LOGGER.debug("Ignoring problem with response parameter " + ParamKey.ECU_RESULT_PROG_DEP,
					psdZmcdErrorException);
			return pResultOfJob;
		}
		final Map<String, String> responseParameterForProgrammingDependencies = new HashMap<>();
		responseParameterForProgrammingDependencies.put(ParamKey.ECU_RESULT_PROG_DEP,
				String.valueOf(ecuProgrammingDependenciesResult));
		return new TAResult(pResultOfJob.getTAReturnCode(), pResultOfJob.getException(), pResultOfJob.getEvents(),
				responseParameterForProgrammingDependencies);
	}

	/**
	 * Fetches the tester ID from the SAD component, logging its timing at SEC_TIMING level, and
	 * throws PSdZStateException when it is null, so preparation never proceeds without one.
	 */
	private byte[] getTesterId() {
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID started");
		byte[] id = mSadBCI.getTesterID();
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID finished");
		if (id == null) {
			throw new PSdZStateException(
					PSdZErrorCodes.TESTER_ID_FROM_AU_SSECURITY_IS_NULL);
		}
		return id;
	}

	/**
	 * Creates the job for flash using http.
	 *
	 * @return a job ready for execution - implicitly assigned to all potential
	 *         events emitted during job execution
	 */
	@Override
	public JobWrapper createHttpFlashJobWrapper(ECUIdentifier pECUIdentifier, SGBMID pSwe) {
		// The returned job is neither executed nor closed here, so the caller is responsible for
		// both; it already carries the SGBM ID, its bytes and the HTTP server URL.
		JobWrapper result = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PERFORM_ECU_FLASH_HTTP",
				ibaOrSoftwareDeploy(pSwe), PSdZProgrammingStatus.performECUFlash);
		result.setSgbmId(pSwe);
		result.setRequestParameter("SGBMID", pSwe.getAsBytes());
		result.setRequestParameter("URL", mHttpService.getServerUri().toString());
		return result;
	}

	/**
	 * Performs the flash (not http based).
	 *
	 * @return {@link TAResult}
	 */
	@Override
	public TAResult performEcuFlashUDS(ECUIdentifier pToFlash, SGBMID pEraseRoutine, SGBMID pFlashRoutine,
			SGBMID pSWEUnit, boolean pRepetition, int pBlockSizeLimitImposedByGateways) {
		// Only the software unit is mandatory; a null erase or flash routine is sent as an empty
		// name and version.
		Precondition.notNull(pSWEUnit, "pSWEUnit");
		S_LOGGER.trace("performECUFlash started");
		String eraseRoutineName = "";
		String eraseRoutineVersion = "";
		if (pEraseRoutine != null) {
			// getAsFileNamePrefix yields the name at index 0 and the version at index 1, and is
			// called once for each of the two.
			eraseRoutineName = getAsFileNamePrefix(pEraseRoutine)[0];
			eraseRoutineVersion = getAsFileNamePrefix(pEraseRoutine)[1];
		}
		String progRoutineName = "";
		String progRoutineVersion = "";
		if (pFlashRoutine != null) {
			progRoutineName = getAsFileNamePrefix(pFlashRoutine)[0];
			progRoutineVersion = getAsFileNamePrefix(pFlashRoutine)[1];
		}
		String sweName = getAsFileNamePrefix(pSWEUnit)[0];
		String sweVersion = getAsFileNamePrefix(pSWEUnit)[1];
		// The TA category follows the software unit's process class through ibaOrSoftwareDeploy.
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pToFlash, "PERFORM_ECU_FLASH",
				ibaOrSoftwareDeploy(pSWEUnit), PSdZProgrammingStatus.performECUFlash);
		job.setSgbmId(pSWEUnit);
		try {
			job.setRequestParameter("ERN", eraseRoutineName);
			job.setRequestParameter("ERV", eraseRoutineVersion);
			job.setRequestParameter("PRN", progRoutineName);
			job.setRequestParameter("PRV", progRoutineVersion);
			job.setRequestParameter("SWENAME", sweName);
			job.setRequestParameter("SWEVERSION", sweVersion);
			// The repetition flag and the block-size limit imposed by gateways go through the
			// optional setter, unlike the routine and unit names above.
			job.setOptionalRequestParameter("IS_TA_REPETITION", pRepetition);
			job.setOptionalRequestParameter("MAX_BLOCKSIZE", pBlockSizeLimitImposedByGateways);
			return job.execute();
		} finally {
			job.close();
			S_LOGGER.trace("performECUFlash finished");
		}
	}

	/**
	 * Prepares the ecu for flash.
	 *
	 * @return ECUPreparationResultWrapper
	 */
	@Override
	public ECUPreparationResultWrapper prepareEcuforFlash(ECUIdentifier pECUIdentifier, boolean pFlaMode,
			boolean pCheckProgrammingCounter) {
		S_LOGGER.trace("prepareECUforFlash started");
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PREPARE_ECU_FOR_FLASH",
				TACategories.SW_DEPLOY, PSdZProgrammingStatus.prepareECUforFlash);
		ECUPreparationResultWrapper result = new ECUPreparationResultWrapper();
		try {
			// The seed type is fixed to requestSeed_11; getTesterId runs inside the try, so a
			// missing tester ID still closes the job.
			job.setRequestParameter("SEEDTYPE", "requestSeed_11");
			job.setRequestParameter("TESTERID", getTesterId());
			job.setRequestParameter("FLAMODE", pFlaMode);
			job.setRequestParameter("CPC", pCheckProgrammingCounter);
			TAResult taResult = job.execute();
			result.setTAResult(taResult);
			// Seed, extended authentication value and the needs-authentication flag are read only
			// on success; otherwise the wrapper carries just the TAResult.
			if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
				byte[] seed = job.getResponseParameter("SEED", asBytes());
				result.setSeed(seed);
				byte[] extendedAuthValue = job.getResponseParameter("EAV", asBytes());
				result.setExtendedAuthValue(extendedAuthValue);
				result.setNeedsAuthentication(job.getResponseParameter("NAF", asBoolean()).booleanValue());
			}
			return result;
		} finally {
			job.close();
			S_LOGGER.trace("prepareECUforFlash finished");
		}
	}

	/**
	 * Determines the flash method.
	 *
	 * @return {@link Protocol}
	 */
	@Override
	public Protocol requestPreferredFlashProtocol(ECUIdentifier pECUIdentifier, SGBMID pSgbmId) {
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "REQUEST_PREFERRED_PROTOCOL",
				TACategories.SW_DEPLOY, PSdZProgrammingStatus.prepareECUforFlash);
		job.setSgbmId(pSgbmId);
		try {
			job.setRequestParameter("SGBMID", pSgbmId.getAsBytes());
			TAResult result = job.execute();
			// A successful job yields the ECU's preferred protocol; any other return code is
			// logged as a warning and falls back to UDS instead of failing.
			if (result.getTAReturnCode() == TAReturnCode.SUCCESS) {
				return job.getResponseParameter("PROTOCOL", asProtocol());
			} else {
				S_LOGGER.warn("request preferred protocol finished with error, fallback to UDS: " + result);
				return Protocol.UDS;
			}
		} finally {
			job.close();
		}
	}
	
	
	/**
	 * read the ECU programming state
	 *
	 * @return ProgrammingState
	 */
	@Override
	public ProgrammingState requestProgrammingState(ECUIdentifier pECUIdentifier) {
		// The programming state is only readable for BN2000 ECUs; for others a
		// PSdZCommunicationException is thrown before any job is created.
		if(!this.mLinkPool.isBN2000(pECUIdentifier)) {
			throw new PSdZCommunicationException(PSdZErrorCodes.PROGRAMMING_STATE_NOT_READABLE_FOR_NON_BN2000_ECUS);
		}
		S_LOGGER.trace("requestProgrammingState started");
		JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "READ_PROGRAMMING_STATE");
		ProgrammingState retVal = new ProgrammingState();
		try {
			TAResult taResult = job.execute();
			// On a non-success return code the ProgrammingState is returned as newly constructed,
			// with neither status nor dual-stage flag set from the ECU.
			if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
				long prgStateCode = job.getResponseParameter("PRG_STATE_CODE", asLong());
				boolean isDualStage = job.getResponseParameter("PRG_STATE_ISDUAL", asBoolean());
				retVal.setStatus(prgStateCode);
				retVal.setDualStage(isDualStage);
			}
			return retVal;
		} finally {
			job.close();
		}
	}
	

	/**
	 * Sends 0 for PDY, PDM, PDD and PDOSID, the same parameters that BN2000 finalization fills
	 * from the current date and the configuration.
	 */
	private static void setDefaultFinalizationParametersForBN2020(JobWrapper pJob) {
		pJob.setRequestParameter("PDY", 0L);
		pJob.setRequestParameter("PDM", 0L);
		pJob.setRequestParameter("PDD", 0L);
		pJob.setRequestParameter("PDOSID", 0L);
	}

	/**
	 * Builds the BN2000 finalization parameters from the PSdZ properties and the AIF contents. The
	 * assembly number and ProgRef must be present, while the calibration and type approval numbers
	 * default to 0 when absent; each SNR is parsed as a decimal long, so a non-numeric value
	 * throws NumberFormatException.
	 */
	private void setSpecificFinalizationParametersForBN2000(JobWrapper pJob, AIFContents aifContents) {

		Map<Object, Object> codProp = mConfigurationInternal.getPSdZProperties();

		// Testereinsatzkennung
		final Object tekProp = codProp.get("Testereinsatzkennung");
		// A missing Testereinsatzkennung defaults to FF, which matches none of the branches below
		// and so leaves tek at 0.
		String tekPropString = (tekProp == null) ? "FF" : tekProp.toString();

		final Object orgProp = codProp.get("OrganizationID");
		// OrganizationID is parsed as hexadecimal; a missing property gives 0 and a value that is
		// not hexadecimal throws NumberFormatException.
		int orgIDAsInt = (orgProp == null) ? 0 : Integer.parseInt(orgProp.toString(), 16);

		int tek = 0;
		// An out-of-range organization ID resets both tek and the ID to 0 whatever the
		// Testereinsatzkennung is; otherwise FB, FD and FE map tek to 9, 1 and 2, and any other
		// value keeps 0.
		if (orgIDAsInt < 0 || orgIDAsInt > 9999) {
			S_LOGGER.warn("value '" + orgIDAsInt + "' for PlantID or DealerID is out of range!");
			tek = 0;
			orgIDAsInt = 0;
		} else if (tekPropString.equals("FB")) {
			tek = 9;
		} else if (tekPropString.equals("FD")) {
			tek = 1;
		} else if (tekPropString.equals("FE")) {
			tek = 2;
		}
		// tek sits from bit 16 upward and the ID, at most 9999, in the low 16 bits. Example: tek
		// FD and OrganizationID "1A2" give 1 * 65536 + 418 = 65954.
		long plantDealerOrSupplierID = tek * 65536 + orgIDAsInt;

		// PDSN = ProgrammierGeraeteSeriennummer
		final Object progDeviceSerialNumberProp = codProp.get("ProgrammierGeraeteSeriennummer");
		// A missing serial number is sent as the string "0".
		final String progDeviceSRN = (progDeviceSerialNumberProp == null) ? "0"
				: progDeviceSerialNumberProp.toString();

		long zbNr = Long.parseLong(aifContents.getBMWAssemblyNumber().getSNR());
		// Each of the three numbers is converted by longToByteField with a length of 6 before
		// being sent as bytes.
		byte[] zbNrBytes = longToByteField(zbNr, 6);

		long swNr = (aifContents.getBMWCalibrationDataSetNumber() == null) ? 0
				: Long.parseLong(aifContents.getBMWCalibrationDataSetNumber().getSNR());
		byte[] swNrByts = longToByteField(swNr, 6);

		long typNr = (aifContents.getBMWExhaustRegulationOrTypeApprovalNumber() == null) ? 0
				: Long.parseLong(aifContents.getBMWExhaustRegulationOrTypeApprovalNumber().getSNR());
		byte[] typNrBytes = longToByteField(typNr, 6);

		String prgRefString = (aifContents.getProgRef().getAsString());

		Calendar calendar = Calendar.getInstance();
		pJob.setRequestParameter("PDY", (long) calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1; the date comes from the default time zone
		// and locale at the moment of the call.
		pJob.setRequestParameter("PDM", (long) calendar.get(Calendar.MONTH) + 1);
		pJob.setRequestParameter("PDD", (long) calendar.get(Calendar.DAY_OF_MONTH));
		pJob.setRequestParameter("ZBNR", zbNrBytes);
		pJob.setRequestParameter("SWNR", swNrByts);
		pJob.setRequestParameter("TYPENUMBER", typNrBytes);
		pJob.setRequestParameter("PDOSID", plantDealerOrSupplierID);
		// PDT is always sent as the string "1".
		pJob.setRequestParameter("PDT", "1");
		pJob.setRequestParameter("PDSN", progDeviceSRN);
		pJob.setRequestParameter("PROGREF", prgRefString);
	}

	/**
	 * Gets the authentication level for programming.
	 *
	 * @return the authentication level for programming
	 */
	@Override
	public AuthenticationLevelEnum getAuthenticationLevelProg() {
		// Delegates directly to the SAD component without creating a job.
		return mSadBCI.getAuthenticationLevelProg();
	}
}
