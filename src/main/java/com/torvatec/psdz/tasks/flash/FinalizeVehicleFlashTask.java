/*
 * Runs the finalize step of vehicle flashing after the flash tasks and reports its progress as
 * events. mNeeded stays false until extractAndRegisterTasksIDependOn sets it from whether the task
 * list will flash. That flag gates progress events and pre/post processing, and it widens the
 * dependencies from the preparation task to Flash, BLFlash and IBAFlash. The inner step checks the
 * paired PrepareVehicleFlashTask's status and calls the vehicle flash jobs. It marks TAL lines of
 * ECUs in bn2000Errors as failed and aborts if programming may not continue.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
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
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFlash;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.IBAFlash;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobs;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobsBCI;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@FinalizeVehicleFlash
public class FinalizeVehicleFlashTask extends FinalizeTask {

	/**
	 * Fixed estimate of 9000 ms, that is 9 seconds, whatever the TAL contains.
	 */
	private static final int FINALIZE_VEHICLE_FLASH_DURATION_MS = 9000;
	private static final String FINALIZE_VEHICLE_FLASH_TASK_NAME = "FinalizeVehicleFlash";
	private final VehicleFlashJobsBCI mVehicleFlashJobs;
	private final PrepareVehicleFlashTask mPrepareVehicleFlashTask;
	/**
	 * While false, no progress event fires and both pre- and post-processing report themselves not
	 * executable.
	 */
	private boolean mNeeded = false;
	/**
	 * Looked up from the registry when the task is constructed; used only to stamp the current
	 * event ID on progress events.
	 */
	private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

	public FinalizeVehicleFlashTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams, VehicleFlashJobsBCI pVehicleFlashJobs,
			PrepareVehicleFlashTask pPrepareVehicleFlashTask) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		mPrepareVehicleFlashTask = pPrepareVehicleFlashTask;
		mVehicleFlashJobs = pVehicleFlashJobs;
		// Installs the inner step, whose doExecute does the finalize work.
		mTaskStep = new FinalizeVehicleFlashTaskStep();
	}

	public static String getUniqueTaskName() {
		return FINALIZE_VEHICLE_FLASH_TASK_NAME;
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn) {
		mNeeded = pOn.thereWillBeFlashing();
		// With mNeeded false, only PrepareVehicleFlash tasks become dependencies.
		addDependencies( pOn.getTasksByAnnotation(getTaskDependencies(mNeeded)) );
	}

	private static List<Class<? extends Annotation>> getTaskDependencies(boolean required) {
		final List<Class<? extends Annotation>> result = new ArrayList<>();
		result.add(PrepareVehicleFlash.class);
		if (required) {
			result.add(Flash.class);
			result.add(BLFlash.class);
			result.add(IBAFlash.class);
		}
		return result;
	}

	@Override
	protected void fireProgressEvent(final ProgressInfo pProgressInfo) {
		if (mNeeded) {
			// ACTION_STARTED gets the STARTED code; every other progress value is sent with the
			// FINISHED code and passed through unchanged.
			if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
				getTaskApi()
						.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_FLASH_STARTED,
								ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.finalizeVehicalFlash, mEventManager.getCurrentEventID()));
			} else {
				getTaskApi()
						.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_VEHICLE_FLASH_FINISHED,
								pProgressInfo, PSdZProgrammingStatus.finalizeVehicalFlash, mEventManager.getCurrentEventID()));
			}
		}
	}

	@Override
	public long getEstimatedDuration() {
		return FINALIZE_VEHICLE_FLASH_DURATION_MS;
	}

	@Override
	protected boolean isPostProcessingExecutable() {
		return mNeeded;
	}

	@Override
	protected boolean isPreProcessingExecutable() {
		return mNeeded;
	}

	@Override
	public String toString() {
		return FINALIZE_VEHICLE_FLASH_TASK_NAME;
	}

	private class FinalizeVehicleFlashTaskStep extends FinalizeTaskStep {
		@Override
		public TaskResult doExecute() {
			final ExecutionStatus preparationStatus = mPrepareVehicleFlashTask.getTechnicalTALExecutionAction().getStatus();
			// Skips the job when preparation was NOT_REQUIRED, NOT_EXECUTABLE or INACTIVE; any
			// other status lets it run, including a failed one.
			if ((ExecutionStatus.NOT_REQUIRED != preparationStatus) && (ExecutionStatus.NOT_EXECUTABLE != preparationStatus)
					&& (ExecutionStatus.INACTIVE != preparationStatus)) {
				// Passes the TAL's installed ECU list, the ECUs flashed so far, the FeTraFla ECUs
				// from the task API and the FLA mode flag.
				final VehicleFlashJobs.FinalizeVehicleFlashResult result = mVehicleFlashJobs.finalizeVehicleFlash(
						mParams.getTAL().getInstalledECUList_ist(), getTaskApi().getFlashedECUList(),
						getTaskApi().getFeTraFlaECUs(), mParams.isFlaMode());
				final List<TALLine> tallines = mParams.getTAL().getTALLines();
				for (final ECUIdentifier ecuIdentifier : result.bn2000Errors) {
					// Only the first TAL line of each listed ECU becomes FINISHED_WITH_ERROR,
					// because the loop breaks on the first match; an ECU with no TAL line is
					// skipped.
					for (int j = 0, m = tallines.size(); j < m; j++) {
						final TALLine talline = tallines.get(j);
						if (ecuIdentifier.equals(talline.getECUIdentifier())) {
							talline.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
							break;
						}
					}
				}
				// Lines are marked before this check, so the errors stay on the TAL even when the
				// exception then aborts the task.
				if (!result.continueProgramming) {
					throw new PSdZCommunicationException(PSdZErrorCodes.FINALIZE_VEHICLE_FLASH_FAILED);
				}
				return new TaskResult(TaskReturnCode.FINISHED);
			} else {
				// Records why the step was skipped on the TAL element before returning
				// NOT_REQUIRED.
				getTALElement().setCauseDescr("no_preparation_action");
				return new TaskResult(TaskReturnCode.NOT_REQUIRED);
			}
		}
	}
}
