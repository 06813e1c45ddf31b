/*
 * Declares session-scoped ODX queries: the job version, the available busses, and a maximum block
 * size per bus.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.OdxAccessBF;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = OdxAccessBF.class)
public interface OdxAccessBCI {
	JobVersion getJobVersion();

	/**
	 * Takes no TargetSelector, unlike DServerInternalBCI.getAvailableBusses.
	 */
	BusName[] getAvailableBusses();

	/**
	 * Returns a primitive int, so an unknown bus cannot come back as null.
	 */
	int getMaxBlocksizeForBus(BusName busName);
}
