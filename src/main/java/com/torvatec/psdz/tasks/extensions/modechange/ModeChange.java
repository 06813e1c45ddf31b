/*
 * Switches the ECUs named by a TAL between programming and application mode. It works out an
 * ethernet topology of the nodes that must be switched and hands that topology to the mode-change
 * job interface. Activating programming mode narrows the caller's whitelist to TAL ECUs that
 * support the mode and checks that they are accessible and include the master gateway. It then
 * builds the topology with several fallbacks: the generated topology, the whitelist, the TAL's
 * flash actions, or ODX data. Both entry points report the job's resulting states to the topology
 * manager in a finally block. The topology manager is fetched from the registry on each call,
 * keyed by the connection session data.
 */
package com.torvatec.psdz.tasks.extensions.modechange;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.ActivationOrderPrioritizer;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ActivateProgModeJobName;
import com.torvatec.psdz.tasks.extensions.modechange.bci.DeactivateProgModeJobName;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeInternalBCI;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeResult;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.Node.Mode;
import com.torvatec.psdz.vehicle.connection.bci.ModeChangeBCI;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetNode;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeChangeResultData;
import com.torvatec.psdz.vehicle.connection.data.modechange.NodeIdData;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

/**
 * Holds the session-bound mode-change job interface and the event manager, both fetched from the
 * registry once at construction; all topology queries go through getTopologyManager instead.
 */
@NotThreadSafe
public class ModeChange implements ModeChangeInternalBCI {
    private static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Separate monitor logger, used only to trace which nodes
     * createEthernetTopologyForFlashTransactions adds to its result.
     */
    private static final Logger S_PSDZ_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    private final ConnectionSessionData mConnectionSessionData;
    private final ModeChangeBCI mModeChangeJobBCI;
    private final EventManagerInternal mEventManager;

    ModeChange(@Nonnull ConnectionSessionData pConnectionSessionData) {
        this.mConnectionSessionData = pConnectionSessionData;
        // The job interface is looked up with the session data, so this instance talks to the
        // vehicle connection of that session only.
        this.mModeChangeJobBCI = Registry.getInstance().get(ModeChangeBCI.class, mConnectionSessionData);
        this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    }

    /**
     * Returns NOT_REQUIRED when nothing needs switching, and null when the job returns no data.
     * Throws PSdZStateException when whitelisted ECUs are all inaccessible or the master gateway
     * is missing from them.
     */
    @Override
    public ModeChangeResult activateProgrammingMode(@Nonnull List<DiagAddress> pProgrammingModeWhiteList,
            @Nonnull TAL pTAL, String pTaskExtensionTalElementId) throws PSdZStateException {
        Precondition.notNull(pProgrammingModeWhiteList, "pProgrammingModeWhiteList");
        Precondition.notNull(pTAL, "pTAL");

        // Keeps only whitelisted addresses whose TAL ECUs support programming mode; for example,
        // whitelist [A, B] with B absent from the TAL yields [A].
        List<DiagAddress> filteredWhitelist = filterWhiteList(pTAL, pProgrammingModeWhiteList, Mode.PROGRAMMING);

        // With an empty filtered list the accessibility and master-gateway checks are skipped, and
        // the topology is later derived from the TAL's flash actions instead of the whitelist.
        if (!filteredWhitelist.isEmpty()) {
            List<ECUIdentifier> topologyConsistentEcusFromWhiteList =
                    convertDiagAddressToIdentifierAndCheckAccesability(filteredWhitelist);
            // Fails unless the accessible whitelisted ECUs contain the master gateway reported by
            // the topology manager.
            checkIsEmptyORMasterGatewayIsIncluded(topologyConsistentEcusFromWhiteList, Mode.PROGRAMMING);
        }

        // The unfiltered whitelist is passed as well, because the fallback topology used after a
        // generation error is built from all of its ECUs.
        EthernetTopology ethernetTopology =
                createEthernetTopologyForActivateProgrammingMode(filteredWhitelist, pProgrammingModeWhiteList, pTAL);

        if (ethernetTopology.isEmpty()) {
            S_LOGGER.info("No ECUs to treat, will do nothing, this need not be an error.");
            return new ModeChangeResult(TAReturnCode.NOT_REQUIRED);
        }

        // The ECUs of the filtered topology are checked for accessibility again; this call throws
        // TOPOLOGY_ERROR_NO_ECUS if none of them is accessible.
        EthernetTopology filteredEthernetTopology = ethernetTopology.copyTopologyAndFilterFlashModeType4EnabledEcus();
        List<ECUIdentifier> topologyConsistentEcus = convertDiagAddressToIdentifierAndCheckAccesability(
                DiagAddresses.createFrom(filteredEthernetTopology.getEcuIdentifiers()));
        if (topologyConsistentEcus.isEmpty()) {
            S_LOGGER.info("There are no ECUs that need to change their mode, will do nothing: " + Mode.PROGRAMMING);
            return new ModeChangeResult(TAReturnCode.NOT_REQUIRED);
        }

        ModeChangeResult result = null;
        ModeChangeResultData changeModeJobResultData = null;
        try {
            S_LOGGER.debug(ActivateProgModeJobName.ACTIVATE_PROG_MODE.toString() + " started");
            // The job receives the caller's original whitelist, not the filtered one, together
            // with the filtered topology and the accessible ECUs converted to prepare data.
            changeModeJobResultData = mModeChangeJobBCI.activateProgrammingMode(pProgrammingModeWhiteList,
                    filteredEthernetTopology,
                    ModeChangeHelper.convertToPrepareChangeModeData(topologyConsistentEcus, getTopologyManager()));
            if (changeModeJobResultData != null) {
                result = new ModeChangeResult(changeModeJobResultData.getTAResult(),
                        ModeChangeHelper.convertToGatewayConfig(changeModeJobResultData.getEthernetTopology()));
            }
            return result;
        } finally {
            // The finally block runs on return and on exception; when the job threw or returned
            // null, result is still null and the topology manager is not updated.
            if (result != null) {
                boolean returnCodeIsSuccessful = result.getTAReturnCode() == TAReturnCode.SUCCESS;
                // The switch counts as successful only when the return code is SUCCESS and at
                // least one resulting state was reported.
                boolean zgwWasSuccessfullySwitched = !result.getResultingStates().getAll().isEmpty();
                boolean success = returnCodeIsSuccessful && zgwWasSuccessfullySwitched;
                // The topology is updated with the resulting states whenever a result exists, even
                // a failed one, so the manager reflects partial switches.
                getTopologyManager().updateTopologyAfterModeChange(result.getResultingStates(),
                        pTaskExtensionTalElementId);
                // TP control is set and evaluated only after a fully successful switch;
                // changeModeJobResultData is non-null whenever result is.
                if (success && changeModeJobResultData != null) {
                    changeModeJobResultData.getLinkPoolBci()
                            .setAndEvaluateTPControl(changeModeJobResultData.getTpControl(), true);
                }
            }
            S_LOGGER.debug(ActivateProgModeJobName.ACTIVATE_PROG_MODE.toString() + " finished, current mode is:'"
                    + Mode.PROGRAMMING + "'");
        }

    }

