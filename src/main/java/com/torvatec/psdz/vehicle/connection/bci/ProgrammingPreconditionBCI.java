/*
 * Declares one session-scoped query that returns a ProgrammingCounter for one ECU id.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.ProgrammingPreconditionBF;
import com.torvatec.psdz.vehicle.connection.data.ProgrammingCounter;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ProgrammingPreconditionBF.class)
public interface ProgrammingPreconditionBCI {
   /**
    * Reads one ECU at a time; handling of a missing ECU is left to ProgrammingPreconditionBF.
    */
   ProgrammingCounter requestProgrammingCounter(ECUIdentifier ecuId);
}
