/*
 * Declares a singleton-scoped finder. It lists reachable vehicles and issues a VehicleSessionId on
 * registration, which deregisterVehicle takes back.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.vehiclefinder.VehicleFinder;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = VehicleFinder.class)
public interface VehicleFinderBCI {
   /**
    * Returns the VehicleSessionId to pass to deregisterVehicle later.
    */
   VehicleSessionId registerVehicle(VehicleId vehicleId);

   void deregisterVehicle(VehicleSessionId sessionId);

   /**
    * Returns an array; the meaning of the timeout value is set by the implementor.
    */
   VehicleId[] requestAvailableVehicles(int timeout);
}
