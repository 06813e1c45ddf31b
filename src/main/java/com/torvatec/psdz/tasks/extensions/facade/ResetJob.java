/*
 * Builds and runs two diagnostic reset jobs through job wrappers from the injected factory: an
 * immediate reset of one ECU and a delayed reset of the ECUs the current topology lists for it.
 * performECUReset fills a RESET_ECU_NEW request with the bus name, optional TCP/IP parameters, the
 * gateway's and target's base variant and diagnostic address, and the bootloader-update flag.
 * performDelayedReset reads the topology registered for the connection session and, unless that
 * topology lists no ECUs, fills one DELAYED_RESET request with a bus name, one list entry per ECU
 * and the master gateway's TCP/IP parameters. Both paths close the wrapper in a finally block and
 * turn failures into a TAResult.
 */
package com.torvatec.psdz.tasks.extensions.facade;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.BusNames;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.tasks.extensions.spec.ResetJobBCI;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class ResetJob implements ResetJobBCI {
    private static final Logger sMonitorLogger = PSdZMonitorLogger.getLogger();
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final ConnectionSessionData mConnectionSessionData;
    /**
     * Taken from the global Registry at construction rather than injected, and used only to fire
     * the warning event for error code 49184.
     */
    private final EventManagerInternal mEventManager;

    /**
     * Precondition.notNull rejects a null argument before any field is assigned.
     */
    public ResetJob(@Nonnull JobWrapperFactoryInternalBCI pJobWrapperFactory,
            @Nonnull ConnectionSessionData pConnectionSessionData) {
        Precondition.notNull(pJobWrapperFactory, "pJobWrapperFactory");
        Precondition.notNull(pConnectionSessionData, "pConnectionSessionData");
        this.mJobWrapperFactory = pJobWrapperFactory;
        this.mConnectionSessionData = pConnectionSessionData;
        this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    }

    /**
     * Only the parameter map is null-checked, but both ECU identifiers are dereferenced while
     * filling GW_ECU and RESET_ECU. An MCDException raised while building or running the job gives
     * a FAILED result instead of propagating.
     */
    @Override
    public TAResult performECUReset(ECUIdentifier pEcuToBeReset, boolean pIsBLUpdate,
            ECUIdentifier pGatewayOfEcuToBeReset, String pBusName, Map<String, String> pCommunicationParameters) {
        Precondition.notNull(pCommunicationParameters, "pCommunicationParameters");

        sMonitorLogger.trace("performECUReset started");
        JobWrapperFactory.JobWrapper jobWrapper = null;
        try {
            jobWrapper = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("RESET_ECU_NEW");
            jobWrapper.setRequestParameter("BUSNAME", pBusName);
            String ipAddress = pCommunicationParameters.get("TCPIP_Address");
            String ipPort = pCommunicationParameters.get("TCPIP_Port");

            MCDRequestParameters resetMulti = jobWrapper.getRequestParameters();
            // The map is copied into the request only when both address and port are present;
            // otherwise none of it is applied.
            if (ipAddress != null && ipPort != null) {
                ParameterUtil.setCommunicationParamaters(resetMulti, pCommunicationParameters, false);
            }
            // GW_ECU and RESET_ECU are nested structures inside the request, and each one receives
            // the identity of its own ECU.
            MCDRequestParameters gwECU = resetMulti.getItemByName("GW_ECU").getParameters();
            fillDiagAddressAndBaseVariant(gwECU, pGatewayOfEcuToBeReset);

            MCDRequestParameters resetECU = resetMulti.getItemByName("RESET_ECU").getParameters();
            fillDiagAddressAndBaseVariant(resetECU, pEcuToBeReset);
            // IS_BLU is sent as an integer: 1 when pIsBLUpdate is true and 0 otherwise.
            int forBootloaderUpdateParameter = pIsBLUpdate ? 1 : 0;
            jobWrapper.setRequestParameter("IS_BLU", forBootloaderUpdateParameter);

            return jobWrapper.execute();
        } catch (MCDException ignored) {
            return new TAResult(TAReturnCode.FAILED);
        } finally {
            sMonitorLogger.trace("performECUReset finished");
            closeJobWrapper(jobWrapper);
        }
    }

    /**
     * Writes the base variant into BV and the diagnostic address, as a hex offset, into
     * DIAG_ADDRESS. This is shared by the immediate reset and by every delayed-reset list entry.
     */
    private static void fillDiagAddressAndBaseVariant(MCDRequestParameters pToBeFilled, ECUIdentifier pReadFrom)
            throws MCDException {
        MCDValue baseVariantValue = pToBeFilled.getItemByName("BV").createValue();
        baseVariantValue.setUnicode2string(pReadFrom.getBaseVariant());
        MCDValue diagAddressValue = pToBeFilled.getItemByName("DIAG_ADDRESS").createValue();
        diagAddressValue.setUnicode2string(pReadFrom.getDiagAddress().getOffsetAsHex());
    }

    private static void fillBusName(MCDRequestParameters pToBeFilled, String pBusName) throws MCDException {
        MCDValue busNameValue = pToBeFilled.getItemByName("BUSNAME").createValue();
        busNameValue.setUnicode2string(pBusName);
    }

    /**
     * Same values as fillDiagAddressAndBaseVariant, but written under the gateway keys, so a
     * single list entry can carry both an ECU and its gateway.
     */
    private static void fillDiagAddressAndBaseVariantForGateway(MCDRequestParameters pToBeFilled,
            ECUIdentifier pReadFrom) throws MCDException {
        MCDValue baseVariantValue = pToBeFilled.getItemByName(ParamKey.BV_GW).createValue();
        baseVariantValue.setUnicode2string(pReadFrom.getBaseVariant());
        MCDValue diagAddressValue = pToBeFilled.getItemByName(ParamKey.DIAG_ADDRESS_GW).createValue();
        diagAddressValue.setUnicode2string(pReadFrom.getDiagAddress().getOffsetAsHex());
    }

    /**
     * Stores the ECU's integer from the topology's delayed-reset map as an unsigned 32-bit value.
     */
    private static void fillResultProgDependencies(MCDRequestParameters pToBeFilled, int pProgDependencies)
            throws MCDException {
        MCDValue baseVariantValue = pToBeFilled.getItemByName(ParamKey.RESULT_PROG_DEP).createValue();
        baseVariantValue.setUint32(pProgDependencies);
    }

    /**
     * Returns SUCCESS without creating any job when the delayed-reset map is null or empty.
     * Otherwise the same Topology instance is used to fill the request.
     */
    @Override
    public TAResult performDelayedReset() throws PSdZMCDErrorException {
        Topology upToDateTopology = getTopology();
        Map<ECUIdentifier, Integer> ecusToBeResetWithDelayedReset = upToDateTopology.getEcusToBeResetWithDelayedReset();

        if (ecusToBeResetWithDelayedReset == null || ecusToBeResetWithDelayedReset.isEmpty()) {
            sMonitorLogger.info(
                    "Will not execute delayed reset, because there is no ECUs to be delayed reset. This is not an error.");
            return new TAResult(TAReturnCode.SUCCESS);
        }
        return createJobWrapperAndExecuteDelayedResetWithUpToDateTopology(upToDateTopology);
    }

    /**
     * Failures are handled in three ways. A PSdZMCDErrorException with code 49184 fires a warning
     * event and returns CANCEL_ECU_REQUIRES_FINALIZE. Any other PSdZMCDErrorException is rethrown.
     * Every other Throwable is logged and returns the same cancel code with the cause attached.
     */
    private TAResult createJobWrapperAndExecuteDelayedResetWithUpToDateTopology(Topology upToDateTopology)
            throws PSdZMCDErrorException {
        sMonitorLogger.trace("performDelayedReset started");
        JobWrapperFactory.JobWrapper jobWrapper = null;
        try {
            jobWrapper = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("DELAYED_RESET");
            MCDRequestParameters requestParamsOfDelayedResetJob = jobWrapper.getRequestParameters();
            fillRequestParametersForDelayedResetJob(upToDateTopology, requestParamsOfDelayedResetJob);

            return jobWrapper.execute();
        } catch (PSdZMCDErrorException mcdErrorException) {
            int error = mcdErrorException.getErrorCode();
            if (error == 49184) {
                this.mEventManager
                        .firePSdZEvent(new PSdZWarnEvent(this,
                                PSdZEventCodes.CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED,
                                mcdErrorException, new Object[]{"DELAYED_RESET"}));
                sMonitorLogger.warn(
                        "Delayed reset could not be executed! Something went wrong: " + mcdErrorException.getMessage());
                return new TAResult(TAReturnCode.CANCEL_ECU_REQUIRES_FINALIZE, mcdErrorException);
            }
            // Sibling catch clauses do not catch this rethrow, so it reaches the caller; the
            // finally block still closes the wrapper first.
            throw mcdErrorException;
        } catch (Throwable thorawable) {
            sMonitorLogger.warn("Delayed reset could not be executed! Something went wrong: " + thorawable.getMessage());

            return new TAResult(TAReturnCode.CANCEL_ECU_REQUIRES_FINALIZE, thorawable);
        } finally {
            sMonitorLogger.trace("performDelayedReset finished");
            closeJobWrapper(jobWrapper);
        }
    }

    /**
     * Fills the request in this order: the bus name resolved for the master gateway, then the ECU
     * list, then the master gateway's TCP/IP parameters if its access link holds both address and
     * port.
     */
    private static void fillRequestParametersForDelayedResetJob(Topology upToDateTopology,
            MCDRequestParameters requestParamsOfDelayedResetJob) throws MCDException {
        fillBusName(requestParamsOfDelayedResetJob,
                getBusName(upToDateTopology, upToDateTopology.getMasterGateway()));
        fillRequestParamsWithEcusThatMustBeDelayedReset(upToDateTopology, requestParamsOfDelayedResetJob);
        AccessLink accessLinkForMasterGateway = upToDateTopology.getAccessLinkToMasterGateway();
        Map<String, String> communicationParameters = accessLinkForMasterGateway.getComParams();
        String ipAddress = communicationParameters.get("TCPIP_Address");
        String ipPort = communicationParameters.get("TCPIP_Port");
        if (ipAddress != null && ipPort != null) {
            ParameterUtil.setCommunicationParamaters(requestParamsOfDelayedResetJob, communicationParameters, false);
        }
    }

    /**
     * Sizes the list to the map's entry count and fills it by position in the map's iteration
     * order. The counter must advance exactly once per entry to keep index and entry aligned.
     * Example: with two ECUs, addParameters(2) creates indices 0 and 1, and the second entry goes
     * to index 1.
     */
    private static void fillRequestParamsWithEcusThatMustBeDelayedReset(@Nonnull Topology pTopology,
            @Nonnull MCDRequestParameters pToFill) throws MCDException {
        Map<ECUIdentifier, Integer> ecusMustBeDelayedReset = pTopology.getEcusToBeResetWithDelayedReset();
        MCDRequestParameter delayedResetEcus = pToFill.getItemByName(ParamKey.DELAYED_RESET_ECU_LIST);

        delayedResetEcus.addParameters(ecusMustBeDelayedReset.size());
        MCDRequestParameters delayedResetStruct = delayedResetEcus.getParameters();

        int counterForMcdRequestParameters = 0;
        for (Map.Entry<ECUIdentifier, Integer> currentEcuId : ecusMustBeDelayedReset.entrySet()) {
            MCDRequestParameters currECURequestParameterS =
                    delayedResetStruct.getItemByIndex(counterForMcdRequestParameters).getParameters();

            fillDiagAddressAndBaseVariant(currECURequestParameterS, currentEcuId.getKey());
            fillBusName(currECURequestParameterS, getBusName(pTopology, currentEcuId.getKey()));

            Node nodeOfEcuDelayedReset = pTopology.getNode(currentEcuId.getKey());
            // An ECU without a gateway node supplies its own identifier for the gateway fields.
            Node nodeOfGatewayOfDelayedResetEcu = nodeOfEcuDelayedReset.getGateway();
            fillDiagAddressAndBaseVariantForGateway(currECURequestParameterS,
                    nodeOfGatewayOfDelayedResetEcu != null ? nodeOfGatewayOfDelayedResetEcu.getECUId()
                            : nodeOfEcuDelayedReset.getECUId());

            fillTcpIpParameters(currECURequestParameterS, pTopology, currentEcuId.getKey());
            fillResultProgDependencies(currECURequestParameterS, currentEcuId.getValue().intValue());
            counterForMcdRequestParameters++;
        }
    }

    /**
     * A non-master ECU in programming mode uses the access link for its own diagnostic address,
     * provided that link holds both TCP/IP values. In all other cases, or when those values are
     * missing, the master gateway's link is used. If that link also lacks them, nothing is
     * written.
     */
    private static void fillTcpIpParameters(@Nonnull MCDRequestParameters pToFill, @Nonnull Topology pTopology,
            @Nonnull ECUIdentifier pEcuIdentifier) throws MCDException {
        Node nodeForEcuToBeDelayedReset = pTopology.getNode(pEcuIdentifier);

        if (nodeForEcuToBeDelayedReset.isInProgrammingMode()
                && !pTopology.getMasterGateway().equals(pEcuIdentifier)) {
            AccessLink accessLinkOfNodeOrOfMasterGatewayWhenNotAvailable =
                    pTopology.getAccessLink(nodeForEcuToBeDelayedReset.getDiagAddress());
            Map<String, String> commParams = accessLinkOfNodeOrOfMasterGatewayWhenNotAvailable.getComParams();

            if (areTcpIpParametersAvailableAndSet(commParams)) {
                ParameterUtil.setTcpIpParameters(pToFill, commParams.get("TCPIP_Address"),
                        commParams.get("TCPIP_Port"));
                return;
            }
        }
        AccessLink accessLinkForMasterGateway = pTopology.getAccessLinkToMasterGateway();

        Map<String, String> commParamsOfMasterGateway = accessLinkForMasterGateway.getComParams();
        if (areTcpIpParametersAvailableAndSet(commParamsOfMasterGateway)) {
            ParameterUtil.setTcpIpParameters(pToFill, commParamsOfMasterGateway.get("TCPIP_Address"),
                    commParamsOfMasterGateway.get("TCPIP_Port"));
        }
    }

    /**
     * containsKey alone would also accept a key that maps to null, so each value is checked as
     * well.
     */
    private static boolean areTcpIpParametersAvailableAndSet(Map<String, String> commParams) {
        return commParams.containsKey("TCPIP_Address") && commParams.containsKey("TCPIP_Port")
                && commParams.get("TCPIP_Address") != null && commParams.get("TCPIP_Port") != null;
    }

    /**
     * Follows the same branch as fillTcpIpParameters. A non-master ECU in programming mode gets a
     * bus string built from its diagnostic bus name and diagnostic address. Otherwise the master
     * gateway link's bus name is used, or the node's diagnostic bus name when that link has none.
     */
    private static String getBusName(Topology pTopology, ECUIdentifier pEcuIdentifier) {
        Node nodeForEcuToBeDelayedReset = pTopology.getNode(pEcuIdentifier);
        String busName = "";
        if (nodeForEcuToBeDelayedReset.isInProgrammingMode()
                && !pTopology.getMasterGateway().equals(pEcuIdentifier)) {
            busName = BusNames.createBusAsStringWith(nodeForEcuToBeDelayedReset.getDiagnosticBus().getName(),
                    pEcuIdentifier.getDiagAddress());
        } else {
            AccessLink accessLinkForMasterGateway = pTopology.getAccessLinkToMasterGateway();
            BusName ofTheMasterGateway = accessLinkForMasterGateway.getBusName();
            busName = ofTheMasterGateway != null ? ofTheMasterGateway.toString()
                    : nodeForEcuToBeDelayedReset.getDiagnosticBus().getName().toString();
        }
        return busName;
    }

    /**
     * Looked up per call, keyed by this session, so each delayed reset uses the topology that is
     * current at that moment.
     */
    private Topology getTopology() {
        return Registry.getInstance().get(Topology.class, this.mConnectionSessionData);
    }

    /**
     * Both finally blocks call this, and the wrapper is still null there when its creation threw.
     */
    private static void closeJobWrapper(JobWrapperFactory.JobWrapper jobWrapper) {
        if (jobWrapper != null) {
            jobWrapper.close();
        }
    }
}
