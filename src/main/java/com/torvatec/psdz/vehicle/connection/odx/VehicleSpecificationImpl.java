/*
 * Answers vehicle-specification queries for one connection. ECU properties and per-gateway channel
 * counts come from a ReadComParametersForEcuBA taken from the registry for the connection's
 * session. Access-bus channel counts are read as a com parameter on a link opened through the link
 * pool. Gateway candidates come from the D-server's configured project. getDiagnosticBus chooses
 * the access-bus or internal-bus path by whether a gateway is given.
 */
package com.torvatec.psdz.vehicle.connection.odx;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.ba.ReadComParametersForEcuBA;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.NodeLinkName;
import com.google.common.annotations.VisibleForTesting;

import java.util.Set;

class VehicleSpecificationImpl extends VehicleSpecification {
    /**
     * Fallback channel count, used when the bus name is unknown, no link opens, or the link
     * reports zero channels.
     */
    private static int DEFAULT_NUM_OF_BUS_CHANNELS = 1;
    private static final String BUS_CHANNELS = "BUS_CHANNELS";
    private final DServerInternalBCI mDServer;
    private final LinkPoolInternalBCI mLinkPool;
    private final ReadComParametersForEcuBA mReadComParametersForEcuBA;
    public VehicleSpecificationImpl(ConnectionInternal pConnection, DServerInternalBCI pDServerConnection, LinkPoolInternalBCI pLogialLinkProvider) {
        super(pConnection);
        this.mDServer = pDServerConnection;
        this.mLinkPool = pLogialLinkProvider;
        this.mReadComParametersForEcuBA = Registry.getInstance().get(ReadComParametersForEcuBA.class, pConnection.getConnectionSessionData());
    }

    public Bus getAccessBus(NodeId pForAccessGateway) {
        BusName busName = this.mReadComParametersForEcuBA.getECUProperties(pForAccessGateway).getDiagnosticBusName();
        // An unknown bus name skips opening a link and yields a single-channel bus.
        int numOfChannels = BusName.BUSNAME_UNKNOWN.equals(busName) ? DEFAULT_NUM_OF_BUS_CHANNELS : getNumberOfChannelsOfAccessBus(busName);
        return new Bus(busName, numOfChannels);
    }

    @Override
    public Bus getDiagnosticBus(NodeId pFor, NodeId pBusGateway, Node.Mode pModeOfGateway) {
        // A null gateway means the ECU is reached directly on the access bus. Otherwise the bus
        // leading to the given gateway in the given mode is built.
        boolean isAccessGateway = pBusGateway == null;
        Bus result;
        if (isAccessGateway) {
            result = getAccessBus(pFor);
        } else {
            result = getInternalBus(pFor, pBusGateway, pModeOfGateway);
        }
        return result;
    }

    @Override
    public ECUProperties getECUProperties(NodeId pNodeFor) {
        return this.mReadComParametersForEcuBA.getECUProperties(pNodeFor);
    }

    @VisibleForTesting
    Bus getInternalBus(NodeId pFromNodeId, NodeId pToGateway, Node.Mode pGatewayMode) {
        BusName busName = this.mReadComParametersForEcuBA.getECUProperties(pFromNodeId).getDiagnosticBusName();
        // An unknown diagnostic bus name returns the shared Bus.UNKNOWN instead of a bus with a
        // channel count.
        if (busName.isUnknown()) {
            return Bus.UNKNOWN;
        }
        int numberOfChannelsFromOdx = this.mReadComParametersForEcuBA.getNumberOfChannels(busName, pToGateway, pGatewayMode);
        return new Bus(busName, numberOfChannelsFromOdx);
    }

    private NodeId resolveSystemFunctionIfNecessary(NodeId pNodeId) {
        // System-function ids are replaced by a NodeId for the ECU the link pool reports as their
        // host, so the later link lookup finds that ECU. Other ids pass through unchanged.
        if (!SystemFunction.isSystemFunction(pNodeId.getECUId())) {
            return pNodeId;
        }
        ECUIdentifier hostECU = this.mLinkPool.getSystemFunctionHostECUId(SystemFunction.valueOf(pNodeId.getECUId()));
        return new NodeId(hostECU);
    }

    private int getNumberOfChannelsOfAccessBus(BusName pFor) {
        int result = DEFAULT_NUM_OF_BUS_CHANNELS;
        Link link = null;
        try {
            link = this.mLinkPool.openLink(pFor);
            if (link == null) {
                return result;
            }
            // The com parameter value is narrowed to int by the cast.
            result = (int) link.getComParamValue(BUS_CHANNELS);
        } catch (MCDException e) {
            throw new IllegalStateException("Could not get the nummber of channels of the access bus", e);
        } finally {
            // Runs on every path: after the early return when openLink gave null, after a
            // successful read, and before the wrapped exception propagates.
            this.mLinkPool.close(link);
        }
        // A reported zero becomes the default, so 0 gives 1 while 2 stays 2.
        return result == 0 ? DEFAULT_NUM_OF_BUS_CHANNELS : result;
    }

    @Override
    public Set<NodeId> getPossibleGatewaysAtOneHop(NodeId pNodeId) {
        Set<NodeId> nodes;
        // The link name of the resolved node supplies both the query key and its own access bus
        // for the one-hop gateway lookup.
        NodeLinkName linkName = this.mLinkPool.lookupLinkName(resolveSystemFunctionIfNecessary(pNodeId));
        nodes = this.mDServer.getConfiguredDProject().getGatewaysAtOneHopDistance(linkName, linkName.getAccessBus());
        return nodes;
    }

    @Override
    public Set<NodeId> getPossibleMasterGateways() {
        // The configured project is queried for the access bus that the connection reports for
        // master-gateway access.
        return this.mDServer.getConfiguredDProject().getPossibleMasterGateways(getConnection().getMasterGatewayAccessBus());
    }

    @Override
    public int getNumberOfChannels(BusName pBusName, NodeId pGateway, Node.Mode pGatewayMode) {
        return this.mReadComParametersForEcuBA.getNumberOfChannels(pBusName, pGateway, pGatewayMode);
    }
}
