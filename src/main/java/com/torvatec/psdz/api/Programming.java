/*
 * Declares the singleton service that runs TALs and sends direct requests to ECUs. An executeAsync
 * overload returns a string; the same kind of string is then passed as pExecutionIdentifier to
 * requestExecutionStatus, cancel, join, release and requestBackupdata. The other groups cover ASAM
 * jobs, SWT status reads and SWT diagnostic services, the numbered msm steps, HDD updates and
 * pre-checks on a target TAL. Callers obtain the instance with
 * ServiceLocator.locate(Programming.class).
 */
package com.torvatec.psdz.api;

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
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Singleton scope means all callers share one instance, and with it any execution identifiers it
 * has issued.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.ProgrammingBF")
public interface Programming
    extends
    Service
{
    /**
     * Returns an execution identifier string; SVT, FA, FDL and VIN may be null, while the
     * connection, TAL and execution config may not.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.ESYS
    })
    String executeAsync(
        @Nonnull final Connection pConnection,
        @Nonnull final TAL pTal,
        @Nullable final SVT pSvt,
        @Nullable final FA pFa,
        @Nullable final FDL pFDLContent,
        @Nullable final VIN pVIN,
        @Nonnull TALExecutionConfig pTALExecutionCfg);

    /**
     * Overload that supplies NCDs keyed by SGBMID instead of an FA and FDL.
     */
    @PsdzCaller(PsdzCallerConstants.RSU)
    String executeAsync(
        @Nonnull final Connection pConnection,
        @Nonnull final TAL pTal,
        @Nullable final SVT pSvt,
        @Nullable final VIN pVIN,
        @Nonnull final Map<SGBMID, NCD> pNcds,
        @Nonnull TALExecutionConfig pTALExecutionCfg);

    /**
     * Looks up an execution by the identifier that executeAsync returned and reports it as a TAL.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    TAL requestExecutionStatus(
        @Nonnull final String pExecutionIdentifier);

    /**
     * Takes the same identifier and returns a TAL.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    TAL cancel(
        @Nonnull final String pExecutionIdentifier);

    /**
     * Single-argument join; the overload below adds a wait time in milliseconds.
     */
    @PsdzCaller({
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.RSU
    })
    TAL join(
        @Nonnull final String pExecutionIdentifier);

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    TAL join(
        @Nonnull final String pExecutionIdentifier,
        final long pWaitTimeMsec);

    /**
     * Returns nothing; after release, the returned TALs from the calls above are the only record
     * the caller holds.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    void release(
        @Nonnull final String pExecutionIdentifier);

    // -------------------- ASAM/Direct ----------------------------

    @PsdzCaller({
        // Arguments are passed as a map of named values and the result comes back as a
        // string-keyed map of objects.
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    Map<String, Object> executeASAMJob(
        @Nonnull final Connection pConnection,
        @Nonnull final ECUIdentifier pECUIdentifier,
        @Nonnull final String pName,
        @Nonnull final Map<String, ? extends Object> pEdicArguments);

    /**
     * Addresses one ECU by identifier; a null application id leaves the selection open.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SWTAction requestSWTStatus(
        @Nonnull final Connection pConnection,
        @Nonnull final ECUIdentifier pECUIdentifier,
        @Nullable final SWTApplicationID pSWTApplicationIdToBeRead,
        final boolean pIsDetailed);

    /**
     * Same parameters as the overload above, but takes an SVT instead of an ECU identifier.
     */
    SWTAction requestSWTStatus(
        @Nonnull final Connection pConnection,
        @Nonnull final SVT pSVTIst,
        @Nullable final SWTApplicationID pSWTApplicationIdToBeRead,
        final boolean pIsDetailed);

    /**
     * Overload with a simulation flag and an ignore flag in place of the detail flag.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    SWTAction requestSWTStatus(
        @Nonnull final Connection pConnection,
        @Nonnull final SVT pSVTIst,
        @Nullable final SWTApplicationID pSWTApplicationIdToBeRead,
        final boolean pIsSimulation,
        final boolean pIgnoreETrain);

    /**
     * Minimal overload: only a connection and the detail flag.
     */
    @PsdzCaller({
        PsdzCallerConstants.ESYS,
        PsdzCallerConstants.RSU
    })
    SWTAction requestSWTStatus(
        @Nonnull final Connection pConnection,
        final boolean pIsDetailed);

    // -------------------- MSM ----------------------------

    @PsdzCaller({
        // Connection may be null; one flag switches the generating and storing step, and the SVT
        // must be supplied both before and after flashing.
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    void msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(
        @Nullable final Connection pConnectionEsys,
        final boolean pEnabledTSLGenerationAndStoring,
        @Nonnull final SVT pSvtIstBeforeFlash,
        @Nonnull final SVT pSVTIstAfterFlash);

    /**
     * Each of the following msm methods takes a StandardSVT or only a connection, and they return
     * either nothing or a result type specific to that step.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void msm_F310_generateAndStoreTSL(
        @Nonnull final Connection pConnection,
        @Nonnull final StandardSVT pSvtIstAfterFlash);

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(
        @Nonnull final Connection pConnection,
        @Nonnull final StandardSVT pSvtIstAfterFlash);

    /**
     * Returns an MSMResultF40 for the step.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    MSMResultF40 msm_F40_ExchangeAndCheckFingerprints(
        @Nonnull final Connection pConnection,
        @Nonnull final StandardSVT pSvtIstAfterFlash);

    /**
     * The address list carries no nullness annotation, unlike the connection and StandardSVT.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    F25SignalKeyVerificationResult msm_F25_checkMsmSystemInitialisation(
        @Nonnull final Connection pConnection,
        final List<DiagAddress> pMsmCommunicatingDiagAddresses,
        @Nonnull final StandardSVT pSvtIstAfterFlash);

    /**
     * Needs only a connection and returns a deploy result object.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    F50SignalKeyDeployResult msm_F50_distributeVehicleKey(
        @Nonnull final Connection pConnection);

    /**
     * Declares PSdZRuntimeException in its throws clause.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    MSMResultF11 msm_F11_readStatus(
        @Nonnull final Connection pConnection)
        throws
        PSdZRuntimeException;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    MSMResult msm_F310_checkStoreTSL(
        @Nonnull final Connection pConnection);

    /**
     * Connection may be null; the service is chosen by enum and its parameters are passed in a map
     * keyed by SWTDiagServiceParams.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SWTDiagServiceResult callSWTDiagService(
        @Nullable final Connection pConnection,
        @Nonnull final ECUIdentifier pECUIdentifier,
        @Nonnull final SWTDiagServices pServiceName,
        @Nonnull final Map<SWTDiagServiceParams, ? extends Object> pParams);

    /**
     * Returns a TAL rather than a number; the flag decides whether TAL optimization is enabled for
     * the estimate.
     */
    TAL getExecutionTimeEstimate(
        @Nonnull final Connection pConnection,
        @Nonnull final TAL pTal,
        final boolean pEnableTALOptimization);

    /**
     * Uses an execution identifier and a target zip file, and returns nothing.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    void requestBackupdata(
        @Nonnull final String pExecutionIdentifier,
        @Nonnull final File pZipFileToSave);

    /**
     * Deprecated form that passes each option as a separate argument; the overload below carries
     * them in a TALExecutionConfig.
     */
    @Deprecated
    String executeHDDUpdate(
        @Nonnull final Connection pConnectionEsys,
        @Nonnull final TAL pTal,
        @Nullable final FA pFa,
        @Nullable final VIN pVIN,
        final boolean pUpdateByBackupFirstStrategy,
        final boolean pEnableFallbackStrategies,
        final int pMaxNumberUpdateRetries,
        final boolean pAllowUpdateByBackupSecondStrategy,
        final boolean pAllowFeatureWriteByProtocol,
        @Nonnull final String pBtldVersion);

    /**
     * Returns a string identifier; requestHDDUpdateStatus takes the same kind of string as
     * pExecutionId.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    String executeHDDUpdate(
        @Nonnull final Connection pConnectionEsys,
        @Nonnull final TAL pTal,
        @Nullable final FA pFa,
        @Nullable final VIN pVIN,
        @Nonnull TALExecutionConfig pTALExecutionCfg);

    /**
     * Reports the state of an HDD update as a TAL, looked up by the identifier from
     * executeHDDUpdate.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    TAL requestHDDUpdateStatus(
        @Nonnull final String pExecutionId);

    /**
     * Checks a target TAL over a connection and returns the ECU identifiers it reports.
     */
    List<ECUIdentifier> checkProgrammingCounter(
        @Nonnull final Connection pConnection,
        @Nonnull final TAL pTargetTAL);

    /**
     * Returns a single boolean for the target TAL; the flag decides whether the battery monitor is
     * ignored.
     */
    boolean checkProgrammingPower(
        @Nonnull final Connection pConnection,
        @Nonnull final TAL pTargetTAL,
        final boolean pIgnoreBatteryMonitor);

}
