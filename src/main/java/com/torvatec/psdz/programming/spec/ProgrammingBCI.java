/*
 * Declares the programming service operations: running TALs asynchronously and following them
 * through String ids, ASAM jobs, SWT status queries, MSM steps, time estimates, backup data, HDD
 * updates, and counter and power checks. The registry annotation binds it as a singleton with
 * ProgrammingBF as its implementor. Nullability annotations on each parameter state which inputs
 * callers may leave out.
 */
package com.torvatec.psdz.programming.spec;

import com.torvatec.psdz.api.FDL;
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
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programming.facade.ProgrammingBF;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The registry creates one ProgrammingBF instance for this type, so every caller shares that
 * single implementor.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = ProgrammingBF.class)
public interface ProgrammingBCI {
    /**
     * Connection, TAL and execution config are required, while SVT, FA, FDL and VIN may be null. A
     * String comes back instead of a TAL, and the TAL-returning methods below that take a String
     * id are the way to follow up.
     */
    String executeAsync(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL, @Nullable final SVT pSVT, @Nullable final FA pFA, @Nullable final FDL pFDL, @Nullable final VIN pVIN, @Nonnull final TALExecutionConfig pTALExecConfig);
    
    /**
     * This variant takes a required map from SGBMID to NCD in place of FA and FDL; SVT and VIN
     * stay optional.
     */
    String executeAsync(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL, @Nullable final SVT pSVT, @Nullable final VIN pVIN, @Nonnull final Map<SGBMID, NCD> pNCD, @Nonnull final TALExecutionConfig pTALExecConfig);
    
    /**
     * Takes the String id and returns a TAL, without the timeout parameter that join offers.
     */
    TAL requestExecutionStatus(@Nonnull final String pTALExecId);
    
    TAL cancel(@Nonnull final String pTALExecId);
    
    /**
     * The timeout-free overload takes only the id; the overload below adds a long timeout whose
     * unit this interface does not state.
     */
    TAL join(@Nonnull final String id);
    
    TAL join(@Nonnull final String id, final long timeout);
    
    /**
     * Returns nothing, unlike the other id-taking methods, which each return a TAL.
     */
    void release(@Nonnull final String pTALExecId);
    
    /**
     * Parameter values are typed with a wildcard and the result values as Object, so callers must
     * cast entries of the returned map themselves.
     */
    Map<String, Object> executeASAMJob(@Nonnull final ConnectionInternal pConnection, @Nonnull final ECUIdentifier pECUIdentifier, @Nonnull final String pASAMJob, @Nonnull final Map<String, ?> pParameters);
    
    /**
     * The four requestSWTStatus overloads pick the target differently: by ECU identifier, by SVT,
     * by SVT plus a P2 schedule flag, or by connection alone. The application id is nullable
     * wherever it appears.
     */
    SWTAction requestSWTStatus(@Nonnull final ConnectionInternal pConnection, @Nonnull final ECUIdentifier pECUIdentifier, @Nullable final SWTApplicationID pSWTApplicationId, final boolean pRequestPIA);
    
    SWTAction requestSWTStatus(@Nonnull final ConnectionInternal pConnection, @Nonnull final SVT pSVT, @Nullable final SWTApplicationID pSWTApplicationId, final boolean pRequestPIA);
    
    SWTAction requestSWTStatus(@Nonnull final ConnectionInternal pConnection, @Nonnull final SVT pSVT, @Nullable final SWTApplicationID pSWTApplicationId, final boolean pRequestPIA, final boolean pF3NCheckP2Schedule);
    
    SWTAction requestSWTStatus(@Nonnull final ConnectionInternal pConnection, final boolean pRequestPIA);
    
    /**
     * This is the only MSM method whose connection parameter is marked nullable; both the current
     * and target SVT are required.
     */
    void msmBatchUpdateGenerateAndStoreTSLAndDistributeKeys(@Nullable final ConnectionInternal pConnection, final boolean pRequestPIA, @Nonnull final SVT pCurrentSVT, @Nonnull final SVT pTargetSVT);
    
    void msmF310GenerateAndStoreTSL(@Nonnull final ConnectionInternal pConnection, @Nonnull final StandardSVT pCurrentSVT);
    
    void msmF30DistributeCommunicationKeyAlsoF40InitializeFingerprint(@Nonnull final ConnectionInternal pConnection, @Nonnull final StandardSVT pStandardSVT);
    
    MSMResultF40 msmF40ExchangeAndCheckFingerprints(@Nonnull final ConnectionInternal pConnection, @Nonnull final StandardSVT pStandardSVT);
    
    /**
     * The list of ECUs to skip carries no nullability annotation, unlike every other parameter
     * here.
     */
    F25SignalKeyVerificationResult msmF25CheckMsmSystemInitialisation(@Nonnull final ConnectionInternal pConnection, final List<DiagAddress> pSkipTSLCheckECUs, @Nonnull final StandardSVT pSVT);
    
    F50SignalKeyDeployResult msmF50DistributeVehicleKey(@Nonnull final ConnectionInternal pConnection);
    
    /**
     * PSdZRuntimeException is declared for documentation only; being unchecked, callers are not
     * forced to catch it.
     */
    MSMResultF11 msmF11ReadStatus(@Nonnull final ConnectionInternal pConnection) throws PSdZRuntimeException;
    
    MSMResult msmF310CheckStoreTSL(@Nonnull final ConnectionInternal pConnection);
    
    /**
     * The boolean decides whether download size is included in the estimate; the result comes back
     * as a TAL.
     */
    TAL getExecutionTimeEstimate(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL, final boolean pIncludeDownloadSize);
    
    void requestBackupdata(@Nonnull final String pProgrammingJobId, @Nonnull final File pTargetPath);
    
    /**
     * Paired with requestHDDUpdateStatus below, which takes the returned String and yields a TAL.
     */
    String executeHDDUpdate(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL, @Nullable final FA pFA, @Nullable final VIN pVIN, @Nonnull final TALExecutionConfig pTALExecConfig);
    
    TAL requestHDDUpdateStatus(@Nonnull final String pTALExecId);
    
    List<ECUIdentifier> checkProgrammingCounter(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL);
    
    boolean checkProgrammingPower(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL, final boolean pExactFlash);
    
    /**
     * Shortest executeAsync overload, taking only connection and TAL; it omits SVT, FA, VIN and
     * execution config.
     */
    String executeAsync(@Nonnull final ConnectionInternal pConnection, @Nonnull final TAL pTAL) throws PSdZRuntimeException;
}
