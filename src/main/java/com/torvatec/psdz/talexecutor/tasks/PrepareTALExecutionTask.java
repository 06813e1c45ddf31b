/*
 * Runs the preparation step that must succeed before a TAL is executed. The step checks ECU
 * programming counters, optionally runs an AEPChecker, and calls the vehicle's
 * prepareTALExecution. It then hands the flash-capable ECU list to the TaskApi and feeds the
 * returned flash prerequisites into every MOST flash entry-point task as dynamic dependencies. If
 * communication fails, it falls back to a default prerequisite between the two MMC ECUs, so the
 * MOST entry points are wired at most once per task, whether by the vehicle's answer or by the
 * fallback.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.talexecutor.AEPChecker;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanionBCI;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.MostFlashEntryPoint;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.tasks.base.scheduler.TaskDependenciesXML;
import com.torvatec.psdz.tasks.flash.FlashTask;
import com.torvatec.psdz.tasks.flash.MostFlashEntryPointTask;
import com.torvatec.psdz.uc.CheckProgrammingCounterBCI;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;
import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;
import com.torvatec.psdz.vehicle.connection.data.ECUPrerequisite;
import com.torvatec.psdz.vehicle.connection.data.PrepareTALExecutionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

@PrepareTALExecution
public class PrepareTALExecutionTask extends PrepareTask {

  /**
   * Reported unchanged by getEstimatedDuration; it is not used to time anything here.
   */
  private static final int PREPARE_DURATION_MS = 3000;

  private static final String PREPARE_TAL_TASK_NAME = "PrepareTALExecution";

  private static final Logger S_LOGGER = LoggerFactory.create();

  /**
   * Guard for processDynamicMostDependencies. It is set once per task instance and never reset, so
   * only the first call changes the task list.
   */
  private boolean mDynamicDependenciesProcessed = false;

  private final TalSystemFunctionBCI mTalSystemFunction;

  /**
   * Shared scheduler task list, used to see whether flashing follows, to find the MOST entry-point
   * and flash tasks, and to dump dependencies.
   */
  private final TaskList mTaskList;
  private final EventManagerInternal mEventManager;

  public PrepareTALExecutionTask(TechnicalTALExecutionAction pTechnicalTALExecutionAction,
      TaskApi pExecCompanion, TaskList pTaskList, TALExecutionParams pParams,
      TalSystemFunctionBCI pTalSystemFunction) {
    super(pTechnicalTALExecutionAction, pExecCompanion, pParams);
    this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    mTaskList = pTaskList;
    mTalSystemFunction = pTalSystemFunction;
    // Installs the inner step whose doExecute does the work; being an inner class, it reads
    // mParams, mTaskList and mTalSystemFunction from this instance.
    mTaskStep = new PrepareTALExecutionTaskStep();
  }


  private class PrepareTALExecutionTaskStep extends PrepareTaskStep {

    @Override
    public TaskResult doExecute() {
      try {
        // Called before anything reads the TAL, so whatever it changes is seen by the counter
        // check and by getInstalledECUList_ist in the prepare call below.
        mParams.getTAL().extendInstalledECUList();

        // Throws PSdZStateException if any ECU's counter is exhausted; the catch below handles
        // only PSdZCommunicationException.
        checkProgrammingCounter(mParams.getConnectionSessionData(), mParams.getTAL(),
            mParams.isProgrammingCounterChecked());

        if (mParams.isUseAEP()) {
          TalSystemFunctionBCI talSystemFunctionBCI = Registry.getInstance().get(
              TalSystemFunctionBCI.class, mParams.getConnectionSessionData());
          // Any exception from the AEP check, communication failures included, becomes a
          // FATAL_ERROR result here, so the fallback MOST dependencies in the outer catch are not
          // applied on this path.
          try {
            final AEPChecker aepCheck = new AEPChecker(
                Registry.getInstance().get(TALExecutionCompanionBCI.class,
                    mParams.getConnectionSessionData()), mParams.getTAL(),
                Registry.getInstance().get(EventManagerInternal.class), talSystemFunctionBCI);
            final ApprovalChargingState aepState = aepCheck.check();

            // The AEP event is published whatever the outcome; a failing state also carries that
            // same event in the returned FATAL_ERROR result.
            PrepareTALExecutionTask.this.getTaskApi().firePSdZEvent(aepState.getEvent(this));
            if (!aepState.isOk()) {
              final TaskResult result =
                  new TaskResult(TaskReturnCode.FATAL_ERROR, aepState.getEvent(this));
              return result;
            }
          } catch (Exception e) {
            return new TaskResult(TaskReturnCode.FATAL_ERROR, e);
          }

        }

        PrepareTALExecutionResult result =
            mTalSystemFunction.prepareTALExecution(mParams.getTAL().getInstalledECUList_ist(),
                mTaskList.thereWillBeFlashing(), mParams.getTALExecutionConfig().isManageRoe());
        // Failures while deactivating ROE only raise a warning and do not stop preparation.
        handleFailedEcuListFromRoeDeactivation(result);

        S_LOGGER.trace("read " + result.getFeTraFlaECUs().size() + " FeTraFlaECUs: "
            + result.getFeTraFlaECUs());
        getTaskApi().setFeTraFlaECUs(result.getFeTraFlaECUs());

        S_LOGGER.trace("read " + result.getFlashPreRequisites().size() + " FlashPreRequisites: "
            + result.getFlashPreRequisites());
        // This runs before the continueProgramming check, so the vehicle's prerequisites are
        // applied even when preparation is then reported as failed.
        processDynamicMostDependencies(result.getFlashPreRequisites());

        // The throw lands in the catch below. Because the flag is already set, the fallback call
        // there is a no-op and the exception is rethrown unchanged. If prepareTALExecution itself
        // throws, the flag is still false and the MMC fallback is applied.
        if (!result.isContinueProgramming()) {
          throw new PSdZCommunicationException(PSdZErrorCodes.PREPARE_TALEXECUTION_FAILED,
              result.getExecContext());
        }
      } catch (PSdZCommunicationException e) {
        // fall back to default MOST dependencies before propagating the failure
        processDynamicMostDependencies(getDefaultFlashPrerequisites());
        throw e;
      }
      return new TaskResult(TaskReturnCode.FINISHED);
    }

    private void checkProgrammingCounter(final ConnectionSessionData pConnectionSessionData,
        final TAL pTAL, final boolean pIsProgrammingCounterCheckRequired) {
      // The checker is looked up per connection session; the flag passed through decides whether
      // the check is required.
      CheckProgrammingCounterBCI checkProgrammingCounter =
          Registry.getInstance().get(CheckProgrammingCounterBCI.class, pConnectionSessionData);
      List<ECUIdentifier> exhaustedECUs =
          checkProgrammingCounter.check(pTAL, pIsProgrammingCounterCheckRequired);
      // A null or empty list means no exhausted ECU and the method returns normally.
      if ((exhaustedECUs != null) && !exhaustedECUs.isEmpty()) {
        // Builds a space-separated ECU list, e.g. two ECUs A and B give "A B " with a trailing
        // space; it is used in both the event and the exception.
        StringBuilder sb = new StringBuilder();
        for (ECUIdentifier exhaustedECU : exhaustedECUs) {
          sb.append(exhaustedECU).append(' ');
        }
        // The error progress event is fired before throwing, so listeners see the failure even
        // though the exception ends the step.
        PSdZProgressEvent event = new PSdZProgressEvent(this,
            PSdZErrorCodes.PROGRAMMING_COUNTER_EXHAUSTED__, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
            PSdZProgrammingStatus.prepareTALExecution,
            PrepareTALExecutionTask.this.mEventManager.getCurrentEventID(), sb);
        PrepareTALExecutionTask.this.getTaskApi().firePSdZEvent(event);
        throw new PSdZStateException(PSdZErrorCodes.PROGRAMMING_COUNTER_EXHAUSTED__,
            new ExecutionContext(ContextCategory.VEHICLE), sb);
      }
    }

    /**
     * Feeds each prerequisite/dependent pair to every task annotated MostFlashEntryPoint. Each
     * such task must be a MostFlashEntryPointTask or the cast fails. An empty iterable still sets
     * the flag.
     */
    private void processDynamicMostDependencies(Iterable<ECUPrerequisite> pFlashDependencies) {
      S_LOGGER.trace("entering processDynamicMostDependencies()");
      if (mDynamicDependenciesProcessed) {
        S_LOGGER.trace("leave processDynamicMostDependencies() - already processed before");
        return;
      }

      Collection<Task> tasksMostFlashEntryPoint =
          mTaskList.getTasksByAnnotation(MostFlashEntryPoint.class);
      for (Task task : tasksMostFlashEntryPoint) {
        MostFlashEntryPointTask mostEntry = (MostFlashEntryPointTask) task;


        for (ECUPrerequisite flashPreRequisiteInfo : pFlashDependencies) {
          mostEntry.processDynamicDependency(flashPreRequisiteInfo.getPrerequisite(),
              flashPreRequisiteInfo.getDependent());
        }

      }

      mDynamicDependenciesProcessed = true;
      S_LOGGER.trace(
          "analysing taskdependencies:\n" + new TaskDependenciesXML().write(mTaskList.getTaskList()));
    }

    @Override
    public void onEvent(PSdZEvent pEvent) {
      PrepareTALExecutionTask.this.handleEvent(pEvent);
    }

    @Override
    public void onFinish(TaskResult pTaskResult) {
      setStatusOnExecutionFinished(pTaskResult);
    }

    @Override
    public TaskResult onThrowable(Throwable pThrowable) {
      return handleThrowable(pThrowable, true);
    }

    /**
     * Scans the flash tasks and stops early once both MMC_31 and MMC_AB are seen. With both
     * present it returns one ECUPrerequisite built from (MMC_AB, MMC_31); with only one or neither
     * it returns an empty list.
     */
    private Collection<ECUPrerequisite> getDefaultFlashPrerequisites() {
      ECUIdentifier MMC_31 = ECUIdentifierConstant.MMC_31;
      ECUIdentifier MMC_AB = ECUIdentifierConstant.MMC_AB;
      boolean mmc31contained = false;
      boolean mmcABcontained = false;
      Collection<Task> flashTasks = mTaskList.getTasksByAnnotation(Flash.class);
      for (Iterator<Task> iterator = flashTasks.iterator(); iterator.hasNext()
          && (!mmc31contained || !mmcABcontained);) {
        FlashTask flashTask = (FlashTask) iterator.next();
        // The else branch means a single task counts toward at most one of the two flags.
        if (flashTask.getTALLine().getECUIdentifier().equals(MMC_31)) {
          mmc31contained = true;
        } else {
          if (flashTask.getTALLine().getECUIdentifier().equals(MMC_AB)) {
            mmcABcontained = true;
          }
        }
      }
      Collection<ECUPrerequisite> retVal = new ArrayList<ECUPrerequisite>();
      if (mmc31contained && mmcABcontained) {
        ECUPrerequisite ecuPrerequisite = new ECUPrerequisite(MMC_AB, MMC_31);
        S_LOGGER.info("defined ECUPrerequisite on fallback due to task failure " + ecuPrerequisite);
        retVal.add(ecuPrerequisite);
      } else {
        S_LOGGER.info("no fallback ECUPrerequisite needed as not both MMC addresses are to be flashed");
      }
      return retVal;
    }

    /**
     * A null or empty failed-ECU list fires nothing; otherwise one warning names all failed ECUs.
     */
    private void handleFailedEcuListFromRoeDeactivation(PrepareTALExecutionResult pResult) {
      final List<ECUIdentifier> failedEcus = pResult.getFailedEcusDuringRoeDeactivation();
      if (failedEcus != null && !failedEcus.isEmpty()) {
        PSdZWarnEvent warnEvent =
            new PSdZWarnEvent(this, PSdZErrorCodes.ERROR_DURING_ROE_DEACTIVATION__, failedEcus);
        PrepareTALExecutionTask.this.getTaskApi().firePSdZEvent(warnEvent);
      }
    }

  }

  /**
   * Registers no predecessors, so this task does not wait on others; later tasks such as
   * PrepareVehicleBackup register on it.
   */
  @Override
  public void extractAndRegisterTasksIDependOn(TaskList pOn) {
  }

  @Override
  protected void fireProgressEvent(ProgressInfo pProgressInfo) {
    // ACTION_STARTED maps to the STARTED event code, and every other ProgressInfo value maps to
    // the FINISHED code.
    if (pProgressInfo == ProgressInfo.ACTION_STARTED) {
      this.getTaskApi()
          .firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_TALEXECUTION_STARTED,
              pProgressInfo, PSdZProgrammingStatus.prepareTALExecution,
              this.mEventManager.getCurrentEventID()));
    } else {
      this.getTaskApi()
          .firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_TALEXECUTION_FINISHED,
              pProgressInfo, PSdZProgrammingStatus.prepareTALExecution,
              mEventManager.getCurrentEventID()));
    }

  }

  @Override
  public long getEstimatedDuration() {
    return PREPARE_DURATION_MS;
  }

  public static String getUniqueTaskName() {
    return PREPARE_TAL_TASK_NAME;
  }

  @Override
  public String toString() {
    return getUniqueTaskName();
  }

}
