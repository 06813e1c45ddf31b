/*
 * Runs the SWT_REQUEST_STATUS_FOR_ECU job on one ECU over a pooled logical link and turns its
 * reply into a RequestSWTStatusCTO. getSWTStatus sets the request parameters and executes the job.
 * buildSWTECUFromJobResponseParameters then reads VIN and SLR and, for newer jobs, the
 * per-application signature statuses. parseSWTECU splits the SLR string into an SWTECU holding
 * SWTApplication entries. MCDExceptions are rethrown as PSdZMCDErrorException, and the job wrapper
 * is closed in a finally block.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.FSCSCertStatus;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.LHNumber;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.swt.SWTLibVersion;
import com.torvatec.psdz.api.data.swt.SWTType;
import com.torvatec.psdz.api.data.swt.SWTVersion;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.internal.Header;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusResult;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

@RegistryTypeInternal(implementor = RequestSWTStatusForECUJob.class, scope = ServiceConfiguration.ServiceScope.DEFAULT)
public class RequestSWTStatusForECUJob {

    private static final Logger S_LOGGER = LoggerFactory.create();

    private static final String ASAM_JOB_NAME = "SWT_REQUEST_STATUS_FOR_ECU";

    private final ConnectionInternal mConnection;

    private final LinkPoolInternalBCI mLinkPool;

    public RequestSWTStatusForECUJob(ConnectionInternal pConnection) {
        mConnection = pConnection;
        // The pool is resolved once, from the registry with this connection's session data, so
        // every getSWTStatus call on this instance opens its links from the same pool.
        mLinkPool = Registry.getInstance().get(LinkPoolInternalBCI.class, mConnection.getConnectionSessionData());
    }

    /**
     * The separators nest: '#' splits SLR into ECU attributes, '$' splits the last of those into
     * applications, ':' splits each application, and '|' splits FSC data. StringTokenizer merges
     * adjacent separators, so an empty field vanishes and lowers the count, e.g. "R##S#list" gives
     * three tokens, not four.
     */
    private static final String SWTAPPLICATION_SEPARATOR = "$";

    private static final String FSC_DATA_SEPARATOR = "|";

    private static final String SWTAPPLICATION_ATTIBUTE_SEPARATOR = ":";

    private static final String SWTECU_ATTRIBUTE_SEPARATOR = "#";

    /**
     * Consumes one token and splits it on '|'; each piece goes through Byte.parseByte, so it must
     * be a decimal from -128 to 127 or a NumberFormatException escapes. For example "1|2|30" gives
     * {1, 2, 30}, in an array sized from countTokens before the loop.
     */
    private static byte[] buildFSCDatenFromStr(StringTokenizer statusTokenizer) {
        String fscString = statusTokenizer.nextToken();
        StringTokenizer fscTokenizer = new StringTokenizer(fscString, FSC_DATA_SEPARATOR);
        byte[] fsc = new byte[fscTokenizer.countTokens()];
        int i = 0;
        while (fscTokenizer.hasMoreTokens()) {
            String digit = fscTokenizer.nextToken();
            fsc[i++] = Byte.parseByte(digit);
        }
        return fsc;
    }

    /**
     * Reads attributes positionally: certificate status, status, type, application number, upgrade
     * index, backup flag. FSC data is read only when exactly seven tokens were counted; with eight
     * or more, tokens after the sixth stay unread. For "c:s:t:5:2:1" the ID is (5, 2) and backup
     * is possible, since any flag above zero counts as true.
     */
    private static SWTApplication buildSWTApplicationFromStr(Map<SWTApplicationID, SWSigStatus> pSWSigSatusMap,
            int pNumberOfTokens, StringTokenizer pStatusTokenizer) {
        SWTApplication swtApp = new SWTApplication();
        swtApp.setFSCSCertStatus(FSCSCertStatus.parse(pStatusTokenizer.nextToken()));
        swtApp.setFSCSStatus(FSCSStatus.parse(pStatusTokenizer.nextToken()));
        swtApp.setSWTType(SWTType.parse(pStatusTokenizer.nextToken()));
        swtApp.setSWTActionType(SWTActionType.TYPE_RETURN_STATUS);

        int appNo = Integer.parseInt(pStatusTokenizer.nextToken());
        int upgrIdx = Integer.parseInt(pStatusTokenizer.nextToken());

        SWTApplicationID swtAppID = new SWTApplicationID(appNo, upgrIdx);
        swtApp.setSWTApplicationID(swtAppID);

        boolean backupPossible = Integer.parseInt(pStatusTokenizer.nextToken()) > 0;
        swtApp.setBackupPossible(backupPossible);

        if (pNumberOfTokens == 7) {
            byte[] fsc = buildFSCDatenFromStr(pStatusTokenizer);
            swtApp.setFSC(fsc);
        }
        // A signature status is set only when a map was given and holds this ID; the lookup uses a
        // freshly built SWTApplicationID, so matching relies on that class's equals and hashCode.
        if (pSWSigSatusMap != null) {
            if (pSWSigSatusMap.get(swtAppID) != null) {
                swtApp.setSWSigStatus(pSWSigSatusMap.get(swtAppID));
            }
        }
        return swtApp;
    }

    /**
     * Walks the list by index and keys each SW_SIG_STATUS by the ID from SWID_AN and SWID_UI. An
     * empty list yields an empty map, and a repeated ID keeps the later entry.
     */
    private static Map<SWTApplicationID, SWSigStatus> convertSWSigStatusesResponseToMap(
            MCDResponseParameters swSigStatusListResParameters) throws MCDException {
        Map<SWTApplicationID, SWSigStatus> swSigSatusMap = new HashMap<>();
        long numberOfInstalledApps = swSigStatusListResParameters.getCount();
        for (long currIndex = 0; currIndex < numberOfInstalledApps; ++currIndex) {
            MCDResponseParameters mcdResponseParamtersTupel = swSigStatusListResParameters.getItemByIndex(currIndex)
                    .getParameters();
            int appNo = (int) mcdResponseParamtersTupel.getItemByName("SWID_AN").getValue().getUint32();
            int upgradeIndex = (int) mcdResponseParamtersTupel.getItemByName("SWID_UI").getValue().getUint32();
            String swSigstatusStr = mcdResponseParamtersTupel.getItemByName("SW_SIG_STATUS").getValue()
                    .getUnicode2string();
            SWTApplicationID swtAppID = new SWTApplicationID(appNo, upgradeIndex);
            swSigSatusMap.put(swtAppID, SWSigStatus.parse(swSigstatusStr));
        }
        return swSigSatusMap;
    }

    /**
     * Needs exactly four '#' tokens: root certificate status, an ignored field, the ECU signature
     * status and the application list. Each '$' entry needs at least six ':' tokens. Otherwise
     * WRONG_NUMBER_OF_TOKENS is thrown. For "R#x#S#a$b" two applications are built, from a and b.
     */
    private static SWTECU parseSWTECU(String pFlatRepresentation, String pVIN,
            Map<SWTApplicationID, SWSigStatus> pSWSigSatusMap) {
        SWTECU swtECU = new SWTECU();

        swtECU.setVIN(pVIN);
        StringTokenizer rootTokenizer = new StringTokenizer(pFlatRepresentation, SWTECU_ATTRIBUTE_SEPARATOR);
        int numberOfTokens = rootTokenizer.countTokens();
        if (numberOfTokens != 4) {
            throw new PSdZSystemException(PSdZErrorCodes.WRONG_NUMBER_OF_TOKENS);
        }
        swtECU.setRootCertStatus(RootCertStatus.parse(rootTokenizer.nextToken()));
        // the second attribute is skipped
        rootTokenizer.nextToken();
        swtECU.setSWSigStatus(SWSigStatus.parse(rootTokenizer.nextToken()));
        String statusListString = rootTokenizer.nextToken();
        StringTokenizer statusListTokenizer = new StringTokenizer(statusListString, SWTAPPLICATION_SEPARATOR);
        while (statusListTokenizer.hasMoreTokens()) {
            String statusString = statusListTokenizer.nextToken();
            StringTokenizer statusTokenizer = new StringTokenizer(statusString, SWTAPPLICATION_ATTIBUTE_SEPARATOR);
            numberOfTokens = statusTokenizer.countTokens();
            if (numberOfTokens < 6) {
                throw new PSdZSystemException(PSdZErrorCodes.WRONG_NUMBER_OF_TOKENS);
            }
            SWTApplication swtApp = buildSWTApplicationFromStr(pSWSigSatusMap, numberOfTokens, statusTokenizer);
            swtECU.getSWTApplications().add(swtApp);
        }
        return swtECU;
    }

    /**
     * VIN and SLR are cast to String. The signature map and the SWTVersion are used only for
     * PSdZ48 jobs whose LH number is at least seven; other replies get neither. An invalid VIN is
     * only logged, and the caller's identifier is set last.
     */
    private static SWTECU buildSWTECUFromJobResponseParameters(ECUIdentifier pECU, LegacyJobWrapper jobWrapper,
            boolean pIsPSdZ48Job) throws MCDException {
        String vin = (String) jobWrapper.getResponseParameterValue("VIN");
        String slrString = (String) jobWrapper.getResponseParameterValue("SLR");
        String lhNumber;
        String swtLibVersion;
        SWTECU swtECU;

        if (pIsPSdZ48Job) {
            lhNumber = (String) jobWrapper.getResponseParameterValue("LH_NUMBER");
            swtLibVersion = (String) jobWrapper.getResponseParameterValue("SWT_LIB_VERSION");
            SWTVersion swtVersion = new SWTVersion(LHNumber.createLHNumberFromString(lhNumber),
                    SWTLibVersion.createSWTLibVersionFromString(swtLibVersion));

            if (swtVersion.getLHnumber().compareTo(LHNumber.LH_NUMBER_IS_SEVEN) >= 0) {
                MCDResponseParameters swSigStatusRespParas = jobWrapper.getResponseParameters()
                        .getItemByName("SWT_APP_SIG_STATUS_LIST").getParameters();
                Map<SWTApplicationID, SWSigStatus> swSigSatusMap = convertSWSigStatusesResponseToMap(
                        swSigStatusRespParas);
                swtECU = parseSWTECU(slrString, vin, swSigSatusMap);
                swtECU.setSWTVersion(swtVersion);
            } else {
                swtECU = parseSWTECU(slrString, vin, null);
            }
        } else {
            swtECU = parseSWTECU(slrString, vin, null);
        }
        if (!Header.isValidVIN(vin)) {
            S_LOGGER.warn("VIN \"" + vin + "\" provided by " + pECU.getBaseVariant() + " is invalid");
        }
        swtECU.setECUIdentifier(pECU);
        return swtECU;
    }

    /**
     * A null pSWID sends -1 as both APN and UI, and PERIODC is 1 or 0. IS_GET_FSC_ENABLED is set,
     * as an optional parameter, only for PSdZ48 jobs. A returned result is always SUCCESSFULL.
     * MCDExceptions from opening the link, running the job or reading the signature list become a
     * PSdZMCDErrorException carrying the wrapper's context.
     */
    public RequestSWTStatusCTO getSWTStatus(ECUIdentifier pECU, SWTApplicationID pSWID, boolean pPeriodicalCheck,
            boolean pFSCGetEnabled, boolean pIsPSdZ48Job) throws PSdZMCDErrorException {
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper(mConnection, pECU, ContextCategory.VEHICLE);
        try {
            Link mcdLogicalLink = mLinkPool.openLink(pECU, true);

            jobWrapper.prepare(mcdLogicalLink, ASAM_JOB_NAME);
            jobWrapper.setJobRequestParameter("APN", pSWID == null ? -1 : pSWID.getApplicationNumber());
            jobWrapper.setJobRequestParameter("UI", pSWID == null ? -1 : pSWID.getUpgradeIndex());
            jobWrapper.setJobRequestParameter("PERIODC", pPeriodicalCheck ? 1 : 0);

            if (pIsPSdZ48Job) {
                jobWrapper.setOptionalJobRequestParameter("IS_GET_FSC_ENABLED", pFSCGetEnabled);
            }

            jobWrapper.execute();
            jobWrapper.terminateOnError();

            SWTECU swtECU = buildSWTECUFromJobResponseParameters(pECU, jobWrapper, pIsPSdZ48Job);

            return new RequestSWTStatusCTO(RequestSWTStatusResult.SUCCESSFULL, swtECU);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
        }
    }

}
