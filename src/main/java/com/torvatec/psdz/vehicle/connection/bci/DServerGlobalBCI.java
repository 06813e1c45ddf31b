/*
 * Declares one version query on the D-server, registered under singleton scope instead of the
 * session scope its sibling contracts use.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import asam.d.MCDVersion;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.DServerGlobalBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = DServerGlobalBF.class)
public interface DServerGlobalBCI {
   /**
    * Returns the asam.d MCDVersion object.
    */
   MCDVersion getVersion();
}
