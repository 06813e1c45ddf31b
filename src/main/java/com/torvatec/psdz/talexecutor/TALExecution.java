/*
 * Drives the execution of one TAL for a connection session through a small state machine, then
 * exports backup data from the executed TAL. While active, the state builds a task list from a
 * companion object looked up in the registry and hands it, with finalizers, to a scheduler that
 * runs it in the background. When a wait completes or a cancel is issued, the active state is
 * replaced by a finished state that keeps only the TAL and ignores further calls. The expected
 * order is construct, then startExecutionASync or execSimulation, then waitUntilFinished or
 * cancelTAL. requestBackupdata can then walk the TAL lines and write the ID and FSC backup files
 * into a directory.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.FSCSCertStatus;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCBackup;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.IDBackup;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.backupdata.ApplicationBackupData;
import com.torvatec.psdz.backupdata.ApplicationData;
import com.torvatec.psdz.backupdata.FSCBackupData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanion;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanionBCI;
import com.torvatec.psdz.talexecutor.data.TaskApiImpl;
import com.torvatec.psdz.talexecutor.spec.SweMetaDataHolderBCI;
import com.torvatec.psdz.tasks.base.PrepareVehicleCodingObserver;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TalCancelObserverImpl;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.bci.TransactionCounterBCI;
import com.torvatec.psdz.tasks.base.scheduler.Scheduler;
import com.torvatec.psdz.tasks.base.sequence.SeqRepository;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.JobProgressBCI;
import com.torvatec.psdz.vehicle.connection.bci.SweMetadataBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.FlashProgressTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Public facade whose control methods all delegate to the current State, so the same calls behave
 * differently before and after the execution finishes.
 */
public class TALExecution {
    
    private static final Logger sLogger = LoggerFactory.create();
    
    /**
     * Caller-supplied identifier, returned unchanged by getId and not used elsewhere in this
     * class.
     */
    private final String mId;
    
    /**
     * VIN string handed to ApplicationBackupData in requestBackupdata, or null when the params
     * carry the VIN.EMPTY_VIN constant.
     */
    private final String mVin;
    
    private final ConnectionSessionData mConnectionSessionData;
    
    /**
     * Volatile so that the swap to FinishedState, made by whichever thread waits or cancels, is
     * visible to threads calling the other delegating methods.
     */
    private volatile State mState;
    
    /**
     * Set by cancelTAL on either path and never reset; unlike mState it is not volatile.
     */
    private boolean mCancelled;
    
    public boolean isCancelled() {
        return mCancelled;
    }
    
    public TALExecution(ConnectionSessionData pConnectionSessionData,
        String pId,
        TAL pTAL,
        SVT pSVTSoll,
        TALExecutionParams pParams) {
        mConnectionSessionData = pConnectionSessionData;
        mId = pId;
        VIN vin = pParams.getVin();
        // The comparison is by reference, so only the EMPTY_VIN constant itself maps to null; any
        // other VIN object is unwrapped to its string.
        mVin = VIN.EMPTY_VIN == vin ? null : vin.getVIN();
        // Building ActiveState does the registry lookups and registers the TAL finalizer, but no
        // task runs until startExecutionASync or execSimulation is called.
        mState = new ActiveState(pTAL, pSVTSoll, pParams);
    }
    
    public String getId() {
        return mId;
    }
    
    public TAL getTAL() {
        return mState.getTAL();
    }
    
    public void startExecutionASync() {
        mState.startExecutionASync();
    }
    
    public void execSimulation() {
        mState.execSimulation();
    }
    
    public void cancelTAL() {
        // The flag is set before delegating, so it stays true even when the current state is
        // already finished and ignores the cancel.
        mCancelled = true;
        mState.cancelTAL();
    }
    
    /**
     * Blocks until the scheduler has finished, after which the state becomes finished and later
     * calls return at once.
     */
    public void waitUntilFinished() {
        mState.waitUntilFinished();
    }
    
    /**
     * The state changes only if the scheduler finishes within the timeout; otherwise execution
     * stays active and this can be called again.
     */
    public void waitUntilFinished(long pMilllis) {
        mState.waitUntilFinished(pMilllis);
    }
    
