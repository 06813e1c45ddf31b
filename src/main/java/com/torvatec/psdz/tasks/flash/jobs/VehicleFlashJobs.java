/*
 * Runs the vehicle-wide steps around flashing as jobs addressed to multiple ECUs: preparing the
 * vehicle, and finalizing it afterwards. The HDD update variants are built on these two. Both jobs
 * send the master gateway access bus and, depending on the connection, the IEF flag. Each executes
 * with an error check, closes its job in a finally block and reads the CF response. Prepare throws
 * when CF is false. Finalize instead returns CF in FinalizeVehicleFlashResult and leaves the
 * decision to its caller; finalizeVehicleHddUpdate makes that decision by throwing.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PreConditionError;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PreConditionErrorParser;
import com.torvatec.psdz.vehicle.connection.data.systemfunction.PrepareVehicleResult;
import com.torvatec.psdz.vehicle.connection.util.JobVersionHelper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterComposer;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class VehicleFlashJobs implements VehicleFlashJobsBCI {

	private static final Logger S_LOGGER = LoggerFactory.create();

	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
	private final ConnectionInternal mConnection;

	protected VehicleFlashJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, ConnectionInternal pConnection) {
		this.mJobWrapperFactory = pJobWrapperFactory;
		this.mConnection = pConnection;
	}

	@Override
	public PrepareVehicleResult prepareVehicleForFlash(List<ECUIdentifier> pInstalledECUList, boolean pFlaMode,
			int pDuration) {
		S_LOGGER.trace("prepareVehicleforFlash started");
		PrepareVehicleResult prepareVehicleResult = new PrepareVehicleResult();
		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapperForMultipleEcus("PREPARE_VEHICLE_FOR_FLASH");
		boolean continueProgramming;
		try {
			job.setRequestParameter("BUSNAME", mConnection.getMasterGatewayAccessBus().toString());
			job.setRequestParameter("FLAMODE", pFlaMode);
			// IEF is only sent, and only as true, when JobVersionHelper approves it for this
			// connection's session data.
			if (JobVersionHelper.setIgnoreErrorsFlagParameter(mConnection.getConnectionSessionData())) {
				job.setRequestParameter("IEF", true);
			}
			job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));
			// Optional parameters: CHECK_AEP is always false and DURATION passes pDuration
			// through, so the HDD variant sends 0.
			job.setOptionalRequestParameter("CHECK_AEP", false);
			job.setOptionalRequestParameter("DURATION", pDuration);
			job.execute().terminateOnError();
			// When FAILED_PRECONDITIONS is absent, the empty list given here is used instead.
			List<PreConditionError> preconditionErrors = job.getResponseParameter("FAILED_PRECONDITIONS",
					asPreconditionErrors(), Collections.emptyList());
			prepareVehicleResult.addPreconditionErrors(preconditionErrors);
			// CF is only stored here; the decision on it waits until the finally has closed the
			// job.
			continueProgramming = job.getResponseParameter("CF", ParameterConversions.asBoolean());
		} finally {
			job.close();
			S_LOGGER.trace("prepareVehicleforFlash finished");
		}

		// A false CF throws, so the precondition errors gathered above reach the caller only when
		// programming may continue.
		if (!continueProgramming) {
			throw new PSdZCommunicationException(PSdZErrorCodes.CANCEL_PREPARE_VEHICLE_FOR_FLASH);
		}
		return prepareVehicleResult;
	}

	@Override
	public FinalizeVehicleFlashResult finalizeVehicleFlash(List<ECUIdentifier> pInstalledECUList,
			List<ECUIdentifier> pFlashedECUList, List<FeTraFlaECU> pFeTraFlaECUList, boolean pUseFlaMode) {
		S_LOGGER.trace("izeVehicleFlash started");

		FinalizeVehicleFlashResult result = new FinalizeVehicleFlashResult();

		JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapperForMultipleEcus("FINALIZE_VEHICLE_FLASH");
		try {
			job.setRequestParameter("BUSNAME", mConnection.getMasterGatewayAccessBus().toString());
			job.setRequestParameter("FLAMODE", pUseFlaMode);
			if (JobVersionHelper.setIgnoreErrorsFlagParameter(mConnection.getConnectionSessionData())) {
				job.setRequestParameter("IEF", true);
			}
			job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));
			job.setRequestParameter("FEL", ParameterConversions.fromEcuIdentifiers(pFlashedECUList));
			// FETRAFLAEL is optional and built by FeTraFlaEcuListComposer from the given list.
			job.setOptionalRequestParameter("FETRAFLAEL", fromFeTraFlaEcus(pFeTraFlaECUList));
			job.execute().terminateOnError();
			// CF is stored, not checked, so a false value still returns normally;
			// BN2000_ERRORS_LIST falls back to an empty list when absent.
			result.continueProgramming = job.getResponseParameter("CF", ParameterConversions.asBoolean());
			result.bn2000Errors = job.getResponseParameter("BN2000_ERRORS_LIST", ParameterConversions.asEcuIdentifiers(),
					Collections.emptyList());

		} finally {
			job.close();
			S_LOGGER.trace("FinaizeVehicleFlash finished");
		}

		return result;
	}

	@Override
	public PrepareVehicleResult prepareVehicleForHddUpdate(List<ECUIdentifier> pInstalledECUListIst, boolean pUseFlaMode) {
		// Same job as flashing, with DURATION 0.
		return prepareVehicleForFlash(pInstalledECUListIst, pUseFlaMode, 0);
	}

	@Override
	public void finalizeVehicleHddUpdate(List<ECUIdentifier> pInstalledECUListIst, List<ECUIdentifier> pFlashedECUs,
			List<FeTraFlaECU> pFeTraFlaECUs, boolean pUseFlaMode) {
		FinalizeVehicleFlashResult result = finalizeVehicleFlash(pInstalledECUListIst, pFlashedECUs, pFeTraFlaECUs, pUseFlaMode);
		// The HDD finalize throws when CF is false, and the BN2000 error list is dropped either
		// way.
		if (!result.continueProgramming) {
			throw new PSdZCommunicationException(PSdZErrorCodes.FINALIZE_VEHICLE_FOR_HDDUPDATE_EXECUTED_WITH_ERRORS);
		}
	}

	private static RequestParameterComposer fromFeTraFlaEcus(List<FeTraFlaECU> pFeTraFlaEcus) {
		return new FeTraFlaEcuListComposer(pFeTraFlaEcus);
	}

	private static ResponseParameterParser<List<PreConditionError>> asPreconditionErrors() {
		return new PreConditionErrorParser();
	}

	/**
	 * Mutable result of the finalize job; the no-argument form starts with continueProgramming
	 * false and an empty bn2000Errors list until the job fills both.
	 */
	public static class FinalizeVehicleFlashResult {
		public boolean continueProgramming = false;
		public List<ECUIdentifier> bn2000Errors = new ArrayList<>();

		public FinalizeVehicleFlashResult() {
		}

		public FinalizeVehicleFlashResult(boolean pContinueProgramming) {
			this.continueProgramming = pContinueProgramming;
		}
	}

}
