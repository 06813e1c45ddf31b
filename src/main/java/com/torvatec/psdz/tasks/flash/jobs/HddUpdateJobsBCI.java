/*
 * Declares the HDD update steps for one ECU, which the registry binds per session to
 * HddUpdateJobs: preparing, authenticating, starting, stopping, polling and finalizing the update,
 * plus the programming authentication level.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = HddUpdateJobs.class)
public interface HddUpdateJobsBCI {

	/**
	 * pSeed is an out-parameter: the implementation fills it with the ECU's seed only when the
	 * returned TAResult is not an error.
	 */
	TAResult prepareEcuForHddUpdate(ECUIdentifier pECUIdentifier, Seed pSeed, boolean pUseFlaMode,
			boolean pCheckProgrammingCounter);

	TAResult authenticateEcuforHddUpdate(ECUIdentifier pECUIdentifier, byte[] pKey, int pMileage);

	HDDDownloadStatus startEcuHddUpdate(ECUIdentifier pECUIdentifier, SGBMID pHDDDataSGBMID, String pURL);

	HDDDownloadStatus stopEcuHddUpdate(ECUIdentifier pECUIdentifier);

	com.torvatec.psdz.tasks.flash.jobs.HDDDownloadStatusResult checkEcuHddUpdate(ECUIdentifier pECUIdentifier);

	TAResult finalizeEcuHddUpdate(ECUIdentifier pECUIdentifier, boolean pUseFlaMode, boolean pWroteAllSuccessfully,
			String pVIN);

	AuthenticationLevelEnum getAuthenticationLevelProg();

}
