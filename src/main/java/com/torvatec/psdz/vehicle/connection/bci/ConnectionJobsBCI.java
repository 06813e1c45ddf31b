/*
 * Declares session-scoped connection checks, either for one ECU or with no target, plus a lookup
 * that returns a Baureihe for the connected vehicle.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.ConnectionJobs;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ConnectionJobs.class)
public interface ConnectionJobsBCI {
	/**
	 * Overload that checks a single ECU; the no-argument form below takes no target.
	 */
	boolean checkConnection(ECUIdentifier ecuId);

	boolean checkConnection();

	/**
	 * Returns the Baureihe value as the implementor determines it; nothing is passed in.
	 */
	Baureihe identifyBaureihe();
}
