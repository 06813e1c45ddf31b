/*
 * Deploys one gateway table to one ECU, taken from a TAL line that must hold exactly one
 * GatewayTableDeployTA. A Preparation step reads the ECU's SVK. A GatewayTableDeployExecution step
 * then checks the expected gateway SGBMIDs against that SVK and calls
 * GatewayTableDeployJobs.deploy. Authentication and finalization are empty steps. The task waits
 * for the single-ECU tasks named as the line's prerequisites and for the vehicle-wide prepare
 * task, and it estimates its duration from the table file size divided by the ECU's flash write
 * speed.
 */
package com.torvatec.psdz.tasks.gatewaytables;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.GatewayTableDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.tal.Prerequisites;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.GatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.tasks.gatewaytables.jobs.GatewayTableDeployJobs;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A task responsible for deploying a particular gateway table to an ECU. A list of dependencies determine when the gateway table is ready to be deployed (for example, it might have to
 * wait for other jobs of a particular ECU).
 */
@GatewayTableDeploy
public class GatewayTableDeployTask extends SingleEcuTask {

    /**
     * Source of the table file size used by getEstimatedDuration.
     */
    private final FlashMetricFromFile mFlashMetricFromFile;
    private final GatewayTableDeployJobs mGatewayTableDeployJobs;
    /**
     * The only execution step of this task; every TA lookup returns it.
     */
    private final TAExecutionTaskStep mGWTDeploy;
    private final Preparation mPreparation;

    public GatewayTableDeployTask(
            DiagAddress pEcuAddress,
            TALLine pTALLine,
            TaskApi pExecCompanion,
            GatewayTableDeployJobs pGatewayTableDeployJobs,
            TALExecutionParams pParams,
            FlashMetricFromFile pFlashMetricFromFile,
            TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pExecCompanion, pParams, pTopology);

        mGatewayTableDeployJobs = pGatewayTableDeployJobs;
        mFlashMetricFromFile = pFlashMetricFromFile;

        // More than one TA is rejected here. With none, iterator().next() below throws
        // NoSuchElementException, so a line must carry exactly one TA.
        if (getTALLine().getGatewayTableDeploy().getTAs().size() > 1) {
            throw new PSdZArgumentException(PSdZErrorCodes.MULTIPLE_GATEWAY_TABLES_DEPLOYMENT);
        }

        GatewayTableDeployTA myTa = (GatewayTableDeployTA) getTALLine().getGatewayTableDeploy().getTAs().iterator().next();
        mGWTDeploy = new GatewayTableDeployExecution(myTa);
        // Links the single TA to its execution step in the SingleEcuTask base.
        addTaExecution(myTa, mGWTDeploy);

        // Prepare phase of a gateway table deployment consists of taking forward the knowledge about SVK[ECU_IST] to any
        // potential GatewayTableDeployTA.
        {
            com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement =
                    new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
            // Each preparation gets a fresh ID from the TaskApi, and the same element is set on
            // the TAL line so the line records this preparation.
            preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
            mPreparation = new Preparation(preparationTalElement, this);
            pTALLine.setPreparation(preparationTalElement);
        }
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // The line's prerequisites are turned into integer IDs and resolved to the single-ECU
        // tasks with those IDs.
        Collection<Integer> prereqs = Prerequisites.toInteger(getTALLine().getPrerequisites());
        addDependencies(pOn.getSingleEcuTasksForIDs(prereqs));

