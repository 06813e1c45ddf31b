/*
 * Provides the base for a pre- or post-processing step that a Task attaches and runs through
 * executeTaskExtensions. Task hands in the parent's result first. If that result, converted to an
 * ExecutionStatus, is in the skip set, the step returns NOT_REQUIRED without running. Otherwise
 * the subclass's executeExtension runs, and its TAResult is converted to a TaskResult. onStart and
 * onFinish copy the lifecycle onto the TAL TaskExtension element: times, RUNNING, then a final
 * status with failure causes.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class TaskExtension extends TaskStep {
	private static final Logger sLogger = LoggerFactory.create();
	/**
	 * onStart and onFinish tolerate null here, but doExecute's skip path and setExecutionStatus
	 * expect it to be set.
	 */
	private com.torvatec.psdz.api.data.tal.TaskExtension mTaskExtensionTALElement;
	/**
	 * Starts as an empty set, so by default no parent status suppresses execution. The setter
	 * ignores null.
	 */
	private Collection<ExecutionStatus> mDoNotRunTaskextensionIfStatus = Collections.emptySet();
	/**
	 * Set by Task before each run. It is null if the parent task has not executed, and the skip
	 * check is then bypassed.
	 */
	private TaskResult mParentTaskExecutionResult;
	private ECUIdentifier mEcu;

	@Override
	protected TaskResult doExecute() {
		ExecutionStatus parentTaskExecutionStatus = null;
		if (mParentTaskExecutionResult != null) {
			parentTaskExecutionStatus = TaskResults.convertTaskResultToExecutionStatus(mParentTaskExecutionResult);
			if (mDoNotRunTaskextensionIfStatus.contains(parentTaskExecutionStatus)) {
				// Records "docking_status" as the reason the step was skipped.
				mTaskExtensionTALElement.setCauseDescr("docking_status");
				return new TaskResult(TaskReturnCode.NOT_REQUIRED);
			}
		}
		final TAResult extensionResult = executeExtension();
		// Converts the TAResult into the TaskResult that the step finally reports.
		return TaskResults.convertToTaskResult(extensionResult);
	}

	protected abstract TAResult executeExtension();

	public com.torvatec.psdz.api.data.tal.TaskExtension getTaskExtensionTALElement() {
		return mTaskExtensionTALElement;
	}

	@Override
	public TALElement getTALElement() {
		return mTaskExtensionTALElement;
	}

	public void setTaskExtensionTALElement(final com.torvatec.psdz.api.data.tal.TaskExtension pTaskExtensionTALElement,
			final TaskApi pTaskApi) {
		// Stores the TaskApi in TaskStep, where getTaskApiFromTaskStep later reads it for
		// exception IDs.
		super.setTaskApi(pTaskApi);
		mTaskExtensionTALElement = pTaskExtensionTALElement;
	}

	@Override
	public void onStart() {
		if (mTaskExtensionTALElement != null) {
			mTaskExtensionTALElement.setStartTime(new Date());
			mTaskExtensionTALElement.setStatus(ExecutionStatus.RUNNING);
		}
	}

	@Override
	public void onFinish(final TaskResult pTaskResult) {
		if (mTaskExtensionTALElement != null) {
			mTaskExtensionTALElement.setEndTime(new Date());
			setExecutionStatus(pTaskResult);
		}
	}

	/**
	 * Maps the result to a status. FINISHED and STOP_EXEC become FINISHED, FATAL_ERROR becomes
	 * ABORTED_BY_ERROR, and NOT_REQUIRED stays NOT_REQUIRED. Every other code becomes
	 * FINISHED_WITH_WARNINGS. A FINISHED result does not clear a status that is already
	 * FINISHED_WITH_WARNINGS.
	 */
	protected void setExecutionStatus(final TaskResult pTaskResult) {
		final boolean taskIsFinished = pTaskResult.getTaskReturnCode().equals(TaskReturnCode.FINISHED);
		final boolean talElementIsOnWarning = mTaskExtensionTALElement.getStatus() != null
				&& mTaskExtensionTALElement.getStatus().equals(ExecutionStatus.FINISHED_WITH_WARNINGS);
		if (!(taskIsFinished && talElementIsOnWarning)) {
			if (taskIsFinished) {
				mTaskExtensionTALElement.setStatus(ExecutionStatus.FINISHED);
			} else if (pTaskResult.getTaskReturnCode().equals(TaskReturnCode.FATAL_ERROR)) {
				mTaskExtensionTALElement.setStatus(ExecutionStatus.ABORTED_BY_ERROR);
			} else if (pTaskResult.getTaskReturnCode() == TaskReturnCode.STOP_EXEC) {
				mTaskExtensionTALElement.setStatus(ExecutionStatus.FINISHED);
			} else if (pTaskResult.getTaskReturnCode() == TaskReturnCode.NOT_REQUIRED) {
				mTaskExtensionTALElement.setStatus(ExecutionStatus.NOT_REQUIRED);
			} else {
				mTaskExtensionTALElement.setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
			}
		}

		final Throwable throwable = pTaskResult.getThrowable();
		if (throwable != null) {
			// Any throwable is attached as a failure cause under a fresh exception ID, whatever
			// the return code.
			PSdZTALThrowable.setThrowableAsFailureCause(throwable, mTaskExtensionTALElement,
					getTaskApiFromTaskStep().getNextExceptionID());
		}
		if (pTaskResult.getTaskReturnCode() == TaskReturnCode.FINISHED) {
			final List<PSdZMCDDiagServiceEvent> psdzEvents = pTaskResult.getEvents();
			// Only for FINISHED results: a first event of type DIAGSERVICE downgrades the status
			// to warnings. It is also recorded as a failure cause, a cause reference and a TAL
			// event, all under one new ID.
			if ((psdzEvents != null) && (!psdzEvents.isEmpty())) {
				// only the first event is evaluated
				final Iterator<PSdZMCDDiagServiceEvent> iterator = psdzEvents.iterator();
				if (iterator.hasNext()) {
					final PSdZEvent psdzEvent = iterator.next();
					if (psdzEvent.getType() == PSdZEventType.DIAGSERVICE) {
						mTaskExtensionTALElement.setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
						final PSdZTALEvent psdzTALEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) psdzEvent,
								mTaskExtensionTALElement, getTaskApiFromTaskStep().getNextExceptionID(),
								PSdZCodes.getPSdZCode(psdzEvent.getMessageId()), psdzEvent.getArgs());
						mTaskExtensionTALElement.addFailureCause(psdzTALEvent);
						mTaskExtensionTALElement.addCauseReferenceID(psdzTALEvent.getID());
						mTaskExtensionTALElement.addPSdZTALEvent(psdzTALEvent);
					}
				}
			}
		}
	}

	public static TaskExtension createEmptyTaskExtension() {
		return new EmptyTaskExtension();
	}

	public boolean isEmptyTaskExtension() {
		return this instanceof EmptyTaskExtension;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	@Override
	public TaskResult onThrowable(final Throwable pThrowable) {
		sLogger.error("problem while executing tal", pThrowable);
		final TaskResult taskResult = new TaskResult(TaskReturnCode.FINISHED_WITH_WARNINGS, pThrowable);
		return taskResult;
	}

	private static class EmptyTaskExtension extends TaskExtension {

		@Override
		public TAResult executeExtension() {
			// Always reports success, so an empty extension only records timing and a FINISHED
			// status.
			return new TAResult(TAReturnCode.SUCCESS);
		}

		@Override
		public String getName() {
			return this.getClass().getSimpleName();
		}
	}

	public void setDoNotRunTaskextensionIfStatus(final Collection<ExecutionStatus> pDoNotRunTaskextensionIfStatus) {
		if (pDoNotRunTaskextensionIfStatus != null) {
			this.mDoNotRunTaskextensionIfStatus = pDoNotRunTaskextensionIfStatus;
		}
	}

	/**
	 * Package-private, so that only Task in this package feeds in the parent's result.
	 */
	void setExecutionStatusOfParentTask(final TaskResult pExecutionResult) {
		mParentTaskExecutionResult = pExecutionResult;
	}

	public abstract String getName();

	public void setEcu(final ECUIdentifier pEcu) {
		mEcu = pEcu;
	}

	public ECUIdentifier getEcu() {
		return mEcu;
	}

}
