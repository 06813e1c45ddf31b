/*
 * Declares the factory contract that hands out job wrappers for one ECU, for the ECU behind a
 * system function, or for several ECUs at once.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;

/**
 * Registers JobWrapperFactory as the implementor, with session scope in the service registry.
 */
@RegistryTypeInternal(
    scope = ServiceConfiguration.ServiceScope.SESSION,
    implementor = JobWrapperFactory.class)
public interface JobWrapperFactoryInternalBCI {
    JobWrapperFactory.JobWrapper createJobWrapper(ECUIdentifier pEcuIdentifier, String pJobName);

    JobWrapperFactory.JobWrapper createJobWrapper(ECUIdentifier pEcuIdentifier, String pJobName,
        TACategories pTaCategory, PSdZProgrammingStatus pProgrammingStatus);

    JobWrapperFactory.JobWrapper createJobWrapper(SystemFunction pSystemFunction, String pJobName);

    JobWrapperFactory.JobWrapper createJobWrapperForMultipleEcus(String pJobName);
}