        // Make sure that this GW deploy will wait for its PrepareVehicleGatewayTableDeployTask to complete first.
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleGatewayTableDeploy.class));
    }

    @Override
    protected TaskStep getEcuAuthentication() {
        // A gateway table deploy does no ECU authentication or finalization, so both phases are
        // empty steps.
        return TaskStep.emptyTaskStep();
    }

    @Override
    protected TaskStep getEcuFinalization() {
        return TaskStep.emptyTaskStep();
    }

    @Override
    protected TaskStep getEcuPreparation() {
        // This step reads the SVK that the execution step's Precondition later requires.
        return mPreparation;
    }

    @Override
    public long getEstimatedDuration() {
        FlashSpeedAndTimingParameters params = getTaskApi().getFlashParameters(getTALLine().getECUIdentifier());
        // Requires doesSomething() and a positive write speed; the speed check also keeps the
        // division from running with zero. Example: a 5000-byte file at a write speed of 2000
        // gives 5000 / 2000 = 2, then 2 * 1000 = 2000.
        if (doesSomething() && params.getFlashWriteSpeed() > 0) {
            return (mFlashMetricFromFile.get(mGWTDeploy.getTA().getSGBMID()) / params.getFlashWriteSpeed()) * 1000;
        } else {
            return 0;
        }
    }

    @Override
    public TAExecutionTaskStep getTAExecutionTaskStep(TA pTA) {
        // The argument is ignored; the line holds a single TA, so its one step is always the
        // answer.
        return mGWTDeploy;
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getGatewayTableDeploy().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getGatewayTableDeploy();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.GATEWAY_TABLE_DEPLOY;
    }

    @Override
    protected TA[] sortTAs(ECUIdentifier pIdentifier) {
        // With at most one TA, as the constructor enforces, the sort cannot change the order.
        TA[] toSort = getTAs().toArray(new TA[getTAs().size()]);
        Arrays.sort(toSort, new TaComparator(null));
        return toSort;
    }

    private class Preparation extends AbstractPreparation {

        public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement, SingleEcuTask pSingleEcuTask) {
            super(pSingleEcuTask, GatewayTableDeployTask.this.getTaskApi(), pPreparationTalElement);
        }

        @Override
        public TaskResult doExecute() {
            // Reads the SVK before the deployment; a failed read is passed on as it is.
            TaskResult result = readSvk();
            Throwable throwable = result.getThrowable();

            if (throwable != null) {
                // A result without a throwable is replaced by a plain FINISHED result, so nothing
                // else that readSvk returned is passed on.
                return result;
            }

            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    /**
     * Executes the actual gateway table deploy.
     */
    private class GatewayTableDeployExecution extends TAExecutionTaskStep {

        private final GatewayTableDeployTA mTA;

        // process classes not relevant for checking expected/actual gateway sgbmid sets
        private final List<ProcessClass> unrelevantProcessClasses = new ArrayList<>();

        /**
         * Wires the TA, the TaskApi and its transaction counter interface into the base step
         * before any execution.
         */
        GatewayTableDeployExecution(GatewayTableDeployTA pTA) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(GatewayTableDeployTask.this.getTaskApi());
            super.setTransactinoCounterInterface(GatewayTableDeployTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            // Fails if no SVK was recorded before this step; the Preparation step returned by
            // getEcuPreparation performs that read.
            Precondition.notNull(getSvkBeforeExecution(), "SVK not initialized in TALLineTask");

            Collection<SGBMID> expectedSgbmids = getTALLine().getGatewayTableDeploy().getExpectedSGBMIDs();
            // A null or empty expected set skips the check and goes straight to deployment.
            if (expectedSgbmids != null && !expectedSgbmids.isEmpty()) {
                // Validate expected_gateway_sgbmids
                List<SGBMID> expectedSgbmidsAsList = new ArrayList<>(expectedSgbmids);
                List<SGBMID> actualSgbmids = getSvkBeforeExecution().getSGBMIDs();

                // Only a mismatch enters this branch, which builds the error details and cancels
                // instead of deploying.
                if (!expectedSgbmIdsPresentInActual(expectedSgbmidsAsList, actualSgbmids, unrelevantProcessClasses)) {
                    List<SGBMID> preFilteredActualSgbmids = filterSgbmidsByProcessClass(actualSgbmids, unrelevantProcessClasses, false);
                    List<SGBMID> preFilteredExpectedSgbmids = filterSgbmidsByProcessClass(expectedSgbmids, unrelevantProcessClasses, false);

                    ExecutionContext context = new ExecutionContext(ContextCategory.TAL,
                            PSdZProgrammingStatus.deployGatewayTable,
                            getTALLine().getECUIdentifier(),
                            getTransactionsCategory(),
                            null, null);

                    // The actual list is filtered by the process classes found among the filtered
                    // expected SGBMIDs before the missing and surplus entries are computed.
                    Set<ProcessClass> relevantProcessClasses = getProcessClassesForSgbmids(preFilteredExpectedSgbmids);

                    List<SGBMID> filteredActualSgbmids = filterSgbmidsByProcessClass(preFilteredActualSgbmids, relevantProcessClasses, true);
                    // The mismatch is reported as a CANCEL result. It wraps a communication
                    // exception whose arguments are the ECU, the expected list, the filtered
                    // actual list, and the missing and surplus SGBMIDs.
                    return TaskResults.convertToTaskResult(new TAResult(
                            TAReturnCode.CANCEL,
                            new PSdZCommunicationException(
                                    PSdZErrorCodes.SVK_IST_DOES_NOT_MATCH_EXPECTED_SGBMIDS__FOR__ECU__EXCPECTED__ACTUAL__,
                                    context,
                                    new Object[]{
                                            getTALLine().getECUIdentifier(),
                                            preFilteredExpectedSgbmids,
                                            filteredActualSgbmids,
                                            getMissingSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids),
                                            getSurplusSgbmids(filteredActualSgbmids, preFilteredExpectedSgbmids)})));
                }
            }

            // When the expected set is absent or matches, the table's SGBMID is deployed to this
            // ECU with the maximum block size along the topology path from this node to the
            // tester.
            return TaskResults.convertToTaskResult(
                    mGatewayTableDeployJobs.deploy(getEcuIdentifier(), mTA.getSGBMID(), mTopology.getMaxBlockSizeAlongPathToTester(mNode)));
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            // Returns the outer task's TAL line, so the execution step and the task work on the
            // same line.
            return GatewayTableDeployTask.this.getTALLine();
        }
    }
}
