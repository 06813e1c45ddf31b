/*
 * Sends raw SWE metadata bytes to one ECU with the SEND_SWE_METADATA job, holding a logical link
 * from the pool open while the job runs. If the ECU's description has no such job, it logs and
 * returns; any other MCD failure is rethrown as a PSdZ error with the job's context.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.SweMetadataBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import org.apache.log4j.Logger;

public class SweMetadataBF implements SweMetadataBCI {
	private LinkPoolBCI linkPool;
	private JobWrapperFactoryInternalBCI jobWrapperFactory;
	private Logger sLogger = LoggerFactory.create();

	public SweMetadataBF(LinkPoolBCI pLinkPool, JobWrapperFactoryInternalBCI pJobWrapperFactory) {
		linkPool = pLinkPool;
		jobWrapperFactory = pJobWrapperFactory;
	}

	@Override
	public void sendMetadata(ECUIdentifier pEcuId, byte[] pBytes) {
		// The wrapper is created outside the try, so if creation fails the exception propagates
		// and neither the wrapper nor a link needs closing.
		JobWrapperFactory.JobWrapper jobWrapper = jobWrapperFactory.createJobWrapper(pEcuId, "SEND_SWE_METADATA");
		Link logicalLink = null;
		try {
			logicalLink = linkPool.openLink(pEcuId, false);
			jobWrapper.setRequestParameter("SWE_METADATA_BYTES", pBytes);
			jobWrapper.execute();
			jobWrapper.terminateOnError();
		} catch (MCDException mcdException) {
			// This exact code description is read as "job not defined for this ECU" and ends the
			// call quietly. Any other wording falls through to the rethrow.
			if (mcdException.getError().getCodeDescription()
					.equals("provided name SEND_SWE_METADATA doesn't map to an item")) {
				sLogger.error("Job does not exist.");
				return;
			}
			throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, jobWrapper.getContext());
		} finally {
			// The wrapper is closed on every path. The link goes back to the pool only if openLink
			// returned one.
			jobWrapper.close();
			if (logicalLink != null) {
				linkPool.close(logicalLink);
			}
		}
	}
}
