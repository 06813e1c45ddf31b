/*
 * Forwards locking and unlocking of the programming target to the wrapped ConnectionInternal; both
 * methods are synchronized on this instance, so lock and unlock calls through one adapter never
 * overlap.
 */
package com.torvatec.psdz.programmer.behavior.impl;

import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.programmer.behavior.ConnectionBA;

public class ConnectionBAImpl implements ConnectionBA {

    /**
     * The connection that receives every lock and unlock call.
     */
    private final ConnectionInternal mConnection;

    /**
     * Creates a new instance.
     * 
     * @param pConnection
     *            connection internal
     */
    public ConnectionBAImpl(ConnectionInternal pConnection) {
        mConnection = pConnection;
    }

    @Override
    public synchronized void lockProgrammingTarget() {
        mConnection.lockProgrammingTarget();
    }

    @Override
    public synchronized void unlockProgrammingTarget() {
        mConnection.unlockProgrammingTarget();
    }
}
