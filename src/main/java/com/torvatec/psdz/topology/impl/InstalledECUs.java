/*
 * Holds the installed nodes of a vehicle topology and fills each one from the vehicle
 * specification: its ECU properties, the gateway one hop away, and its diagnostic bus. setEcus
 * builds the node map in order of hops to the master gateway; updateBaseVariant and
 * updateNodesAfterModeChange later re-read the existing nodes in that same order. The node map is
 * a synchronized map, and iterations over it lock on the map. The routing table from diagnostic
 * address to access link is guarded by this object's monitor. A failed specification lookup leaves
 * the node with a non-OK specification status and logs a warning instead of propagating the
 * exception.
 */
package com.torvatec.psdz.topology.impl;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.EthernetGateway;
import com.torvatec.psdz.vehicle.base.topology.GatewayConfig;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeFactory;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class InstalledECUs {

	/** a logger for easy development and tracing */
	private static final Logger S_LOGGER = LoggerFactory.create();

	/**
	 * The installed nodes by id. Synchronized so that iterations over it can
	 * lock on the map itself.
	 */
	private final Map<NodeId, Node> mInstalledEcus = Collections.synchronizedMap(new HashMap<NodeId, Node>());
	private final NodeFactory mNodeFactory;
	private final VehicleSpecification mVehicleSpecification;
	private final ConnectionInternal mConnection;
	/**
	 * Routing table from an ECU's diagnostic address to the access link that reaches it; it is
	 * only touched inside synchronized methods of this object.
	 */
	private final Map<DiagAddress, AccessLink> mECUToAccessLink = new HashMap<DiagAddress, AccessLink>();

	InstalledECUs(ConnectionInternal pConnection,
			@Nonnull VehicleSpecification pVehicleSpecification, @Nonnull NodeFactory pNodeFactory) {
		this.mConnection = pConnection;
		this.mVehicleSpecification = pVehicleSpecification;
		this.mNodeFactory = pNodeFactory;
	}

	/**
	 * Re-keys an installed node under a NodeId built from its unchanged diagnostic address and the
	 * new base variant, then refreshes the nodes from the specification; returns false if the
	 * node's id is not installed.
	 */
	boolean updateBaseVariant(Node pEcuToUpdate, String pNewBaseVariant) {
		if (this.mInstalledEcus.containsKey(pEcuToUpdate.getId())) {
			Node nodeToUpdate = this.mInstalledEcus.remove(pEcuToUpdate.getId());

			// containsKey and remove are separate calls, so another thread can remove the entry
			// between them; a null node is then reported as not updated.
			if (nodeToUpdate == null) {
				return false;
			}
			DiagAddress diagAddressOfEcuToUpdate = nodeToUpdate.getECUId().getDiagAddress();

			ECUIdentifier newEcuId = new ECUIdentifier(diagAddressOfEcuToUpdate, pNewBaseVariant);
			NodeId newNodeId = new NodeId(newEcuId);

			// The same Node object is kept under the new key, so nodes that hold it as their
			// gateway still point at it.
			nodeToUpdate.setId(newNodeId);
			this.mInstalledEcus.put(newNodeId, nodeToUpdate);

			// Everything is re-read because the specification lookups are keyed by node ids, and
			// this node's id has just changed.
			updateNodesForTopologyUpdate();
			return true;
		}

		return false;
	}

	Collection<Node> getAllNodes() {
		// A copy taken under the map lock, so callers can iterate it while the topology changes.
		return new ArrayList<Node>(this.mInstalledEcus.values());
	}

	/**
	 * Builds a new list under the map lock; the caller owns it and may modify it without affecting
	 * the map.
	 */
	List<ECUIdentifier> getAllInMode(Node.Mode pToInclude) {
		List<ECUIdentifier> result = new ArrayList<ECUIdentifier>();

		synchronized (mInstalledEcus) {
			for (Node currECU : this.mInstalledEcus.values()) {
				if (currECU.getMode() == pToInclude) {
					result.add(currECU.getECUId());
				}
			}
		}
		return result;
	}

	List<ECUIdentifier> getAllNotInMode(Node.Mode pToExclude) {
		List<ECUIdentifier> result = new ArrayList<ECUIdentifier>();

		synchronized (mInstalledEcus) {
			for (Node currECU : this.mInstalledEcus.values()) {
				if (currECU.getMode() != pToExclude) {
					result.add(currECU.getECUId());
				}
			}
		}
		return result;
	}

	private Set<ECUIdentifier> getInstalledEcuIds() {
		Set<ECUIdentifier> result = new HashSet<>();
		// Iterates under the map lock.
		synchronized (mInstalledEcus) {
			for (NodeId ecuId : mInstalledEcus.keySet()) {
				result.add(ecuId.getECUId());
			}
		}
		return result;
	}

	/**
	 * For a direct connection the single installed node is taken as the master gateway, so exactly
	 * one entry is required. Otherwise a specification view filtered to the installed ECUs names
	 * the master gateway. Both failure paths raise PSdZStateException with
	 * COULD_NOT_DETERMINE_MASTER_GATEWAY__.
	 */
	ECUIdentifier getMasterGateway() throws PSdZStateException {
		if (this.mConnection.isDirect()) {
			synchronized (mInstalledEcus) {
				if (this.mInstalledEcus.size() == 1) {

					Map.Entry<NodeId, Node> firstNodeEntry = this.mInstalledEcus.entrySet().iterator().next();
					Node masterGatewayNode = firstNodeEntry.getValue();
					ECUIdentifier masterGatewayIdentifier = masterGatewayNode.getECUId();

					return masterGatewayIdentifier;
				}
			}
			
			// Reached with zero or with two or more installed nodes; the message includes the
			// map's contents.
			throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_DETERMINE_MASTER_GATEWAY__,
					new Object[] { "We have a direct connection, but not exactly one installed ECU, instead we have installed: "+mInstalledEcus });
		} else {
			try {
				Set<ECUIdentifier> installedEcuIdentifiers = new HashSet<ECUIdentifier>();
				synchronized (mInstalledEcus) {
					for (Node currNode : this.mInstalledEcus.values()) {
						installedEcuIdentifiers.add(currNode.getECUId()); 
					}
				}

				VehicleSpecification filteredView = this.mVehicleSpecification.createFilteredView(installedEcuIdentifiers);
				ECUIdentifier masterGateway = filteredView.getMasterGateway().getECUId();
				return masterGateway;
			} catch (IllegalStateException e) {
				// The specification's IllegalStateException is kept as the cause, and its message
				// is passed as the error argument.
				throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_DETERMINE_MASTER_GATEWAY__, e,
						new Object[] { e.getMessage() });
			}
		}
	}

	/**
	 * Returns the mode of the node at the given id's diagnostic address. A null id, a null ECU id,
	 * or no node at that address all default to APPLICATION, which is the mode a node without a
	 * gateway gets.
	 */
	private Node.Mode getMode(NodeId pNodeId) {
		if (pNodeId == null || pNodeId.getECUId() == null) {
			return Node.Mode.APPLICATION;
		}
		Node node = getNode(pNodeId.getECUId().getDiagAddress());
		if (node == null) {
			return Node.Mode.APPLICATION;
		}
		return node.getMode();
	}

	/**
	 * Linear scan by diagnostic address only, ignoring the base variant; returns the first match
	 * in map iteration order, or null.
	 */
	Node getNode(DiagAddress pEcuAddress) {

		synchronized (mInstalledEcus) {
			for (Map.Entry<NodeId, Node> installedEcu : mInstalledEcus.entrySet()) {
				final ECUIdentifier installedEcuId = installedEcu.getKey().getECUId();
				final DiagAddress installedEcuAddr = installedEcuId.getDiagAddress();
				if (installedEcuAddr.equals(pEcuAddress)) {
					return installedEcu.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan comparing whole ECU identifiers with equals; null when nothing matches.
	 */
	Node getNode(ECUIdentifier pEcuIdentifier) {
		synchronized (mInstalledEcus) {
			for (Map.Entry<NodeId, Node> installedEcu : mInstalledEcus.entrySet()) {
				final ECUIdentifier installedEcuId = installedEcu.getKey().getECUId();
				if (installedEcuId.equals(pEcuIdentifier)) {
					return installedEcu.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan comparing NodeIds with equals; null when the id is not installed.
	 */
	private Node getNode(NodeId pNodeId) {

		synchronized (mInstalledEcus) {
			for (Map.Entry<NodeId, Node> installedEcu : mInstalledEcus.entrySet()) {
				NodeId installedNodeId = installedEcu.getKey();
				if (installedNodeId.equals(pNodeId)) {
					return installedEcu.getValue();
				}
			}
		}
		return null;
	}

	private static void logWarnForTopologyState(Node result, IllegalStateException e) {
		S_LOGGER.warn(
				"Topology state: " + result.getSpecificationStatus() + " for node: " + result.getECUId(), e);
	}

	/**
	 * The bus is looked up by the node's id, its gateway's id and that gateway's current mode, so
	 * the result changes with the gateway's mode. A bus with zero channels marks the node
	 * BUS_CHANNEL_SIZE_ZERO, with the bus name as argument. A failed lookup marks it
	 * BUS_UNRESOLVABLE.
	 */
	private void readDiagnosticBusFromVehicleSpecification(Node pToUpdate) {
		try {
			NodeId busGatewayId = (pToUpdate.getGateway() != null) ? pToUpdate.getGateway().getId() : null;
			Bus diagnosticBus = this.mVehicleSpecification.getDiagnosticBus(pToUpdate.getId(), busGatewayId, getMode(busGatewayId));
			pToUpdate.setDiagnosticBus(diagnosticBus);

			if(diagnosticBus.getNumberOfChannels() == 0) {
				pToUpdate.setSpecificationStatus(Node.SpecificationStatus.BUS_CHANNEL_SIZE_ZERO, diagnosticBus.getName().toString());
			}
		} catch (IllegalStateException e) {
			pToUpdate.setSpecificationStatus(Node.SpecificationStatus.BUS_UNRESOLVABLE);
			logWarnForTopologyState(pToUpdate, e);
		}
	}

	/**
	 * Asks a specification view limited to the given ECUs for the gateway one hop away. A null
	 * result, or the node's own id, leaves the gateway unset. A gateway that is not installed is
	 * represented by a missing node from the factory, and that node is set as both the gateway and
	 * the ODX gateway.
	 */
	private void readGatewayFromVehicleSpecification(Collection<ECUIdentifier> pInstalledEcus, Node pToUpdate) {
		try {
			VehicleSpecification filteredView = this.mVehicleSpecification.createFilteredView(pInstalledEcus);
			NodeId busGatewayId = filteredView.getGatewayAtOneHop(pToUpdate.getId());

			if ((busGatewayId != null) && !busGatewayId.equals(pToUpdate.getId())) {
				Node nodeInTopology = getNode(busGatewayId);
				if (nodeInTopology == null) {
					nodeInTopology = this.mNodeFactory.createMissing(busGatewayId);
				}
				pToUpdate.setGateway(nodeInTopology);
				pToUpdate.setOdxGateway(nodeInTopology);
			}
		} catch (IllegalStateException e) {
			pToUpdate.setSpecificationStatus(Node.SpecificationStatus.GATEWAY_UNRESOLVABLE);
			logWarnForTopologyState(pToUpdate, e);
		}
	}

	/**
	 * Builds a throwaway node and stops at the first failing step: the gateway and bus lookups run
	 * only while the status is still OK. For example, a properties failure leaves
	 * PROPERTIES_UNRESOLVABLE and skips both later lookups.
	 */
	private Node readNodeFromVehicleSpecification(NodeId pId, Collection<ECUIdentifier> pInstalledEcus) {
		Node result = this.mNodeFactory.create(pId);

		readPropertiesFromVehicleSpecification(result);

		// NOTE: if we don't have a OK status here, we may want to output a
		// message

		if (result.getSpecificationStatus() == Node.SpecificationStatus.OK) {
			readGatewayFromVehicleSpecification(pInstalledEcus, result);
		}

		if (result.getSpecificationStatus() == Node.SpecificationStatus.OK) {
			readDiagnosticBusFromVehicleSpecification(result);
		}

		return result;
	}

	private void readPropertiesFromVehicleSpecification(Node pToUpdate) {
		try {
			pToUpdate.setEcuInformation(this.mVehicleSpecification.getECUProperties(pToUpdate.getId()));
		} catch (IllegalStateException e) {
			pToUpdate.setSpecificationStatus(Node.SpecificationStatus.PROPERTIES_UNRESOLVABLE);
			logWarnForTopologyState(pToUpdate, e);
		}
	}

	void setEcus(Collection<ECUIdentifier> pEcusExtractedFromTAL) {
		// Clearing first means no node from an earlier call survives; other threads may briefly
		// see an empty or partly filled map.
		this.mInstalledEcus.clear();
		S_LOGGER.debug("will build BN topology with input ecus: " + pEcusExtractedFromTAL);

		List<NodeId> relevantNodeIds = this.mVehicleSpecification.filterAndSortByHopsToMasterGateway(pEcusExtractedFromTAL);

		S_LOGGER.debug("node ids including all gateways are " + relevantNodeIds);

		// nodes are sorted by hops, so gateways are already in the map when their nodes are read
		for (NodeId currInstalledECU : relevantNodeIds) {
			Node newNode = this.mNodeFactory.create(currInstalledECU);
			// The gateway view here is filtered to the TAL's ECUs, not to the nodes already in the
			// map.
			updateFromVehicleSpecification(newNode, pEcusExtractedFromTAL, true);
			mInstalledEcus.put(currInstalledECU, newNode);
		}
	}

	/**
	 * Copies a fresh specification read onto the existing node object, so its identity and its
	 * mode are kept. The ODX gateway is copied only when pSetOdxGateway is true, which happens
	 * only in setEcus. Later refreshes keep the ODX gateway from the initial build.
	 */
	private void updateFromVehicleSpecification(Node pNode, Collection<ECUIdentifier> pInstalledEcus, boolean pSetOdxGateway) {

		Node temp = readNodeFromVehicleSpecification(pNode.getId(), pInstalledEcus);

		AccessLink accessLink = getAccessLink(pNode.getECUId().getDiagAddress());

		pNode.setEcuInformation(temp.getEcuInformation());
		pNode.setGateway(temp.getGateway());

		if (pSetOdxGateway) {
			pNode.setOdxGateway(temp.getOdxGateway());
		}

		pNode.setDiagnosticBus(temp.getDiagnosticBus());
		// The status is copied together with the first message argument of the throwaway node's
		// not-accessible cause, for example the bus name for BUS_CHANNEL_SIZE_ZERO.
		pNode.setSpecificationStatus(temp.getSpecificationStatus(), temp.getNotAccessibleCause().getAdditionalArguments().get(Node.NodeNotAccessibleCause.MessageArguments.ARG_1));
		// The access link comes from the routing table, or is the master gateway link when the
		// address is not routed.
		pNode.setAccessLink(accessLink);
	}

	/**
	 * Each node is reset to application mode with no error, then takes its mode and error state
	 * from the new gateway config if listed there, and is finally re-read from the specification.
	 * Hop order matters: a gateway's mode is set before the nodes behind it are re-read, because
	 * the diagnostic bus lookup uses the gateway's current mode.
	 */
	void updateNodesAfterModeChange(GatewayConfig pNewGatewaysConfig, String pTaskExtensionTalElementId) {
		Set<ECUIdentifier> installedEcuIds = getInstalledEcuIds();
		List<NodeId> relevantNodeIds = this.mVehicleSpecification.filterAndSortByHopsToMasterGateway(installedEcuIds);
		for (NodeId eachId : relevantNodeIds) {
			Node currNode = getNode(eachId);
			
			if (currNode == null) {
				S_LOGGER.debug("Could not update node [" + eachId + "] as it is missing in installed ECUs.");
				continue;
			}

			// NOTE: We put back into application mode all the ECUs.
			// Next, the
			// GatewayConfig should put back into programming mode the
			// gateways that are in programming mode
			currNode.putInApplicationMode();
			currNode.resetErrorMode();
			currNode.setErrorReference(null);

			// now lock the node and update it
			// from both new gateway config and also from the VSC
			synchronized (currNode) {
				// With a null config every node stays in application mode.
				if ((pNewGatewaysConfig != null) && pNewGatewaysConfig.contains(currNode.getECUId())) {
					EthernetGateway toUpdate = pNewGatewaysConfig.getOrCreateECUForIdentifier(currNode.getECUId());
					// A gateway reported in error mode records the TAL element id as its error
					// reference before its mode is applied.
					if (toUpdate.isInErrorMode()) {
						currNode.putInErrorMode();
						currNode.setErrorReference(pTaskExtensionTalElementId);
					}
					currNode.putInMode(toUpdate.getMode());

				}
				// The installed ids are collected again for each node instead of reusing the set
				// from the start of the loop.
				updateFromVehicleSpecification(currNode, getInstalledEcuIds(), false);
			}
		}
	}

	/**
	 * The same hop-ordered refresh as after a mode change, but modes and error state are left
	 * untouched.
	 */
	private void updateNodesForTopologyUpdate() {
		Set<ECUIdentifier> installedEcuIds = getInstalledEcuIds();
		List<NodeId> relevantNodeIds = this.mVehicleSpecification.filterAndSortByHopsToMasterGateway(installedEcuIds);
		for (NodeId currNodeId : relevantNodeIds) {

			// An id returned by the specification may be missing from the installed nodes; it is skipped.
			Node currNode = getNode(currNodeId);
			if (currNode == null) {
				S_LOGGER.debug("Could not update node [" + currNodeId + "] as it is missing in installed ECUs.");
				continue;
			}
			synchronized (currNode) {
				updateFromVehicleSpecification(currNode, getInstalledEcuIds(), false);
			}
		}
	}

	/**
	 * Addresses without a routing entry fall back to the connection's master gateway link, which
	 * is the case for every address until updateRoutingTable has filled the table.
	 */
	public synchronized AccessLink getAccessLink(DiagAddress to) {
		return (this.mECUToAccessLink.containsKey(to)) ? this.mECUToAccessLink.get(to) :
            this.mConnection.getAccessLinkToMasterGateway();
	}

	/**
	 * Returns the master gateway link plus each distinct routed link; the set collapses links
	 * shared by several addresses.
	 */
	public synchronized Set<AccessLink> getAvailableAccessLinks() {
		Set<AccessLink> allAccessLinks = new HashSet<AccessLink>();
		allAccessLinks.add(this.mConnection.getAccessLinkToMasterGateway());
		allAccessLinks.addAll(this.mECUToAccessLink.values());
		return allAccessLinks;
	}

	/**
	 * Replaces the whole table by inverting link-to-addresses into address-to-link; an address
	 * listed under two links keeps whichever entry is iterated last.
	 */
	synchronized void updateRoutingTable(Map<AccessLink, Set<DiagAddress>> pRouting) {
		this.mECUToAccessLink.clear();
		for (Map.Entry<AccessLink, Set<DiagAddress>> entry : pRouting.entrySet()) {
			Set<DiagAddress> allECUsOnBus = entry.getValue();
			for (DiagAddress diagAddress : allECUsOnBus) {
				this.mECUToAccessLink.put(diagAddress, entry.getKey());
			}
		}
	}

	/**
	 * Delegates straight to the vehicle specification; the installed nodes are not consulted.
	 */
	public int getNumberOfChannels(BusName pBusName, NodeId pNodeId, Node.Mode pMode) {
		return this.mVehicleSpecification.getNumberOfChannels(pBusName, pNodeId, pMode);
	}

	@Override
	public String toString() {
		return "InstalledECUs [mInstalledEcus=" + mInstalledEcus + ", mNodeFactory=" + mNodeFactory
				+ ", mVehicleSpecification=" + mVehicleSpecification + "]";
	}

}
