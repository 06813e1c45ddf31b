/*
 * Prepares a vehicle backup by running the multi-job backup preparation through the connection
 * session's BackupAndIDRestoreJobsBCI. In the task list it is scheduled after every
 * PrepareTALExecution task. It fires no progress events of its own and reports FINISHED once the
 * job call returns.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;
import com.torvatec.psdz.vehicle.connection.bci.BackupAndIDRestoreJobsBCI;

import java.util.Collection;

@PrepareVehicleBackup
public class PrepareVehicleBackupTask extends PrepareTask {

    private static final String TASK_NAME = "PrepareVehicleBackup";

    /**
     * Reported by getEstimatedDuration only.
     */
    private static final int ESTIMATED_DURATION_MS = 10;

    public PrepareVehicleBackupTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
            TaskApi pTaskApi, TALExecutionParams pParams) {
        super(pTechnicalTALExecutionAction, pTaskApi, pParams);
        mTaskStep = new PrepareVehicleBackupTaskStep();
    }

    /**
     * Left empty, so this task publishes no progress events.
     */
    @Override
    protected void fireProgressEvent(ProgressInfo pProgressInfo) {
    }

    /**
     * Makes this task depend on every task annotated PrepareTALExecution in the given list, so the
     * backup preparation only starts after TAL execution has been prepared.
     */
    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
        Collection<Task> prepareTALExecutionTasks = pTaskList.getTasksByAnnotation(
                PrepareTALExecution.class);
        addDependencies(prepareTALExecutionTasks);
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

    private class PrepareVehicleBackupTaskStep extends PrepareTaskStep {

        @Override
        protected TaskResult doExecute() {
            // The BCI is fetched per execution for the session held in the outer task's params.
            BackupAndIDRestoreJobsBCI backupAndIDRestoreJobsBCI = Registry.getInstance()
                    .get(BackupAndIDRestoreJobsBCI.class, PrepareVehicleBackupTask.this.mParams.getConnectionSessionData());

            // Any exception from the job propagates out of doExecute; there is no NOT_REQUIRED or
            // error result path here.
            backupAndIDRestoreJobsBCI.executeMultiJobPrepareBackup();

            return new TaskResult(TaskReturnCode.FINISHED);

        }

    }

}
