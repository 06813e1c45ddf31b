/*
 * Finalizes FSC deployment without any vehicle call. Execution only reads the status of the paired
 * PrepareVehicleFSCDeployTask's action. If preparation was NOT_REQUIRED, INACTIVE or
 * NOT_EXECUTABLE, the step records "no_preparation_action" and returns NOT_REQUIRED; any other
 * status yields FINISHED. The task registers the FSCDeploy and PrepareVehicleFSCDeploy tasks as
 * dependencies and fires no progress events.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFSCDeploy;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@FinalizeVehicleFSCDeploy
public class FinalizeVehicleFSCDeployTask extends FinalizeTask {

	private static final int FINALIZE_VEHICLE_FSCDEPLOY_DURATION_MS = 100;
	/**
	 * Supplied at construction; its action status is read only when this step executes, after the
	 * dependencies have run.
	 */
	private final PrepareVehicleFSCDeployTask mPrepareVehicleFscDeployTask;
	private static final String FINALIZE_VEHICLE_FSC_DEPLOY_TASK_NAME = "FinalizeVehicleFSCDeploy";

	public FinalizeVehicleFSCDeployTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
			TaskApi pExecCompanion, TALExecutionParams pParams,
			PrepareVehicleFSCDeployTask pPrepareVehicleFscDeployTask) {
		super(pTechnicalTALExecutionAction, pExecCompanion, pParams);
		this.mPrepareVehicleFscDeployTask = pPrepareVehicleFscDeployTask;
		this.mTaskStep = new FinalizeVehicleFSCDeployTaskStep();
	}

	private class FinalizeVehicleFSCDeployTaskStep extends FinalizeTaskStep {

		Logger sLogger = LoggerFactory.create();

		public TaskResult doExecute() {
			ExecutionStatus preparationStatus = mPrepareVehicleFscDeployTask.getTechnicalTALExecutionAction()
					.getStatus();
			// For example, a preparation left INACTIVE makes this task NOT_REQUIRED. Any status
			// outside these three, such as a completed preparation, leads to FINISHED.
			if (ExecutionStatus.NOT_REQUIRED == preparationStatus || ExecutionStatus.INACTIVE == preparationStatus
					|| ExecutionStatus.NOT_EXECUTABLE == preparationStatus) {
				getTALElement().setCauseDescr("no_preparation_action");
				sLogger.info(
						"Will not execute FinalizeVehicleCodingTaskStep, because there are no active coding transactions. This is not an error.");
				return new TaskResult(TaskReturnCode.NOT_REQUIRED);
			}
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	public static String getUniqueTaskName() {
		return FINALIZE_VEHICLE_FSC_DEPLOY_TASK_NAME;
	}

	/**
	 * Unlike the coding task, no flag is cached here; only dependencies are added.
	 */
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		addDependencies(pTaskList.getTasksByAnnotation(getTaskDependencies()));
	}

	private static List<Class<? extends Annotation>> getTaskDependencies() {
		List<Class<? extends Annotation>> result = new ArrayList<Class<? extends Annotation>>();
		result.add(FSCDeploy.class);
		result.add(PrepareVehicleFSCDeploy.class);
		return result;
	}

	/**
	 * Intentionally empty, so neither start nor finish progress is reported for this task.
	 */
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
	}

	/**
	 * A fixed 100 ms estimate, since the step does only a status check.
	 */
	public long getEstimatedDuration() {
		return FINALIZE_VEHICLE_FSCDEPLOY_DURATION_MS;
	}

	public String toString() {
		return FINALIZE_VEHICLE_FSC_DEPLOY_TASK_NAME;
	}
}
