/*
 * Describes a bus reached directly, known only by its bus name; it carries no TCP address, so its
 * communication parameters are always empty, and two links are equal exactly when they have the
 * same class and name the same bus.
 */
package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.topology.AccessLink;

import java.util.HashMap;
import java.util.Map;

/**
 * @category access link Impl.
 */
class AccessLinkImpl implements AccessLink {

    private final BusName mBusName;

    AccessLinkImpl(BusName pBusName) {
        this.mBusName = pBusName;
    }

    @Override
    public BusName getBusName() {
        return this.mBusName;
    }

    @Override
    public Map<String, String> getComParams() {
        // A new map is returned on each call, so a caller that fills it changes no other caller's
        // parameters.
        return new HashMap<>();
    }

    public int hashCode() {
        return (1 * 31) + this.mBusName.hashCode();
    }


    public boolean equals(Object pO) {
        if (this == pO) {
            return true;
        }
        if (pO == null) {
            return false;
        }
        // Exact class comparison means an instance of another class never equals this one, even
        // when it names the same bus.
        if (getClass() != pO.getClass()) {
            return false;
        }
        AccessLinkImpl other = (AccessLinkImpl) pO;
        return this.mBusName.equals(other.mBusName);
    }


    public String toString() {
        return "DirectAccessLink [bus=" + this.mBusName + "]";
    }
}
