/*
 * Session-scoped factory contract, implemented by TopologyFactory, that creates a TopologyManager
 * from a node access policy and the collection of installed ECUs, both declared @Nonnull.
 */
package com.torvatec.psdz.topology.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.topology.bf.TopologyFactory;
import com.torvatec.psdz.vehicle.base.topology.Node;

import java.util.Collection;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TopologyFactory.class)
public interface TopologyFactoryBCI {

	TopologyManager newInstance(@Nonnull Node.AccessPolicy policy, @Nonnull Collection<ECUIdentifier> pInstalledEcus);

}