    /**
     * Switches back every ECU that the topology manager reports as not in application mode. Only
     * DEACTIVATE_PROG_MODE runs the job; any other transition builds its result from an empty
     * ModeChangeResultData.
     */
    @Override
    public ModeChangeResult activateApplicationModeOnAll(DeactivateProgModeJobName pModeTransition, TAL pTal,
            String pTaskExtensionTalElementId) {
        // Passed to the job as the whitelist and never filled, so the job gets an empty whitelist.
        List<DiagAddress> programmingModeWhiteList = new ArrayList<>();

        List<ECUIdentifier> ecuListNotInApplicationModeAndToBeSwitched =
                getTopologyManager().getECUsNotInMode(Mode.APPLICATION);
        // Returns NOT_REQUIRED when every ECU is already in application mode.
        if (ecuListNotInApplicationModeAndToBeSwitched.isEmpty()) {
            S_LOGGER.warn(
                    "method activateApplicationModeOnAll called, but current mode already is application mode: will do NOTHING. This call is an error, probably.");
            S_LOGGER.info("There are no ECUs that need to change their mode, will do nothing: " + Mode.APPLICATION);
            return new ModeChangeResult(TAReturnCode.NOT_REQUIRED);
        }

        // Pre-initialised so that the finally block can read resulting states even if an exception
        // occurs before the job result is converted.
        ModeChangeResult result = new ModeChangeResult();
        S_LOGGER.debug(pModeTransition.toString() + " started");
        try {
            ModeChangeResultData changeModeJobResultData;
            // prepare parameters:
            if (pModeTransition == DeactivateProgModeJobName.DEACTIVATE_PROG_MODE) {

                List<DiagAddress> allEcusDiagsfromTal = findAllEcusInTal(pTal);
                // A null whitelist is passed below, so a generation error or an inconsistent
                // topology falls back to ODX data. In application mode that fallback keeps every
                // ECU without checking mode support.
                List<ECUIdentifier> allEcuIdentifiersFromTal = getTopologyManager().getEcuIDs(allEcusDiagsfromTal);
                // TODO do we really need here a fallback?
                EthernetTopology ethernetTopology = createEthernetTopologyWithAllAvailableEthernetEcus(
                        allEcuIdentifiersFromTal,
                        createMapWithEcusAndModeChangeProgrammingPriorityFromOdx(
                                ecuListNotInApplicationModeAndToBeSwitched),
                        null, Mode.APPLICATION);
                EthernetTopology filteredEthernetTopology =
                        ethernetTopology.copyTopologyAndFilterFlashModeType4EnabledEcus();
                // Drops ECUs whose programming priority is not positive, orders the rest through
                // ActivationOrderPrioritizer with the reverse flag set, and throws if an ECU has
                // no node.
                List<ECUIdentifier> prioritizedECUs =
                        prioritize(ecuListNotInApplicationModeAndToBeSwitched, Mode.PROGRAMMING, true);
                // Besides the prioritized prepare data, the job gets the full unprioritized set of
                // ECUs to switch, including any that prioritize dropped.
                changeModeJobResultData = mModeChangeJobBCI.deactivateProgrammingMode(programmingModeWhiteList,
                        filteredEthernetTopology,
                        ModeChangeHelper.convertToPrepareChangeModeData(prioritizedECUs, getTopologyManager()),
                        new HashSet<>(ecuListNotInApplicationModeAndToBeSwitched));
            } else {
                changeModeJobResultData = new ModeChangeResultData();
            }
            result = new ModeChangeResult(changeModeJobResultData.getTAResult(),
                    ModeChangeHelper.convertToGatewayConfig(changeModeJobResultData.getEthernetTopology()));
            return result;
        } finally {
            // Unlike activateProgrammingMode, the topology manager is always updated here, with
            // the empty default result if the job failed.
            getTopologyManager().updateTopologyAfterModeChange(result.getResultingStates(),
                    pTaskExtensionTalElementId);
            S_LOGGER.debug(pModeTransition.toString() + " finished, current mode is:'" + Mode.APPLICATION + "'");
        }
    }

