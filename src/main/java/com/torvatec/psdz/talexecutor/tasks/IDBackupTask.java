/*
 * Runs the ID backup category of one ECU's TAL line as a task, with one execution step per backup
 * transaction. A preparation step and a finalization step frame these steps, and the constructor
 * attaches their status elements to the TAL line. Preparation runs the shared ID preparation and
 * then creates a temporary backup directory for the vehicle's VIN, which full backup steps later
 * read from the task API. Finalization copies what the finished backups produced into the matching
 * ID restore transactions of the same ECU, so a later restore can use them: file and memory size
 * for full backups, data tables for light ones.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDRestore;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleBackup;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generates backup data for an existing ECU.
 */
@IDBackup
public class IDBackupTask extends IDAbstractTask {

    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * Steps handed out by getEcuFinalization and getEcuPreparation; both are built once in the
     * constructor.
     */
    private final TaskStep mFinalization;
    private final TaskStep mPreparation;

    public IDBackupTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pExecCompanion,
            TALExecutionParams pParams, Programmer pProgrammer, TopologyManager pTopology) {
        super(pEcuAddress, pTALLine, pExecCompanion, pParams, pProgrammer, pTopology);

        // Each backup TA from the TAL line's ID backup category gets its own execution step.
        for (final TA ta : getTAs()) {
            addTaExecution(ta, new IDBackupTaskStep(ta));
        }

        // The preparation element takes the next ID from the task API and is attached to the TAL
        // line; the inner Preparation constructor draws a second ID for its own common element.
        com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
        preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
        mPreparation = new Preparation(preparationTalElement, this);
        pTALLine.setPreparation(preparationTalElement);

        // Unlike the preparation element, the finalization element is given no ID reference before
        // it is attached to the TAL line.
        com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
        mFinalization = new Finalization(finalizationTalElement);
        pTALLine.setFinalization(finalizationTalElement);

    }

    /**
     * Executes a single backup TA over the ECU link and converts the programmer's TAResult into a
     * TaskResult.
     */
    private class IDBackupTaskStep extends TAExecutionTaskStep {
        private final TA mTA;

        IDBackupTaskStep(TA pTA) {
            mTA = pTA;
            super.setTALElement(mTA);
            super.setTaskApi(IDBackupTask.this.getTaskApi());
            super.setTransactinoCounterInterface(IDBackupTask.this.getTaskApi().getTransactionCounterInterface());
        }

        @Override
        public TaskResult doExecute() {
            TAResult result;
            // Full backups write into the directory stored by Preparation, so that step must have
            // run before this one; light backups get no directory.
            if (mTA instanceof IDBackupTA) {
                result = mProgrammer.executeIDBackup((IDBackupTA)mTA, mLink, getTALLine()
                        .getECUIdentifier(), IDBackupTask.this.getTaskApi().getBackupdataDir());
            } else {
                if (mTA instanceof IDBackupLightTA) {
                    result = mProgrammer.executeIDBackupLight((IDBackupLightTA)mTA, mLink,
                            getTALLine().getECUIdentifier());
                } else {
                    // Any other TA type in the backup category raises a state exception instead of
                    // yielding a failed result.
                    throw new PSdZStateException(
                            PSdZErrorCodes.TRANSACTION_TYPE_NOT_ALLOWED_IN_IDBACKUP__);
                }
            }
            return TaskResults.convertToTaskResult(result);
        }

        @Override
        public TA getTA() {
            return mTA;
        }

        @Override
        public TALLine getTALine() {
            return IDBackupTask.this.getTALLine();
        }
    }

    private class Preparation extends AbstractPreparation {

        /**
         * Shared ID preparation, run first in doExecute; its status element is not attached to the
         * TAL line.
         */
        private final IDAbstractTask.Preparation mCommonPreperation;

        public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement, SingleEcuTask pTask) {
            super(pTask, IDBackupTask.this.getTaskApi(), pPreparationTalElement);
            com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElementForIDAbstractTask = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
            preparationTalElementForIDAbstractTask.setIDReference(IDBackupTask.this.getTaskApi().getNextPreparationID());
            mCommonPreperation = new IDAbstractTask.Preparation(preparationTalElementForIDAbstractTask, pTask);
        }

        @Override
        public TaskResult doExecute() {
            // The result of the common preparation is ignored; this step reports FINISHED unless
            // an exception escapes.
            mCommonPreperation.doExecute();

            // The directory is created for the VIN and stored on the task API, where
            // IDBackupTaskStep reads it for full backups.
            ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
            File backupdataDir = config.createTempDirForVehicle(getTALExecutionParams()
                    .getVin().getVIN());
            IDBackupTask.this.getTaskApi().setBackupdataDir(backupdataDir);
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    private class Finalization extends TaskStep {

        /**
         * Shared finalization, run at the start of doExecute with its own status element that is
         * not attached to the TAL line.
         */
        private final IDAbstractTask.Finalization mCommonFinalization;

        public Finalization(com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
            super.setTALElement(pFinalizationTalElement);
            super.setTaskApi(IDBackupTask.this.getTaskApi());

            com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalEleForIDAbstractTask = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
            mCommonFinalization = new IDAbstractTask.Finalization(finalizationTalEleForIDAbstractTask);
        }

        @Override
        public TaskResult doExecute() {

            S_LOGGER.info("start finalizeECU");
            mCommonFinalization.doExecute();

            // Light backups take a separate path that copies data tables instead of file
            // references, then return FINISHED.
            if (getTALLine().getIDBackup().isLight()) {
                executeFinalizationForBackupLight();
                S_LOGGER.info("finished finalizeECU");
                return new TaskResult(TaskReturnCode.FINISHED);
            }
            final ECUIdentifier myEcuId = getTALLine().getECUIdentifier();
            List<TALLine> tallines = getTALExecutionParams().getTAL().getTALLines();
            int n = tallines.size();
            TALLine talline;
            IDRestore idrestore = null; // further down, I will only modify the
                                        // TAs, i.e. no creation or removal of
                                        // TALLines
            for (int i = 0; i < n; i++) {
                talline = tallines.get(i);
                if (!talline.getIDRestore().getTAs().isEmpty()
                        && talline.getECUIdentifier().equals(myEcuId)) {
                    idrestore = talline.getIDRestore();
                    break;
                }
            }
            if (idrestore != null) {
                List<TA> restoretas = idrestore.getTAs();
                List<TA> backuptas = getTAs();
                n = backuptas.size();
                for (int i = 0; i < n; i++) {
                    // On this path every backup TA is cast to IDBackupTA and every restore TA to
                    // IDRestoreTA, so any other type raises ClassCastException.
                    IDBackupTA backupTA = (IDBackupTA)backuptas.get(i);
                    // Only backups that finished, with or without warnings, hand over data;
                    // restore TAs with no such backup keep their values.
                    if (ExecutionStatuses.statusImpliesFinishedOrFinishedWithWarnings(backupTA
                            .getStatus())) {
                        byte[] backupTAMemObjID = backupTA.getMemoryObjectIdentifier();
                        int m = restoretas.size();
                        for (int j = 0; j < m; j++) {
                            IDRestoreTA restoreTA = (IDRestoreTA)restoretas.get(j);
                            byte[] restoreTAMemObjID = restoreTA.getMemoryObjectIdentifier();
                            // Matching compares the contents of the memory object identifiers, so
                            // a backup with {1,2} matches a restore TA holding a separate {1,2}
                            // array; only the first match receives the file and size.
                            if (Arrays.equals(backupTAMemObjID, restoreTAMemObjID)) {
                                restoreTA.setLoadFromFile(backupTA.getSavedToFile());
                                restoreTA.setMemorySize(backupTA.getMemorySize());
                                break;
                            }
                        }
                    }
                }
            }
            S_LOGGER.info("finished finalizeECU");
            return new TaskResult(TaskReturnCode.FINISHED);
        }

        /**
         * Copies the data tables of finished light backups into each light restore TA of this
         * ECU's ID restore line, which is looked up without being created; nothing changes if that
         * line is missing or has no TAs.
         */
        private void executeFinalizationForBackupLight() {

            final ECUIdentifier myEcuId = getTALLine().getECUIdentifier();
            TALLine idRestoreTALLine = getTALExecutionParams().getTAL().getTALLineNoCreate(
                    myEcuId, TACategories.ID_RESTORE);
            // I save the restore data within the restore category
            if (idRestoreTALLine != null) {
                IDRestore idrestore = idRestoreTALLine.getIDRestore();
                List<TA> idRestoreTAs = idrestore.getTAs();
                if (idRestoreTAs.isEmpty()) {
                    return;
                }
                List<TA> backupTAs = getTAs();
                int n = backupTAs.size();
                for (int i = 0; i < n; i++) {
                    // Every backup TA here is cast to IDBackupLightTA and every restore TA to
                    // IDRestoreLightTA.
                    IDBackupLightTA backupTA = (IDBackupLightTA)backupTAs.get(i);
                    if (ExecutionStatuses.statusImpliesFinishedOrFinishedWithWarnings(backupTA
                            .getStatus())) {
                        Map<Integer, byte[]> backupDataTable = backupTA.getDataTable();
                        int m = idRestoreTAs.size();
                        // Each finished backup's table goes to every restore TA, so with two
                        // finished backups each restore TA gets two putDataTable calls, in backup
                        // order.
                        for (int j = 0; j < m; j++) {
                            IDRestoreLightTA restoreTA = (IDRestoreLightTA)idRestoreTAs.get(j);
                            restoreTA.putDataTable(backupDataTable);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // Backup waits for every task annotated PrepareVehicleBackup, whatever its ECU.
        addDependencies(pOn.getTasksByAnnotation(PrepareVehicleBackup.class));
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
        // The estimate is total data size divided by flash write speed, using integer division; it
        // stays 0 when the task does nothing or the speed is not positive, which also avoids
        // dividing by zero.
        long flashWriteSpeed = getTaskApi().getFlashParameters(getTALLine().getECUIdentifier())
                .getFlashWriteSpeed();
        long retVal = 0;
        if (doesSomething() && flashWriteSpeed > 0) {
            long dataSize = 0;
            for (TA ta : getTAs()) {
                if (ta instanceof IDBackupTA) {
                    final IDBackupTA data = (IDBackupTA)ta;
                    dataSize += data.getMemorySize();
                }
                if (ta instanceof IDBackupLightTA) {
                    // fixed size estimate per light backup transaction
                    dataSize += 0x400;
                }
            }
            // For example, a full backup with memory size 3000 plus one light backup gives 3000 +
            // 0x400 = 4024, and at speed 1000 the result is 4.
            retVal = dataSize / flashWriteSpeed;
        }
        return retVal;
    }

    @Override
    protected List<TA> getTAs() {
        return getTALLine().getIDBackup().getTAs();
    }

    @Override
    protected TACategory getTransaction() {
        return getTALLine().getIDBackup();
    }

    @Override
    protected TACategories getTransactionsCategory() {
        return TACategories.ID_BACKUP;
    }

    @Override
    protected PSdZCode getCodeOnTAException() {
        return PSdZEventCodes.COULD_NOT_PERFORM_IDBACKUP;
    }

    @Override
    protected void reactToNokReturnCodeInTaExecution(TA pTa, TaskResult pTaExecutionResult) {
        // A NOK TA result is reported as a warning event carrying the backup code from
        // getCodeOnTAException.
        fireWarningEvent(getCodeOnTAException());
    }
}
