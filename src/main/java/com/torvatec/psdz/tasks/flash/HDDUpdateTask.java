/*
 * Runs an HDD update on one ECU as a single-ECU task made of a preparation step, an authentication
 * step, one download step per transaction and a finalization step. The constructor builds all
 * these steps, attaches their status elements to the TAL line and hands the steps to the base
 * class through the getEcu… overrides. Preparation reads the SVK and sends the seed to the ECU.
 * Authentication signs the seed kept in mPreparationResultWrapper. Each download step starts a
 * download from the configured URL and polls its status once a second until it leaves DLSTA/DLIP,
 * and finalization reports the shared success flag. The steps share mWroteAllSuccessfully:
 * download steps write it and finalization reads it. Progress goes out as events through the task
 * API.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;
import com.torvatec.psdz.api.data.tal.HDDUpdateTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.events.TransactionInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.ThreadUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.HDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleHDDUpdate;
import com.torvatec.psdz.tasks.base.sequence.SWESeq;
import com.torvatec.psdz.tasks.base.sequence.TopologicalOrder;
import com.torvatec.psdz.tasks.flash.jobs.HDDDownloadStatusResult;
import com.torvatec.psdz.tasks.flash.jobs.HddUpdateJobsBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.List;

import org.apache.log4j.Logger;

@HDDUpdate
public class HDDUpdateTask extends SingleEcuTask {

    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final Logger MONITOR_LOGGER = PSdZMonitorLogger.getLogger();
    private final TaskStep mAuthentication;
    private final TaskStep mFinalization;
    private final HddUpdateJobsBCI mHddUpdateJobs;
    private final TaskStep mPreparation;
    private final EventManagerInternal mEventManager;
    /**
     * Shared by the steps. A download step sets it true after confirming DLFIN and false on a
     * wrong start status, a wrong final status or an interruption, and finalization passes its
     * current value on. It starts false, so finalizing without any completed download reports
     * false.
     */
    private boolean mWroteAllSuccessfully;

    /**
     * Builds every step up front: one HddUpdateTaskStep per TA of the HDD update category, each
     * cast to HDDUpdateTA, so a TA of another type fails here with ClassCastException. The
     * authentication and preparation status elements take fresh ID references from the task API
     * and the finalization element gets none. All three are attached to the TAL line so their
     * status travels with it.
     */
    public HDDUpdateTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pTaskApi, HddUpdateJobsBCI pHttpUpdateJobs,
            TALExecutionParams pParams, TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
        mWroteAllSuccessfully = false;
        // The event manager is taken from the global registry only to stamp each progress event
        // with the current event ID.
        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        mHddUpdateJobs = pHttpUpdateJobs;
        for (TA ta : getTAs()) {
            addTaExecution(ta, new HddUpdateTaskStep((HDDUpdateTA) ta));
        }
        com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement =
                new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
        authenticationTalElement.setIDReference(getTaskApi().getNextAuthenticationID());
        mAuthentication = new Authentication(authenticationTalElement);
        pTALLine.setAuthentication(authenticationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement =
                new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
        preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
        mPreparation = new Preparation(preparationTalElement, this);
        pTALLine.setPreparation(preparationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement =
                new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
        mFinalization = new Finalization(finalizationTalElement);
        pTALLine.setFinalization(finalizationTalElement);
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Waits for every task annotated PrepareVehicleHDDUpdate, on any ECU; there are no other
        // dependencies.
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleHDDUpdate.class));
    }

    @Override
    protected TaskStep getEcuAuthentication() {
        return mAuthentication;
    }

    @Override
    protected TaskStep getEcuFinalization() {
        return mFinalization;
    }

    @Override
    protected TaskStep getEcuPreparation() {
        return mPreparation;
    }

    /**
     * Sums a fixed time per executable TA by process class: 900000 ms for PC_NAVD and 120000 ms
     * for PC_ENTD, while other classes add nothing. For example, one executable NAVD TA and one
     * executable ENTD TA give 1020000 ms. If doesSomething() is false, the estimate is 0.
     */
    @Override
    public long getEstimatedDuration() {
        long execTimeMs = 0L;
        // MilliSeconds
        final long navigationFlashTime = 900000L;
        final long entertainmentFlashTime = 120000L; // much smaller than nav

        if (doesSomething()) {
            List<TA> tas = getTAs();
            for (TA ta : tas) {
                // TAs in any status other than EXECUTABLE add nothing to the estimate.
                if (ta.getStatus().equals(ExecutionStatus.EXECUTABLE)) {
                    final ProcessClass processClass = ta.getSGBMID().getProcessClass();
                    if (processClass.equals(ProcessClass.PC_NAVD)) {
                        execTimeMs += navigationFlashTime;
                    } else if (processClass.equals(ProcessClass.PC_ENTD)) {
                        execTimeMs += entertainmentFlashTime;
                    }

                }
            }
        }
        return execTimeMs;
    }

    @Override
    protected List<TA> getTAs() {
        // Read from the line's HDD update category on each call, so the constructor, the estimate
        // and the sort all see the same list.
        return getTALLine().getHDDUpdate().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getHDDUpdate();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.HDD_UPDATE;
    }

    /**
     * Orders the TAs by the SWE sequence looked up by this task's BLID. The sequence file status
     * is written to the monitor log first, so the order used can be traced.
     */
    @Override
    protected TA[] sortTAs(ECUIdentifier ecuIdentifier) {
        SWESeq sweseq = getTaskApi().getSWESeq(getBLID());
        MONITOR_LOGGER.info(sweseq.getSweseqFileStatusInfo());
        return TopologicalOrder.topologicalSort(ecuIdentifier, sweseq, getTAs());
    }


    /**
     * Authenticates the ECU by signing the seed and extended authentication value from
     * mPreparationResultWrapper, then sending the resulting key together with the vehicle mileage.
     */
    private class Authentication extends TaskStep {
        private final PSdZProgrammingStatus mStatus;

        public Authentication(com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement) {
            mStatus = PSdZProgrammingStatus.authenticateECUforHDDUpdate;
            super.setTALElement(pAuthenticationTalElement);
            super.setTaskApi(HDDUpdateTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
            signalStart();
            try {
                // Without a non-empty seed nothing is signed, and the result comes from
                // createWhenSeedIsNullOrEmpty. No finish or error event is fired in this case.
                boolean containsSeed = HDDUpdateTask.this.mPreparationResultWrapper.containsNotEmptySeed();
                if (!containsSeed) {
                    return createWhenSeedIsNullOrEmpty(mStatus, HDDUpdateTask.this.getEcuIdentifier());
                }

                // The key is produced by the task's signChallenge using the integer value of the
                // HDD update jobs' programming authentication level.
                byte[] key = HDDUpdateTask.this.signChallenge(HDDUpdateTask.this.mPreparationResultWrapper.getSeed(),
                        HDDUpdateTask.this.mPreparationResultWrapper.getExtendedAuthValue(),
                        mHddUpdateJobs.getAuthenticationLevelProg().getIntValue());

                taResult = mHddUpdateJobs.authenticateEcuforHddUpdate(HDDUpdateTask.this.getEcuIdentifier(), key,
                        HDDUpdateTask.this.getTALExecutionParams().getMileage());
                // A non-success return code is converted into the task result without a finish or
                // error event. Only a RuntimeException fires the error event, and it is rethrown
                // so the caller still sees it.
                if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
                    signalFinish();
                }
            } catch (RuntimeException e) {
                signalError();
                throw e;
            }
            return TaskResults.convertToTaskResult(taResult);
        }

        private void signalError() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(
                    new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFOR_HDDUPDATE_ERROR,
                            ProgressInfo.ACTION_FINISHED_WITH_ERROR, mStatus,
                            HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }

        private void signalFinish() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.AUTHENTICATE_ECUFOR_HDDUPDATE_FINISHED,
                    ProgressInfo.ACTION_FINISHED, mStatus, HDDUpdateTask.this.getEcuIdentifier(),
                    mEventManager.getCurrentEventID()));
        }

        private void signalStart() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.AUTHENTICATE_ECUFOR_HDDUPDATE_STARTED,
                    ProgressInfo.ACTION_STARTED, mStatus, HDDUpdateTask.this.getEcuIdentifier(),
                    mEventManager.getCurrentEventID()));
        }
    }


    /**
     * Closes the HDD update on the ECU, passing FLA mode, the shared success flag and the VIN. It
     * reports FINISHED unless the job throws.
     */
    private class Finalization extends TaskStep {
        private final PSdZProgrammingStatus mStatus;

        public Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
            mStatus = PSdZProgrammingStatus.finalizeECUHDDUpdate;
            super.setTALElement(pFinalizationTalElement);
            super.setTaskApi(HDDUpdateTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            // The ECU is added to the flashed list before the job runs, so it stays listed even if
            // finalization throws.
            HDDUpdateTask.this.getTaskApi().addToFlashedECUList(HDDUpdateTask.this.getEcuIdentifier());
            signalStart();
            try {
                mHddUpdateJobs.finalizeEcuHddUpdate(HDDUpdateTask.this.getEcuIdentifier(),
                        HDDUpdateTask.this.getTALExecutionParams().isFlaMode(), mWroteAllSuccessfully,
                        HDDUpdateTask.this.getTALExecutionParams().getVin().getVIN());
                signalFinish();
            } catch (RuntimeException e) {
                signalError();
                throw e;
            }
            return new TaskResult(TaskReturnCode.FINISHED);
        }

        private void signalError() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.FINALIZE_ECUFLASH_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                    mStatus, HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }

        private void signalFinish() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.FINALIZE_ECUFLASH_FINISHED, ProgressInfo.ACTION_FINISHED, mStatus,
                    HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }

        private void signalStart() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.FINALIZE_ECUHDDUPDATE_STARTED, ProgressInfo.ACTION_STARTED, mStatus,
                    HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }
    }

    /**
     * Reads the SVK through AbstractPreparation, then prepares the ECU for the HDD update with the
     * seed, FLA mode and whether the programming counter must be checked.
     */
    private class Preparation extends AbstractPreparation {
        private final PSdZProgrammingStatus mStatus;

        Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
                SingleEcuTask pSingleEcuTask) {
            super(pSingleEcuTask, HDDUpdateTask.this.getTaskApi(), pPreparationTalElement);
            mStatus = PSdZProgrammingStatus.prepareECUforHDDUpdate;
        }

        @Override
        public TaskResult doExecute() {
            TaskResult readSvkResult = readSvk();
            Throwable throwable = readSvkResult.getThrowable();
            // A failed SVK read is returned unchanged before any start event, so no prepare events
            // are fired for it.
            if (throwable != null) {
                return readSvkResult;
            }
            signalStart();
            try {
                mHddUpdateJobs.prepareEcuForHddUpdate(HDDUpdateTask.this.getEcuIdentifier(),
                        HDDUpdateTask.this.mPreparationResultWrapper.getSeed(),
                        HDDUpdateTask.this.getTALExecutionParams().isFlaMode(),
                        HDDUpdateTask.this.getTaskApi().mustCheckProgrammingCounter());
                signalFinish();
            } catch (RuntimeException e) {
                signalError();
                throw e;
            }
            return new TaskResult(TaskReturnCode.FINISHED);
        }

        private void signalError() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.PREPARE_ECUFOR_HDDUPDATE_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                    mStatus, HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }

        private void signalFinish() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.PREPARE_ECUFOR_HDDUPDATE_FINISHED, ProgressInfo.ACTION_FINISHED, mStatus,
                    HDDUpdateTask.this.getEcuIdentifier(), mEventManager.getCurrentEventID()));
        }

        private void signalStart() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.PREPARE_ECUFOR_HDDUPDATE_STARTED,
                    ProgressInfo.ACTION_STARTED, mStatus, HDDUpdateTask.this.getEcuIdentifier(),
                    mEventManager.getCurrentEventID()));
        }
    }


    /**
     * Executes one HDD update TA: start the download, poll until the status leaves DLSTA/DLIP,
     * then require DLFIN. mStatus holds the last status reported by the ECU and is copied onto the
     * TA so the TAL shows progress.
     */
    private class HddUpdateTaskStep extends TAExecutionTaskStep {

        /**
         * Wait between two status checks; the first check after the start also waits this long.
         */
        private static final int POLL_INTERVAL_MS = 1000;
        private final HDDUpdateTA mTA;
        private HDDDownloadStatus mStatus;

        HddUpdateTaskStep(HDDUpdateTA pTA) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(HDDUpdateTask.this.getTaskApi());
            super.setTransactinoCounterInterface(HDDUpdateTask.this.getTaskApi().getTransactionCounterInterface());
        }

        private void checkFinalHddUpdateStatus() {
            // Any end status other than DLFIN clears the shared success flag and throws with that
            // status in the error arguments.
            if (mStatus != HDDDownloadStatus.DLFIN) {
                mWroteAllSuccessfully = false;
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.STATUS_CHECK_DELIVERED_WRONG_STATUS__,
                        new ExecutionContext(HDDUpdateTask.this.getTALLine().getECUIdentifier()),
                        new Object[] {mStatus});
            }
        }

        @Override
        public TaskResult doExecute() {
            // A failed start returns without polling; the start step has already fired its own
            // error or missing-URL event.
            TaskReturnCode httpUpdateResult = startHddUpdate();

            if (httpUpdateResult != TaskReturnCode.FINISHED) {
                return new TaskResult(httpUpdateResult);
            }

            TaskReturnCode returnCode = pollUntilHddUpdateFinished();
            if (returnCode != TaskReturnCode.FINISHED) {
                return new TaskResult(returnCode);
            }

            // Reached only when polling ended on its own rather than by interruption, and it
            // throws unless the status is DLFIN.
            checkFinalHddUpdateStatus();
            signalFinish();
            return new TaskResult(TaskReturnCode.FINISHED);
        }

        /**
         * @return true while the download is started or in progress
         */
        private boolean downloadInProgress() {
            // DLSTA counts as in progress, so polling continues until the download has ended
            return mStatus == HDDDownloadStatus.DLIP || mStatus == HDDDownloadStatus.DLSTA;
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            return HDDUpdateTask.this.getTALLine();
        }

        /**
         * Sleeps before every check, so one call takes at least one second. Each round records the
         * status and remaining seconds on the TA. If execution was interrupted, the download is
         * stopped, its returned status is recorded and FAILED is returned, even when the last
         * status was already final. Otherwise the loop ends once the status is neither DLIP nor
         * DLSTA, for example DLFIN or an error status, and returns FINISHED, leaving the status
         * check to doExecute.
         */
        private TaskReturnCode pollUntilHddUpdateFinished() {
            do {
                ThreadUtil.sleep(POLL_INTERVAL_MS);
                // keep mStatus up to date

                HDDDownloadStatusResult checkResult =
                        mHddUpdateJobs.checkEcuHddUpdate(HDDUpdateTask.this.getTALLine().getECUIdentifier());
                mStatus = checkResult.getStatus();
                signalProgress(checkResult.getSecondsToCompletion());
                if (HDDUpdateTask.this.getTaskApi().executionInterrupted()) {
                    mStatus = mHddUpdateJobs.stopEcuHddUpdate(HDDUpdateTask.this.getTALLine().getECUIdentifier());
                    signalStop();
                    return TaskReturnCode.FAILED;
                }
            } while (downloadInProgress());
            return TaskReturnCode.FINISHED;
        }

        /**
         * Called when the start job returns a status other than DLSTA or DLIP. It records that
         * status on the TA and clears the shared success flag.
         */
        private void signalError() {
            S_LOGGER.warn("expected status " + HDDDownloadStatus.DLSTA.getName() + " or "
                    + HDDDownloadStatus.DLIP.getName() + " but got " + mStatus.getName());
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZTransactionEvent(this,
                    PSdZEventCodes.HDDUPDATE_TA_ERROR_UNEXPECTED_STATE, HDDUpdateTask.this.getTALLine().getECUIdentifier(),
                    HDDUpdateTask.this.getTransactionsCategory(), TransactionInfo.ACTION_FINISHED_WITH_ERROR,
                    mTA.getSGBMID(), 0, 0, 0));
            mTA.setHDDDownloadStatus(mStatus);
            mWroteAllSuccessfully = false;
        }

        private void signalFinish() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZTransactionEvent(this,
                    PSdZEventCodes.HDDUPDATE_TA_FINISHED,
                    HDDUpdateTask.this.getTALLine().getECUIdentifier(), HDDUpdateTask.this.getTransactionsCategory(),
                    TransactionInfo.ACTION_FINISHED, mTA.getSGBMID(), 0, 0, 0));
            // Set only here, after DLFIN was confirmed for this TA.
            mWroteAllSuccessfully = true;
        }

        private void signalMissingUrl() {
            S_LOGGER.warn("HDDUpdateURL is not set");
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZTransactionEvent(this,
                    PSdZEventCodes.HDDUPDATE_TA_ERROR_HDDUPDATE_URL_IS_NOT_SET,
                    HDDUpdateTask.this.getTALLine().getECUIdentifier(),
                    HDDUpdateTask.this.getTransactionsCategory(), TransactionInfo.ACTION_FINISHED_WITH_ERROR,
                    mTA.getSGBMID(), 0, 0, 0));
        }

        /**
         * Only updates the TA; no event is fired for progress.
         */
        private void signalProgress(long pSecondsToCompletion) {
            mTA.setHDDDownloadStatus(mStatus);
            mTA.setSecondsToCompletion(pSecondsToCompletion);
        }

        private void signalStart() {
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZTransactionEvent(this,
                    PSdZEventCodes.HDDUPDATE_TA_STARTED,
                    HDDUpdateTask.this.getTALLine().getECUIdentifier(), HDDUpdateTask.this.getTransactionsCategory(),
                    TransactionInfo.ACTION_STARTED, mTA.getSGBMID(), 0, 0, 0));
        }

        /**
         * The status stored here is the one returned by the stop job, not the last polled one.
         */
        private void signalStop() {
            mTA.setHDDDownloadStatus(mStatus);
            mWroteAllSuccessfully = false;
            S_LOGGER.trace("application triggered interruption of download process");
            HDDUpdateTask.this.getTaskApi().firePSdZEvent(new PSdZTransactionEvent(this,
                    PSdZEventCodes.HDDUPDATE_TA_STOPPED,
                    HDDUpdateTask.this.getTALLine().getECUIdentifier(), HDDUpdateTask.this.getTransactionsCategory(),
                    TransactionInfo.ACTION_FINISHED_WITH_ERROR, mTA.getSGBMID(), 0, 0, 0));
        }

        /**
         * A null URL fails before contacting the ECU. Otherwise the status returned by the start
         * job decides: DLSTA or DLIP means the download is running and polling follows, and
         * anything else fires the error event and fails.
         */
        private TaskReturnCode startHddUpdate() {
            signalStart();
            String hddUpdateURL = HDDUpdateTask.this.getTALExecutionParams().getHddUpdateURL();
            if (hddUpdateURL == null) {
                signalMissingUrl();
                return TaskReturnCode.FAILED;
            }
            mStatus = mHddUpdateJobs.startEcuHddUpdate(HDDUpdateTask.this.getTALLine().getECUIdentifier(),
                    mTA.getSGBMID(), hddUpdateURL);
            if (downloadInProgress()) {
                return TaskReturnCode.FINISHED;
            }
            signalError();
            return TaskReturnCode.FAILED;
        }
    }

}
