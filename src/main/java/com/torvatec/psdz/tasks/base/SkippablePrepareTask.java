/*
 * Wraps another PrepareTask so it is never run while it keeps its place in the task graph.
 * execute, the pre- and postprocessor runs, onStart, onFinish and progress events all do nothing
 * and report NOT_REQUIRED, zero duration or no steps. Dependencies, resources, processors, failure
 * causes, cancel and the final status are forwarded to the wrapped task, so graph building sees
 * the wrapped task's data. The started and finished flags stay in this wrapper's own inherited
 * state.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A PrepareTask that is skipped on execution and delegates everything else to the wrapped
 * PrepareTask.
 *
 *
 */
public class SkippablePrepareTask extends PrepareTask {

	private final PrepareTask mTask;

	/**
	 * Construct a skippable PrepareTask
	 *
	 * @param pTask
	 *            the wrapped task
	 */
	public SkippablePrepareTask(final PrepareTask pTask) {
		// Takes the action, TaskApi and params from the wrapped task, so pTask must not be null.
		super(pTask.getTechnicalTALExecutionAction(), pTask.getTaskApi(), pTask.mParams);
		this.mTask = pTask;
	}

	/**
	 * Get the real PrepareTask
	 *
	 * @return the task
	 */
	public PrepareTask getmTask() {
		return mTask;
	}

	@Override
	public TaskResult execute() {
		// skipped
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	/**
	 * Unlike toString and getSimpleNameForLogging, which describe the wrapper, this reports the
	 * runtime class of the wrapped task.
	 */
	public Class<?> getClassOfInnerTask() {
		return mTask.getClass();
	}

	// delegations

	@Override
	public void addResource(Resource pResource) {
		mTask.addResource(pResource);
	}

	/**
	 * Changes the wrapped task's dependency list, which getDependencies also reads.
	 */
	@Override
	public boolean removeDependency(Task pToRemove) {
		return mTask.removeDependency(pToRemove);
	}

	@Override
	public void addDependency(Task pTask) {
		mTask.addDependency(pTask);
	}

	@Override
	public void addDependencies(Iterable<? extends Task> pTasks) {
		mTask.addDependencies(pTasks);
	}

	@Override
	public TaskResult executePostprocessors() {
		// not necessary / skipped
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	@Override
	public TaskResult executePreprocessors() {
		// not necessary / skipped
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		mTask.extractAndRegisterTasksIDependOn(pTaskList);
	}

	@Override
	public long getEstimatedDuration() {
		return 0;
	}

	/**
	 * Returns a new empty list on each call, so a scheduler finds nothing to run.
	 */
	@Override
	public List<TaskStep> getExecutionSteps() {
		return new ArrayList<>();
	}

	@Override
	public String toString() {
		return "SkippablePrepareTask";
	}

	/**
	 * Reads the wrapper's inherited flag, not the wrapped task's, so finishing this wrapper leaves
	 * the wrapped task unmarked.
	 */
	@Override
	public synchronized boolean isFinished() {
		return super.isFinished();
	}

	@Override
	public synchronized boolean isStarted() {
		return super.isStarted();
	}

	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		// do nothing
	}

	@Override
	public List<Task> getDependencies() {
		return mTask.getDependencies();
	}

	@Override
	List<Task> getTasksIdependOn() {
		return mTask.getTasksIdependOn();
	}

	@Override
	public Collection<Resource> getResources() {
		return mTask.getResources();
	}

	@Override
	public void onFinish() {
		// do nothing
	}

	@Override
	public void onStart() {
		// do nothing
	}

	@Override
	protected List<Throwable> getFailureCauses() {
		return mTask.getFailureCauses();
	}

	/**
	 * Cancel goes to the wrapped task only; the wrapper's own started and finished flags are
	 * unchanged.
	 */
	@Override
	public synchronized void signalCancel(boolean pAbortedByUser) {
		mTask.signalCancel(pAbortedByUser);
	}

	@Override
	public synchronized void setFinished(boolean pFinished) {
		super.setFinished(pFinished);
	}

	@Override
	public synchronized void setStarted() {
		super.setStarted();
	}

	/**
	 * Gives the wrapper's fully qualified class name, not a simple name.
	 */
	@Override
	public String getSimpleNameForLogging() {
		return getClass().getName();
	}

	/**
	 * Set the status on execution finished
	 *
	 * @param pTaskResult
	 *            the TaskResult
	 */
	@Override
	public void setStatusOnExecutionFinished(TaskResult pTaskResult) {
		mTask.setStatusOnExecutionFinished(pTaskResult);
	}

	@Override
	public long getExecutionPriority() {
		return mTask.getExecutionPriority();
	}

	@Override
	public String getNDCInformation() {
		return mTask.getNDCInformation();
	}

	/**
	 * Reports no action, even though the wrapped task's action was passed to the superclass
	 * constructor.
	 */
	@Override
	public TechnicalTALExecutionAction getTechnicalTALExecutionAction() {
		return null;
	}

	@Override
	public List<TaskExtension> getPostProcessors() {
		return mTask.getPostProcessors();
	}

	@Override
	public List<TaskExtension> getPreProcessors() {
		return mTask.getPreProcessors();
	}

	@Override
	public List<Throwable> getRegisteredThrowables() {
		return mTask.getRegisteredThrowables();
	}

	@Override
	protected VIN getVin() {
		return mTask.getVin();
	}

	@Override
	protected TaskApi getTaskApi() {
		return mTask.getTaskApi();
	}

	@Override
	public void addPreprocessor(TaskExtension pPreProcessor) {
		mTask.addPreprocessor(pPreProcessor);
	}

	@Override
	public void addPostProcessor(TaskExtension pPostProcessor) {
		mTask.addPostProcessor(pPostProcessor);
	}
}
