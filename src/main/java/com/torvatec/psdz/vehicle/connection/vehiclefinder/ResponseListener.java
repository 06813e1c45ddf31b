/*
 * Receives vehicle identification replies on one UDP socket until a fixed timeout elapses and
 * collects the vehicle ids parsed from them. run clears the collected set, repeatedly waits only
 * for the remaining time, parses each datagram and adds valid ids, then closes the socket; callers
 * read getVehicleIds after the thread running run has ended. parse reads a fixed layout: a length,
 * a control code, a diagnostic address, then a MAC block and/or a VIN block, each introduced by a
 * six-byte prefix.
 */
package com.torvatec.psdz.vehicle.connection.vehiclefinder;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.core.common.data.VINs;
import com.torvatec.psdz.core.common.encoding.PsdzEncoding;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

class ResponseListener implements Runnable {
    private static final int DIAGADDR_BYTELENGTH = 9;
    private static final int MACADDR_BYTELENGTH = 12;
    private static final int PREFIX_BYTELENGTH = 6;
    private static final int RESPONSE_BUFFER_SIZE = 256;
    private static final Logger sLogger = LoggerFactory.create();
    private static final Logger sMonitorLogger = PSdZMonitorLogger.getLogger();
    private final DatagramSocket mSocket;
    private final int mTimeout;
    private final Set<VehicleId> mVehicleIds;

    /**
     * Reads from offset 0 of the packet's fresh 256-byte buffer; the largest read is
     * 4+2+9+6+12+6+17 = 56 bytes, so it never underflows. The header length is budgeted block by
     * block: 32 = 9+6+17 allows a VIN directly, while 44 with a MAC block leaves 29 after the
     * first prefix, enough for the MAC but then only 11, too few for the VIN, so the MAC becomes
     * the id.
     */
    private static VehicleId parse(DatagramPacket datagramPacket) {
        InetSocketAddress addr = new InetSocketAddress(datagramPacket.getAddress(), datagramPacket.getPort());
        ByteBuffer buffer = ByteBuffer.wrap(datagramPacket.getData());
        int length = buffer.getInt();
        int ctrl = buffer.getShort();
        // The control code must be 17, the value VehicleFinder sends in its request; any other
        // packet is dropped.
        if (ctrl != 17) {
            sLogger.warn("received wrong control code on address " + addr + ". Expected 0x" + Integer.toHexString(17) + " but got 0x" + Integer.toHexString(ctrl));
            return null;
        } else if (length < DIAGADDR_BYTELENGTH) {
            sLogger.warn("message is too short to extract diag address");
            return null;
        } else {
            byte[] daRaw = new byte[DIAGADDR_BYTELENGTH];
            buffer.get(daRaw, 0, DIAGADDR_BYTELENGTH);
            int length2 = length - DIAGADDR_BYTELENGTH;
            String da = new String(daRaw, PsdzEncoding.PSDZ_CHAR_SET);
            if (!da.startsWith("DIAGADR")) {
                sLogger.warn("broken diag address " + da);
                return null;
            }
            byte[] prefixRaw = new byte[PREFIX_BYTELENGTH];
            buffer.get(prefixRaw, 0, PREFIX_BYTELENGTH);
            int length3 = length2 - PREFIX_BYTELENGTH;
            String prefix = new String(prefixRaw, PsdzEncoding.PSDZ_CHAR_SET);
            String id = null;
            // an optional MAC block may precede the VIN block
            if ("BMWMAC".equals(prefix) && length3 >= MACADDR_BYTELENGTH) {
                byte[] macRaw = new byte[MACADDR_BYTELENGTH];
                buffer.get(macRaw, 0, MACADDR_BYTELENGTH);
                length3 -= MACADDR_BYTELENGTH;
                id = new String(macRaw, PsdzEncoding.PSDZ_CHAR_SET);
                buffer.get(prefixRaw, 0, PREFIX_BYTELENGTH);
                length3 -= PREFIX_BYTELENGTH;
                prefix = new String(prefixRaw, PsdzEncoding.PSDZ_CHAR_SET);
            }
            // A valid VIN replaces any MAC read above; an invalid VIN leaves the MAC, if one was
            // read, as the id.
            if ("BMWVIN".equals(prefix) && length3 >= 17) {
                length3 -= 17;
                byte[] vinRaw = new byte[17];
                buffer.get(vinRaw, 0, 17);
                if (VINs.isValidVin(vinRaw)) {
                    id = new String(vinRaw);
                } else {
                    sLogger.info("got invalid VIN, use MAC instead");
                }
            }
            if (id != null) {
                return new VehicleIdImpl(id, da, addr.getAddress());
            }
            sLogger.warn("could neither extract VIN nor MAC address from stream");
            return null;
        }
    }

    public ResponseListener(DatagramSocket pSocket, int pTimeout) {
        this.mSocket = pSocket;
        this.mTimeout = pTimeout;
        this.mVehicleIds = new HashSet<>();
    }

    /**
     * Returns the field itself, not a copy; VehicleFinder reads it only after joining the thread
     * that runs run.
     */
    public Set<VehicleId> getVehicleIds() {
        return this.mVehicleIds;
    }

    @Override
    public void run() {
        this.mVehicleIds.clear();
        String srcAddrString = this.mSocket.getLocalAddress().toString();
        long start = System.currentTimeMillis();
        while (true) {
            try {
                long timingOffset = System.currentTimeMillis() - start;
                // Ending before the remaining time reaches zero matters because setSoTimeout(0)
                // would mean an unbounded wait; a timeout of zero or less ends the loop at once.
                if (timingOffset >= this.mTimeout) {
                    break;
                }
                // wait only for the time remaining from the overall timeout
                int timeout = this.mTimeout - (int) timingOffset;
                // Example: with a 2000 ms timeout and 1500 ms elapsed, the socket waits at most
                // 500 ms.
                this.mSocket.setSoTimeout(timeout);
                DatagramPacket datagramPacket = new DatagramPacket(new byte[RESPONSE_BUFFER_SIZE], RESPONSE_BUFFER_SIZE);
                try {
                    sLogger.trace("will read data from socket at " + srcAddrString + " with timeout of " + timeout + "ms");
                    this.mSocket.receive(datagramPacket);
                } catch (SocketTimeoutException e) {
                    // A timeout goes back to the loop head, where the elapsed-time check ends
                    // listening.
                    continue;
                }
                InetSocketAddress addr = new InetSocketAddress(datagramPacket.getAddress(), datagramPacket.getPort());
                sLogger.info(srcAddrString + ": got data from address " + addr);
                VehicleId vehicleId = parse(datagramPacket);
                if (vehicleId != null) {
                    // Duplicates are found by VehicleIdImpl equality, so a vehicle answering twice
                    // is stored once.
                    boolean added = this.mVehicleIds.add(vehicleId);
                    if (!added) {
                        sLogger.warn("skipped duplicate vehicle id " + vehicleId);
                    } else {
                        sMonitorLogger.info("received vehicle " + vehicleId);
                    }
                }
            } catch (Exception e) {
                // Any other failure is logged and listening continues until the timeout.
                sLogger.warn("received exception while handling vehicle response", e);
            }
        }
        try {
            sLogger.trace("will close socket");
            // The listener closes the socket it was given once its time is up.
            this.mSocket.close();
        } catch (Exception e) {
            sLogger.warn("error on closing socket", e);
        }
    }
}
