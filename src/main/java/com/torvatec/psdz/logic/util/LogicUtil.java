/*
 * A null-tolerant helper for reading a connection's session data.
 */
package com.torvatec.psdz.logic.util;

import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;

public class LogicUtil {

    /**
     * Returns null for a null connection; otherwise returns what the connection reports, which may
     * itself be null.
     */
    public static ConnectionSessionData getConnectionSessionData(
            ConnectionInternal pConnection) {
        ConnectionSessionData connectionSessionData = null;
        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }

        return connectionSessionData;
    }

}
