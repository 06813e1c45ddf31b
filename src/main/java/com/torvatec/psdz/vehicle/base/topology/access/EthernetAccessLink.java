package com.torvatec.psdz.vehicle.base.topology.access;

import com.torvatec.psdz.api.impl.topology.AccessLink;

import java.net.InetAddress;

/**
 * <p>
 * Encapsulates the access path to a psdz mmpr connected via Ethernet. The path
 * is composed of ip address and port number of the communication server and
 * the '{@link BusName bus}' through which the communicator is reachable.
 */
public interface EthernetAccessLink extends AccessLink {
	long getAddress();

	/**
	 * The URI port as given, -1 if the URI had none.
	 */
	int getPort();

	/**
	 * Try to aquire an local ip address in order to determine an implicit local
	 * address, the one the application would use to communicate with the given
	 * address.
	 * <p>
	 * For a given {@link AccessLinkImpl} instance, this method will always return
	 * the same {@link InetAddress} unless the underlying platform's virtual
	 * infrastructure would suddenly change.
	 *
	 * @param pConnectionTimeout connection timeout in ms
	 * @return an {@link InetAddress} or <code>null</code> if none was
	 *         aquiered
	 */
	public InetAddress getSocketAddress(int pConnectionTimeout);

}
