/*
 * Represents one diagnostic connection bound to a session's data. Opening selects the programming
 * target on the D-server registered for that session, registers the connection in the registry and
 * tells lifecycle listeners in attach order. Closing tells them in reverse order, deselects the
 * target and evicts the session's registry entries. The target selector lives in the session data,
 * so changing the target or its vehicle information updates what every holder of that data sees.
 * Per-ECU answer behaviour is folded into a statistics map that is logged on close, and connection
 * checks and series identification go to the session's ConnectionJobsBCI.
 */
package com.torvatec.psdz.connection.facade;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.ConnectionLifecycleListener;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.data.VehicleCohortData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.VehicleCohortDataManager;
import com.torvatec.psdz.vehicle.base.topology.access.EthernetAccessLink;
import com.torvatec.psdz.vehicle.connection.bci.ConnectionJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.DServerBCI;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectionImpl implements ConnectionInternal {

    private final static Logger sLogger = LoggerFactory.create();

    /**
     * Keyed by diagnostic id; each value records how that ECU has answered so far, as merged by
     * updateEcuComStatus.
     */
    private final Map<Integer, ECUStatistics> mEcuStatistics;
    /**
     * Kept in attach order, which drives the order of open and close notification.
     */
    private final List<ConnectionLifecycleListener> mListeners;
    private final DServerBCI mDServer;
    private final ConnectionSessionData mConnectionSessionData;
    /**
     * Set once through setAccessLink and null until then.
     */
    private AccessLink mLinkToMasterGateway;

    public ConnectionImpl(ConnectionSessionData pConnectionSessionData) {
        mListeners = new ArrayList<>();
        mEcuStatistics = new HashMap<>();
        mConnectionSessionData = pConnectionSessionData;
        // The D-server is looked up only once, here, so one must already be registered for this
        // session data.
        mDServer = Registry.getInstance().get(DServerBCI.class, getConnectionSessionData());
    }

    public void setAccessLink(AccessLink pLinkToMasterGateway) {
        // A second call throws even when it passes the same link.
        if (mLinkToMasterGateway == null) {
            mLinkToMasterGateway = pLinkToMasterGateway;
        } else {
            throw new IllegalStateException("access link already set!");
        }
    }

    @Override
    public void addLifecycleListener(ConnectionLifecycleListener pService) {
        mListeners.add(pService);
    }

    /**
     * Together with notifyClose this nests the listeners: the last one opened is the first one
     * closed.
     */
    private void notifyOpen() {
        /* Need to notify listeners in the order they are attached */
        for (ConnectionLifecycleListener each : mListeners) {
            each.onOpen();
        }
    }

    private void notifyClose() {
        /* Need to notify listeners in the reverse order they are attached */
        for (ConnectionLifecycleListener each : Lists.reverse(mListeners)) {
            each.onClose();
        }
    }

    /**
     * The target is selected before the try, so a failure there propagates without close. A
     * runtime failure while registering or notifying listeners closes the connection, which also
     * deselects and evicts, before rethrowing.
     */
    void open() throws PSdZCommunicationException {
        sLogger.debug("open started for " + mConnectionSessionData.getTargetSelector() + " - linkToMasterGateway="
                + mLinkToMasterGateway);
        sLogger.debug("selectProgrammingTarget started for " + mConnectionSessionData.getTargetSelector());
        selectProgrammingTarget(mConnectionSessionData.getInterfaceType());
        sLogger.debug("selectProgrammingTarget finished");
        try {
            Registry.getInstance().put(ConnectionInternal.class, this, mConnectionSessionData);
            notifyOpen();
        } catch (PSdZRuntimeException e) {
            close();
            throw e;
        }
    }

    @Override
    public void changeProgrammingTarget(TargetSelector pTargetSelector) {
        Precondition.notNull(pTargetSelector, "TargetSelector");

        try {
            sLogger.log(LogLevel.UC_TIMING, "changeProgrammingTarget started for " + pTargetSelector);
            notifyClose();
            // The new selector is stored before deselect and select, so the following select uses
            // it. Listeners are closed first and reopened only after select succeeds, so an
            // exception leaves them closed.
            mConnectionSessionData.setTargetSelector(pTargetSelector);
            deselectProgrammingTarget(mConnectionSessionData.getInterfaceType());
            selectProgrammingTarget(mConnectionSessionData.getInterfaceType());
            notifyOpen();
        } finally {
            sLogger.log(LogLevel.UC_TIMING, "changeProgrammingTarget finished");
        }
    }

    @Override
    public void close() throws PSdZCommunicationException {
        try {
            // Evicting in finally removes the session's registry entries even when a listener or
            // deselect throws; the statistics line is logged only when both succeed.
            notifyClose();
            deselectProgrammingTarget(mConnectionSessionData.getInterfaceType());
            sLogger.info(generateECUStatisticsText());
        } finally {
            Registry.getInstance().evict(getConnectionSessionData());
        }
    }

    @VisibleForTesting
    String generateECUStatisticsText() {
        StringBuilder statistics = new StringBuilder("ECU Statistics: [");
        for (Map.Entry<Integer, ECUStatistics> entry : mEcuStatistics.entrySet()) {
            statistics.append("ECU-ID: 0x").append(Integer.toHexString(entry.getKey())).append(" ");
            statistics.append("Status: ").append(entry.getValue().getName()).append(" | ");
        }
        if (!mEcuStatistics.isEmpty()) {
            // Drops the separator left after the last entry; skipped for an empty map, where there
            // is nothing to cut.
            statistics.delete(statistics.length() - " | ".length(), statistics.length());
        }
        statistics.append(']');

        return statistics.toString();
    }

    private void selectProgrammingTarget(InterfaceConfigurator pInterfaceConfigurator) {
        // select d-server discription
        TargetSelector targetSelector = getTargetSelector();

        // The D-server can report a different vehicle information for the selected target; any
        // result other than an empty string replaces the selector's vehicle info while keeping its
        // project.
        String newVehicleInfo = mDServer.select(pInterfaceConfigurator, targetSelector);
        if (!"".equals(newVehicleInfo)) {
            replaceTargetSelectorVehicleInfo(newVehicleInfo);
        }

    }

    private void deselectProgrammingTarget(InterfaceConfigurator pInterfaceConfigurator) {
        mDServer.deselect(pInterfaceConfigurator);
    }

    @Override
    public TargetSelector getTargetSelector() {
        return mConnectionSessionData.getTargetSelector();
    }

    @Override
    public BusName getMasterGatewayAccessBus() {
        // Throws NullPointerException when no access link has been set yet.
        return this.mLinkToMasterGateway.getBusName();
    }

    @Override
    public InterfaceConfigurator getInterfaceConfigurator() {
        return mConnectionSessionData.getInterfaceType();
    }

    @Override
    public String toString() {
        return "Connection " + mConnectionSessionData.getTargetSelector() + " - link="
                + mLinkToMasterGateway;
    }

    @Override
    public boolean check() {
        // Each call looks up the jobs object in the registry for this session, so it must be
        // present while the connection is in use.
        return Registry.getInstance().get(ConnectionJobsBCI.class, getConnectionSessionData()).checkConnection();
    }

    @Override
    public boolean check(ECUIdentifier pECUId) {
        Precondition.notNull(pECUId, "pECUId");
        return Registry.getInstance().get(ConnectionJobsBCI.class, getConnectionSessionData())
                .checkConnection(pECUId);
    }

    @Override
    public Baureihe identifyBaureihe() {
        return Registry.getInstance().get(ConnectionJobsBCI.class, getConnectionSessionData()).identifyBaureihe();
    }

    @Override
    public boolean isDirect() {
        return getTargetSelector().isDirect();
    }

    @Override
    public Map<Integer, ECUStatistics> getEcuStatisticsMap() {
        // Read-only view over the live map, so it reflects later status updates.
        return Collections.unmodifiableMap(mEcuStatistics);
    }

    @Override
    public Map<Integer, Integer> getEcuStatistics() {
        // A fresh copy holding each status's getIntValue, which later updates do not change.
        Map<Integer, Integer> retVal = new HashMap<>();
        for (Map.Entry<Integer, ECUStatistics> entry : mEcuStatistics.entrySet()) {
            retVal.put(entry.getKey(), entry.getValue().getIntValue());
        }
        return retVal;
    }

    @Override
    public void replaceTargetSelectorVehicleInfo(String pNewVehicleInfo) {
        Precondition.notNull(pNewVehicleInfo, "VehicleInfoString");
        // A new TargetSelector is built from the current project and the new vehicle info, instead
        // of the old one being changed in place.
        mConnectionSessionData.setTargetSelector(
                new TargetSelector(mConnectionSessionData.getTargetSelector().getProject(), pNewVehicleInfo));
    }

    @Override
    public synchronized void updateEcuComStatus(int pDiagId, ECUStatistics pAnswer) {
        ECUStatistics currEcuStatus = mEcuStatistics.get(pDiagId);
        if (currEcuStatus != null) {
            switch (currEcuStatus) {

                case ECU_NEVER_ANSWERED:
                    if ((pAnswer == ECUStatistics.ECU_ALWAYS_ANSWERED)
                            || (pAnswer == ECUStatistics.ECU_OCCASIONALLY_ANSWERED)) {
                        mEcuStatistics.put(pDiagId, ECUStatistics.ECU_OCCASIONALLY_ANSWERED);
                    }
                    break;

                case ECU_ALWAYS_ANSWERED:
                    if ((pAnswer == ECUStatistics.ECU_NEVER_ANSWERED)
                            || (pAnswer == ECUStatistics.ECU_OCCASIONALLY_ANSWERED)) {
                        mEcuStatistics.put(pDiagId, ECUStatistics.ECU_OCCASIONALLY_ANSWERED);
                    }
                    break;
                // Any other stored status, OCCASIONALLY among them, is left unchanged.
                default:
                    // No action required
                    break;
            }
        } else {
            mEcuStatistics.put(pDiagId, pAnswer);
        }
    }

    @Override
    public Baureihe getBaureihe() {
        return mConnectionSessionData.getBaureihe();
    }

    @Override
    public IStufe getBauIStufe() {
        return mConnectionSessionData.getBauIStufe();
    }

    @Override
    public AccessLink getAccessLinkToMasterGateway() {
        return mLinkToMasterGateway;
    }

    @Override
    public void setFzgSim(boolean pIsFzgSim) {
        this.mConnectionSessionData.setFzgSim(pIsFzgSim);
    }

    @Override
    public ConnectionSessionData getConnectionSessionData() {
        return mConnectionSessionData;
    }

    @Override
    public void lockProgrammingTarget() {
        sLogger.debug("lockProgrammingTarget started for " + getTargetSelector());
        mConnectionSessionData.lockProgrammingTarget();
    }

    @Override
    public void unlockProgrammingTarget() {
        sLogger.debug("unlockProgrammingTarget started for " + getTargetSelector());
        mConnectionSessionData.unlockProgrammingTarget();
    }

    @Override
    public VehicleCohortData getVehicleCohortData() {
        // Builds a new cohort object from the session data on every call.
        return VehicleCohortDataManager.createVehicleCohortData(mConnectionSessionData);
    }

    @Override
    public boolean isEthernet() {
        // False when no access link has been set, since null is never an instance of any type.
        return getAccessLinkToMasterGateway() instanceof EthernetAccessLink;
    }
}
