/*
 * Contract for reading an SVK from one ECU, with an overload that also takes the SGBMID now in
 * use.
 */
package com.torvatec.psdz.vehicle.configuration.bci;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.configuration.jobs.VehicleConfigurationJobs;

/**
 * The registry binds this to VehicleConfigurationJobs with one instance per session.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = VehicleConfigurationJobs.class)
public interface VehicleConfigurationJobsBCI {

    StandardSVK requestSVKfromECU(ECUIdentifier pEcuIdentifier, SVKVersion pSvkVersion);

    StandardSVK requestSVKfromECU(ECUIdentifier pEcuIdentifier, SVKVersion pSVKVersion, SGBMID pSGBMIDCurrent);
}
