/*
 * Declares one session-scoped OBD job: for a set of ECUs and their SGBMIDs, it returns OBD data
 * keyed by ECU and may throw PSdZMCDErrorException.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.ObdJobs;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ObdJobs.class)
public interface ObdJobsBCI {
   /**
    * Both arguments are Nonnull and keyed by ECUIdentifier. The result map is keyed the same way,
    * and what happens to a missing entry is left to the implementor.
    */
   Map<ECUIdentifier, ObdData> requestRelevantObdData(@Nonnull Set<ECUIdentifier> ecuIds, @Nonnull Map<ECUIdentifier, List<SGBMID>> sgbmIdsByEcu) throws PSdZMCDErrorException;
}
