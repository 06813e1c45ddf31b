/*
 * Builds the AccessLink for each way a vehicle bus is reached: a direct bus link without
 * communication parameters, TCP links to the master or another IP gateway, and a TCP bridge link
 * for the D-CAN master gateway.
 */
package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.connection.AccessLinkFactory;
import com.torvatec.psdz.api.impl.topology.AccessLink;

import java.net.URI;

/**
 * @category access links related to factory.
 */
public final class AccessLinkFactoryImpl implements AccessLinkFactory {

    @Override
    public AccessLink createDirectAccessLink(BusName pBusName) {
        return new AccessLinkImpl(pBusName);
    }

    @Override
    public AccessLink forIpGatewayOtherThanMasterGateway(
            DiagAddress pIpGateway, URI pUri, BusName[] busses) {
        // A bad URI shows up here as an exception from the link constructor: a non-tcp scheme, an
        // unknown host or an address that is not IPv4.
        return new EthernetAccessLinkImpl(BusName.ethernetFor(pIpGateway, busses), pUri);
    }

    @Override
    public AccessLink forMasterGateway(URI pUri) {
        return new EthernetAccessLinkImpl(BusName.BUSNAME_ETHERNET, pUri);
    }

    @Override
    public AccessLink forDCanMasterGateway(URI pUri) {
        return new DCanBridgeAccessLinkImpl(BusName.BUSNAME_D_CAN, pUri);
    }
}