    /**
     * Reports 0 once the execution is finished.
     */
    public int getNumberOfRunningTasks() {
        return mState.getNumberOfRunningTasks();
    }
    
    /**
     * Returns null once the execution is finished, so callers must read the companion before
     * waiting or cancelling, or handle null.
     */
    public TALExecutionCompanionBCI getTALExecutionCompanion() {
        return mState.getTALExecutionCompanion();
    }
    
    /**
     * Holds the per-session companion, scheduler and registry services for one run; all of them
     * are fetched or created eagerly in the constructor.
     */
    private class ActiveState implements State {
        
        private final TALExecutionCompanionBCI mExecCompanion;
        
        private final Scheduler mScheduler;
        
        private final VehicleConfigurationJobsBCI mVehicleConfigurationJobs;
        
        private final SeqRepository mSeqRepository;
        
        private final TransactionCounterBCI mTransactionCounterInterface;
        
        public ActiveState(TAL pTAL, SVT pSVTSoll, TALExecutionParams pParams) {
            this.mExecCompanion = Registry.getInstance()
                .get(TALExecutionCompanionBCI.class, pParams.getConnectionSessionData());
            // mCancelled is still false here because this constructor runs inside the TALExecution
            // constructor, before any cancel can happen.
            this.mExecCompanion.setCancelled(mCancelled);
            this.mExecCompanion.setTAL(pTAL);
            this.mExecCompanion.setTALExecutionParams(pParams);
            this.mExecCompanion.setSVTSoll(pSVTSoll);
            this.mScheduler = new Scheduler(mConnectionSessionData);
            Programmer programmer = Registry.getInstance()
                .get(Programmer.class, pParams.getConnectionSessionData());
            // The TAL finalizer is added to the scheduler before startExecutionASync or
            // execSimulation adds the companion's own finalizers, so it comes first in the
            // scheduler's list.
            TALFinalizer talFinalizer = new TALFinalizer(this.mExecCompanion, programmer);
            this.mScheduler.add(talFinalizer);
            // A time-estimate listener is registered only when estimates are enabled globally in
            // TALExecutionCompanion.
            if (TALExecutionCompanion.isEstimateEnabled()) {
                this.mScheduler.registerTimeEstimateListener(new TimeEstimateListenerImpl(pTAL));
            }
            // Both helpers read the session from mExecCompanion.getConnection(), so they must run
            // after mExecCompanion has been assigned above.
            this.mVehicleConfigurationJobs = getVehicleConfigurationJobs();
            this.mSeqRepository = getSeqRepository();
            // Unlike the other services, the transaction counter is looked up without a connection
            // session key.
            this.mTransactionCounterInterface =
                Registry.getInstance().get(TransactionCounterBCI.class);
        }
        
        @Override
        public TAL getTAL() {
            return this.mExecCompanion.getTAL();
        }
        
