/*
 * Flashes software onto one ECU as a single task in a larger task list. The constructor builds one
 * step per TA in the SW deploy category, plus authentication, preparation and finalization steps
 * tied to status elements on the TAL line. Preparation reads the SVK, checks the expected SGBMIDs
 * against the actual ones, handles dual-stage programming and stores the prepare-job result in
 * mPreparationResultWrapper, which authentication then reads for the seed and extended auth value.
 * Flash steps pick HTTP or UDS/KWP2000 and record failed TAs in mFailedFlashTAs, which
 * finalization reads to report overall success. prepareAndAuthenticateL4 runs preparation and
 * authentication in a retry loop and then disables both steps.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.Prerequisites;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.jobs.api.ProgrammingState;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.ReadSvk;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.base.sequence.SWESeq;
import com.torvatec.psdz.tasks.base.sequence.TopologicalOrder;
import com.torvatec.psdz.tasks.flash.jobs.FlashJobsBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Single-ECU flash task whose preparation must run before authentication, because authentication
 * signs the seed held in the shared preparation result wrapper.
 */
@Flash
public class FlashTask extends SingleEcuTask {
   /**
    * Index into the topologically sorted TAs that is treated as the PAF TA when the PAF in the ECU
    * does not match.
    */
   private static final int DEFAULT_PAF_POSITION                     = 0;
   /**
    * Dual-stage programming is assumed only when the task holds exactly this many TAs.
    */
   private static final int NUMBER_OF_DUALSTAGE_TAS                  = 2;
   private static final Logger S_LOGGER = LoggerFactory.create();
   private static final Logger MONITOR_LOGGER                      = PSdZMonitorLogger.getLogger();
   private final Authentication   mAuthentication;
   /**
    * Delete TAs whose deleteSWE call did not return SUCCESS; being a set, a TA that fails on
    * several attempts appears once.
    */
   private final Collection<TA>   mFailedDeleteSWETAs = new HashSet<TA>();
   /**
    * Flash TAs whose latest attempt returned REPEAT or CANCEL, removed again on SUCCESS; other
    * return codes leave the set unchanged. Finalization treats the flash as successful only while
    * this set is empty.
    */
   private final Collection<TA>   mFailedFlashTAs = new HashSet<TA>();
   private final Finalization     mFinalization;
   private final FlashJobsBCI     mFlashJobs;
   /**
    * -1 means the metric has not been computed yet; 0 is a valid cached value for a task that does
    * nothing.
    */
   private long                   mFlashMetricCache                                            = -1;
   private final Preparation      mPreparation;
   private final ProtocolSelectorBCI    mProtocolSelector;
   private final EventManagerInternal mEventManagerInternal;

