/*
 * Declares session-scoped SWT and FSC jobs run against one ECU over a Link that the caller opens
 * and passes in. Store FSC, activate and disable FSC each come in short, light and full variants.
 * The full variant also has certificate store and read. A separate job writes the VIN.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.FscJobsBF;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = FscJobsBF.class)
public interface FscJobsBCI {
   /**
    * Each method here takes the Link and ECU id first. All but performWriteVin also take an
    * SWTApplicationID. Store methods take raw FSC bytes, and activate methods take an activation
    * value as a String.
    */
   void performSWTshortStoreFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, byte[] fsc);

   /**
    * The only method in this contract that returns data, as a raw byte array.
    */
   byte[] performSWTfullGetFSCSCert(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId);

   void performSWTshortActivate(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, String activationValue);

   void performSWTshortDisableFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId);

   void performSWTlightActivate(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, String activationValue);

   void performSWTfullDisableFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId);

   void performSWTlightStoreFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, byte[] fsc);

   void performSWTfullActivate(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, String activationValue);

   /**
    * Only the full variant has a certificate store, and this is its counterpart to
    * performSWTfullGetFSCSCert.
    */
   void performSWTfullStoreCert(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, byte[] certificate);

   void performSWTlightDisableFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId);

   void performSWTfullStoreFSC(Link link, ECUIdentifier ecuId, SWTApplicationID applicationId, byte[] fsc);

   /**
    * Takes the VIN as a String and no SWTApplicationID.
    */
   void performWriteVin(Link link, ECUIdentifier ecuId, String vin);
}
