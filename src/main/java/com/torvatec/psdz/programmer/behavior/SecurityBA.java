/*
 * Declares session-scoped signing operations: answering an authentication seed for a target ECU,
 * and signing VCM ECU data. The registry annotation binds the interface to SecurityBAImpl.
 */
package com.torvatec.psdz.programmer.behavior;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.behavior.impl.SecurityBAImpl;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

/**
 * Business-Logic for security-operations.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SecurityBAImpl.class)
public interface SecurityBA {

    /**
     * The three signChallenge overloads take the same seed, extended authentication value and
     * counter. They differ only in how the target is named: by ECU identifier, by reference SGBMID
     * or by standard SVK.
     */
    byte[] signChallenge(Link pTopology, ECUIdentifier pEcuIdentifier, Seed pSeed,
            ExtendedAuthValue pExtendedAuthValue, int pCounter);

    byte[] signChallenge(Link pTopology, SGBMID pReferenceSgbmid, Seed pSeed,
            ExtendedAuthValue pExtendedAuthValue, int pCounter);

    byte[] signChallenge(Link tpl, StandardSVK pReferenceSvkTypeProg, Seed pSeed,
            ExtendedAuthValue pExtendedAuthValue, int pCounter);

    /**
     * Signs VCM ECU-Data.
     *
     * @param pEcuIdentifier
     *            ID of the ECU which has to be signed
     * @param pVCMData
     *            ECU-Data
     * @return signature
     */
    byte[] signVCMData(ECUIdentifier pEcuIdentifier, byte[] pVCMData);

}
