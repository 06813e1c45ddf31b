/*
 * Names a logical link for a system function as base name, underscore and access bus, so base X
 * and bus Y give X_Y. The three parts are also kept separately, and only code in the same package
 * can construct it.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;

public class SystemFunctionLinkName extends LinkName {
	
	private final BusName accessBus;
	private final String baseName;
	private final SystemFunction systemFunction;
	
	SystemFunctionLinkName(SystemFunction systemFunction, String pBaseName, BusName pAccessBus) {
		super(pBaseName + "_" + pAccessBus);
		this.systemFunction = systemFunction;
		this.baseName = pBaseName;
		this.accessBus = pAccessBus;
	}

	public BusName getAccessBus() {
		return accessBus;
	}
	
	public String getBaseName() {
		return baseName;
	}
	
	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

}