    /**
     * Resolves each address to a topology node. Addresses without a node are skipped silently, and
     * inaccessible ECUs are reported together in one warn event. Example: A accessible, B
     * inaccessible, C unknown returns [A] and warns about B. Throws TOPOLOGY_ERROR_NO_ECUS when no
     * ECU is accessible.
     */
    @VisibleForTesting
    List<ECUIdentifier> convertDiagAddressToIdentifierAndCheckAccesability(@Nonnull List<DiagAddress> pEcusToBeSwitched)
            throws PSdZStateException {
        List<ECUIdentifier> topologyConsistentEcus = new ArrayList<>();
        List<ECUIdentifier> inconsistentEcus = new ArrayList<>();
        for (DiagAddress currentDiagAddress : pEcusToBeSwitched) {
            Node currNode = getTopologyManager().getNode(currentDiagAddress);
            if (currNode != null) {
                if (currNode.isAccessible()) {
                    topologyConsistentEcus.add(currNode.getECUId());
                } else {
                    inconsistentEcus.add(currNode.getECUId());
                }
            }
        }

        if (inconsistentEcus.size() > 0) {
            EventManagerInternal eventmanager = Registry.getInstance().get(EventManagerInternal.class);
            eventmanager.firePSdZEvent(new PSdZWarnEvent(this, PSdZEventCodes.ECUS_ARE_NOT_ACCESSIBLE__,
                    Arrays.toString(inconsistentEcus.toArray())));
        }

        if (topologyConsistentEcus.size() == 0) {
            throw new PSdZStateException(PSdZErrorCodes.TOPOLOGY_ERROR_NO_ECUS);
        }
        return topologyConsistentEcus;
    }

    /**
     * An empty list passes; otherwise the exception carries the master gateway and the target mode
     * as message parameters.
     */
    private void checkIsEmptyORMasterGatewayIsIncluded(List<ECUIdentifier> pToSwitch, Mode pToActivate)
            throws PSdZStateException {
        if (!pToSwitch.isEmpty() && !pToSwitch.contains(getTopologyManager().getMasterGateway())) {

            throw new PSdZStateException(
                    PSdZErrorCodes.LIST_OF_IP_GATEWAYS_TO_SWITCH_TO__MODE_MUST_CONTAIN_THE_MASTER_GATEWAY__,
                    new ExecutionContext(
                            ContextCategory.DATA),
                    new Object[]{getTopologyManager().getMasterGateway(), pToActivate});
        }
    }

    /**
     * Only PROGRAMMING is handled, so any other mode throws IllegalStateException. An ECU without
     * a topology node throws IP_GATEWAY__NOT_FOUND_IN_ODX.
     */
    private int getPriority(ECUIdentifier pFor, Mode pModeToBeActivated) {
        Node node = getTopologyManager().getNode(pFor);
        if (node == null) {
            throw new PSdZStateException(PSdZErrorCodes.IP_GATEWAY__NOT_FOUND_IN_ODX,
                    new ExecutionContext(ContextCategory.DATA), new Object[]{pFor});
        }
        switch (pModeToBeActivated) {
            case PROGRAMMING:
                return node.getModeChangeProgrammingPriority();
            default:
                throw new IllegalStateException(
                        " Enum not handled in switch." + "Trying to activate an invalid mode: " + pModeToBeActivated);
        }
    }

