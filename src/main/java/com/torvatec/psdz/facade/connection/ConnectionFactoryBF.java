/*
 * The class holds no state besides the internal factory it receives at construction. Its results,
 * errors and threading are therefore those of that factory. configureDSystemTrace is the only
 * method that converts an argument, passing the public Connection through
 * ConnectionBF.unwrapConnectionInternal.
 */
package com.torvatec.psdz.facade.connection;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.data.NetworkType;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;

import java.net.InetAddress;

/**
 * Exposes ConnectionFactoryInternal through the public ConnectionFactory interface. Every call is
 * passed straight to the internal factory, a public Connection unwrapped to its internal form.
 */
public class ConnectionFactoryBF implements ConnectionFactory {

    /**
     * Set once in the constructor and never replaced.
     */
    private final ConnectionFactoryInternal mConnectionFactoryInternal;

    /**
     * The argument is not checked for null, so a null factory fails only at the first forwarded
     * call, with a NullPointerException.
     */
    public ConnectionFactoryBF(ConnectionFactoryInternal pConnectionFactoryInternal) {
        mConnectionFactoryInternal = pConnectionFactoryInternal;
    }

    @Override
    public TargetSelector[] getTargetSelectors() {
        return mConnectionFactoryInternal.getTargetSelectors();
    }

    @Override
    public VehicleId[] requestAvailableVehicles() {
        return mConnectionFactoryInternal.requestAvailableVehicles();
    }

    @Override
    public void changeVehicleFinderBroadcastTimeout(int pTimeout) {
        // The timeout is passed unchecked, so its unit and allowed range are whatever the internal
        // factory applies.
        mConnectionFactoryInternal.changeVehicleFinderBroadcastTimeout(pTimeout);
    }

    @Override
    public void configureDSystemTrace(Connection pConnection, String pTargetFileName, String pTargetFileSuffix,
            String pTargetFilePath) {
        // The internal factory takes the internal connection type, so only the connection is
        // converted; the file name, suffix and path pass through untouched.
        mConnectionFactoryInternal.configureDSystemTrace(ConnectionBF.unwrapConnectionInternal(pConnection),
                pTargetFileName, pTargetFileSuffix, pTargetFilePath);
    }

    @Override
    public VehicleSessionId registerVehicle(String pVin, String pProject, String pIdentifier, NetworkType pNetworkType,
            InetAddress pInetAddress) {
        return mConnectionFactoryInternal.registerVehicle(pVin, pProject, pIdentifier, pNetworkType, pInetAddress);
    }

    @Override
    public void deregisterVehicle(VehicleSessionId pVehicleSessionId) {
        mConnectionFactoryInternal.deregisterVehicle(pVehicleSessionId);
    }

    @Override
    public BusName[] getAvailableBusses(TargetSelector pTargetSelector) {
        return mConnectionFactoryInternal.getAvailableBusses(pTargetSelector);
    }
}
