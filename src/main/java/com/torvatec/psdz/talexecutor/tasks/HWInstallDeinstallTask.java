/*
 * Signals the end of the hardware transaction through the task API, then marks the hardware
 * install and deinstall TAs in the TAL as FINISHED, together with the sections and TAL lines that
 * carry them. The outer task delegates execution to one inner step and reports that step as its
 * only execution step. The step forwards events and its finish result back to the outer task.
 * Before running, the task registers dependencies on the tasks found by the backup, ID delete and
 * FSC pre-deinstall annotations in getTaskDependencies.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.TechnicalTask;
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.FSCDeployPreHWDeinstall;
import com.torvatec.psdz.tasks.base.annotations.HWInstallDeinstall;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.IDDelete;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This task is used for keeping track on which hw elements will be changed. It
 * distinguishes between installation and deinstallation and sets their status
 * to FINISHED.
 */
@HWInstallDeinstall
public class HWInstallDeinstallTask extends TechnicalTask {

	private static final String HW_INSTALL_DEINSTALL_TASK_NAME = "HardwareInstallDeinstall";
	private static final Logger sLogger = LoggerFactory.create();

	private class Execution extends TaskStep {

		@Override
		public TaskResult doExecute() {

			sLogger.info("initiate HWTransaction stop");
			// The transaction stop is requested first; TA statuses are changed only afterwards, in
			// updateStatus.
			HWInstallDeinstallTask.this.mTaskApi.markHWTransactionStop();
			updateStatus();
			// The step returns STOP_EXEC rather than FINISHED.
			return new TaskResult(TaskReturnCode.STOP_EXEC);
		}

		@Override
		public void onEvent(PSdZEvent pEvent) {
			HWInstallDeinstallTask.this.handleEvent(pEvent);
		}

		@Override
		public void onFinish(TaskResult pTaskResult) {
			HWInstallDeinstallTask.this.setStatusOnExecutionFinished(pTaskResult);
		}

		/**
		 * Walks every TAL line and sets each of its hardware install and deinstall TAs to
		 * FINISHED.
		 */
		private void updateStatus() {

			List<TALLine> tallines = HWInstallDeinstallTask.this.mParams.getTAL().getTALLines();

			for (TALLine talLine : tallines) {

				List<TA> hwInstallTAs = talLine.getHWInstall().getTAs();

				for (TA hwInstallTA : hwInstallTAs) {
					hwInstallTA.setStatus(ExecutionStatus.FINISHED);
				}

				List<TA> hwDeinstallTAs = talLine.getHWDeinstall().getTAs();

				for (TA hwDeinstallTA : hwDeinstallTAs) {
					hwDeinstallTA.setStatus(ExecutionStatus.FINISHED);
				}

				// Only one section status is set per line, and install wins. For example, a line
				// with 2 install and 1 deinstall TA gets all 3 TAs finished and its install
				// section finished, but its deinstall section status is not touched.
				if (!hwInstallTAs.isEmpty()) {

					talLine.getHWInstall().setStatus(ExecutionStatus.FINISHED);

				} else if (!hwDeinstallTAs.isEmpty()) {

					talLine.getHWDeinstall().setStatus(ExecutionStatus.FINISHED);
				}

				// Lines with no hardware TAs in either section keep their current status.
				if ((!hwInstallTAs.isEmpty()) || (!hwDeinstallTAs.isEmpty())) {
					talLine.setStatus(ExecutionStatus.FINISHED);
				}
			}

		}

	}

	public HWInstallDeinstallTask(TechnicalTALExecutionAction pTechnicalTALExecutionActionTalElement, TaskApi pTaskApi,
			TALExecutionParams pParams) {
		super(pTaskApi, pTechnicalTALExecutionActionTalElement, pParams.getVin());
		mTaskApi = pTaskApi;
		mParams = pParams;
	}

	/**
	 * This initializer runs before the constructor assigns mParams and mTaskApi. That works
	 * because the step reads them through the outer instance only when it executes.
	 */
	private final TaskStep mExecution = new HWInstallDeinstallTask.Execution();
	private final TALExecutionParams mParams;
	private final TaskApi mTaskApi;

	public static String getUniqueTaskName() {
		return HW_INSTALL_DEINSTALL_TASK_NAME;
	}

	@Override
	public TaskResult execute() {
		return mExecution.execute();
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn) {
		// Looks up the tasks in pOn that carry the annotations from getTaskDependencies and adds
		// them as prerequisites of this task.
		addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
	}

	@Override
	public long getEstimatedDuration() {
		// Reports zero estimated duration.
		return 0;
	}

	@Override
	public List<TaskStep> getExecutionSteps() {
		return Arrays.asList(mExecution);
	}

	@Override
	public String toString() {
		return "HwInstallDeinstall";
	}

	/**
	 * A new mutable list is built on each call.
	 */
	private static List<Class<? extends Annotation>> getTaskDependencies() {
		List<Class<? extends Annotation>> result = new ArrayList<>();
		result.add(PrepareVehicleBackup.class);
		result.add(IDBackup.class);
		result.add(IDDelete.class);
		result.add(FSCBackup.class);
		result.add(FSCDeployPreHWDeinstall.class);
		return result;
	}

}
