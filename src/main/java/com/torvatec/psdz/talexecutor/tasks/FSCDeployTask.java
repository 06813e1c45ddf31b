/*
 * Runs FSC deploy for one ECU's TAL line, with all deploy steps inherited from
 * AbstractFSCDeployTask. It reports the FSC_DEPLOY category. Its only dependency is on tasks
 * annotated PrepareVehicleFSCDeploy. Unlike the pre-hardware-deinstall variant, it does not depend
 * on the backup tasks.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.annotations.FSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFSCDeploy;
import com.torvatec.psdz.tasks.fsc.deploy.FscDeployBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@FSCDeploy
public class FSCDeployTask extends AbstractFSCDeployTask {
    public FSCDeployTask(DiagAddress pDiagAddress, TALLine pTALLine, TaskApi pTaskApi,
                    TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology,
                    FscDeployBCI pFscDeployBCI) {
        super(pDiagAddress, pTALLine, pTaskApi, pParams, pProgrammer, pTopology, pFscDeployBCI);
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Only tasks annotated PrepareVehicleFSCDeploy become dependencies. Backup tasks in the
        // same list are not waited on by this task.
        addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
    }

    /**
     * Returns a fresh one-element list on each call.
     */
    private static List<Class<? extends Annotation>> getTaskDependencies() {
        List<Class<? extends Annotation>> result = new ArrayList<>();
        result.add(PrepareVehicleFSCDeploy.class);
        return result;
    }

    @Override
    protected TACategories getTransactionsCategory() {
        // Distinguishes these transactions from the FSC_DEPLOY_PREHWD ones of the
        // pre-hardware-deinstall variant.
        return TACategories.FSC_DEPLOY;
    }
}
