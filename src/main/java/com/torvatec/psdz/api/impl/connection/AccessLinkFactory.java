/*
 * Factory for AccessLink objects, one method per access path: the master gateway or its D-CAN form
 * through an ACS server URL, a direct link on one bus, or another IP gateway given by its
 * diagnostic address and IP bus systems. The annotation names the default-scope implementor.
 */
package com.torvatec.psdz.api.impl.connection;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.net.URI;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.vehicle.base.topology.access.AccessLinkFactoryImpl")
public interface AccessLinkFactory {
    AccessLink forDCanMasterGateway(URI acsServerUrl);
    AccessLink createDirectAccessLink(BusName ecuBusName);
    AccessLink forMasterGateway(URI acsServerUrl);
    AccessLink forIpGatewayOtherThanMasterGateway(DiagAddress ecuAddress, URI acsServerUrl, BusName[] ecuIpBusSystems);
}
