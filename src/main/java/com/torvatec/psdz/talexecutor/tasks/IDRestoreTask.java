/*
 * Runs the ID restore category of one ECU's TAL line, with one execution step per restore
 * transaction. Full restores are sent with the largest block size allowed along the topology path
 * to the tester; light restores are sent without one. MCD errors are turned into failed results.
 * The task depends on vehicle ID restore preparation and estimates its duration from the memory
 * sizes and data byte counts held in its restore TAs.
 */
package com.torvatec.psdz.talexecutor.tasks;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.annotations.IDRestore;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleIDRestore;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.List;

/**
 * Restores the ID data to an existing ECU.
 */
@IDRestore
public class IDRestoreTask extends IDAbstractTask {

    public IDRestoreTask(DiagAddress pDiagAddress, TALLine pTALLine, TaskApi pExecCompanion,
            TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology) {
        super(pDiagAddress, pTALLine, pExecCompanion, pParams, pProgrammer, pTopology);
        for (TA ta : getTAs()) {
            addTaExecution(ta, new IDRestoreTaskStep(ta));
        }
    }

    private class IDRestoreTaskStep extends TAExecutionTaskStep {
        private final TA mTA;

        IDRestoreTaskStep(TA pTA) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(IDRestoreTask.this.getTaskApi());
            super.setTransactinoCounterInterface(IDRestoreTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            try {
                TAResult result;
                if (mTA instanceof IDRestoreTA) {

                    // The block size is looked up from this task's node each time the step runs,
                    // so the limit reflects the whole path to the tester, not just the ECU itself.
                    int blockSizeFromTopologyEcu = mTopology.getMaxBlockSizeAlongPathToTester(
                            mNode);
                    result = mProgrammer.executeIDRestore((IDRestoreTA)mTA, mLink, getTALLine()
                            .getECUIdentifier(), blockSizeFromTopologyEcu);
                } else {
                    if (mTA instanceof IDRestoreLightTA) {
                        result = mProgrammer.executeIDRestore((IDRestoreLightTA)mTA, mLink,
                                getTALLine().getECUIdentifier());
                    } else {
                        // Any TA type other than the two restore kinds raises a state exception
                        // instead of yielding a failed result.
                        throw new PSdZStateException(
                                PSdZErrorCodes.TRANSACTION_TYPE_NOT_ALLOWED_IN_IDRESTORE__);
                    }
                }
                return TaskResults.convertToTaskResult(result);
            } catch (MCDException mcdException) {
                return TaskResults.convertToTaskResult(new TAResult(TAReturnCode.FAILED,
                        mcdException));
            }
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            return IDRestoreTask.this.getTALLine();
        }
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Restore waits for every task annotated PrepareVehicleIDRestore, whatever its ECU.
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleIDRestore.class));
    }

    @Override
    protected PSdZCode getCodeOnTAException() {
        return PSdZEventCodes.COULD_NOT_PERFORM_IDRESTORE;
    }

    @Override
    public long getEstimatedDuration() {
        // Sums the memory size of full restores and the total data bytes of light restores, then
        // divides by flash write speed using integer division; for example, 8192 + 1024 at speed
        // 512 gives 18.
        long dataSize = 0;
        for (TA ta : getTAs()) {
            if (ta instanceof IDRestoreTA) {
                final IDRestoreTA data = (IDRestoreTA)ta;
                dataSize += data.getMemorySize();
            }
            if (ta instanceof IDRestoreLightTA) {
                final IDRestoreLightTA data = (IDRestoreLightTA)ta;
                dataSize += data.getTotalDataBytes();
            }
        }

        long flashWriteSpeed = getTaskApi().getFlashParameters(getTALLine().getECUIdentifier())
                .getFlashWriteSpeed();
        // A speed of zero or less gives 0 instead of a division by zero.
        return flashWriteSpeed > 0 ? (dataSize / flashWriteSpeed) : 0;
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getIDRestore().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getIDRestore();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.ID_RESTORE;
    }

    @Override
    protected void reactToNokReturnCodeInTaExecution(TA pTa, TaskResult pTaExecutionResult) {
        // A NOK TA result is reported as a warning event carrying COULD_NOT_PERFORM_IDRESTORE.
        fireWarningEvent(getCodeOnTAException());
    }
}
