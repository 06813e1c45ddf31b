/*
 * Holds an ECU identifier with a mode string, both fixed at construction and returned unchanged;
 * toString quotes the mode so empty or padded values stay visible in logs.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

public class FeTraFlaECU {

    private final ECUIdentifier mECUIdentifier; // ECU
    private final String mMode;

    public FeTraFlaECU(ECUIdentifier pECUIdentifier, String pMode) {
        mECUIdentifier = pECUIdentifier;
        mMode = pMode;
    }

    public ECUIdentifier getECUIdentifier() {
        return mECUIdentifier;
    }

    public String getMode() {
        return mMode;
    }

    @Override
    public String toString() {
        return "FeTraFlaECU{" + "ECU=" + mECUIdentifier + ", mode='" + mMode + '\'' + '}';
    }

}