        @Override
        public void startExecutionASync() {
            // The start time is stamped on the TAL before tracking or task building, so it covers
            // the whole run.
            this.mExecCompanion.getTAL().setStartTime(new Date());
            sLogger.trace("registering FlashProgressTracker");
            // The progress tracker is attached to the session's job-progress service before any
            // task starts, so flash progress can be reported against this TAL.
            FlashProgressTracker tracker =
                new FlashProgressTracker(this.mExecCompanion.getTAL());
            JobProgressBCI jobProgress = Registry.getInstance().get(JobProgressBCI.class,
                this.mExecCompanion.getConnection().getConnectionSessionData());
            jobProgress.setProgressTracker(tracker);
            sLogger.trace("resetting stateful objects");
            // Clears the blacklist and the cancel and coding-mode observers so that state left by
            // an earlier run on the same session does not affect this one.
            resetStatefulObjectsForTalExecution();
            TaskApi taskApi = new TaskApiImpl(this.mExecCompanion, this.mScheduler,
                this.mSeqRepository, this.mVehicleConfigurationJobs, this.mTransactionCounterInterface);
            sLogger.trace("building task list");
            // The companion turns its TAL into tasks; the TaskApi gives those tasks access to the
            // scheduler, sequence repository, configuration jobs and transaction counter.
            TaskList tasks =
                this.mExecCompanion.buildTaskList(taskApi);
            // Let`s check if we are in some kind of Fahrzeugsimulator ("vehicle simulation")
            // mode:
            ConnectionSessionData connectionSessionData = this.mExecCompanion.getConnection()
                .getConnectionSessionData();
            sLogger.trace("checking for Fahrzeugsimulator");
            // Only in vehicle-simulator mode, metadata gathered from the tasks is sent to the
            // topology's master gateway. Any Throwable is logged and swallowed so that execution
            // still starts.
            if (connectionSessionData.isFzgSim()) {
                try {
                    SweMetaDataHolderBCI sweMetaDataHandler =
                        Registry.getInstance().get(SweMetaDataHolderBCI.class);
                    sweMetaDataHandler.handleSweMetaData(tasks.getTaskList());
                    Topology topology = this.mExecCompanion.getTopology();
                    SweMetadataBCI sweMetaData = Registry.getInstance().get(SweMetadataBCI.class,
                        connectionSessionData);
                    sweMetaData.sendMetadata(topology.getMasterGateway(),
                        sweMetaDataHandler.getAsBytes());

                } catch (Throwable throwable) {
                    sLogger.warn(
                        "Ignoring problems with Sollkontext for our Fahrzeugsimulator. This should never happen in production environments, but in tests only, if at all.",
                        throwable);
                }
            }
            // Companion finalizers are queued after the TAL finalizer added in the constructor.
            this.mScheduler.addAll(this.mExecCompanion.getFinalizers());
            try {
                sLogger.trace("setting context information");
                // A failure to attach context information is logged and ignored rather than
                // stopping the run.
                this.mExecCompanion.setContextInformationForTal();
            }
            catch (Exception ignored) {
                sLogger.warn("could not add context information to tal, will ignore the problem", ignored);
            }
            // Starts the tasks in the background and returns at once; completion is observed
            // through waitUntilFinished.
            this.mScheduler.startASync(tasks.getTaskList());
        }
        
        private void resetStatefulObjectsForTalExecution() {
            this.mExecCompanion.clearBlackList();
            TalCancelObserverImpl talCancelObserverImpl = Registry.getInstance().get(
                TalCancelObserverImpl.class, mConnectionSessionData);
            talCancelObserverImpl.reset();
            PrepareVehicleCodingObserver prepareVehicleCodingModeObserver = Registry.getInstance()
                .get(PrepareVehicleCodingObserver.class,
                    mConnectionSessionData);
            prepareVehicleCodingModeObserver.resetPrepareVehicleObserver();
        }
        
        /**
         * Builds the same task list and finalizers as startExecutionASync, but sets no start time,
         * installs no progress tracker, resets no observers and skips the simulator metadata. The
         * tasks go to the scheduler's simulation mode instead of an asynchronous start.
         */
        @Override
        public void execSimulation() {
            TaskApi taskApi = new TaskApiImpl(this.mExecCompanion, this.mScheduler,
                this.mSeqRepository, this.mVehicleConfigurationJobs, this.mTransactionCounterInterface);
            TaskList tasks =
                this.mExecCompanion.buildTaskList(taskApi);
            this.mScheduler.addAll(this.mExecCompanion.getFinalizers());
            this.mScheduler.executeSimulation(tasks.getTaskList());
        }
        
        private SeqRepository getSeqRepository() {
            return Registry.getInstance().get(SeqRepository.class,
                this.mExecCompanion.getConnection().getConnectionSessionData());
        }
        
        private VehicleConfigurationJobsBCI getVehicleConfigurationJobs() {
            return Registry.getInstance().get(VehicleConfigurationJobsBCI.class,
                this.mExecCompanion.getConnection().getConnectionSessionData());
        }
        
        @Override
        public void cancelTAL() {
            // Updates the outer flag and the companion flag before stopping the scheduler, so
            // tasks that check the companion can see the cancel.
            mCancelled = true;
            this.mExecCompanion.setCancelled(true);
            this.mScheduler.stop();
            // Switches to the finished state at once without joining, so tasks may still be
            // winding down after this returns.
            finished();
        }
        
