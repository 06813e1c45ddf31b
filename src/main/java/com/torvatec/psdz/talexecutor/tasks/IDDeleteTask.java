/*
 * Runs the ID delete category of one ECU's TAL line, with one execution step per delete
 * transaction, each sent to the programmer over the ECU link. The task is ordered after the ID
 * backup tasks of the same ECU, so data is backed up before it is deleted, and it reports a fixed
 * duration estimate.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.IDDeleteTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.IDDelete;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Deletes the ID data for an existing ECU.
 */
@IDDelete
public class IDDeleteTask extends IDAbstractTask {

    /**
     * Returned by getEstimatedDuration no matter how many delete TAs there are.
     */
    private static final int ID_DELETE_DURATION_MS = 1000;

    public IDDeleteTask(DiagAddress pDiagAddress, TALLine pTALLine, TaskApi pExecCompanion,
            TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology) {
        super(pDiagAddress, pTALLine, pExecCompanion, pParams, pProgrammer, pTopology);
        for (TA ta : getTAs()) {
            // Every TA in the delete category is cast to IDDeleteTA, so any other type raises
            // ClassCastException here.
            addTaExecution(ta, new IDDeleteTaskStep((IDDeleteTA)ta));
        }
    }

    private class IDDeleteTaskStep extends TAExecutionTaskStep {
        private final IDDeleteTA mTA;

        IDDeleteTaskStep(IDDeleteTA pTA) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(IDDeleteTask.this.getTaskApi());
            super.setTransactinoCounterInterface(IDDeleteTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            // The ECU identifier comes from the enclosing task's TAL line, shared by all steps of
            // this task.
            TAResult result = mProgrammer.executeIDDelete(mTA, mLink, getTALLine()
                    .getECUIdentifier());
            return TaskResults.convertToTaskResult(result);
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            return IDDeleteTask.this.getTALLine();
        }
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Every task found by the IDBackup annotation is cast to IDBackupTask, and only those for
        // this ECU's identifier become dependencies, so deletion waits for this ECU's backup and
        // not for other ECUs'. If none match, an empty collection is registered.
        List<Task> idbackuptasks = (List)pOn.getTasksByAnnotation(IDBackup.class);
        Collection<IDBackupTask> depTasks = new ArrayList<IDBackupTask>();
        ECUIdentifier ecuId = getTALLine().getECUIdentifier();
        for (Task task : idbackuptasks) {
            if (((IDBackupTask)task).getTALLine().getECUIdentifier().equals(ecuId)) {
                depTasks.add((IDBackupTask)task);
            }
        }
        addDependencies(depTasks);
    }

    @Override
    public long getEstimatedDuration() {
        return ID_DELETE_DURATION_MS;
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getIDDelete().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getIDDelete();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.ID_DELETE;
    }
}
