/*
 * Passes programming requests for a vehicle connection on to backing services. TAL execution goes
 * to the TAL executor or the behaviour object, and ASAM jobs, SWT status queries and MSM key
 * operations go to a Programmer looked up in the Registry for the connection's session data. The
 * execute methods return an execution id string, which the status, cancel, join, release and
 * backup methods then take. The first two executeAsync overloads reject TALs that carry HDD update
 * actions, and executeHDDUpdate accepts only HDD update, CD deploy and FSC deploy actions. SWT
 * status queries gather per-ECU outcomes into one SWTAction, keeping successful ECU data and
 * timed-out ECU ids apart.
 */
package com.torvatec.psdz.programming.facade;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.HDDUpdate;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.ecu.spec.ECUInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.AEPProgrammingStatus;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.programming.behaviour.ProgrammingIkBA;
import com.torvatec.psdz.programming.spec.ProgrammingBCI;
import com.torvatec.psdz.talexecutor.spec.TALExecutorBCI;
import com.torvatec.psdz.uc.CheckProgrammingCounterBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusResult;
import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class ProgrammingBF implements ProgrammingBCI {

	/**
	 * Used only to warn about SVT ECUs that have no status info, which are then skipped.
	 */
	private static final Logger SMONITORLOGGER = PSdZMonitorLogger.getLogger();

	/**
	 * Handles the ids of async executions: start, status, cancel, join, release, backup and time
	 * estimates.
	 */
	private final TALExecutorBCI mTALExecutor;
	/**
	 * Used only to fire the warning about an incompatible job version in the five-argument SWT
	 * status overload.
	 */
	private final EventManagerInternal mEventManager;
	/**
	 * Used only by the executeAsync overload that takes just a connection and a TAL.
	 */
	private final ProgrammingIkBA mProgrammingIkBA;

	/**
	 * Stores the collaborators as given, with no null checks.
	 */
	public ProgrammingBF(TALExecutorBCI pTalExecutor, EventManagerInternal pEventManager,
			ProgrammingIkBA pProgrammingIkBA) {
		mTALExecutor = pTalExecutor;
		mEventManager = pEventManager;
		mProgrammingIkBA = pProgrammingIkBA;
	}

	/**
	 * checkNormalTAL throws before anything starts if any TAL line has HDD update TAs; no NCD map
	 * is passed here.
	 */
	@Override
	public String executeAsync(ConnectionInternal pConnection, TAL pTAL, SVT pSVTSoll, FA pFA, FDL pFDL, VIN pVIN,
			TALExecutionConfig pTALExecutionConfig) {
		checkNormalTAL(pTAL);
		return mTALExecutor.executeTALAsync(getConnectionSessionData(pConnection), pTAL, pSVTSoll, pFA, pFDL, null,
				pVIN, pTALExecutionConfig);
	}

	/**
	 * Goes to the behaviour object instead of the executor, so no SVT, FA, FDL, VIN or execution
	 * config is supplied.
	 */
	@Override
	public String executeAsync(ConnectionInternal pConnection, TAL pTAL) throws PSdZRuntimeException {
		checkNormalTAL(pTAL);
		return mProgrammingIkBA.executeAsync(getConnectionSessionData(pConnection), pTAL);
	}

	/**
	 * FA and FDL are passed as null, and the SGBMID-to-NCD map goes in the map slot.
	 */
	@Override
	public String executeAsync(ConnectionInternal pConnection, TAL pTAL, SVT pSVTSoll, VIN pVIN,
			Map<SGBMID, NCD> pMapSgbmidToNcd, TALExecutionConfig pTALExecutionConfig) {
		return mTALExecutor.executeTALAsync(getConnectionSessionData(pConnection), pTAL, pSVTSoll, null, null,
				pMapSgbmidToNcd, pVIN, pTALExecutionConfig);
	}

	/**
	 * The id is the string returned by executeAsync or executeHDDUpdate.
	 */
	@Override
	public TAL requestExecutionStatus(String pTalExecutionId) {
		return mTALExecutor.requestTALExecutionStatus(pTalExecutionId);
	}

	@Override
	public TAL cancel(String pTalExecutionId) {
		return mTALExecutor.cancelTAL(pTalExecutionId);
	}

	@Override
	public TAL join(String pTalExecutionId) {
		return mTALExecutor.joinTAL(pTalExecutionId);
	}

	/**
	 * Same as join, but the wait is bounded by pWaitMillis.
	 */
	@Override
	public TAL join(String pTalExecutionId, long pWaitMillis) {
		return mTALExecutor.joinTAL(pTalExecutionId, pWaitMillis);
	}

	@Override
	public void release(String pTalExecutionId) {
		mTALExecutor.releaseTAL(pTalExecutionId);
	}

	/**
	 * All four arguments must be non-null; the Programmer comes from the Registry for this
	 * connection's session.
	 */
	@Override
	public Map<String, Object> executeASAMJob(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier,
			String pJobID, Map<String, ?> pInputParameter) {

		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pECUIdentifier, "ECUIdentifier");
		Precondition.notNull(pJobID, "JobID");
		Precondition.notNull(pInputParameter, "InputParameter");

		return getProgrammer(pConnection).executeASAMJob(pECUIdentifier, pJobID, pInputParameter, true);
	}

	@Override
	public SWTAction requestSWTStatus(ConnectionInternal pConnection, ECUIdentifier pEcuId, SWTApplicationID pSWID,
			boolean pPeriodicalCheck) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pEcuId, "ECUIdentifier");

		// Starts empty; it stays empty when the result is neither success nor timeout.
		SWTAction result = new SWTAction();

		// Queries a single ECU with FSC retrieval enabled.
		final RequestSWTStatusCTO requestSWTStatusCTO = requestSWTStatusForECU(pConnection, pEcuId, pSWID,
				pPeriodicalCheck, true);
		RequestSWTStatusResult requestSWTStatusResult = requestSWTStatusCTO.getResult();

		// Success adds the ECU's SWT data, a timeout records the ECU id as non-responding, and any
		// other result is dropped without notice.
		switch (requestSWTStatusResult) {
		case SUCCESSFULL:
			final SWTECU swtecu = requestSWTStatusCTO.getSWTECU();
			result.addSWTECU(swtecu);
			break;
		case TIMEOUT:
			result.addNonRespondedECU(pEcuId);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Unlike the five-argument overload, this one skips the job version check and always enables
	 * FSC retrieval.
	 */
	@Override
	public SWTAction requestSWTStatus(ConnectionInternal pConnection, SVT pSVT, SWTApplicationID pSWID,
			boolean pPeriodicalCheck) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pSVT, "SVT");
		return requestSWTStatusForECUsInSVT(pConnection, pSVT, pSWID, pPeriodicalCheck, true);
	}

	/**
	 * No precondition checks here; the current SVT is read from the vehicle, and every SWT-enabled
	 * ECU in it is queried with no application id filter.
	 */
	@Override
	public SWTAction requestSWTStatus(ConnectionInternal pConnection, boolean pPeriodicalCheck) {
		final ECUInternal ecuService = Registry.getInstance().get(ECUInternal.class);
		SWTAction result = new SWTAction();
		// An empty identifier list is passed to requestSVT.
		final StandardSVT svt = ecuService.requestSVT(pConnection, Collections.<ECUIdentifier>emptyList());
		for (ECU ecu : svt.getECUs()) {
			if (ecu.isSWTEnabled()) {
				// Each ECU is identified by its primary key here, while the SVT-based path builds
				// the identifier from diag address and base variant.
				final ECUIdentifier ecuId = ecu.getPrimaryKey();

				final RequestSWTStatusCTO requestSWTStatusCTO = requestSWTStatusForECU(pConnection, ecuId, null,
						pPeriodicalCheck, true);
				RequestSWTStatusResult requestSWTStatusResult = requestSWTStatusCTO.getResult();

				switch (requestSWTStatusResult) {
				case SUCCESSFULL:
					final SWTECU swtecu = requestSWTStatusCTO.getSWTECU();
					result.addSWTECU(swtecu);
					break;
				case TIMEOUT:
					result.addNonRespondedECU(ecuId);
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	/**
	 * An old job version does not stop the query: a warning event is fired and the request goes
	 * ahead.
	 */
	@Override
	public SWTAction requestSWTStatus(ConnectionInternal pConnection, SVT pSVT, SWTApplicationID pSWID,
			boolean pPeriodicalCheck, boolean pFSCGetEnabled) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pSVT, "SVT");

		final OdxAccessBCI odxAccess = Registry.getInstance().get(OdxAccessBCI.class,
				getConnectionSessionData(pConnection));
		JobVersion jobVersion = odxAccess.getJobVersion();

		if (!jobVersion.isPSdZ48JobVersion()) {
			PSdZWarnEvent psdzWarnEvent = new PSdZWarnEvent(this,
					PSdZErrorCodes.FOUND_CONTAINER__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__,
					"", jobVersion.getVersion(), JobVersion.getPSdZ48MinimumJobVersion());
			this.mEventManager.firePSdZEvent(psdzWarnEvent);
		}

		return requestSWTStatusForECUsInSVT(pConnection, pSVT, pSWID, pPeriodicalCheck, pFSCGetEnabled);
	}

	/**
	 * Per ECU: skip it with a warning if there is no status info, skip it without notice if its
	 * SVK read was not answered, otherwise fill it from the vehicle specification and query it
	 * only if it is SWT enabled.
	 */
	private static SWTAction requestSWTStatusForECUsInSVT(ConnectionInternal pConnection, SVT pSVT,
			SWTApplicationID pSWID, boolean pPeriodicalCheck, boolean pFSCGetEnabled) {
		SWTAction result = new SWTAction();
		for (ECU ecu : pSVT.getECUs()) {
			ECUStatusInfo statusInfo = ecu.getStatusInfo();

			if (statusInfo == null) {
				Object[] args = { ecu.getPrimaryKey() };

				SMONITORLOGGER
						.warn(StringUtil.replaceDefaultSignWithArguments(
								PSdZErrorCodes.ECU_STATUS_INFO_IN_SVT_IS_NOT_AVAILABLE_FOR_ECU__.getMessage(), args));
				continue;
			}

			if (statusInfo.isSVKReadAnswered()) {
				// fillECU runs before the isSWTEnabled check, so the check sees the ECU after it
				// has been filled.
				getVehicleSpecification(pConnection).fillECU(ecu);

				if (ecu.isSWTEnabled()) {
					// The identifier recorded for a timeout is this newly built one, not the ECU's
					// primary key.
					final ECUIdentifier ecuId = new ECUIdentifier(ecu.getPrimaryDiagAddress(), ecu.getBaseVariant());

					final RequestSWTStatusCTO requestSWTStatusCTO = requestSWTStatusForECU(pConnection, ecuId, pSWID,
							pPeriodicalCheck, pFSCGetEnabled);
					RequestSWTStatusResult requestSWTStatusResult = requestSWTStatusCTO.getResult();

					switch (requestSWTStatusResult) {
					case SUCCESSFULL:
						final SWTECU swtecu = requestSWTStatusCTO.getSWTECU();
						result.addSWTECU(swtecu);
						break;
					case TIMEOUT:
						result.addNonRespondedECU(ecuId);
						break;
					default:
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Shared single-ECU query; each call looks up the Programmer in the Registry again.
	 */
	private static RequestSWTStatusCTO requestSWTStatusForECU(ConnectionInternal pConnection,
			ECUIdentifier pEcuId, SWTApplicationID pSWID, boolean pPeriodicalCheck, boolean pFSCGetEnabled) {
		Precondition.notNull(pConnection, "pConnection");
		RequestSWTStatusCTO requestSWTStatusCTO = getProgrammer(pConnection).requestSWTStatusForECU(pEcuId,
				pSWID, pPeriodicalCheck, pFSCGetEnabled);
		return requestSWTStatusCTO;
	}

	/**
	 * Both arguments must be non-null; the estimate is returned as a TAL.
	 */
	@Override
	public TAL getExecutionTimeEstimate(ConnectionInternal pConnection, TAL pTAL, boolean pParallel) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pTAL, "TAL");
		TAL tal = mTALExecutor.getExecutionTimeEstimate(getConnectionSessionData(pConnection), pTAL, pParallel);
		return tal;
	}

	@Override
	public void requestBackupdata(String pTALExecutionID, File pTargetDir) {
		this.mTALExecutor.requestBackupdata(pTALExecutionID, pTargetDir);
	}

	/**
	 * Requires a config with a non-null HDD update URL and a TAL that passes checkHDDUpdateTAL;
	 * SVT, FDL and NCD map go to the executor as null.
	 */
	@Override
	public String executeHDDUpdate(ConnectionInternal pConnection, TAL pTAL, FA pFA, VIN pVIN,
			TALExecutionConfig pTalExecutionConfig) {
		Precondition.notNull(pTalExecutionConfig, "pTalExecutionConfig");
		Precondition.notNull(pTalExecutionConfig.getHddUpdateURL(), "pHDDUpdateURL");
		checkHDDUpdateTAL(pTAL);
		return this.mTALExecutor.executeTALAsync(getConnectionSessionData(pConnection), pTAL, null, pFA, null, null,
				pVIN, pTalExecutionConfig);
	}

	/**
	 * HDD update executions use the same status lookup as normal executions.
	 */
	@Override
	public TAL requestHDDUpdateStatus(String pTALExecutionID) {
		return requestExecutionStatus(pTALExecutionID);
	}

	/**
	 * A category of any type other than HDDUpdate, CDDeploy or FSCDeploy is allowed as long as it
	 * has no TAs. For example, a line whose other categories are all empty passes, while one TA in
	 * any of them throws, naming that category's class.
	 */
	private static void checkHDDUpdateTAL(TAL pTAL) {
		Precondition.notNull(pTAL, "TAL");
		List<TALLine> tallines = pTAL.getTALLines();
		for (TALLine talline : tallines) {
			List<TACategory> talActions = talline.getTALActions();
			// Elements are read as Object and cast back to TACategory.
			for (Object talAction : talActions) {
				final TACategory taCategory = (TACategory) talAction;
				if (!(taCategory instanceof HDDUpdate) && !(taCategory instanceof CDDeploy)
						&& !(taCategory instanceof FSCDeploy) && !taCategory.getTAs().isEmpty()) {
					throw new PSdZArgumentException(
							PSdZErrorCodes.HDDUPDATE_TAL_CONTAINS__IT_MAY_ONLY_CONTAIN_HDDUPDATE_CDDEPLOY_AND_FSCDEPLOY,
							new Object[] { taCategory.getClass().getName() });
				}
			}
		}
	}

	/**
	 * A null TAL fails the precondition, and a TAL with no lines passes; the first line with HDD
	 * update TAs throws.
	 */
	private static void checkNormalTAL(TAL pTAL) {
		Precondition.notNull(pTAL, "TAL");
		List<TALLine> tallines = pTAL.getTALLines();
		for (TALLine talline : tallines) {
			if (!talline.getHDDUpdate().getTAs().isEmpty()) {
				throw new PSdZArgumentException(
						PSdZErrorCodes.HDDUPDATE_TAL_CANNOT_BE_EXECUTED_WITH_EXECUTE_SYNC_ASYNC_USE_EXECUTE_HDDUPDATE_INSTEAD);
			}
		}
	}

	/**
	 * The checker is looked up per session, and true is passed along with the TAL.
	 */
	@Override
	public List<ECUIdentifier> checkProgrammingCounter(ConnectionInternal pConnection, TAL pTAL) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pTAL, "TAL");
		final CheckProgrammingCounterBCI checkProgrammingCounter = Registry.getInstance()
				.get(CheckProgrammingCounterBCI.class, getConnectionSessionData(pConnection));
		return checkProgrammingCounter.check(pTAL, true);
	}

	/**
	 * Uses the TAL's planned window, or a new estimate when the planned end is not positive. The
	 * duration in milliseconds becomes whole minutes, clamped to 1..255: 30,000 ms gives 0 and
	 * then 1, 90,000 ms gives 1, and 20,000,000 ms gives 333 and then 255.
	 */
	@Override
	public boolean checkProgrammingPower(ConnectionInternal pConnection, TAL pTAL, boolean pParallel) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pTAL, "TAL");
		long start = pTAL.getExecutionTime().getPlannedStartTime();
		long end = pTAL.getExecutionTime().getPlannedEndTime();
		if (end <= 0) {
			// The estimate returns a separate TAL; pTAL's own times are not read again.
			TAL newTAL = getExecutionTimeEstimate(pConnection, pTAL, pParallel);
			start = newTAL.getExecutionTime().getPlannedStartTime();
			end = newTAL.getExecutionTime().getPlannedEndTime();
		}
		long estimatedRemainingDuration = end - start;
		int estimatedRemainingDurationMinutes = (int) estimatedRemainingDuration / 60000;
		if (estimatedRemainingDurationMinutes < 1) {
			estimatedRemainingDurationMinutes = 1;
		} else if (estimatedRemainingDurationMinutes > 255) {
			estimatedRemainingDurationMinutes = 255;
		}
		TalSystemFunctionBCI talSystemFunctionBCI = Registry.getInstance().get(TalSystemFunctionBCI.class,
				getConnectionSessionData(pConnection));
		// Checks the vehicle power state for the clamped minutes, with the programming status set
		// to active.
		ApprovalChargingState acs = talSystemFunctionBCI.checkProgrammingPower(estimatedRemainingDurationMinutes,
				AEPProgrammingStatus.ACTIVE);
		// A null charging state counts as sufficient power.
		return acs == null || acs.isOk();
	}

	/**
	 * The Registry lookup is keyed by session data, which is null for a null connection.
	 */
	private static Programmer getProgrammer(ConnectionInternal pConnection) {
		return Registry.getInstance().get(Programmer.class, getConnectionSessionData(pConnection));
	}

	private static VehicleSpecification getVehicleSpecification(ConnectionInternal pConnection) {
		return Registry.getInstance().get(VehicleSpecification.class, getConnectionSessionData(pConnection));
	}

	/**
	 * There are no precondition checks; a null address list becomes an empty list, and a given one
	 * is passed as a read-only view.
	 */
	@Override
	public F25SignalKeyVerificationResult msmF25CheckMsmSystemInitialisation(@Nonnull ConnectionInternal pConnection,
			@Nullable List<DiagAddress> pDiagAdrs, @Nonnull StandardSVT pSVTSoll) {
		List<DiagAddress> ourList = null;
		if (pDiagAdrs == null) {
			ourList = Collections.emptyList();
		} else {
			ourList = Collections.unmodifiableList(pDiagAdrs);
		}
		return getProgrammer(pConnection).msm_F25_checkMsmSystemInitialisation(ourList, pSVTSoll);
	}

	/**
	 * Both arguments must be non-null before the Programmer is looked up.
	 */
	@Override
	public MSMResultF40 msmF40ExchangeAndCheckFingerprints(@Nonnull ConnectionInternal pConnection,
			@Nonnull StandardSVT pSVTSoll) {

		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pSVTSoll, "SVT");

		return getProgrammer(pConnection).msm_F40_initializeAndCheckFingerprints(pSVTSoll);
	}

	/**
	 * There is no null check here; a null connection reaches the Registry lookup with null session
	 * data.
	 */
	@Override
	public MSMResultF11 msmF11ReadStatus(@Nonnull ConnectionInternal pConnection) {
		return getProgrammer(pConnection).msm_F11_readStatus();
	}

	/**
	 * Both SVTs may be null and are passed on unchanged along with the pComplete flag.
	 */
	@Override
	public void msmBatchUpdateGenerateAndStoreTSLAndDistributeKeys(@Nonnull ConnectionInternal pConnection,
			boolean pComplete, @Nullable SVT pSVTIst, @Nullable SVT pSVTSoll) {
		getProgrammer(pConnection).msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(pComplete, pSVTIst, pSVTSoll);
	}

	/**
	 * Both arguments must be non-null.
	 */
	@Override
	public void msmF310GenerateAndStoreTSL(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pSVT, "SVT");
		getProgrammer(pConnection).msm_F310_generateAndStoreTSL(pSVT);
	}

	/**
	 * There is no null check on the connection.
	 */
	@Override
	public F50SignalKeyDeployResult msmF50DistributeVehicleKey(ConnectionInternal pConnection) {
		return getProgrammer(pConnection).msm_F50_distributeVehicleKey();
	}

	@Override
	public MSMResult msmF310CheckStoreTSL(@Nonnull ConnectionInternal pConnection) {
		Precondition.notNull(pConnection, "Connection");
		return getProgrammer(pConnection).msm_F310_checkStoreTSL();
	}

	/**
	 * Both arguments must be non-null; a single Programmer call covers both the communication key
	 * distribution and the fingerprint initialisation.
	 */
	@Override
	public void msmF30DistributeCommunicationKeyAlsoF40InitializeFingerprint(@Nonnull ConnectionInternal pConnection,
			@Nonnull StandardSVT pSVTSoll) {
		Precondition.notNull(pConnection, "Connection");
		Precondition.notNull(pSVTSoll, "SVT");
		getProgrammer(pConnection).msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(pSVTSoll);
	}

	/**
	 * Returns null for a null connection instead of throwing, so a null connection is caught only
	 * by callers that check it themselves.
	 */
	private static ConnectionSessionData getConnectionSessionData(ConnectionInternal pConnection) {
		ConnectionSessionData connectionSessionData = null;
		if (pConnection != null) {
			connectionSessionData = pConnection.getConnectionSessionData();
		}
		return connectionSessionData;
	}
}
