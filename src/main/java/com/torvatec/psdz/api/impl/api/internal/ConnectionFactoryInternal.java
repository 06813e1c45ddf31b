package com.torvatec.psdz.api.impl.api.internal;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.data.NetworkType;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.net.InetAddress;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Singleton factory shared by all sessions, so timeouts set through it apply to every later
 * vehicle lookup.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
        implementor = "com.torvatec.psdz.connection.facade.ConnectionFactoryImpl")
public interface ConnectionFactoryInternal
{
    TargetSelector[] getTargetSelectors();

    VehicleId[] requestAvailableVehicles();

    /**
     * Takes a plain int with no unit declared; it sits beside setVehicleFinderTimeout, which also
     * takes an int timeout.
     */
    void changeVehicleFinderBroadcastTimeout(int timeout);

    /**
     * Configures the D-System tracing facility.
     *
     * @param connection the {@link ConnectionInternal} to configure D-System trace information for
     *                   or {@code null}
     * @param traceLevelName name of the trace level to use
     * @param traceDirectoryRemote the trace directory
     * @param traceFileFormat the trace file format
     */
    void configureDSystemTrace(@Nullable ConnectionInternal connection,
            @Nonnull String traceLevelName, @Nonnull String traceDirectoryRemote,
            @Nonnull String traceFileFormat);

    /**
     * Registers a vehicle.
     *
     * @param vin the VIN of the vehicle
     * @param targetSelectorLabel a label identifying the vehicle
     * @param namespace the namespace
     * @param networkType the {@link NetworkType}
     * @param remoteAddress the {@link InetAddress} of the vehicle
     * @return the {@link VehicleSessionId} of the registered vehicle
     */
    VehicleSessionId registerVehicle(@Nullable String vin, @Nullable String targetSelectorLabel,
            @Nonnull String namespace, @Nullable NetworkType networkType,
            @Nonnull InetAddress remoteAddress);

    /**
     * Deregisters a vehicle.
     *
     * @param sessionId the Id got from {@link #registerVehicle(String, String, String, NetworkType,
     *        InetAddress)}
     */
    void deregisterVehicle(@Nonnull VehicleSessionId sessionId);

    /**
     * Requests the available busses
     *
     * @return An array of {@link BusName BusNames}
     */
    BusName[] getAvailableBusses(@Nullable TargetSelector targetSelector);

    /**
     * Sets the timeout of the vehicle finder.
     *
     * @param timeout timeout for the vehicle finder
     */
    void setVehicleFinderTimeout(int timeout);

}
