/*
 * Prepares an ID restore by running the multi-job ID-restore preparation on the connection
 * session's BackupAndIDRestoreJobsBCI. Scheduling puts it after the tasks found by the
 * FinalizeVehicleBackup and FinalizeVehicleFSCDeploy annotations. It fires no progress events and
 * returns FINISHED once the job call returns.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleBackup;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleIDRestore;
import com.torvatec.psdz.vehicle.connection.bci.BackupAndIDRestoreJobsBCI;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@PrepareVehicleIDRestore
public class PrepareVehicleIDRestoreTask extends PrepareTask {
    private static final int ESTIMATED_DURATION_MS = 10;

    private static final String TASK_NAME = "PrepareVehicleIDRestore";

    /**
     * The step looks up the BCI for the outer task's session on each run; exceptions from the job
     * call propagate out of doExecute.
     */
    private class PrepareVehicleIDRestoreTaskStep extends PrepareTaskStep {
        private PrepareVehicleIDRestoreTaskStep() {
        }

        @Override
        protected TaskResult doExecute() {
            Registry.getInstance().get(BackupAndIDRestoreJobsBCI.class, PrepareVehicleIDRestoreTask.this.mParams.getConnectionSessionData()).executeMultiJobPrepareIDRestore();
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    public PrepareVehicleIDRestoreTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi, TALExecutionParams pParams) {
        super(pTechnicalTALExecutionAction, pTaskApi, pParams);
        // Installs the step that the base PrepareTask runs; without it, this task has no work to
        // execute.
        this.mTaskStep = new PrepareVehicleIDRestoreTaskStep();
    }

    /**
     * Left empty, so this task publishes no progress events.
     */
    @Override
    protected void fireProgressEvent(ProgressInfo pProgressInfo) {
    }

    /**
     * Passes both annotations at once to the task list, so the tasks it finds for
     * FinalizeVehicleBackup and FinalizeVehicleFSCDeploy all become predecessors of this task.
     */
    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
        addDependencies(pTaskList.getTasksByAnnotation(getTaskDependencies()));
    }

    public static String getUniqueTaskName() {
        return TASK_NAME;
    }

    @Override
    public long getEstimatedDuration() {
        return ESTIMATED_DURATION_MS;
    }

    @Override
    public String toString() {
        return getUniqueTaskName();
    }

    /**
     * Builds a new list on each call holding the two predecessor annotations, backup finalization
     * first and FSC deploy finalization second.
     */
    private static List<Class<? extends Annotation>> getTaskDependencies() {
        List<Class<? extends Annotation>> result = new ArrayList<>();
        result.add(FinalizeVehicleBackup.class);
        result.add(FinalizeVehicleFSCDeploy.class);
        return result;
    }
}
