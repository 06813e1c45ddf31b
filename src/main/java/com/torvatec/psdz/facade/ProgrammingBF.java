/*
 * Puts logging around every operation of the Programming interface and forwards each call to the
 * ProgrammingBCI held by the instance. Each public method packs its arguments into an AspectJ join
 * point built from its own static part and hands it to a static advised helper. The helper logs
 * entry and runs a static body method. It then logs exit, or on failure logs the throwable, raises
 * a warn event for a PSdZRuntimeException and rethrows. The bodies turn the public Connection into
 * a ConnectionInternal where one is given and delegate; the two executeAsync bodies also check the
 * coding type, and callSWTDiagService dispatches to a SwtDiagServicesBCI taken from the Registry.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceParams;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceResult;
import com.torvatec.psdz.api.data.swt.SWTDiagServices;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.programmer.spec.SwtDiagServicesBCI;
import com.torvatec.psdz.programming.spec.ProgrammingBCI;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Programming facade; every API call is wrapped with entry, exit and error logging.
 */
public class ProgrammingBF implements Programming {
	/**
	 * Delegate called by every body except executeHDDUpdateFlagsBody and callSWTDiagServiceBody;
	 * it is final and set once by the constructor, so all calls on one instance reach the same
	 * ProgrammingBCI, which the static helpers read through the ProgrammingBF they are handed.
	 */
	private final ProgrammingBCI mProgrammingInternal;
	/**
	 * Join point static parts, one per public method and shared by all instances; each is assigned
	 * once in ajc$preClinit and read by exactly one public method, e.g. ajc$tjp_0 by the FDL
	 * executeAsync overload and ajc$tjp_27 by checkProgrammingPower. Adding a public method means
	 * adding a field here and an entry in ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static JoinPoint.StaticPart ajc$tjp_27;

	static {
		// Runs once when the class is initialized, before any instance can be built, so the static
		// parts read by the public methods are already set; without it every join point would
		// carry a null static part.
		ajc$preClinit();
	}

	/**
	 * Stores the delegate without a null check; a null ProgrammingBCI only shows up when a body
	 * later calls through mProgrammingInternal, and by then the failure passes through the logging
	 * catch.
	 */
	public ProgrammingBF(final ProgrammingBCI pProgrammingInternal) {
		mProgrammingInternal = pProgrammingInternal;
	}

