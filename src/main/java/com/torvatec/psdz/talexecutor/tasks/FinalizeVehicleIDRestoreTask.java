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
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleIDRestore;
import com.torvatec.psdz.tasks.base.annotations.IDRestore;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleIDRestore;
import com.torvatec.psdz.vehicle.connection.bci.BackupAndIDRestoreJobsBCI;

import java.util.ArrayList;
import java.util.List;

/**
 * Task responsible for finalizing the ID restore process of a vehicle.
 * 
 * @see FinalizeTask
 */
@FinalizeVehicleIDRestore
public class FinalizeVehicleIDRestoreTask extends FinalizeTask {

	/**
	 * Estimated duration in milliseconds, as reported by getEstimatedDuration.
	 */
	private static final int ESTIMATED_DURATION_MS = 10;
	private static final String TASK_NAME = "FinalizeVehicleIDRestore";

	public FinalizeVehicleIDRestoreTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		this.mTaskStep = new FinalizeVehicleIDRestoreTaskStep();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		// could fire an event "Id restore finalized".
	}

	/**
	 * Extracts and registers tasks that this task depends on.
	 * 
	 * @param pTaskList The list of tasks to check for dependencies
	 */
	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		// Dependency annotations that have no matching task in the list add nothing here.
		addDependencies((pTaskList).getTasksByAnnotation(getTaskDependencies()));
	}

	/**
	 * Inner class that implements the actual task execution logic.
	 */
	private class FinalizeVehicleIDRestoreTaskStep extends FinalizeTaskStep {
		private FinalizeVehicleIDRestoreTaskStep() {
			super();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected TaskResult doExecute() {
			// The BCI is resolved for the connection session of the current parameters on each
			// execution.
			BackupAndIDRestoreJobsBCI backupAndIDRestoreJobsBCI = Registry.getInstance()
					.get(BackupAndIDRestoreJobsBCI.class, mParams.getConnectionSessionData());
			// The result is not inspected. If no exception is thrown, the step is always FINISHED.
			backupAndIDRestoreJobsBCI.executeMultiJobFinalizeIDRestore();
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	/**
	 * Returns the list of task dependencies for this task.
	 * 
	 * @return A list of annotation classes representing task dependencies
	 */
	private static List<Class<? extends java.lang.annotation.Annotation>> getTaskDependencies() {
		final List<Class<? extends java.lang.annotation.Annotation>> result = new ArrayList<>();
		// The ID restore is finalized only after its preparation and the restore itself have run.
		// FinalizeTALExecutionTask in turn waits for this task when an ID restore is planned.
		result.add(PrepareVehicleIDRestore.class);
		result.add(IDRestore.class);
		return result;
	}

	/**
	 * Returns the unique name of this task.
	 * 
	 * @return The task name as a String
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
	 * Returns a String representation of this task.
	 * 
	 * @return The task name as a String
	 */
	@Override
	public String toString() {
		return getUniqueTaskName();
	}
}
