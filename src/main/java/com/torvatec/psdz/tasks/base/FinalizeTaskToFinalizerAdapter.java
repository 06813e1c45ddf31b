/*
 * Wraps a finalize task so it can run as a priority-ordered finalizer. On execute it runs the task
 * once, marks it finished and logs how it ended, or skips it if it already ran.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.common.base.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * This can wrap a {@link FinalizeTask} to make a {@link Finalizer} out of it.
 * 
 */
public class FinalizeTaskToFinalizerAdapter implements Finalizer {

	private static final Logger sLogger = LoggerFactory.create();
	private final int mPriority;
	private final FinalizeTask mToAdapt;
	private final TaskApi mTaskApi;
	private boolean mEnforceExecution;

	public FinalizeTaskToFinalizerAdapter(FinalizeTask pTask, int pPriority, TaskApi pTaskApi) {
		this.mToAdapt = pTask;
		this.mPriority = pPriority;
		this.mTaskApi = pTaskApi;
		this.mEnforceExecution = false;
	}

	public FinalizeTaskToFinalizerAdapter(FinalizeTask pTask, int pPriority, TaskApi pTaskApi,
			boolean pEnforceExecution) {
		this(pTask, pPriority, pTaskApi);
		this.mEnforceExecution = pEnforceExecution;
	}
	
	@Override
	public int compareTo(Finalizer pO) {
		// Lower priority values sort first.
		return getPriority() - pO.getPriority();
	}

	@Override
	public void execute() {
		String taskClass = this.mToAdapt.getClass().getSimpleName();
		// A task already marked finished is skipped, so a task that ran in the normal flow is not
		// run again here.
		if (!this.mToAdapt.isFinished()) {
			// Unless execution is enforced, nothing runs while the TAL is stopped for a hardware
			// exchange. The task stays unfinished, so a later execute call can still run it.
			if (!this.mEnforceExecution && this.mTaskApi.isTalStopForHWExchange()) {
				return;
			}
			sLogger.info("started " + taskClass + " as finalizer");
			this.mToAdapt.setStarted();
			TaskResult trc = this.mToAdapt.executeTask();
			// Marked finished whatever the return code, so a later execute on this adapter skips
			// the task even after a failed run.
			this.mToAdapt.setFinished(true);
			if (trc.getTaskReturnCode() == TaskReturnCode.FINISHED) {
				sLogger.info("ended " + taskClass + " as finalizer");
			} else {
				sLogger.warn(taskClass + "  ended with TaskReturnCode: " + trc.toString());
			}
		} else {
			sLogger.info("Skip " + taskClass + " as finalizer, because it has already been run");
		}
	}

	@Override
	public int getPriority() {
		return this.mPriority;
	}

	@Override
	public String toString() {
		return "FinalizeTaskToFinalizerAdapter [mToAdapt=" + this.mToAdapt + ", mPriority=" + this.mPriority + "]";
	}

}
