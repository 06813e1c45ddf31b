/*
 * Deploys the IBA category of a TAL line to one ECU using the flashing behaviour inherited from
 * FlashTask. It changes only where the TAs come from and which tasks must run first.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.core.common.data.tal.Prerequisites;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.IBAFlash;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.flash.jobs.FlashJobsBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.Collection;
import java.util.List;

@IBAFlash
public class IBAFlashTask extends FlashTask {

    public IBAFlashTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pExecCompanion,
            FlashJobsBCI pFlashJobs, ProtocolSelectorBCI pProtocolSelector, TALExecutionParams pParams,
            TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pExecCompanion, pFlashJobs, pProtocolSelector, pParams, pTopology);
    }

    /**
     * Runs after the single-ECU tasks named in the line's prerequisites, after the BLFlash and
     * Flash tasks for the same diagnostic address, and after every PrepareVehicleFlash task.
     */
    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Prerequisites are converted to integer IDs so the matching single-ECU tasks can be
        // looked up.
        Collection<Integer> prereqs = Prerequisites.toInteger(getTALLine().getPrerequisites());
        addDependencies(pOn.getSingleEcuTasksForIDs(prereqs));
        addDependencies(pOn.getEcuSpecificTasksByAnnotation(BLFlash.class, getEcuIdentifier().getDiagAddress()));
        addDependencies(pOn.getEcuSpecificTasksByAnnotation(Flash.class, getEcuIdentifier().getDiagAddress()));
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleFlash.class));
    }

    /**
     * TAs and the transaction both come from the IBA deploy category, so status and events are
     * reported under IBA_DEPLOY.
     */
    @Override
    protected List<TA> getTAs() {
        return getTALLine().getIBADeploy().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getIBADeploy();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.IBA_DEPLOY;
    }
}