    /**
     * TODO: must be tested: find out which ID should be used as source!
     */
    private EthernetTopology handleExceptionDuringCreateEthernetTopology(Object source,
            PSdZMCDErrorException psdzMcdErrorException, List<DiagAddress> pProgrammingModeWhiteList,
            List<ECUIdentifier> switchableEcuIdentifiersFromTal, Mode pModeToSwitchTo) {

        // create and fire warn event
        PSdZErrorCode psdzErrorCode = PSdZErrorCodes.PROBLEM_WITH_ETHERNET_TOPOLOGY;
        // The MCD exception is attached when present; callers pass null when the generated
        // topology was merely inconsistent.
        PSdZWarnEvent warnEvent =
                (psdzMcdErrorException == null) ? new PSdZWarnEvent(source, psdzErrorCode) : new PSdZWarnEvent(source,
                        psdzMcdErrorException, psdzErrorCode);
        this.mEventManager.firePSdZEvent(warnEvent);

        // With a non-empty whitelist the fallback topology contains all whitelisted ECUs with
        // their ODX programming priorities; otherwise it is built from ODX data for the given TAL
        // ECUs.
        if (pProgrammingModeWhiteList != null && !pProgrammingModeWhiteList.isEmpty()) {
            S_LOGGER.info("Fallback during createEthernetTopology: ethernet topology created by all ECUs from whitelist");
            List<ECUIdentifier> allAvailableEcusFromWhitelist =
                    getTopologyManager().getEcuIDs(pProgrammingModeWhiteList);
            // Precondition.notEmptyCollection checks this list, and getPriority throws for any ECU
            // without a node.
            Map<ECUIdentifier, Integer> programmingModePriority =
                    createMapWithEcusAndModeChangeProgrammingPriorityFromOdx(allAvailableEcusFromWhitelist);
            EthernetTopology ethernetTopology = EthernetTopology.createTopologyWithUnfilteredWhitelistEcus(
                    allAvailableEcusFromWhitelist, programmingModePriority);
            return ethernetTopology;
        } else {
            S_LOGGER.info(
                    "Fallback during createEthernetTopology: ethernet topology created by all switchable ECUs from TAL");
            return createEthernetTopologyWithInfosFromOdx(switchableEcuIdentifiersFromTal, pModeToSwitchTo);
        }
    }

    /**
     * Returns an empty topology when no TAL ECU resolves to an identifier. A PSdZMCDErrorException
     * escaping createEthernetTopology is turned into the fallback topology rather than propagated.
     */
    @VisibleForTesting
    EthernetTopology createEthernetTopologyForActivateProgrammingMode(
            @Nonnull List<DiagAddress> pSwitchableEcusFromWhiteList, @Nonnull List<DiagAddress> pProgrammingModeWhiteList,
            @Nonnull TAL pTAL) throws PSdZStateException {
        Precondition.notNull(pProgrammingModeWhiteList, "pProgrammingModeWhiteList");
        Precondition.notNull(pTAL, "pTAL");

        List<DiagAddress> allEcuDiagAddressesEcusfromTal = findAllEcusInTal(pTAL);
        List<ECUIdentifier> allEcuIdentifiersFromTal = getTopologyManager().getEcuIDs(allEcuDiagAddressesEcusfromTal);
        // A null identifier list does not take this shortcut; only an empty one does.
        if (allEcuIdentifiersFromTal != null && allEcuIdentifiersFromTal.isEmpty()) {
            return EthernetTopology.createEmptyEthernetTopology();
        }
        try {
            EthernetTopology ecusToBeSwitchedInProgrammingMode = createEthernetTopology(pTAL,
                    pSwitchableEcusFromWhiteList, pProgrammingModeWhiteList, allEcuDiagAddressesEcusfromTal,
                    Mode.PROGRAMMING);
            return ecusToBeSwitchedInProgrammingMode;
        } catch (PSdZMCDErrorException psdzMcdErrorException) {
            return handleExceptionDuringCreateEthernetTopology(this, psdzMcdErrorException,
                    pProgrammingModeWhiteList, allEcuIdentifiersFromTal, Mode.PROGRAMMING);
        }
    }

    /**
     * Maps each ECU to its programming-mode priority from its topology node. Duplicate ECUs
     * collapse to one entry, and an ECU without a node makes getPriority throw.
     */
    @VisibleForTesting
    Map<ECUIdentifier, Integer> createMapWithEcusAndModeChangeProgrammingPriorityFromOdx(
            @Nonnull List<ECUIdentifier> pEcus) {
        Precondition.notNull(pEcus, "pEcus");
        Precondition.notEmptyCollection(pEcus, "pEcus");

        Map<ECUIdentifier, Integer> result = new HashMap<>();
        for (ECUIdentifier currentEcu : pEcus) {
            int currentModeChangePriorityFromOdx = getPriority(currentEcu, Mode.PROGRAMMING);
            result.put(currentEcu, currentModeChangePriorityFromOdx);
        }
        return result;
    }

