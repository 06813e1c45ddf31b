/*
 * Declares one job that sends raw metadata bytes to one ECU. It is registered under DEFAULT scope,
 * not the session scope of its siblings.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.SweMetadataBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = SweMetadataBF.class)
public interface SweMetadataBCI {
	/**
	 * Returns nothing.
	 */
	void sendMetadata(ECUIdentifier ecuId, byte[] metadata);
}
