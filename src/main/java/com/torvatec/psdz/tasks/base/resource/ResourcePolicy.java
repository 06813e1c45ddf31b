package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

/**
 * Tells the resource builder which ECU and channel a task uses, and which shared resources it
 * needs.
 */
public interface ResourcePolicy {
	public enum ResourceCategory {
		/**
		 * CPU is the only category the single-ECU policy does not ask for.
		 */
		CPU,
		/* A shared resource is required to go from gw to the next ecu, e.g. ethernet or Can interface */
		PATH_TO_ECU,
		/**
		 * A task that doesn't run on a CPU and doesn't have to go to the gateway (so it does not
		 * require PATH_TO_ECU).
		 */
		TA
	}

	public ECUIdentifier getEcuIdentifier();
	
	public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory();

	public boolean requiresResource(ResourceCategory pResourceCategory);
}