    /**
     * Creates the ethernet topology for with the following algorithm:
     * <ol>
     * <li>Checks if the ethernet topology can be built with all available ethernet ecus of the
     * TAL.</li>
     * <li>If not use pWhiteList if not empty to calculate the ethenetTopology</li>
     * <li>If not we should have an valid ethernet topology for which all relevant flash
     * participants (parent, gateway of flash participants, etc.) need to be reseted/activated</li>
     * <li>If not we should try to do an fallback for calculating the ethenetTopology</li>
     * <li>If there are no available ethernet ecus we will return an empty ethernet topology</li>
     * </ol>
     *
     * @param pFilteredWhiteList
     *     the entries of <code>pUnfilteredWhiteList</code> that remain after filtering
     */
    @VisibleForTesting
    EthernetTopology createEthernetTopology(@Nonnull TAL pTAL, @Nullable List<DiagAddress> pFilteredWhiteList,
            @Nullable List<DiagAddress> pUnfilteredWhiteList,
            @Nonnull List<DiagAddress> pAllEcuDiagAddressesfromTal, @Nonnull Mode pModeToSwitchTo)
            throws PSdZStateException {
        Precondition.notNull(pTAL, "pTAL");
        Precondition.notNull(pAllEcuDiagAddressesfromTal, "pSwitchableEcusfromTal");

        // The full topology is generated with an empty priority map; ODX priorities are filled in
        // only by the fallback paths.
        List<ECUIdentifier> allAvailableEthernetEcus =
                getTopologyManager().getEcuIDs(pAllEcuDiagAddressesfromTal);
        EthernetTopology ethernetTopologyWithAllFoundEthernetEcus =
                createEthernetTopologyWithAllAvailableEthernetEcus(allAvailableEthernetEcus, new HashMap<>(),
                        pUnfilteredWhiteList, pModeToSwitchTo);
        // Fallback topologies are returned unchanged, so the whitelist and flash-action narrowing
        // below applies only to a topology generated by the job.
        if (ethernetTopologyWithAllFoundEthernetEcus.isTopologyBuiltFromUnfilteredWhiteList()) {
            return ethernetTopologyWithAllFoundEthernetEcus;
        }
        if (ethernetTopologyWithAllFoundEthernetEcus.wasCreatedWithOdx()) {
            // we have fallback
            return ethernetTopologyWithAllFoundEthernetEcus;
        }

        // A non-empty filtered whitelist takes precedence over the TAL's flash actions.
        if (pFilteredWhiteList != null && !pFilteredWhiteList.isEmpty()) {
            EthernetTopology ecusToBeSwitchedInProgrammingMode = createEthernetTopologyForWhiteList(
                    ethernetTopologyWithAllFoundEthernetEcus, pFilteredWhiteList);
            return ecusToBeSwitchedInProgrammingMode;
        }

        // Reached with a non-empty ECU list only if the job's topology was consistent, since
        // inconsistent ones were already replaced by a fallback.
        if (ethernetTopologyWithAllFoundEthernetEcus.isConsistent()
                && !ethernetTopologyWithAllFoundEthernetEcus.wasCreatedWithOdx()) {
            EthernetTopology ecusToBeSwitchedInProgrammingMode = createEthernetTopologyForFlashTransactions(
                    ethernetTopologyWithAllFoundEthernetEcus, pTAL);
            return ecusToBeSwitchedInProgrammingMode;
        }

        // fallback: empty topology if there are no ECUs, otherwise a topology built from the ODX data
        if (allAvailableEthernetEcus.isEmpty()) {
            return EthernetTopology.createEmptyEthernetTopology();
        } else {
            return createEthernetTopologyWithInfosFromOdx(allAvailableEthernetEcus, pModeToSwitchTo);
        }
    }

    /**
     * Asks the job to generate the topology. An MCD error or an inconsistent result is replaced by
     * the fallback from handleExceptionDuringCreateEthernetTopology. The outcome is accepted only
     * if isOnlyOneZsgFlashMode holds or it was built from the whitelist; otherwise the
     * master-gateway error is thrown, and this applies to ODX fallbacks too.
     */
    private EthernetTopology createEthernetTopologyWithAllAvailableEthernetEcus(
            List<ECUIdentifier> allEcuIdentifiersFromTal, Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx,
            List<DiagAddress> pUnfilteredWhiteList, Mode pModeToSwitchTo) throws PSdZStateException {
        EthernetTopology ethernetTopologyWithAllFoundEthernetEcus;
        try {
            ethernetTopologyWithAllFoundEthernetEcus =
                    mModeChangeJobBCI.generateEthernetTopology(allEcuIdentifiersFromTal,
                            pProgrammingModePriorityFromOdx);
        } catch (PSdZMCDErrorException psdzMcdErrorException) {
            ethernetTopologyWithAllFoundEthernetEcus = handleExceptionDuringCreateEthernetTopology(this,
                    psdzMcdErrorException, pUnfilteredWhiteList,
                    allEcuIdentifiersFromTal, pModeToSwitchTo);
        }

        // This also re-checks a fallback produced by the catch block above, which can trigger a
        // second warn event and a second fallback.
        if (!ethernetTopologyWithAllFoundEthernetEcus.isConsistent()) {
            ethernetTopologyWithAllFoundEthernetEcus =
                    handleExceptionDuringCreateEthernetTopology(this, null, pUnfilteredWhiteList,
                            allEcuIdentifiersFromTal, pModeToSwitchTo);
        }
        if (ethernetTopologyWithAllFoundEthernetEcus.isOnlyOneZsgFlashMode()
                || ethernetTopologyWithAllFoundEthernetEcus.isTopologyBuiltFromUnfilteredWhiteList()) {
            return ethernetTopologyWithAllFoundEthernetEcus;
        }
        throw new PSdZStateException(
                PSdZErrorCodes.LIST_OF_IP_GATEWAYS_TO_SWITCH_TO__MODE_MUST_CONTAIN_THE_MASTER_GATEWAY__,
                new ExecutionContext(ContextCategory.DATA), new Object[]{getTopologyManager().getMasterGateway()});
    }

