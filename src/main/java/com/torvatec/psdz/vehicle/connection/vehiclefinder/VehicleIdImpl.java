/*
 * Immutable value identifying one discovered vehicle by an id (the VIN or MAC string parsed by
 * ResponseListener), a diagnostic address that must start with DIAGADR and the IP address it
 * replied from. The diagnostic URL is derived once in the constructor from the IP address and a
 * fixed port, and equals and hashCode both use all four fields, so sets of these ids drop exact
 * duplicates.
 */
package com.torvatec.psdz.vehicle.connection.vehiclefinder;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.common.base.Precondition;

import java.net.InetAddress;

import javax.annotation.concurrent.Immutable;

@Immutable
public class VehicleIdImpl implements VehicleId, VehicleSessionId {
    private static final String DA_PREFIX = "DIAGADR";
    private static final int DIAG_PORT = 6801;
    private static final String URL_PREFIX = "tcp://";
    private final String mDA;
    private final String mId;
    private final InetAddress mInetAddress;
    private final String mURL;

    public VehicleIdImpl(String pId, String pDA, InetAddress pInetAddress) {
        Precondition.notNull(pId, "vehicle id");
        Precondition.notNull(pDA, "DA");
        Precondition.notNull(pInetAddress, "InetAddress");
        Precondition.check(pDA.startsWith(DA_PREFIX), "wrong DA format");

        this.mId = pId;
        this.mDA = pDA;
        this.mInetAddress = pInetAddress;
        this.mURL = computeURL(this.mInetAddress);
    }

    private static String computeURL(InetAddress pAddress) {
        String addressString = pAddress.getHostAddress();
        return new StringBuilder(URL_PREFIX).append(addressString).append(':').append(DIAG_PORT).toString();
    }

    @Override
    public boolean equals(Object pObject) {
        if (this == pObject) {
            return true;
        }
        if (!(pObject instanceof VehicleIdImpl)) {
            return false;
        }
        VehicleIdImpl id = (VehicleIdImpl) pObject;
        // All four fields must match; mURL follows from mInetAddress, so three inputs really
        // decide equality.
        if (this.mDA != null ? !this.mDA.equals(id.mDA) : id.mDA != null) {
            return false;
        }
        if (this.mId != null ? !this.mId.equals(id.mId) : id.mId != null) {
            return false;
        }
        if (this.mInetAddress != null ? !this.mInetAddress.equals(id.mInetAddress) : id.mInetAddress != null) {
            return false;
        }
        if (this.mURL != null ? !this.mURL.equals(id.mURL) : id.mURL != null) {
            return false;
        }
        return true;
    }

    @Override
    public String getAsString() {
        // Example: id X and diagnostic address DIAGADR10 give X_DIAGADR10.
        return this.mId + '_' + this.mDA;
    }

    @Override
    public String getDiagAddressString() {
        return this.mDA;
    }

    @Override
    public int getDiagPort() {
        return DIAG_PORT;
    }

    @Override
    public String getId() {
        return this.mId;
    }

    @Override
    public InetAddress getInetAddress() {
        return this.mInetAddress;
    }

    @Override
    public String getURL() {
        return this.mURL;
    }

    @Override
    public int hashCode() {
        int result = this.mId != null ? this.mId.hashCode() : 0;
        // Combines the same four fields as equals with the usual 31 multiplier, so equal objects
        // get equal hash codes.
        return (31 * (31 * ((31 * result) + (this.mDA != null ? this.mDA.hashCode() : 0)) + (this.mURL != null ? this.mURL.hashCode() : 0))) + (this.mInetAddress != null ? this.mInetAddress.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getAsString() + ' ' + this.mURL;
    }
}
