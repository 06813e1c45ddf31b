/*
 * Prepares the vehicle for a hard-disk update as one step of TAL execution. The inner step hands
 * the TAL's installed ECU list and the FLA mode flag to the vehicle flash jobs, then reports the
 * task finished. The task is ordered after every task annotated with PrepareTALExecution. It emits
 * started and finished progress events tagged with the event manager's current event ID.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleHDDUpdate;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobsBCI;

@PrepareVehicleHDDUpdate
public class PrepareVehicleHDDUpdateTask extends PrepareTask
{
	private static final int PREPARE_VEHICLE_HDD_UPDATE_DURATION_MS = 22000;
	private final VehicleFlashJobsBCI mVehicleFlashJobs;
	private final EventManagerInternal mEventManager;
	public static String getUniqueTaskName() { return "PrepareVehicleHddUpdate"; }
	public PrepareVehicleHDDUpdateTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, 
		TaskApi pTaskApi, TALExecutionParams pParams, VehicleFlashJobsBCI pVehicleFlashJobs)
	{
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		// Taken from the global Registry at construction, then read again for each progress event
		// to supply the current event ID.
		mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		mVehicleFlashJobs = pVehicleFlashJobs;
		// Installs the inner step as this task's mTaskStep; its doExecute holds the actual work.
		mTaskStep = new PrepareVehicleHDDUpdateTaskStep();
	}
	private class PrepareVehicleHDDUpdateTaskStep extends PrepareTask.PrepareTaskStep
	{
		@Override
		public TaskResult doExecute()
		{
			// Any exception from the flash job leaves doExecute before the FINISHED result is
			// built; otherwise the task always reports FINISHED.
			PrepareVehicleHDDUpdateTask.this.mVehicleFlashJobs
				.prepareVehicleForHddUpdate(PrepareVehicleHDDUpdateTask.this.mParams.getTAL()
					.getInstalledECUList_ist(), PrepareVehicleHDDUpdateTask.this.mParams.isFlaMode());
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}
	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn)
	{
		addDependencies(pOn.getTasksByAnnotation(PrepareTALExecution.class));
	}
	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo)
	{
		// ACTION_STARTED maps to the started event code; every other progress value is passed
		// through unchanged under the finished code.
		if(pProgressInfo == ProgressInfo.ACTION_STARTED)
		{
			getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
				PSdZEventCodes.PREPARE_VEHICLE_FOR_HDDUPDATE_STARTED, ProgressInfo.ACTION_STARTED,
				PSdZProgrammingStatus.prepareVehicalforHDDUpdate, this.mEventManager.getCurrentEventID()));
		}
		else
		{
			getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
				PSdZEventCodes.PREPARE_VEHICLE_FOR_HDDUPDATE_FINISHED, pProgressInfo,
				PSdZProgrammingStatus.prepareVehicalforHDDUpdate, this.mEventManager.getCurrentEventID()));
		}
	}
	@Override
	public long getEstimatedDuration()
	{
		// A fixed estimate of 22 s, independent of how many ECUs are installed.
		return 22000L;
	}
	@Override
	public String toString()
	{
		return getUniqueTaskName();
	}
}
