package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.NetworkType;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.net.InetAddress;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Declares the singleton service that lists target selectors and bus names, finds available
 * vehicles, registers and deregisters vehicles, and configures D-system tracing for a connection.
 * registerVehicle returns the VehicleSessionId that deregisterVehicle takes, so callers keep it
 * between the two calls.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.connection.ConnectionFactoryBF")
public interface ConnectionFactory extends Service {
    @PsdzCaller(PsdzCallerConstants.ESYS)
    TargetSelector [] getTargetSelectors() ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    VehicleId [] requestAvailableVehicles();

    /**
     * Takes a plain int timeout; the signature states no unit.
     */
    void changeVehicleFinderBroadcastTimeout(final int timeout) ;

    /**
     * The connection may be null, while the three file name parts are required.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void configureDSystemTrace(@Nullable Connection connection, @Nonnull String targetFileName, @Nonnull String targetFileSuffix
        , @Nonnull String targetFilePath) ;

    /**
     * Only identifier and address are required; VIN, project and network type may each be null.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    VehicleSessionId registerVehicle(@Nullable String vin, @Nullable String project, @Nonnull String identifier
        , @Nullable NetworkType networkType, @Nonnull InetAddress inetAddress) ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    void deregisterVehicle(@Nonnull VehicleSessionId vehicleSessionId);

    /**
     * A null selector is allowed here.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    BusName [] getAvailableBusses(@Nullable TargetSelector targetSelector) ;
}