	/**
	 * FDL overload of executeAsync: its body rejects an execution config whose coding type is
	 * NCD_PROVIDED, so callers that supply NCDs must use the map overload below.
	 */
	@Override
	public String executeAsync(Connection pConnection, TAL pTAL, SVT pSVTSoll, FA pFA, FDL pFDL, VIN pVIN, TALExecutionConfig pTALExecutionConfig) {
		// The seven arguments go into the join point array in declaration order, the same order as
		// the parameter names recorded for ajc$tjp_0, and this is passed as both the executing
		// object and the target.
		final JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {pConnection, pTAL, pSVTSoll, pFA, pFDL, pVIN, pTALExecutionConfig});
		// The one join point is handed over twice, typed as JoinPoint and as ProceedingJoinPoint;
		// the cast depends on Factory.makeJP returning an object that is both. The helper returns
		// Object, so the String cast restores the interface's return type.
		return (String) ProgrammingBF.executeAsyncFdlAdvised(this, pConnection, pTAL, pSVTSoll, pFA, pFDL, pVIN, pTALExecutionConfig, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Map overload of executeAsync: its body requires a non-null map and a config whose coding
	 * type is NCD_PROVIDED, the reverse of the FDL overload's rule.
	 */
	@Override
	public String executeAsync(Connection pConnection, TAL pTAL, SVT pSVTSoll, VIN pVIN, Map<SGBMID,NCD> pMapSgbmidToNcd, TALExecutionConfig pTALExecutionConfig) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_1, this, this, new Object[] {pConnection, pTAL, pSVTSoll, pVIN, pMapSgbmidToNcd, pTALExecutionConfig});
		return (String) ProgrammingBF.executeAsyncNcdAdvised(this, pConnection, pTAL, pSVTSoll, pVIN, pMapSgbmidToNcd, pTALExecutionConfig, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Needs only an execution id, so no connection is unwrapped anywhere on this path; the single
	 * id goes to the one-argument form of makeJP instead of an array.
	 */
	@Override
	public TAL requestExecutionStatus(String pTalExecutionId) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_2, this, this, pTalExecutionId);
		return (TAL) ProgrammingBF.requestExecutionStatusAdvised(this, pTalExecutionId, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	/**
	 * Same shape as requestExecutionStatus but with its own static part, ajc$tjp_3, so cancel
	 * calls are logged under their own signature; the TAL the delegate returns is passed back
	 * unchanged.
	 */
	@Override
	public TAL cancel(String pTalExecutionId) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_3, this, this, pTalExecutionId);
		return (TAL) ProgrammingBF.cancelAdvised(this, pTalExecutionId, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	/**
	 * Untimed join; it and the timed join below share a name but use separate static parts,
	 * ajc$tjp_4 and ajc$tjp_5, whose signature strings differ only by the long parameter.
	 */
	@Override
	public TAL join(String pTalExecutionId) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_4, this, this, pTalExecutionId);
		return (TAL) ProgrammingBF.joinAdvised(this, pTalExecutionId, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	@Override
	public TAL join(String pTalExecutionId, long pWaitMillis) {
		// The wait time is boxed with Conversions.longObject because join point arguments are
		// objects: a call with 5000 puts a Long of 5000 into the join point, while the helper and
		// body still receive the primitive 5000.
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_5, this, this, pTalExecutionId, Conversions.longObject(pWaitMillis));
		return (TAL) ProgrammingBF.joinWithWaitAdvised(this, pTalExecutionId, pWaitMillis, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * release has no result; its helper returns null on success, and this method drops that value.
	 */
	@Override
	public void release(String pTalExecutionId) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_6, this, this, pTalExecutionId);
		ProgrammingBF.releaseAdvised(this, pTalExecutionId, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	/**
	 * The helper's Object is cast to Map<String, Object>; only the Map type is checked at run
	 * time, so the key and value types rest on what the delegate returns, hence the suppressed
	 * unchecked warning.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Map<String, Object> executeASAMJob(Connection pConnection, ECUIdentifier pECUIdentifier, String pJobID,
			Map<String, ?> pInputParameter) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_7, this, this, new Object[]{pConnection, pECUIdentifier, pJobID, pInputParameter});
		return (Map<String, Object>) ProgrammingBF.executeASAMJobAdvised(this, pConnection, pECUIdentifier, pJobID,
				pInputParameter, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * ECU-addressed SWT status request; the periodical-check flag is boxed for the join point, and
	 * the four arguments are recorded in declaration order under ajc$tjp_8.
	 */
	@Override
	public SWTAction requestSWTStatus(Connection pConnection, ECUIdentifier pECU, SWTApplicationID pSWID, boolean pPeriodicalCheck) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_8, this, this, new Object[] {pConnection, pECU, pSWID, Conversions.booleanObject(pPeriodicalCheck)});
		return (SWTAction) ProgrammingBF.requestSWTStatusEcuAdvised(this, pConnection, pECU, pSWID, pPeriodicalCheck, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * SVT-addressed overload with the same argument count as the ECU overload; the two are told
	 * apart only by their static parts, ajc$tjp_9 and ajc$tjp_8, whose type strings differ in the
	 * second parameter.
	 */
	@Override
	public SWTAction requestSWTStatus(Connection pConnection, SVT pSVT, SWTApplicationID pSWID, boolean pPeriodicalCheck) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_9, this, this, new Object[] {pConnection, pSVT, pSWID, Conversions.booleanObject(pPeriodicalCheck)});
		return (SWTAction) ProgrammingBF.requestSWTStatusSvtAdvised(this, pConnection, pSVT, pSWID, pPeriodicalCheck, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Adds pFSCGetEnabled to the SVT overload; both booleans are boxed separately, so the join
	 * point array holds five entries.
	 */
	@Override
	public SWTAction requestSWTStatus(Connection pConnection, SVT pSVT, SWTApplicationID pSWID, boolean pPeriodicalCheck, boolean pFSCGetEnabled) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_10, this, this, new Object[] {pConnection, pSVT, pSWID, Conversions.booleanObject(pPeriodicalCheck), Conversions.booleanObject(pFSCGetEnabled)});
		return (SWTAction) ProgrammingBF.requestSWTStatusSvtFscAdvised(this, pConnection, pSVT, pSWID, pPeriodicalCheck, pFSCGetEnabled, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Takes only the connection and the flag, so the two-argument form of makeJP is used without
	 * an array.
	 */
	@Override
	public SWTAction requestSWTStatus(Connection pConnection, boolean pPeriodicalCheck) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_11, this, this, pConnection, Conversions.booleanObject(pPeriodicalCheck));
		return (SWTAction) ProgrammingBF.requestSWTStatusPeriodicAdvised(this, pConnection, pPeriodicalCheck, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Both SVTs, pSVTIst and pSVTSoll, are forwarded in that order; swapping them here would
	 * change what the delegate receives, and nothing in this class would notice.
	 */
	@Override
	public void msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(Connection pConnection, boolean pComplete, SVT pSVTIst, SVT pSVTSoll) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_12, this, this, new Object[]{pConnection, Conversions.booleanObject(pComplete), pSVTIst, pSVTSoll});
		ProgrammingBF.msm_batchUpdateGenerateAndStoreTSLAndDistributeKeysAdvised(this, pConnection, pComplete, pSVTIst,
				pSVTSoll, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Forwards a StandardSVT rather than a plain SVT; the helper's null result is dropped since
	 * this method is void.
	 */
	@Override
	public void msm_F310_generateAndStoreTSL(Connection pConnection, StandardSVT pSVT) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_13, this, this, pConnection, pSVT);
		ProgrammingBF.msm_F310_generateAndStoreTSLAdvised(this, pConnection, pSVT, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	/**
	 * Void MSM step taking the target StandardSVT; its calls are recorded under ajc$tjp_14, whose
	 * signature string carries the full method name.
	 */
	@Override
	public void msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(Connection pConnection,
			StandardSVT pSVTSoll) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_14, this, this, pConnection, pSVTSoll);
		ProgrammingBF.msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprintAdvised(this, pConnection,
				pSVTSoll, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Returns the delegate's MSMResultF40, cast back from the helper's Object.
	 */
	@Override
	public MSMResultF40 msm_F40_ExchangeAndCheckFingerprints(Connection pConnection, StandardSVT pSVTSoll) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_15, this, this, pConnection, pSVTSoll);
		return (MSMResultF40) ProgrammingBF.msm_F40_ExchangeAndCheckFingerprintsAdvised(this, pConnection, pSVTSoll, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Passes the list of diagnostic addresses as one join point argument, so the join point holds
	 * the list object itself, not its elements.
	 */
	@Override
	public F25SignalKeyVerificationResult msm_F25_checkMsmSystemInitialisation(Connection pConnection,
			List<DiagAddress> pDiagAdrs, StandardSVT pSVTSoll) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_16, this, this, new Object[] {pConnection, pDiagAdrs, pSVTSoll});
		return (F25SignalKeyVerificationResult) ProgrammingBF.msm_F25_checkMsmSystemInitialisationAdvised(this,
				pConnection, pDiagAdrs, pSVTSoll, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Only a connection is needed; the F50SignalKeyDeployResult comes back through the helper as
	 * Object and is cast here.
	 */
	@Override
	public F50SignalKeyDeployResult msm_F50_distributeVehicleKey(Connection pConnection) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_17, this, this, pConnection);
		return (F50SignalKeyDeployResult) ProgrammingBF.msm_F50_distributeVehicleKeyAdvised(this, pConnection, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Declares PSdZRuntimeException in its throws clause, and ajc$tjp_18 is the only static part
	 * that lists an exception type, matching this clause.
	 */
	@Override
	public MSMResultF11 msm_F11_readStatus(Connection pConnection) throws PSdZRuntimeException {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_18, this, this, pConnection);
		return (MSMResultF11) ProgrammingBF.msm_F11_readStatusAdvised(this, pConnection, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Returns the general MSMResult type, unlike the F40, F25, F50 and F11 calls, which return
	 * their own result types.
	 */
	@Override
	public MSMResult msm_F310_checkStoreTSL(Connection pConnection) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_19, this, this, pConnection);
		return (MSMResult) ProgrammingBF.msm_F310_checkStoreTSLAdvised(this, pConnection, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * The parameter map is recorded as one object; which entries the body reads depends on the
	 * chosen service, as traced in callSWTDiagServiceBody.
	 */
	@Override
	public SWTDiagServiceResult callSWTDiagService(Connection pConnection, ECUIdentifier pECUIdentifier, SWTDiagServices pService, Map<SWTDiagServiceParams, ?> pParams) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_20, this, this, new Object[] {pConnection, pECUIdentifier, pService, pParams});
		return (SWTDiagServiceResult) ProgrammingBF.callSWTDiagServiceAdvised(this, pConnection, pECUIdentifier,
				pService, pParams, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Asks the delegate for an estimate returned as a TAL; the parallel flag is boxed for the join
	 * point only.
	 */
	@Override
	public TAL getExecutionTimeEstimate(Connection pConnection, TAL pTAL, boolean pParallel) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_21, this, this, new Object[] {pConnection, pTAL, Conversions.booleanObject(pParallel)});
		return (TAL) ProgrammingBF.getExecutionTimeEstimateAdvised(this, pConnection, pTAL, pParallel, jp,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) jp);
	}

