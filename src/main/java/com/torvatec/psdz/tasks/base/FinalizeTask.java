/*
 * Base class for finalize tasks built from a technical TAL execution action; its inner step type
 * sends every throwable to the outer task's handleThrowable with the flag false, where prepare
 * steps pass true.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;

public abstract class FinalizeTask extends SystemFunctionTask {


	public FinalizeTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi,
			TALExecutionParams pParams) {
		super(pTechnicalTALExecutionAction, pTaskApi, pParams);
	}

	public abstract class FinalizeTaskStep extends SystemFunctionTaskStep {
		@Override
		public TaskResult onThrowable(Throwable pThrowable) {
			return FinalizeTask.this.handleThrowable(pThrowable, false);
		}

	}

}
