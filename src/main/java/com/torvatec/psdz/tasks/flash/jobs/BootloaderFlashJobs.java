/*
 * Runs the diagnostic jobs of a bootloader update on one ECU: prepare with tester ID and seed
 * request, authenticate with a key and a mileage-based fingerprint, flash the SWE units, install,
 * and finalize with a consistency check against the ECU's own SVK. Each method creates a job
 * wrapper under TACategories.BL_FLASH with its own programming status, sets request parameters,
 * executes it and closes it in a finally block. The wrapper is therefore released on success, on
 * an error result and on an exception alike. SadBCI supplies the tester ID and the programming
 * authentication level, and the vehicle configuration jobs supply the SVK read back during
 * finalization.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.internal.FingerprintHelper;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class BootloaderFlashJobs implements BootloaderFlashJobsBCI
{
	private static final Logger S_LOGGER = LoggerFactory.create();
	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
	private final VehicleConfigurationJobsBCI mVehicleConfigJobs;
	private final SadBCI mSadBCI;
	public BootloaderFlashJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, 
		VehicleConfigurationJobsBCI pVehicleConfigJobs, SadBCI pSadBCI)
	{
		mJobWrapperFactory = pJobWrapperFactory;
		mVehicleConfigJobs = pVehicleConfigJobs;
		mSadBCI = pSadBCI;
	}
	@Override
	public ECUPreparationResultWrapper prepareECUforBLUpdate(ECUIdentifier pEcuIdentifier, boolean pUseFlaMode, boolean pCheckProgrammingCounter)
	{
		S_LOGGER.trace("prepareECUforBLUpdate started");
		// Starts as SUCCESS but is overwritten with the job's result; on an error result the seed
		// and EAV stay unset.
		ECUPreparationResultWrapper result = new ECUPreparationResultWrapper();
		result.setTAResult(new TAResult(TAReturnCode.SUCCESS));
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "PREPARE_ECU_FOR_BL_UPDATE",
			TACategories.BL_FLASH, PSdZProgrammingStatus.prepareECUforBLUpdate);
		try
		{
			job.setRequestParameter("SEEDTYPE", "requestSeed_11");
			// getTesterId throws PSdZStateException when SadBCI returns null; because the call is
			// inside the try, the job is still closed.
			job.setRequestParameter("TESTERID", getTesterId());
			job.setRequestParameter("FLAMODE", pUseFlaMode);
			job.setRequestParameter("CPC", pCheckProgrammingCounter);
			TAResult taResult = job.execute();
			result.setTAResult(taResult);
			if(taResult.isError())
			{
				return result;
			}
			// Seed and extended authentication value are read as raw bytes only after a non-error
			// execution.
			result.setSeed(job.getResponseParameter("SEED", ParameterConversions.asBytes()));
			result.setExtendedAuthValue(job.getResponseParameter("EAV", ParameterConversions.asBytes()));
		}
		finally
		{
			job.close();
			S_LOGGER.trace("prepareECUforBLUpdate finished");
		}
		return result;
	}
	@Override
	public TAResult installECUBL(ECUIdentifier pEcuIdentifier, boolean pWroteAllSuccessfully)
	{
		S_LOGGER.trace("installECUBL started");
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "INSTALL_ECU_BL",
			TACategories.BL_FLASH, PSdZProgrammingStatus.installECUBL);
		try
		{
			job.setRequestParameter("WAF", pWroteAllSuccessfully);
			// The ECU job's result is returned as-is; no response parameters are read.
			return job.execute();
		}
		finally
		{
			job.close();
			S_LOGGER.trace("installECUBL finished");
		}
	}
	@Override
	public TAResult performECUFlashBL(ECUIdentifier pToFlash, SGBMID pEraseRoutine, SGBMID pFlashRoutine, SGBMID pSWEUnit, boolean pRepetition, int pBlockSizeLimitImposedByGateways)
	{
		S_LOGGER.trace("performECUFlashBL started");
		// pSWEUnit is required, while the erase and flash routines may be null.
		Precondition.notNull(pSWEUnit, "pSWEUnit");
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pToFlash, "PERFORM_ECU_FLASH_BL",
			TACategories.BL_FLASH, PSdZProgrammingStatus.performECUBLUpdate);
		job.setSgbmId(pSWEUnit);
		String eraseRoutineName = "";
		String eraseRoutineVersion = "";
		if(pEraseRoutine != null)
		{
			// Element 0 of the file-name prefix goes into the name parameter and element 1 into
			// the version parameter; a null routine leaves both as empty strings.
			eraseRoutineName = SgbmIDs.getAsFileNamePrefix(pEraseRoutine)[0];
			eraseRoutineVersion = SgbmIDs.getAsFileNamePrefix(pEraseRoutine)[1];
		}
		String progRoutineName = "";
		String progRoutineVersion = "";
		if(pFlashRoutine != null)
		{
			progRoutineName = SgbmIDs.getAsFileNamePrefix(pFlashRoutine)[0];
			progRoutineVersion = SgbmIDs.getAsFileNamePrefix(pFlashRoutine)[1];
		}
		String swtName = SgbmIDs.getAsFileNamePrefix(pSWEUnit)[0];
		String sweVersion = SgbmIDs.getAsFileNamePrefix(pSWEUnit)[1];
		try
		{
			job.setRequestParameter("ERN", eraseRoutineName);
			job.setRequestParameter("ERV", eraseRoutineVersion);
			job.setRequestParameter("PRN", progRoutineName);
			job.setRequestParameter("PRV", progRoutineVersion);
			job.setRequestParameter("SWENAME", swtName);
			job.setRequestParameter("SWEVERSION", sweVersion);
			// The repetition flag and the gateway block-size limit are optional parameters, set
			// through setOptionalRequestParameter rather than setRequestParameter.
			job.setOptionalRequestParameter("IS_TA_REPETITION", pRepetition);
			job.setOptionalRequestParameter("MAX_BLOCKSIZE", pBlockSizeLimitImposedByGateways);
			return job.execute();
		}
		finally
		{
			job.close();
			S_LOGGER.trace("performECUFlashBL finished");
		}
	}
	@Override
	public TAResult finalizeECUBLUpdate(ECUIdentifier pECUIdentifier, Collection<SGBMID> pInstalledSGBMIDs, boolean pInstallECUBLSucceeded, int pModeChangeParameter)
	{
		S_LOGGER.trace("finalizeECUBLUpdate started");
		// The bootloader SGBM id found among the installed ones is attached to the job and used
		// when reading the SVK; the null check below shows it can be absent, which skips only the
		// bootloader comparison.
		SGBMID recentlyInstalledBootloader = ProgrammerUtilities.findBootloader(pInstalledSGBMIDs);
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pECUIdentifier,
			"FINALIZE_ECU_BL_UPDATE", TACategories.BL_FLASH, PSdZProgrammingStatus.finalizeECUBLUpdate);
		job.setSgbmId(recentlyInstalledBootloader);
		TAResult taResult;
		try
		{
			// The success flag is sent as the string "true" or "false", not as a boolean.
			job.setRequestParameter("IECUBLS", Boolean.toString(pInstallECUBLSucceeded));
			// Finalization runs even when installation failed; the flag only decides whether the
			// SVK is checked afterwards.
			taResult = job.execute(false);
			if(taResult.isError())
			{
				return taResult;
			}
			// A mode-change value of 1, 2 or 3 skips the SVK check; for example, 2 gives lateReset
			// true and only a warning is logged, while 0 or 4 runs the check when installation
			// succeeded.
			boolean lateReset = isSkipOfConsistencyNeeded(pModeChangeParameter);
			if((pInstallECUBLSucceeded) && (!lateReset))
			{
				StandardSVK svk = this.mVehicleConfigJobs.requestSVKfromECU(pECUIdentifier,
					SVKVersion.CURRENT, recentlyInstalledBootloader);
				if(recentlyInstalledBootloader != null)
				{
					List<SGBMID> btldsFromECU = svk.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
					// Only the first bootloader entry of the ECU's SVK is compared; no entry at
					// all is an argument error, and a different id is a communication error naming
					// both ids.
					SGBMID btldSgbmIdFromECU = btldsFromECU.isEmpty() ? null : btldsFromECU.get(0);
					if(btldSgbmIdFromECU == null)
					{
						throw new PSdZArgumentException(PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK);
					}
					if(!recentlyInstalledBootloader.equals(btldSgbmIdFromECU))
					{
						throw new PSdZCommunicationException(
							PSdZErrorCodes.BTLD_ID__DIFFERS_FROM_ECU_BTLD_ID__,
							new Object[] { recentlyInstalledBootloader.toString(),
								btldSgbmIdFromECU.toString() });
					}
				}
				Collection<SGBMID> flsls = ProgrammerUtilities.findSGBMIDByProcessclass(pInstalledSGBMIDs,
					ProcessClass.PC_FLSL);
				Collection<SGBMID> missingFLSLs = new ArrayList<SGBMID>();
				List<SGBMID> flslsFromECU = svk.getSGBMIDsByProcessClass(ProcessClass.PC_FLSL);
				// Collects every installed FLSL missing from the SVK so the error lists all of
				// them at once; extra FLSLs on the ECU are not checked.
				for(SGBMID flsl : flsls)
				{
					if(!flslsFromECU.contains(flsl))
					{
						missingFLSLs.add(flsl);
					}
				}
				if(!missingFLSLs.isEmpty())
				{
					throw new PSdZCommunicationException(
						PSdZErrorCodes.NOT_ALL_PREVIOUSLY_INSTALLED_FLSLS_ARE_CONTAIND_IN_THE_ECUS__SVK_MISSING_FLSLS__,
						new Object[] { pECUIdentifier, missingFLSLs });
				}
			}
			else if(!pInstallECUBLSucceeded)
			{
				S_LOGGER.warn("BL update failed; skip check of installed recentlyInstalledBootloader");
			}
			else
			{
				S_LOGGER
					.warn("BTLD/FLSL consistency check during finalizeECUBLUpdate was skipped for: " + pECUIdentifier);
			}
		}
		finally
		{
			job.close();
			S_LOGGER.trace("finalizeECUBLUpdate finished");
		}
		// Reached only when no check threw; returns the job's result, not the outcome of the
		// checks.
		return taResult;
	}
	@Override
	public TAResult authenticateECUforBLUpdate(ECUIdentifier pECUIdentifier, byte[] pKey, int pMileage)
	{
		S_LOGGER.trace("authenticateECUforBLUpdate started");
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, "AUTH_ECU_FOR_BL_UPDATE",
			TACategories.BL_FLASH, PSdZProgrammingStatus.authenticateECUforBLUpdate);
		// The fingerprint is built from the mileage alone, with null as the second argument,
		// before the job runs.
		byte[] fingerprint = FingerprintHelper.createFingerprint(pMileage, null);
		try
		{
			job.setRequestParameter("KEY", pKey);
			job.setRequestParameter("FP", fingerprint);
			return job.execute();
		}
		finally
		{
			job.close();
			S_LOGGER.trace("authenticateECUforBLUpdate finished");
		}
	}
	private byte[] getTesterId()
	{
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID started");
		byte[] id = this.mSadBCI.getTesterID();
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID finished");
		if(id == null)
		{
			throw new PSdZStateException(PSdZErrorCodes.TESTER_ID_FROM_AU_SSECURITY_IS_NULL);
		}
		return id;
	}
	private boolean isSkipOfConsistencyNeeded(int pModeChangeProgrammingPriority)
	{
		// True only for 1 to 3 inclusive; zero, negative values and 4 or more return false.
		if((pModeChangeProgrammingPriority > 0) && (pModeChangeProgrammingPriority < 4))
		{
			return true;
		}
		return false;
	}
	@Override
	public AuthenticationLevelEnum getAuthenticationLevelProg()
	{
		// Delegates directly to SadBCI.
		return this.mSadBCI.getAuthenticationLevelProg();
	}
}
