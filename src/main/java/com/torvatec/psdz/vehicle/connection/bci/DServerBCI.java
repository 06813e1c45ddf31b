/*
 * Declares the session-scoped setup of the DServer wrapper. configure takes three strings, select
 * attaches an interface through an InterfaceConfigurator and a TargetSelector, and deselect
 * releases it.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.exceptions.PSdZInterfaceException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.DServer;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = DServer.class)
public interface DServerBCI {
   /**
    * Failures surface as the asam.d MCDException rather than as a PSdZ exception type.
    */
   void configure(String projectName, String vehicleInfoName, String settings) throws MCDException;

   /**
    * Returns a String chosen by the implementor and throws PSdZInterfaceException when selection
    * fails.
    */
   String select(InterfaceConfigurator configurator, TargetSelector targetSelector) throws PSdZInterfaceException;

   /**
    * Takes only the configurator, with no TargetSelector, and declares no checked exception.
    */
   void deselect(InterfaceConfigurator configurator);
}
