/*
 * Contract for the bootloader update jobs on one ECU; the registry annotation binds it to
 * BootloaderFlashJobs, with one instance per session.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Collection;

@RegistryTypeInternal(scope=ServiceConfiguration.ServiceScope.SESSION, implementor=BootloaderFlashJobs.class)
public abstract interface BootloaderFlashJobsBCI
{
	/**
	 * Returns the job result together with the seed and extended authentication value; both are
	 * filled only when the job did not fail.
	 */
	public abstract ECUPreparationResultWrapper prepareECUforBLUpdate(ECUIdentifier pEcuIdentifier, boolean pUseFlaMode, boolean pCheckProgrammingCounter);
	public abstract TAResult performECUFlashBL(ECUIdentifier pToFlash, SGBMID pEraseRoutine, SGBMID pFlashRoutine, SGBMID pSWEUnit, boolean pRepetition, int pBlockSizeLimitImposedByGateways);
	/**
	 * A pModeChangeParameter between 1 and 3 skips the check of the ECU's SVK against the
	 * installed bootloader and FLSLs.
	 */
	public abstract TAResult finalizeECUBLUpdate(ECUIdentifier pECUIdentifier, Collection<SGBMID> pInstalledSGBMIDs, boolean pInstallECUBLSucceeded, int pModeChangeParameter);
	public abstract TAResult authenticateECUforBLUpdate(ECUIdentifier pECUIdentifier, byte[] pKey, int pMileage);
	public abstract TAResult installECUBL(ECUIdentifier pEcuIdentifier, boolean pWroteAllSuccessfully);
	public abstract AuthenticationLevelEnum getAuthenticationLevelProg();
}
