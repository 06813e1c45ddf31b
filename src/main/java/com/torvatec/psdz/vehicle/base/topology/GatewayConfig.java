/*
 * Map of EthernetGateway records keyed by ECU identifier, relying on ECUIdentifier's equals and
 * hashCode. The setters and the error-mode queries go through getOrCreateECUForIdentifier, which
 * adds a fresh record the first time an identifier is used. getReachableECUs, getURI and
 * isIPEnabled look records up directly and throw NullPointerException for unknown identifiers. No
 * synchronization is used.
 */
package com.torvatec.psdz.vehicle.base.topology;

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

public class GatewayConfig {

    private final Map<ECUIdentifier, EthernetGateway> mEcuIdToGatewayMap = new HashMap<ECUIdentifier, EthernetGateway>();

    public boolean contains(final ECUIdentifier pToCheck) {
        return mEcuIdToGatewayMap.containsKey(pToCheck);
    }

    public Set<ECUIdentifier> getAll() {
        return Collections.unmodifiableSet(this.mEcuIdToGatewayMap.keySet());
    }

    /**
     * Lazy creation: the first call for an identifier stores a new default gateway, and later
     * calls return that same instance.
     */
    public EthernetGateway getOrCreateECUForIdentifier(final ECUIdentifier pFor) {
        EthernetGateway result = mEcuIdToGatewayMap.get(pFor);
        if (result == null) {
            result = new EthernetGateway(pFor);
            this.mEcuIdToGatewayMap.put(pFor, result);
        }
        return result;
    }

    public Collection<DiagAddress> getReachableECUs(final ECUIdentifier pFrom) {
        // Throws NullPointerException if pFrom is unknown or its address list was never set; the
        // returned view reads through to the stored list.
        return Collections.unmodifiableList(this.mEcuIdToGatewayMap.get(pFrom).getReachableDiagnosticAddresses());
    }

    public URI getURI(final ECUIdentifier pFor) {
        return mEcuIdToGatewayMap.get(pFor).getURI();
    }

    public Set<ECUIdentifier> getAllInErrorMode() {
        final Set<ECUIdentifier> result = new HashSet<ECUIdentifier>();
        // Every key iterated already has a record, so isInErrorMode never inserts while the key
        // set is being walked, which avoids a ConcurrentModificationException.
        for (final ECUIdentifier ecuId : this.mEcuIdToGatewayMap.keySet()) {
            if (isInErrorMode(ecuId)) {
                result.add(ecuId);
            }
        }
        return result;
    }

    public boolean isInErrorMode(final ECUIdentifier pFor) {
        // Querying an unknown identifier creates a record as a side effect, so it then shows up in
        // getAll with error mode false.
        return this.getOrCreateECUForIdentifier(pFor).isInErrorMode();
    }

    public boolean isIPEnabled(final ECUIdentifier pToCheck) {
        return this.mEcuIdToGatewayMap.get(pToCheck).getURI() != null;
    }

    public void putInErrorMode(final ECUIdentifier pFor) {
        this.getOrCreateECUForIdentifier(pFor).setInErrorMode(true);
    }

    public void putInMode(final ECUIdentifier pFor, final Node.Mode pToSet) {
        this.getOrCreateECUForIdentifier(pFor).setMode(pToSet);
    }

    public void setReachableDiagnosticAddresses(final ECUIdentifier pToSet,
        final List<DiagAddress> pReachableDiagnosticAdresses) {
        this.getOrCreateECUForIdentifier(pToSet).setReachableDiagnosticAddresses(pReachableDiagnosticAdresses);
    }

    public void setURI(final ECUIdentifier pToSet, final URI pURI) {
        this.getOrCreateECUForIdentifier(pToSet).setURI(pURI);
    }

    public void addEthernetGatawayData(ECUIdentifier pECUIdentifier, EthernetGateway pEthernetGateway) {
        // Replaces any record stored under the key; the key need not match the gateway's own
        // primary key.
        this.mEcuIdToGatewayMap.put(pECUIdentifier, pEthernetGateway);
    }

    @Override
    public String toString() {
        return "EthernetTopology [mEcuIdToGatewayMap=" + mEcuIdToGatewayMap + "]";
    }

}