    /**
     * For any mode other than APPLICATION, ECUs that do not support the mode are dropped from the
     * parent map. The priority map still covers every input ECU, so each must have a node.
     * IllegalArgumentException from topology construction becomes
     * PROBLEM_WITH_ETHERNET_TOPOLOGY__.
     */
    private EthernetTopology createEthernetTopologyWithInfosFromOdx(@Nonnull List<ECUIdentifier> pEcuIdentifiers,
            @Nonnull Mode pModeToSwitchTo) throws PSdZStateException {
        Set<ECUIdentifier> switchableEcus = new HashSet<>();
        for (ECUIdentifier ecuFromTal : pEcuIdentifiers) {
            if (pModeToSwitchTo != Mode.APPLICATION) {
                if (!getTopologyManager().doesEcuSupportGivenMode(ecuFromTal, pModeToSwitchTo)) {
                    continue;
                }
            }
            switchableEcus.add(ecuFromTal);
        }

        // Parents come from each node's ODX gateway, whereas getEthernetGateway walks getGateway.
        Map<ECUIdentifier, ECUIdentifier> childAndParentAccordingOdx =
                createChildParentMapFromBnTopology(switchableEcus);
        Map<ECUIdentifier, Integer> modeChangeProgrammingPriorityAccordingOdx =
                createMapWithEcusAndModeChangeProgrammingPriorityFromOdx(pEcuIdentifiers);
        try {
            return EthernetTopology.createConsistentEthernetTopologyWithEcusInBnTopology(childAndParentAccordingOdx,
                    modeChangeProgrammingPriorityAccordingOdx, getTopologyManager().getMasterGateway());
        } catch (IllegalArgumentException argumentException) {
            throw new PSdZStateException(PSdZErrorCodes.PROBLEM_WITH_ETHERNET_TOPOLOGY__,
                    new Object[]{argumentException});
        }
    }

    /**
     * Maps each known ECU to the ECU of its ODX gateway. The master gateway is mapped to
     * <code>null</code>; ECUs without a node or without an ODX gateway are left out.
     */
    Map<ECUIdentifier, ECUIdentifier> createChildParentMapFromBnTopology(@Nonnull Set<ECUIdentifier> pChildren) {
        Precondition.notNull(pChildren, "pChildren");
        Map<ECUIdentifier, ECUIdentifier> result = new HashMap<>();
        ECUIdentifier masterGateway = getTopologyManager().getMasterGateway();
        for (ECUIdentifier currentEcuId : pChildren) {
            Node child = getTopologyManager().getNode(currentEcuId);
            if (child == null) {
                continue;
            }
            if (child.getECUId().equals(masterGateway)) {
                // put zg into the list of known ethernet nodes, but DON'T let it point anywhere
                // except the pseudo root.
                result.put(child.getECUId(), null);
            } else {
                Node parent = child.getOdxGateway();
                if (parent == null) {
                    // no ODX gateway: skip this ECU
                    S_LOGGER.debug(
                            currentEcuId + " will be not added because the master gateway was already added.");
                    continue;
                }
                result.put(child.getECUId(), parent.getECUId());
            }
        }
        return result;
    }

