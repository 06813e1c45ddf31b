/*
 * Session-scoped service, registered through RegistryTypeInternal, that asks the
 * DServerInternalBCI which buses are available for the session's target selector.
 */
package com.torvatec.psdz.vehicle.connection.ba;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ReadBusNamesBA.class)
public class ReadBusNamesBA {

    private final ConnectionSessionData mConnectionSessionData;

    private final DServerInternalBCI mDServer;

    public ReadBusNamesBA(ConnectionSessionData pConnectionSessionData, DServerInternalBCI pDServer) {
        this.mConnectionSessionData = pConnectionSessionData;
        this.mDServer = pDServer;
    }

    /**
     * Reads the target selector from the session data on every call, so each call uses whatever
     * selector the session holds at that moment.
     */
    public BusName[] getAvailableBusses() {
        return this.mDServer.getAvailableBusses(mConnectionSessionData.getTargetSelector());
    }

}
