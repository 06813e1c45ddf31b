/*
 * Backs up the FSC entries of one ECU's TAL line and hands the results to that ECU's FSC deploy
 * TAs. The constructor wraps each FSC backup TA in its own execution step and creates the
 * authentication, preparation and finalization elements, attaching each to the TAL line.
 * Preparation reads the SVK and reports progress, authentication only reports progress, and each
 * TA step calls the programmer's FSC backup. Finalization reads the statuses the TA steps left
 * behind and copies each successful backup's FSC and certificate into the matching deploy TA. The
 * task registers every task annotated PrepareVehicleBackup as a dependency.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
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
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

@FSCBackup
public class FSCBackupTask extends SingleEcuTask {
    private final TaskStep mAuthentication;

    private final TaskStep mFinalization;

    private final TaskStep mPreparation;

    private final Programmer mProgrammer;

    /**
     * Does no diagnostic work: it fires a started and a finished event under the current event ID
     * and always returns FINISHED.
     */
    private class Authentication extends TaskStep {
        public Authentication(com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement) {
            super.setTALElement(pAuthenticationTalElement);
            super.setTaskApi(FSCBackupTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            PSdZProgrammingStatus status = PSdZProgrammingStatus.authenticateECUforFSCBackup;
            ECUIdentifier id = FSCBackupTask.this.getTALLine().getECUIdentifier();
            FSCBackupTask.this.getTaskApi().firePSdZEvent(
                            new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFSCBACKUP_STARTED,
                                            ProgressInfo.ACTION_STARTED, status, id,
                                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            FSCBackupTask.this.getTaskApi().firePSdZEvent(
                            new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFSCBACKUP_FINISHED,
                                            ProgressInfo.ACTION_FINISHED, status, id,
                                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    private class Finalization extends TaskStep {
        /**
         * An instance field despite its name; each Finalization step gets its own logger.
         */
        private final Logger sLogger = LoggerFactory.create();

        public Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
            super.setTALElement(pFinalizationTalElement);
            super.setTaskApi(FSCBackupTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            this.sLogger.debug("starting finalizeECUFSCBackup ");
            PSdZProgrammingStatus status = PSdZProgrammingStatus.finalizeECUFSCBackup;
            ECUIdentifier id = FSCBackupTask.this.getTALLine().getECUIdentifier();
            FSCBackupTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                            PSdZEventCodes.FINALIZE_ECUFSCBACKUP_STARTED,
                            ProgressInfo.ACTION_STARTED, status, id,
                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            ECUIdentifier ecuId = FSCBackupTask.this.getTALLine().getECUIdentifier();
            FSCDeploy fscdeploy = null;
            // Searches the whole TAL, not just this task's line, for a line of the same ECU that
            // carries deploy TAs. It stops at the first such line. If no matching line has deploy
            // TAs, fscdeploy is left as the last matching line's (empty) deploy, or null when no
            // line matches the ECU.
            List<TALLine> tallines = FSCBackupTask.this.getTALExecutionParams().getTAL().getTALLines();
            for (TALLine talline : tallines) {
                if (talline.getECUIdentifier().equals(ecuId)) {
                    fscdeploy = talline.getFSCDeploy();
                    if (!fscdeploy.getTAs().isEmpty())
                        break;
                }
            }
            // With no usable deploy there is nowhere to put the backup, so an error event is fired
            // first and then the task fails by throwing. The context names the FSC deploy
            // preparation status, not the backup status.
            if (fscdeploy == null || fscdeploy.isEmpty()) {
                if (fscdeploy == null)
                    this.sLogger.warn("FSCDeployTA is null instead of empty TA!");
                FSCBackupTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                                PSdZErrorCodes.NO_FSCDEPLOY_TASK_FOR_FSCBACKUP_TASK_FOUND,
                                ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, id,
                                FSCBackupTask.this.mEventManager.getCurrentEventID()));
                ExecutionContext context = new ExecutionContext(ContextCategory.TAL,
                                PSdZProgrammingStatus.prepareECUforFSCDeploy, ecuId,
                                FSCBackupTask.this.getTransactionsCategory(), null, null);
                throw new PSdZSystemException(
                                PSdZErrorCodes.NO_FSCDEPLOY_TASK_FOR_FSCBACKUP_TASK_FOUND, context);
            }
            List<TA> fscDeployTAs = fscdeploy.getTAs();
            List<TA> fscBackupTAs = FSCBackupTask.this.getTAs();
            // Copy each successfully backed-up FSC (and its certificate) into the deploy TA of the same application
            for (TA ta : fscBackupTAs) {
                FSCBackupTA backupTA = (FSCBackupTA) ta;
                // Only backups that finished, with or without warnings, are carried over; for any
                // other status the deploy TA keeps whatever FSC it already had.
                if (ExecutionStatuses.statusImpliesFinishedOrFinishedWithWarnings(
                                backupTA.getStatus())) {
                    SWTApplicationID backupTAapplicationID = backupTA.getApplicationID();
                    int deployTACount = fscDeployTAs.size();
                    // Matching is by application ID. The break below means only the first deploy
                    // TA with an equal ID receives the FSC; later duplicates are left unchanged.
                    for (int i = 0; i < deployTACount; i++) {
                        FSCDeployTA deployTA = (FSCDeployTA) fscDeployTAs.get(i);
                        if (backupTAapplicationID.equals(deployTA.getApplicationID())) {
                            byte[] backupFSC = backupTA.getFSC();
                            // The deploy TA gets its own new array, so later changes to the backup
                            // TA's bytes do not reach it.
                            byte[] newFSC = new byte[backupFSC.length];
                            System.arraycopy(backupFSC, 0, newFSC, 0, backupFSC.length);
                            deployTA.setFSC(newFSC);
                            byte[] backupFSCCert = backupTA.getFSCCert();
                            // An empty backup certificate is not copied, so the deploy TA keeps
                            // its existing certificate in that case.
                            if (backupFSCCert.length > 0) {
                                byte[] newFSCCert = new byte[backupFSCCert.length];
                                System.arraycopy(backupFSCCert, 0, newFSCCert, 0,
                                                backupFSCCert.length);
                                deployTA.setFSCCert(newFSCCert);
                            }
                            break;
                        }
                    }
                }
            }
            FSCBackupTask.this.getTaskApi().firePSdZEvent(
                            new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_ECUFSCBACKUP_FINISHED,
                                            ProgressInfo.ACTION_FINISHED, status, id,
                                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    /**
     * One step per FSC backup TA, built in the task constructor. It exposes its TA and the task's
     * TAL line to the TA execution base class.
     */
    private class FscBackupTaskStep extends TAExecutionTaskStep {
        private final FSCBackupTA mTA;

        FscBackupTaskStep(FSCBackupTA pTA) {
            this.mTA = pTA;
            super.setTALElement(this.mTA);
            super.setTaskApi(FSCBackupTask.this.getTaskApi());
            super.setTransactinoCounterInterface(FSCBackupTask.this.getTaskApi()
                            .getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            TaskResult taskResult;
            // A TA that does not need processing is reported FINISHED without calling the
            // programmer, so no ECU communication takes place for it.
            if (this.mTA.needsToBeProcessed()) {
                TAResult result = FSCBackupTask.this.mProgrammer.executeFSCBackup(this.mTA,
                                FSCBackupTask.this.getTALLine().getECUIdentifier());
                // The programmer's TAResult is turned into the TaskResult that the step framework
                // expects.
                taskResult = TaskResults.convertToTaskResult(result);
            } else {
                taskResult = new TaskResult(TaskReturnCode.FINISHED);
            }
            return taskResult;
        }

        @Override
        public TA getTA() {
            return this.mTA;
        }

        @Override
        public TALLine getTALine() {
            return FSCBackupTask.this.getTALLine();
        }
    }

    private class Preparation extends AbstractPreparation {
        public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
                        SingleEcuTask pSingleEcuTask) {
            super(pSingleEcuTask, FSCBackupTask.this.getTaskApi(), pPreparationTalElement);
        }

        @Override
        public TaskResult doExecute() {
            // If reading the SVK produced a throwable, that result is returned as is and no
            // preparation events are fired.
            TaskResult readSvkResult = readSvk();
            Throwable throwable = readSvkResult.getThrowable();
            if (throwable != null) {
                return readSvkResult;
            }
            PSdZProgrammingStatus status = PSdZProgrammingStatus.prepareECUforFSCBackup;
            ECUIdentifier id = FSCBackupTask.this.getTALLine().getECUIdentifier();
            FSCBackupTask.this.getTaskApi().firePSdZEvent(
                            new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFSCBACKUP_STARTED,
                                            ProgressInfo.ACTION_STARTED, status, id,
                                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            FSCBackupTask.this.getTaskApi().firePSdZEvent(
                            new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFSCBACKUP_FINISHED,
                                            ProgressInfo.ACTION_FINISHED, status, id,
                                            FSCBackupTask.this.mEventManager.getCurrentEventID()));
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    /**
     * Looked up once per task from the registry. Every step uses it only to stamp events with the
     * current event ID.
     */
    private final EventManagerInternal mEventManager =
                    Registry.getInstance().get(EventManagerInternal.class);

    public FSCBackupTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pTaskApi,
                    TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
        this.mProgrammer = pProgrammer;
        // Every TA of this line's FSC backup category is cast to FSCBackupTA, so a TA of any other
        // type fails here with a ClassCastException.
        for (TA ta : getTAs())
            addTaExecution(ta, new FscBackupTaskStep((FSCBackupTA) ta));
        com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement =
                        new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
        // Authentication and preparation IDs come from counters in the task API, so each element
        // gets the next value in sequence.
        authenticationTalElement.setIDReference(getTaskApi().getNextAuthenticationID());
        this.mAuthentication = new Authentication(authenticationTalElement);
        // Attaching the element to the TAL line lets the line carry the status of this step.
        pTALLine.setAuthentication(authenticationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement =
                        new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
        preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
        this.mPreparation = new Preparation(preparationTalElement, this);
        pTALLine.setPreparation(preparationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement =
                        new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
        this.mFinalization = new Finalization(finalizationTalElement);
        pTALLine.setFinalization(finalizationTalElement);
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Every task annotated PrepareVehicleBackup in the list becomes a dependency of this task.
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleBackup.class));
    }

    @Override
    protected TaskStep getEcuAuthentication() {
        return this.mAuthentication;
    }

    @Override
    protected TaskStep getEcuFinalization() {
        return this.mFinalization;
    }

    @Override
    protected TaskStep getEcuPreparation() {
        return this.mPreparation;
    }

    @Override
    public long getEstimatedDuration() {
        // Authentication time plus a fixed 500 per TA. For example, an authentication time of 2000
        // and 3 TAs gives 2000 + 1500 = 3500. A task that does nothing estimates 0.
        if (doesSomething()) {
            int authenticationTime = getFlashTimingParameters().getAuthenticationTime();
            return (authenticationTime + 500 * getTAs().size());
        }
        return 0L;
    }

    @Override
    protected List<TA> getTAs() {
        // Read from the TAL line on every call, so the constructor, the finalization and the sort
        // all see the same live list.
        return getTALLine().getFSCBackup().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getFSCBackup();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.FSC_BACKUP;
    }

    @Override
    protected TA[] sortTAs(ECUIdentifier ecuIdentifier) {
        // Sorts a copy in an array and ignores the ECU identifier argument; the TAL line's own
        // list keeps its order.
        TA[] result = getTAs().toArray(new TA[getTAs().size()]);
        Arrays.sort(result, new TaComparator(null));
        return result;
    }
}
