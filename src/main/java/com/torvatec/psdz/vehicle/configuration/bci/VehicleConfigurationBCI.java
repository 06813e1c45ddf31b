/*
 * Public contract for comparing the vehicle's current ECU configuration with the one saved in the
 * VCM and for building an SVT of a given version.
 */
package com.torvatec.psdz.vehicle.configuration.bci;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.configuration.VehicleConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The registry binds this to VehicleConfiguration with one instance per session.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = VehicleConfiguration.class)
public interface VehicleConfigurationBCI {

    List<DiagAddress> getExchangedECUList();

    Set<ECUIdentifier> requestEcusAddedSinceLastSavedSVTSoll();

    SVT requestSVT(SVTVersion pSVTVersion);

    SVT requestSVTIstFunctional(Collection<ECUIdentifier> pInstalledECUList);
}
