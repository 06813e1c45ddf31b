/*
 * Wraps a finalize task so it is scheduled but its work is not run. execute and the pre- and
 * postprocessor runs all report NOT_REQUIRED, while progress events and the start and finish hooks
 * do nothing. Resources, dependencies, priority and processor lists are taken from the wrapped
 * task, and dependency changes, cancel and status updates are sent to it, so the scheduler sees
 * the same constraints. The started and finished flags stay on this wrapper.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy;

import java.util.Collection;
import java.util.List;

public class SkippableFinalizeTask extends FinalizeTask {

	private final FinalizeTask mTask;

	public SkippableFinalizeTask(FinalizeTask pTask) {
		// Passes the wrapped task's action, API and params to super, so inherited code works on
		// the same TAL.
		super(pTask.getTechnicalTALExecutionAction(), pTask.getTaskApi(), pTask.mParams);
		this.mTask = pTask;
	}

	public FinalizeTask getmTask() {
		return this.mTask;
	}

	public Class<?> getClassOfInnerTask() {
		return this.mTask.getClass();
	}

	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pTaskList) {
		this.mTask.extractAndRegisterTasksIDependOn(pTaskList);
	}

	@Override
	public long getEstimatedDuration() {
		// Zero, so a skipped task adds nothing to duration estimates.
		return 0L;
	}

	@Override
	public TaskResult execute() {
		// The TAL is flagged with setWaitingForRaiting only when the wrapped class carries
		// FinalizeVehicleFSCDeploy and the TAL has no gateway-table-deploy lines. In every other
		// case execute has no side effect.
		if (this.mTask.getClass().getAnnotation(FinalizeVehicleFSCDeploy.class) != null) {
			int size = this.mParams.getTAL().getLines(TACategories.GATEWAY_TABLE_DEPLOY).size();
			if (size < 1) {
				this.mTask.mParams.getTAL().setWaitingForRaiting(true);
			}
		}
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	@Override
	public Collection<Resource> getResources() {
		return this.mTask.getResources();
	}

	@Override
	public List<Task> getDependencies() {
		return this.mTask.getDependencies();
	}

	@Override
	List<Task> getTasksIdependOn() {
		return this.mTask.getTasksIdependOn();
	}

	@Override
	public long getExecutionPriority() {
		return this.mTask.getExecutionPriority();
	}

	@Override
	public List<TaskExtension> getPostProcessors() {
		return this.mTask.getPostProcessors();
	}

	@Override
	public List<TaskExtension> getPreProcessors() {
		return this.mTask.getPreProcessors();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}

	/**
	 * The inherited flags track this wrapper's run, not the wrapped task's.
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
	public synchronized void setFinished(boolean pFinished) {
		super.setFinished(pFinished);
	}

	@Override
	public synchronized void setStarted() {
		super.setStarted();
	}

	@Override
	public void addResource(Resource pResource) {
		this.mTask.addResource(pResource);
	}

	@Override
	public boolean removeDependency(Task pToRemove) {
		return this.mTask.removeDependency(pToRemove);
	}

	@Override
	public void addDependency(Task pTask) {
		this.mTask.addDependency(pTask);
	}

	@Override
	public void addDependencies(Iterable<? extends Task> pTasks) {
		this.mTask.addDependencies(pTasks);
	}

	@Override
	public TaskResult executePostprocessors() {
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	@Override
	public TaskResult executePreprocessors() {
		return new TaskResult(TaskReturnCode.NOT_REQUIRED);
	}

	@Override
	public String toString() {
		return "SkippableFinalizerTask";
	}

	/**
	 * Forwarded, so cancelling the wrapper also signals the wrapped task.
	 */
	@Override
	public synchronized void signalCancel(boolean pAbortedByUser) {
		this.mTask.signalCancel(pAbortedByUser);
	}

	@Override
	public String getSimpleNameForLogging() {
		// Logs the full class name of this wrapper, not the wrapped task's name.
		return getClass().getName();
	}

	@Override
	public void setStatusOnExecutionFinished(TaskResult pTaskResult) {
		this.mTask.setStatusOnExecutionFinished(pTaskResult);
	}

	@Override
	public void addPreprocessor(TaskExtension pPreProcessor) {
		this.mTask.addPreprocessor(pPreProcessor);
	}

	@Override
	public void addPostProcessor(TaskExtension pPostProcessor) {
		this.mTask.addPostProcessor(pPostProcessor);
	}

	@Override
	public TechnicalTALExecutionAction getTechnicalTALExecutionAction() {
		// Reports no action for this wrapper, even though the wrapped task's action was passed to
		// super.
		return null;
	}
}
