/*
 * Runs the vehicle-wide preparation for gateway table deployment once every task annotated
 * FinalizeTALExecution is done, by handing the TAL's installed ECU list to
 * GatewayTableDeployJobs.prepareVehicle. Each GatewayTableDeployTask and the finalize task depend
 * on this task through its annotation, so it runs between TAL execution finalization and the
 * individual deployments. Progress events go through the TaskApi with started or finished codes
 * and the current event ID from the registry's EventManagerInternal, and the estimated duration is
 * zero.
 */
package com.torvatec.psdz.tasks.gatewaytables;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeTALExecution;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.gatewaytables.jobs.GatewayTableDeployJobs;

@PrepareVehicleGatewayTableDeploy
public class PrepareVehicleGatewayTableDeployTask extends PrepareTask {

    /**
     * Fetched from the Registry singleton at construction; only used to read the current event ID.
     */
    private final EventManagerInternal mEventManager;
    private static final String PREPARE_VEHICLE_GATEWAY_TABLE_DEPLOY_TASK_NAME = "PrepareVehicleGatewayTableDeploy";
    private static final int PREPARE_VEHICLE_GATEWAY_TABLE_DEPLOY_DURATION_MS = 0;

    private final GatewayTableDeployJobs mGatewayTableDeployJobs;


    public PrepareVehicleGatewayTableDeployTask(
            TechnicalTALExecutionAction pTechnicalTALExecutionAction,
            TaskApi pTaskApi,
            GatewayTableDeployJobs pGatewayTableDeployJobs,
            TALExecutionParams pParams) {
        super(pTechnicalTALExecutionAction, pTaskApi, pParams);

        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        mGatewayTableDeployJobs = pGatewayTableDeployJobs;

        // The inner step stored in the inherited mTaskStep carries this task's work.
        mTaskStep = new PrepareVehicleGatewayTableDeployTaskStep();
    }

    /**
     * The factory also uses this name to find or create this task's TAL element.
     */
    public static String getUniqueTaskName() {
        return PREPARE_VEHICLE_GATEWAY_TABLE_DEPLOY_TASK_NAME;
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Every task that carries FinalizeTALExecution must complete before the vehicle is
        // prepared.
        addDependencies(pOn.getTasksByAnnotation(FinalizeTALExecution.class));
    }

    @Override
    protected void fireProgressEvent(ProgressInfo progress) {
        // Only ACTION_STARTED gives the STARTED code; any other value is sent with the FINISHED
        // code and the given progress.
        if (ProgressInfo.ACTION_STARTED.equals(progress)) {
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(
                    this,
                    PSdZEventCodes.PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY_STARTED,
                    ProgressInfo.ACTION_STARTED,
                    PSdZProgrammingStatus.prepareVehicleForGatewayTableDeploy,
                    mEventManager.getCurrentEventID()));
        } else {
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(
                    this,
                    PSdZEventCodes.PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY_FINISHED,
                    progress,
                    PSdZProgrammingStatus.prepareVehicleForGatewayTableDeploy,
                    mEventManager.getCurrentEventID()));
        }
    }

    @Override
    public long getEstimatedDuration() {
        return PREPARE_VEHICLE_GATEWAY_TABLE_DEPLOY_DURATION_MS;
    }

    @Override
    public String toString() {
        return getUniqueTaskName();
    }


    private class PrepareVehicleGatewayTableDeployTaskStep extends PrepareTaskStep {

        @Override
        public TaskResult doExecute() {

            // Nothing returned by prepareVehicle is used; if the call returns without throwing,
            // the step reports FINISHED.
            mGatewayTableDeployJobs.prepareVehicle(mParams.getTAL().getInstalledECUList_ist());

            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }
}