	/**
	 * Id-based like the execution status calls, with no connection; the target directory is passed
	 * through unchanged and recorded as a File argument.
	 */
	@Override
	public void requestBackupdata(String pTALExecutionID, File pTargetDir) {
		final JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_22, this, this, pTALExecutionID, pTargetDir);
		ProgrammingBF.requestBackupdataAdvised(this, pTALExecutionID, pTargetDir, jp, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) jp);
	}

	/**
	 * Ten arguments, six of them primitives boxed with Conversions, go into the join point; the
	 * body builds a TALExecutionConfig from some of them and re-enters the other executeHDDUpdate
	 * overload.
	 */
	@Override
	public String executeHDDUpdate(Connection pConnection, TAL pTAL, FA pFA, VIN pVIN, boolean pDebugMode, boolean pStopOnError, int pTAMaxRepeat, boolean pStep, boolean pUseFlaMode, String pHDDUpdateURL) {
		JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_23, this, this, new Object[] { pConnection, pTAL, pFA, pVIN, Conversions.booleanObject(pDebugMode), Conversions.booleanObject(pStopOnError), Conversions.intObject(pTAMaxRepeat), Conversions.booleanObject(pStep), Conversions.booleanObject(pUseFlaMode), pHDDUpdateURL });
		return (String)ProgrammingBF.executeHDDUpdateFlagsAdvised(this, pConnection, pTAL, pFA, pVIN, pDebugMode, pStopOnError, pTAMaxRepeat, pStep, pUseFlaMode, pHDDUpdateURL, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)jp);
	}

	/**
	 * Config overload of executeHDDUpdate; the flags overload also calls it, so its entry and exit
	 * are logged both for direct calls and for calls arriving through the flags overload.
	 */
	@Override
	public String executeHDDUpdate(Connection pConnection, TAL pTAL, FA pFA, VIN pVIN, TALExecutionConfig pTalExecutionConfig) {
		JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_24, this, this, new Object[] { pConnection, pTAL, pFA, pVIN, pTalExecutionConfig });
		return (String)ProgrammingBF.executeHDDUpdateConfigAdvised(this, pConnection, pTAL, pFA, pVIN,
				pTalExecutionConfig, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)jp);
	}

	/**
	 * Id-based status query for an HDD update; no connection is involved.
	 */
	@Override
	public TAL requestHDDUpdateStatus(String pTALExecutionID) {
		JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_25, this, this, pTALExecutionID);
		return (TAL)ProgrammingBF.requestHDDUpdateStatusAdvised(this, pTALExecutionID, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)jp);
	}

	/**
	 * Unchecked cast of the helper's Object to List<ECUIdentifier>; only the List type is checked
	 * at run time.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ECUIdentifier> checkProgrammingCounter(Connection pConnection, TAL pTAL) {
		JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_26, this, this, pConnection, pTAL);
		return (List<ECUIdentifier>)ProgrammingBF.checkProgrammingCounterAdvised(this, pConnection, pTAL, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)jp);
	}

	/**
	 * The helper returns a boxed Boolean and Conversions.booleanValue unboxes it, so a true from
	 * the delegate travels as a Boolean holding true and comes back as the primitive true.
	 */
	@Override
	public boolean checkProgrammingPower(Connection pConnection, TAL pTAL, boolean pParallel) {
		JoinPoint jp = Factory.makeJP(ProgrammingBF.ajc$tjp_27, this, this, new Object[] { pConnection, pTAL, Conversions.booleanObject(pParallel) });
		return Conversions.booleanValue(ProgrammingBF.checkProgrammingPowerAdvised(this, pConnection, pTAL, pParallel, jp, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)jp));
	}

	/**
	 * Body for the FDL overload: validates the config, unwraps the connection and delegates with
	 * the arguments in their original order.
	 */
	private static final String executeAsyncFdlBody(ProgrammingBF programming, Connection pConnection, final TAL pTAL,
			final SVT pSVTSoll, final FA pFA, final FDL pFDL, final VIN pVIN,
			final TALExecutionConfig pTALExecutionConfig) {
		// A config with coding type NCD_PROVIDED makes NCD_PROVIDED != NCD_PROVIDED false, so the
		// check fails before the connection is touched; a null config throws NullPointerException
		// at getCodingType first.
		Precondition.check(CodingType.NCD_PROVIDED != pTALExecutionConfig.getCodingType(), "CodingType");
		// ProgrammingBCI works on ConnectionInternal, so the public Connection is converted before
		// delegating.
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.executeAsync(connectionInternal, pTAL, pSVTSoll, pFA, pFDL, pVIN,
				pTALExecutionConfig);
	}

	// Logs entry and exit of the call; failures are logged and PSdZ exceptions additionally raise a warn event.
	private static final Object executeAsyncFdlAdvised(ProgrammingBF programming, Connection pConnection, TAL pTAL,
			SVT pSVTSoll, FA pFA, FDL pFDL, VIN pVIN, TALExecutionConfig pTALExecutionConfig, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// result holds the body's value as Object, so one helper shape serves String, TAL, Map and
		// boxed boolean results alike.
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		// Entry is logged outside the try, so if BeforeExecutionLogger itself throws, the body
		// never runs and neither error logging nor a warn event follows.
		beforeLogger.log();
		try {
			result = executeAsyncFdlBody(programming, pConnection, pTAL, pSVTSoll, pFA, pFDL, pVIN,
					pTALExecutionConfig);
			// Exit is logged only after the body returns normally; because this sits inside the
			// try, a throw from AfterExecutionLogger is caught below and logged as a failure of
			// the call.
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			// Catching Throwable means Errors as well as exceptions are logged before being
			// rethrown.
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			// Only PSdZRuntimeException and its subclasses raise a warn event; any other throwable
			// is logged and rethrown without one.
			if (throwable instanceof PSdZRuntimeException) {
				// The event manager is read from the aspect's static field at each failure rather
				// than held by this class.
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// The same throwable object is rethrown, so callers see the original type and stack
			// trace; Java's precise rethrow lets this compile without a throws clause because the
			// body declares no checked exceptions.
			throw throwable;
		}
	}

	/**
	 * Body for the map overload: the map is checked for null first, then the coding type must
	 * equal NCD_PROVIDED; e.g. a non-null map with any other coding type fails the second check,
	 * and the connection is unwrapped only after both pass.
	 */
	private static final String executeAsyncNcdBody(ProgrammingBF programming, Connection pConnection, final TAL pTAL,
			final SVT pSVTSoll, final VIN pVIN, final Map<SGBMID, NCD> pMapSgbmidToNcd,
			final TALExecutionConfig pTALExecutionConfig) {
		Precondition.notNull(pMapSgbmidToNcd, "pMapSgbmidToNcd");
		Precondition.check(pTALExecutionConfig.getCodingType() == CodingType.NCD_PROVIDED, "CodingType");
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.executeAsync(connectionInternal, pTAL, pSVTSoll, pVIN, pMapSgbmidToNcd,
				pTALExecutionConfig);
	}

	/**
	 * Same logging shape as the FDL helper; precondition failures from executeAsyncNcdBody happen
	 * inside the try, so they are logged here and, when they are PSdZRuntimeException, also raise
	 * a warn event.
	 */
	private static final Object executeAsyncNcdAdvised(ProgrammingBF programming, Connection pConnection, TAL pTAL,
			SVT pSVTSoll, VIN pVIN, Map<SGBMID, NCD> pMapSgbmidToNcd, TALExecutionConfig pTALExecutionConfig,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = executeAsyncNcdBody(programming, pConnection, pTAL, pSVTSoll, pVIN, pMapSgbmidToNcd,
					pTALExecutionConfig);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes the id through unchanged and returns the delegate's TAL; no connection is unwrapped.
	 */
	private static final TAL requestExecutionStatusBody(ProgrammingBF programming, final String pTalExecutionId) {
		return programming.mProgrammingInternal.requestExecutionStatus(pTalExecutionId);
	}

	/**
	 * Status helper: the delegate's TAL becomes the Object result, which requestExecutionStatus
	 * casts back.
	 */
	private static final Object requestExecutionStatusAdvised(ProgrammingBF programming, String pTalExecutionId,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestExecutionStatusBody(programming, pTalExecutionId);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes the id to the delegate's cancel and returns the TAL it gives back.
	 */
	private static final TAL cancelBody(ProgrammingBF programming, final String pTalExecutionId) {
		return programming.mProgrammingInternal.cancel(pTalExecutionId);
	}

	/**
	 * Cancel helper; a failure during cancel is logged under ajc$tjp_3's signature before being
	 * rethrown to the caller.
	 */
	private static final Object cancelAdvised(ProgrammingBF programming, String pTalExecutionId, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = cancelBody(programming, pTalExecutionId);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Untimed join on the delegate, passing only the id.
	 */
	private static final TAL joinBody(ProgrammingBF programming, final String pTalExecutionId) {
		return programming.mProgrammingInternal.join(pTalExecutionId);
	}

	/**
	 * Logging wraps the whole join, so the entry and exit log calls bracket however long the
	 * delegate's join call takes.
	 */
	private static final Object joinAdvised(ProgrammingBF programming, String pTalExecutionId, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = joinBody(programming, pTalExecutionId);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes pWaitMillis unchanged; nothing here checks its range, so zero or negative values
	 * reach the delegate as given.
	 */
	private static final TAL joinWithWaitBody(ProgrammingBF programming, final String pTalExecutionId,
			final long pWaitMillis) {
		return programming.mProgrammingInternal.join(pTalExecutionId, pWaitMillis);
	}

	/**
	 * Timed-join helper; pWaitMillis reaches it as a primitive long, while the join point holds
	 * the boxed copy made in join.
	 */
	private static final Object joinWithWaitAdvised(ProgrammingBF programming, String pTalExecutionId,
			long pWaitMillis, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = joinWithWaitBody(programming, pTalExecutionId, pWaitMillis);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Void delegate call; nothing is returned to the helper.
	 */
	private static final void releaseBody(ProgrammingBF programming, final String pTalExecutionId) {
		programming.mProgrammingInternal.release(pTalExecutionId);
	}

	/**
	 * For void bodies the helper sets result to null after the call, so the exit logger runs in
	 * the same flow as for value-returning calls and null is returned.
	 */
	private static final Object releaseAdvised(ProgrammingBF programming, String pTalExecutionId, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			releaseBody(programming, pTalExecutionId);
			result = null;
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and forwards the ECU, job id and input map unchanged; no check on the
	 * job id or map is made here.
	 */
	private static final Map<String, Object> executeASAMJobBody(ProgrammingBF programming, Connection pConnection,
			final ECUIdentifier pECUIdentifier, final String pJobID, final Map<String, ?> pInputParameter) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.executeASAMJob(connectionInternal, pECUIdentifier, pJobID, pInputParameter);
	}

	/**
	 * ASAM job helper; the returned map is passed back as Object and cast by executeASAMJob.
	 */
	private static final Object executeASAMJobAdvised(ProgrammingBF programming, Connection pConnection,
			ECUIdentifier pECUIdentifier, String pJobID, Map<String, ?> pInputParameter, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = executeASAMJobBody(programming, pConnection, pECUIdentifier, pJobID, pInputParameter);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * ECU overload body: unwraps the connection and delegates with the same application id and
	 * flag.
	 */
	private static final SWTAction requestSWTStatusEcuBody(ProgrammingBF programming, Connection pConnection,
			final ECUIdentifier pECU, final SWTApplicationID pSWID, final boolean pPeriodicalCheck) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.requestSWTStatus(connectionInternal, pECU, pSWID, pPeriodicalCheck);
	}

	/**
	 * Helper for the ECU overload; the periodical-check flag arrives here as a primitive.
	 */
	private static final Object requestSWTStatusEcuAdvised(ProgrammingBF programming, Connection pConnection,
			ECUIdentifier pECU, SWTApplicationID pSWID, boolean pPeriodicalCheck, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestSWTStatusEcuBody(programming, pConnection, pECU, pSWID, pPeriodicalCheck);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Mirrors the ECU body but hands the SVT to the delegate's SVT overload.
	 */
	private static final SWTAction requestSWTStatusSvtBody(ProgrammingBF programming, Connection pConnection,
			final SVT pSVT, final SWTApplicationID pSWID, final boolean pPeriodicalCheck) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.requestSWTStatus(connectionInternal, pSVT, pSWID, pPeriodicalCheck);
	}

	/**
	 * Helper for the SVT overload, working with the join point built from ajc$tjp_9.
	 */
	private static final Object requestSWTStatusSvtAdvised(ProgrammingBF programming, Connection pConnection,
			SVT pSVT, SWTApplicationID pSWID, boolean pPeriodicalCheck, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestSWTStatusSvtBody(programming, pConnection, pSVT, pSWID, pPeriodicalCheck);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Adds pFSCGetEnabled to the delegate call, selecting the delegate's five-argument
	 * requestSWTStatus.
	 */
	private static final SWTAction requestSWTStatusSvtFscBody(ProgrammingBF programming, Connection pConnection,
			final SVT pSVT, final SWTApplicationID pSWID, final boolean pPeriodicalCheck,
			final boolean pFSCGetEnabled) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.requestSWTStatus(connectionInternal, pSVT, pSWID, pPeriodicalCheck,
				pFSCGetEnabled);
	}

	/**
	 * Helper for the five-argument SVT overload, with both flags passed as primitives.
	 */
	private static final Object requestSWTStatusSvtFscAdvised(ProgrammingBF programming, Connection pConnection,
			SVT pSVT, SWTApplicationID pSWID, boolean pPeriodicalCheck, boolean pFSCGetEnabled, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestSWTStatusSvtFscBody(programming, pConnection, pSVT, pSWID, pPeriodicalCheck,
					pFSCGetEnabled);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * No ECU, SVT or application id is given to the delegate; only the unwrapped connection and
	 * the flag.
	 */
	private static final SWTAction requestSWTStatusPeriodicBody(ProgrammingBF programming, Connection pConnection,
			final boolean pPeriodicalCheck) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.requestSWTStatus(connectionInternal, pPeriodicalCheck);
	}

	/**
	 * Helper for the two-argument SWT status call.
	 */
	private static final Object requestSWTStatusPeriodicAdvised(ProgrammingBF programming, Connection pConnection,
			boolean pPeriodicalCheck, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestSWTStatusPeriodicBody(programming, pConnection, pPeriodicalCheck);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * The public name uses underscores while the delegate method is
	 * msmBatchUpdateGenerateAndStoreTSLAndDistributeKeys, so renaming one does not rename the
	 * other; pComplete and both SVTs are forwarded in order.
	 */
	private static final void msm_batchUpdateGenerateAndStoreTSLAndDistributeKeysBody(ProgrammingBF programming,
			Connection pConnection, final boolean pComplete, final SVT pSVTIst, final SVT pSVTSoll) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		programming.mProgrammingInternal.msmBatchUpdateGenerateAndStoreTSLAndDistributeKeys(connectionInternal, pComplete,
				pSVTIst, pSVTSoll);
	}

	/**
	 * Void helper; result stays null and the exit logger still runs after a normal return.
	 */
	private static final Object msm_batchUpdateGenerateAndStoreTSLAndDistributeKeysAdvised(ProgrammingBF programming,
			Connection pConnection, boolean pComplete, SVT pSVTIst, SVT pSVTSoll, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			msm_batchUpdateGenerateAndStoreTSLAndDistributeKeysBody(programming, pConnection, pComplete, pSVTIst,
					pSVTSoll);
			result = null;
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Forwards the StandardSVT to msmF310GenerateAndStoreTSL after unwrapping the connection.
	 */
	private static final void msm_F310_generateAndStoreTSLBody(ProgrammingBF programming, Connection pConnection,
			final StandardSVT pSVT) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		programming.mProgrammingInternal.msmF310GenerateAndStoreTSL(connectionInternal, pSVT);
	}

	/**
	 * Void helper for the F310 generate step.
	 */
	private static final Object msm_F310_generateAndStoreTSLAdvised(ProgrammingBF programming, Connection pConnection,
			StandardSVT pSVT, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			msm_F310_generateAndStoreTSLBody(programming, pConnection, pSVT);
			result = null;
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * One delegate call, msmF30DistributeCommunicationKeyAlsoF40InitializeFingerprint, covers both
	 * steps named in the public method.
	 */
	private static final void msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprintBody(
			ProgrammingBF programming, Connection pConnection, final StandardSVT pSVTSoll) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		programming.mProgrammingInternal.msmF30DistributeCommunicationKeyAlsoF40InitializeFingerprint(connectionInternal,
				pSVTSoll);
	}

	/**
	 * Void helper; a failure of the combined call is logged once here, not once per step.
	 */
	private static final Object msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprintAdvised(
			ProgrammingBF programming, Connection pConnection, StandardSVT pSVTSoll, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprintBody(programming, pConnection, pSVTSoll);
			result = null;
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Returns the delegate's MSMResultF40 unchanged.
	 */
	private static final MSMResultF40 msm_F40_ExchangeAndCheckFingerprintsBody(ProgrammingBF programming,
			Connection pConnection, final StandardSVT pSVTSoll) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.msmF40ExchangeAndCheckFingerprints(connectionInternal, pSVTSoll);
	}

	/**
	 * Helper returning the F40 result as Object.
	 */
	private static final Object msm_F40_ExchangeAndCheckFingerprintsAdvised(ProgrammingBF programming,
			Connection pConnection, StandardSVT pSVTSoll, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = msm_F40_ExchangeAndCheckFingerprintsBody(programming, pConnection, pSVTSoll);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * The diag address list is forwarded as given; an empty or null list reaches the delegate
	 * unchanged, since nothing here inspects it.
	 */
	private static final F25SignalKeyVerificationResult msm_F25_checkMsmSystemInitialisationBody(
			ProgrammingBF programming, Connection pConnection, final List<DiagAddress> pDiagAdrs,
			final StandardSVT pSVTSoll) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.msmF25CheckMsmSystemInitialisation(connectionInternal, pDiagAdrs, pSVTSoll);
	}

	/**
	 * Helper for the F25 check.
	 */
	private static final Object msm_F25_checkMsmSystemInitialisationAdvised(ProgrammingBF programming,
			Connection pConnection, List<DiagAddress> pDiagAdrs, StandardSVT pSVTSoll, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = msm_F25_checkMsmSystemInitialisationBody(programming, pConnection, pDiagAdrs, pSVTSoll);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Only the unwrapped connection is passed; the deploy result comes straight from the delegate.
	 */
	private static final F50SignalKeyDeployResult msm_F50_distributeVehicleKeyBody(ProgrammingBF programming,
			Connection pConnection) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.msmF50DistributeVehicleKey(connectionInternal);
	}

	/**
	 * Helper for the F50 step.
	 */
	private static final Object msm_F50_distributeVehicleKeyAdvised(ProgrammingBF programming, Connection pConnection,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = msm_F50_distributeVehicleKeyBody(programming, pConnection);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Reads status through msmF11ReadStatus with only the unwrapped connection.
	 */
	private static final MSMResultF11 msm_F11_readStatusBody(ProgrammingBF programming, Connection pConnection) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.msmF11ReadStatus(connectionInternal);
	}

	/**
	 * Helper for the F11 read; the PSdZRuntimeException named in msm_F11_readStatus's throws
	 * clause is caught here like any other throwable and raises a warn event.
	 */
	private static final Object msm_F11_readStatusAdvised(ProgrammingBF programming, Connection pConnection,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = msm_F11_readStatusBody(programming, pConnection);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Delegates to msmF310CheckStoreTSL and returns its MSMResult.
	 */
	private static final MSMResult msm_F310_checkStoreTSLBody(ProgrammingBF programming, Connection pConnection) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.msmF310CheckStoreTSL(connectionInternal);
	}

	/**
	 * Helper for the F310 check.
	 */
	private static final Object msm_F310_checkStoreTSLAdvised(ProgrammingBF programming, Connection pConnection,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = msm_F310_checkStoreTSLBody(programming, pConnection);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Dispatches one SWT diagnostic service chosen by pService instead of calling
	 * mProgrammingInternal; every branch returns the SwtDiagServicesBCI result directly.
	 */
	private static final SWTDiagServiceResult callSWTDiagServiceBody(ProgrammingBF programming, Connection pConnection,
			final ECUIdentifier pECUIdentifier, final SWTDiagServices pService,
			final Map<SWTDiagServiceParams, ?> pParams) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		// The SwtDiagServicesBCI is looked up from the Registry on each call, keyed by its class
		// and the connection's session data.
		final SwtDiagServicesBCI swtDiagServices = Registry.getInstance().get(SwtDiagServicesBCI.class,
				connectionInternal.getConnectionSessionData());
		// Application id and certificate type are read for every service, including ones that do
		// not use them, so pParams must be non-null and absent keys give null. A value of the
		// wrong type fails here with ClassCastException before any service runs.
		final SWTApplicationID applicationId = (SWTApplicationID) pParams.get(SWTDiagServiceParams.ParamSWID);
		final String certificateType = (String) pParams.get(SWTDiagServiceParams.ParamCertificateType);
		// A null pService throws NullPointerException at the switch, which the helper then logs
		// and rethrows.
		switch (pService) {
		case ServiceGetSID:
			return swtDiagServices.requestSID(pECUIdentifier, applicationId);
		case ServiceGetCert:
			return swtDiagServices.requestCertificate(pECUIdentifier, applicationId, certificateType);
		case ServiceGetFSC:
			return swtDiagServices.requestFsc(pECUIdentifier, applicationId);
		// Key factor, status and VIN read take only the ECU.
		case ServiceGetKeyFactor:
			return swtDiagServices.requestKeyFactor(pECUIdentifier);
		case ServiceGetStatus:
			return swtDiagServices.requestStatus(pECUIdentifier);
		// The functional software id request takes no ECU at all.
		case ServiceGetSoftwareIDFunctional:
			return swtDiagServices.requestSoftwareId();
		case ServiceReadDataByIdentifierVIN:
			return swtDiagServices.requestVin(pECUIdentifier);
		case ServiceCheckCert:
			return swtDiagServices.checkCertificate(pECUIdentifier, applicationId, certificateType);
		case ServiceCheckFSC:
			return swtDiagServices.checkFsc(pECUIdentifier, applicationId);
		case ServiceDisableFSC:
			return swtDiagServices.disableFsc(pECUIdentifier, applicationId);
		case ServicePeriodicalCheck:
			return swtDiagServices.periodicalCheck(pECUIdentifier, applicationId);
		// Byte-array parameters are read only in their own branches, so ServiceStoreCert needs
		// ParamCertificate while other services ignore it; a missing entry passes null on to the
		// service.
		case ServiceStoreCert: {
			final byte[] certificate = (byte[]) pParams.get(SWTDiagServiceParams.ParamCertificate);
			return swtDiagServices.storeCertificate(pECUIdentifier, applicationId, certificate, certificateType);
		}
		case ServiceStoreFSC: {
			final byte[] fsc = (byte[]) pParams.get(SWTDiagServiceParams.ParamFSC);
			return swtDiagServices.storeFsc(pECUIdentifier, applicationId, fsc);
		}
		case ServiceWriteDataByIdentifierVIN: {
			final byte[] vin = (byte[]) pParams.get(SWTDiagServiceParams.ParamVIN);
			return swtDiagServices.writeVin(pECUIdentifier, vin);
		}
		// Any SWTDiagServices constant not listed above ends here with a PSdZStateException
		// carrying UNSUPPORTED_SWT_SERVICE__ and the service.
		default:
			throw new PSdZStateException(PSdZErrorCodes.UNSUPPORTED_SWT_SERVICE__, new Object[] {pService});
		}
	}

	/**
	 * Helper for the SWT diagnostic dispatch; the unsupported-service exception from the body's
	 * default branch passes through this catch and is logged like any other failure.
	 */
	private static final Object callSWTDiagServiceAdvised(ProgrammingBF programming, Connection pConnection,
			ECUIdentifier pECUIdentifier, SWTDiagServices pService, Map<SWTDiagServiceParams, ?> pParams,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = callSWTDiagServiceBody(programming, pConnection, pECUIdentifier, pService, pParams);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and returns the delegate's TAL for the estimate, with pParallel
	 * passed on.
	 */
	private static final TAL getExecutionTimeEstimateBody(ProgrammingBF programming, Connection pConnection,
			final TAL pTAL, final boolean pParallel) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.getExecutionTimeEstimate(connectionInternal, pTAL, pParallel);
	}

	/**
	 * Helper for the estimate.
	 */
	private static final Object getExecutionTimeEstimateAdvised(ProgrammingBF programming, Connection pConnection,
			TAL pTAL, boolean pParallel, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = getExecutionTimeEstimateBody(programming, pConnection, pTAL, pParallel);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Id-based: no connection is unwrapped; the id and target directory go to the delegate
	 * unchanged.
	 */
	private static final void requestBackupdataBody(ProgrammingBF programming, final String pTALExecutionID,
			final File pTargetDir) {
		programming.mProgrammingInternal.requestBackupdata(pTALExecutionID, pTargetDir);
	}

	/**
	 * Void helper for the backup request.
	 */
	private static final Object requestBackupdataAdvised(ProgrammingBF programming, String pTALExecutionID,
			File pTargetDir, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			requestBackupdataBody(programming, pTALExecutionID, pTargetDir);
			result = null;
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Builds a fresh TALExecutionConfig instead of taking one, then hands it to the public config
	 * overload on the same object.
	 */
	private static final String executeHDDUpdateFlagsBody(ProgrammingBF programming, Connection pConnection,
			final TAL pTAL, final FA pFA, final VIN pVIN, final boolean pDebugMode, final boolean pStopOnError,
			final int pTAMaxRepeat, final boolean pStep, final boolean pUseFlaMode, final String pHDDUpdateURL) {
		final TALExecutionConfig config = new TALExecutionConfig();
		// For example, pTAMaxRepeat 3, pUseFlaMode true and a URL string give a config with
		// TAMaxRepeat 3, FLA mode on, programming counter off and that URL; settings not set here
		// keep the values from TALExecutionConfig's constructor.
		config.setTAMaxRepeat(pTAMaxRepeat);
		config.setUseFlaMode(pUseFlaMode);
		// Programming counter use is switched off on this path whatever the caller passes.
		config.setUseProgrammingCounter(false);
		config.setHddUpdateURL(pHDDUpdateURL);
		// Calling the public overload, not its body, sends the call through
		// executeHDDUpdateConfigAdvised too: entry and exit are logged twice, and a failure is
		// logged in both helpers, each calling createWarnEventForExceptionUnlogged for a
		// PSdZRuntimeException.
		return programming.executeHDDUpdate(pConnection, pTAL, pFA, pVIN, config);
	}

	/**
	 * Outer helper of the nested pair; it receives the inner helper's rethrown throwable and
	 * handles it again before rethrowing.
	 */
	private static final Object executeHDDUpdateFlagsAdvised(ProgrammingBF programming, Connection pConnection,
			TAL pTAL, FA pFA, VIN pVIN, boolean pDebugMode, boolean pStopOnError, int pTAMaxRepeat, boolean pStep,
			boolean pUseFlaMode, String pHDDUpdateURL, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = executeHDDUpdateFlagsBody(programming, pConnection, pTAL, pFA, pVIN, pDebugMode, pStopOnError,
					pTAMaxRepeat, pStep, pUseFlaMode, pHDDUpdateURL);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unlike the executeAsync bodies, no coding-type check is made; the config goes to the
	 * delegate as given.
	 */
	private static final String executeHDDUpdateConfigBody(ProgrammingBF programming, Connection pConnection,
			final TAL pTAL, final FA pFA, final VIN pVIN, final TALExecutionConfig pTalExecutionConfig) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.executeHDDUpdate(connectionInternal, pTAL, pFA, pVIN, pTalExecutionConfig);
	}

	/**
	 * Inner helper when reached through the flags overload, outer helper when executeHDDUpdate is
	 * called with a config directly.
	 */
	private static final Object executeHDDUpdateConfigAdvised(ProgrammingBF programming, Connection pConnection,
			TAL pTAL, FA pFA, VIN pVIN, TALExecutionConfig pTalExecutionConfig, JoinPoint joinPoint,
			APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = executeHDDUpdateConfigBody(programming, pConnection, pTAL, pFA, pVIN, pTalExecutionConfig);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Id-only HDD update status lookup, returning the delegate's TAL.
	 */
	private static final TAL requestHDDUpdateStatusBody(ProgrammingBF programming, final String pTALExecutionID) {
		return programming.mProgrammingInternal.requestHDDUpdateStatus(pTALExecutionID);
	}

	/**
	 * Helper for the HDD status lookup.
	 */
	private static final Object requestHDDUpdateStatusAdvised(ProgrammingBF programming, String pTALExecutionID,
			JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = requestHDDUpdateStatusBody(programming, pTALExecutionID);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and returns the delegate's list unchanged.
	 */
	private static final List<ECUIdentifier> checkProgrammingCounterBody(ProgrammingBF programming,
			Connection pConnection, final TAL pTAL) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.checkProgrammingCounter(connectionInternal, pTAL);
	}

	/**
	 * Helper for the counter check; the List is carried as Object.
	 */
	private static final Object checkProgrammingCounterAdvised(ProgrammingBF programming, Connection pConnection,
			TAL pTAL, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			result = checkProgrammingCounterBody(programming, pConnection, pTAL);
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Returns the delegate's primitive boolean.
	 */
	private static final boolean checkProgrammingPowerBody(ProgrammingBF programming, Connection pConnection,
			final TAL pTAL, final boolean pParallel) {
		final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
		return programming.mProgrammingInternal.checkProgrammingPower(connectionInternal, pTAL, pParallel);
	}

	/**
	 * Helper for the power check.
	 */
	private static final Object checkProgrammingPowerAdvised(ProgrammingBF programming, Connection pConnection,
			TAL pTAL, boolean pParallel, JoinPoint joinPoint, APILoggingAspect aspect,
			ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
		beforeLogger.log();
		try {
			// The body's boolean is boxed with Conversions.booleanObject because the helper
			// returns Object; checkProgrammingPower unboxes it again.
			result = Conversions.booleanObject(checkProgrammingPowerBody(programming, pConnection, pTAL, pParallel));
			AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
			afterLogger.log();
			return result;
		} catch (Throwable throwable) {
			ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
			exceptionLogger.log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Fills every static part field before first use; it is called only from the static
	 * initializer.
	 */
	private static void ajc$preClinit() {
		// One Factory, built from the file name and the class, produces every static part below.
		Factory factory =
				new Factory("ProgrammingBF.java", ProgrammingBF.class);
		// Signature strings are plain text: parameter types and names are colon-separated in
		// declaration order, so renaming a parameter or changing a type in a public method does
		// not update them here.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeAsync", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.FDL:com.torvatec.psdz.api.data.VIN:com.torvatec.psdz.api.data.tal.TALExecutionConfig",
				"pConnection:pTAL:pSVTSoll:pFA:pFDL:pVIN:pTALExecutionConfig", "", "java.lang.String"), 54);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeAsync", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.VIN:java.util.Map:com.torvatec.psdz.api.data.tal.TALExecutionConfig",
				"pConnection:pTAL:pSVTSoll:pVIN:pMapSgbmidToNcd:pTALExecutionConfig", "", "java.lang.String"), 64);
		// Assignments follow the string order of the field names (0, 1, 10 to 19, 2, 20 to 27, 3
		// to 9), not the order of the public methods; each is independent, so the order has no
		// effect.
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestSWTStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.swt.SWTApplicationID:boolean:boolean",
				"pConnection:pSVT:pSWID:pPeriodicalCheck:pFSCGetEnabled", "", "com.torvatec.psdz.api.data.swt.SWTAction"), 125);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestSWTStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:boolean", "pConnection:pPeriodicalCheck", "", "com.torvatec.psdz.api.data.swt.SWTAction"), 134);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:boolean:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.SVT",
				"pConnection:pComplete:pSVTIst:pSVTSoll", "", "void"), 141);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F310_generateAndStoreTSL", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT", "pConnection:pSVT", "", "void"), 150);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT", "pConnection:pSVTSoll", "", "void"), 157);
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F40_ExchangeAndCheckFingerprints", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT", "pConnection:pSVTSoll", "", "com.torvatec.psdz.api.data.msm.MSMResultF40"), 166);
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F25_checkMsmSystemInitialisation", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:java.util.List:com.torvatec.psdz.api.data.StandardSVT", "pConnection:pDiagAdrs:pSVTSoll", "",
				"com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult"), 173);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F50_distributeVehicleKey", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult"), 181);
		// Only static part with a non-empty exception string, naming PSdZRuntimeException to match
		// msm_F11_readStatus.
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F11_readStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection", "pConnection", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException",
				"com.torvatec.psdz.api.data.msm.MSMResultF11"), 188);
		ajc$tjp_19 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "msm_F310_checkStoreTSL", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.MSMResult"), 195);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestExecutionStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String", "pTalExecutionId", "", "com.torvatec.psdz.api.data.tal.TAL"), 76);
		// The Map parameter is recorded by its erased type, java.util.Map, as are the List
		// parameter and the Map and List return types elsewhere.
		ajc$tjp_20 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "callSWTDiagService", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:com.torvatec.psdz.api.data.swt.SWTDiagServices:java.util.Map",
				"pConnection:pECUIdentifier:pService:pParams", "", "com.torvatec.psdz.api.data.swt.SWTDiagServiceResult"), 202);
		ajc$tjp_21 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getExecutionTimeEstimate", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:boolean",
				"pConnection:pTAL:pParallel", "", "com.torvatec.psdz.api.data.tal.TAL"), 253);
		ajc$tjp_22 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestBackupdata", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String:java.io.File", "pTALExecutionID:pTargetDir", "", "void"), 260);
		ajc$tjp_23 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeHDDUpdate", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.VIN:boolean:boolean:int:boolean:boolean:java.lang.String",
				"pConnection:pTAL:pFA:pVIN:pDebugMode:pStopOnError:pTAMaxRepeat:pStep:pUseFlaMode:pHDDUpdateURL", "", "java.lang.String"), 265);
		ajc$tjp_24 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeHDDUpdate", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.VIN:com.torvatec.psdz.api.data.tal.TALExecutionConfig",
				"pConnection:pTAL:pFA:pVIN:pTalExecutionConfig", "", "java.lang.String"), 279);
		ajc$tjp_25 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestHDDUpdateStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String", "pTALExecutionID", "", "com.torvatec.psdz.api.data.tal.TAL"), 287);
		ajc$tjp_26 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "checkProgrammingCounter", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL", "pConnection:pTAL", "", "java.util.List"),
				292);
		// The return type is recorded as the primitive boolean even though the helper passes a
		// boxed Boolean.
		ajc$tjp_27 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "checkProgrammingPower", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:boolean", "pConnection:pTAL:pParallel",
				"", "boolean"), 299);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "cancel", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String", "pTalExecutionId", "", "com.torvatec.psdz.api.data.tal.TAL"), 81);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "join", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String", "pTalExecutionId", "", "com.torvatec.psdz.api.data.tal.TAL"), 86);
		// Adds long to the type list and pWaitMillis to the names, which is all that separates
		// this signature from ajc$tjp_4.
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "join", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String:long", "pTalExecutionId:pWaitMillis", "", "com.torvatec.psdz.api.data.tal.TAL"), 91);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "release", "com.torvatec.psdz.facade.ProgrammingBF",
				"java.lang.String", "pTalExecutionId", "", "void"), 96);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeASAMJob", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:java.lang.String:java.util.Map",
				"pConnection:pECUIdentifier:pJobID:pInputParameter", "", "java.util.Map"), 101);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestSWTStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:com.torvatec.psdz.api.data.swt.SWTApplicationID:boolean",
				"pConnection:pECU:pSWID:pPeriodicalCheck", "", "com.torvatec.psdz.api.data.swt.SWTAction"), 109);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestSWTStatus", "com.torvatec.psdz.facade.ProgrammingBF",
				"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.swt.SWTApplicationID:boolean",
				"pConnection:pSVT:pSWID:pPeriodicalCheck", "", "com.torvatec.psdz.api.data.swt.SWTAction"), 117);
	}
}
