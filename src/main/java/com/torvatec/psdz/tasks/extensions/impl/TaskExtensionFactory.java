package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.base.FinalizeTaskToFinalizerAdapter;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.tasks.base.VehicleConfigJobs;
import com.torvatec.psdz.tasks.base.finalize.TaskExtensionFinalizerTask;
import com.torvatec.psdz.tasks.base.systemfunction.SVTUpdater;
import com.torvatec.psdz.tasks.extensions.jobs.GenericJob;
import com.torvatec.psdz.tasks.extensions.jobs.SwitchToProgrammingSessionJobBCI;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeInternalBCI;
import com.torvatec.psdz.tasks.extensions.spec.ResetJobBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;

import java.util.List;

/**
 * One factory per registry default scope; collaborators that depend on the connection session are
 * looked up from that session when the factory is built.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = TaskExtensionFactory.class)
public class TaskExtensionFactory {
    /**
     * Priority handed to the finalizer that deactivates programming mode; the meaning of the value
     * 0 is defined by the finalizer ordering in TaskApi.
     */
    private static final int MAGIC_FINALIZE_PRIORITY_DEACTIVATE_PROGRAMMING_MODE = 0;

    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final VehicleConfigJobs mVehicleConfig;
    private final ConnectionInternal mConnection;
    private final SVTUpdater mSvtUpdater;
    /**
     * Topology, SVT soll, reset condition and TAL are mutable, so extensions created before a
     * setter call keep the earlier value.
     */
    private TopologyManager mTopology;
    private SVT mSvtSoll;
    private ResetMMCCondition mResetMMCCondition;
    private final ModeChangeInternalBCI mModeChange;
    private final ResetJobBCI mResetJobBCI;

    /** TAL and execution parameters used by the programming mode extensions */
    private TAL mTAL;
    private TALExecutionParams mTALExecutionParams;

    /**
     * Instantiates a new task extension factory.
     *
     * @param pJobWrapperFactory
     * the job wrapper factory
     * @param pVehicleConfig
     * the vehicle config
     */
    TaskExtensionFactory(JobWrapperFactoryInternalBCI pJobWrapperFactory, VehicleConfigJobs pVehicleConfig,
            ConnectionInternal pConnection, SVTUpdater pSvtUpdater) {
        this.mJobWrapperFactory = pJobWrapperFactory;
        this.mVehicleConfig = pVehicleConfig;
        this.mConnection = pConnection;
        this.mSvtUpdater = pSvtUpdater;

        this.mModeChange = Registry.getInstance().get(ModeChangeInternalBCI.class, this.mConnection.getConnectionSessionData());

        // the topology is initialised from the session registry and may be replaced later via setTopology
        setTopology(Registry.getInstance().get(TopologyManager.class, this.mConnection.getConnectionSessionData()));
        // This instance is shared by every DelayedReset; createReset fetches its own job instead.
        this.mResetJobBCI = Registry.getInstance().get(ResetJobBCI.class, this.mConnection.getConnectionSessionData());
    }

    /**
     * Sets the topology.
     *
     * @param pTopology
     * the new topology
     */
    public void setTopology(TopologyManager pTopology) {
        this.mTopology = pTopology;
    }

    /**
     * Sets the SVT soll.
     *
     * @param pSvtSoll
     * the new SVT soll
     */
    public void setSvtSoll(SVT pSvtSoll) {
        this.mSvtSoll = pSvtSoll;
    }

    /**
     * Sets the reset MMC condition.
     *
     * @param pResetMMCCondition
     * the new reset MMC condition
     */
    public void setResetMMCCondition(ResetMMCCondition pResetMMCCondition) {
        this.mResetMMCCondition = pResetMMCCondition;
    }

    //
    // Task Extensions
    //

    /**
     * Creates a {@link SwitchToProgrammingSession} task extension
     *
     * @param pEcuAddress
     * the ecu address
     * @return the task extension
     */
    public TaskExtension createSwitchToProgrammingSession(DiagAddress pEcuAddress) {
        // The job is fetched from the session registry on every call, so each extension receives
        // whatever instance the session currently holds.
        SwitchToProgrammingSessionJobBCI job = Registry.getInstance().get(SwitchToProgrammingSessionJobBCI.class,
                this.mConnection.getConnectionSessionData());
        SwitchToProgrammingSession switchToProgrammingSession =
            new SwitchToProgrammingSession(pEcuAddress, job, mTopology, mConnection);
        return switchToProgrammingSession;
    }

    /**
     * Creates a {@link Reset} task extension
     *
     * @param pEcuAddress
     * the ecu address
     * @param pIsAfterBootloaderFlash
     * the is after bootloader flash
     * @return the task extension
     */
    public TaskExtension createReset(DiagAddress pEcuAddress, boolean pIsAfterBootloaderFlash) {
        ResetJobBCI resetJob = Registry.getInstance().get(ResetJobBCI.class, this.mConnection.getConnectionSessionData());
        return new Reset(pEcuAddress, this.mTopology, resetJob, this.mResetMMCCondition, pIsAfterBootloaderFlash, mConnection);
    }

    /**
     * Creates a {@link ExecuteAsamJob} task extension
     *
     * @param pEcuAddress
     * the ecu address
     * @param pJobName
     * the job name
     * @return the task extension
     */
    public TaskExtension createExecuteAsamJob(DiagAddress pEcuAddress, String pJobName) {
        return new ExecuteAsamJob(pEcuAddress, pJobName, new GenericJob(this.mJobWrapperFactory), this.mTopology);
    }

    /**
     * Creates a {@link UpdateSvtSoll} task extension
     *
     * @return the task extension
     */
    public TaskExtension createUpdateSvtSoll() {
        // Captures the SVT soll as it is now; a later setSvtSoll does not affect extensions that
        // already exist. A null SVT is accepted here and is handled when the extension runs.
        return new UpdateSvtSoll(this.mVehicleConfig, this.mSvtUpdater, this.mSvtSoll);
    }

    /**
     * Requires setTALForTaskExtensionFactory to have been called first, otherwise
     * mTALExecutionParams is null and this throws NullPointerException.
     */
    private boolean isActivateProgModeEnabled() {
        return this.mTALExecutionParams.doSwitchToProgrammingMode();
    }

    /**
     * create delayedReset
     *
     * @return TaskExtension
     */
    public TaskExtension createDelayedReset() {
        TaskExtension delayedReset = new DelayedReset(mResetJobBCI);
        return delayedReset;
    }

    /**
     * create ActivateProgrammingMode
     *
     * @param pProgrammingModeWhiteList
     * the pProgrammingModeWhiteList
     * @return TaskExtension
     */
    public TaskExtension createActivateProgrammingMode(List<DiagAddress> pProgrammingModeWhiteList) {
        // Uses mTAL and the execution params, so setTALForTaskExtensionFactory must come before
        // this. The topology must also be set, because isEthernetAvailable is read at creation
        // time.
        ActivateProgrammingMode activateProgrammingMode =
            new ActivateProgrammingMode(mModeChange, pProgrammingModeWhiteList, mTAL, mTopology.isEthernetAvailable());
        activateProgrammingMode.setIsActivateProgModeEnabled(isActivateProgModeEnabled());
        return activateProgrammingMode;
    }

    /**
     * Besides returning the extension, this registers a finalizer on pTaskApi that wraps the same
     * DeactivateProgrammingMode instance. Each call therefore adds one more finalizer.
     */
    public TaskExtension createDeactivateProgrammingMode(TALExecutionParams pParams, TaskApi pTaskApi) {
        DeactivateProgrammingMode deactivateProgrammingMode =
            new DeactivateProgrammingMode(mModeChange, mTAL, this.mTopology.isEthernetAvailable());
        deactivateProgrammingMode.setIsActivateProgModeEnabled(isActivateProgModeEnabled());

        // The finalizer gets its own TAL element, named with a unique task name so it does not
        // collide with other finalizer tasks.
        TechnicalTALExecutionAction finalizerTaskTALElement =
            new TechnicalTALExecutionAction(TaskExtensionFinalizerTask.getUniqueTaskName());

        TaskExtensionFinalizerTask finalizerTask =
            new TaskExtensionFinalizerTask(finalizerTaskTALElement, pParams, pTaskApi, deactivateProgrammingMode);
        pTaskApi.addFinalizer(new FinalizeTaskToFinalizerAdapter(finalizerTask, MAGIC_FINALIZE_PRIORITY_DEACTIVATE_PROGRAMMING_MODE,
                pTaskApi));

        return deactivateProgrammingMode;
    }

    /**
     * Sets the TAL and its execution parameters.
     *
     * @param pTAL
     * the pTAL
     * @param pTALExecutionParams
     * the TAL execution parameters
     */
    public void setTALForTaskExtensionFactory(TAL pTAL, TALExecutionParams pTALExecutionParams) {
        this.mTAL = pTAL;
        this.mTALExecutionParams = pTALExecutionParams;
    }
}
