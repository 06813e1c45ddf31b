/*
 * Converts between mode-change data objects and topology objects, in both directions.
 * convertToGatewayConfig builds a GatewayConfig of EthernetGateway entries from received
 * GatewayConfigData, and maps each gateway's mode through convertToMode.
 * convertToPrepareChangeModeData goes the other way: it looks up each requested ECU's access link
 * in a Topology and turns it into EthernetAccessLinkData. It then packages those links with the
 * master gateway and that gateway's own link. The class holds no state.
 */
package com.torvatec.psdz.tasks.extensions.modechange;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.EthernetGateway;
import com.torvatec.psdz.vehicle.base.topology.GatewayConfig;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.access.EthernetAccessLink;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetAccessLinkData;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetGatewayData;
import com.torvatec.psdz.vehicle.connection.data.modechange.GatewayConfigData;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeData;
import com.torvatec.psdz.vehicle.connection.data.modechange.PrepareModeChangeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ModeChangeHelper {

	/**
	 * Private, so the static helpers are reached only through the class and no instance is ever
	 * made.
	 */
	private ModeChangeHelper() {
	}

	static GatewayConfig convertToGatewayConfig(GatewayConfigData pGatewayConfigData) {
		final GatewayConfig gatewayConfig = new GatewayConfig();
		for (final ECUIdentifier ecuIdentifier : pGatewayConfigData.getAll()) {
			// Relies on the map holding an entry for every identifier that getAll returns; a
			// missing entry would make the next line throw NullPointerException.
			final EthernetGatewayData ethernetGatewayData = pGatewayConfigData.getEcuIdToGatewayMap()
					.get(ecuIdentifier);
			final EthernetGateway ethernetGateWay = new EthernetGateway(ecuIdentifier);
			ethernetGateWay.setInErrorMode(ethernetGatewayData.isInErrorMode());
			ethernetGateWay.setMode(convertToMode(ethernetGatewayData.getMode()));
			ethernetGateWay.setReachableDiagnosticAddresses(ethernetGatewayData.getReachableDiagnosticAddresses());
			ethernetGateWay.setURI(ethernetGatewayData.getURI());
			gatewayConfig.addEthernetGatawayData(ecuIdentifier, ethernetGateWay);
		}
		return gatewayConfig;
	}

	private static Node.Mode convertToMode(ModeData pModeData) {
		// Only APPLICATION maps to APPLICATION; every other value, null included, becomes
		// PROGRAMMING.
		if (pModeData == ModeData.APPLICATION) {
			return Node.Mode.APPLICATION;
		}
		return Node.Mode.PROGRAMMING;
	}
	
	private static EthernetAccessLinkData convevtToEthernetAccessLinkData(AccessLink pAccessLink) {
		if(pAccessLink instanceof EthernetAccessLink) {
			final EthernetAccessLink ethernetAccessLink = (EthernetAccessLink) pAccessLink;
			// The data constructor takes a HashMap, so the com params map is cast and must be a
			// HashMap at runtime.
			return new EthernetAccessLinkData(ethernetAccessLink.getAddress(), ethernetAccessLink.getPort(), ethernetAccessLink.getBusName(), (HashMap<String, String>)ethernetAccessLink.getComParams());
		}
		// Non-Ethernet links, and null because instanceof is false for null, yield a
		// default-constructed data object rather than an exception.
		return new EthernetAccessLinkData();
	}

	static PrepareModeChangeData convertToPrepareChangeModeData(List<ECUIdentifier> pEcuIdtentifierList, Topology pTopology) {
		final Map<ECUIdentifier, EthernetAccessLinkData> accessLinkMap = new HashMap<>();
		for(ECUIdentifier ecuIdentifier : pEcuIdtentifierList) {
			final AccessLink accessLinkOfToBeSwitched = pTopology.getNode(ecuIdentifier).getAccessLink();
			// The map is keyed by identifier, so a duplicate in the list overwrites the earlier
			// entry with an equal value.
			accessLinkMap.put(ecuIdentifier, ModeChangeHelper.convevtToEthernetAccessLinkData(accessLinkOfToBeSwitched));
		}
		return new PrepareModeChangeData(accessLinkMap, pTopology.getMasterGateway(), ModeChangeHelper.convevtToEthernetAccessLinkData(pTopology.getAccessLinkToMasterGateway()));
	}
}
