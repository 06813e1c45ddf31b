/*
 * Runs each HDD update step on one ECU as a diagnostic job. Each method that runs a job gets it
 * from the factory with its own job name, the HDD_UPDATE category and a matching progress status.
 * It then sets request parameters, executes the job and reads response parameters. Each such
 * method closes its job in a finally block, so the job is released on normal return, on an error
 * result and on an exception thrown inside the try. The SAD service supplies the tester ID and the
 * programming authentication level.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.internal.FingerprintHelper;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import org.apache.log4j.Logger;

public class HddUpdateJobs implements HddUpdateJobsBCI {

	private static final Logger S_LOGGER = LoggerFactory.create();

	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
	private final SadBCI mSadBCI;

	public HddUpdateJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, SadBCI pSadBCI) {
		this.mJobWrapperFactory = pJobWrapperFactory;
		this.mSadBCI = pSadBCI;
	}

	@Override
	public TAResult prepareEcuForHddUpdate(ECUIdentifier pECUIdentifier, Seed pSeed, boolean pUseFlaMode,
			boolean pCheckProgrammingCounter) {

		S_LOGGER.trace("prepareECUforHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PREPARE_ECU_FOR_HDDUPDATE",
				TACategories.HDD_UPDATE, PSdZProgrammingStatus.prepareECUforHDDUpdate);
		try {
			// SEEDTYPE is always the fixed value requestSeed_11; the tester ID is fetched here,
			// inside the try, so a null ID throws after the job exists but the finally still
			// closes it.
			job.setRequestParameter("SEEDTYPE", "requestSeed_11");
			job.setRequestParameter("TESTERID", this.getTesterId());
			job.setRequestParameter("FLAMODE", pUseFlaMode);
			job.setRequestParameter("CPC", pCheckProgrammingCounter);
			TAResult result = job.execute();
			// An error result goes back to the caller as is, without reading SEED, so pSeed is
			// left untouched and the caller must check isError before using it.
			if (result.isError()) {
				return result;
			}
			// On success the seed bytes go into the caller's Seed object, which is how this method
			// returns its second result.
			byte[] seed = job.getResponseParameter("SEED", ParameterConversions.asBytes());
			pSeed.setSeed(seed);
			return result;
		} finally {
			job.close();
			S_LOGGER.trace("prepareECUforHDDUpdate finished");
		}

	}

	@Override
	public TAResult authenticateEcuforHddUpdate(ECUIdentifier pECUIdentifier, byte[] pKey, int pMileage) {
		S_LOGGER.trace("authenticateECUforHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "AUTH_ECU_FOR_HDDUPDATE",
				TACategories.HDD_UPDATE, PSdZProgrammingStatus.authenticateECUforHDDUpdate);
		// The fingerprint is built from the mileage alone, with null as the second argument,
		// before the try block.
		byte[] fingerprint = FingerprintHelper.createFingerprint(pMileage, null);
		try {
			job.setRequestParameter("KEY", pKey);
			job.setRequestParameter("FP", fingerprint);
			return job.execute();
		} finally {
			job.close();
			S_LOGGER.trace("authenticateECUforHDDUpdate finished");
		}

	}

	@Override
	public HDDDownloadStatus startEcuHddUpdate(ECUIdentifier pECUIdentifier, SGBMID pHDDDataSGBMID, String pURL) {
		S_LOGGER.trace("startECUHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "START_ECU_HDDUPDATE",
				TACategories.HDD_UPDATE, PSdZProgrammingStatus.startHDDUpdate);
		// The SGBMID is both attached to the job and sent as bytes in HDDU_DSGBMID.
		job.setSgbmId(pHDDDataSGBMID);
		try {
			job.setRequestParameter("HDDU_DSGBMID", pHDDDataSGBMID.getAsBytes());
			job.setRequestParameter("URL", pURL);
			// Unlike prepare and authenticate, this path runs terminateOnError on the result
			// before reading HDDU_DS, so the status is only read after that check.
			job.execute().terminateOnError();
			return job.getResponseParameter("HDDU_DS", asHddDownloadStatus());
		} finally {
			job.close();
			S_LOGGER.trace("startECUHDDUpdate finished");
		}
	}

	@Override
	public HDDDownloadStatus stopEcuHddUpdate(ECUIdentifier pECUIdentifier) {
		S_LOGGER.trace("stopECUHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "STOP_ECU_HDDUPDATE",
				TACategories.HDD_UPDATE, PSdZProgrammingStatus.stopHDDUpdate);
		try {
			// No request parameters are needed; the current status comes from HDDU_DS after the
			// error check.
			job.execute().terminateOnError();
			return job.getResponseParameter("HDDU_DS", asHddDownloadStatus());
		} finally {
			job.close();
			S_LOGGER.trace("stopECUHDDUpdate finished");
		}

	}

	@Override
	public HDDDownloadStatusResult checkEcuHddUpdate(ECUIdentifier pECUIdentifier) {
		S_LOGGER.trace("checkECUHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "CHECK_ECU_HDDUPDATE", TACategories.HDD_UPDATE,
				PSdZProgrammingStatus.checkHDDUpdate);
		try {
			job.execute().terminateOnError();
			HDDDownloadStatus downloadStatus = job.getResponseParameter("HDDU_DS", asHddDownloadStatus());
			long secondsToCompletion = job.getResponseParameter("HDDU_STC", ParameterConversions.asLong());
			// The description is the status's own name rather than a separate response value;
			// HDDU_STC supplies the seconds as a long.
			return new HDDDownloadStatusResult(downloadStatus, downloadStatus.getName(), secondsToCompletion);
		} finally {
			job.close();
			S_LOGGER.trace("checkECUHDDUpdate finished");
		}

	}

	@Override
	public TAResult finalizeEcuHddUpdate(ECUIdentifier pECUIdentifier, boolean pUseFlaMode,
			boolean pWroteAllSuccessfully, String pVIN) {
		S_LOGGER.trace("finalizeECUHDDUpdate started");
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "FINALIZE_ECU_HDDUPDATE",
				TACategories.HDD_UPDATE, PSdZProgrammingStatus.finalizeECUHDDUpdate);
		try {
			// The TAResult is returned without an error check, as in authentication, so the caller
			// handles failures.
			job.setRequestParameter("VIN", pVIN);
			job.setRequestParameter("WAF", pWroteAllSuccessfully);
			job.setRequestParameter("FLAMODE", pUseFlaMode);
			return job.execute();
		} finally {
			job.close();
			S_LOGGER.trace("finalizeECUHDDUpdate finished");
		}

	}

	/**
	 * SEC_TIMING log lines bracket the SAD lookup; a null ID becomes a PSdZStateException rather
	 * than being sent as TESTERID.
	 */
	private byte[] getTesterId() {
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID started");
		byte[] id = mSadBCI.getTesterID();
		S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID finished");

		if (id == null) {
			throw new PSdZStateException(PSdZErrorCodes.TESTER_ID_FROM_AU_SSECURITY_IS_NULL);
		}
		return id;
	}

	public static ResponseParameterParser<HDDDownloadStatus> asHddDownloadStatus() {
		return new HddDownloadStatusParser();
	}

	@Override
	public AuthenticationLevelEnum getAuthenticationLevelProg() {
		return mSadBCI.getAuthenticationLevelProg();
	}

}
