/*
 * Declares session-scoped mode-change jobs. An EthernetTopology built from ECU ids and per-ECU
 * integers has the type that activateProgrammingMode and deactivateProgrammingMode take, together
 * with diag addresses and PrepareModeChangeData. Every parameter carries javax.annotation.Nonnull,
 * and each method throws PSdZMCDErrorException.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.ModeChangeBF;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeChangeResultData;
import com.torvatec.psdz.vehicle.connection.data.modechange.PrepareModeChangeData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ModeChangeBF.class)
public interface ModeChangeBCI {
   /**
    * Takes a list of ECU ids and, separately, an Integer per ECU keyed by ECUIdentifier. Both must
    * be non-null.
    */
   EthernetTopology generateEthernetTopology(@Nonnull List<ECUIdentifier> ecuIds, @Nonnull Map<ECUIdentifier, Integer> valuesByEcu) throws PSdZMCDErrorException;

   ModeChangeResultData activateProgrammingMode(@Nonnull List<DiagAddress> diagAddresses, @Nonnull EthernetTopology topology, @Nonnull PrepareModeChangeData prepareData) throws PSdZMCDErrorException;

   /**
    * Matches activateProgrammingMode, plus a set of ECU ids.
    */
   ModeChangeResultData deactivateProgrammingMode(@Nonnull List<DiagAddress> diagAddresses, @Nonnull EthernetTopology topology, @Nonnull PrepareModeChangeData prepareData, @Nonnull Set<ECUIdentifier> ecuIds) throws PSdZMCDErrorException;
}
