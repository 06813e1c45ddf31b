package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;

/**
 * Steps of this task pass true to handleThrowable, unlike finalize steps.
 */
public abstract class PrepareTask extends SystemFunctionTask {


	public PrepareTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
	}

	public abstract class PrepareTaskStep extends SystemFunctionTaskStep {
		@Override
		public TaskResult onThrowable(Throwable pThrowable) {
			return PrepareTask.this.handleThrowable(pThrowable, true);
		}

	}

}
