/*
 * Builds the gateway table deployment tasks out of a TAL. createSingleEcuTask makes a
 * GatewayTableDeployTask for each line of the GATEWAY_TABLE_DEPLOY category and returns null for
 * any other line. createPrepareAndFinalizeTasks adds one vehicle-wide prepare task and one
 * finalize task, but only when the TAL has at least one such line. All created tasks share the
 * GatewayTableDeployJobs instance given to the constructor, and each deploy task also receives the
 * FlashMetricFromFile given here.
 */
package com.torvatec.psdz.tasks.gatewaytables;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.tasks.gatewaytables.jobs.GatewayTableDeployJobs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Factory for producing {@link GatewayTableDeployTask}s. For each TAL line of the gateway table deploy category, a {@link GatewayTableDeployTask} is generated.
 * GatewayTableDeployTasks are only responsible for deploying the gateway table. If the TAL contains any gateway table deployment, a prepare and a finalize task
 * for the vehicle are created as well.
 */
public class GatewayTableDeployTaskFactory extends TaskFactory {

    private final FlashMetricFromFile mFlashMetricFromFile;
    private final GatewayTableDeployJobs mGatewayTableDeployJobs;


    public GatewayTableDeployTaskFactory(
            GatewayTableDeployJobs pGatewayTableDeployJobs,
            FlashMetricFromFile pFlashMetricFromFile) {
        mGatewayTableDeployJobs = pGatewayTableDeployJobs;
        mFlashMetricFromFile = pFlashMetricFromFile;
    }

    @Override
    protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
        // No gateway table lines means no prepare or finalize task, so a TAL without gateway
        // tables gains no vehicle-wide steps.
        if (pTal.getLines(TACategories.GATEWAY_TABLE_DEPLOY).isEmpty()) {
            return Collections.emptyList();
        } else {

            // The TAL element of each vehicle-wide task is looked up or created under that task's
            // unique name.
            TechnicalTALExecutionAction prepareVehicleGatewayDeployTALElement = TALs.getOrCreateTechnicalTALExecutionAction(
                    pTal,
                    PrepareVehicleGatewayTableDeployTask.getUniqueTaskName(),
                    true);
            Task prepare = new PrepareVehicleGatewayTableDeployTask(
                    prepareVehicleGatewayDeployTALElement,
                    pTaskApi,
                    mGatewayTableDeployJobs,
                    pParams);

            TechnicalTALExecutionAction finalizeVehicleGatewayDeployTALElement = TALs.getOrCreateTechnicalTALExecutionAction(
                    pTal,
                    FinalizeVehicleGatewayTableDeployTask.getUniqueTaskName(),
                    true);
            Task finalize = new FinalizeVehicleGatewayTableDeployTask(
                    finalizeVehicleGatewayDeployTALElement,
                    pTaskApi,
                    mGatewayTableDeployJobs,
                    pParams);

            // Prepare is listed first and finalize second; Arrays.asList makes the returned list
            // fixed-size.
            return Arrays.asList(
                    prepare,
                    finalize);
        }
    }

    @Override
    protected Task createSingleEcuTask(TALLine pFor, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
        // Each deploy task addresses its ECU by the diagnostic address of the line's ECU
        // identifier.
        DiagAddress ecuAddress = pFor.getECUIdentifier().getDiagAddress();

        if (pFor.getTACategories() == TACategories.GATEWAY_TABLE_DEPLOY) {
            return new GatewayTableDeployTask(
                    ecuAddress,
                    pFor,
                    pTaskApi,
                    mGatewayTableDeployJobs,
                    pParams,
                    mFlashMetricFromFile,
                    mTopology);
        }
        // Lines of any other category get no task from this factory.
        return null;
    }
}
