/*
 * Declares the read-only, session-scoped view of the vehicle's diagnostic topology, with
 * TopologyImpl registered as its implementor, and extends Routing. It answers queries about ECUs
 * by mode, the master gateway, Ethernet availability, buses, channel counts and block sizes. It
 * also looks up nodes by diagnostic address or by ECU identifier.
 */
package com.torvatec.psdz.topology.bci;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.topology.impl.TopologyImpl;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.Routing;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TopologyImpl.class)
public interface Topology extends Routing {

	AccessLink getAccessLinkToMasterGateway();

	List<ECUIdentifier> getECUsNotInMode(@Nonnull Node.Mode pMode);

	List<ECUIdentifier> getECUsInMode(Node.Mode pMode);

	/**
	 * The checked PSdZStateException is the contract's way to report that no master gateway could
	 * be determined.
	 */
	ECUIdentifier getMasterGateway() throws PSdZStateException;

	boolean isEthernetAvailable();

	String getAsXML();

	int getNumberOfChannels(BusName pBusName, NodeId pNodeId, Node.Mode mode);

	Node getNode(@Nonnull DiagAddress pEcuAddress);

	List<ECUIdentifier> getEcuIDs(List<DiagAddress> pEcuAddresses);

	/**
	 * Unlike the DiagAddress overload above, this lookup is keyed by the full ECU identifier.
	 */
	Node getNode(@Nonnull ECUIdentifier pEcuIdentifier);

	boolean doesEcuSupportGivenMode(ECUIdentifier pEcu, Node.Mode pMode);

	int getMaxBlockSizeAlongPathToTester(@Nonnull Node pNode);

	int getMaxBlockSizeForBus(@Nonnull Bus pBus);

	Map<ECUIdentifier, Integer> getEcusToBeResetWithDelayedReset();

}
