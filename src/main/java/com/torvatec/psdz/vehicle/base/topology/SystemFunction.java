/*
 * Lists system function names. An ECU identifier matches one when its base variant equals the
 * constant's name exactly, including case.
 */
package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

public enum SystemFunction {
    AEP, CONFIG_ECU, GWSZ, MSM, PIA_MASTER, VCM, VCM_BACKUP, VIN_BACKUP, VIN_MASTER, ZSG;

    public static boolean isSystemFunction(final ECUIdentifier pEcuToCheck) {
        for (SystemFunction systemFunction : values()) {
            if (pEcuToCheck.getBaseVariant().equals(systemFunction.name())) {
                return true;
            }
        }
        return false;
    }

    public static SystemFunction valueOf(final ECUIdentifier pECUIdentifier) {
        // Enum.valueOf throws IllegalArgumentException when the base variant names no constant;
        // isSystemFunction tests this beforehand.
        return SystemFunction.valueOf(pECUIdentifier.getBaseVariant());
    }
}
