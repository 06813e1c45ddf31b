/*
 * Extends DServerBCI with internal queries. DServer implements this contract and the public one,
 * so both share one session object.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.ConfiguredDProject;
import com.torvatec.psdz.vehicle.connection.wrapper.DServer;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = DServer.class)
public interface DServerInternalBCI extends DServerBCI {
   /**
    * Returns the ConfiguredDProject held by the DServer implementation.
    */
   ConfiguredDProject getConfiguredDProject();

   /**
    * Unlike OdxAccessBCI.getAvailableBusses, this variant filters by a TargetSelector and returns
    * an array.
    */
   BusName[] getAvailableBusses(TargetSelector targetSelector);
}
