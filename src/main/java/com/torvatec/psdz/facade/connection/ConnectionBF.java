/*
 * Presents a ConnectionInternal through the public Connection interface, passing each interface
 * call and toString straight to it with arguments and results unchanged. The wrapped object is
 * fixed at construction and never replaced. unwrapConnectionInternal turns a Connection back into
 * its internal form, whether it arrives as this wrapper or already as a ConnectionInternal.
 */
package com.torvatec.psdz.facade.connection;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.bf.aspect.ExcludeFromApiLogging;

import java.util.Map;

public class ConnectionBF implements Connection {

    /**
     * Set once in the constructor with no null check, so a null argument only fails, with a
     * NullPointerException, when a method is first called.
     */
    private final ConnectionInternal mConnectionInternal;

    public ConnectionBF(ConnectionInternal pConnectionInternal) {
        mConnectionInternal = pConnectionInternal;
    }

    @Override
    public void changeProgrammingTarget(TargetSelector pTargetSelector) {
        mConnectionInternal.changeProgrammingTarget(pTargetSelector);
    }

    @Override
    public void close() throws PSdZCommunicationException {
        mConnectionInternal.close();
    }

    @Override
    public TargetSelector getTargetSelector() {
        return mConnectionInternal.getTargetSelector();
    }

    @Override
    public boolean check() {
        return mConnectionInternal.check();
    }

    @Override
    public boolean check(ECUIdentifier pECUId) {
        return mConnectionInternal.check(pECUId);
    }

    @Override
    public Map<Integer, ECUStatistics> getEcuStatisticsMap() {return mConnectionInternal.getEcuStatisticsMap();}

    @Override
    public Map<Integer, Integer> getEcuStatistics() {
        return mConnectionInternal.getEcuStatistics();
    }

    @ExcludeFromApiLogging
    public ConnectionInternal getConnectionInternal() {
        return mConnectionInternal;
    }

    @ExcludeFromApiLogging
    public static ConnectionInternal unwrapConnectionInternal(Connection pConnection) {
        // Stays null for null input or any other Connection implementation, so callers must handle
        // a null result.
        ConnectionInternal connectionUnwrapped = null;
        // Example: a ConnectionBF built around internal object X yields X, and X passed directly
        // also yields X.
        if (pConnection instanceof ConnectionBF) {
            connectionUnwrapped = ((ConnectionBF) pConnection).getConnectionInternal();
        } else if (pConnection instanceof ConnectionInternal) {
            connectionUnwrapped = (ConnectionInternal) pConnection;
        }
        return connectionUnwrapped;
    }

    @Override
    public String toString() {
        // The text is that of the internal connection, so a wrapper and its wrapped object print
        // the same.
        return mConnectionInternal.toString();
    }
}
