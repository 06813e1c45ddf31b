/*
 * Session-scoped service that reads ECU parameters from ODX data. It opens a link to a node,
 * creates a protocol parameter set on the MCD logical link and hands the set's request parameters
 * to a RequestParameterParser. getNumberOfChannels uses a BusNumberOfChannelsParser for one bus
 * and gateway mode. getECUProperties uses an ECUPropertiesParser fed with the available buses and
 * the BN2000 flag, then sets the gateway flag from the configured D-project. Both go through
 * readECUParametersFromODX, which turns MCD and PSdZ runtime failures into IllegalStateException
 * and always closes the link.
 */
package com.torvatec.psdz.vehicle.connection.ba;

import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.odx.BusNumberOfChannelsParser;
import com.torvatec.psdz.vehicle.connection.odx.ECUPropertiesParser;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkName;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterParser;
import com.google.common.annotations.VisibleForTesting;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ReadComParametersForEcuBA.class)
public class ReadComParametersForEcuBA {

    private final DServerInternalBCI mDServer;

    private final LinkPoolInternalBCI mLinkPool;

    private final ConnectionSessionData mConnectionSessionData;

    public ReadComParametersForEcuBA(ConnectionSessionData pConnectionSessionData,
            DServerInternalBCI pDServer, LinkPoolInternalBCI pLinkPool) {
        this.mConnectionSessionData = pConnectionSessionData;
        this.mDServer = pDServer;
        this.mLinkPool = pLinkPool;
    }

    /**
     * This methods determines the number of channels of a certain bus, read from the ODX data of
     * the given gateway.
     *
     * @param pBusName the bus
     * @param pGateway the gateway which is responsible for this bus
     * @param pGatewayMode the gateway mode which is used to determine this bus
     * @return the number of channels of the given bus
     */
    public int getNumberOfChannels(BusName pBusName, NodeId pGateway, Node.Mode pGatewayMode) {
        BusNumberOfChannelsParser busNumberOfChannelsParser = new BusNumberOfChannelsParser(pBusName,
                pGatewayMode);
        // Opens the gateway's node rather than anything on the bus, because the channel count is
        // read from the gateway's ODX data.
        return readECUParametersFromODX(pGateway, busNumberOfChannelsParser);
    }

    public ECUProperties getECUProperties(NodeId pNodeId) {

        // Fetches the available buses for the session's target selector, the same call that
        // ReadBusNamesBA makes.
        BusName[] availableBusses =
                mDServer.getAvailableBusses(mConnectionSessionData.getTargetSelector());
        ECUPropertiesParser ecuPropertiesParser = new ECUPropertiesParser(availableBusses,
                pNodeId.getECUId(), mLinkPool.isBN2000(pNodeId.getECUId()));
        ECUProperties properties = readECUParametersFromODX(pNodeId, ecuPropertiesParser);
        // The gateway flag comes from the configured D-project, looked up by link name, and not
        // from the parameters the parser read; it overwrites whatever the parser set.
        LinkName linkNameOfEcu = mLinkPool.lookupLinkName(pNodeId);
        boolean isGateway = mDServer.getConfiguredDProject().isGateway(linkNameOfEcu);
        properties.setIsGateway(isGateway);
        return properties;
    }

    @VisibleForTesting
    <T> T readECUParametersFromODX(NodeId pNode, RequestParameterParser<T> pParser) {
        Link psdzLogicalLink = null;
        MCDProtocolParameterSet protocolParameterSet = null;
        try {
            // Opens the link with false as the second openLink argument, whereas
            // VehicleConfigurationJobs passes true.
            psdzLogicalLink = mLinkPool.openLink(pNode, false);
            MCDLogicalLink mcdLogicalLink = psdzLogicalLink.getMCDLogicalLink();
            // primitive type of a protocol parameter set
            protocolParameterSet = (MCDProtocolParameterSet) mcdLogicalLink
                    .createDiagComPrimitiveByType(1193);
            MCDRequestParameters ecuParameters =
                    protocolParameterSet.getRequest().getRequestParameters();
            // The parser runs before the finally block, so it reads the parameters while the
            // parameter set and link still exist.
            return pParser.parse(ecuParameters);
        } catch (MCDException e) {
            throw new IllegalStateException(
                    "Parameters for ecu " + pNode + " could not be read from ODX", e);
        } catch (PSdZRuntimeException e) {
            throw new IllegalStateException(
                    "Parameters for ecu " + pNode + " could not be read from ODX", e);
        } finally {
            // Skips the removal when openLink threw, since no link exists to remove the parameter
            // set from.
            if (psdzLogicalLink != null) {
                psdzLogicalLink.remove(protocolParameterSet);
            }
            // Called even when the link is null, as the other services in this package also do.
            mLinkPool.close(psdzLogicalLink);
        }

    }
}
