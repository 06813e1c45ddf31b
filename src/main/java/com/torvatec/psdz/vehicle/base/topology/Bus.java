package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.BusName;

/**
 * A bus of the vehicle topology: its name and how many channels it offers for parallel
 * communication.
 */
public class Bus {

    /**
     * Bus whose name is not known; it offers no channels.
     */
    public static final Bus UNKNOWN = new Bus(BusName.BUSNAME_UNKNOWN, 0);

    private final BusName mName;
    private final int mNumberOfChannels;

    /**
     * The channel count is not checked. UNKNOWN uses 0, so callers that share channels must allow
     * a bus with none.
     */
    public Bus(BusName pName, int pNumberOfChannels) {
        this.mName = pName;
        this.mNumberOfChannels = pNumberOfChannels;
    }

    public BusName getName() {
        return mName;
    }

    public int getNumberOfChannels() {
        return mNumberOfChannels;
    }

    public boolean isEthernet() {
        return mName.isEthernet();
    }

    @Override
    public String toString() {
        return "Bus [" + mName + ", channels=" + mNumberOfChannels + "]";
    }
}
