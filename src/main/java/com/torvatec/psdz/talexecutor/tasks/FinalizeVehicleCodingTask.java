/*
 * Finalizes vehicle coding after the coding and coding-preparation tasks, which it registers as
 * dependencies. When dependencies are registered, it caches whether the task API reports
 * executable coding transactions in mNeeded. That flag gates progress events and post-processing.
 * Execution and pre-processing instead depend on the session-scoped PrepareVehicleCodingObserver:
 * only if preparation ran does the step call the coding BCI to finalize coding on the installed
 * ECUs. Otherwise the step returns NOT_REQUIRED.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.PrepareVehicleCodingObserver;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.Coding;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleCoding;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleCoding;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@FinalizeVehicleCoding
public class FinalizeVehicleCodingTask extends FinalizeTask {
	private static final int FINALIZE_VEHICLE_CODING_DURATION_MS = 100;
	private final CodingJobsBCI mCodingJobs;
	private final EventManagerInternal mEventManager;
	private boolean mNeeded;
	private static final String FINALIZE_VEHICLE_CODING_TASK_NAME = "FinalizeVehicleCoding";

	/**
	 * Step run by the FinalizeTask machinery; it reads mParams and mCodingJobs from the outer
	 * task.
	 */
	private class FinalizeVehicleCodingTaskStep extends FinalizeTaskStep {

		Logger sLogger = LoggerFactory.create();

		@Override
		public TaskResult doExecute() {
			// The observer is fetched per connection session, so the check reflects whether
			// preparation ran in this session only.
			final PrepareVehicleCodingObserver prepareVehicleCodingModeObserver = Registry.getInstance()
					.get(PrepareVehicleCodingObserver.class, mTaskApi.getConnectionSessionData());
			if (!prepareVehicleCodingModeObserver.hasExecutedPrepareVehicle()) {
				// The cause "no_preparation_action" is stored on the TAL element so the skipped
				// action carries a reason. NOT_REQUIRED marks it as skipped rather than failed.
				getTALElement().setCauseDescr("no_preparation_action");
				sLogger.info(
						"Will not execute FinalizeVehicleCodingTaskStep, because there are no active coding transactions. This is not an error.");
				return new TaskResult(TaskReturnCode.NOT_REQUIRED);
			}
			// Finalizes coding on the TAL's installed ECU list (the _ist list), not on a list of
			// only the coded ECUs.
			mCodingJobs.finalizeVehicleCoding(mParams.getTAL().getInstalledECUList_ist());
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	public FinalizeVehicleCodingTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams, CodingJobsBCI pCodingJobs) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		// mNeeded stays false until extractAndRegisterTasksIDependOn runs, so before that no
		// progress events fire and post-processing is off.
		mNeeded = false;
		this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		this.mCodingJobs = pCodingJobs;
		mTaskStep = new FinalizeVehicleCodingTaskStep();
	}

	public static String getUniqueTaskName() {
		return FINALIZE_VEHICLE_CODING_TASK_NAME;
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		// The flag is taken from the task API at registration time and is not re-read later, even
		// if the transactions change afterwards.
		mNeeded = mTaskApi.hasExecutableCodingTransactions();
		addDependencies(pTaskList.getTasksByAnnotation(getTaskDependencies()));
	}

	/**
	 * Both the Coding-annotated and PrepareVehicleCoding-annotated tasks must precede this one.
	 */
	private static List<Class<? extends Annotation>> getTaskDependencies() {
		final List<Class<? extends Annotation>> result = new ArrayList<>();
		result.add(Coding.class);
		result.add(PrepareVehicleCoding.class);
		return result;
	}

	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		if (mNeeded) {
			// Only ACTION_STARTED yields the started event; every other ProgressInfo value is
			// passed through with the finished event code.
			if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
				getTaskApi()
						.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_CODING_STARTED,
								ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.finalizeVehicalCoding,
								mEventManager.getCurrentEventID()));
			} else {
				getTaskApi()
						.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_CODING_FINISHED,
								pProgressInfo, PSdZProgrammingStatus.finalizeVehicalCoding,
								mEventManager.getCurrentEventID()));
			}
		}
	}

	@Override
	protected RuntimeException generateCause(RuntimeException e) {
		// Wraps any runtime failure in a PSdZVehicleException carrying this task's error code,
		// with e.toString() as the message argument.
		return new PSdZVehicleException(PSdZErrorCodes.FINALIZE_VEHICLE_CODING_TASK_DO_TASK_FAILED_WITH_EXCEPTION__, e,
				e.toString());
	}

	@Override
	public long getEstimatedDuration() {
		return FINALIZE_VEHICLE_CODING_DURATION_MS;
	}

	@Override
	protected boolean isPostProcessingExecutable() {
		// Post-processing follows the cached transaction flag, while pre-processing below follows
		// the observer, so the two can differ within one run.
		return mNeeded;
	}

	@Override
	protected boolean isPreProcessingExecutable() {
		final PrepareVehicleCodingObserver prepareVehicleCodingModeObserver = Registry.getInstance()
				.get(PrepareVehicleCodingObserver.class, mTaskApi.getConnectionSessionData());
		return prepareVehicleCodingModeObserver.hasExecutedPrepareVehicle();
	}

	@Override
	public String toString() {
		return "FinalizeVehicleCoding";
	}
}
