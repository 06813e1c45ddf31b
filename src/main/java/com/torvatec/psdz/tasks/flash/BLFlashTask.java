/*
 * Runs the bootloader-flash part of one TAL line against a single ECU, as a SingleEcuTask made of
 * a preparation, an authentication, one step per BLFlash TA and a finalization. Each of these is
 * tied to a TAL status element that the constructor attaches to the line. Preparation checks the
 * ECU's SVK against the expected SGBMIDs, calls prepareECUforBLUpdate and stores the result
 * wrapper whose seed the authentication step then signs. Each TA step flashes one SGBMID and
 * records in the shared mFailedTAs set whether it asked for a repeat; preparation clears that set,
 * and finalization reads it to tell the ECU whether everything was written before installing and
 * finalizing the bootloader. After a successful finalization the topology's base variant for the
 * ECU is updated when the configured mapping for the flashed bootloader names a different one.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.BLFlashTA;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.Prerequisites;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.base.sequence.SWESeq;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.tasks.base.sequence.TopologicalOrder;
import com.torvatec.psdz.tasks.flash.jobs.BootloaderFlashJobsBCI;
import com.torvatec.psdz.tasks.flash.jobs.ProgrammerUtilities;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.ba.ReadComParametersForEcuBA;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@BLFlash
public class BLFlashTask extends SingleEcuTask {
    private final TaskStep mAuthentication;
    private final BootloaderFlashJobsBCI mBootloaderFlashJobs;
    private final ConfigurationBCI mConfig;
    private final TaskStep mFinalization;
    private final TaskStep mPreparation;
    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();
    /**
     * Sentinel -1 means not computed yet; getBLFlashMetric fills it once, and 0 is a valid cached
     * value when the task does nothing.
     */
    private long blFlashMetricCache = -1;
    /**
     * TAs whose last run returned REPEAT; written by BLFlashTaskStep, cleared by Preparation and
     * read by Finalization, so an empty set means no TA is left awaiting a repeat. Being a set, a
     * TA is listed once however many repeats it returns.
     */
    private final Collection<TA> mFailedTAs = new HashSet<>();
    private final EventManagerInternal mEventManagerInternal;
    /**
     * Finalization uses this to read the ECU's mode change parameter.
     */
    private final ReadComParametersForEcuBA mReadComParametersForEcuBA;

    /**
     * Builds the whole step set at construction time, so the TAL line already carries its
     * authentication, preparation and finalization elements before anything executes.
     */
    public BLFlashTask(DiagAddress pEcuAddress, //
            TALLine pTALLine, //
            TaskApi pTaskApi, //
            TALExecutionParams pParams, //
            BootloaderFlashJobsBCI pBootloaderFlashJobs,//
            TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
        mBootloaderFlashJobs = pBootloaderFlashJobs;
        // Each TA is cast to BLFlashTA when its step is registered, so a TA of any other type
        // fails construction with a ClassCastException.
        for (TA ta : getTAs()) {
            addTaExecution(ta, new BLFlashTaskStep((BLFlashTA) ta));
        }
        mConfig = Registry.getInstance().get(ConfigurationBCI.class);
        com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
        // Authentication and preparation elements draw the next IDs from the shared task API; the
        // finalization element below is given none.
        authenticationTalElement.setIDReference(getTaskApi().getNextAuthenticationID());
        mAuthentication = new Authentication(authenticationTalElement);
        pTALLine.setAuthentication(authenticationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
        preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
        mPreparation = new Preparation(preparationTalElement, this);
        pTALLine.setPreparation(preparationTalElement);
        com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
        mFinalization = new Finalization(finalizationTalElement);
        pTALLine.setFinalization(finalizationTalElement);
        this.mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);
        // Resolved for this connection's session data, unlike the two registry lookups above.
        this.mReadComParametersForEcuBA = Registry.getInstance().get(ReadComParametersForEcuBA.class,
                getTaskApi().getConnectionSessionData());
    }

    /**
     * A bootloader flash waits for the single-ECU tasks whose IDs the TAL line lists as
     * prerequisites and, in addition, for every task in the list annotated PrepareVehicleFlash.
     */
    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        Collection<Integer> prereqs = Prerequisites.toInteger(getTALLine().getPrerequisites());
        addDependencies(pOn.getSingleEcuTasksForIDs(prereqs));
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleFlash.class));
    }

    /**
     * Sums the lengths of the files the configuration returns with the "bin" argument for the TAs
     * still EXECUTABLE, e.g. two executable TAs with 300,000- and 200,000-byte files give 500,000;
     * TAs in other states and SGBMIDs with no file add nothing. The sum is computed on the first
     * call and then served from the cache, so status changes after that call do not alter it.
     */
    private long getBLFlashMetric() {
        if (this.blFlashMetricCache != -1) {
            return this.blFlashMetricCache;
        }
        // A task with nothing to do caches 0 so the TA list is never walked for it.
        if (!doesSomething()) {
            this.blFlashMetricCache = 0L;
            return 0L;
        }
        long res = 0;
        List<TA> flash = getTALLine().getBLFlash().getTAs();
        for (int i = 0, n = flash.size(); i < n; i++) {
            BLFlashTA ta = (BLFlashTA) flash.get(i);
            ExecutionStatus status = ta.getStatus();
            if (status == ExecutionStatus.EXECUTABLE) {
                ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
                File file = config.getFile(ta.getSGBMID(), "bin");
                if (file != null) {
                    res += file.length();
                }
            }
        }
        S_LOGGER.debug(getTALLine().getECUIdentifier() + ": BlFlashMetric is " + res + " bytes");
        this.blFlashMetricCache = res;
        return res;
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

    /**
     * Returns 0 unless the task does something and the flash write speed is positive, which also
     * keeps the division below from dividing by zero.
     */
    @Override
    public long getEstimatedDuration() {
        long estimation = 0;
        FlashSpeedAndTimingParameters flashSpeedAndTimingParameters = getTaskApi()
                .getFlashParameters(getTALLine().getECUIdentifier());
        FlashTimingParameters flashTimingParams = flashSpeedAndTimingParameters.getTimingParameters();
        long flashWriteSpeed = flashSpeedAndTimingParameters.getFlashWriteSpeed();
        if (doesSomething() && flashWriteSpeed > 0) {
            // Integer division truncates before scaling: 250,000 bytes at a speed of 100,000 gives
            // 2, times 1000 is 2000, to which the reset and authentication times are added.
            estimation = ((getBLFlashMetric() / flashWriteSpeed) * 1000) + flashTimingParams.getResetTime()
                    + flashTimingParams.getAuthenticationTime();
        }
        return estimation;
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getBLFlash().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getBLFlash();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.BL_FLASH;
    }

    /**
     * Answers true for every bootloader flash; Preparation clears mFailedTAs each time it runs, so
     * the failure record restarts whenever preparation is repeated.
     */
    @Override
    protected boolean requiresPrepareAndAuthenticateBeforeTaRepeat() {
        return true;
    }

    /**
     * Orders the TAs by the SWE sequence of the bootloader ID when any SGBMID there has
     * preconditions; otherwise all flash loaders (FLSL, FLUP) run before all bootloaders (BTLD,
     * BLUP), each group sorted with TaComparator. For example TAs [BTLD a, FLSL b] come out as [b,
     * a].
     */
    @Override
    protected TA[] sortTAs(ECUIdentifier ECUIdentifier) {
        // Working copy of the TA list; the array made from it has exactly one slot per TA and is
        // either replaced by the topological result or overwritten in place below.
        List<TA> pTAs = new ArrayList<>(getTAs());
        TA[] result = pTAs.toArray(new TA[pTAs.size()]);
        SWESeq sweseq = getTaskApi().getSWESeq(getBLID());
        // Logs the SWE sequence file status to the monitor log on every call, whichever branch
        // follows.
        S_MONITOR_LOGGER.info(sweseq.getSweseqFileStatusInfo());
        if (sweseq.atLeastOneSgbmidHasPreconditions(ECUIdentifier, pTAs)) {
            result = TopologicalOrder.topologicalSort(ECUIdentifier, sweseq, pTAs);
        } else {
            Collection<TA> btlds = new ArrayList<>();
            Collection<TA> flsls = new ArrayList<>();
            for (Object pTA : pTAs) {
                BLFlashTA ta = (BLFlashTA) pTA;
                ProcessClass pc = ta.getSGBMID().getProcessClass();
                // Update containers are grouped with the kind they update: BLUP with bootloaders,
                // FLUP with flash loaders.
                if (pc == ProcessClass.PC_BTLD || pc == ProcessClass.PC_BLUP) {
                    btlds.add(ta);
                } else if (pc == ProcessClass.PC_FLSL || pc == ProcessClass.PC_FLUP) {
                    flsls.add(ta);
                } else {
                    // Any other process class aborts the sort with a state error naming that
                    // class, so no TA is silently dropped.
                    throw new PSdZStateException(PSdZErrorCodes.BLFLASH_TA_WITH_WRONG_PROCESS_CLASS__,
                            new Object[]{pc});
                }
            }
            // flash loaders are executed before bootloaders
            TA[] flslsArray = flsls.toArray(new TA[flsls.size()]);
            Arrays.sort(flslsArray, new TaComparator(null));
            TA[] btldsArray = btlds.toArray(new TA[btlds.size()]);
            Arrays.sort(btldsArray, new TaComparator(null));
            // Every TA landed in exactly one group or threw, so the two groups together fill
            // result exactly, starting with the flash loaders at index 0.
            int i = 0;
            for (int j = 0; j < flslsArray.length; j++) {
                result[i] = flslsArray[j];
                i++;
            }
            for (int j = 0; j < btldsArray.length; j++) {
                result[i] = btldsArray[j];
                i++;
            }
        }
        return result;
    }

    /**
     * Authenticates the ECU for the bootloader update by signing the seed that Preparation stored
     * in mPreparationResultWrapper, so it has to run after a preparation whose result carries a
     * non-empty seed.
     */
    private class Authentication extends TaskStep {

        public Authentication(com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement) {
            super.setTALElement(pAuthenticationTalElement);
            super.setTaskApi(BLFlashTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            PSdZProgrammingStatus status = PSdZProgrammingStatus.authenticateECUforBLUpdate;
            ECUIdentifier ecuIdentifier = BLFlashTask.this.getTALLine().getECUIdentifier();
            TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
            try {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.AUTHENTICATE_ECUFOR_BLUPDATE_STARTED, ProgressInfo.ACTION_STARTED, status,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                // With a missing or empty seed there is nothing to sign; the result comes from
                // createWhenSeedIsNullOrEmpty and no finished event follows the started one.
                if (!BLFlashTask.this.mPreparationResultWrapper.containsNotEmptySeed()) {
                    return createWhenSeedIsNullOrEmpty(status, ecuIdentifier);
                }
                // The key is derived from the seed, the extended authentication value and the
                // programming authentication level of the bootloader jobs.
                byte[] key = BLFlashTask.this.signChallenge(BLFlashTask.this.mPreparationResultWrapper.getSeed(), //
                        BLFlashTask.this.mPreparationResultWrapper.getExtendedAuthValue(), //
                        BLFlashTask.this.mBootloaderFlashJobs.getAuthenticationLevelProg().getIntValue());
                taResult = BLFlashTask.this.mBootloaderFlashJobs.authenticateECUforBLUpdate(ecuIdentifier, key,
                        BLFlashTask.this.getTALExecutionParams().getMileage());
                // Only a successful answer fires the finished event; a non-success result is
                // returned without one, its return code carried into the task result.
                if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
                    BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                            PSdZEventCodes.AUTHENTICATE_ECUFOR_BLUPDATE_FINISHED, ProgressInfo.ACTION_FINISHED, status,
                            ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                }
            } catch (RuntimeException e) {
                // Runtime failures announce the error event and are rethrown unchanged, so callers
                // still see the original exception.
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.AUTHENTICATE_ECUFOR_BLUPDATE_FINISHED_WITH_ERROR,
                        ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, ecuIdentifier,
                        BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                throw e;
            }
            return TaskResults.convertToTaskResult(taResult);
        }
    }

    /**
     * Installs and then finalizes the new bootloader, telling the ECU whether all TAs were
     * written, and afterwards updates the topology if the flashed bootloader maps to a different
     * base variant.
     */
    private class Finalization extends TaskStep {
        public Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
            super.setTALElement(pFinalizationTalElement);
            super.setTaskApi(BLFlashTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            ECUIdentifier ecuIdentifier = BLFlashTask.this.getTALLine().getECUIdentifier();
            // The ECU is added to the flashed list before installation starts, so it is listed
            // even when install or finalize then fails.
            BLFlashTask.this.getTaskApi().addToFlashedECUList(BLFlashTask.this.getTALLine().getECUIdentifier());
            PSdZProgrammingStatus installBLStatus = PSdZProgrammingStatus.installECUBL;
            boolean wroteAllSuccessfully;
            try {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.INSTALL_ECUBL_STARTED, ProgressInfo.ACTION_STARTED, installBLStatus,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                // True only while the TA step set is the one currently executing and no TA is left
                // in mFailedTAs with a REPEAT result; the ECU receives this flag for both install
                // and finalize.
                wroteAllSuccessfully = BLFlashTask.this.isCurrentlyExecutingTATaskStepSet()
                        && BLFlashTask.this.mFailedTAs.isEmpty();
                TAResult taResult = BLFlashTask.this.mBootloaderFlashJobs.installECUBL(ecuIdentifier,
                        wroteAllSuccessfully);
                // A failed install returns at once, so determineSgbmIDs, finalization and the base
                // variant check are skipped.
                if (taResult.getTAReturnCode() != TAReturnCode.SUCCESS) {
                    BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                            PSdZEventCodes.INSTALL_ECUBL_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR, installBLStatus,
                            ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                    return TaskResults.convertToTaskResult(taResult);
                }
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.INSTALL_ECUBL_FINISHED, ProgressInfo.ACTION_FINISHED, installBLStatus,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
            } catch (RuntimeException e) {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.INSTALL_ECUBL_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR, installBLStatus,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                throw e;
            }
            // Reached only after a successful install; wroteAllSuccessfully is definitely assigned
            // here because the catch above rethrows.
            Collection<SGBMID> flashedSGBMIDs = determineSgbmIDs();
            PSdZProgrammingStatus finalizeBLStatus = PSdZProgrammingStatus.finalizeECUBLUpdate;
            try {
                TAResult taResult = fireEventsForTAResult(ecuIdentifier, wroteAllSuccessfully, flashedSGBMIDs,
                        finalizeBLStatus);
                // Runs even when finalization did not succeed; it checks the return code itself
                // and then does nothing.
                handlePotentialBaseVariantChange(ecuIdentifier, flashedSGBMIDs, taResult);
                return TaskResults.convertToTaskResult(taResult);
            } catch (RuntimeException e2) {
                // Covers failures from the finalize call as well as from the topology update, both
                // reported as finalize errors.
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.FINALIZE_ECUBLUPDATE_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                        finalizeBLStatus, ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                throw e2;
            }
        }

        /**
         * Collects the bootloader SGBMIDs the ECU ends up with: a BTLD or FLSL TA contributes its
         * own SGBMID, a BLUP or FLUP container contributes the bootloader it contains, and other
         * classes add nothing.
         */
        private Collection<SGBMID> determineSgbmIDs() {
            Collection<SGBMID> flashedSGBMIDs = new HashSet<>();
            for (Object o : BLFlashTask.this.getTAs()) {
                BLFlashTA blFlashTA = (BLFlashTA) o;
                SGBMID btldId = blFlashTA.getSGBMID();
                if (btldId.getProcessClass() == ProcessClass.PC_BTLD || btldId.getProcessClass() == ProcessClass.PC_FLSL) {
                    flashedSGBMIDs.add(btldId);
                }
                // update containers carry the bootloader that actually gets installed
                if (btldId.getProcessClass() == ProcessClass.PC_BLUP || btldId.getProcessClass() == ProcessClass.PC_FLUP) {
                    flashedSGBMIDs.add(blFlashTA.getContainedBootloaderSGBMID());
                }
            }
            return flashedSGBMIDs;
        }

        /**
         * Fires the started event, reads the ECU's mode change parameter, passes it with the
         * flashed SGBMIDs and the write flag to finalizeECUBLUpdate, and fires finished or error
         * according to the return code; the result is returned in either case.
         */
        private TAResult fireEventsForTAResult(ECUIdentifier ecuIdentifier, //
                boolean wroteAllSuccessfully, //
                Collection<SGBMID> flashedSGBMIDs, //
                PSdZProgrammingStatus finalizeBLStatus) {
            BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                    PSdZEventCodes.FINALIZE_ECUBLUPDATE_STARTED, ProgressInfo.ACTION_STARTED, finalizeBLStatus,
                    ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
            ECUProperties properties = BLFlashTask.this.mReadComParametersForEcuBA
                    .getECUProperties(new NodeId(ecuIdentifier));
            int modeChangeParameter = properties.getModeChangeParameter();
            TAResult taResult = BLFlashTask.this.mBootloaderFlashJobs.finalizeECUBLUpdate(ecuIdentifier,
                    flashedSGBMIDs, wroteAllSuccessfully, modeChangeParameter);
            if (taResult.getTAReturnCode() != TAReturnCode.SUCCESS) {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.FINALIZE_ECUBLUPDATE_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                        finalizeBLStatus, ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
            } else {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.FINALIZE_ECUBLUPDATE_FINISHED, ProgressInfo.ACTION_FINISHED, finalizeBLStatus,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
            }
            return taResult;
        }

        /**
         * Acts only when findBootloader returns an SGBMID and finalization succeeded; the
         * configured base variant for that bootloader is trimmed before comparing, only a
         * differing value updates the topology, and a null mapping is just logged.
         */
        private void handlePotentialBaseVariantChange(ECUIdentifier ecuIdentifier, //
                Collection<SGBMID> flashedSGBMIDs, //
                TAResult taResult) {
            SGBMID firstBlFound = ProgrammerUtilities.findBootloader(flashedSGBMIDs);
            boolean flashSuccessful = taResult.getTAReturnCode() == TAReturnCode.SUCCESS;
            if (firstBlFound != null && flashSuccessful) {
                String baseVariantDefinedInBlMapping = BLFlashTask.this.mConfig.getBaseVariant(firstBlFound);
                String baseVariantBeforeFlash = ecuIdentifier.getBaseVariant();
                if (baseVariantDefinedInBlMapping == null) {
                    BLFlashTask.S_LOGGER.debug("new base variant is null?!");
                } else {
                    baseVariantDefinedInBlMapping = baseVariantDefinedInBlMapping.trim();
                    // Comparison uses equals on the trimmed mapping, e.g. a mapping of "ABC "
                    // becomes "ABC" and matches a current "ABC", while "ABD" would update the
                    // node.
                    if (!baseVariantBeforeFlash.equals(baseVariantDefinedInBlMapping)) {
                        BLFlashTask.S_LOGGER.debug("Old base variant: "
                                + baseVariantBeforeFlash + ", new base variant: " + //
                                baseVariantDefinedInBlMapping);
                        updateTopology(ecuIdentifier, baseVariantDefinedInBlMapping);
                        BLFlashTask.S_LOGGER.info("current state of topology changed after BlFlash:\n"
                                + BLFlashTask.this.mTopology.getAsXML());
                    }
                }
            }
        }

        /**
         * Looks the node up by the ECU's diagnostic address and writes the new base variant to it
         * in the shared topology.
         */
        private void updateTopology(ECUIdentifier ecuIdentifier, String baseVariantDefinedInBlMapping) {
            Node nodeToBeUpdated = BLFlashTask.this.mTopology.getNode(ecuIdentifier.getDiagAddress());
            BLFlashTask.this.mTopology.updateBaseVariant(nodeToBeUpdated, baseVariantDefinedInBlMapping);
        }
    }

    /**
     * Reads the SVK, checks it against the expected SGBMIDs and prepares the ECU for the
     * bootloader update, storing the result wrapper that Authentication later uses.
     */
    private class Preparation extends AbstractPreparation {

        /**
         * Empty in this class; it is passed as the process-class list to the inherited matching
         * and filtering helpers.
         */
        private final List<ProcessClass> notRelevantProcessClasses = new ArrayList<>();

        public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
                SingleEcuTask pSingleEcuTask) {
            super(pSingleEcuTask, BLFlashTask.this.getTaskApi(), pPreparationTalElement);
        }

        @Override
        public TaskResult doExecute() {
            // A failed SVK read is returned as it is, before any event is fired.
            TaskResult readSvkResult = readSvk();
            Throwable throwable = readSvkResult.getThrowable();
            if (throwable != null) {
                return readSvkResult;
            }
            // From here on the SVK read before execution must exist; a null one fails this
            // precondition.
            Precondition.notNull(BLFlashTask.this.getSvkBeforeExecution(), "SVK not initialized in TALLineTask");
            PSdZProgrammingStatus status = PSdZProgrammingStatus.prepareECUforBLUpdate;
            ECUIdentifier ecuIdentifier = BLFlashTask.this.getTALLine().getECUIdentifier();
            Collection<SGBMID> expectedSGBMIDs = BLFlashTask.this.getTALLine().getBLFlash().getExpectedSGBMIDs();
            // The SVK check only runs when expected SGBMIDs are given; null or empty skips it.
            if (expectedSGBMIDs != null && !expectedSGBMIDs.isEmpty()) {
                List<SGBMID> actualSGBMIDs = BLFlashTask.this.getSvkBeforeExecution().getSGBMIDs();
                if (!expectedSgbmIdsPresentInActual(new ArrayList<>(expectedSGBMIDs), actualSGBMIDs,
                        this.notRelevantProcessClasses)) {
                    // The error report restricts the actual SGBMIDs to the process classes found
                    // among the expected ones, so the missing and surplus lists compare like with
                    // like.
                    List<SGBMID> preFilteredActualSgbmids = filterSgbmidsByProcessClass(actualSGBMIDs,
                            this.notRelevantProcessClasses, false);
                    List<SGBMID> preFilteredExpectedSgbmids = filterSgbmidsByProcessClass(expectedSGBMIDs,
                            this.notRelevantProcessClasses, false);
                    ExecutionContext context = new ExecutionContext(ContextCategory.TAL,
                            PSdZProgrammingStatus.prepareECUforBLUpdate, ecuIdentifier, TACategories.BL_FLASH, null,
                            null);
                    Set<ProcessClass> relevantProcessClasses = getProcessClassesForSgbmids(new ArrayList<>(preFilteredExpectedSgbmids));
                    List<SGBMID> filteredActualSgbmids = filterSgbmidsByProcessClass(preFilteredActualSgbmids,
                            relevantProcessClasses, true);
                    throw new PSdZCommunicationException(
                            PSdZErrorCodes.SVK_IST_DOES_NOT_MATCH_EXPECTED_SGBMIDS__FOR__ECU__EXCPECTED__ACTUAL__,
                            context,
                            new Object[]{
                                    ecuIdentifier,
                                    preFilteredExpectedSgbmids, filteredActualSgbmids,
                                    getMissingSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids),
                                    getSurplusSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids)
                            });
                }
            }
            TAResult taResult;
            try {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.PREPARE_ECUFOR_BLUPDATE_STARTED, ProgressInfo.ACTION_STARTED, status,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                // Stored in the outer task, where Authentication reads seed and extended value
                // from it; FLA mode and the programming counter check are passed through from the
                // execution parameters and task API.
                BLFlashTask.this.mPreparationResultWrapper = BLFlashTask.this.mBootloaderFlashJobs.prepareECUforBLUpdate(ecuIdentifier, //
                        BLFlashTask.this.getTALExecutionParams().isFlaMode(),
                        BLFlashTask.this.getTaskApi().mustCheckProgrammingCounter());
                taResult = BLFlashTask.this.mPreparationResultWrapper.getTAResult();
                // Fired whatever the return code, this event means the call returned, not that it
                // succeeded; the code travels in the returned result.
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.PREPARE_ECUFOR_BLUPDATE_FINISHED, ProgressInfo.ACTION_FINISHED, status,
                        ecuIdentifier, BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
            } catch (RuntimeException e) {
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.PREPARE_ECUFOR_BLUPDATE_FINISHED_WITH_ERROR,
                        ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, ecuIdentifier,
                        BLFlashTask.this.mEventManagerInternal.getCurrentEventID()));
                throw e;
            }
            // Reached only after preparation returned without throwing; it starts a fresh failure
            // record for the TA steps that follow.
            BLFlashTask.this.mFailedTAs.clear();
            return TaskResults.convertToTaskResult(taResult);
        }
    }

    /**
     * Flashes one BLFlash TA and counts how often it has run, so the bootloader jobs can tell a
     * repeat from the first attempt.
     */
    private class BLFlashTaskStep extends TAExecutionTaskStep {
        private int mRepeatCounter;
        private final BLFlashTA mTA;

        BLFlashTaskStep(BLFlashTA pTA) {
            this.mTA = pTA;
            super.setTALElement(this.mTA);
            super.setTaskApi(BLFlashTask.this.getTaskApi());
            super.setTransactinoCounterInterface(BLFlashTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            TAResult taResult;
            try {
                taResult = performBootloaderUpdateUds();
            } finally {
                // Counted in finally, so an attempt that throws still makes the next one a repeat.
                this.mRepeatCounter++;
            }
            // SUCCESS and CANCEL both take the TA out of mFailedTAs and REPEAT puts it in; any
            // other return code leaves the set as it was.
            switch (taResult.getTAReturnCode()) {
                case SUCCESS:
                    BLFlashTask.this.mFailedTAs.remove(this.mTA);
                    break;
                case REPEAT:
                    BLFlashTask.this.mFailedTAs.add(this.mTA);
                    break;
                case CANCEL:
                    BLFlashTask.this.mFailedTAs.remove(this.mTA);
                    break;
            }
            return TaskResults.convertToTaskResult(taResult);
        }

        @Override
        public TA getTA() {
            return this.mTA;
        }

        @Override
        public TALLine getTALine() {
            return BLFlashTask.this.getTALLine();
        }

        /**
         * The protocol is set on the TA before flashing: KWP2000 when a link exists and reports
         * BN2000, UDS otherwise, including when there is no link.
         */
        private TAResult performBootloaderUpdateUds() {
            if (BLFlashTask.this.mLink != null && BLFlashTask.this.mLink.isBN2000()) {
                this.mTA.setActualProtocol(Protocol.KWP2000);
            } else {
                this.mTA.setActualProtocol(Protocol.UDS);
            }
            String baseVariant = BLFlashTask.this.getEcuIdentifier().getBaseVariant();
            SGBMID sweUnit = this.mTA.getSGBMID();
            TAResult taResult;
            try {
                BLFlashTask.S_LOGGER.debug("executeBLUpdate: performECUFlashBL started for " + baseVariant + ", SWE="
                        + sweUnit.toString());
                BLFlashTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this,
                        PSdZEventCodes.PERFORM_ECU_BLUPDATE_STARTED_WITH_PROTOCOL__, ProgressInfo.ACTION_STARTED,
                        PSdZProgrammingStatus.performECUBLUpdate, BLFlashTask.this.getEcuIdentifier(),
                        this.mTA.getActualProtocol()));
                // The repeat flag is false on the first run (counter 0) and true from the second
                // on; the block size is the maximum along the topology path from this node to the
                // tester.
                taResult = BLFlashTask.this.mBootloaderFlashJobs.performECUFlashBL(BLFlashTask.this.getEcuIdentifier(),
                        BLFlashTask.this.getTALLine().getPreBLUpdEraseRoutine(), //
                        BLFlashTask.this.getTALLine().getPreBLUpdFlashRoutine(), this.mTA.getSGBMID(),
                        this.mRepeatCounter > 0,
                        BLFlashTask.this.mTopology.getMaxBlockSizeAlongPathToTester(BLFlashTask.this.mNode));
                BLFlashTask.S_LOGGER.debug("executeBLUpdate: performECUFlashBL finished for " + baseVariant + ", SWE="
                        + sweUnit.toString());
            } catch (PSdZRuntimeException e) {
                String message = "executeBLUpdate failed with error (result: " + TAReturnCode.CANCEL + ") for "
                        + baseVariant + " in performECUFlashBL: " + e;
                BLFlashTask.S_LOGGER.warn(message);
                taResult = new TAResult(TAReturnCode.CANCEL, e);
            }
            return taResult;
        }
    }
}