        @Override
        public void waitUntilFinished() {
            this.mScheduler.join();
            finished();
        }
        
        @Override
        public void waitUntilFinished(long pMillis) {
            // join(pMillis) returns true only when the scheduler finished within the timeout; on
            // false the active state is kept.
            if (this.mScheduler.join(pMillis)) {
                finished();
            }
        }
        
        @Override
        public int getNumberOfRunningTasks() {
            return this.mScheduler.getNumberOfRunningTasks();
        }
        
        private void finished() {
            // mState is this active state here, so getTAL returns the companion's TAL. The new
            // state keeps only that TAL and drops the companion and scheduler.
            mState = new FinishedState(mState.getTAL());
        }
        
        @Override
        public TALExecutionCompanionBCI getTALExecutionCompanion() {
            return this.mExecCompanion;
        }
        
    }
    
    /**
     * Operations whose behavior depends on whether the execution is still active or already
     * finished.
     */
    private interface State {
        
        public TAL getTAL();
        
        public void startExecutionASync();
        
        public void execSimulation();
        
        public void cancelTAL();
        
        public void waitUntilFinished();
        
        public void waitUntilFinished(long pMillis);
        
        public int getNumberOfRunningTasks();
        
        public TALExecutionCompanionBCI getTALExecutionCompanion();
        
    }
    
    /**
     * Terminal state that keeps only the TAL; every control method does nothing, the task count is
     * 0 and the companion is null.
     */
    private static class FinishedState implements State {
        
        private final TAL mTal;
        
        public FinishedState(TAL pTal) {
            this.mTal = pTal;
        }
        
        @Override
        public TAL getTAL() {
            return this.mTal;
        }
        
        @Override
        public void startExecutionASync() {
            // ignore
        }
        
        @Override
        public void execSimulation() {
            // ignore
        }
        
        @Override
        public void cancelTAL() {
            // ignore
        }
        
        @Override
        public void waitUntilFinished() {
            // ignore
        }
        
        @Override
        public void waitUntilFinished(long pMilllis) {
            // ignore
        }
        
        @Override
        public int getNumberOfRunningTasks() {
            return 0;
        }
        
        @Override
        public TALExecutionCompanionBCI getTALExecutionCompanion() {
            return null;
        }
        
    }
    
