/*
 * Callback interface through which topologyChanged is signalled when the topology changes.
 */
package com.torvatec.psdz.topology.bci;

public interface TopologyListener {

	void topologyChanged();

}
