/*
 * Describes an IP gateway reached over TCP, holding the bus name, an IPv4 address and a port taken
 * from a tcp URI that the constructor checks. getAddress packs the four address bytes into a long,
 * and getComParams puts that value with the port into the TCPIP_Address and TCPIP_Port parameters.
 * getSocketAddress makes up to three timed test connections to learn the local address used toward
 * the gateway, and returns null if none succeeds. equals and hashCode both use address, bus and
 * port.
 */
package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * @category access link Impl for ethernet.
 */
@Immutable
class EthernetAccessLinkImpl implements EthernetAccessLink {

    /**
     * Number of tries getSocketAddress makes before it returns null.
     */
    private static final int   CONNECTION_ATTEMPTS = 3;

    private static final Logger S_LOGGER           = LoggerFactory.create();

    private final BusName      mBusName;

    private final InetAddress  mAddress;

    private final int          mPort;

    EthernetAccessLinkImpl(BusName pBusName, URI pURI) {
        // Comparing from the literal also rejects a URI with no scheme, whose getScheme is null,
        // with the same IllegalArgumentException.
        if (!"tcp".equalsIgnoreCase(pURI.getScheme())) {
            throw new IllegalArgumentException(
                    "unsupported protocol " + pURI.getScheme() + ", only tcp is supported for vehicle communication");
        }

        this.mBusName = pBusName;

        try {
            // Resolves a host name or parses a literal address; a host that cannot be resolved
            // becomes a PSdZStateException carrying the host string.
            this.mAddress = InetAddress.getByName(pURI.getHost());
        } catch (UnknownHostException pEx) {
            throw new PSdZStateException(PSdZErrorCodes.HOST__OF_IP_GATEWAY_UNKNOWN, pEx, pURI.getHost());
        }

        // IPv6 addresses have 16 bytes and are refused, so getAddress always sees exactly four
        // bytes.
        if (this.mAddress.getAddress().length != 4) {
            throw new PSdZStateException(PSdZErrorCodes.IP_VERSION_OF_IP_GATEWAY__NOT_SUPPORTED, this.mAddress);
        }

        // Stores -1 when the URI has no port, since URI.getPort reports a missing port that way.
        this.mPort = pURI.getPort();
    }

    private static void closeSocketSilently(Socket pSocket) {
        int iteration = 0;
        while (iteration < EthernetAccessLinkImpl.CONNECTION_ATTEMPTS) {
            if (null != pSocket) {
                try {
                    pSocket.close();
                } catch (IOException pEx) {
                    // log it but ignore it
                    S_LOGGER.warn("exception on closing test connection", pEx);
                    S_LOGGER.warn("connection test failed. Attempt " + iteration + " of " + EthernetAccessLinkImpl.CONNECTION_ATTEMPTS, pEx);
                }
            }
            iteration++;
        }
    }


    public boolean equals(Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (null == pObj) {
            return false;
        }
        if (getClass() != pObj.getClass()) {
            return false;
        }
        EthernetAccessLinkImpl other = (EthernetAccessLinkImpl) pObj;
        if (!this.mAddress.equals(other.mAddress)) {
            return false;
        }
        if (!this.mBusName.equals(other.mBusName)) {
            return false;
        }
        if (this.mPort != other.mPort) {
            return false;
        }

        return true;
    }


    public long getAddress() {
        long retVal = 0;

        for (int i = 0; i < this.mAddress.getAddress().length; i++) {
            retVal += ((this.mAddress.getAddress()[i] & 0xffL) << (8 * (3 - i)));
        }

        return retVal;
    }


    public BusName getBusName() {
        return this.mBusName;
    }


    public Map<String, String> getComParams() {
        Map<String, String> retVal = new HashMap<String, String>();

        // The address is sent as the decimal text of the packed value, not in dotted form.
        retVal.put("TCPIP_Address", String.valueOf(getAddress()));
        retVal.put("TCPIP_Port", String.valueOf(getPort()));

        return retVal;
    }


    public int getPort() {
        return this.mPort;
    }


    public InetAddress getSocketAddress(int pConnectionTimeout) {
        int iteration = 0;
        while (iteration < EthernetAccessLinkImpl.CONNECTION_ATTEMPTS) {
            try {
                final Socket testSocket = new Socket();
                try {
                    // A timeout of 0 makes Socket.connect wait without limit; a timeout or a
                    // refused connection throws an IOException and counts as a failed try.
                    testSocket.connect(new InetSocketAddress(this.mAddress, getPort()), pConnectionTimeout);
                    final InetAddress retVal = testSocket.getLocalAddress();
                    // Such an address is still returned, and only a warning is logged.
                    if (retVal.isLoopbackAddress() || retVal.isAnyLocalAddress()) {
                        S_LOGGER.warn("PSdZ tries to use loopBackAddress or anyLocalAddress " + retVal.toString()
                                + "! Communication with D-Server may fail!");
                    }
                    return retVal;
                } finally {
                    // Runs on both success and failure, so each test socket is closed before the
                    // method returns or tries again.
                    EthernetAccessLinkImpl.closeSocketSilently(testSocket);
                }
            } catch (IOException pEx) {
                S_LOGGER.warn("connection test failed. Attempt " + iteration + " of " + EthernetAccessLinkImpl.CONNECTION_ATTEMPTS, pEx);
                iteration++;
                continue;
            }
        }

        return null;
    }


    public int hashCode() {
        int hashCode = 1;
        hashCode = 31 * hashCode + this.mAddress.hashCode();
        hashCode = 31 * hashCode + this.mBusName.hashCode();
        hashCode = 31 * hashCode + this.mPort;
        return hashCode;
    }


    public String toString() {
        return "EthernetAccessLinkImpl [bus=" + this.mBusName + ", ip=" + this.mAddress + ", port=" + this.mPort + "]";
    }
}
