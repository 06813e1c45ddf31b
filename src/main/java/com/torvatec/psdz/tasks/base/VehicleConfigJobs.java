/*
 * Registered through the registry annotation with session scope and a named implementor class. It
 * declares reading and writing an MVT, querying a supported SVT version number, and a presence
 * check.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SESSION,
    implementor = "com.torvatec.psdz.programmer.facade.ProgrammerImpl")
public interface VehicleConfigJobs {
    MVT systemFunction_requestMVTfromVCM(SVTVersion pSVTVersion);

    int systemFunction_requestSupportedSVTVersionFromVCM();

    void systemFunction_writeMVTtoVCM(MVT pVCmMVT, boolean pVCmMVTAdhereAllowed, int pOptionalCount,
        boolean pHfmPresent);

    boolean hasVCM();
}
