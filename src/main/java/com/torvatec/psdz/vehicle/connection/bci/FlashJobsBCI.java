/*
 * Declares session-scoped per-ECU flash queries: whether SWE delete is supported, and the ECU's
 * flash timing.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.FlashJobsBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = FlashJobsBF.class)
public interface FlashJobsBCI {
	/**
	 * Answers for the given ECU id only; any decision on the answer is left to the caller.
	 */
	boolean supportsSWEDelete(ECUIdentifier ecuid);

	/**
	 * Returns a FlashTimingParameters object built by the implementor.
	 */
	FlashTimingParameters getECUFlashTiming(ECUIdentifier ecuid);
}
