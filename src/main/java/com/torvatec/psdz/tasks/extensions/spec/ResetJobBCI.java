/*
 * Internal, session-scoped interface, implemented by ResetJob, for resetting an ECU now or
 * carrying out a deferred reset.
 */
package com.torvatec.psdz.tasks.extensions.spec;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.extensions.facade.ResetJob;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Map;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ResetJob.class)
public interface ResetJobBCI {

	/**
	 * The wait flag, a second ECU identifier, a cause description and a non-null parameter map go
	 * with the target ECU.
	 */
	public TAResult performECUReset(ECUIdentifier pEcuId, boolean pWaitForReset, ECUIdentifier pVcmEcuId, String pCauseDescr, @Nonnull Map<String, String> pParams);

	/**
	 * Unlike performECUReset, this can throw PSdZMCDErrorException instead of reporting only
	 * through TAResult.
	 */
	public TAResult performDelayedReset() throws PSdZMCDErrorException;

}
