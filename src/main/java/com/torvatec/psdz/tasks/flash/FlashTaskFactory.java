/*
 * Builds the tasks that carry out the flash parts of a TAL, as a TaskFactory subclass whose hooks
 * receive a TAL or TAL line, a TaskApi, a TaskList and execution params. For each TAL line a
 * single-ECU task is chosen by its TA category and given the matching jobs object and the
 * inherited topology. A resource policy tags that ECU's work with the flash channel category. Per
 * TAL it also adds one prepare and one finalize task, either for an HDD update or for vehicle
 * flashing, and registers the finalize task with the TaskApi when it must run. A MOST entry-point
 * task is added only when the TAL supports parallel MOST flashing by flash sequence.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.FinalizeTaskToFinalizerAdapter;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.tasks.base.resource.SingleEcuTaskResourcePolicy;
import com.torvatec.psdz.tasks.flash.jobs.BootloaderFlashJobsBCI;
import com.torvatec.psdz.tasks.flash.jobs.FlashJobsBCI;
import com.torvatec.psdz.tasks.flash.jobs.HddUpdateJobsBCI;
import com.torvatec.psdz.tasks.flash.jobs.VehicleFlashJobsBCI;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class FlashTaskFactory extends TaskFactory {
   private final VehicleFlashJobsBCI mVehicleFlashJobs;
   private final BootloaderFlashJobsBCI mBootloaderFlashJobs;
   private final FlashJobsBCI mFlashJobs;
   private final HddUpdateJobsBCI mHttpUpdateJobs;
   private final ProtocolSelectorBCI mProtocolSelector;
   /**
    * Priority given to every finalizer this factory registers; both branches of
    * createPrepareAndFinalizeTasks pass the same value.
    */
   private static final int MAGIC_FINALIZE_PRIORITY = 1;


   /**
    * The five job and protocol collaborators are stored as given and shared by every task this
    * factory creates.
    */
   public FlashTaskFactory(VehicleFlashJobsBCI pVehicleFlashJobs, BootloaderFlashJobsBCI pBootloaderFlashJobs, FlashJobsBCI pFlashJobs, HddUpdateJobsBCI pHttpUpdateJobs, ProtocolSelectorBCI pProtocolSelector) {
      this.mVehicleFlashJobs = pVehicleFlashJobs;
      this.mBootloaderFlashJobs = pBootloaderFlashJobs;
      this.mFlashJobs = pFlashJobs;
      this.mHttpUpdateJobs = pHttpUpdateJobs;
      this.mProtocolSelector = pProtocolSelector;
   }


   protected List<Task> createAdditionalTasks(TAL pTAL, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
      if (pTAL.isSupportsParallelMOSTFlashByFSeq()) {
         sLogger.trace("parallel flash on MOST supported by the TAL. Creating MostFlashEntryPointTask");
         // The entry-point task is tied to a technical action in the TAL under that task's unique
         // name, with the flag set to true.
         TechnicalTALExecutionAction mostFlashEntryPointTALElement = TALs.getOrCreateTechnicalTALExecutionAction(
                  pTAL, MostFlashEntryPointTask.getUniqueTaskName(), true);
         // The result is a fixed-size list holding just the entry-point task.
         return Arrays
                  .asList(
                           new Task[] { new MostFlashEntryPointTask(mostFlashEntryPointTALElement, pTaskApi, pTaskList,
                                    pParams, this.mTopology) });
      }
      sLogger.trace("parallel flash on MOST not supported" +
               (pTAL.isSupportsParallelMOSTFlashByFSeq() ? " by the TAL" : ""));
      // Without parallel MOST support no additional task is produced, and callers get an immutable
      // empty list.
      return Collections.emptyList();
   }


   protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList,
            TALExecutionParams pParams) {
      TechnicalTALExecutionAction prepareTALElement;
      PrepareTask prepare;
      FinalizeTask finalize;
      // HDD-update TALs with active actions take this branch and get no vehicle-flash prepare or
      // finalize tasks. Their system functions are created with the flag set to true, and the
      // finalize task is also registered as a finalizer.
      if (TALs.containsHddUpdateAndActiveTAs(pTal)) {
         String uniqueTaskNameForHDDPrepare = PrepareVehicleHDDUpdateTask.getUniqueTaskName();
         String uniqueTaskNameForHDDFinalize = FinalizeVehicleHDDUpdateTask.getUniqueTaskName();
         prepareTALElement = TALs.createSystemFunctionAndAddToTAL(pTal, uniqueTaskNameForHDDPrepare, true);
         prepare = new PrepareVehicleHDDUpdateTask(prepareTALElement, pTaskApi, pParams, this.mVehicleFlashJobs);
         TechnicalTALExecutionAction finalizeTALElement = TALs.createSystemFunctionAndAddToTAL(pTal,
                  uniqueTaskNameForHDDFinalize,
                  true);
         finalize = new FinalizeVehicleHDDUpdateTask(finalizeTALElement, pTaskApi, pParams, this.mVehicleFlashJobs);
         pTaskApi.addFinalizer(new FinalizeTaskToFinalizerAdapter(finalize, MAGIC_FINALIZE_PRIORITY, pTaskApi));
         return Arrays.<Task>asList(new Task[] { prepare, finalize });
      }
      String uniqueTaskNameForPrepare = PrepareVehicleFlashTask.getUniqueTaskName();
      String uniqueTaskNameForFinalize = FinalizeVehicleFlashTask.getUniqueTaskName();
      // The createPrepareOrFinalizeFlash result sets the flag on both system functions and later
      // decides whether the tasks are wrapped as skippable. It is called three times, so all three
      // calls must return the same value for the TAL and the wrapping to agree.
      prepareTALElement = TALs.createSystemFunctionAndAddToTAL(pTal,
               uniqueTaskNameForPrepare,
               TALs.createPrepareOrFinalizeFlash(pTal));
      prepare = new PrepareVehicleFlashTask(prepareTALElement, pTaskApi, this.mVehicleFlashJobs, pParams,
               pTaskList,
               pTal);
      TechnicalTALExecutionAction finalizeTALElement = TALs.createSystemFunctionAndAddToTAL(pTal,
               uniqueTaskNameForFinalize,
               TALs.createPrepareOrFinalizeFlash(pTal));
      // The cast holds only because the wrapping into SkippablePrepareTask happens after this
      // line. Moving the wrap above it would make the cast fail.
      finalize = new FinalizeVehicleFlashTask(finalizeTALElement, pTaskApi, pParams, this.mVehicleFlashJobs,
               (PrepareVehicleFlashTask) prepare);
      // When no prepare or finalize flash is needed, both tasks are wrapped as skippable and no
      // finalizer is registered. Otherwise the unwrapped finalize task is registered with the
      // TaskApi.
      if (!TALs.createPrepareOrFinalizeFlash(pTal)) {
         prepare = new SkippablePrepareTask(prepare);
         finalize = new SkippableFinalizeTask(finalize);
      } else {
         pTaskApi.addFinalizer(new FinalizeTaskToFinalizerAdapter(finalize, MAGIC_FINALIZE_PRIORITY, pTaskApi));
      }
      return Arrays.<Task>asList(new Task[] { prepare, finalize });
   }


   protected ResourcePolicy createResourcePolicy(TALLine pTalLine) {
      // Each TAL line gets its own policy bound to that line's ECU.
      return new FlashResourcePolicy(pTalLine.getECUIdentifier());
   }


   protected Task createSingleEcuTask(TALLine pTalLine, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
      DiagAddress ecuAddress = pTalLine.getECUIdentifier().getDiagAddress();
      // BL_FLASH gets the bootloader jobs, SW_DEPLOY and IBA_DEPLOY share the flash jobs and
      // protocol selector, and HDD_UPDATE gets the HDD update jobs.
      switch (pTalLine.getTACategories()) {
         case BL_FLASH:
            return new BLFlashTask(ecuAddress, pTalLine, pTaskApi, pParams, this.mBootloaderFlashJobs, this.mTopology);
         case SW_DEPLOY:
            return new FlashTask(ecuAddress, pTalLine, pTaskApi, this.mFlashJobs, this.mProtocolSelector, pParams, this.mTopology);
         case IBA_DEPLOY:
            return new IBAFlashTask(ecuAddress, pTalLine, pTaskApi, this.mFlashJobs, this.mProtocolSelector, pParams, this.mTopology);
         case HDD_UPDATE:
            return new HDDUpdateTask(ecuAddress, pTalLine, pTaskApi, this.mHttpUpdateJobs, pParams, this.mTopology);
      }
      // Any other category returns null, so callers must handle lines this factory creates no task
      // for.
      return null;
   }

   private static final Logger sLogger = LoggerFactory.create();

   /**
    * Single-ECU policy that reports the FLASH_TA channel category for the ECU it is built with.
    */
   private static class FlashResourcePolicy extends SingleEcuTaskResourcePolicy {
      FlashResourcePolicy(ECUIdentifier pEcuIdentifier) {
         super(pEcuIdentifier);
      }


      public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory() {
         return InterfaceChannelConfig.TAChannelCategory.FLASH_TA;
      }
   }
}
