/*
 * Writes a target SVT to the vehicle's VCM as one task extension step. executeExtension first
 * checks that a VCM exists and that an SVT was given, then asks the VCM which SVT version it
 * supports and writes only when that version is 6 or higher. The version is stored in a field so
 * that writeSVTtoVCM can pass it on, so the query must run before the write. If there is no SVT
 * the result is NOT_REQUIRED, and having an SVT without a VCM throws an exception.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.tasks.base.VehicleConfigJobs;
import com.torvatec.psdz.tasks.base.systemfunction.SVTUpdater;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

import org.apache.log4j.Logger;

/**
 * {@link UpdateSvtSoll} writes the SVT soll to the VCM.
 */
class UpdateSvtSoll extends TaskExtension {

    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * The converter comes from the global registry without session data and is fetched once for
     * each instance.
     */
    private final MischverbauConverterBCI mischverbauConverterBCI =
        Registry.getInstance().get(MischverbauConverterBCI.class);

    /**
     * Stays -1 until the VCM is queried, and -1 is also what a failed query returns; since -1 is
     * below 6, nothing is written in either case.
     */
    private int mSupportedSVTVersion = -1;

    private final VehicleConfigJobs mVehicleConfig;
    private final SVTUpdater mSVTUpdater;
    private final SVT mSVTSoll;

    /**
     * Instantiates a new update SVT Soll.
     *
     * @param pVehicleConfig
     * the vehicle config
     * @param pSVTUpdater
     * the svt updater
     * @param pSVTSoll
     * the SVT soll to write
     */
    UpdateSvtSoll(VehicleConfigJobs pVehicleConfig, SVTUpdater pSVTUpdater, SVT pSVTSoll) {
        this.mVehicleConfig = pVehicleConfig;
        this.mSVTUpdater = pSVTUpdater;
        this.mSVTSoll = pSVTSoll;
    }

    @Override
    protected TAResult executeExtension() {
        // SUCCESS is the default and is kept when there is neither a VCM nor an SVT, and when the
        // write is skipped because the version is too low.
        TAResult result = new TAResult(TAReturnCode.SUCCESS);
        try {

            S_LOGGER.debug(UpdateSvtSoll.class.getSimpleName() + " started");

            if (this.mVehicleConfig.hasVCM()) {
                if (this.mSVTSoll != null) {
                    // check VCM for supported SVT version
                    this.mSupportedSVTVersion = requestSupportedSVTVersionFromVCM();
                    // For example, a VCM reporting 5 only produces the info log and the result
                    // stays SUCCESS, while a VCM reporting 6 leads to the write.
                    if (this.mSupportedSVTVersion >= 6) {
                        writeSVTtoVCM();
                    } else {
                        S_LOGGER.info("SVT soll is given but will not be written to VCM as it only supports SVT-Version "
                                + this.mSupportedSVTVersion);
                    }
                } else {
                    S_LOGGER.info("No SVTSoll to write.");
                    result = new TAResult(TAReturnCode.NOT_REQUIRED);
                    // The cause text is stored on the TAL element together with the NOT_REQUIRED
                    // result.
                    this.getTALElement().setCauseDescr("SVTSoll_not_available");
                }
            } else if (this.mSVTSoll != null) {
                // An SVT with no VCM to receive it is treated as an error, not as a skip.
                throw new PSdZSystemException(PSdZErrorCodes.WRITING_SVT_NOT_SUPPORTED_WITHOUT_ONBOARD_VCM);
            }
        } finally {
            // Runs even when an exception leaves the method, so the finished line is always
            // logged.
            S_LOGGER.debug(UpdateSvtSoll.class.getSimpleName() + " finished");
        }
        return result;
    }

    private void writeSVTtoVCM() {
        // Topology information is applied first, and the mapping below uses the same mSVTSoll
        // reference.
        this.mSVTUpdater.applyTopologyInformationToSvt(mSVTSoll);

        // The full SVT text is built only when DEEP_TRACE is enabled; otherwise only a short debug
        // line is logged.
        if (S_LOGGER.isEnabledFor(LogLevel.DEEP_TRACE)) {
            S_LOGGER.log(LogLevel.DEEP_TRACE, "writing SVT to VCM: " + this.mSVTSoll);
        } else {
            S_LOGGER.debug("writing SVT to VCM");
        }

        MVT mvt = this.mischverbauConverterBCI.mapSVTtoMVT(this.mSVTSoll);
        if (mvt != null) {
            // Passes along the version read from the VCM in requestSupportedSVTVersionFromVCM.
            this.mVehicleConfig.systemFunction_writeMVTtoVCM(mvt, false, this.mSupportedSVTVersion, false);
        } else {
            // A null mapping result is reported as an argument error and nothing is written.
            throw new PSdZArgumentException(PSdZErrorCodes.MVT_MUST_NOT_BE_NULL);
        }
    }

    private int requestSupportedSVTVersionFromVCM() {
        // a communication failure is treated as "no VCM available" and yields -1
        try {
            return this.mVehicleConfig.systemFunction_requestSupportedSVTVersionFromVCM();
        } catch (PSdZCommunicationException e) {
            S_LOGGER.debug("Programmer.requestSupportedSVTVersionFromVCM finished with Exception -> "
                + "we interpret this as \"no VCM available\"", e);
            return -1;
        }

    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
