/*
 * Runs the vehicle-wide closing step of gateway table deployment once every task annotated
 * GatewayTableDeploy or PrepareVehicleGatewayTableDeploy has completed. The constructor installs a
 * private step as mTaskStep. That step hands the TAL's installed ECU list to the shared
 * GatewayTableDeployJobs and then marks the TAL through setWaitingForRaiting. Progress goes out
 * through the TaskApi as started or finished events, stamped with the current event ID from the
 * registry's EventManagerInternal. The task reports zero estimated duration and has a fixed unique
 * name, which the factory also uses to find its TAL element.
 */
package com.torvatec.psdz.tasks.gatewaytables;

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
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.GatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.gatewaytables.jobs.GatewayTableDeployJobs;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@FinalizeVehicleGatewayTableDeploy
public class FinalizeVehicleGatewayTableDeployTask extends FinalizeTask {

    /**
     * Looked up once from the Registry singleton; it only supplies the current event ID stamped on
     * each progress event.
     */
    private final EventManagerInternal mEventManager;
    private static final String FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_TASK_NAME = "FinalizeVehicleGatewayTableDeploy";
    private static final int FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_DURATION_MS = 0;

    private final GatewayTableDeployJobs mGatewayTableDeployJobs;


    public FinalizeVehicleGatewayTableDeployTask(
            TechnicalTALExecutionAction pTechnicalTALExecutionAction,
            TaskApi pTaskApi,
            GatewayTableDeployJobs pGatewayTableDeployJobs,
            TALExecutionParams pParams) {
        super(pTechnicalTALExecutionAction, pTaskApi, pParams);

        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        mGatewayTableDeployJobs = pGatewayTableDeployJobs;

        // mTaskStep is inherited from FinalizeTask, and this inner step holds all of the task's
        // actual work.
        mTaskStep = new FinalizeVehicleGatewayTableDeployTaskStep();
    }

    /**
     * Static, so the factory can name the TAL element before any instance exists; toString returns
     * the same value.
     */
    public static String getUniqueTaskName() {
        return FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_TASK_NAME;
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Every task in the list that carries either annotation becomes a prerequisite, so
        // finalization waits for all deployments and for the vehicle preparation.
        addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
    }

    private static List<Class<? extends Annotation>> getTaskDependencies() {
        // We have to wait for all GatewayTableDeploy tasks to finish before finalizing vehicle to gateway table deployment.
        List<Class<? extends Annotation>> toReturn = new ArrayList<>();
        toReturn.add(GatewayTableDeploy.class);
        toReturn.add(PrepareVehicleGatewayTableDeploy.class);
        return toReturn;
    }

    @Override
    protected void fireProgressEvent(ProgressInfo progress) {
        // Only ACTION_STARTED maps to the STARTED event code; any other progress value is reported
        // with the FINISHED code and passed through unchanged.
        if (ProgressInfo.ACTION_STARTED.equals(progress)) {
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(
                    this,
                    PSdZEventCodes.FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_STARTED,
                    ProgressInfo.ACTION_STARTED,
                    PSdZProgrammingStatus.finalizeVehicleGatewayTableDeploy,
                    mEventManager.getCurrentEventID()));
        } else {
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(
                    this,
                    PSdZEventCodes.FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_FINISHED,
                    progress,
                    PSdZProgrammingStatus.finalizeVehicleGatewayTableDeploy,
                    mEventManager.getCurrentEventID()));
        }
    }

    @Override
    public long getEstimatedDuration() {
        // Zero, so this task adds nothing to duration estimates.
        return FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_DURATION_MS;
    }

    @Override
    public String toString() {
        return getUniqueTaskName();
    }


    private class FinalizeVehicleGatewayTableDeployTaskStep extends FinalizeTaskStep {

        @Override
        public TaskResult doExecute() {

            // Works on the TAL's installed ECU list; if this call throws, the step is left before
            // the TAL flag below is set.
            mGatewayTableDeployJobs.finalizeVehicle(mParams.getTAL().getInstalledECUList_ist());

            mParams.getTAL().setWaitingForRaiting(true);

            // FINISHED whenever finalizeVehicle returns normally; nothing returned by the job is
            // examined.
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }
}
