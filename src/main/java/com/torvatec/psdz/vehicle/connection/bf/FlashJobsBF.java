/*
 * Asks an ECU for its flash timing values and for whether it supports SWE deletion.
 * getECUFlashTiming opens a pooled link and runs a LegacyJobWrapper on it, mapping an MCDException
 * to a PSdZ error with the job context. supportsSWEDelete uses a wrapper from a
 * JobWrapperFactoryInternalBCI that is looked up in the Registry by this connection's session
 * data. Both methods close what they opened in finally blocks.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.FlashJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import org.apache.log4j.Logger;

public class FlashJobsBF implements FlashJobsBCI {
    private static final Logger sLogger = LoggerFactory.create();
    private JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final ConnectionInternal mConnectionInternal;
    private final LinkPoolBCI mLinkPool;

    public FlashJobsBF(ConnectionInternal pConnectionInternal, LinkPoolBCI pLinkPool) {
        this.mConnectionInternal = pConnectionInternal;
        this.mLinkPool = pLinkPool;
        this.mJobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class, pConnectionInternal.getConnectionSessionData());
    }

    @Override
    public FlashTimingParameters getECUFlashTiming(ECUIdentifier pEcuId) {
        sLogger.trace("getECUFlashTiming started");
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper(this.mConnectionInternal, pEcuId, ContextCategory.VEHICLE);
        Link logicalLink = null;
        try {
            // Opened with false as the second argument, unlike requestCPSfromECU. If openLink
            // throws, logicalLink stays null and nothing is returned to the pool.
            logicalLink = this.mLinkPool.openLink(pEcuId, false);
            jobWrapper.prepare(logicalLink, "READ_FLASH_TIMING_PARAMETERS");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            // The five responses AT, BIT, CMT, EMT and RESETTIME are read as ints and passed to
            // FlashTimingParameters in that order, so swapping two reads changes which field each
            // value lands in.
            int at = jobWrapper.getResponseParameterValueAsInt("AT");
            int bit = jobWrapper.getResponseParameterValueAsInt("BIT");
            int cmt = jobWrapper.getResponseParameterValueAsInt("CMT");
            int emt = jobWrapper.getResponseParameterValueAsInt("EMT");
            int rt = jobWrapper.getResponseParameterValueAsInt("RESETTIME");
            return new FlashTimingParameters(at, bit, cmt, emt, rt);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
            if (logicalLink != null) {
                this.mLinkPool.close(logicalLink);
            }
            sLogger.trace("getECUFlashTiming finished");
        }
    }

    /**
     * Any job return code other than TAReturnCode.SUCCESS yields false without reading the
     * response. On success, only a SUPPORTS_SOFTWARE_DELETE value of exactly 1 counts as support,
     * so for example 0 and 2 both give false. Exceptions thrown by execute are not caught here.
     */
    @Override
    public boolean supportsSWEDelete(ECUIdentifier pEcuIdentifier) {
        sLogger.trace("supportsSWEDelete started");
        JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "ECU_SUPPORTS_DELETE_SWE");
        try {
            if (job.execute().getTAReturnCode() != TAReturnCode.SUCCESS) {
                return false;
            }
            Long returnValue = job.getResponseParameter("SUPPORTS_SOFTWARE_DELETE", ParameterConversions.asLong());
            if (returnValue.longValue() == 1) {
                return true;
            }
            return false;
        } finally {
            job.close();
            sLogger.trace("supportsSWEDelete finished");
        }
    }
}
