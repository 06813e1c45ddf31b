/*
 * Discovers vehicles by sending a small UDP identification request from each usable local IPv4
 * address and gathering replies through one ResponseListener thread per address. Each listener is
 * started before the request goes out on the same socket; the method then joins each thread in
 * turn and merges its ids with the vehicles registered through registerVehicle. Registered
 * vehicles stay in a set kept across calls and appear in every later result until deregistered.
 */
package com.torvatec.psdz.vehicle.connection.vehiclefinder;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.connection.bci.VehicleFinderBCI;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class VehicleFinder implements VehicleFinderBCI {
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    private static final int BROADCAST_PORT = 6811;
    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();
    static final byte VEHICLE_BROADCAST_CTRL = 17;
    /**
     * Read with the listener's layout, these six bytes are a length of 0 followed by the control
     * code 17.
     */
    private static final byte[] VEHICLE_BROADCAST = {0, 0, 0, 0, 0, VEHICLE_BROADCAST_CTRL};
    private final Set<VehicleId> mRegisteredVehicles = new HashSet<>();

    /**
     * Falls back to the broadcast address as the single entry when interface enumeration fails; if
     * even that lookup fails, a communication exception is thrown.
     */
    private static InetAddress[] getLocalAddresses() {
        Set<InetAddress> addresses;
        try {
            addresses = getLocalAddressesInternal();
        } catch (Exception e) {
            try {
                InetAddress defaultAddress = InetAddress.getByName(BROADCAST_ADDRESS);
                S_LOGGER.warn("exception in address initialization; use " + defaultAddress + " as fallback", e);
                addresses = new HashSet<>(1);
                addresses.add(defaultAddress);
            } catch (Exception ee) {
                throw new PSdZCommunicationException(PSdZErrorCodes.COULD_NOT_INITIALIZE_SENDER_ADDRESS, ee);
            }
        }
        S_MONITOR_LOGGER.info("initialized local addresses: " + addresses);
        return addresses.toArray(new InetAddress[addresses.size()]);
    }

    /**
     * Collects every address of every interface, loopback and IPv6 included; filtering happens in
     * requestAvailableVehicles. A null enumeration becomes a SocketException so the caller takes
     * its fallback path.
     */
    private static Set<InetAddress> getLocalAddressesInternal() throws SocketException {
        Enumeration<NetworkInterface> networkInterfacesEnum = NetworkInterface.getNetworkInterfaces();
        if (networkInterfacesEnum == null) {
            throw new SocketException("no network interfaces present");
        }
        Set<InetAddress> addresses = new HashSet<>();
        while (networkInterfacesEnum.hasMoreElements()) {
            NetworkInterface ni = networkInterfacesEnum.nextElement();
            Enumeration<InetAddress> inetAddressesEnum = ni.getInetAddresses();
            if (inetAddressesEnum != null) {
                while (inetAddressesEnum.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressesEnum.nextElement();
                    addresses.add(inetAddress);
                }
            }
        }
        return addresses;
    }

    @Override
    public void deregisterVehicle(VehicleSessionId pSessionId) {
        // Only VehicleId instances can be in the set, so other session ids are ignored.
        if (pSessionId instanceof VehicleId) {
            this.mRegisteredVehicles.remove((VehicleId) pSessionId);
        }
    }

    @Override
    public VehicleSessionId registerVehicle(VehicleId pId) {
        // The id is returned as its own session id, so it must implement both interfaces, as
        // VehicleIdImpl does.
        Precondition.check(pId instanceof VehicleSessionId, "unsupported implementation of VehicleId");
        boolean added = this.mRegisteredVehicles.add(pId);
        if (!added) {
            S_LOGGER.warn("skipped duplicate vehicle id " + pId);
        }
        return (VehicleSessionId) pId;
    }

    @Override
    public VehicleId[] requestAvailableVehicles(int pTimeoutMs) {
        InetAddress[] inetAddresses = getLocalAddresses();
        List<Thread> listenerThreads = new ArrayList<>(inetAddresses.length);
        List<ResponseListener> listeners = new ArrayList<>(inetAddresses.length);
        // The setting psdz.vehiclefinder.address sends the request to one address instead of the broadcast.
        InetSocketAddress toAddr = new InetSocketAddress(System.getProperty("psdz.vehiclefinder.address", BROADCAST_ADDRESS), BROADCAST_PORT);
        boolean simulation = false;
        // only a loopback address available: send directly to it instead of broadcasting
        if (inetAddresses.length == 1 && inetAddresses[0].isLoopbackAddress()) {
            toAddr = new InetSocketAddress(inetAddresses[0], BROADCAST_PORT);
            // simulation also stops the loop below from skipping that loopback address.
            simulation = true;
        }
        for (InetAddress inetAddress : inetAddresses) {
            boolean isLoopbackAddress = inetAddress.isLoopbackAddress();
            if (!simulation && isLoopbackAddress) {
                S_LOGGER.info("skip loopback address " + inetAddress);
            } else if (inetAddress instanceof Inet6Address) {
                S_LOGGER.info("skip ipv6 address " + inetAddress);
            } else {
                try {
                    S_LOGGER.info("will open socket for " + inetAddress);
                    // Port 0 binds an ephemeral port, giving each local address its own socket on
                    // which replies return.
                    DatagramSocket datagramSocket = new DatagramSocket(new InetSocketAddress(inetAddress, 0));
                    datagramSocket.setBroadcast(true);
                    ResponseListener responseListener = new ResponseListener(datagramSocket, pTimeoutMs);
                    listeners.add(responseListener);
                    Thread listenerThread = new Thread(responseListener);
                    listenerThreads.add(listenerThread);
                    // Daemon threads do not keep the JVM alive if the caller is gone.
                    listenerThread.setDaemon(true);
                    listenerThread.start();
                    S_LOGGER.info("send vehicle identification broadcast from " + inetAddress + " to " + toAddr);
                    // Sent only after the listener thread has started, so replies find it already
                    // receiving; an IOException skips just this address, and a listener already
                    // added is still joined.
                    datagramSocket.send(new DatagramPacket(VEHICLE_BROADCAST, VEHICLE_BROADCAST.length, toAddr));
                } catch (IOException e) {
                    S_LOGGER.warn("vehicle finder io problem on local address " + inetAddress, e);
                }
            }
        }
        // A copy, so merging listener results does not alter the registered set.
        Set<VehicleId> vehicles = new HashSet<>(this.mRegisteredVehicles);
        try {
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                // Each join waits out that listener's own timeout; since the threads run in
                // parallel the call blocks about pTimeoutMs in total.
                listenerThreads.get(i).join();
                vehicles.addAll(listeners.get(i).getVehicleIds());
            }
        } catch (InterruptedException e) {
            // On interruption the remaining listeners are not joined, the interrupt flag is
            // restored and the vehicles gathered so far are returned.
            Thread.currentThread().interrupt();
        }
        return vehicles.toArray(new VehicleId[vehicles.size()]);
    }
}
