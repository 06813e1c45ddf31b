/*
 * Prepares the vehicle for flashing in one step and turns failed programming preconditions into
 * blacklisted ECUs. extractAndRegisterTasksIDependOn must run first: it sets mFlashNeeded, which
 * gates pre- and post-processing and the progress events. It also makes this task wait either for
 * the vehicle backup finalization tasks or, without a backup, for TAL preparation, hardware
 * install/deinstall and ID backup tasks. The step calls the vehicle flash jobs with the installed
 * ECU list, the FLA mode flag and the remaining planned TAL time in minutes, then records each
 * relevant failed precondition on the task's TAL element.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZProgrammingPreconditionException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleBackup;
import com.torvatec.psdz.tasks.base.annotations.HWInstallDeinstall;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobsBCI;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PreConditionError;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PrepareVehicleResult;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@PrepareVehicleFlash
public class PrepareVehicleFlashTask extends PrepareTask {
    /**
     * Fixed estimate that getEstimatedDuration returns for every vehicle.
     */
    private static final int PREPARE_VEHICLE_FLASH_DURATION_MS = 22000;
    private static final Logger sLogger = LoggerFactory.create();
    /**
     * False until extractAndRegisterTasksIDependOn copies whether the task list will flash; while
     * false no progress events fire and pre- and post-processing report not executable.
     */
    private boolean mFlashNeeded = false;
    private final TaskList mTaskList;
    private final VehicleFlashJobsBCI mVehicleFlashJobs;
    /**
     * Only checked by TALs.executePrepareVehicleFlashTask; the installed ECU list and planned end
     * time come from the TAL in mParams.
     */
    private final TAL mTal;
    private final EventManagerInternal mEventManager;

    private class PrepareVehicleFlashTaskStep extends PrepareTaskStep {
        private PrepareVehicleFlashTaskStep() {
            super();
        }

        /**
         * Warning events never reach the base step: each becomes a TAL event added as failure
         * cause and marks the TAL element FINISHED_WITH_ERROR, while all other events go to the
         * superclass handler.
         */
        public void onEvent(PSdZEvent pEvent) {
            if (pEvent instanceof PSdZWarnEvent) {
                PSdZTALEvent psdzTALEvent = new PSdZTALEvent((PSdZWarnEvent) pEvent, PrepareVehicleFlashTask.this.getTechnicalTALExecutionAction(), PrepareVehicleFlashTask.this.mTaskApi.getNextEventID(), PSdZCodes.getPSdZCode(pEvent.getMessageId()), pEvent.getArgs());
                getTALElement().setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                PrepareVehicleFlashTask.this.getTechnicalTALExecutionAction().addFailureCause(psdzTALEvent);
                return;
            }
            super.onEvent(pEvent);
        }

        public TaskResult doExecute() {
            // When the TAL gives this task nothing to execute, the vehicle jobs are not called and
            // the step ends NOT_REQUIRED with a cause description.
            if (!TALs.executePrepareVehicleFlashTask(PrepareVehicleFlashTask.this.mTal)) {
                getTALElement().setCauseDescr("no_executable_actions");
                return new TaskResult(TaskReturnCode.NOT_REQUIRED);
            }
            TALElement causeElement = getTALElement();
            PrepareVehicleResult prepareVehicleResult = PrepareVehicleFlashTask.this.mVehicleFlashJobs.prepareVehicleForFlash(PrepareVehicleFlashTask.this.mParams.getTAL().getInstalledECUList_ist(), PrepareVehicleFlashTask.this.mParams.isFlaMode(), PrepareVehicleFlashTask.this.getEstimatedTotalDurationAfTalExecution());
            TaskResult taskResult = new TaskResult(TaskReturnCode.FINISHED);
            // Failed preconditions count only for ECUs with a flash or HDD update in the task
            // list; others are ignored, so the result stays FINISHED if no such ECU failed.
            for (PreConditionError failedPreCondition : prepareVehicleResult.getFailedPreConditions()) {
                ECUIdentifier ecu = failedPreCondition.getEcuIdentifier();
                if (PrepareVehicleFlashTask.this.mTaskList.hasFlashOrHDDUpdate(ecu)) {
                    Object[] args = new Object[2];
                    args[0] = failedPreCondition.getEcuIdentifier();
                    args[1] = failedPreCondition.getErrorMessage();
                    // For each counted ECU a precondition exception is wrapped with the TAL
                    // element as cause, a warn event with the ECU and message is fired, the ECU is
                    // blacklisted and made not executable, and the throwable and its reference ID
                    // go on the element; one such ECU makes the result FAILED.
                    PSdZTALThrowable throwable = new PSdZTALThrowable(new PSdZProgrammingPreconditionException(PSdZCommonCodes.FAILED_PROGRAMMING_PRECONDITION_FOR_ECU__ERROR__, null, args), causeElement, PrepareVehicleFlashTask.this.getTaskApi().getNextExceptionID());
                    PSdZWarnEvent warnEvent = new PSdZWarnEvent(this, PSdZCommonCodes.FAILED_PROGRAMMING_PRECONDITION_FOR_ECU__ERROR__, failedPreCondition.getEcuIdentifier(), failedPreCondition.getErrorMessage());
                    Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warnEvent);
                    PrepareVehicleFlashTask.this.getTaskApi().addToBlackListAndSetNotExecutable(ecu, causeElement, null);
                    causeElement.addPSdZTALThrowable(throwable);
                    causeElement.addCauseReferenceID(throwable.getIDReference());
                    taskResult = new TaskResult(TaskReturnCode.FAILED);
                }
            }
            return taskResult;
        }
    }

    /**
     * Replaces the inherited step with PrepareVehicleFlashTaskStep so its execution and event
     * handling are used.
     */
    public PrepareVehicleFlashTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi, VehicleFlashJobsBCI pVehicleFlashJobs, TALExecutionParams pParams, TaskList pTaskList, TAL pTal) {
        super(pTechnicalTALExecutionAction, pTaskApi, pParams);
        this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        this.mTal = pTal;
        this.mVehicleFlashJobs = pVehicleFlashJobs;
        this.mTaskList = pTaskList;
        this.mTaskStep = new PrepareVehicleFlashTaskStep();
    }

    public static String getUniqueTaskName() {
        return "PrepareVehicleFlash";
    }

    /**
     * With a backup planned this task waits only for FinalizeVehicleBackup tasks, otherwise for
     * the PrepareTALExecution, HWInstallDeinstall and IDBackup tasks.
     */
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        this.mFlashNeeded = pOn.thereWillBeFlashing();
        addDependencies(pOn.getTasksByAnnotation(getTaskDependencies(pOn.thereWillBeBackup())));
    }

    /**
     * The flag chooses between two disjoint annotation lists; a new list is built on each call.
     */
    private static List<Class<? extends Annotation>> getTaskDependencies(boolean required) {
        List<Class<? extends Annotation>> result = new ArrayList();
        if (required) {
            result.add(FinalizeVehicleBackup.class);
        } else {
            result.add(PrepareTALExecution.class);
            result.add(HWInstallDeinstall.class);
            result.add(IDBackup.class);
        }
        return result;
    }

    /**
     * ACTION_STARTED fires the started code; every other progress info, errors included, fires the
     * finished code carrying that info.
     */
    protected void fireProgressEvent(ProgressInfo pProgressInfo) {
        if (this.mFlashNeeded) {
            if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_VEHICLE_FOR_FLASH_STARTED, ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.prepareVehicalforFlash, this.mEventManager.getCurrentEventID()));
            } else {
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_VEHICLE_FOR_FLASH_FINISHED, pProgressInfo, PSdZProgrammingStatus.prepareVehicalforFlash, this.mEventManager.getCurrentEventID()));
            }
        }
    }

    public long getEstimatedDuration() {
        return PREPARE_VEHICLE_FLASH_DURATION_MS;
    }

    /**
     * Planned end minus now, in whole minutes truncated and clamped to 1..255; e.g. 90 s left
     * gives 1, 30 s or a passed end give 0 or less and become 1, and 5 hours (300) becomes 255.
     */
    private int getEstimatedTotalDurationAfTalExecution() {
        long estimatedRemainingDuration = this.mParams.getTAL().getExecutionTime().getPlannedEndTime() - System.currentTimeMillis();
        int estimatedRemainingDurationMinutes = (int) (estimatedRemainingDuration / 60000);
        if (estimatedRemainingDurationMinutes < 1) {
            estimatedRemainingDurationMinutes = 1;
        } else if (estimatedRemainingDurationMinutes > 255) {
            estimatedRemainingDurationMinutes = 255;
        }
        sLogger.trace("estimated remaining duration: " + estimatedRemainingDurationMinutes + "min");
        return estimatedRemainingDurationMinutes;
    }

    /**
     * Both processing hooks follow mFlashNeeded, so they run only when the task list will flash.
     */
    protected boolean isPostProcessingExecutable() {
        return this.mFlashNeeded;
    }

    protected boolean isPreProcessingExecutable() {
        return this.mFlashNeeded;
    }

    public String toString() {
        return getUniqueTaskName();
    }
}
