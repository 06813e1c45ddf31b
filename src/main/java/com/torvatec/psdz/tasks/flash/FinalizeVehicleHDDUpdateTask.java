/*
 * Runs the finalize step after an HDD update and reports its progress as events. Unlike the flash
 * finalize task, it always depends on the HDDUpdate and PrepareVehicleHDDUpdate tasks and always
 * fires start and finish events. Its step calls the vehicle flash jobs' HDD finalize job without
 * checking any preparation status.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleHDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.HDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleHDDUpdate;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobsBCI;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@FinalizeVehicleHDDUpdate
public class FinalizeVehicleHDDUpdateTask extends FinalizeTask {

    /**
     * Estimate of 9000 ms, that is 9 seconds, the same value the vehicle flash finalize task uses.
     */
    private static final int FINALIZE_VEHICLE_FLASH_DURATION_MS = 9000;
    private static final String FINALIZE_VEHICLE_HDD_UPDATE_TASK_NAME = "FinalizeVehicleHddUpdate";
    private final VehicleFlashJobsBCI mVehicleFlashJobs;
    /**
     * Fetched from the registry at construction and used only to stamp the current event ID onto
     * progress events.
     */
    private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

    public FinalizeVehicleHDDUpdateTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
            TaskApi pExecCompanion, TALExecutionParams pParams, VehicleFlashJobsBCI pVehicleFlashJobs) {
        super(pTechnicalTALExecutionAction, pExecCompanion, pParams);
        mVehicleFlashJobs = pVehicleFlashJobs;
        // Installs the inner step that does the finalize work.
        mTaskStep = new FinalizeVehicleHDDUpdateTaskStep();
    }

    public static String getUniqueTaskName() {
        return FINALIZE_VEHICLE_HDD_UPDATE_TASK_NAME;
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Registers both dependency kinds every time, since no flag narrows the list here.
        addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
    }

    private static List<Class<? extends Annotation>> getTaskDependencies() {
        final List<Class<? extends Annotation>> result = new ArrayList<>();
        result.add(HDDUpdate.class);
        result.add(PrepareVehicleHDDUpdate.class);
        return result;
    }

    @Override
    protected void fireProgressEvent(final ProgressInfo pProgressInfo) {
        // ACTION_STARTED maps to the STARTED code; any other progress value is sent with the
        // FINISHED code and passed through as given.
        if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
            getTaskApi().firePSdZEvent(
                    new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_HDDUPDATE_STARTED,
                            ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.finalizeVehicalHDDUpdate, mEventManager.getCurrentEventID()));
        } else {
            getTaskApi().firePSdZEvent(
                    new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_HDDUPDATE_FINISHED, pProgressInfo,
                            PSdZProgrammingStatus.finalizeVehicalHDDUpdate, mEventManager.getCurrentEventID()));
        }
    }

    @Override
    public long getEstimatedDuration() {
        return FINALIZE_VEHICLE_FLASH_DURATION_MS;
    }

    @Override
    public String toString() {
        return FINALIZE_VEHICLE_HDD_UPDATE_TASK_NAME;
    }

    private class FinalizeVehicleHDDUpdateTaskStep extends FinalizeTaskStep {
        @Override
        public TaskResult doExecute() {
            // The job's return value is discarded, so the step reports FINISHED whenever the call
            // returns; only an exception from the call prevents that.
            mVehicleFlashJobs.finalizeVehicleHddUpdate(mParams.getTAL().getInstalledECUList_ist(),
                    getTaskApi().getFlashedECUList(), getTaskApi().getFeTraFlaECUs(),
                    mParams.isFlaMode());
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }
}
