/*
 * Describes a D-CAN bridge reached over TCP: the constructor accepts only a tcp URI whose host
 * resolves to an IPv4 address, and stores the bus, the address and the URI port. The address is
 * given both as an InetAddress and packed into a long, and the packed value and the port become
 * the TCPIP_Address and TCPIP_Port communication parameters. getSocketAddress opens test
 * connections to the bridge to learn which local address this machine uses toward it. Equality and
 * hashing use address, bus and port together.
 */
package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * @category Access link Impl for dcan.
 */
class DCanBridgeAccessLinkImpl implements DCanBridgeAccessLink {

    private static final Logger       sLogger       = LoggerFactory.create();

    private final BusName             mBusName;

    private final InetAddress         mAddress;

    private final int                 mPort;

    /**
     * Number of connection tries getSocketAddress makes before it gives up and returns null.
     */
    private static final int          CONNECTION_ATTEMPTS = 10;

    DCanBridgeAccessLinkImpl(BusName pBusName, URI pUri) {
        // A URI without a scheme makes getScheme return null, so this line throws a
        // NullPointerException rather than the IllegalArgumentException.
        if (!pUri.getScheme().equalsIgnoreCase("tcp")) {
            throw new IllegalArgumentException(
                    "unsupported protocol " + pUri.getScheme() + ", only tcp is supported for vehicle communication");
        }
        this.mBusName = pBusName;
        try {
            this.mAddress = InetAddress.getByName(pUri.getHost());
        } catch (UnknownHostException e) {
            throw new PSdZStateException(PSdZErrorCodes.HOST__OF_IP_GATEWAY_UNKNOWN, e, pUri.getHost());
        }
        // Only 4-byte addresses pass, and getAddress relies on that when it shifts each byte into
        // a 32-bit value.
        if (this.mAddress.getAddress().length != 4) {
            throw new PSdZStateException(PSdZErrorCodes.IP_VERSION_OF_IP_GATEWAY__NOT_SUPPORTED, this.mAddress);
        }
        // URI.getPort returns -1 when the URI names no port, and that value is stored as it is.
        this.mPort = pUri.getPort();
    }

    /**
     * Close the socket silently.
     * 
     * @param testsocket socket to close. May be null.
     */
    private static void closeTestSocket(Socket testsocket) {
        int i = 0;
        while (i < DCanBridgeAccessLinkImpl.CONNECTION_ATTEMPTS) {
            if (testsocket != null) {
                try {
                    testsocket.close();
                } catch (IOException e) {
                    sLogger.warn("exception on closing test connection", e);
                    sLogger.warn("connection test failed. Attempt " + i + " of " + 10, e);
                }
            }
            i++;
        }
    }


    public boolean equals(Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (pObj == null) {
            return false;
        }
        if (getClass() != pObj.getClass()) {
            return false;
        }
        DCanBridgeAccessLinkImpl another = (DCanBridgeAccessLinkImpl) pObj;
        if (!this.mAddress.equals(another.mAddress)) {
            return false;
        }
        if (!this.mBusName.equals(another.mBusName)) {
            return false;
        }
        return this.mPort == another.mPort;
    }


    public long getAddress() {
        long result = 0;
        for (int i = 0; i < this.mAddress.getAddress().length; i++) {
            result += (((long) this.mAddress.getAddress()[i]) & 255) << (8 * (3 - i));
        }
        return result;
    }


    public BusName getBusName() {
        return this.mBusName;
    }


    public HashMap<String, String> getComParams() {
        HashMap<String, String> result = new HashMap<>();
        result.put("TCPIP_Address", String.valueOf(getAddress()));
        result.put("TCPIP_Port", String.valueOf(getPort()));
        return result;
    }


    public int getPort() {
        return this.mPort;
    }


    public InetAddress getSocketAddress() {
        Socket testsocket = null;
        int i = 0;
        while (i < DCanBridgeAccessLinkImpl.CONNECTION_ATTEMPTS) {
            try {
                // Each try uses a blocking connect with no timeout; on success, the local end of
                // the socket is the address the operating system chose for reaching the bridge.
                testsocket = new Socket(this.mAddress, getPort());
                InetAddress localAddress = testsocket.getLocalAddress();
                closeTestSocket(testsocket);
                return localAddress;
            } catch (IOException e) {
                // The log shows a zero-based attempt number against the fixed total of 10.
                sLogger.warn("connection test failed. Attempt " + i + " of " + 10, e);
                closeTestSocket(testsocket);
                i++;
            }
        }
        // Null comes back only after all 10 tries have failed.
        return null;
    }


    public int hashCode() {
        int result = (31 * 1) + this.mAddress.hashCode();
        return (31 * ((31 * result) + this.mBusName.hashCode())) + this.mPort;
    }


    public String toString() {
        return "DCanBridgeAccessLink [bus=" + this.mBusName + ", ip=" + this.mAddress + ", port=" + this.mPort + "]";
    }
}
