package com.torvatec.psdz.tasks.extensions.jobs;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * defines the interface of a job to switch to programming session.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SwitchToProgrammingSessionJob.class)
public interface SwitchToProgrammingSessionJobBCI {

    /**
     * executes the job to switch an ECU to programming session via its gateway ECU.
     *
     * @param pEcuToBeSwitched
     * the ECUIdentifier
     * @param pGatewayEcuOfEcuToSwitch
     * the GWECUIdentifier
     * @param pBusname
     * the bus-name e.g 'ENET_INHERIT'
     * @param pCommunicationParameters
     * the communication parameters, optionally containing IP address and port
     * @return TAResult as response
     */
    TAResult
        switchEcuToProgrammingSession(@Nonnull ECUIdentifier pEcuToBeSwitched,
                @Nonnull ECUIdentifier pGatewayEcuOfEcuToSwitch, @Nonnull String pBusname,
                @Nonnull Map<String, String> pCommunicationParameters);

}