   public FlashTask(final DiagAddress pEcuAddress, final TALLine pTALLine, final TaskApi pExecCompanion,
                    final FlashJobsBCI pFlashJobs, final ProtocolSelectorBCI pProtocolSelector,
                    final TALExecutionParams pParams, final TopologyManager pTopology) {
      super(pEcuAddress, pTALLine, pExecCompanion, pParams, pTopology);
      mFlashJobs = pFlashJobs;
      mProtocolSelector = pProtocolSelector;
      // The exact class is compared, so only SWDeleteTA itself gets a delete step and every other
      // TA is cast to SWDeployTA; the transaction must hold only these two kinds.
      for (TA ta : getTransaction().getTAs()) {
         if (ta.getClass().equals(SWDeleteTA.class)) {
            S_LOGGER.trace("SWDelete Task added");
            addTaExecution(ta, new SweDeleteTaskStep((SWDeleteTA) ta));
         } else {
            addTaExecution(ta, new SweFlashTaskStep((SWDeployTA) ta));
         }
      }

      // Set Reference ID for the authentication Element
      com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
      // The ID reference lets prepareAndAuthenticateL4 name this element as the cause on the TAL
      // line when authentication fails.
      authenticationTalElement.setIDReference(getTaskApi().getNextAuthenticationID());
      mAuthentication = new Authentication(authenticationTalElement); 
      pTALLine.setAuthentication(authenticationTalElement);   

      // Set Reference ID for the Preparation Element
      com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
      // Same ID scheme as authentication, so a failed preparation can be named as the cause.
      preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
      mPreparation = new Preparation(preparationTalElement, this);
      pTALLine.setPreparation(preparationTalElement);

      // Create the Finalization Element
      com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
      // Finalization gets no ID reference because it is never added as a cause reference.
      mFinalization = new Finalization(finalizationTalElement);
      pTALLine.setFinalization(finalizationTalElement);
      
      // initialize the Event Manager for generation of events 
      mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);
    }

    @Override
    protected void checkRepeatTaSupported() {
        // Repetition is allowed only while preparation is still enabled; once
        // prepareAndAuthenticateL4 has disabled it in its finally block, a required repetition
        // raises a PSdZStateException in the vehicle context.
        if (!mPreparation.mEnabled) {
            ExecutionContext execContext = new ExecutionContext(ContextCategory.VEHICLE, getTALLine().getECUIdentifier());
            throw new PSdZStateException(PSdZErrorCodes.REQUIRED_REPETITION_NOT_SUPPORTED_FOR_PARALLEL_MOST_FLASH_TASK_ON__, execContext, new Object[] {
                    getTALLine().getECUIdentifier() });
        }
    }

   private void checkSeedAndExtAuthValue() {
      // Nothing is checked when the preparation result reports that no authentication is needed.
      // Otherwise a null or empty seed is checked first, then the extended auth value, and either
      // one throws in the security context.
      if (!mPreparationResultWrapper.needsAuthentication()) {
         return;
      }
      ECUIdentifier ecuId = getTALLine().getECUIdentifier();
      ExecutionContext ectx = new ExecutionContext(ContextCategory.SECURITY, ecuId);
      if (mPreparationResultWrapper.getSeed() == null || mPreparationResultWrapper.getSeed().isEmpty()) {
         throw new PSdZStateException(
               PSdZErrorCodes.PREPARE_ECU_FOR_FLASH_RETURNED_EMTPY_SEED_THIS_WILL_PREVENT_THE_ECU__FROM_BEEING_AUTHENTICATED_BY_PSD_Z,
               ectx, new Object[] { ecuId });
      } else if (mPreparationResultWrapper.getExtendedAuthValue() == null
            || mPreparationResultWrapper.getExtendedAuthValue().isEmpty()) {
         throw new PSdZStateException(
               PSdZErrorCodes.PREPARE_ECU_FOR_FLASH_RETURNED_EMTPY_EXTENDED_AUTH_VALUE_THIS_WILL_PREVENT_THE_ECU__FROM_BEEING_AUTHENTICATED_BY_PSD_Z,
               ectx, new Object[] { ecuId });
      }
   }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // This task waits for three groups: tasks named as prerequisites by ID on the TAL line,
        // bootloader flash tasks for the same diagnostic address, and all vehicle flash
        // preparation tasks.
        Collection<Integer> prereqs = Prerequisites.toInteger(getTALLine().getPrerequisites());
        addDependencies(pOn.getSingleEcuTasksForIDs(prereqs));
        addDependencies(pOn.getEcuSpecificTasksByAnnotation(BLFlash.class, getEcuIdentifier().getDiagAddress()));
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleFlash.class));
   }

   @Override
   protected TaskStep getEcuAuthentication() {
      return mAuthentication;
   }

   @Override
   protected TaskStep getEcuFinalization() {
      return mFinalization;
   }

   @Override
   protected TaskStep getEcuPreparation() {
      return mPreparation;
   }

   @Override
   public long getEstimatedDuration() {
      // Flash speed and timing are looked up per ECU identifier from the task API.
      final FlashSpeedAndTimingParameters flashSpeedAndTimingParameters = getTaskApi()
            .getFlashParameters(this.getTALLine().getECUIdentifier());
      final FlashTimingParameters         flashTimingParams             = flashSpeedAndTimingParameters
            .getTimingParameters();
      final long                          flashWriteSpeed               = flashSpeedAndTimingParameters.getFlashWriteSpeed();

      long time = 0;
      // A write speed of zero or less skips the division and yields 0, as does a task that does
      // nothing.
      if (doesSomething() && flashWriteSpeed > 0) {
    	  // Bytes are divided by the write speed before multiplying by 1000, so the fraction is
    	  // lost first; 1,999,999 bytes at speed 50,000 gives 39 then 39,000 ms, not 39,999 ms.
    	  long flashTimeMs = (getFlashMetric() / flashWriteSpeed * 1000);
    	  // Reset and authentication times are added once per task, whatever the number of TAs.
    	  time = flashTimingParams.getResetTime() + flashTimingParams.getAuthenticationTime() + flashTimeMs;
         S_LOGGER.info("estimated execution time for flash task is " + time + "ms");
      }
      return time;
   }

   /**
    * Computes the metric on first use and caches it, so later status changes to the TAs do not
    * alter it.
    */
   private long getFlashMetric() {
      if (mFlashMetricCache != -1) {
         return mFlashMetricCache;
      }
      if (!doesSomething()) {
         mFlashMetricCache = 0;
         return 0;
      }
      List<TA> flash = new ArrayList<TA>();
      // Both SW deploy and IBA deploy TAs are counted here, although getTAs returns only the SW
      // deploy ones.
      flash.addAll(getTALLine().getSWDeploy().getTAs());
      flash.addAll(getTALLine().getIBADeploy().getTAs());
      long res = 0;
      for (int i = 0; i < flash.size(); i++) {
    	  TA ta;
         if (flash.get(i) instanceof SWDeleteTA) {
            SWDeleteTA del = (SWDeleteTA) flash.get(i);
            ta = del;
         } else {
            SWDeployTA dep = (SWDeployTA) flash.get(i);
            ta = dep;
         }
         ExecutionStatus status = ta.getStatus();
         // Only TAs still EXECUTABLE add bytes; a TA whose binary file cannot be found adds
         // nothing.
         if (status == ExecutionStatus.EXECUTABLE){
        	 ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
        	 // The size of the TA's "bin" file, as resolved by the configuration, is used as the
        	 // byte count.
        	 File file = config.getFile(ta.getSGBMID(), "bin");
        	 if (file != null){
        		 res += file.length();
        	 }
         } 
      }
      S_LOGGER.debug(getTALLine().getECUIdentifier() + ": FlashMetric is " + res + " bytes");
      mFlashMetricCache = res;
      return res;
   }

   @Override
   protected List<TA> getTAs() {
      return getTALLine().getSWDeploy().getTAs();
   }

   @Override
   protected TACategory getTransaction() {
      return getTALLine().getSWDeploy();
   }

   @Override
   protected TACategories getTransactionsCategory() {
      return TACategories.SW_DEPLOY;
   }

   /**
    * Opens its own connection, reads the SVK, then repeats preparation followed by authentication
    * until authentication stops asking for REPEAT or the repeat limit is reached. On failure it
    * marks the TAL line with an error and blacklists the ECU.
    */
   void prepareAndAuthenticateL4(TALElement talElement) {
      try {
         mLink = openConnection();
         ReadSvk read = new ReadSvk(this, getTaskApi(), talElement);
         read.execute();
         int authRepetitions = 0;
         // With maxRepeat 2, the loop condition gives three attempts: the counter is checked at 0
         // and 1 and passes, then fails at 2.
         final int maxRepeat = getTALExecutionParams().getTAMaxRepeat();
         TaskResult prepResult;
         TaskResult authResult;
         ECUIdentifier ecuId = getTALLine().getECUIdentifier();
         do {
            // A new wrapper per attempt, so authentication never reuses a seed from an earlier
            // preparation.
            mPreparationResultWrapper = new ECUPreparationResultWrapper();
            S_LOGGER.trace("MOSTFlashEntryPoint.execute: try to prepare ECU");
            prepResult = mPreparation.doExecute();
            S_LOGGER.trace("MOSTFlashEntryPoint.prepareECU finished with " + prepResult);
            // Runs after every preparation, even a failed one, and may throw; the finally block
            // still disables the steps and closes the connection.
            checkSeedAndExtAuthValue();
            if (prepResult.getTaskReturnCode() == TaskReturnCode.FINISHED) {
               S_LOGGER.trace("MOSTFlashEntryPoint.execute: try to authenticate ECU");
               authResult = mAuthentication.doExecute();
               S_LOGGER.trace("MOSTFlashEntryPoint.authenticateECU finished with " + authResult);
               if (authResult.getTaskReturnCode() == TaskReturnCode.REPEAT) {
                  // The branch only logs; the warning event below is fired on every REPEAT,
                  // including the last one.
                  if (authRepetitions < maxRepeat) {
                     S_LOGGER.trace("repeat authentication; REPEAT COUNTER: " + authRepetitions);
                  }
                  final String errorDescription = authResult.getErrorDescription();
                  final PSdZWarnEvent warning = new PSdZWarnEvent(this, authResult.getThrowable(),
                        PSdZEventCodes.__, errorDescription);
                  warning.setEcuId(ecuId);
                  mEventManagerInternal.firePSdZEvent(warning);
               }
            } else {
               // A failed preparation is recorded as a failed authentication so the loop condition
               // ends the loop.
               authResult = new TaskResult(TaskReturnCode.FAILED);
            }
         }
         while (authResult.getTaskReturnCode() == TaskReturnCode.REPEAT && authRepetitions++ < maxRepeat);
         boolean preparationProblem = prepResult.getTaskReturnCode() != TaskReturnCode.FINISHED;
         boolean authenticationProblem = authResult.getTaskReturnCode() != TaskReturnCode.FINISHED;
         if (preparationProblem || authenticationProblem) {
            getTALLine().setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
            getTaskApi().addToBlackListAndSetNotExecutable(ecuId, getTALLine(), null);
            // When both failed, preparation is reported as the cause because it ran first.
            if (preparationProblem) {
               getTALLine().addCauseReferenceID(mPreparation.getTALElement().getIDReference());
            } else {
               getTALLine().addCauseReferenceID(mAuthentication.getTALElement().getIDReference());
            }
         }
      } finally {
         // Both steps are disabled so their later doExecute calls in the normal task flow skip the
         // ECU jobs; checkRepeatTaSupported then also rejects repetitions.
         mPreparation.mEnabled = false;
         mAuthentication.mEnabled = false;
         closeConnection();
      }
   }

   @Override
   protected boolean requiresPrepareAndAuthenticateBeforeTaRepeat() {
      return true;
   }

   public void setAuthenticationEnabled(boolean pEnabled) {
      mAuthentication.mEnabled = pEnabled;
   }

   public void setPrepareEnabled(boolean pEnabled) {
      mPreparation.mEnabled = pEnabled;
   }

   @Override
   protected TA[] sortTAs(ECUIdentifier ecuIdentifier) {
      // Sorts a copy so the TA list held by the TAL line keeps its order; the order comes from the
      // SWE sequence for this task's bootloader ID.
      List<TA> toBeSorted = new ArrayList<>(getTAs());
      SWESeq sweseq = getTaskApi().getSWESeq(getBLID());
      MONITOR_LOGGER.info(sweseq.getSweseqFileStatusInfo());
      return TopologicalOrder.topologicalSort(ecuIdentifier, sweseq, toBeSorted);
   }

   
   /**
    * class represents authentication of the ECU for flashing. 
    *
    */
   private class Authentication extends TaskStep {
      /**
       * Public so that preparation can switch it from the result of needsAuthentication, and
       * prepareAndAuthenticateL4 can switch it off.
       */
      public boolean mEnabled = true;
     private final PSdZProgrammingStatus mStatus = PSdZProgrammingStatus.authenticateECUforFlash;

      private Authentication(com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement) {
         super.setTALElement(pAuthenticationTalElement);
         super.setTaskApi(FlashTask.this.getTaskApi());
      }

      @Override
      public TaskResult doExecute() {
         // When disabled the step reports SUCCESS without firing events or calling the ECU.
         TAResult result = new TAResult(TAReturnCode.SUCCESS);
         if (mEnabled) {
            signalStart();
            // A missing or empty seed returns early after the start event, with no finish or error
            // event.
            if (!mPreparationResultWrapper.containsNotEmptySeed()) {
               return createWhenSeedIsNullOrEmpty(mStatus,FlashTask.this.getEcuIdentifier());
            }
            try {
               // The key is produced by signing the seed and the extended auth value at the
               // programming authentication level, then sent with the current mileage.
               byte[] key = FlashTask.this.signChallenge(mPreparationResultWrapper.getSeed(),
                     mPreparationResultWrapper.getExtendedAuthValue(), mFlashJobs.getAuthenticationLevelProg().getIntValue());

               result = mFlashJobs.authenticateEcuForFlash(FlashTask.this.getEcuIdentifier(), key, FlashTask.this.getTALExecutionParams().getMileage());
               if (result.getTAReturnCode() == TAReturnCode.SUCCESS) {
                  signalFinish();
               } else {
                  signalError();
               }
            }
            catch (RuntimeException e) {
               signalError();
               throw e;
            }
         }
         return TaskResults.convertToTaskResult(result);
      }

      private void signalError() {
         mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,PSdZEventCodes.AUTHENTICATE_ECUFOR_FLASH_ERROR, 
                 ProgressInfo.ACTION_FINISHED_WITH_ERROR, mStatus, FlashTask.this.getEcuIdentifier(),
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalFinish() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.AUTHENTICATE_ECUFOR_FLASH_FINISHED,
                 ProgressInfo.ACTION_FINISHED, mStatus, FlashTask.this.getEcuIdentifier(), 
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalStart() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.AUTHENTICATE_ECUFOR_FLASH_STARTED,
                 ProgressInfo.ACTION_STARTED,mStatus, FlashTask.this.getEcuIdentifier(),
                 mEventManagerInternal.getCurrentEventID()));
      }
   }

   /**
    * class represents a finalize program action.
    *
    */
   private class Finalization extends TaskStep {
      private final PSdZProgrammingStatus mStatus =  PSdZProgrammingStatus.finalizeECUFlash;  
      /*
       * argument is the TAL status element of the finalization
       */
      private Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
         super.setTALElement(pFinalizationTalElement);
         super.setTaskApi(FlashTask.this.getTaskApi());
      }

      /**
       * True only while the TA step set is being executed and no flash TA is marked failed; delete
       * failures are not part of this value.
       */
      boolean allFlashTAsSuccessfull() {
         return FlashTask.this.isCurrentlyExecutingTATaskStepSet() && mFailedFlashTAs.isEmpty();
      }


      @Override
      public TaskResult doExecute() {
         signalStart();
         // The ECU is added to the flashed list before the finalize job runs, so it is listed even
         // if that job fails.
         FlashTask.this.getTaskApi().addToFlashedECUList(FlashTask.this.getTALLine().getECUIdentifier());

         try {
        	 // The finalize job gets the FLA mode, the flash success flag, the VIN, the AIF
        	 // contents of the SW deploy category and the node's reset mode.
        	 TAResult taResult = mFlashJobs.finalizeECUFlash(FlashTask.this.getEcuIdentifier(),
        	         FlashTask.this.getTALExecutionParams().isFlaMode(),  allFlashTAsSuccessfull(),
        	         FlashTask.this.getTALExecutionParams().getVin().getVIN(),
                     FlashTask.this.getTALLine().getSWDeploy().getAIFContents(),mNode.getResetMode() );

        	 if (taResult.getTAReturnCode() != TAReturnCode.SUCCESS) {
        		 signalError();
        		 // A failed finalize returns the converted job result and skips the delayed-reset
        		 // check.
        		 return TaskResults.convertToTaskResult(taResult);
        	 }
            // if there was a ReturnParameter "ECU_RESULT_PROG_DEP" 
        	 // add ECU for DelayedReset:
        	 checkIfDelayedResetNeeded(taResult);
             signalFinish();
         } catch (RuntimeException e) {
            signalError();
            throw e;
         }
         return TaskResults.convertToTaskResult(new TAResult(TAReturnCode.SUCCESS));
      }
      
      /**
       * Registers the ECU for a delayed reset when the finalize response carries a
       * programming-dependency value. A response of "3" registers the ECU with 3; a value that is
       * not an integer, or a null one, makes Integer.parseInt throw NumberFormatException, which
       * is logged and ignored.
       */
      private void checkIfDelayedResetNeeded(@Nonnull TAResult taResult) {
         Map<String, String> responseParameters = taResult.getResponseParameters();
         if (responseParameters == null) {
            return;
         }
      
         if (responseParameters.containsKey(ParamKey.ECU_RESULT_PROG_DEP)) {
            String resultProgDependenciesAsString = responseParameters.get("ECU_RESULT_PROG_DEP");
            Integer checkProgDependencies = 0;
            try {
            	checkProgDependencies = Integer.parseInt(resultProgDependenciesAsString);
            } catch (NumberFormatException pNumberFormatException){
            	S_LOGGER.debug("There was a problem during reading the check programming dependencies value of "
            	        +FlashTask.this.getEcuIdentifier()+". Ignoring this one for DelayedReset.", pNumberFormatException);
            	return;
            }
            S_LOGGER.info("Adding "+FlashTask.this.getEcuIdentifier()+" for DelayedReset with check programming "
               + "dependencies value = "+checkProgDependencies);
            mTopology.addEcuForDelayedReset(FlashTask.this.getEcuIdentifier(), checkProgDependencies);
         }
      }
            
     private void signalError() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.FINALIZE_ECUFLASH_ERROR,
                 ProgressInfo.ACTION_FINISHED_WITH_ERROR, mStatus, FlashTask.this.getEcuIdentifier(), 
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalFinish() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.FINALIZE_ECUFLASH_FINISHED,
                 ProgressInfo.ACTION_FINISHED, mStatus, FlashTask.this.getEcuIdentifier(),
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalStart() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.FINALIZE_ECUFLASH_STARTED,
                 ProgressInfo.ACTION_STARTED, mStatus,FlashTask.this.getEcuIdentifier(),
                 mEventManagerInternal.getCurrentEventID()));
      }
   }

   
   /**
    * class represents a preparation action to activate a flash action. 
    *
    */
   final class Preparation extends AbstractPreparation {
     /**
      * SGBMIDs of this process class are left out of the expected-versus-actual comparison.
      */
     private final List<ProcessClass> unrelevantProcessClasses = Arrays.asList(ProcessClass.PC_SWFK);
     /**
      * Set after the first dual-stage preparation so repetitions do not query the ECU or change TA
      * statuses again.
      */
     private boolean mDualStageProgrammingPrepared;
     /**
      * When false, the SVK read, the SGBMID check and dual-stage handling still run, but no events
      * fire and the prepare job is skipped.
      */
     private boolean mEnabled = true;
     private final PSdZProgrammingStatus mStatus =  PSdZProgrammingStatus.prepareECUforFlash;

      /*
       * arguments are the TAL status element of the preparation and the task it belongs to
       */
      private Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
                          SingleEcuTask pSingleEcuTask) {
        super(pSingleEcuTask,FlashTask.this.getTaskApi(), pPreparationTalElement);
      }

      @Override
      public TaskResult doExecute() {
         TAResult result = new TAResult(TAReturnCode.SUCCESS);
         // A throwable in the SVK result ends preparation at once with that result, before any
         // event fires.
         TaskResult readSvkResult = readSvk();
         Throwable throwable = readSvkResult.getThrowable();
         if (throwable != null) {
            return readSvkResult;
         }

         if (mEnabled) {
            signalStart();
         }
         List<SGBMID> expectedSgbmids = getExpectedSgbmIds();
         // The check is skipped when the SW deploy category lists no expected SGBMIDs.
         if (expectedSgbmids != null && ! expectedSgbmids.isEmpty()) {
        	 List<SGBMID> actualSgbmid = getActualSgbmIds();
             boolean match = expectedSgbmIdsPresentInActual(expectedSgbmids, actualSgbmid, unrelevantProcessClasses);
            if (!match) {
            	 List<SGBMID> preFilteredActualSgbmids = filterSgbmidsByProcessClass(actualSgbmid,
            			 unrelevantProcessClasses, false);
            	 List<SGBMID> preFilteredExpectedSgbmids = filterSgbmidsByProcessClass(expectedSgbmids,
            			 unrelevantProcessClasses, false);
               ECUIdentifier ecuIdentifier = FlashTask.this.getEcuIdentifier();
               // The actual list in the error is narrowed to the process classes that occur among
               // the expected SGBMIDs, and the missing and surplus lists are computed from these
               // filtered lists.
               Set<ProcessClass> relevantProcessClasses = getProcessClassesForSgbmids(preFilteredExpectedSgbmids);
               List<SGBMID> filteredActualSgbmids = filterSgbmidsByProcessClass(preFilteredActualSgbmids, relevantProcessClasses, true);
               throw new PSdZCommunicationException(
                     PSdZErrorCodes.SVK_IST_DOES_NOT_MATCH_EXPECTED_SGBMIDS__FOR__ECU__EXCPECTED__ACTUAL__,
                     getExecutionContext(), new Object[] { ecuIdentifier, //$NON-NLS-1$
                           preFilteredExpectedSgbmids,//$NON-NLS-1$
                           filteredActualSgbmids,//$NON-NLS-1$
                           getMissingSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids),//$NON-NLS-1$
                           getSurplusSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids)//$NON-NLS-1$
                     });
            }
         }
         // Runs before the prepare job, so PAF TA statuses are set before any flashing starts.
         if (isDualStageProgramming()) {
            prepareDualStageProgramming();
         }
         if (mEnabled) {
            try {
               // Replaces the shared wrapper that authentication reads; the FLA mode and the
               // programming-counter check flag are passed to the ECU job.
               mPreparationResultWrapper = mFlashJobs.prepareEcuforFlash(FlashTask.this.getEcuIdentifier(),
                     FlashTask.this.getTALExecutionParams().isFlaMode(), FlashTask.this.getTaskApi().mustCheckProgrammingCounter());
               result = mPreparationResultWrapper.getTAResult();
               // This overrides any earlier setAuthenticationEnabled call for this run.
               mAuthentication.mEnabled = mPreparationResultWrapper.needsAuthentication();
               if (result.getTAReturnCode() == TAReturnCode.SUCCESS) {
                  signalFinish();
               } else {
                  signalError();
               }
            }
           catch (RuntimeException e) {
               signalError();
               throw e;
            }
         }
         return TaskResults.convertToTaskResult(result);
      }

     private List<SGBMID> getActualSgbmIds() {
    	 // The SVK must have been read before this is called; readSvk at the start of doExecute
    	 // does that.
    	 Precondition.notNull(FlashTask.this.getSvkBeforeExecution(), "mSvkBeforeExecution in TALLineTask"); //$NON-NLS-1$
		 return FlashTask.this.getSvkBeforeExecution().getSGBMIDs();
	 }

     ExecutionContext getExecutionContext() {
          return new ExecutionContext(ContextCategory.TAL, mStatus, 
                 FlashTask.this.getEcuIdentifier(), FlashTask.this.getTransactionsCategory(), null, null);
      }

     private List<SGBMID> getExpectedSgbmIds() {
          return new ArrayList<SGBMID>(FlashTask.this.getTALLine().getSWDeploy().getExpectedSGBMIDs());
       }

      private boolean isDualStageProgramming() {
    	  // A null link, meaning no open connection, never counts as dual-stage.
    	  return FlashTask.this.getTAs().size() == NUMBER_OF_DUALSTAGE_TAS && mLink != null && mLink.isBN2000();
      }

      /**
       * Check if the correct PAF is already in ECU. If yes set PAF-TA to already executed to avoid programming.
       * Otherwise set the first sorted TA to error-state.
       */
      private void prepareDualStageProgramming() {
    	  if (mDualStageProgrammingPrepared) {
    		  S_LOGGER.trace("skip prepareDualStageProgramming during repetition");  //$NON-NLS-1$
    		  return;
    	  }
    	  S_LOGGER.trace("prepareDualStageProgramming started");  //$NON-NLS-1$
    	  ECUIdentifier ecuIdentifier = FlashTask.this.getTALLine().getECUIdentifier();
    	  ProgrammingState prgState = mFlashJobs.requestProgrammingState(ecuIdentifier);
		  // An unknown state only fires a warning, and both TAs keep their status for the normal
		  // flow.
		  if (prgState.isUnknown()) {
			  final PSdZWarnEvent warning = new PSdZWarnEvent(this, PSdZEventCodes.CANNOT_RETRIEVE_ECU_PROGRAMMING_STATE_SO_PROCEED_DEFAULT_FLOW);
			  warning.setEcuId(ecuIdentifier);
			  mEventManagerInternal.firePSdZEvent(warning);
		  } else if (prgState.isDualStage() && !prgState.canProgrammPAF()) {
			  S_LOGGER.trace("PAF cannot be programmed");  //$NON-NLS-1$
			  Precondition.notNull(FlashTask.this.getSvkBeforeExecution(), "SVK in TALLineTask"); //$NON-NLS-1$
			  List<DiagAddress> diagAddresses = new ArrayList<DiagAddress>();
			  diagAddresses.add(ecuIdentifier.getDiagAddress());
			  // A temporary ECU is built from the diagnostic address, base variant and SVK so the
			  // converter can derive the PAF SGBMID from the SVK.
			  ECU ecu = new ECU();
			  ecu.setDiagAddresses(diagAddresses);
			  ecu.setBaseVariant(ecuIdentifier.getBaseVariant());
			  ecu.setSVK(FlashTask.this.getSvkBeforeExecution());
			  MischverbauConverterBCI mischverbauConverterBCI = Registry.getInstance().get(MischverbauConverterBCI.class);
			  MECU mecu = mischverbauConverterBCI.mapECUtoMECU(ecu);
			  SGBMID ecuPAF = mecu.getIDBN2000().getPAFSGBMID();
			  boolean pafMatch = false;
			  if (ecuPAF != null) {
				  for (TA ta : FlashTask.this.getTAs()) {
					  if (ecuPAF.equals(ta.getSGBMID())) {
						  S_LOGGER.trace("correct PAF already in ECU; set TA to 'Processed' and only program DAF");  //$NON-NLS-1$
						  // The matching TA is marked FINISHED so it is not flashed and only the
						  // other TA is programmed.
						  ta.setStatus(ExecutionStatus.FINISHED);
						  pafMatch = true;
						  break;
					  }
				  }
			  } else {
				  S_LOGGER.trace("PAF mapping failed; unknown PAF-state");  //$NON-NLS-1$
			  }
			  if (!pafMatch) {
				  S_LOGGER.trace("PAF mismatch in ECU; set TA[0] to 'ProcessedWithError'");  //$NON-NLS-1$
				  // With no match, or no PAF found, the first TA in topological order is marked
				  // FINISHED_WITH_ERROR.
				  TA[] sortedTAs = FlashTask.this.sortTAs(ecuIdentifier);
				  TA pafTA = sortedTAs[DEFAULT_PAF_POSITION];
				  pafTA.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
			  }
          } else {
        	  S_LOGGER.trace("start normal programming of PAF and DAF");  //$NON-NLS-1$
          }
		  // Reached in every branch; an exception thrown earlier leaves the flag false, so the
		  // next repetition tries again.
		  mDualStageProgrammingPrepared = true;
		  S_LOGGER.trace("prepareDualStageProgramming finished");  //$NON-NLS-1$
      }

      private void signalError() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.PREPARE_ECUFOR_FLASH_ERROR, 
                 ProgressInfo.ACTION_FINISHED_WITH_ERROR,mStatus, FlashTask.this.getEcuIdentifier(), 
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalFinish() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.PREPARE_ECUFOR_FLASH_FINISHED,
                 ProgressInfo.ACTION_FINISHED, mStatus, FlashTask.this.getEcuIdentifier(), 
                 mEventManagerInternal.getCurrentEventID()));
      }

      private void signalStart() {
         mEventManagerInternal.firePSdZEvent( new PSdZProgressEvent(this,PSdZEventCodes.PREPARE_ECUFOR_FLASH_STARTED,
                 ProgressInfo.ACTION_STARTED, mStatus,FlashTask.this.getEcuIdentifier(), 
                 mEventManagerInternal.getCurrentEventID()));
      }
   }

   
   /**
    * Deletes an SWE by calling the flash jobs BCI.  
    *
    */
   private class SweDeleteTaskStep extends TAExecutionTaskStep {
      private final SWDeleteTA mTA;

      SweDeleteTaskStep(SWDeleteTA pTA) {
         mTA = pTA;
         super.setTALElement(mTA);
         super.setTaskApi(FlashTask.this.getTaskApi());
         super.setTransactinoCounterInterface(FlashTask.this.getTaskApi().getTransactionCounterInterface());
      }
      
      @Override
      public TaskResult doExecute() {
          S_LOGGER.trace("deleteSWE Task Step started");
          // The SWE is identified only by the TA's SGBMID on this ECU.
          TAResult result = mFlashJobs.deleteSWE(FlashTask.this.getEcuIdentifier(), mTA.getSGBMID());
          if (result.getTAReturnCode() != TAReturnCode.SUCCESS) {
              // The result is returned either way; the failure is only recorded in
              // mFailedDeleteSWETAs.
              mFailedDeleteSWETAs.add(mTA);
              S_LOGGER.trace("failed task by deleteSWE");
          }
          S_LOGGER.trace("deleteSWE Task Step end");
          return TaskResults.convertToTaskResult(result);
      }

      @Override
      public TA getTA() {
         return mTA;
      }

      @Override
      public TALLine getTALine() {
         return FlashTask.this.getTALLine();
      }
   }

   
   /**
    * Task step to include the single flash task step into the whole flash task execution
    *
    */
   private class SweFlashTaskStep extends TAExecutionTaskStep {
      /**
       * Set by signalCancel and never reset, so once cancelled every later HTTP attempt by this
       * step returns CANCEL.
       */
      private boolean mCancelled = false;
      /**
       * Non-null only while an HTTP job exists; guarded by this step's lock together with
       * mCancelled.
       */
      private JobWrapperFactory.JobWrapper mHttpJobWrapper = null;
      /**
       * Counts attempts, including ones that threw; the UDS path tells the ECU job it is a repeat
       * when this is above zero.
       */
      private int mRepeatCounter;
      private final SWDeployTA mTA;

      SweFlashTaskStep(SWDeployTA pTA) {
         mTA = pTA;
         super.setTALElement(mTA);
         super.setTaskApi(FlashTask.this.getTaskApi());
         super.setTransactinoCounterInterface(FlashTask.this.getTaskApi().getTransactionCounterInterface());
      }

      /**
       * Routine SGBMIDs appear in the message only when the TAL line supplies them.
       */
      private StringBuilder buildInfoMessage( String pBaseVariant, SGBMID pEraseRoutine, SGBMID pFlashRoutine, SGBMID pSweUnit) {
          final StringBuilder message = new StringBuilder();
          message.append("executeSWFlash: performECUFlash started for ").append(pBaseVariant)
             .append(", SWE=").append(pSweUnit.toString());//$NON-NLS-1$
          if (pFlashRoutine != null) {
             message.append(", FlashRoutine=").append(pFlashRoutine.toString());
          }
          if (pEraseRoutine != null) {
             message.append(", EraseRoutine=").append(pEraseRoutine.toString());
          }
          return message;
       }

      @Override
      public TaskResult doExecute() {
         TAResult result;
         try {
            result = httpProtocolSelectedAndAccessible() ? performEcuFlashHttp() : performEcuFlashUds();
         } finally {
            // Incremented in finally so an attempt that threw still counts as a repeat next time.
            mRepeatCounter++;
         }
         // SUCCESS clears an earlier failure of this TA; REPEAT and CANCEL mark it failed for
         // finalization.
         if (result.getTAReturnCode() == TAReturnCode.SUCCESS) {
            mFailedFlashTAs.remove(mTA);
         } else if (result.getTAReturnCode() == TAReturnCode.REPEAT) {
            mFailedFlashTAs.add(mTA);
         } else if (result.getTAReturnCode() == TAReturnCode.CANCEL) {
            mFailedFlashTAs.add(mTA);
         }
         return TaskResults.convertToTaskResult(result);
      }

      @Override
      public TA getTA() {
         return mTA;
      }

      @Override
      public TALLine getTALine() {
         return FlashTask.this.getTALLine();
      }

      private boolean httpProtocolSelectedAndAccessible() {
    	  // HTTP is used only if the selector picks it for this node and SGBMID and the connection
    	  // check succeeds; otherwise the UDS path is taken.
    	  Protocol selected = mProtocolSelector.select(mNode, mTA.getSGBMID(), mTA.getPreferredProtocol());
    	  if (selected == Protocol.HTTP) {
            return mFlashJobs.checkHttpConnection(FlashTask.this.getEcuIdentifier());
         }
         return false;
      }

      private TAResult performEcuFlashHttp() {
         mTA.setActualProtocol(Protocol.HTTP);
         // The cancel flag is checked and the job created under the same lock as signalCancel, so
         // a cancel either is seen here or finds the job and cancels it.
         synchronized (this) {
            // checked under the lock so that a cancel signalled before the
            // HTTP job is created is not lost
            if (mCancelled) {
               return new TAResult(TAReturnCode.CANCEL);
            }
            mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.PERFORM_ECU_FLASH_STARTED_WITH_PROTOCOL__,                  //$NON-NLS-1$
                    ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.performECUFlash,
                    FlashTask.this.getEcuIdentifier(), Protocol.HTTP));
            mHttpJobWrapper = mFlashJobs.createHttpFlashJobWrapper(FlashTask.this.getEcuIdentifier(), mTA.getSGBMID());
         }
         try {
            // Executed outside the lock so signalCancel can cancel the running job while it is in
            // progress.
            return mHttpJobWrapper.execute();
         } finally {
            // Closed and cleared under the lock so a later cancel does not reach a closed wrapper.
            synchronized (this) {
               mHttpJobWrapper.close();
               mHttpJobWrapper = null;
            }
         }
      }

      private TAResult performEcuFlashUds() {
         // A BN2000 link is recorded as KWP2000; any other link, or none, as UDS.
         if (mLink != null && mLink.isBN2000()) {
            mTA.setActualProtocol(Protocol.KWP2000);
         }
         else {
            mTA.setActualProtocol(Protocol.UDS);
         }
         final String baseVariant = FlashTask.this.getEcuIdentifier().getBaseVariant();
         S_LOGGER.debug("executeSWFlash started for " + baseVariant); //$NON-NLS-1$
         SGBMID eraseRoutine = FlashTask.this.getTALLine().getPostBLUpdEraseRoutine();
         SGBMID flashRoutine = FlashTask.this.getTALLine().getPostBLUpdFlashRoutine();
         SGBMID sweUnit = mTA.getSGBMID();
         TAResult taResult;
         try {
            S_LOGGER.debug(buildInfoMessage(baseVariant, eraseRoutine, flashRoutine, sweUnit));
            mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.PERFORM_ECU_FLASH_STARTED_WITH_PROTOCOL__,
                    ProgressInfo.ACTION_STARTED,
                    PSdZProgrammingStatus.performECUFlash, FlashTask.this.getEcuIdentifier(),
                    mTA.getActualProtocol()));
            // The block size is the largest one allowed along the path from this node to the
            // tester.
            taResult = mFlashJobs.performEcuFlashUDS(FlashTask.this.getEcuIdentifier(), eraseRoutine,  flashRoutine,
               sweUnit, mRepeatCounter > 0, mTopology.getMaxBlockSizeAlongPathToTester(mNode));
            S_LOGGER.debug("executeSWFlash: performECUFlash finished for " + baseVariant //$NON-NLS-1$
                  + ", SWE=" + sweUnit.toString());//$NON-NLS-1$
         } catch (PSdZRuntimeException e) {
            String message = "executeSWFlash delivered error (result: " + TAReturnCode.CANCEL + ") for " //$NON-NLS-1$ //$NON-NLS-2$
            + baseVariant + " in performECUFlash: " + e; //$NON-NLS-1$
            taResult = new TAResult(TAReturnCode.CANCEL, e);
            S_LOGGER.warn(message);
            S_LOGGER.debug("executeSWFlash finished (" + taResult.getTAReturnCode() + ") for  " + baseVariant); //$NON-NLS-1$ //$NON-NLS-2$
         }
         return taResult;
      }

      @Override
      public synchronized void signalCancel() {
         mCancelled = true;
         if (mHttpJobWrapper != null) {
            mHttpJobWrapper.cancel();
         }
      }

   }
}
