/*
 * An FSC deploy task whose deploy logic is entirely inherited from AbstractFSCDeployTask. It
 * differs only in the TA category it reports, FSC_DEPLOY_PREHWD, and in its dependencies. It waits
 * on tasks annotated PrepareVehicleBackup, IDBackup and FSCBackup, so FSC backup tasks are among
 * its dependencies. Those backup tasks are where the finalization step copies backed-up FSCs into
 * deploy TAs.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.FSCDeployPreHWDeinstall;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;
import com.torvatec.psdz.tasks.fsc.deploy.FscDeployBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@FSCDeployPreHWDeinstall
public class FSCDeployPreHWDeinstallTask extends AbstractFSCDeployTask {
    public FSCDeployPreHWDeinstallTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pTaskApi,
                    TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology,
                    FscDeployBCI pFscDeployBCI) {
        super(pEcuAddress, pTALLine, pTaskApi, pParams, pProgrammer, pTopology, pFscDeployBCI);
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Every task in the list that carries any of the three annotations becomes a dependency.
        addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
    }

    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    private static List<Class<? extends Annotation>> getTaskDependencies() {
        List<Class<? extends Annotation>> result = new ArrayList<>();
        result.add(PrepareVehicleBackup.class);
        result.add(IDBackup.class);
        result.add(FSCBackup.class);
        return result;
    }

    @Override
    protected TACategories getTransactionsCategory() {
        // This category marks the transactions as the pre-hardware-deinstall deploy rather than
        // the plain FSC_DEPLOY one.
        return TACategories.FSC_DEPLOY_PREHWD;
    }
}
