package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents a task executing a system function in a single task step.
 *
 */
public abstract class SystemFunctionTask extends TechnicalTask {

	/**
	 * The executionSteps of this task.
	 */
	protected TaskStep mTaskStep = TaskStep.emptyTaskStep();

	/**
	 * One step for this task.
	 */
	public abstract class SystemFunctionTaskStep extends TaskStep {

		/**
		 * Events and the final result from the step are routed to the enclosing task, so a
		 * subclass step only has to implement the work itself.
		 */
		@Override
		public void onEvent(PSdZEvent pEvent) {
			SystemFunctionTask.this.handleEvent(pEvent);
		}

		@Override
		public void onFinish(TaskResult pTaskResult) {
			SystemFunctionTask.this.setStatusOnExecutionFinished(pTaskResult);

		}

		@Override
		public TALElement getTALElement() {
			return SystemFunctionTask.this.getTechnicalTALExecutionAction();
		}

	}

	protected final TALExecutionParams mParams;
	protected final TaskApi mTaskApi;

	public SystemFunctionTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
			TaskApi pTaskApi, TALExecutionParams pParams) {
		super(pTaskApi, pTechnicalTALExecutionAction, pParams.getVin());
		this.mTaskApi = pTaskApi;
		this.mParams = pParams;
	}

	/**
	 * The start and finish progress events bracket the single step; if the step throws,
	 * ACTION_FINISHED is not fired.
	 */
	@Override
	public TaskResult execute() {
		fireProgressEvent(ProgressInfo.ACTION_STARTED);
		TaskResult taskResult = mTaskStep.execute();
		fireProgressEvent(ProgressInfo.ACTION_FINISHED);
		return taskResult;
	}

	/**
	 * Handle a Throwable.
	 *
	 * @param pThrowable
	 *            the Throwable to handle
	 * @param pStopTalOnProblem
	 *            if <code>true</code> a problem results in FATAL_ERROR, otherwise in FAILED
	 * @return the resulting TaskResult
	 */
	protected TaskResult handleThrowable(Throwable pThrowable, boolean pStopTalOnProblem) {
		// Starts as FINISHED; this value is returned only when the throwable is neither a
		// RuntimeException nor an Error, that is, a checked exception.
		sLogger.warn("problem in system function task", pThrowable);
		TaskResult taskResult = new TaskResult(TaskReturnCode.FINISHED);
		fireProgressEvent(ProgressInfo.ACTION_FINISHED_WITH_ERROR);

		TaskReturnCode problemReturnCode;
		if (pStopTalOnProblem) {
			problemReturnCode = TaskReturnCode.FATAL_ERROR;
		} else {
			problemReturnCode = TaskReturnCode.FAILED;
		}

		// PSdZCommunicationException is checked first so that it always gives
		// FINISHED_WITH_WARNINGS, whatever pStopTalOnProblem is; every other RuntimeException
		// gives problemReturnCode.
		if (pThrowable instanceof RuntimeException) {
			if (pThrowable instanceof PSdZRuntimeException) {
				if (pThrowable instanceof PSdZCommunicationException) {
					// communication problems only lead to warnings
					RuntimeException handleIgnorableError = generateCause((RuntimeException) pThrowable);
					taskResult = new TaskResult(TaskReturnCode.FINISHED_WITH_WARNINGS,
							handleIgnorableError);
				} else {
					RuntimeException generateCause = generateCause((RuntimeException) pThrowable);
					taskResult = new TaskResult(problemReturnCode, generateCause);
				}
			} else {
				RuntimeException generateCause = generateCause((RuntimeException) pThrowable);
				taskResult = new TaskResult(problemReturnCode, generateCause);
			}
		} else if (pThrowable instanceof Error) {
			RuntimeException runtimeExeption = new RuntimeException(pThrowable);
			taskResult = new TaskResult(problemReturnCode, runtimeExeption);
		}
		return taskResult;
	}

	/**
	 * Get executionSteps of this task.
	 */
	@Override
	public List<TaskStep> getExecutionSteps() {
		// Always a list of exactly one step; until a subclass assigns mTaskStep it holds the empty
		// step.
		return Arrays.asList(mTaskStep);
	}

	protected abstract void fireProgressEvent(ProgressInfo pProgressInfo);

	protected TaskApi getTaskApi() {
		return mTaskApi;
	}

	/**
	 * Hook for subclasses to replace or wrap the exception put into the TaskResult.
	 *
	 * @param pExc
	 *            the original exception
	 * @return the exception to use, by default the original one
	 */
	protected RuntimeException generateCause(RuntimeException pExc) {
		return pExc;
	}

	/**
	 * Handle an ignorable error by logging it.
	 *
	 * @param pExc
	 *            the exception to handle
	 */
	protected static void handleIgnorableError(PSdZCommunicationException pExc) {
		sLogger.info(
				"handleIgnoreErrors(pExc.raisingClass=[" + pExc.getClassName() + "]");
		sLogger.info("error/exception ignored", pExc);
	}

	private static final Logger sLogger = LoggerFactory.create();
}
