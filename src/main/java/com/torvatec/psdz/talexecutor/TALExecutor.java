/*
 * Runs, tracks and releases TAL executions, each keyed by a time-stamp ID in one synchronized
 * sorted map that every public method reads or changes. executeTALAsync checks its inputs, derives
 * an FP from the FA when the TAL does coding outside the NCD modes, locks the session's
 * programmer, then creates and registers a TALExecution, marks the TAL RUNNING and starts it.
 * Callers poll with requestTALExecutionStatus or block with joinTAL, each returning a new TAL
 * built from the execution's TAL. releaseTAL deletes the ID backup files and drops the entry, and
 * cancelTAL does cancel, status and release in one call. getExecutionTimeEstimate runs a
 * simulation through the same registration path and removes it before returning.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.IDBackup;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.TALLines;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.spec.TALExecutorBCI;
import com.torvatec.psdz.tasks.base.TALExecutionParams;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class TALExecutor implements TALExecutorBCI {

    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    /**
     * Cache for TALExecution instances.
     */
    private final SortedMap<String, TALExecution> mTALExecutionInfoMap;

    public TALExecutor() {
        // Each single map call is synchronized, and because IDs are zero-padded time stamps, the
        // sorted key order is also creation order, so logTALCache lists executions oldest first.
        mTALExecutionInfoMap = Collections.synchronizedSortedMap(new TreeMap<String, TALExecution>());
    }

    /**
     * Returns the execution ID that every other public method takes; the entry stays in the map
     * until releaseTAL or cancelTAL removes it.
     */
    @Override
    public String executeTALAsync(ConnectionSessionData pConnectionSessionData, TAL pTAL, SVT pSVTSoll, FA pFA,
                                  FDL pFDL, Map<SGBMID, NCD> pMapSgbmidToNcd, VIN pVIN, TALExecutionConfig pTALExecutionConfig) {

        Precondition.notNull(pTAL, "TAL");
        Precondition.notNull(pConnectionSessionData, "Connection");
        Precondition.notNull(pTALExecutionConfig, "pTALExecutionConfig");

        // Stays null unless the coding branch below generates it; TALExecutionParams receives it
        // either way.
        FP pFP = null;

        // Fetched before the try block, so the finally clause only unlocks a programmer that was
        // actually obtained.
        Programmer programmer = getProgrammer(pConnectionSessionData);

        try {

            // True only for CodingType.NCD or NCD_PROVIDED. In those modes the FA is not required
            // and no FP is generated; for example, a coding TAL with CodingType.FDL enters the
            // branch below.
            boolean isNcdCoding =
                    (pTALExecutionConfig != null
                            && (pTALExecutionConfig.getCodingType() == CodingType.NCD
                            || (pTALExecutionConfig.getCodingType() == CodingType.NCD_PROVIDED))
                    ) ? true : false;

            // A coding TAL in any other mode needs an FA. The FP is generated from it, so the
            // FA/FP pairing check in checkCoding then passes as long as generateFP returns a
            // value.
            if (TALs.doesCoding(pTAL) && !isNcdCoding) {
                // check parameters
                if (pFA == null) {
                    throw new PSdZArgumentException(
                            PSdZErrorCodes.FA_MUST_NOT_BE_NULL_WHEN_TRYING_TO_EXECUTE_A_TAL_CONTAINING_CODING_TRANSACTIONS);
                }
                LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
                pFP = logic.generateFP(pFA);
                checkCoding(pFA, pFP, pFDL, pTAL, pTALExecutionConfig);
            }

            // The lock is held only while the execution is created and started; the finally clause
            // releases it whether this succeeds or throws.
            programmer.lockProgrammingTarget();

            // Registration puts the ID into the map before the start, so a status request with the
            // returned ID can find the entry.
            TALExecution talExecution = createTalExecution(pConnectionSessionData, pTAL, pSVTSoll, pFA, pFDL, pMapSgbmidToNcd, pVIN,
                    pTALExecutionConfig, pFP);
            // Set before the start; logTAL treats RUNNING as in progress and does not dump the TAL
            // XML for it.
            pTAL.setExecutionStatus(TALExecutionStatus.RUNNING);

            // Completion is observed through joinTAL or requestTALExecutionStatus with the
            // returned ID.
            talExecution.startExecutionASync();
            S_LOGGER.debug("executeTALAsync finished with ExecutionID=" + talExecution.getId()); //$NON-NLS-1$
            return talExecution.getId();
        } finally {
            programmer.unlockProgrammingTarget();
        }
    }

    /**
     * Create instance of {@link TALExecution}
     *
     * @param pConnectionSessionData internal specific object for connection data
     * @param pTAL                   TAL for execution
     * @param pSVTSoll               target S-VT
     * @param pFA                    vehicle build configuration (can be null if empty)
     * @param pFDL                   FDL with other programming mode (can be null if empty)
     * @param pMapSgbmidToNcd        NCDs for coding
     * @param pVIN                   VIN
     * @param pTALExecutionConfig    settings for TAL execution
     * @param pFP                    vehicle program configuration (can be null if empty)
     * @return instance of {@link TALExecution}
     */
    private TALExecution createTalExecution(ConnectionSessionData pConnectionSessionData, TAL pTAL, SVT pSVTSoll,
                                            FA pFA, FDL pFDL, Map<SGBMID, NCD> pMapSgbmidToNcd, VIN pVIN, TALExecutionConfig pTALExecutionConfig,
                                            FP pFP) {
        // The target SVT is not part of the parameter bundle; it is passed separately to the
        // TALExecution.
        TALExecutionParams exeParams =
                new TALExecutionParams(pConnectionSessionData, pTAL, pFA, pFP, pFDL, pMapSgbmidToNcd, pVIN, pTALExecutionConfig);

        S_LOGGER.debug("executeTALAsync started with parameters: \nTAL:\n"
                + pTAL.getAsXML()
                + exeParams);

        // A missing SVT is logged as "<null>", which is the case for the path without SVT update.
        S_LOGGER.log(LogLevel.DEEP_TRACE, "Parameter SVTSoll: " + (pSVTSoll == null ? "<null>" : pSVTSoll.getAsXML()));

        TALExecution talExecution = createAndRegisterTALExecution(pTAL, pSVTSoll, exeParams, pConnectionSessionData);
        return talExecution;
    }

    /**
     * An unknown or already released ID throws IllegalArgumentException here, while joinTAL throws
     * PSdZArgumentException for the same case.
     */
    @Override
    public TAL requestTALExecutionStatus(String pTALExecutionId) {
        Precondition.notNull(pTALExecutionId, "TALExecutionId");
        TALExecution talExecution = mTALExecutionInfoMap.get(pTALExecutionId);

        if (talExecution == null) {
            throw new IllegalArgumentException("no TAL with ID=" + pTALExecutionId + " available"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        S_LOGGER.debug("requestTALExecutionStatus started with TALExecutionId=" + pTALExecutionId); //$NON-NLS-1$
        // The caller gets a new TAL object built from the one the execution keeps updating.
        TAL retTAL = new TAL(talExecution.getTAL());
        S_LOGGER.debug("requestTALExecutionStatus finished with ExecutionStatus=" + retTAL.getExecutionStatus()); //$NON-NLS-1$

        logTAL(retTAL);

        S_LOGGER.trace("number of running Tasks: " + talExecution.getNumberOfRunningTasks()); //$NON-NLS-1$

        return retTAL;
    }

    /**
     * Precondition: the ID must still be registered. Afterwards it is released and can no longer
     * be queried.
     */
    @Override
    public TAL cancelTAL(String pTALExecutionId) {
        Precondition.notNull(pTALExecutionId, "TALExecutionId");

        TALExecution execution = mTALExecutionInfoMap.get(pTALExecutionId);
        execution.cancelTAL();
        // Status is read after the cancel but before the release, because releaseTAL removes the
        // entry and a later status request would throw.
        TAL tal = requestTALExecutionStatus(pTALExecutionId);
        releaseTAL(pTALExecutionId);
        return tal;
    }

    /**
     * A wait of 0 means waiting with no time limit.
     */
    @Override
    public TAL joinTAL(String pTALExecutionId) {
        return joinTAL(pTALExecutionId, 0);
    }

    @Override
    public TAL joinTAL(String pTALExecutionId, long pWaitMillis) {
        Precondition.notNull(pTALExecutionId, "TALExecutionId");

        // Negative waits are rejected; 0 selects the untimed wait below.
        if (pWaitMillis < 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.WAIT_MILLIS_MUST_NOT_BE_NEGATIVE);
        }

        TALExecution talExecution = mTALExecutionInfoMap.get(pTALExecutionId);
        if (talExecution == null) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.NO_INFO_ABOUT_TAL_WITH_ID__AVAILABLE, pTALExecutionId);
        }

        S_LOGGER.debug("joinTAL started with TALExecutionId=" + pTALExecutionId + ", WaitMillis=" + Long.toString(pWaitMillis)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // 0 waits until the execution finishes; a positive value bounds the wait, and the returned
        // TAL shows whatever state was reached by then.
        if (pWaitMillis == 0) {
            talExecution.waitUntilFinished();
        } else {
            talExecution.waitUntilFinished(pWaitMillis);
        }

        TAL executedTAL = requestTALExecutionStatus(pTALExecutionId);
        TALExecutionStatus execState = executedTAL.getExecutionStatus();
        S_LOGGER.debug("joinTAL finished with ExecutionStatus=" + execState); //$NON-NLS-1$

        logTAL(executedTAL);

        S_LOGGER.trace("number of running Tasks: " + talExecution.getNumberOfRunningTasks()); //$NON-NLS-1$

        return executedTAL;
    }

    /**
     * Does nothing unless the monitor logger has TRACE enabled; otherwise it counts line states
     * and dumps the TAL once it is past EXECUTABLE and RUNNING.
     */
    private static void logTAL(TAL pTAL) {
        if (!S_MONITOR_LOGGER.isTraceEnabled()) {
            return;
        }

        // log on TRACE level only
        int finished = 0;
        int finishedWithError = 0;
        int other = 0;

        List<TALLine> tallines = pTAL.getTALLines();
        int n = tallines.size();
        for (int i = 0; i < n; i++) {
            TALLine talline = tallines.get(i);
            ExecutionStatus state = talline.getStatus();
            // Each line lands in exactly one bucket, the first that matches: isFinished() is
            // tested before the FINISHED_WITH_ERROR comparison, and anything else counts as other.
            if (state.isFinished()) {
                ++finished;
            } else if (state == ExecutionStatus.FINISHED_WITH_ERROR) {
                ++finishedWithError;
            } else {
                ++other;
            }
        }

        // @formatter:off
			StringBuilder logMessage = new StringBuilder ("TALLine states: "); //$NON-NLS-1$
			// The message carries the three counts in order, each followed by its status name,
			// e.g. counts 2, 1 and 0 give "2 …, 1 …, 0 other".
			logMessage.append (finished)
					.append (new StringBuilder (" ").append (ExecutionStatus.FINISHED   ).append (", ").toString ()) //$NON-NLS-1$ //$NON-NLS-2$
				.append (finishedWithError)
					.append (new StringBuilder (" ").append (ExecutionStatus.FINISHED_WITH_ERROR).append (", ").toString ()) //$NON-NLS-1$ //$NON-NLS-2$
				.append (other)
					.append (" other");                                             //$NON-NLS-1$
			// @formatter:on

        S_MONITOR_LOGGER.trace(logMessage);

        TALExecutionStatus execState = pTAL.getExecutionStatus();

        // The full XML is written only for a status other than EXECUTABLE and RUNNING.
        if (execState != TALExecutionStatus.EXECUTABLE && execState != TALExecutionStatus.RUNNING) {
            S_MONITOR_LOGGER.trace("executed TAL:\n" + pTAL.getAsXML()); //$NON-NLS-1$
        }
    }

    /**
     * An unknown ID is a no-op, so releasing twice does not throw. For a known ID it deletes the
     * backup files of each non-light ID backup, then their directory, then removes the entry.
     */
    @Override
    public void releaseTAL(String pTALExecutionId) throws IllegalArgumentException {
        Precondition.notNull(pTALExecutionId, "TalExecutionId");

        S_LOGGER.debug("releaseTAL started with TALExecutionId=" + pTALExecutionId); //$NON-NLS-1$

        if (!mTALExecutionInfoMap.containsKey(pTALExecutionId)) {
            S_LOGGER.debug(
                    "releaseTAL ended for TALExecutionId=" + pTALExecutionId + ", tal was not present in PSdZ buffer."); //$NON-NLS-1$ //$NON-NLS-2$
            return; // ignore TAL that was not there
        }

        TAL tal = mTALExecutionInfoMap.get(pTALExecutionId).getTAL();
        @SuppressWarnings("unchecked")
        List<TALLine> tallines = tal.getTALLines();

        for (Object talline : tallines) {
            TALLine talLine = (TALLine) talline;
            IDBackup idBackup = talLine.getIDBackup();

            // Light backups have no saved files to delete.
            if (idBackup.isLight()) { // skip
                continue;
            }

            @SuppressWarnings("unchecked")
            List<TA> tas = idBackup.getTAs();

            // Ends up as the parent of the last TA that has a saved file; it is deleted only after
            // all the files, because a directory can only be deleted once it is empty.
            File root = null;

            for (Object ta : tas) {
                IDBackupTA idBackupTA = (IDBackupTA) ta;
                String dataFilePath = idBackupTA.getSavedToFile();

                if (dataFilePath != null) {
                    File dataFile = new File(dataFilePath);
                    S_LOGGER.trace("delete ID backup file " + dataFilePath); //$NON-NLS-1$
                    root = dataFile.getParentFile();

                    // A file that cannot be deleted now is queued with deleteOnExit.
                    if (!dataFile.delete()) {
                        S_LOGGER.debug("could not delete file" + dataFile.getAbsolutePath() //$NON-NLS-1$
                                + ". Will enqueue file to delete on process exit"); //$NON-NLS-1$
                        dataFile.deleteOnExit();
                    }
                }
            }

            if (root != null) {
                S_LOGGER.trace("delete backup root " + root.getPath()); //$NON-NLS-1$

                // deleteOnExit deletes in reverse order of registration, so a directory queued
                // after its files is handled after them when the JVM exits.
                if (!root.delete()) {
                    S_LOGGER.debug("could not delete file" + root.getAbsolutePath() //$NON-NLS-1$
                            + ". Will enqueue file to delete on process exit"); //$NON-NLS-1$
                    root.deleteOnExit();
                }
            }
        }

        // The containsKey check above makes the entry present here, so the not-found exception in
        // the remover is not expected on this path.
        removeFromTALExecutionInfoMap(pTALExecutionId);
    }

    /**
     * Uses simulation parameters and no SVT. The execution is registered only to get an ID,
     * simulated while the programmer is locked, and removed again, so its ID is never handed out.
     */
    @Override
    public TAL getExecutionTimeEstimate(ConnectionSessionData pConnectionSessionData, TAL pTAL, boolean pParallel) {

        TALExecutionParams execParams = TALExecutionParams.getExecutionParamsForSimulation(pConnectionSessionData, pTAL, pParallel);

        Programmer programmer = getProgrammer(pConnectionSessionData);
        TALExecution talExecution;

        try {
            programmer.lockProgrammingTarget();

            talExecution = createAndRegisterTALExecution(pTAL, null, execParams, pConnectionSessionData);
            talExecution.execSimulation();

            removeFromTALExecutionInfoMap(talExecution.getId());
        } finally {
            programmer.unlockProgrammingTarget();
        }

        // The result is a new TAL built from the simulated one.
        return new TAL(talExecution.getTAL());
    }

    /**
     * Throws PSdZStateException when the ID is no longer in the map, e.g. after releaseTAL or
     * cancelTAL.
     */
    @Override
    public void requestBackupdata(String pTALExecutionID, File pTargetDir) {
        Precondition.notNull(pTALExecutionID, "TALExecutionID");
        Precondition.notNull(pTargetDir, "TargetDir");

        TALExecution talExec = mTALExecutionInfoMap.get(pTALExecutionID);

        if (talExec != null) {
            talExec.requestBackupdata(pTargetDir);
        } else {
            throw new PSdZStateException(
                    PSdZErrorCodes.COULD_NO_SAVE_BACKUP_DATA_BECAUSE_TAL_FOR_ID__IS_ALREADY_RELEASED,
                    pTALExecutionID);
        }
    }

    /**
     * @return String representation of current time
     */
    private static String generateTALExecutionId() {
        // The ID has millisecond resolution: a four-digit year, then two-digit month, day, hour,
        // minute and second, then three-digit milliseconds. Two calls in the same millisecond give
        // the same ID.
        Calendar now = new GregorianCalendar();

        Object arguments[] = new Object[] {
                Integer.valueOf(now.get(Calendar.YEAR)),
                Integer.valueOf(now.get(Calendar.MONTH) + 1), // [0..11]
                Integer.valueOf(now.get(Calendar.DATE)),
                Integer.valueOf(now.get(Calendar.HOUR_OF_DAY)),
                Integer.valueOf(now.get(Calendar.MINUTE)),
                Integer.valueOf(now.get(Calendar.SECOND)),
                Integer.valueOf(now.get(Calendar.MILLISECOND)) };

        return MessageFormat.format("{0,number,0000}/{1,number,00}/{2,number,00}-{3,number,00}:{4,number,00}:{5,number,00}.{6,number,000}", arguments); //$NON-NLS-1$
    }

    /**
     * Create instance of TALExecution and register it into cache mTALExecutionInfoMap.
     *
     * @param pTAL                   the TAL to execute
     * @param pSVTSoll               the S-VT for virtual update
     * @param pExecParams            instance of {@link TALExecutionParams} for TAL execution
     * @param pConnectionSessionData given {@link ConnectionSessionData}
     * @return instance of {@link TALExecution}
     */
    private synchronized TALExecution createAndRegisterTALExecution(TAL pTAL, SVT pSVTSoll, TALExecutionParams pExecParams,
                                                                    ConnectionSessionData pConnectionSessionData) {
        pTAL.removeNCD();
        // Because the method is synchronized and this is the only place entries are added, two
        // registrations cannot both take the same free ID.
        String id = generateTALExecutionId();
        int triesCnt = 0;
        // A duplicate ID means another execution was registered in the same millisecond, so the ID
        // is regenerated until the clock moves on, at most 100 more times.
        while (mTALExecutionInfoMap.containsKey(id) && triesCnt < 100) {
            id = generateTALExecutionId();
            triesCnt++;
        }

        // Once the counter reaches 100, registration fails instead of overwriting an existing
        // entry.
        if (triesCnt >= 100) {
            throw new PSdZStateException(PSdZErrorCodes.NEW_TALEXECUTION_ID_COULD_NOT_BE_GENERATED);
        }

        TALExecution talExecution = new TALExecution(pConnectionSessionData, id, pTAL, pSVTSoll, pExecParams);
        mTALExecutionInfoMap.put(talExecution.getId(), talExecution);

        logTALCache();

        return talExecution;
    }

    /**
     * Remove a TAL execution from the cache.
     *
     * @param pTALExecutionId executionId of TAL which will be removed from the cache.
     */
    private void removeFromTALExecutionInfoMap(String pTALExecutionId) {
        // Throws if the ID is absent; both callers remove an entry that is known to exist.
        Object previousValue = mTALExecutionInfoMap.remove(pTALExecutionId);
        if (previousValue == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_TAL_WITH_ID__FOUND, pTALExecutionId);
        }
        logTALCache();
    }

    /**
     * Log the IDs of all cached TAL executions.
     */
    private void logTALCache() {
        S_LOGGER.info("Currently following TALs are cached: " + mTALExecutionInfoMap.keySet()); //$NON-NLS-1$
    }

    /**
     * check parameters for coding transactions
     *
     * @param pFA                 vehicle build configuration (can be null if empty)
     * @param pFP                 vehicle program configuration (can be null if empty)
     * @param pFDL                FDL with other programming mode (can be null if empty)
     * @param pTAL                TAL for execution
     * @param pTalExecutionConfig settings for TAL execution
     * @throws PSdZArgumentException If a parameter check fails
     */
    private static void checkCoding(FA pFA, FP pFP, FDL pFDL, TAL pTAL, TALExecutionConfig pTalExecutionConfig) {

        // check parameters
        if (pFA == null && pFP != null || pFA != null && pFP == null) {
            // FA and FP must both be set or both be null.
            throw new PSdZArgumentException(
                    PSdZErrorCodes.FA_AND_FP_MUST_EITHER_BOTH_BE_NULL_OR_BOTH_BE_UNEQUAL_TO_NULL);
        }

        // A coding TAL also needs a coding type. When called from executeTALAsync the FA is
        // already non-null, so a missing coding type is what fails here.
        if (TALs.doesCoding(pTAL)
                && (pFA == null || pTalExecutionConfig == null || pTalExecutionConfig.getCodingType() == null)) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CODING_TYPE_FA_AND_FP_ARE_COMPULSORY_SINCE_THE_TAL_CONTAINS_CODING_TASKS);
        }

        // FDL mode needs an FDL, and the TAL may contain nothing but coding transactions; a TAL
        // that mixes a coding line with any other transaction is rejected.
        if (pTalExecutionConfig != null && pTalExecutionConfig.getCodingType() == CodingType.FDL) {
            if (pFDL == null) {
                throw new PSdZArgumentException(
                        PSdZErrorCodes.FDL_MUST_NOT_BE_NULL_IN_CODING_MODE_FDL);
            }

            boolean talContainsOnlyCodingTransactions = TALLines.containsOnlyCodingTransactions(pTAL.getTALLines());

            if (!talContainsOnlyCodingTransactions) {
                throw new PSdZArgumentException(
                        PSdZErrorCodes.ONLY_CODING_TRANSACTIONS_ALLOWED_IN_CODING_MODE_FDL);
            }
        }
    }

    /**
     * Get instance of {@link Programmer} based on parameters pConnectionSessionData
     *
     * @param pConnectionSessionData Wrapper object of connection
     * @return instance of {@link Programmer}
     */
    private static Programmer getProgrammer(ConnectionSessionData pConnectionSessionData) {
        // The instance is looked up per connection session, so the lock and unlock in one call hit
        // the same programmer.
        return Registry.getInstance().get(Programmer.class, pConnectionSessionData);
    }

    /**
     * Passes null for the SVT, FA, FDL and NCD map. A coding TAL whose coding type is neither NCD
     * nor NCD_PROVIDED therefore fails on the null-FA check.
     */
    @Override
    public String executeTALAsyncWithoutCodingAndWithoutSvtUpdate(ConnectionSessionData pConnectionSessionData, TAL pTAL,
                                                                  VIN pVIN, TALExecutionConfig pTALExecutionConfig) {
        return executeTALAsync(pConnectionSessionData, pTAL, null, null, null, null, pVIN, pTALExecutionConfig);
    }

}
