/*
 * Declares the session-scoped coding job contract. Two methods work on a list of ECU ids, one
 * preparing and one finalizing the vehicle for coding. The others act on one ECU: one
 * authenticates it on a caller-supplied Link, and one reads raw bytes from it.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.CodingJobs;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = CodingJobs.class)
public interface CodingJobsBCI {
   void finalizeVehicleCoding(List<ECUIdentifier> ecuIds);

   void prepareVehicleForCoding(List<ECUIdentifier> ecuIds);

   /**
    * The caller owns the Link and passes it in. Raw auth bytes go in, and a TAResult comes back.
    */
   TAResult authenticateECUforCoding(Link link, byte[] authData, ECUIdentifier ecuId);

   /**
    * Returns the ECU's reply as a raw byte array, without parsing it.
    */
   byte[] requestCPSfromECU(ECUIdentifier ecuId);
}
