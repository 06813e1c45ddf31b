/*
 * Runs the FSC deploy transactions of one TAL line against a single ECU as a chain of steps: a
 * preparation, an authentication, one execution step per TA, and a finalization. The constructor
 * builds these steps and attaches their status elements to the TAL line, and the getEcu overrides
 * hand the three ECU-level steps to the base task. The authentication step stores the SWT status
 * it reads from the ECU in a shared field, and both the TA ordering in sortTAs and every per-TA
 * step consume it, so authentication has to complete before sorting and TA execution. Each
 * ECU-level step fires started, finished and error progress events carrying the event manager's
 * current event ID.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.tasks.fsc.deploy.FscDeployBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class AbstractFSCDeployTask extends SingleEcuTask {

    /**
     * The three ECU-level steps are built once in the constructor and only handed out by the
     * getEcu overrides.
     */
    private final TaskStep mPreparation;

    private final TaskStep mAuthentication;

    private final TaskStep mFinalization;

    private final Programmer mProgrammer;

    private final FscDeployBCI mFscDeployBCI;
    /**
     * Null until the authentication step passes its seed check and its programmer call returns
     * without throwing; read by sortTAs and every FscDeployTaskStep, so either sees null if it
     * runs earlier.
     */
    private StatusLesenResult mStatus;

    /**
     * Looked up once per task instance; supplies the event ID attached to every progress event the
     * inner steps fire.
     */
    private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

    /**
     * @param pEcuAddress   Address of the targeted ECU
     * @param pTALLine      {@link TALLine} containing the FSC deploy tasks
     *                      to execute
     * @param pTaskApi      {@link TaskApi} for executing tasks
     * @param pParams       {@link TALExecutionParams} specifying the general
     *                      behavior
     * @param pProgrammer   interface to execute the programming on ECUs
     * @param pTopology     the {@link TopologyManager} in use
     * @param pFscDeployBCI FscDeployBCI
     */
    protected AbstractFSCDeployTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pTaskApi,
            TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology,
            FscDeployBCI pFscDeployBCI) {
        // The base constructor must run first because the loop below uses getTAs and getTaskApi,
        // which read state the base stores.
        super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
        mProgrammer = pProgrammer;
        mFscDeployBCI = pFscDeployBCI;
        // Every TA of the FSC deploy category gets its own step; the cast means any TA of another
        // type in this list makes construction fail with a ClassCastException.
        for (TA ta : getTAs()) {
            addTaExecution(ta, new FscDeployTaskStep((FSCDeployTA) ta, pTaskApi));
        }
        // Authentication and preparation elements each take a fresh ID from the task API before
        // being set on the TAL line, so their status is reported with the line; the finalization
        // element gets no ID reference.
        com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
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
        // Example: an authentication time of 2000 and three TAs give 2000 + 3 * 500 = 3500;
        // authentication is counted once whatever the TA count, and a task that does nothing
        // estimates 0.
        if (doesSomething()) {
            int authenticationTime = getFlashTimingParameters().getAuthenticationTime();
            return authenticationTime + getTAs().size() * 500;
        } else {
            return 0;
        }
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getFSCDeploy().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getFSCDeploy();
    }

    @Override
    protected TA[] sortTAs(ECUIdentifier pEcu) {
        // Works on a copy so the TAL line's own TA order is left as it is.
        List<TA> temp = new ArrayList<>(getTAs());
        TA[] sorted = new TA[temp.size()];
        // Since sorted has exactly the list's size, toArray fills and returns that same array, so
        // the sort rearranges sorted itself, ordered by a comparator built from the SWT status
        // read during authentication.
        Arrays.sort(temp.toArray(sorted), new TaComparator(mStatus));
        return sorted;
    }

    /**
     * Signs the ECU's seed to authenticate it for the deployment, then reads the SWT status that
     * sorting and the TA steps rely on.
     */
    private class Authentication extends TaskStep {

        private final SadBCI mSadBci = Registry.getInstance().get(SadBCI.class);

        public Authentication(com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement) {
            super.setTALElement(pAuthenticationTalElement);
            super.setTaskApi(AbstractFSCDeployTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            PSdZProgrammingStatus eventCode = PSdZProgrammingStatus.authenticateECUforFSCDeploy;
            ECUIdentifier ecuIdentifier = getTALLine().getECUIdentifier();
            TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFSCDEPLOY_STARTED,
                    ProgressInfo.ACTION_STARTED, eventCode, ecuIdentifier, mEventManager.getCurrentEventID()));
            try {
                // Without a usable seed the step returns the inherited fallback result at once and
                // skips the status read, leaving mStatus unset.
                if (mPreparationResultWrapper.containsNotEmptySeed()) {
                    // The key is derived from the preparation's seed and extended authentication
                    // value, together with the integer safety authentication level from the SAD
                    // service.
                    byte[] key = signChallenge(mPreparationResultWrapper.getSeed(),
                            mPreparationResultWrapper.getExtendedAuthValue(), mSadBci.getAuthenticationLevelSafety().getIntValue());
                    taResult = mProgrammer.authenticateECUforFSCDeploy(mLink, ecuIdentifier, key);
                    // The finished event fires only on SUCCESS; any other return code emits no
                    // event but still goes on to the status read and is converted into the task
                    // result.
                    if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
                        getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
                                PSdZEventCodes.AUTHENTICATE_ECUFSCDEPLOY_FINISHED, ProgressInfo.ACTION_FINISHED,
                                eventCode, ecuIdentifier, mEventManager.getCurrentEventID()));
                    }
                } else {
                    return createWhenSeedIsNullOrEmpty(eventCode, ecuIdentifier);
                }
            } catch (RuntimeException ex) {
                // Every runtime failure first emits the error event; an MCD error is rebuilt with
                // all its fields kept but tagged with the authentication error code, any other
                // exception is rethrown unchanged.
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFSCDEPLOY_ERROR,
                        ProgressInfo.ACTION_FINISHED_WITH_ERROR, eventCode, ecuIdentifier,
                        mEventManager.getCurrentEventID()));
                if (ex instanceof PSdZMCDErrorException) {
                    throw new PSdZMCDErrorException(ex.getMessage(), ((PSdZMCDErrorException) ex).getErrorCode(),
                            ((PSdZMCDErrorException) ex).getCodeDescription(),
                            ((PSdZMCDErrorException) ex).getVendorCode(),
                            ((PSdZMCDErrorException) ex).getVendorCodeDescription(),
                            ((PSdZMCDErrorException) ex).getExecutionContext(), ex.getCause(),
                            ((PSdZMCDErrorException) ex).getArgs(), PSdZEventCodes.AUTHENTICATE_ECUFSCDEPLOY_ERROR);
                } else {
                    throw ex;
                }
            }
            // Reached only when a seed was present and nothing was thrown, whatever the
            // authentication return code was.
            mStatus = mProgrammer.requestSWTStatus(mLink, ecuIdentifier);
            return TaskResults.convertToTaskResult(taResult);
        }
    }

    /**
     * Closes the deployment on the ECU; it reports FINISHED whenever the programmer call returns
     * without throwing.
     */
    private class Finalization extends TaskStep {

        public Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
            super.setTALElement(pFinalizationTalElement);
            super.setTaskApi(AbstractFSCDeployTask.this.getTaskApi());
        }

        @Override
        public TaskResult doExecute() {
            PSdZProgrammingStatus eventCode = PSdZProgrammingStatus.finalizeECUFSCDeploy;
            ECUIdentifier ecuIdentifier = getTALLine().getECUIdentifier();
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_ECUFSCDEPLOY_STARTED,
                    ProgressInfo.ACTION_STARTED, eventCode, ecuIdentifier, mEventManager.getCurrentEventID()));
            try {
                mProgrammer.finalizeECUFSCDeploy(mLink, ecuIdentifier);
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_ECUFSCDEPLOY_FINISHED,
                        ProgressInfo.ACTION_FINISHED, eventCode, ecuIdentifier, mEventManager.getCurrentEventID()));
            } catch (RuntimeException e) {
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_ECUFSCDEPLOY_ERROR,
                        ProgressInfo.ACTION_FINISHED_WITH_ERROR, eventCode, ecuIdentifier,
                        mEventManager.getCurrentEventID()));
                // Same rebuilding as in authentication, but tagged with the finalization error
                // code so the failing phase stays identifiable.
                if (e instanceof PSdZMCDErrorException) {
                    throw new PSdZMCDErrorException(e.getMessage(), ((PSdZMCDErrorException) e).getErrorCode(),
                            ((PSdZMCDErrorException) e).getCodeDescription(),
                                ((PSdZMCDErrorException) e).getVendorCode(),
                                ((PSdZMCDErrorException) e).getVendorCodeDescription(),
                                ((PSdZMCDErrorException) e).getExecutionContext(), e.getCause(),
                                ((PSdZMCDErrorException) e).getArgs(), PSdZEventCodes.FINALIZE_ECUFSCDEPLOY_ERROR);
                } else {
                    throw e;
                }
            }
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    /**
     * Per-TA step that passes the TA, the connection link, the ECU, the stored SWT status and the
     * VIN string to the FSC deploy service and converts its result.
     */
    private class FscDeployTaskStep extends TAExecutionTaskStep {

        private final FSCDeployTA mTA;

        private FscDeployTaskStep(FSCDeployTA pTA, TaskApi pTaskApi) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(AbstractFSCDeployTask.this.getTaskApi());
            super.setTransactinoCounterInterface(AbstractFSCDeployTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            // mStatus is whatever authentication stored; if this step runs before authentication
            // it is null here.
            TAResult result = mFscDeployBCI.executeFSCDeploy(mTA, mLink, getTALLine().getECUIdentifier(), mStatus,
                    getTALExecutionParams().getVin().getVIN());
            return TaskResults.convertToTaskResult(result);
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            return AbstractFSCDeployTask.this.getTALLine();
        }
    }

    /**
     * Reads the SVK first, then prepares the ECU for the deployment with the seed held by the
     * inherited preparation result wrapper, which authentication later checks and signs.
     */
    private class Preparation extends AbstractPreparation {

        public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
                SingleEcuTask pSingleEcuTask) {
            super(pSingleEcuTask, AbstractFSCDeployTask.this.getTaskApi(), pPreparationTalElement);
        }

        @Override
        public TaskResult doExecute() {
            TaskResult ecuReset = readSvk();
            // A failed SVK read ends the step with that result before any preparation event fires
            // or the ECU is prepared.
            if (ecuReset.getThrowable() != null) {
                return ecuReset;
            }
            PSdZProgrammingStatus eventCode = PSdZProgrammingStatus.prepareECUforFSCDeploy;
            ECUIdentifier pEcuIdentifier = AbstractFSCDeployTask.this.getTALLine().getECUIdentifier();
            // Never reassigned below, so a normal return always converts a SUCCESS result;
            // preparation failures surface only as exceptions.
            TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
            getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FSCDEPLOY_STARTED,
                    ProgressInfo.ACTION_STARTED, eventCode, pEcuIdentifier, mEventManager.getCurrentEventID()));
            try {
                mProgrammer.prepareECUforFSCDeploy(mLink, pEcuIdentifier,
                        AbstractFSCDeployTask.this.mPreparationResultWrapper.getSeed());
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FSCDEPLOY_FINISHED,
                        ProgressInfo.ACTION_FINISHED, eventCode, pEcuIdentifier, mEventManager.getCurrentEventID()));
            } catch (RuntimeException e) {
                getTaskApi().firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FSCDEPLOY_ERROR,
                        ProgressInfo.ACTION_FINISHED_WITH_ERROR, eventCode, pEcuIdentifier,
                        mEventManager.getCurrentEventID()));
                // MCD errors are rebuilt with the preparation error code; other runtime exceptions
                // pass through unchanged after the error event.
                if (e instanceof PSdZMCDErrorException) {
                    throw new PSdZMCDErrorException(e.getMessage(), ((PSdZMCDErrorException) e).getErrorCode(),
                            ((PSdZMCDErrorException) e).getCodeDescription(),
                                ((PSdZMCDErrorException) e).getVendorCode(),
                                ((PSdZMCDErrorException) e).getVendorCodeDescription(),
                                ((PSdZMCDErrorException) e).getExecutionContext(), e.getCause(),
                                ((PSdZMCDErrorException) e).getArgs(), PSdZEventCodes.PREPARE_ECUFOR_FSCDEPLOY_ERROR);
                } else {
                    throw e;
                }
            }
            return TaskResults.convertToTaskResult(taResult);
        }
    }
}
