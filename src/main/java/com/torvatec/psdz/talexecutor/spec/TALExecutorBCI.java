package com.torvatec.psdz.talexecutor.spec;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.talexecutor.TALExecutor;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * <p>
 * This interface offers all features of the TAL Execution on the ECUs.
 * </p>
 *
 *
 * @see TAL
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = TALExecutor.class)
public interface TALExecutorBCI {

    /**
     * <p>
     * Returns the Result of the TAL execution query with the given ID
     * </p>
     * <p>
     * If the execution has finished the TAL contains the result
     * </p>
     *
     * @return the currently known state of the executed TAL
     * @throws IllegalArgumentException When the pIDReference does not reference a
     *                                  currently running TAL
     */
    TAL requestTALExecutionStatus(String pIDReference);

    /**
     * Cancels the current run of the TAL with the given reference ID
     * 
     * @param pIDReference
     *            transaction reference ID of the tal we want to cancel
     * @return {@link TAL}
     * @throws IllegalArgumentException
     *             When the pIDReference does not reference a currently running TAL
     *
     */
    TAL cancelTAL(String pIDReference);

    /**
     * <p>
     * waits for an TA Execution to be finished and returns the TAL with the Result
     * and all other bridged TALs
     * </p>
     *
     * @return Fully executed TAL. Execution either returned an error or everything
     *         went fine
     * @throws IllegalArgumentException When the pIDReference does not reference a
     *                                  currently running TAL
     *
     */
    TAL joinTAL(String pIDReference);

    /**
     * <p>
     * waits for an TA Execution to be finished or the timeout is reached and
     * returns the TAL with the Result and all other bridged TALs
     * </p>
     *
     * @param pIDReference  transaction reference ID
     * @param pTimeoutMilis the number of milliseconds to wait
     * @return current state of the TAL
     */
    TAL joinTAL(String pIDReference, long pTimeoutMilis);

    /**
     * Releases the TAL Execution from execution pool after JoinTAL
     * 
     * @param pIDReference
     *            transaction reference ID
     * @throws IllegalArgumentException
     *             When the pIDReference does not reference a currently running TAL
     *
     */
    void releaseTAL(String pIDReference) throws IllegalArgumentException;

    /**
     * Requests the estimated execution time from the TALExecutor
     * 
     * @param pConnectionSession {@link ConnectionSessionData} of the autentification
     * @param pTAL               {@link TAL} with TA's List
     * @param pCategorySort      Markable to differ TA's
     * @return {@link TAL} with results of each TA and update information
     */
    TAL getExecutionTimeEstimate(ConnectionSessionData pConnectionSession, TAL pTAL,
            boolean pCategorySort);

    /**
     * Requests the backup data for the given connection session
     * 
     * @param pConnectionSession connection
     * @param pBackupDataFile    file for the backup data
     */
    void requestBackupdata(@SuppressWarnings("unused") String pConnectionSession,
            @SuppressWarnings("unused") File pBackupDataFile);

    /**
     * Executes the TAL Asynchron without coding and without SVT update
     * 
     * @param pConnectionSession
     *            connection
     * @param pTAL
     *            tal to be executed
     * @param pVIN
     *            the {@link VIN VIN} of the vehicle
     * @param pTALExecutionConfig
     *            the {@link TALExecutionConfig}
     * @return TAL Result string
     */
    String executeTALAsyncWithoutCodingAndWithoutSvtUpdate(@Nonnull ConnectionSessionData pConnectionSession,
            @Nonnull TAL pTAL, @Nonnull VIN pVIN, @Nonnull TALExecutionConfig pTALExecutionConfig);

    /**
     * Executes the TAL Asynchron
     * 
     * @param pConnectionSession
     *            connection
     * @param pTAL
     *            TAL
     * @param pSvtXml
     *            Current SVT Structure
     * @param pFa
     *            Current FA
     * @param pFdl
     *            Current FDL
     * @param pNcdMap
     *            Current NCD
     * @param pVin
     *            Current Vehicle VIN
     * @param pExecutionConfig
     *            Current {@link TALExecutionConfig}
     * @return TAL Result string
     */
    String executeTALAsync(ConnectionSessionData pConnectionSession, TAL pTAL, SVT pSvtXml,
            FA pFa, FDL pFdl, Map<SGBMID, NCD> pNcdMap, VIN pVin,
            TALExecutionConfig pExecutionConfig);
}
