/*
 * Keeps per-ECU gateway state, such as the mode, an error flag, the reachable diagnostic addresses
 * and a URI, in a map from ECUIdentifier to EthernetGatewayData. Most setters and several readers
 * go through getOrCreateECUForIdentifier. Because of this, calls such as getMode or isInErrorMode
 * for an unknown ECU add a fresh entry to the map.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GatewayConfigData {

	private final Map<ECUIdentifier, EthernetGatewayData> mEcuIdToGatewayMap = new HashMap<>();

	/**
	 * Returns the live map, so changes made by the caller change this object.
	 */
	public Map<ECUIdentifier, EthernetGatewayData> getEcuIdToGatewayMap() {
		return mEcuIdToGatewayMap;
	}

	public boolean contains(ECUIdentifier pToCheck) {
		return mEcuIdToGatewayMap.containsKey(pToCheck);

	}

	/**
	 * The view is read-only but live, so entries created later show up in it.
	 */
	public Set<ECUIdentifier> getAll() {
		return Collections.unmodifiableSet(mEcuIdToGatewayMap.keySet());
	}

	public ModeData getMode(ECUIdentifier pFor) {
		return getOrCreateECUForIdentifier(pFor).getMode();
	}

	public EthernetGatewayData getOrCreateECUForIdentifier(ECUIdentifier pFor) {
		EthernetGatewayData result = mEcuIdToGatewayMap.get(pFor);
		if (result == null) {
			result = new EthernetGatewayData(pFor);
			mEcuIdToGatewayMap.put(pFor, result);
		}
		return result;

	}

	/**
	 * pFrom must already have an entry, otherwise get returns null and the call throws a
	 * NullPointerException.
	 */
	public Collection<DiagAddress> getReachableECUs(ECUIdentifier pFrom) {
		return Collections.unmodifiableList(mEcuIdToGatewayMap.get(pFrom).getReachableDiagnosticAddresses());
	}

	public Set<ECUIdentifier> getAllInErrorMode() {
		Set<ECUIdentifier> result = new HashSet<>();
			// isInErrorMode only reads existing keys here, so the map is not modified during
			// iteration.
			for (ECUIdentifier ecuId : mEcuIdToGatewayMap.keySet()) {
				if (isInErrorMode(ecuId)) {
					result.add(ecuId);
				}

			}
		return result;
	}

	public boolean isInErrorMode(ECUIdentifier pFor) {
		return getOrCreateECUForIdentifier(pFor).isInErrorMode();
	}

	public void putInErrorMode(ECUIdentifier pFor) {
		getOrCreateECUForIdentifier(pFor).setInErrorMode(true);

	}

	public void putInMode(ECUIdentifier pFor, ModeData pToSet) {
		getOrCreateECUForIdentifier(pFor).setMode(pToSet);

	}

	public void setReachableDiagnosticAddresses(ECUIdentifier pToSet, List<DiagAddress> pReachableDiagnosticAdresses) {
		getOrCreateECUForIdentifier(pToSet).setReachableDiagnosticAddresses(pReachableDiagnosticAdresses);

	}

	public void setURI(ECUIdentifier pToSet, URI pURI) {
		getOrCreateECUForIdentifier(pToSet).setURI(pURI);
	}

	@Override
	public String toString() {
		return "EthernetTopology [mEcuIdToGatewayMap=" + mEcuIdToGatewayMap + "]";
	}

}
