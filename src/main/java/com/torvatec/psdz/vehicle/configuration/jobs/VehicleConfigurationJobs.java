/*
 * Reads the SVK of one ECU over a pooled link and returns it as a StandardSVK. The three-argument
 * requestSVKfromECU opens a link and branches on the link type. For BN2000 links it runs an
 * identification job, turns the response parameters into a name-to-value map, builds an MECU from
 * that map and maps it to an ECU whose SVK is returned. For other links it runs an SVK job and
 * parses the returned byte field. Both branches use one LegacyJobWrapper, and the finally block
 * closes the wrapper and hands the link back to the pool on success and failure.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VehicleConfigurationJobs implements VehicleConfigurationJobsBCI {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Used only to open and close links; the constructor stores the internal pool under this wider
     * type.
     */
    private final LinkPoolBCI mLinkPool;
    private final ConnectionInternal mConnection;
    /**
     * Converts the MECU built on the BN2000 path into the ECU whose SVK is returned.
     */
    private final MischverbauConverterBCI mMappings;

    public VehicleConfigurationJobs(LinkPoolInternalBCI pLinkPool, ConnectionInternal pConnection,
            MischverbauConverterBCI pMappings) {
        this.mLinkPool = pLinkPool;
        this.mConnection = pConnection;
        this.mMappings = pMappings;
    }

    @Override
    public StandardSVK requestSVKfromECU(ECUIdentifier pECUIdentifier, SVKVersion pSVKVersion) {
        // Passes null for pExpectedBTLD, so no EXPECTED_BTLD parameter is set on the non-BN2000
        // path; the BN2000 path ignores it anyway.
        return this.requestSVKfromECU(pECUIdentifier, pSVKVersion, null);
    }

    @Override
    public StandardSVK requestSVKfromECU(ECUIdentifier pECUIdentifier, SVKVersion pSVKVersion,
            SGBMID pExpectedBTLD) {
        sLogger.trace("requestSVKfromECU started");
        // Starts as null so that the finally block can pass whatever was opened, or null if
        // openECUConnection threw, to closeECUConnection.
        Link link = null;
        final LegacyJobWrapper jobWrapper =
                new LegacyJobWrapper(mConnection, pECUIdentifier, ContextCategory.VEHICLE);
        final StandardSVK svk;
        try {
            link = openECUConnection(pECUIdentifier);
            // BN2000 ECUs are read through their identification data, and neither pSVKVersion nor
            // pExpectedBTLD is sent on this path.
            if (link.isBN2000()) {
                // A version other than CURRENT only produces a warning; the current SVK is still
                // read and returned.
                if (pSVKVersion != SVKVersion.CURRENT) {
                    sLogger.warn("Only SVKCurrent can be retrieved for BN2000");
                }
                jobWrapper.prepare(link, "READ_IDENTIFICATION_FROM_ECU");
                jobWrapper.execute();
                jobWrapper.terminateOnError();

                final MCDResponseParameters respParams = jobWrapper.getResponseParameters();
                // The ICR flag from the response becomes the third flag of the status info set
                // below.
                final boolean identCheckResult =
                        jobWrapper.getResponseParameterValueAsBoolean("ICR");
                final Map<String, Object> identMap = getECUIdentMapFromResponseParameters(respParams);
                final MECU mecu = MECUParameterParser.getMECUFromIdentDataMap(identMap,
                        pECUIdentifier.getDiagAddress());
                // Every status flag is fixed except the third, which comes from ICR; all detail
                // flags are false.
                mecu.setStatusInfo(new ECUStatusInfo(true, true, identCheckResult, false, false,
                        false, false, false));
                mecu.setDetailInfo(
                        new ECUDetailInfo(false, false, false, false, false, false, false));
                final ECU ecu = mMappings.mapMECUtoECU(mecu);
                svk = ecu.getSVK();
                jobWrapper.close();
            } else {
                jobWrapper.prepare(link, "GET_SVK_FROM_ECU");
                // SVKVERSION is always sent as the ODX ID of the requested version, so pSVKVersion
                // must not be null here.
                jobWrapper.setOptionalJobRequestParameter("SVKVERSION", pSVKVersion.getODXID());
              
                if (pExpectedBTLD != null) {
                    jobWrapper.setOptionalJobRequestParameter("EXPECTED_BTLD",
                            pExpectedBTLD.getAsBytes());
                }
                jobWrapper.execute();
                jobWrapper.terminateOnError();

                byte[] svkAsBytefield;
                // The SVK response parameter is tried first; if reading it raises MCDException,
                // DATA is read instead, and a failure there reaches the outer MCDException
                // handler.
                try {
                    svkAsBytefield = (byte[]) jobWrapper.<byte[]>getResponseParameterValue("SVK");
                } catch (MCDException e) {
                    svkAsBytefield = (byte[]) jobWrapper.<byte[]>getResponseParameterValue("DATA");
                }
                jobWrapper.close();
                svk = new StandardSVK();
                // A zero-length byte field is reported as PSdZCommunicationException with
                // SVK_COULD_NOT_BE_READ_FROM_ECU instead of returning an empty StandardSVK.
                if (svkAsBytefield.length > 0) {
                    svk.parseStream(svkAsBytefield, 0, svkAsBytefield.length);
                } else {
                    throw new PSdZCommunicationException(
                            PSdZErrorCodes.SVK_COULD_NOT_BE_READ_FROM_ECU,
                            jobWrapper.getContext());
                }

            }
        } catch (MCDException e) {
            // An MCDException from any job step is rethrown as a PSdZ error built with the job
            // wrapper's context.
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            // Runs on both success and failure, so the link goes back to the pool even when a job
            // or the parsing throws.
            jobWrapper.close();
            closeECUConnection(link);
        }
        sLogger.trace("requestSVKfromECU finished");
        return svk;
    }

    private Link openECUConnection(ECUIdentifier pECUIdentifier) {
        // Passes true as the second openLink argument, whereas ReadComParametersForEcuBA passes
        // false for its ODX reads.
        return mLinkPool.openLink(pECUIdentifier, true);
    }

    private void closeECUConnection(Link pLogicalLink) {
        mLinkPool.close(pLogicalLink);
    }

    /**
     * Transforms MCDResponseParameters containing all parameters about a single ECU into an easy to
     * use Map with keys and values
     */
    private static Map<String, Object> getECUIdentMapFromResponseParameters(
            MCDResponseParameters pEcuIdent) throws MCDException {
        // The count from getCount is narrowed to int and also presizes the map.
        final int ecuIdentSize = (int) pEcuIdent.getCount();
        final Map<String, Object> ecuIdentMap = new HashMap<>(ecuIdentSize);
        for (int j = 0; j < ecuIdentSize; j++) {
            final MCDResponseParameter param = pEcuIdent.getItemByIndex(j);
            final String key = param.getShortName();
            final Object value = ParameterUtil.getResponseParameterValue(param);
            // Parameters with the same short name overwrite each other, so the value read last is
            // the one kept.
            ecuIdentMap.put(key, value);
        }
        return ecuIdentMap;
    }
}
