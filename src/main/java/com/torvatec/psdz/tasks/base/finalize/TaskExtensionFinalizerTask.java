package com.torvatec.psdz.tasks.base.finalize;

import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskStep;

/**
 * Finalize task for a task extension step, which is injected via the
 * constructor.
 */
public class TaskExtensionFinalizerTask extends FinalizeTask {

   /**
    * The extension step is stored in the inherited mTaskStep and is the only work this task
    * performs.
    */
   public TaskExtensionFinalizerTask(
         TechnicalTALExecutionAction pTechnicalTALExecutionAction,
         TALExecutionParams pParams,
         TaskApi pTaskApi, 
         TaskStep pTaskExtension) {
      super(pTechnicalTALExecutionAction, pTaskApi, pParams);
      mTaskStep = pTaskExtension;
   }

   /**
    * The name is fixed, so only one task of this kind can be told apart per TAL.
    */
   private static final String TASK_EXTENSION_FINALIZER_TASK_NAME = "TaskExtensionFinalizer";

   /** The estimated duration of this task */
   private static final int FINALIZE_DURATION_MS = 0;

   /**
    * Gives the constant name without needing an instance, for lookups in the task list.
    */
   public static String getUniqueTaskName()
   {
	   return TASK_EXTENSION_FINALIZER_TASK_NAME;
   }

   /**
    * Do not extract tasks this task depends on: this task depends on no other
    * task.
    */
  	@Override
  	public void extractAndRegisterTasksIDependOn(final TaskList taskList)
  	{
  		// intentionally left blank
  	}

	/**
	 * Suppressed, so this finalizer never reports progress of its own.
	 */
	@Override
	protected void fireProgressEvent(ProgressInfo pProgressInfo) {
		// intentionally left blank
	}

	/**
	 * Zero, so it adds nothing to the estimated total duration.
	 */
	@Override
	public long getEstimatedDuration() {
		return FINALIZE_DURATION_MS;
	}

}
