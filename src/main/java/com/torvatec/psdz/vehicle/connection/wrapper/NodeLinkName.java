/*
 * Names a logical link to a topology node by joining a base name and access bus with an
 * underscore, e.g. base X and a bus printing as Y give X_Y. The node, base name and bus are also
 * kept separately.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.vehicle.base.topology.NodeId;

public class NodeLinkName extends LinkName {
	
	private final BusName accessBus;
	private final String baseName;
	private final NodeId nodeId;
	
	public NodeLinkName(NodeId nodeId, String pBaseName, BusName pAccessBus) {
		super(pBaseName + "_" + pAccessBus);
		this.nodeId = nodeId;
		this.baseName = pBaseName;
		this.accessBus = pAccessBus;
	}
	
	public BusName getAccessBus() {
		return accessBus;
	}
	
	public String getBaseName() {
		return baseName;
	}
	
	public NodeId getNodeId() {
		return nodeId;
	}
}
