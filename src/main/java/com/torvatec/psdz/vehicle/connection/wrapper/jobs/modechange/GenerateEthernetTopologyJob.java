/*
 * Builds an Ethernet topology by running the GENERATE_ETHERNET_TOPOLOGY diagnostic job for a list
 * of ECUs and turning each entry of its IP_CONFIG_LIST response into a node.
 * createEthernetTopology gets a job wrapper for the connection's session, fills in the bus name,
 * the ECU list, the mode and, when supported, the parallel flash mode type 4 flag, then runs the
 * job and passes the response to createEthernetTopologyFrom, which calls createEthernetNodeFrom
 * once per entry. Inside the job run, a PSdZMCDErrorException whose code is not 49184 is rethrown.
 * Every other failure there ends in an empty topology or an inconsistent node plus a log entry.
 * The job wrapper is closed on every exit once it exists.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs.modechange;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.vehicle.connection.ba.ReadBusNamesBA;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetNode;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.NodeIdData;
import com.torvatec.psdz.vehicle.connection.util.JobVersionHelper;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Class for generating the Ethernet Topology
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = GenerateEthernetTopologyJob.class)
@Immutable
public final class GenerateEthernetTopologyJob {

    private final ConnectionInternal mConnectionInternal;
    private final EventManagerInternal mEventManager;
    private final ReadBusNamesBA mReadBusNamesBA;
    /**
     * One logger shared by all instances; every outcome of a topology run, good or bad, is
     * reported through it.
     */
    private static final Logger sPsdZMonitorLogger = PSdZMonitorLogger.getLogger();
    /**
     * Passed as the MODE request parameter, so the job is always run with mode 1.
     */
    private static final int PROG_MODE_FLAG = 1;

    GenerateEthernetTopologyJob(@Nonnull ConnectionInternal pConnection,
                                 @Nonnull ReadBusNamesBA pReadBusNamesBA,
                                 @Nonnull EventManagerInternal pEventManager) {
        mConnectionInternal = pConnection;
        mReadBusNamesBA = pReadBusNamesBA;
        mEventManager = pEventManager;
    }

    /**
     * Calls the generateEthernetTopology job with mode 1 to generate the Ethernet Topology. Does not throw
     * <code>PSdZMCDErrorException</code> if the job fails for an unknown reason, instead returns an Ethernet
     * topology which is {@link EthernetTopology#createEmptyEthernetTopology()}, but only if mode 1 is unknown (unavailable).
     *
     * @param pEthernetEcus                       the list of IP-enabled connected ECU IDs for which the Ethernet Topology should be
     *                                            created
     * @param pProgrammingModePriorityFromOdx     the programming mode priority per ECU identifier
     * @return an instance of {@link EthernetTopology}
     * @throws PSdZMCDErrorException
     *             if a job throws this exception unexpectedly
     */
    public EthernetTopology createEthernetTopology(@Nonnull final List<ECUIdentifier> pEthernetEcus,
                                                   @Nonnull final Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx)
            throws PSdZMCDErrorException {
        // A null or empty ECU list returns at once, before any job wrapper is created, so nothing
        // needs closing.
        if (pEthernetEcus == null || pEthernetEcus.isEmpty()) {
            return EthernetTopology.createEmptyEthernetTopology();
        }
        // Looked up on each call for this connection's session data. The lookup sits outside the
        // try, so a failure here propagates to the caller instead of becoming an empty topology.
        final JobWrapperFactoryInternalBCI jobWrapperFactory = Registry.getInstance()
                .get(JobWrapperFactoryInternalBCI.class, mConnectionInternal.getConnectionSessionData());
        // Starts as null so the finally block can tell whether the wrapper was created before
        // closing it.
        JobWrapperFactory.JobWrapper job = null;
        // Assigned exactly once on each path that reaches the final return; the catch blocks
        // return directly instead.
        final EthernetTopology ethernetTopology;
        try {
            job = jobWrapperFactory.createJobWrapperForMultipleEcus("GENERATE_ETHERNET_TOPOLOGY");
            // The bus is taken from the access link to the master gateway, sent as its text form.
            job.setRequestParameter("BUSNAME", mConnectionInternal.getAccessLinkToMasterGateway().getBusName().toString());
            // The composer writes each ECU's diagnostic address and base variant into the IEL
            // structure in list order.
            job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pEthernetEcus));
            job.setRequestParameter(ParamKey.MODE, Integer.valueOf(PROG_MODE_FLAG));

            // The flag is only set when the session's job version supports it; otherwise a warning
            // naming the job version is logged and the job runs without the flag.
            if (JobVersionHelper.setFlashModeType4Parameter(mConnectionInternal.getConnectionSessionData())) {
                try {
                    job.setRequestParameter("PARALLEL_FLASH_MODE_TYPE_4_ENABLED", Boolean.TRUE);
                } catch (final PSdZMCDErrorException mcdErrorException) {
                    // Error code 49184 is tolerated here: a warning is logged and the job still
                    // runs without the flag. Any other code is rethrown, and the outer catch
                    // rethrows it again because its code is not 49184.
                    if (mcdErrorException.getErrorCode() != 49184) {
                        throw mcdErrorException;
                    }
                    generateLogMessage(JobVersionHelper.getJobVersion(mConnectionInternal.getConnectionSessionData()),
                            PSdZErrorCodes.PARALLEL_FLASH_MODE_TYPE_4_ENABLED_PARAMETER_NOT_AVAILABLE__);
                }
            } else {
                generateLogMessage(JobVersionHelper.getJobVersion(mConnectionInternal.getConnectionSessionData()),
                        PSdZErrorCodes.PARALLEL_FLASH_MODE_TYPE_4_ENABLED_PARAMETER_NOT_AVAILABLE__);
            }
            TAResult taResult = job.execute();
            // Only a SUCCESS return code leads to parsing the response parameters; any other code
            // gives an empty topology.
            if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
                ethernetTopology = createEthernetTopologyFrom(job.getResponseParameters(),
                        pProgrammingModePriorityFromOdx);
                sPsdZMonitorLogger
                        .info("following ethernet topology could be build:\n" + ethernetTopology.getAsXML());
            } else {
                ethernetTopology = EthernetTopology.createEmptyEthernetTopology();
                // The result is rewrapped as FAILED, keeping the original exception. This only
                // affects the log line that follows.
                taResult = new TAResult(TAReturnCode.FAILED, taResult.getException());
                sPsdZMonitorLogger.error("Ethernet topology could not be build! " + taResult);
            }
        } catch (final PSdZMCDErrorException mcdErrorException) {
            final int error = mcdErrorException.getErrorCode();
            // Code 49184 is turned into a warning event that names the job, plus a log entry, and
            // an empty topology is returned; the finally block still closes the job.
            if (error == 49184) {
                mEventManager.firePSdZEvent(
                        new PSdZWarnEvent(this,
                                PSdZEventCodes.CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED,
                                mcdErrorException, new Object[] {"GENERATE_ETHERNET_TOPOLOGY"}));
                sPsdZMonitorLogger.warn(
                        "Ethernet topology could not be build! Something went wrong: " + mcdErrorException.getMessage());
                return EthernetTopology.createEmptyEthernetTopology();
            } else {
                throw mcdErrorException;
            }
        } catch (final Throwable thorawable) { // NOPMD
            sPsdZMonitorLogger.warn(
                    "Ethernet topology could not be build! Something went wrong: " + thorawable.getMessage());
            return EthernetTopology.createEmptyEthernetTopology();
        } finally {
            // Runs on every exit path, including the early returns in the catch blocks and the
            // rethrows.
            if (job != null) {
                job.close();
            }
        }
        return ethernetTopology;
    }

    /**
     * Generate log warning for parallel flash mode type 4 ECU's.
     *
     * @param pPsdzErrorCode the pPsdzErrorCode
     */
    private static void generateLogMessage(@Nonnull final JobVersion jobVersion,
                                           @Nonnull final PSdZErrorCodes pPsdzErrorCode) {
        // Only the error code is checked; a null job version is accepted and handled below.
        Precondition.notNull(pPsdzErrorCode, "pPsdzErrorCodes");

        final Object[] args;
        // The version is the single placeholder argument; a null version prints as "UNKNOWN".
        if (jobVersion != null) {
            args = new Object[]{jobVersion.getVersion()};
        } else {
            args = new Object[]{"UNKNOWN"};
        }
        sPsdZMonitorLogger
                .warn(StringUtil.replaceDefaultSignWithArguments(pPsdzErrorCode.getMessage(), args));
    }

    @VisibleForTesting
    EthernetTopology createEthernetTopologyFrom(@Nonnull MCDResponseParameters pReadFrom,
                                                @Nonnull final Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx)
            throws MCDException {
        // Both arguments are checked before the response is read.
        Precondition.notNull(pReadFrom, "pReadFrom");
        Precondition.notNull(pProgrammingModePriorityFromOdx, "pProgrammingModePriorityFromOdx");

        final Set<EthernetNode> nodesToBeAdded = new HashSet<>();
        // The response must contain an IP_CONFIG_LIST structure; each of its items describes one
        // IP-enabled ECU.
        final MCDResponseParameters ethernetEcus = pReadFrom.getItemByName("IP_CONFIG_LIST").getParameters();
        // The count is a long, so the loop index is a long too.
        final long numOfIPEnabledECUs = ethernetEcus.getCount();
        for (long currECUIndex = 0; currECUIndex < numOfIPEnabledECUs; currECUIndex++) {
            final MCDResponseParameters parametersForCurrentEthernetEcu = ethernetEcus
                    .getItemByIndex(currECUIndex).getParameters();
            // A malformed entry yields an inconsistent node instead of an exception, so one bad
            // entry does not discard the others.
            final EthernetNode oneNode = createEthernetNodeFrom(parametersForCurrentEthernetEcu);
            // The nodes go into a HashSet, so entries that EthernetNode's equals treats as equal
            // are kept only once.
            nodesToBeAdded.add(oneNode);
        }
        // The raw IP_CONFIG_LIST parameters and the priority map are handed to the topology along
        // with the nodes.
        return new EthernetTopology(nodesToBeAdded, false, pProgrammingModePriorityFromOdx, ethernetEcus);
    }

    @VisibleForTesting
    EthernetNode createEthernetNodeFrom(final MCDResponseParameters pMcdResponseParams) {
        try {
            // The node's own ECU identifier is parsed from the entry's default identifier fields.
            final ECUIdentifier ecuIdentifier = ParameterUtil.parseEcuIdentifier(pMcdResponseParams);
            final NodeIdData nodeIdForEthernetNode = new NodeIdData(ecuIdentifier);
            // The bus name, address and port arrive as strings and are trimmed before use.
            final String busNameAsString = pMcdResponseParams.getItemByName("BUSNAME").getValue().getUnicode2string()
                    .trim();
            final String tcpIpAddress = pMcdResponseParams.getItemByName("TCPIP_Address").getValue().getUnicode2string()
                    .trim();
            final String portAsString = pMcdResponseParams.getItemByName("TCPIP_Port").getValue().getUnicode2string()
                    .trim();
            // An empty port becomes 0. For example, " 80 " trims to "80" and parses to 80. A
            // non-numeric port throws NumberFormatException, which the Throwable catch below turns
            // into an inconsistent node.
            final int tcpIpPort = portAsString.isEmpty() ? 0 : Integer.parseInt(portAsString);

            // unknown flash mode types fall back to no parallel flash
            final int flashModeType = pMcdResponseParams.getItemByName(ParamKey.PARALLEL_FLASH_MODE_TYPE).getValue()
                    .getInt32();
            final int modeChangeParent = pMcdResponseParams.getItemByName(ParamKey.MODE_CHANGE_PARENT).getValue()
                    .getInt32();
            // Only the value 1 means true; 0 and every other value mean false.
            final boolean modeChangeParentAsBoolean = modeChangeParent == 1;

            // The parent is read from the parent-specific base variant and diagnostic address keys
            // rather than the node's own keys.
            final ECUIdentifier parentEcuId = ParameterUtil.parseEcuIdentifier(pMcdResponseParams,
                    ParamKey.BASE_VARIANT_PARENT,
                    ParamKey.DIAG_ADDRESS_PARENT);
            final NodeIdData nodeIdForParentOfEthernetNode = new NodeIdData(parentEcuId);
            // The available buses are fetched again for every entry, and the entry's bus text is
            // matched against them.
            final BusName[] busNames = mReadBusNamesBA.getAvailableBusses();
            final BusName busName = BusName.getBusName(busNames, busNameAsString);
            return new EthernetNode(nodeIdForEthernetNode, busName, tcpIpAddress, tcpIpPort,
                    EthernetNode.FlashModeType.valueOfOrNoParallelFlashWhenNotFound(flashModeType),
                    modeChangeParentAsBoolean, nodeIdForParentOfEthernetNode);
        } catch (final MCDException mcdException) {
            sPsdZMonitorLogger.error("MCDException for ethernet topology thrown: ", mcdException);
            return EthernetNode.createInconsistentEthernetNode();
        } catch (final Throwable throwable) { // NOPMD
            sPsdZMonitorLogger.error("Throwable for ethernet topology thrown: ", throwable);
            return EthernetNode.createInconsistentEthernetNode();
        }
    }

}
