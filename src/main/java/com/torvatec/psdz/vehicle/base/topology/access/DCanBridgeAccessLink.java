package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.impl.topology.AccessLink;

import java.net.InetAddress;

/**
 * <p>
 * Encapsulates the access path to a psdz mmpr connected via DCAN. The path is
 * composed of ip address and port number of the communication server and the
 * '{@link BusName bus}' through which the communicator is reachable.
 */
public interface DCanBridgeAccessLink extends AccessLink {
	long getAddress();

	/**
	 * The URI port as given, -1 if the URI had none.
	 */
	int getPort();

	/**
	 * Determines bridge socket address as seen from our socket if connected to
	 * bridge.
	 * 
	 * @return socket address
	 */
	public InetAddress getSocketAddress();

}
