package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeTALExecution;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleIDRestore;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;
import com.torvatec.psdz.vehicle.connection.data.FinalizeTALExecutionResult;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for finalizing the Technical Action List (TAL)
 * execution. It handles the finalization of the TAL execution process,
 * including error handling and reporting of ECUs that failed during ROE
 * activation.
 * 
 * The class extends FinalizeTask and implements specific functionality for TAL
 * execution finalization.
 */
@FinalizeTALExecution
public class FinalizeTALExecutionTask extends FinalizeTask {

	private static final int FINALIZE_DURATION_MS = 3000;
	private final TalSystemFunctionBCI mTalSystemFunctionBCI;
	private static final String FINALIZE_TAL_TASK_NAME = "FinalizeTALExecution";
	private static final Logger sLogger = LoggerFactory.create();
	private final EventManagerInternal mEventManager;
	private boolean mNeeded = false;

	/**
	 * Constructor for FinalizeTALExecutionTask.
	 * 
	 * @param pTechnicalTALExecutionAction The action to be finalized.
	 * @param pTaskAPI                     The Task API for communication.
	 * @param pParams                      The parameters for TAL execution.
	 * @param pTalSystemFunctionBCI        The BCI for TAL system functions.
	 */
	public FinalizeTALExecutionTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskAPI,
			TALExecutionParams pParams, TalSystemFunctionBCI pTalSystemFunctionBCI) {
		super(pTechnicalTALExecutionAction, pTaskAPI, pParams);
		mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		this.mTalSystemFunctionBCI = pTalSystemFunctionBCI;
		this.mTaskStep = new FinalizeTALTaskStep();
	}

	/**
	 * Gets the unique name of this task.
	 *
	 * @return The task name
	 */
	public static String getUniqueTaskName() {
		return FINALIZE_TAL_TASK_NAME;
	}

	/**
	 * Extracts and registers the tasks that this task depends on.
	 *
	 * @param pOn The task list to register dependencies with
	 */
	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn) {
		// Records whether an ID restore is planned, because the dependency set built below depends
		// on it. This must be assigned before getTaskDependencies is called.
		mNeeded = pOn.thereWillBeIdRestore();
		addDependencies(pOn.getTasksByAnnotation(getTaskDependencies(mNeeded)));
	}

	/**
	 * Gets the list of task dependencies based on whether ID restore is needed.
	 *
	 * @param pIdRestoreNeeded Whether ID restore is required
	 * @return List of task annotations this task depends on
	 */
	private static List<Class<? extends Annotation>> getTaskDependencies(boolean pIdRestoreNeeded) {
		final List<Class<? extends Annotation>> result = new ArrayList<>();
		result.add(PrepareTALExecution.class);
		// Exactly one of the two finalize tasks becomes a prerequisite. With an ID restore
		// planned, this task waits for FinalizeVehicleIDRestore. Otherwise it waits for
		// FinalizeVehicleFSCDeploy.
		if (pIdRestoreNeeded) {
			result.add(FinalizeVehicleIDRestore.class);
		} else {
			result.add(FinalizeVehicleFSCDeploy.class);
		}
		return result;
	}

	/**
	 * Fires progress events during task execution.
	 *
	 * @param pProgressInfo The current progress information
	 */
	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		// Only ACTION_STARTED maps to the STARTED event code. Every other ProgressInfo value,
		// including failures, is reported with the FINISHED code.
		if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
			getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_TALEXECUTION_STARTED,
					pProgressInfo, PSdZProgrammingStatus.finalizeTALExecution, mEventManager.getCurrentEventID()));
		} else {
			getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_TALEXECUTION_FINISHED,
					pProgressInfo, PSdZProgrammingStatus.finalizeTALExecution, mEventManager.getCurrentEventID()));
		}
	}

	/**
	 * Gets the estimated duration of task execution in milliseconds.
	 *
	 * @return The estimated duration in milliseconds
	 */
	@Override
	public long getEstimatedDuration() {
		return FINALIZE_DURATION_MS;
	}

	/**
	 * Returns a string representation of this task.
	 *
	 * @return The task name as a string
	 */
	@Override
	public String toString() {
		return "FinalizeTALTask";
	}

	/**
	 * Inner class that implements the task step logic.
	 */
	private class FinalizeTALTaskStep extends FinalizeTaskStep {

		/**
		 * Executes the TAL finalization task.
		 *
		 * @return TaskResult indicating success or failure of the task
		 */
		@Override
		public TaskResult doExecute() {
			sLogger.trace("FinalizeTALTask started");
			try {
				// The installed ECU list and the manage-ROE flag are passed unchanged to the BCI.
				// A null result means there are no ROE failures to report and is not treated as an
				// error.
				FinalizeTALExecutionResult finalizeResult = mTalSystemFunctionBCI
						.finalizeTALExecution(mParams.getTAL().getInstalledECUList_ist(), mParams.getTALExecutionConfig().isManageRoe());
				if (finalizeResult != null) {
					handleFailedEcuListFromRoeActivation(finalizeResult);
				}
			} catch (Exception e) {
				sLogger.trace("FinalizeTALTask failed");
				getTaskApi().firePSdZEvent(new PSdZWarnEvent(this, e, PSdZEventCodes.FINALIZATION_OF_TAL_EXECUTION_FAILED_WITH_EXCEPTION));
				return new TaskResult(TaskReturnCode.FATAL_ERROR);
			}
			sLogger.trace("FinalizeTALTask finished");
			// The TAL is marked as waiting for rating only when it has no GATEWAY_TABLE_DEPLOY
			// lines. A TAL with one or more such lines leaves the flag untouched.
			if (mParams.getTAL().getLines(TACategories.GATEWAY_TABLE_DEPLOY).size() < 1) {
				mParams.getTAL().setWaitingForRaiting(true);
			}
			return new TaskResult(TaskReturnCode.FINISHED);
		}

		/**
		 * Handles failed ECUs during ROE activation and fires appropriate warning
		 * events.
		 *
		 * @param pResult The result containing failed ECU information
		 */
		private void handleFailedEcuListFromRoeActivation(FinalizeTALExecutionResult pResult) {
			List<ECUIdentifier> failedEcus = pResult.getFailedEcusDuringRoeActivation();
			// A null or empty list means every ECU activated ROE, so no event is fired.
			if (failedEcus == null || failedEcus.isEmpty()) {
				return;
			}

			// A single warn event lists all failed ECUs rather than one event per ECU. The task
			// result still stays FINISHED.
			PSdZWarnEvent warnEvent = new PSdZWarnEvent(this, PSdZErrorCodes.ERROR_DURING_ROE_ACTIVATION__, failedEcus);
			getTaskApi().firePSdZEvent(warnEvent);
		}
	}
}
