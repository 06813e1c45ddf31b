/*
 * Prepares the vehicle for coding, only when coding transactions are executable. It marks the
 * connection session's PrepareVehicleCodingObserver as done, then runs the coding jobs'
 * preparation on the installed ECU list. The task registers as dependencies the tasks annotated
 * FinalizeVehicleFlash and FinalizeVehicleHDDUpdate. mNeeded is computed when dependencies are
 * registered and again before pre-processing. It decides whether progress events are fired and
 * whether post-processing runs.
 */
package com.torvatec.psdz.tasks.coding.systemfunction;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.PrepareVehicleCodingObserver;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFlash;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleHDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleCoding;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@PrepareVehicleCoding
public class PrepareVehicleCodingTask extends PrepareTask
{

	private class PrepareVehicleCodingTaskStep extends PrepareTask.PrepareTaskStep
	{

		private final Logger sLogger = LoggerFactory.create();

		private PrepareVehicleCodingTaskStep()
		{
			super();
		}

		@Override
		public TaskResult doExecute()
		{
			// The check uses the TAL given to the constructor. When it is false, the step records
			// a cause description on its TAL element and reports NOT_REQUIRED rather than an
			// error.
			if (!TALs.executePrepareVehicleCodingTask(mTal))
			{
				sLogger.info("Will not execute PrepareVehicleCodingTaskStep, because there are no active coding "
						+ "transactions. This is not an error.");
				getTALElement().setCauseDescr("no_executable_actions");
				return new TaskResult(TaskReturnCode.NOT_REQUIRED);
			}
			// The observer is looked up per connection session. It is marked done before
			// prepareVehicleForCoding runs, so the mark stays set even if that call throws.
			PrepareVehicleCodingObserver prepareVehicleCodingObserver = Registry.getInstance().get(
					PrepareVehicleCodingObserver.class, mTaskApi.getConnectionSessionData());
			prepareVehicleCodingObserver.setPreparationDone();
			// The ECU list comes from the TAL held by the execution params, not from mTal.
			mCodingJobs.prepareVehicleForCoding(mParams.getTAL().getInstalledECUList_ist());
			return new TaskResult(TaskReturnCode.FINISHED);
		}

	}

	/**
	 * The default expected duration of this task
	 */
	private static final int PREPARE_VEHICLE_CODING_DURATION_MS = 100;

	private final CodingJobsBCI mCodingJobs;

	private final TAL mTal;

	private boolean mNeeded = false;

	private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

	
	public PrepareVehicleCodingTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams, CodingJobsBCI pCodingJobs, TAL pTal)
	{
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
		mTal = pTal;
		this.mCodingJobs = pCodingJobs;
		// The step is an inner class that reads mTal and mCodingJobs, so it is created only after
		// both are assigned.
		this.mTaskStep = new PrepareVehicleCodingTaskStep();
	}

	public static String getUniqueTaskName()
	{
		return "PrepareVehicleCoding";
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn)
	{
		addDependencies(pOn.getTasksByAnnotation(getTaskDependencies()));
		// This first value of mNeeded can be replaced later by isPreProcessingExecutable.
		mNeeded = mTaskApi.hasExecutableCodingTransactions();
	
	}

	/**
	 * A new list on each call, holding the two annotations whose tasks must run before this one.
	 */
	private static List<Class<? extends Annotation>> getTaskDependencies()
	{
		List<Class<? extends Annotation>> result = new ArrayList<Class<? extends Annotation>>();
		result.add(FinalizeVehicleFlash.class);
		result.add(FinalizeVehicleHDDUpdate.class);
		return result;
	}

	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo)
	{
		// When not needed, no progress event of any kind is fired. ACTION_STARTED maps to the
		// STARTED event code, and every other ProgressInfo maps to the FINISHED code, carrying the
		// passed value.
		if (mNeeded)
		{
			if (ProgressInfo.ACTION_STARTED == pProgressInfo)
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, // NOSONAR
						PSdZEventCodes.PREPARE_VEHICLE_FOR_CODING_STARTED, ProgressInfo.ACTION_STARTED,
						PSdZProgrammingStatus.prepareVehicalforCoding, mEventManager.getCurrentEventID()));
			}
			else
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, // NOSONAR
						PSdZEventCodes.PREPARE_VEHICLE_FOR_CODING_FINISHED, pProgressInfo,
						PSdZProgrammingStatus.prepareVehicalforCoding, mEventManager.getCurrentEventID()));
			}
		}
	}

	@Override
	public long getEstimatedDuration()
	{
		return PREPARE_VEHICLE_CODING_DURATION_MS;
	}

	@Override
	protected boolean isPostProcessingExecutable()
	{
		return mNeeded;
	}

	@Override
	protected boolean isPreProcessingExecutable()
	{
		// This refreshes mNeeded, so post-processing and progress events follow the latest check.
		mNeeded = mTaskApi.hasExecutableCodingTransactions();
		return mNeeded;
	}

	@Override
	public String toString()
	{
		return getUniqueTaskName();
	}
}
