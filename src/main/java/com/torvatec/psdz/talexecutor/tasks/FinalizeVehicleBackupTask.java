package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.FSCDeployPreHWDeinstall;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleBackup;
import com.torvatec.psdz.tasks.base.annotations.HWInstallDeinstall;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.IDDelete;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;
import com.torvatec.psdz.vehicle.connection.bci.BackupAndIDRestoreJobsBCI;

import java.util.ArrayList;
import java.util.List;

/**
 * Task responsible for finalizing the vehicle backup process.
 * 
 * @see FinalizeTask
 */
@FinalizeVehicleBackup
public class FinalizeVehicleBackupTask extends FinalizeTask {

	/**
	 * Estimated duration in milliseconds, as reported by getEstimatedDuration.
	 */
	private static final int ESTIMATED_DURATION_MS = 10;
	private static final String TASK_NAME = "FinalizeVehicleBackup";

	public FinalizeVehicleBackupTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		this.mTaskStep = new FinalizeVehicleBackupTaskStep();
	}

	/**
	 * Fires progress events during task execution.
	 * 
	 * @param pProgressInfo The progress information to be fired
	 */
	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		// could fire an event "Backup finalized".
	}

	/**
	 * Registers task dependencies extracted from the task list.
	 * 
	 * @param pTaskList The list of tasks to extract dependencies from
	 */
	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		// Dependency annotations that have no matching task in the list add nothing here.
		addDependencies((pTaskList).getTasksByAnnotation(getTaskDependencies()));
	}

	/**
	 * Returns the unique name of this task.
	 * 
	 * @return The task name
	 */
	public static String getUniqueTaskName() {
		return TASK_NAME;
	}

	/**
	 * Returns the estimated duration of task execution in milliseconds.
	 * 
	 * @return The estimated duration in milliseconds
	 */
	@Override
	public long getEstimatedDuration() {
		return ESTIMATED_DURATION_MS;
	}

	/**
	 * Returns a string representation of this task.
	 * 
	 * @return The task name as a string
	 */
	@Override
	public String toString() {
		return getUniqueTaskName();
	}

	/**
	 * Inner class representing the actual execution step of the task.
	 */
	private class FinalizeVehicleBackupTaskStep extends FinalizeTaskStep {

		private FinalizeVehicleBackupTaskStep() {
			super();
		}

		/**
		 * Executes the actual task logic to finalize vehicle backup.
		 * 
		 * @return TaskResult indicating the result of the execution
		 */
		protected TaskResult doExecute() {
			// The BCI is looked up for this connection session on every execution rather than held
			// in a field. This ties it to the session of the current parameters.
			BackupAndIDRestoreJobsBCI backupAndIDRestoreJobsBCI = Registry.getInstance()
					.get(BackupAndIDRestoreJobsBCI.class, mParams.getConnectionSessionData());
			// No result is checked here. Unless this call throws, the step always reports
			// FINISHED.
			backupAndIDRestoreJobsBCI.executeMultiJobFinalizeBackup();
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	/**
	 * Defines the task dependencies for this task.
	 * 
	 * @return List of task annotations this task depends on
	 */
	private static List<Class<? extends java.lang.annotation.Annotation>> getTaskDependencies() {
		// Finalizing the backup waits for every backup-related step, including hardware
		// install/deinstall and ID delete. That way the backup is only closed after all of them
		// have run.
		final List<Class<? extends java.lang.annotation.Annotation>> result = new ArrayList<>();
		result.add(PrepareVehicleBackup.class);
		result.add(IDBackup.class);
		result.add(HWInstallDeinstall.class);
		result.add(FSCDeployPreHWDeinstall.class);
		result.add(FSCBackup.class);
		result.add(IDDelete.class);
		return result;
	}
}
