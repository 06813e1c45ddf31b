/*
 * Defines the abstract base for one schedulable task, where subclasses supply the work, its TAL
 * element, its duration, its steps and its dependencies. A caller runs executePreprocessors, then
 * executeTask, then executePostprocessors. executeTask stores its result, and
 * executeTaskExtensions passes that result to each extension, so postprocessors can react to how
 * the task ended. Before executeTask runs, that stored result is null. setFinished calls onFinish
 * and then copies each extension's TAL status into the task's own TAL element, but only when
 * propagation to dock is enabled. compareTo orders tasks by descending execution priority.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.data.tal.TALElements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public abstract class Task implements Comparable<Task> {
	private static final Logger sLogger = LoggerFactory.create();
	private static final String VIN_PRAEFIX = "vin:";
	/**
	 * Collected through addCause. getRegisteredThrowables exposes it only as a read-only view.
	 */
	private final List<Throwable> mFailureCauses = new ArrayList<>();
	/**
	 * mFinished and mStarted are read and written only in synchronized methods.
	 */
	private boolean mFinished = false;
	private final List<TaskExtension> mPostProcessors = new ArrayList<>();
	private final List<TaskExtension> mPreProcessors = new ArrayList<>();
	private final List<Resource> mResources = new ArrayList<>();
	private boolean mStarted = false;
	/**
	 * Defaults to false, so propagateTaskExtensionResult copies nothing until
	 * setPropagateToDock(true) is called.
	 */
	private boolean mPropagateToDock;

	/**
	 * Kept free of duplicates by addDependency. Outside code sees it only through read-only views.
	 */
	private final List<Task> mTasksIdependOn = new ArrayList<>();
	private final VIN mVin;
	/**
	 * Stays null until executeTask has run, and is handed to every extension before it executes.
	 */
	private TaskResult mExecutionStatus;

	protected Task(final VIN pVin) {
		mVin = pVin;
	}

	protected VIN getVin() {
		return mVin;
	}

	protected boolean isPropagateToDock() {
		return mPropagateToDock;
	}

	/**
	 * Runs the extensions in list order and gives each one the parent's result first. It stops at
	 * the first result that TaskResults.shouldCancelExecution flags and returns that result, so
	 * later extensions are skipped. An empty list, or a full run without cancellation, yields
	 * FINISHED.
	 */
	private TaskResult executeTaskExtensions(final List<TaskExtension> pExtensions) {
		for (final TaskExtension taskExtension : pExtensions) {
			taskExtension.setExecutionStatusOfParentTask(mExecutionStatus);
			final TaskResult taskResult = taskExtension.execute();
			if (TaskResults.shouldCancelExecution(taskResult)) {
				return taskResult;
			}
		}
		return new TaskResult(TaskReturnCode.FINISHED);
	}

	public abstract TALElement getAccordingTalElement();

	/**
	 * A null cause is only logged at info level and is not recorded.
	 */
	public void addCause(final Throwable pCause) {
		if (pCause != null) {
			sLogger.trace("add error cause in task " + this + ": " + pCause);
			getFailureCauses().add(pCause);
		} else {
			sLogger.info("don't add empty error cause in task " + this);
		}
	}

	public void addDependencies(final Iterable<? extends Task> pTasks) {
		for (final Task pTask : pTasks) {
			addDependency(pTask);
		}
	}

	public void addDependency(final Task pTask) {
		// contains uses equals, so adding an equal task a second time is a no-op.
		if (!mTasksIdependOn.contains(pTask)) {
			mTasksIdependOn.add(pTask);
		}
	}

	public void addPostProcessor(final TaskExtension pPostProcessor) {
		mPostProcessors.add(pPostProcessor);
	}

	public void addPreprocessor(final TaskExtension pPreProcessor) {
		mPreProcessors.add(pPreProcessor);
	}

	public void addResource(final Resource pResource) {
		mResources.add(pResource);
	}

	public void clearCauses() {
		getFailureCauses().clear();
	}

	@Override
	public int compareTo(final Task pOther) {
		// The negation reverses the natural order, so higher priorities sort first. For priorities
		// 500 and 100, Long.compareTo gives 1, and negating it gives -1, so the 500 task comes
		// first.
		return -1 * Long.valueOf(getExecutionPriority()).compareTo(Long.valueOf(pOther.getExecutionPriority()));
	}

	public TaskResult executeTask() {
		final TaskResult executionResult = execute();
		// Kept so that executePostprocessors can tell each postprocessor how this task ended.
		mExecutionStatus = executionResult;
		return executionResult;
	}

	protected abstract TaskResult execute();

	public TaskResult executePostprocessors() {
		// A subclass can override the hook to skip all postprocessors, and this method then
		// reports FINISHED.
		if (isPostProcessingExecutable()) {
			return executeTaskExtensions(mPostProcessors);
		} else {
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	public TaskResult executePreprocessors() {
		if (isPreProcessingExecutable()) {
			return executeTaskExtensions(mPreProcessors);
		} else {
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	public abstract void extractAndRegisterTasksIDependOn(TaskList pTaskList);

	public List<Task> getDependencies() {
		return Collections.unmodifiableList(mTasksIdependOn);
	}

	/**
	 * Calculates/estimates the approximate duration for executing this task.
	 * 
	 * @return the approximate duration for executing the task.
	 */
	public abstract long getEstimatedDuration();

	/**
	 * Returns the priority used for ordering tasks.
	 *
	 * @return the task's priority.
	 */
	public long getExecutionPriority() {
		// By default, longer estimated tasks get the higher priority and are ordered first by
		// compareTo.
		return getEstimatedDuration();
	}

	public abstract List<TaskStep> getExecutionSteps();

	protected List<Throwable> getFailureCauses() {
		return mFailureCauses;
	}

	/**
	 * Liefert die NDC Information zur Task.
	 * 
	 * @return Die NDC-Information.
	 */
	public String getNDCInformation() {
		String result = getClass().getSimpleName();
		// Appends the VIN unless mVin is the VIN.EMPTY_VIN instance itself; the check is by
		// identity, not equals. For class FooTask and VIN ABC, the result is "FooTask - vin:ABC".
		if (mVin != VIN.EMPTY_VIN) {
			result += " - " + VIN_PRAEFIX + mVin.getVIN();
		}
		return result;
	}

	/**
	 * Returns the live list, so changes made by the caller alter which extensions run.
	 */
	public List<TaskExtension> getPostProcessors() {
		return mPostProcessors;
	}

	public List<TaskExtension> getPreProcessors() {
		return mPreProcessors;
	}

	public List<Throwable> getRegisteredThrowables() {
		return Collections.unmodifiableList(getFailureCauses());
	}

	public Collection<Resource> getResources() {
		// Returns a copy, so the caller cannot change this task's resources.
		return new ArrayList<Resource>(mResources);
	}

	public String getSimpleNameForLogging() {
		return getClass().getSimpleName();
	}

	List<Task> getTasksIdependOn() {
		return Collections.unmodifiableList(mTasksIdependOn);
	}

	public synchronized boolean isFinished() {
		return mFinished;
	}

	protected boolean isPostProcessingExecutable() {
		return true;
	}

	protected boolean isPreProcessingExecutable() {
		return true;
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	protected void logStart() {
	}

	public abstract void onFinish();

	public abstract void onStart();

	public boolean removeDependency(final Task pToRemove) {
		return mTasksIdependOn.remove(pToRemove);
	}

	/**
	 * The flag is set first, then onFinish runs, then extension statuses are propagated, all under
	 * the task's lock. onFinish and propagation run even when pFinished is false.
	 */
	public synchronized void setFinished(final boolean pFinished) {
		mFinished = pFinished;
		onFinish();
		propagateTaskExtensionResults();
	}

	private void propagateTaskExtensionResults() {
		for (final TaskExtension preprocessor : getPreProcessors()) {
			propagateTaskExtensionResult(preprocessor);
		}
		for (final TaskExtension postprocessor : getPostProcessors()) {
			propagateTaskExtensionResult(postprocessor);
		}
	}

	private void propagateTaskExtensionResult(final TaskExtension pTaskextension) {
		final TALElement taskExtensionResultElement = pTaskextension.getTALElement();
		final TALElement talElementToPropagateTo = getAccordingTalElement();
		// The status is propagated only when dock propagation is on, the task has a TAL element,
		// and the extension's status is not NOT_REQUIRED. As a result, skipped extensions leave
		// the task's element untouched.
		if (isPropagateToDock() && talElementToPropagateTo != null
				&& taskExtensionResultElement.getStatus() != ExecutionStatus.NOT_REQUIRED) {
			TALElements.propagateStatusToTALElement(talElementToPropagateTo, taskExtensionResultElement);
		}
	}

	/**
	 * Sets the flag before the logStart and onStart hooks, so isStarted already returns true
	 * inside them.
	 */
	public synchronized void setStarted() {
		mStarted = true;
		logStart();
		onStart();
	}

	public synchronized void signalCancel(final boolean pAbortedByUser) {
		// Nothing to do here, can be overridden
	}

	public void setPropagateToDock(final boolean pPropagateToDock) {
		mPropagateToDock = pPropagateToDock;
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

}
