/*
 * Declares the per-ECU programming steps that the registry binds, once per session, to the
 * FlashJobs implementation. These steps prepare and authenticate an ECU for flashing, transfer
 * software over UDS or through an HTTP job wrapper, and delete a software entry. They also
 * finalize the flash and query the preferred protocol, the programming state and the programming
 * authentication level. Callers work only through this interface, so the registry annotation
 * decides which class answers.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.AIFContents;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.jobs.api.ProgrammingState;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = FlashJobs.class)
public interface FlashJobsBCI {

	TAResult authenticateEcuForFlash(ECUIdentifier ecuIdentifier, byte[] key, int mileage);

	boolean checkHttpConnection(ECUIdentifier ecuIdentifier);

	TAResult deleteSWE(ECUIdentifier ecuIdentifier, SGBMID sgbmid);

	TAResult finalizeECUFlash(ECUIdentifier ecuIdentifier, boolean bFlaMode, boolean bWAF, String vin,
                              AIFContents aifContents, int pMileage);

	JobWrapperFactory.JobWrapper createHttpFlashJobWrapper(ECUIdentifier ecuIdentifier, SGBMID sgbmid);

	TAResult performEcuFlashUDS(ECUIdentifier ecuIdentifier, SGBMID sgbmid, SGBMID dataSgbmid, SGBMID controlFileSgbmid,
			boolean flamode, int mileage);

	/**
	 * Unlike HddUpdateJobsBCI, which writes the seed into a caller-supplied Seed, this step hands
	 * its outcome back as an ECUPreparationResultWrapper.
	 */
	ECUPreparationResultWrapper prepareEcuforFlash(ECUIdentifier ecuIdentifier, boolean bFlaMode,
			boolean checkProgrammingCounter);

	Protocol requestPreferredFlashProtocol(ECUIdentifier ecuIdentifier, SGBMID downloadSgbmid);

	ProgrammingState requestProgrammingState(ECUIdentifier ecuIdentifier);

	AuthenticationLevelEnum getAuthenticationLevelProg();

}
