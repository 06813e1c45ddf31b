/*
 * Decides, for the TAL given at construction, whether the FSC deploy preparation has anything to
 * do. TALs.executePrepareVehicleFscDeployTask answers this. When it answers false, the TAL element
 * records "no_executable_actions" and the task ends as NOT_REQUIRED; otherwise it ends as
 * FINISHED. The task is ordered after all FinalizeVehicleCoding tasks and fires no progress
 * events.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleCoding;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFSCDeploy;

import java.util.Collection;

@PrepareVehicleFSCDeploy
public class PrepareVehicleFSCDeployTask extends PrepareTask {

  private static final int PREPARE_VEHICLE_FSCDEPLOY_DURATION_MS = 100;

  /**
   * Evaluated by the step instead of mParams.getTAL(); it is the TAL handed to the constructor.
   */
  private TAL mTal;

  public PrepareVehicleFSCDeployTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
      TaskApi pTaskApi, TALExecutionParams pParams, final TAL pTal) {
    super(pTechnicalTALExecutionAction, pTaskApi, pParams);
    mTaskStep = new PrepareVehicleFSCDeployTaskStep();
    mTal = pTal;
  }

  public static String getUniqueTaskName() {
    return "PrepareVehicleFSCDeploy";
  }

  /**
   * Every task annotated FinalizeVehicleCoding becomes a predecessor, so the FSC decision runs
   * only after coding is finalized.
   */
  @Override
  public void extractAndRegisterTasksIDependOn(TaskList pOn) {
    Collection<Task> finalizeVehicleCodingTasks =
        pOn.getTasksByAnnotation(FinalizeVehicleCoding.class);
    addDependencies(finalizeVehicleCodingTasks);
  }

  @Override
  protected void fireProgressEvent(ProgressInfo pProgressInfo) {
  }

  @Override
  public long getEstimatedDuration() {
    return PREPARE_VEHICLE_FSCDEPLOY_DURATION_MS;
  }

  @Override
  public String toString() {
    return getUniqueTaskName();
  }

  private class PrepareVehicleFSCDeployTaskStep extends PrepareTaskStep {
    private PrepareVehicleFSCDeployTaskStep() {

    }

    @Override
    public TaskResult doExecute() {
      // A false answer skips the task without error. The cause text is set on the task's TAL
      // element before returning, so the NOT_REQUIRED outcome carries its reason.
      if (!TALs.executePrepareVehicleFscDeployTask(mTal)) {
        this.getTALElement().setCauseDescr("no_executable_actions");
        return new TaskResult(TaskReturnCode.NOT_REQUIRED);
      }
      return new TaskResult(TaskReturnCode.FINISHED);
    }
  }

}
