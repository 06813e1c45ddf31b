/*
 * Declares the ECU service that callers obtain from the Registry. The annotation registers it as a
 * singleton backed by ECUImpl. Each method takes the ConnectionInternal whose session data selects
 * the vehicle-side collaborators, along with the ECU identifiers, SGBMIDs, NCDs or SVTs it works
 * on.
 */
package com.torvatec.psdz.ecu.spec;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.ecu.facade.ECUImpl;
import com.torvatec.psdz.programmer.spec.to.GwszETO;

import java.util.List;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = ECUImpl.class)
public interface ECUInternal {

    byte[] requestCPS(@Nonnull ConnectionInternal pConnection, @Nonnull ECUIdentifier pECUIdentifier);

    /**
     * The CAF is first turned into a prepared NCD, which the ECU's NCD is then read against.
     */
    NCD requestNCD(@Nonnull ConnectionInternal pConnection, @Nonnull ECUIdentifier pECUIdentifier,
            @Nonnull SGBMID pCAF);

    void fillECU(@Nonnull ConnectionInternal pConnection, @Nonnull ECU pECU);

    StandardSVT requestSVT(@Nonnull ConnectionInternal pConnection);

    /**
     * Reads the SVT while holding the programming-target lock. The one-argument form passes an
     * empty installed-ECU list.
     */
    StandardSVT requestSVT(
            @Nonnull ConnectionInternal pConnection, 
            @Nonnull List<ECUIdentifier> pInstalledECUList);

    NCD requestNCD(
            @Nonnull ConnectionInternal pConnection, 
            @Nonnull ECUIdentifier pECUIdentifier,
            @Nonnull NCD pNCDPrepared);

    byte[] requestECUSerialNumber(@Nonnull ConnectionInternal pConnection, @Nonnull ECUIdentifier pECUId);

    byte[] requestECUSGBDID(@Nonnull ConnectionInternal pConnection, @Nonnull ECUIdentifier pECUId);

    byte[] requestDevelopmentInfo(
            @Nonnull ConnectionInternal pConnection,
            @Nonnull ECUIdentifier pECUID,
            @Nonnull SGBMID pSGBMID);

    GwszETO requestGWSZ(@Nonnull ConnectionInternal pConnection);

    /**
     * Returns an empty or partial list instead of throwing when a PSdZRuntimeException occurs
     * during the lookup. That failure is reported as a warning event.
     */
    List<BusName> requestECUConnectedBusses(
            @Nonnull ConnectionInternal pConnection,
            @Nonnull ECUIdentifier pECUID);

    /**
     * Returns the identifier of each SVT ECU whose bus list differs in size or contents from the
     * one requestECUConnectedBusses gives.
     */
    List<ECUIdentifier> checkECUConnectedBussesInSVT(
            @Nonnull ConnectionInternal pConnection, 
            @Nonnull SVT pSVT);

    List<ECUContextInfo> requestContextInfoFromVehicle(
            @Nonnull ConnectionInternal pConnection, 
            @Nonnull List<ECUIdentifier> pECUs,
            @Nonnull List<ECUContextItem> pContextItems);
    
    String requestECUVariantName(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier);
}