    /*
     * Builds the topology for the white-listed ECUs: the master gateway, each white-listed node and,
     * where a node must switch its ethernet parent, the parents that have to be switched as well.
     */
    @VisibleForTesting
    EthernetTopology createEthernetTopologyForWhiteList(
            @Nonnull EthernetTopology pEthernetTopologyWithAllFoundEthernetEcus,
            @Nonnull List<DiagAddress> pDiagAddressesWhiteList) throws PSdZStateException {
        Precondition.notNull(pEthernetTopologyWithAllFoundEthernetEcus,
                "pEthernetTopologyWithAllFoundEthernetEcus");
        Precondition.notNull(pDiagAddressesWhiteList, "pDiagAddressesWhiteList");
        Set<EthernetNode> toBeAddedInResult = new HashSet<>();

        EthernetNode masterGateway = null;
        try {
            // A topology without a usable master gateway becomes the same PSdZStateException that
            // is thrown when the master gateway is missing from the list of gateways to switch.
            masterGateway = pEthernetTopologyWithAllFoundEthernetEcus.getMasterGateway();
        } catch (IllegalStateException problemWithMasterGateway) {
            throw new PSdZStateException(
                    PSdZErrorCodes.LIST_OF_IP_GATEWAYS_TO_SWITCH_TO__MODE_MUST_CONTAIN_THE_MASTER_GATEWAY__,
                    new ExecutionContext(
                            ContextCategory.DATA),
                    new Object[]{getTopologyManager().getMasterGateway()});
        }
        toBeAddedInResult.add(masterGateway);
        // Nodes that are not whitelisted enter the result only as parents of whitelisted nodes; a
        // whitelisted node matching neither branch below is left out.
        for (EthernetNode currentEthernetNode : pEthernetTopologyWithAllFoundEthernetEcus.getEthernetNodes()) {
            if (currentEthernetNode.isZsg()) {
                // already added as the master gateway
                continue;
            }
            ECUIdentifier ecuIdentifierForCurrentEthernetNode = currentEthernetNode.getNodeId().getECUId();
            // Whitelist membership is decided by the diag address of the node's ECU.
            if (pDiagAddressesWhiteList.contains(ecuIdentifierForCurrentEthernetNode.getDiagAddress())) {
                if (currentEthernetNode.isConsistent() && !currentEthernetNode.mustSwitchEthernetParent()) {
                    // so adding the current node is enough
                    toBeAddedInResult.add(currentEthernetNode);
                    continue;
                }
                NodeIdData parentOfCurrentNode = currentEthernetNode.getParent();
                DiagAddress diagAddressOfParent = parentOfCurrentNode.getDiagAddress();
                // May be null when the parent is not in the topology; the helper below then
                // rejects this branch.
                EthernetNode parentOfCurrentEthernetNode =
                        pEthernetTopologyWithAllFoundEthernetEcus.get(diagAddressOfParent);
                // parent is white-listed too: add parent and child
                if (pDiagAddressesWhiteList.contains(diagAddressOfParent)
                        && areParentAndChildConsistentAndParentMustBeSwitched(currentEthernetNode,
                        parentOfCurrentEthernetNode)) {
                    // In this branch only the parent and child are added; no further ancestors are
                    // followed, even if the parent must switch its own parent.
                    toBeAddedInResult.add(parentOfCurrentEthernetNode);
                    toBeAddedInResult.add(currentEthernetNode);
                    continue;
                }
                // parent is not white-listed: add the chain of parents that must be switched
                else if (currentEthernetNode.isConsistent() && currentEthernetNode.mustSwitchEthernetParent()
                        && !pDiagAddressesWhiteList.contains(diagAddressOfParent)) {
                    toBeAddedInResult.add(currentEthernetNode);
                    EthernetNode nodeToBeModified = currentEthernetNode;
                    while (nodeToBeModified.mustSwitchEthernetParent()) {
                        NodeIdData parentID = nodeToBeModified.getParent();
                        if (parentID == null) {
                            break;
                        }
                        EthernetNode toBeAdded = pEthernetTopologyWithAllFoundEthernetEcus.get(
                                parentID.getDiagAddress());
                        if (toBeAdded != null) {
                            toBeAddedInResult.add(toBeAdded);
                            nodeToBeModified = toBeAdded;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // A node reached from several children is stored once, and the IP config list of the full
        // topology is kept.
        return new EthernetTopology(toBeAddedInResult, false, new HashMap<>(),
                pEthernetTopologyWithAllFoundEthernetEcus.getIpConfigList());
    }

    /**
     * Does not check whether the parent is whitelisted; the caller does that before calling.
     */
    private static boolean areParentAndChildConsistentAndParentMustBeSwitched(EthernetNode pCurrentNode,
            EthernetNode parentOfCurrentNode) {
        return pCurrentNode.isConsistent() && pCurrentNode.mustSwitchEthernetParent()
               && parentOfCurrentNode != null && parentOfCurrentNode.isConsistent();
    }

    /**
     * Collects the master gateway plus, for each TAL line with a flash-relevant action, the ECU's
     * ethernet node or its nearest gateway in the topology, followed by the chain of parents that
     * must switch. Lines without such an action are ignored.
     */
    @VisibleForTesting
    EthernetTopology createEthernetTopologyForFlashTransactions(
            @Nonnull EthernetTopology pEthernetTopologyWithAllFoundEthernetEcus, @Nonnull TAL pTal) {
        Precondition.notNull(pEthernetTopologyWithAllFoundEthernetEcus, "pEthernetTopology");
        Precondition.notNull(pTal, "pTal");
        Set<EthernetNode> toBeAddedInResult = new HashSet<>();

        // Unlike createEthernetTopologyForWhiteList, an IllegalStateException from
        // getMasterGateway is not converted here.
        EthernetNode masterGateway = pEthernetTopologyWithAllFoundEthernetEcus.getMasterGateway();
        toBeAddedInResult.add(masterGateway);

        for (TALLine currentTalLine : pTal.getTALLines()) {
            ECUIdentifier ecuIdentifierInCurrentTalLine = currentTalLine.getECUIdentifier();
            if (ecuIdentifierInCurrentTalLine.equals(masterGateway.getNodeId().getECUId())) {
                // was previously added
                continue;
            }
            TACategories taCategoriesInCurrentTalLine = currentTalLine.getTACategories();
            boolean containsFlashRelevantTA = taCategoriesInCurrentTalLine.isRelevantFlashActionForModeChange();
            if (containsFlashRelevantTA) {
                // ECUs without their own ethernet node are represented by the nearest gateway that
                // has one.
                EthernetNode ethernetNode = getEthernetGateway(ecuIdentifierInCurrentTalLine.getDiagAddress(),
                        pEthernetTopologyWithAllFoundEthernetEcus);
                if (ethernetNode == null) {
                    S_LOGGER.warn("unknown ethernet node for " + ecuIdentifierInCurrentTalLine.toString()
                                  + ". This is inconsistent, but PSdZ will carry on for robostness reasons.");
                    continue;
                }
                S_PSDZ_MONITOR_LOGGER.debug("Adding " + ethernetNode.getNodeId() + " to EthernetTopology.");

                toBeAddedInResult.add(ethernetNode);
                // When the parent of the current node must be switched, then add the next parent
                // in the chain. Reiterate (maybe reaching the MGW).
                while (ethernetNode.mustSwitchEthernetParent()) {
                    NodeIdData parentID = ethernetNode.getParent();
                    if (parentID == null) {
                        break;
                    }
                    // The loop variable is reused, so each pass moves one step up the parent
                    // chain.
                    ethernetNode = pEthernetTopologyWithAllFoundEthernetEcus.get(parentID.getDiagAddress());
                    if (ethernetNode == null) {
                        break;
                    }
                    S_PSDZ_MONITOR_LOGGER.debug(
                            "Adding " + ethernetNode.getNodeId() + " to EthernetTopology because it must be switched.");
                    toBeAddedInResult.add(ethernetNode);
                }
            }
        }
        return new EthernetTopology(toBeAddedInResult, false, new HashMap<>(),
                pEthernetTopologyWithAllFoundEthernetEcus.getIpConfigList());
    }

    /**
     * @return the <code>EthernetNode</code> for the provided diag address, or for its nearest gateway
     * contained in the topology; <code>null</code> if there is none
     */
    private EthernetNode getEthernetGateway(DiagAddress pDiagAddress, EthernetTopology pEthernetTopology) {
        // The walk starts with the ECU itself and then follows getGateway upward. For example, if
        // X and its gateway G are absent but G's gateway Z is present, Z is returned. An ECU
        // without a node returns null unless it is itself in the topology.
        Node node = getTopologyManager().getNode(pDiagAddress);
        EthernetNode candidate = pEthernetTopology.get(pDiagAddress);
        while (candidate == null) {
            if (node == null) {
                return null;
            }
            node = node.getGateway();
            if (node == null) {
                return null;
            }
            candidate = pEthernetTopology.get(node.getDiagAddress());
        }
        return candidate;
    }

    @VisibleForTesting
    List<DiagAddress> findAllEcusInTal(@Nonnull TAL pFindIn) {
        List<DiagAddress> ipECUs = new ArrayList<>();
        if (pFindIn == null) {
            return ipECUs;
        }
        Set<DiagAddress> ipECUsNotSupportingMode = new HashSet<>();
        List<ECUIdentifier> istECUs = pFindIn.getInstalledAndTreatedEcus();
        if (istECUs != null) {
            for (ECUIdentifier currIstECU : istECUs) {
                // The check always uses PROGRAMMING, including when this list feeds the switch
                // back to application mode.
                if (getTopologyManager().doesEcuSupportGivenMode(currIstECU, Mode.PROGRAMMING)) {
                    ipECUs.add(currIstECU.getDiagAddress());
                } else {
                    ipECUsNotSupportingMode.add(currIstECU.getDiagAddress());
                }
            }
        }
        // ECUs not supporting the mode are only added if at least one ECU supports it
        if (!ipECUs.isEmpty()) {
            ipECUs.addAll(ipECUsNotSupportingMode);
        }
        S_LOGGER.info("For TAL " + pFindIn.getID() + " the list SGs is: " + ipECUs);
        return ipECUs;
    }

    /**
     * Each whitelisted address can expand to several TAL ECUs. Only those supporting the target
     * mode are kept, and a duplicate whitelist entry produces duplicate results.
     */
    private List<DiagAddress> filterWhiteList(TAL pFindIn, Iterable<DiagAddress> pWhiteList, Mode pTargetMode) {
        List<DiagAddress> pResult = new ArrayList<>();
        for (DiagAddress currSwitchCandidate : pWhiteList) {
            Set<ECUIdentifier> ecuIdentifier = TALs.getInstalledAndTreatedEcus(currSwitchCandidate, pFindIn);
            if (ecuIdentifier != null) {
                for (ECUIdentifier current : ecuIdentifier) {
                    if (getTopologyManager().doesEcuSupportGivenMode(current, pTargetMode)) {
                        pResult.add(current.getDiagAddress());
                    } else {
                        S_LOGGER.warn("Will not switch ECU " + ecuIdentifier + " as requested "
                                      + "because ECU does not support switch to " + pTargetMode + " mode");
                    }
                }
            } else {
                S_LOGGER.warn("There is no ECU contained in the TAL (installedECUList) at " + currSwitchCandidate
                              + ". Will not switch this ECU!");
            }
        }
        return pResult;
    }

    /**
     * ECUs with a priority of zero or less are warned about and dropped. The rest are ordered by
     * ActivationOrderPrioritizer, with shouldDoReverse passed through. Because getPriority handles
     * only PROGRAMMING, other modes throw.
     */
    private List<ECUIdentifier> prioritize(List<ECUIdentifier> pToSwitchECUList, Mode pModeToBeActivated,
            boolean shouldDoReverse) {
        ActivationOrderPrioritizer<ECUIdentifier> modeSwitchPriorities = new ActivationOrderPrioritizer<>();
        for (ECUIdentifier ecu : pToSwitchECUList) {
            int activationPriority = getPriority(ecu, pModeToBeActivated);
            if (activationPriority > 0) {
                modeSwitchPriorities.add(ecu, activationPriority);
            } else {
                S_LOGGER.warn("will not switch ip ECU " + ecu + " as requested "
                              + "because ECU does not support switch to " + pModeToBeActivated + " mode");
            }
        }
        return modeSwitchPriorities.get(shouldDoReverse);
    }

    /**
     * Looks the topology manager up on every call; the result is not stored in a field.
     */
    private TopologyManager getTopologyManager() {
        // Keyed by the same session data as the job interface looked up in the constructor.
        return Registry.getInstance().get(TopologyManager.class, mConnectionSessionData);
    }
}
