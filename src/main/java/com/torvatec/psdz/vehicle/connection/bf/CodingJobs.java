/*
 * Runs the diagnostic jobs around vehicle coding: authenticating one ECU on a link the caller
 * supplies, preparing and finalizing coding for a list of installed ECUs, and reading CPS data
 * from one ECU. The single-ECU calls use a LegacyJobWrapper and turn an MCDException into a PSdZ
 * error that carries the wrapper's context. The multi-ECU calls take wrappers from the injected
 * factory and call terminateOnError on the execution result. Every method closes its wrapper in a
 * finally block, and requestCPSfromECU also returns the link it took from the pool.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.util.JobVersionHelper;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.List;

import org.apache.log4j.Logger;

public class CodingJobs implements CodingJobsBCI {
    private static final Logger sLogger = LoggerFactory.create();
    private final ConnectionInternal mConnection;
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final LinkPoolBCI mLinkPool;

    public CodingJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory, ConnectionInternal pConnection, LinkPoolBCI pLinkPool) {
        this.mJobWrapperFactory = pJobWrapperFactory;
        this.mConnection = pConnection;
        this.mLinkPool = pLinkPool;
    }

    /**
     * Uses the caller's link as it is, neither opening nor closing it. The key goes into the KEY
     * request parameter, and the job result is returned unchanged.
     */
    @Override
    public TAResult authenticateECUforCoding(Link pMCDLogicalLink, byte[] pKey, ECUIdentifier pECUIdentifier) {
        sLogger.trace("authenticateECUforCoding started");
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper(this.mConnection, pECUIdentifier, PSdZProgrammingStatus.authenticateECUforCoding, TACategories.CD_DEPLOY);
        try {
            jobWrapper.prepare(pMCDLogicalLink, "AUTH_ECU_FOR_CODING");
            jobWrapper.setJobRequestParameter("KEY", pKey);
            jobWrapper.execute();
            return jobWrapper.getJobResult();
        } catch (MCDException e) {
            // The catch runs before the finally block closes the wrapper, so getContext still
            // reads the context of the job that failed.
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
            sLogger.trace("authenticateECUforCoding finished");
        }
    }

    /**
     * Sends the master gateway access bus name as BUSNAME and the installed ECU list as IEL. IEF
     * is set to TRUE only when JobVersionHelper.setIgnoreErrorsFlagParameter returns true for the
     * connection's session data.
     */
    @Override
    public void finalizeVehicleCoding(List<ECUIdentifier> pInstalledECUList) {
        sLogger.trace("finalizeVehicleCoding started");
        JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("FINALIZE_VEHICLE_CODING");
        try {
            job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
            if (JobVersionHelper.setIgnoreErrorsFlagParameter(this.mConnection.getConnectionSessionData())) {
                job.setRequestParameter("IEF", Boolean.TRUE);
            }
            job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));
            job.execute().terminateOnError();
        } finally {
            job.close();
            sLogger.trace("finalizeVehicleCoding finished");
        }
    }

    /**
     * Builds the same BUSNAME, optional IEF and IEL parameters as finalizeVehicleCoding. It also
     * sets ENABLE_TEMPORARY_ROE_DEACTIVATION to FALSE when JobVersionHelper.setManageRoeParameter
     * returns true; the two flags are decided independently.
     */
    @Override
    public void prepareVehicleForCoding(List<ECUIdentifier> pInstalledECUList) {
        sLogger.trace("prepareVehicleforCoding started");
        JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("PREPARE_VEHICLE_FOR_CODING");
        try {
            job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
            if (JobVersionHelper.setIgnoreErrorsFlagParameter(this.mConnection.getConnectionSessionData())) {
                job.setRequestParameter("IEF", Boolean.TRUE);
            }
            if (JobVersionHelper.setManageRoeParameter(this.mConnection.getConnectionSessionData())) {
                job.setRequestParameter("ENABLE_TEMPORARY_ROE_DEACTIVATION", Boolean.FALSE);
            }
            job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));
            job.execute().terminateOnError();
        } finally {
            job.close();
            sLogger.trace("prepareVehicleforCoding finished");
        }
    }

    @Override
    public byte[] requestCPSfromECU(ECUIdentifier pECUIdentifier) {
        sLogger.trace("requestCPSfromECU started for " + pECUIdentifier.getBaseVariant());
        byte[] retVal = null;
        Link logicalLink = null;
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper(this.mConnection, pECUIdentifier, ContextCategory.VEHICLE);
        try {
            // The link is taken from the pool with true as its second argument, whereas
            // getECUFlashTiming passes false. If openLink throws, logicalLink stays null, so the
            // finally block closes only a link that was actually opened.
            logicalLink = this.mLinkPool.openLink(pECUIdentifier, true);
            jobWrapper.prepare(logicalLink, "READ_CPS_FROM_ECU");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            // The DATA response value is cast directly to byte[], so a value of any other type
            // fails here with a ClassCastException.
            retVal = (byte[]) jobWrapper.getResponseParameterValue("DATA");
            return retVal;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            // Runs on success and on failure alike: the wrapper is closed first, then the link
            // goes back to the pool.
            jobWrapper.close();
            if (logicalLink != null) {
                this.mLinkPool.close(logicalLink);
            }
            sLogger.trace("requestCPSfromECU finished for " + pECUIdentifier.getBaseVariant());
        }
    }
}
