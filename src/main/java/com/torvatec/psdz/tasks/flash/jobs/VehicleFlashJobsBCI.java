/*
 * Declares the vehicle-wide prepare and finalize steps for flashing and HDD update, bound per
 * session by the registry to VehicleFlashJobs.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PrepareVehicleResult;

import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = VehicleFlashJobs.class)
public interface VehicleFlashJobsBCI {

	/**
	 * pDuration is sent as the optional DURATION parameter.
	 */
	PrepareVehicleResult prepareVehicleForFlash(List<ECUIdentifier> pInstalledECUList, boolean pFlaMode, int pDuration);

	VehicleFlashJobs.FinalizeVehicleFlashResult finalizeVehicleFlash(List<ECUIdentifier> pInstalledECUList,
                                                                     List<ECUIdentifier> pFlashedECUList, List<FeTraFlaECU> pFeTraFlaECUList, boolean pUseFlaMode);

    /**
     * In VehicleFlashJobs this reuses the flash preparation with DURATION 0.
     */
    PrepareVehicleResult prepareVehicleForHddUpdate(List<ECUIdentifier> pInstalledECUListIst, boolean pUseFlaMode);

    /**
     * Returns nothing: in VehicleFlashJobs a false CF from finalization surfaces as a
     * PSdZCommunicationException instead.
     */
    void finalizeVehicleHddUpdate(List<ECUIdentifier> pInstalledECUListIst, List<ECUIdentifier> pFlashedECUs, List<FeTraFlaECU> pFeTraFlaECUs, boolean pUseFlaMode);
}
