/*
 * Contract for choosing a flash protocol per ECU; the registry annotation binds it to
 * ProtocolSelector, with one instance per session.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.Node;

@RegistryTypeInternal(scope=ServiceConfiguration.ServiceScope.SESSION, implementor=ProtocolSelector.class)
public interface ProtocolSelectorBCI
{
	Protocol select(Node pNode, SGBMID pSgbmId, Protocol pPreferredProtocol);
}
