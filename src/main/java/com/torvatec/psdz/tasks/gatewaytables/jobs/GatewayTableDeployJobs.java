/*
 * Wraps three diagnostic jobs used around a gateway table deployment: preparing the vehicle,
 * flashing the table into one ECU, and finalizing the vehicle. Each method creates a job wrapper
 * from the injected factory, sets its request parameters and executes it. The wrapper is closed in
 * a finally block, so it is released even when setting a parameter or executing throws. deploy
 * hands the TAResult back to the caller, while prepareVehicle and finalizeVehicle call
 * terminateOnError on theirs.
 */
package com.torvatec.psdz.tasks.gatewaytables.jobs;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.List;

public class GatewayTableDeployJobs {

	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
	private final ConnectionInternal mConnection;

	public GatewayTableDeployJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, ConnectionInternal pConnection) {
		mJobWrapperFactory = pJobWrapperFactory;
		mConnection = pConnection;
	}

	public TAResult deploy(ECUIdentifier pDeployTo, SGBMID pGatewayTable, int pBlockSizeLimitImposedByGateways) {
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pDeployTo, "PERFORM_ECU_FLASH_GWTB",
				TACategories.GATEWAY_TABLE_DEPLOY, PSdZProgrammingStatus.deployGatewayTable);
		job.setSgbmId(pGatewayTable);
		// The SGBMID is converted into a file-name prefix pair: element 0 becomes SWENAME and
		// element 1 becomes SWEVERSION. The conversion runs twice, once for each element.
		String sweName = SgbmIDs.getAsFileNamePrefix(pGatewayTable)[0];
		String sweVersion = SgbmIDs.getAsFileNamePrefix(pGatewayTable)[1];
		try {
			job.setRequestParameter("SWENAME", sweName);
			job.setRequestParameter("SWEVERSION", sweVersion);
			// The gateway block size limit is forwarded unchanged, boxed as an Integer.
			job.setRequestParameter("MAX_BLOCKSIZE", Integer.valueOf(pBlockSizeLimitImposedByGateways));
			// The result is returned without checking for errors, unlike the prepare and finalize
			// jobs, so the caller has to inspect it.
			return job.execute();
		} finally {
			job.close();
		}
	}

	public void prepareVehicle(List<ECUIdentifier> pInstalledECUs) {
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory
				.createJobWrapperForMultipleEcus("PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY");
		try {
			// BUSNAME is the text form of the bus through which the connection reaches the master
			// gateway, and IEL is the installed ECU list converted into a job parameter.
			job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
			job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUs));
			// terminateOnError is applied to the result, which is then dropped, so these methods
			// return nothing on success.
			job.execute().terminateOnError();
		} finally {
			job.close();
		}
	}

	public void finalizeVehicle(List<ECUIdentifier> pInstalledECUs) {
		JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory
				.createJobWrapperForMultipleEcus("FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY");
		try {
			job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
			job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUs));
			job.execute().terminateOnError();
		} finally {
			job.close();
		}
	}
}
