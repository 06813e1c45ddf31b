/*
 * Mutable record for one Ethernet gateway, tied to an ECU identifier fixed at construction and
 * holding an error flag, a node mode, the reachable diagnostic addresses and an optional URI.
 * GatewayConfig creates and stores these records per identifier. A new record is not in error, is
 * in APPLICATION mode, and has a null address list and a null URI.
 */
package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.net.URI;
import java.util.List;

public class EthernetGateway {

    private boolean inErrorMode = false;
    private Node.Mode mode = Node.Mode.APPLICATION;
    /**
     * Stored by reference and null until set; GatewayConfig.getReachableECUs wraps it and throws
     * if it is still null.
     */
    private List<DiagAddress> reachableDiagnosticAddresses;
    private URI mUrl;
    /**
     * Used only in toString; GatewayConfig lookups go by the map key, not by this field.
     */
    private final ECUIdentifier mPrimaryKey;

    /**
     * Constructor
     * 
     * @param pEcuidentifier
     *            ECU identifier
     * 
     */

    public EthernetGateway(ECUIdentifier pEcuidentifier) {
        mPrimaryKey = pEcuidentifier;
    }

    public Node.Mode getMode() {
        return this.mode;
    }

    public List<DiagAddress> getReachableDiagnosticAddresses() {
        return this.reachableDiagnosticAddresses;
    }

    public URI getURI() {
        // A non-null URI is what GatewayConfig.isIPEnabled treats as IP enabled.
        return mUrl;
    }

    public boolean isInErrorMode() {
        return this.inErrorMode;
    }

    public void setInErrorMode(final boolean errorMode) {
        this.inErrorMode = errorMode;
    }

    public void setMode(final Node.Mode mode) {
        this.mode = mode;
    }

    public void setReachableDiagnosticAddresses(final List<DiagAddress> pReachableDiagnosticAddresses) {
        this.reachableDiagnosticAddresses = pReachableDiagnosticAddresses;
    }

    public void setURI(final URI pUrl) {
        this.mUrl = pUrl;
    }

    @Override
    public String toString() {
        return "EthernetGateway [inErrorMode=" + inErrorMode + ", mode=" + mode + ", reachableDiagnosticAddresses="
            + reachableDiagnosticAddresses + ", uri=" + mUrl + ", mPrimaryKey=" + mPrimaryKey + "]";
    }

}
