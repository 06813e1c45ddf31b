/*
 * Declares the per-session vehicle connection contract. It exposes the programming target, which
 * can be changed, locked and unlocked, ECU communication statistics, vehicle identity data such as
 * Baureihe, build I-Stufe and cohort data, and the access path to the master gateway.
 * addLifecycleListener takes a ConnectionLifecycleListener, whose hooks are onOpen and onClose.
 */
package com.torvatec.psdz.api.impl.api.internal;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.data.VehicleCohortData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registered with SESSION scope, not SINGLETON like the configuration and logic contracts here.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SESSION,
        implementor = "com.torvatec.psdz.connection.facade.ConnectionImpl")
public interface ConnectionInternal
{
    public void changeProgrammingTarget(@Nonnull TargetSelector targetSelector);

    public void close();

    public TargetSelector getTargetSelector();

    public boolean check(@Nonnull ECUIdentifier ecuIdentifier);

    /**
     * Overload without an ECUIdentifier; the other form checks a single ECU.
     */
    public boolean check();

    /**
     * Two statistics views keyed by integer; getEcuStatisticsMap maps to ECUStatistics, the same
     * type updateEcuComStatus takes per ECU address.
     */
    public Map<Integer, Integer> getEcuStatistics();

    public Map<Integer, ECUStatistics> getEcuStatisticsMap();

    public void setFzgSim(@Nonnull boolean isFzgSim);

    public IStufe getBauIStufe();

    public Baureihe getBaureihe();

    public InterfaceConfigurator getInterfaceConfigurator();

    public BusName getMasterGatewayAccessBus();

    public AccessLink getAccessLinkToMasterGateway();

    public boolean isDirect();

    public boolean isEthernet();

    public void replaceTargetSelectorVehicleInfo(String targetSelectorVehicleInfo);

    public void updateEcuComStatus(int ecuAddr, ECUStatistics ecuStatistics);

    public Baureihe identifyBaureihe();

    public ConnectionSessionData getConnectionSessionData();

    /**
     * Paired with unlockProgrammingTarget below.
     */
    public void lockProgrammingTarget();

    public void unlockProgrammingTarget();

    public VehicleCohortData getVehicleCohortData();

    public void addLifecycleListener(ConnectionLifecycleListener listener);
}
