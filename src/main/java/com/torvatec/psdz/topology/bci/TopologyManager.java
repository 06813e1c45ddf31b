/*
 * Extends the read-only Topology with mutating operations and is registered per session with
 * TopologyImpl as implementor. It covers registering change listeners, replacing a node's base
 * variant, rebuilding the topology after a gateway mode change, and queuing ECUs for delayed
 * reset.
 */
package com.torvatec.psdz.topology.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.topology.impl.TopologyImpl;
import com.torvatec.psdz.vehicle.base.topology.GatewayConfig;
import com.torvatec.psdz.vehicle.base.topology.Node;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TopologyImpl.class)
public interface TopologyManager extends Topology {

	void addListener(@Nonnull TopologyListener pListener);

	boolean updateBaseVariant(@Nonnull Node pNode, @Nonnull String pBaseVariant);

	void updateTopologyAfterModeChange(@Nonnull GatewayConfig pNewGatewaysConfig, String pTaskExtensionTalElementId);

	boolean addEcuForDelayedReset(@Nonnull ECUIdentifier pEcu, @Nonnull Integer pDelay);

}