    /**
     * Collects the ID and FSC backup data of all TAL lines and saves it into the given directory.
     *
     * @param pBackupdataDir target directory of the backup files
     */
    public void requestBackupdata(final File pBackupdataDir) {
        // getTAL works in either state, so backup data can be collected after the execution has
        // finished.
        ApplicationBackupData appBackupData = new ApplicationBackupData(mVin);
        FSCBackupData fscBackupData = new FSCBackupData();
        List<TALLine> tallines = getTAL().getTALLines();
        for (int i = 0, n = tallines.size(); i < n; i++) {
            TALLine talline = tallines.get(i);
            // Lines with no ID backup actions are skipped; otherwise the helper returns null when
            // the line's backup status does not allow reading, and then nothing is added.
            if (!talline.getIDBackup().getTAs().isEmpty()) {
                ApplicationData appData =
                    requestIDBackupdataForECU(pBackupdataDir, talline.getIDBackup(),
                        talline.getECUIdentifier());
                if (appData != null)
                    appBackupData.addApplicationData(appData);
            }
            // The same per-line rule applies to FSC backup actions, which are collected into a
            // separate container.
            if (!talline.getFSCBackup().getTAs().isEmpty()) {
                SWTECU swtECU =
                    requestFSCBackupDataForECU(talline.getFSCBackup(), talline.getECUIdentifier());
                if (swtECU != null)
                    fscBackupData.addSWTECU(swtECU);
            }
        }
        try {
            // Both files are written under fixed names even when no line contributed data. If the
            // ID file fails, the exception stops the method before the FSC file is written.
            appBackupData.saveToFile(pBackupdataDir, "IDBackup.bak");
        } catch (IOException e) {
            throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_WRITE_INDIVIDUALDATEN_BACKUP, e);
        }
        try {
            fscBackupData.saveToFile(pBackupdataDir, "FSCBackup.bak");
        } catch (IOException e) {
            throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_WRITE_FSC_BACKUP, e);
        }
    }
    
    private static SWTECU requestFSCBackupDataForECU(FSCBackup pFSCBackup, ECUIdentifier pEcuId) {
        ExecutionStatus status = pFSCBackup.getStatus();
        // Returns null for the whole ECU unless the backup status allows reading. Inside, only
        // actions that finished, with or without warnings, become applications.
        if (ExecutionStatuses.canReadFSCAndIDRBackupDaten(status)) {
            List<SWTApplication> apps = new ArrayList<>();
            List<TA> tas = pFSCBackup.getTAs();
            for (int i = 0, n = tas.size(); i < n; i++) {
                FSCBackupTA ta = (FSCBackupTA) tas.get(i);
                if (ExecutionStatuses.statusImpliesFinishedOrFinishedWithWarnings(ta.getStatus())) {
                    SWTApplication app = new SWTApplication();
                    // A backup entry carries only the application ID, the FSC and possibly its
                    // certificate, so every status field is set to not available.
                    app.setSWTActionType(SWTActionType.TYPE_RETURN_STATUS);
                    app.setFSCSStatus(FSCSStatus.STATUS_NOT_AVAILABLE);
                    app.setFSCSCertStatus(FSCSCertStatus.STATUS_NOT_AVAILABLE);
                    app.setSWTApplicationID(ta.getApplicationID());
                    app.setFSC(ta.getFSC());
                    byte[] fscCert = ta.getFSCCert();
                    // The certificate is set only when present and non-empty; a null or
                    // zero-length array leaves it unset on the application.
                    if (fscCert != null && fscCert.length > 0) {
                        app.setFSCCert(fscCert);
                    }
                    apps.add(app);
                }
            }
            SWTECU swtecu = new SWTECU();
            swtecu.setECUIdentifier(pEcuId);
            swtecu.setSWTApplications(apps);
            // The ECU-level root certificate and signature statuses are likewise marked not
            // available.
            swtecu.setRootCertStatus(RootCertStatus.STATUS_NOT_AVAILABLE);
            swtecu.setSWSigStatus(SWSigStatus.STATUS_NOT_AVAILABLE);
            return swtecu;
        } else {
            return null;
        }
    }
    
    private static ApplicationData requestIDBackupdataForECU(final File pBackupdataDir,
        IDBackup pIDBackup, ECUIdentifier pEcuId) {
        ExecutionStatus status = pIDBackup.getStatus();
        if (ExecutionStatuses.canReadFSCAndIDRBackupDaten(status)) {
            ApplicationData appData = new ApplicationData(pEcuId);
            List<TA> tas = pIDBackup.getTAs();
            for (int i = 0, n = tas.size(); i < n; i++) {
                TA ta = tas.get(i);
                // Only finished actions, or actions with warnings, contribute; other statuses are
                // skipped silently.
                if (ta.getStatus().isFinished() || ta.getStatus().isWarning()) {
                    // Any action that is not an IDBackupTA is cast to IDBackupLightTA, so this
                    // branch assumes ID backup lists hold only these two types.
                    if (ta instanceof IDBackupTA) {
                        // get save file
                        IDBackupTA idBackupTA = (IDBackupTA) ta;
                        String newPath = null;
                        try {
                            // Copies the action's saved file into the backup directory and records
                            // the returned path. A failed copy is rethrown as a system error
                            // naming the source file.
                            newPath = Files.copyFile(idBackupTA.getSavedToFile(), pBackupdataDir);
                        } catch (IOException e) {
                            throw new PSdZSystemException(
                                PSdZErrorCodes.ERROR_DURING_COPYING_FILE__, e,
                                new Object[] { idBackupTA.getSavedToFile() });
                        }
                        appData.addTA(idBackupTA, newPath);
                    }
                    else {
                        IDBackupLightTA idBackupLightTA = (IDBackupLightTA) ta;
                        // Light backups contribute their data table directly, with no file copy.
                        appData.setIndivDataLight(idBackupLightTA.getDataTable());
                    }
                }
            }
            return appData;
        } else {
            return null;
        }
    }
    
}
