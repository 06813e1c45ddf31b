/*
 * Binds an MCD project to one vehicle information and turns that vehicle information's
 * logical-link database into topology data and open links. The constructor either uses the given
 * vehicle information name or scans the project for exactly one entry that is neither "DEFAULT"
 * nor ends in "_DIRECT", and every later link lookup by name goes through that selection. Gateway
 * and system-function queries build identifiers from a link's diagnostic address and base variant.
 * The address is read by briefly opening a throwaway logical link, and it is cached per link short
 * name. Links created by openLink are closed and removed from the project again through
 * closeAndRemove, either on failure or by the caller.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDDbLogicalLink;
import asam.d.MCDDbLogicalLinks;
import asam.d.MCDDbVehicleInformation;
import asam.d.MCDDbVehicleInformations;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagComPrimitives;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProject;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class holds an MCDProject object and allows helpful operations on it,
 * especially for the VehicleConnection.
 * The methods throw PSdZ exceptions for some errors and
 * {@link IllegalStateException}s for others.
 */
public class ConfiguredDProject {

    /**
     * Along with any name ending in DIRECT_VEHICLE_INFO_SUFFIX, this name is skipped when
     * findVehicleInfo looks for the single candidate vehicle information.
     */
    private static final String DEFAULT_VEHICLE_INFO_SN = "DEFAULT";
    private static final String DIRECT_VEHICLE_INFO_SUFFIX = "_DIRECT";
    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * Selected once in the constructor, and every by-name link lookup in this class except
     * isLinkWithPrefixAvailable searches only this vehicle information.
     */
    private final MCDDbVehicleInformation mDbVehicleInformation;

    /**
     * Keyed by logical link short name; a link whose address could not be read is never stored, so
     * each later request for it opens a temporary link again.
     */
    private final Map<String, DiagAddress> mDiagAddressCache = new ConcurrentHashMap<>();
    private final MCDProject mProject;

    ConfiguredDProject(MCDProject pProject,
                       String pVehicleInfoName) throws MCDException {
        mProject = pProject;
        String vehicleInfoNameToSet;
        // A null or empty name triggers auto-selection, which throws PSdZStateException when zero
        // or more than one candidate exists.
        if (pVehicleInfoName == null || "".equals(pVehicleInfoName)) {
            vehicleInfoNameToSet = findVehicleInfo();
        } else {
            vehicleInfoNameToSet = pVehicleInfoName;
        }
        mDbVehicleInformation = mProject.selectDbVehicleInformationByName(vehicleInfoNameToSet);
    }

    /**
     * Strips the base-variant prefix and the access-bus suffix, then keeps the rest only if it
     * ends in "_" plus the hex offset, returning what precedes that suffix; e.g. link
     * "ABC_X_10_ETH", base variant "ABC", bus text "ETH", offset "10" gives "X_10" and then "X",
     * while "ABC_10_ETH" leaves "10", which lacks "_10", so the result is "".
     */
    @VisibleForTesting
    static String determineNodeNameExtension(String pLinkName, ECUIdentifier pECUIdentifier,
                                             BusName pThroughAccessBus) {
        String withoutBaseVariant = StringUtil.removePrefixIfPresent(pLinkName, pECUIdentifier.getBaseVariant() + "_");
        String withoutBaseVariantAndAccessBus = StringUtil.removeSuffixIfPresent(withoutBaseVariant,
            "_" + pThroughAccessBus.toString());
        String daSuffix = "_" + pECUIdentifier.getDiagAddress().getOffsetAsHex();
        String result = withoutBaseVariantAndAccessBus.endsWith(daSuffix) ? StringUtil.removeSuffixIfPresent(
            withoutBaseVariantAndAccessBus, daSuffix) : "";
        return result;
    }

    /**
     * This is the fold step of findVehicleInfo. A candidate is a name that is neither DEFAULT nor
     * ends in _DIRECT. The first candidate becomes the found value, and a second one throws
     * MORE_THAN_1_ZGB_VEHICLEINFORMATION_FOUND. Non-candidates pass the current found value
     * through unchanged, including null.
     */
    private static MCDDbVehicleInformation filterAndEnforceOnlyOneFound(
        MCDDbVehicleInformation pCurrVehicleInfo,
        MCDDbVehicleInformation pFoundVehicleInfo) throws MCDException {
        if (!pCurrVehicleInfo.getShortName().endsWith(ConfiguredDProject.DIRECT_VEHICLE_INFO_SUFFIX)
            && !pCurrVehicleInfo.getShortName().equals(ConfiguredDProject.DEFAULT_VEHICLE_INFO_SN)) {
            if (pFoundVehicleInfo != null) {
                throw new PSdZStateException(PSdZErrorCodes.MORE_THAN_1_ZGB_VEHICLEINFORMATION_FOUND);
            } else {
                return pCurrVehicleInfo;
            }
        } else {
            return pFoundVehicleInfo;
        }
    }

    private static boolean isGateway(MCDDbLogicalLink pToCheck) throws MCDException {
        // Either of the two gateway-mode codes counts as a gateway; any other value does not.
        return ((pToCheck.getGatewayMode() == 28161) || (pToCheck.getGatewayMode() == 28162));
    }

    /**
     * Resolves the name in the selected vehicle information and wraps any MCDException in an
     * IllegalStateException carrying the link name.
     */
    public boolean isGateway(LinkName pToCheck) {
        try {
            MCDDbLogicalLink ecuLogicalLink = mDbVehicleInformation.getDbLogicalLinks().getItemByName(
                pToCheck.getShortName());
            return isGateway(ecuLogicalLink);
        } catch (MCDException e) {
            throw new IllegalStateException("Gateway check for '" + pToCheck + "' failed", e);
        }
    }

    /**
     * Tears a link down in a fixed order. If the state is 772, a stop primitive of type 1202 is
     * executed synchronously and then removed. Next the link is closed unless its state is 769,
     * and finally it is removed from the project. A null link is a no-op. Failures of the stop
     * step and of removal are only logged, but exceptions from getState or close propagate.
     */
    void closeAndRemove(MCDLogicalLink pToRemove) throws MCDException {
        if (pToRemove == null) {
            return;
        }
        Link link = new Link(pToRemove);
        if (pToRemove.getState() == 772) {
            try {
                MCDDiagComPrimitive stopCom = pToRemove.createDiagComPrimitiveByType(1202);
                S_LOGGER.log(LogLevel.DEEP_TRACE,
                    "execute stopCom on logicalLink " + pToRemove.getDbObject().getShortName());
                MCDResult stopComResult = stopCom.executeSync();
                if (stopComResult.hasError()) {
                    S_LOGGER.warn("stopCommunication for link " + pToRemove.getDbObject().getShortName()
                        + " failed with " + MCDErrorHandling.getMCDErrorMessage(stopComResult.getError()));
                }
                link.remove(stopCom);
            } catch (MCDException e) {
                S_LOGGER.warn("stopCommunication for link " + pToRemove.getDbObject().getShortName() + " failed with "
                    + MCDErrorHandling.getMCDErrorMessage(e.getError()));
            }
        }
        // The state is read again here, so the close decision sees whatever state the stop step
        // left behind.
        if (pToRemove.getState() != 769) {
            link.close();
        }
        try {
            S_LOGGER.debug("trying to remove logical link " + pToRemove.getDbObject().getShortName() + " from project");
            mProject.removeLogicalLink(pToRemove);
            S_LOGGER.debug("successfully removed logical link");
        } catch (MCDException e) {
            // Only removal error 53271 triggers the recovery path of clearing the link's
            // primitives and retrying; any other removal error is logged at debug level and
            // swallowed.
            if (e.getError().getCode() == 53271) {
                try {
                    MCDDiagComPrimitives diagComPrimitives = pToRemove.getDiagComPrimitives();
                    // Counting down from the last index keeps the indices still to be visited
                    // valid if each removal shrinks the collection.
                    for (long i = diagComPrimitives.getCount() - 1; i >= 0; i--) {
                        MCDDiagComPrimitive dcp = diagComPrimitives.getItemByIndex(i);
                        try {
                            S_LOGGER.debug("remove diagComPrimitive " + dcp.getDbObject().getShortName());
                            // A primitive that fails to be removed is logged, and the loop goes on
                            // with the remaining ones.
                            link.remove(dcp);
                        } catch (MCDException me) {
                            S_LOGGER.warn("removal of diagComPrimitive " + dcp.getDbObject().getShortName()
                                + " failed: " + me.getMessage());
                        }
                    }
                    // This is the single retry of the removal, and a second failure is only logged
                    // by the surrounding catch.
                    mProject.removeLogicalLink(pToRemove);
                } catch (MCDException mcde) {
                    S_LOGGER.warn("removal of logical link " + pToRemove.getDbObject().getShortName() + " failed: "
                        + mcde.getMessage());
                }
            } else {
                S_LOGGER.debug("problem while trying to remove logical link "
                    + pToRemove.getDbObject().getShortName() + " from project: " + e.toString());
            }
        }
    }

    /**
     * Catches every Exception, including runtime ones, so cleanup called from finally blocks
     * cannot replace the result or exception already in flight.
     */
    void closeSilently(MCDLogicalLink pToClose) {
        try {
            closeAndRemove(pToClose);
        } catch (Exception e) {
            S_LOGGER.warn("closing logical link failed with exception: " + e.getMessage());
        }
    }

    /**
     * Opens a temporary link for the database link and creates a protocol parameter set of type
     * 1193 on it. It then reads the DIAG_ADDRESS request parameter. It returns null when that
     * parameter is absent or when any MCDException occurs. The finally block always tries to
     * release the parameter set and the link.
     */
    private DiagAddress determineDiagnosticAddress(MCDDbLogicalLink pFor) {
        MCDProtocolParameterSet protocolParameterSet = null;
        MCDLogicalLink logicalLink = null;
        Link link = null;
        try {
            logicalLink = mProject.createLogicalLink(pFor);
            Link.safeOpen(logicalLink);
            link = new Link(logicalLink);
            protocolParameterSet = (MCDProtocolParameterSet)logicalLink
                .createDiagComPrimitiveByType(1193);
            MCDRequestParameters comParams = protocolParameterSet.getRequest().getRequestParameters();
            MCDRequestParameter comParam = comParams.getItemByName("DIAG_ADDRESS");
            if (comParam == null) {
                return null;
            } else {
                MCDValue comParamValue = comParam.getValue();
                // The unsigned 32-bit value is narrowed to a byte, so only the low 8 bits survive;
                // e.g. 0x140 becomes 0x40.
                return new DiagAddress((byte)(int)comParamValue.getUint32());
            }
        } catch (MCDException e) {
            S_LOGGER.debug("could not read DiagAddress from logicalLink: " + pFor, e);
            return null;
        } finally {
            // link is assigned before protocolParameterSet is created, so whenever the set is
            // non-null, link is non-null too.
            if (logicalLink != null && protocolParameterSet != null) {
                link.remove(protocolParameterSet);
            }
            if (logicalLink != null) {
                closeSilently(logicalLink);
            }
        }
    }

    /**
     * Walks every vehicle information in the database project and returns the short name of the
     * single candidate, throwing NO_ZGB_VEHICLEINFORMATION_FOUND when none qualifies.
     */
    private String findVehicleInfo() throws MCDException {
        MCDDbVehicleInformation found = null;
        MCDDbVehicleInformations mcdDbVehicleInformations = mProject.getDbProject().getDbVehicleInformations();
        for (long each = 0; each < mcdDbVehicleInformations.getCount(); each++) {
            MCDDbVehicleInformation current = mcdDbVehicleInformations.getItemByIndex(each);
            found = filterAndEnforceOnlyOneFound(current, found);
        }
        if (found == null) {
            throw new PSdZStateException(PSdZErrorCodes.NO_ZGB_VEHICLEINFORMATION_FOUND);
        } else {
            return found.getShortName();
        }
    }

    BusName[] getBusses(TargetSelector pTargetSelector) {
        return MCDLogicalLinkStaticMethods.getBusses(pTargetSelector, mProject);
    }

    /**
     * Cache-first lookup. A miss falls back to the costly link-opening read, so the result is null
     * whenever the address cannot be read, and callers must accept a null address.
     */
    private DiagAddress getDiagnosticAddress(MCDDbLogicalLink pFor) {
        String shortName;
        try {
            shortName = pFor.getShortName();
        } catch (MCDException e) {
            throw new IllegalStateException("short name of link " + pFor + " not accessable", e);
        }
        DiagAddress result = mDiagAddressCache.get(shortName);
        if (result == null) {
            result = determineDiagnosticAddress(pFor);
            // the cache map does not accept null values
            if (result != null) {
                mDiagAddressCache.put(shortName, result);
            }
        }
        return result;
    }

    private ECUIdentifier getEcuIdentifier(MCDDbLogicalLink pFor) throws MCDException {
        // The address part may be null when determineDiagnosticAddress could not read it.
        return new ECUIdentifier(getDiagnosticAddress(pFor), MCDLogicalLinkStaticMethods.getBaseVariant(pFor));
    }

    public Set<NodeId> getGatewaysAtOneHopDistance(LinkName linkName, BusName pThroughAccessBus) {
        try {
            // Resolves the link name in the selected vehicle information. Any MCDException from
            // the lookup or from resolving the gateways becomes an IllegalStateException.
            return getGatewaysAtOneHopDistance(mDbVehicleInformation.getDbLogicalLinks().getItemByName(
                linkName.getShortName()), pThroughAccessBus);
        } catch (MCDException e) {
            throw new IllegalStateException("Possible gateways at one hop for ECU " + linkName + " could not be resolved", e);
        }
    }

    /**
     * Builds a NodeId for each gateway listed by the link. Equal NodeIds collapse in the set.
     */
    private Set<NodeId> getGatewaysAtOneHopDistance(MCDDbLogicalLink pFrom,
                                                    BusName pThroughAccessBus) throws MCDException {
        Set<NodeId> gatewaysAtOneHop = new HashSet<>();
        MCDDbLogicalLinks gatewayDbLinks;
        try {
            gatewayDbLinks = pFrom.getDbLogicalLinksOfGateways();
        } catch (MCDException e) {
            // If the gateway list cannot be read at all, the link is treated as having no upstream
            // gateway, which isMasterGateway then counts as top level.
            return Collections.emptySet();
        }
        for (long i = 0; i < gatewayDbLinks.getCount(); i++) {
            MCDDbLogicalLink gatewayDbLink = gatewayDbLinks.getItemByIndex(i);
            gatewaysAtOneHop.add(getNodeId(gatewayDbLink, pThroughAccessBus));
        }
        return gatewaysAtOneHop;
    }

    private NodeId getNodeId(MCDDbLogicalLink pFor, BusName pThroughAccessBus) throws MCDException {
        // getEcuIdentifier runs twice here; the second call is served from the cache only when the
        // address was readable, otherwise it opens a temporary link again.
        String nodeNameExtension = determineNodeNameExtension(pFor.getShortName(), getEcuIdentifier(pFor), pThroughAccessBus);
        NodeId nodeID = new NodeId(getEcuIdentifier(pFor), nodeNameExtension);
        return nodeID;
    }

    /**
     * A master gateway is a gateway link that has no gateways of its own and whose short name ends
     * in "_" plus the access bus. Every link of the selected vehicle information is tested, and
     * any MCDException is logged and rethrown as an IllegalStateException.
     */
    public Set<NodeId> getPossibleMasterGateways(BusName pThroughAccessBus) {
        Set<NodeId> accessGateways = new HashSet<>();
        try {
            // get all vehicle links according to ODX VEHICLEINFORMATION
            MCDDbLogicalLinks allVehiclesLinks = mDbVehicleInformation.getDbLogicalLinks();
            // find gateways, which have no gateways -> access gateways
            for (long i = 0; i < allVehiclesLinks.getCount(); i++) {
                MCDDbLogicalLink dbLogicalLink = allVehiclesLinks.getItemByIndex(i);
                if (isMasterGateway(pThroughAccessBus, dbLogicalLink)) {
                    accessGateways.add(getNodeId(dbLogicalLink, pThroughAccessBus));
                }
            }
            return accessGateways;
        } catch (MCDException e) {
            String mcdError = MCDErrorHandling.buildErrorMessage(e.getError());
            S_LOGGER.trace("requestAccessGatewaysFromODX failed with " + mcdError);
            String message = "requestAccessGatewaysFromODX impossible";
            S_LOGGER.warn(message + " Exception: " + e);
            throw new IllegalStateException("Could not establish possible gateways", e);
        }
    }

    MCDProject getProject() {
        return mProject;
    }

    /**
     * The host ECU is identified by the link's cached or freshly read diagnostic address together
     * with its base variant. Lookup errors become a PSdZArgumentException in SETUP context that
     * carries the requested name.
     */
    ECUIdentifier getSystemFunctionHostEcu(String pFor) {
        try {
            MCDDbLogicalLink dbLogicalLink = mDbVehicleInformation.getDbLogicalLinks().getItemByName(pFor);
            DiagAddress diagAddress = getDiagnosticAddress(dbLogicalLink);
            String baseVariant = MCDLogicalLinkStaticMethods.getBaseVariant(dbLogicalLink);
            ECUIdentifier ecuIdentifier = new ECUIdentifier(diagAddress, baseVariant);
            return ecuIdentifier;
        } catch (MCDException e) {
            throw new PSdZArgumentException(PSdZErrorCodes.COULD_NOT_RETRIEVE_ECUID_FOR_SYSTEM_FUNCTION__,
                new ExecutionContext(ContextCategory.SETUP), e, new Object[]{pFor});
        }
    }

    String getVehicleInfoName() throws MCDException {
        return mDbVehicleInformation.getShortName();
    }

    /**
     * Unlike the other lookups, this one searches the vehicle information named by the caller
     * rather than the selected one. It returns true on the first case-sensitive prefix match. MCD
     * errors are turned into a PSdZ error with code -1 and an empty text.
     */
    boolean isLinkWithPrefixAvailable(String pLogicalLinkShortNamePrefix, String pDbVehicleInfoShortName) {
        try {
            MCDDbVehicleInformation item = mProject.getDbProject().getDbVehicleInformations().getItemByName(
                pDbVehicleInfoShortName);
            MCDDbLogicalLinks dbLogicalLinks = item.getDbLogicalLinks();
            for (String currLink : dbLogicalLinks.getNames()) {
                if (currLink.startsWith(pLogicalLinkShortNamePrefix)) {
                    return true;
                }
            }
            return false;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, -1, "");
        }
    }

    private boolean isMasterGateway(BusName pThroughAccessBus, MCDDbLogicalLink dbLogicalLink)
        throws MCDException {
        // The cheap gateway-mode check comes first, so the one-hop lookup, which may open links to
        // read diagnostic addresses, runs only for gateway links.
        return isGateway(dbLogicalLink) && getGatewaysAtOneHopDistance(dbLogicalLink, pThroughAccessBus).isEmpty()
            && dbLogicalLink.getShortName().endsWith("_" + pThroughAccessBus);
    }

    /*
     * opens a link and, if requested, performs the Identify and Select procedure
     */
    Link openLink(String pLinkName, AccessLink pThrough,
                  boolean pDoIdentifyAndSelectVariant) {
        // Stays null when the lookup or creation fails, in which case the cleanup in finally is a
        // no-op.
        MCDLogicalLink logicalLink = null;
        Link opened = null;
        // success is set only after opening and the optional variant identification both complete,
        // so any exception before that point, checked or runtime, leads to cleanup.
        boolean success = false;
        try {
            MCDDbLogicalLink dbLogicalLink = mDbVehicleInformation.getDbLogicalLinks().getItemByName(pLinkName);
            logicalLink = mProject.createLogicalLink(dbLogicalLink);
            opened = new Link(logicalLink);
            opened.open(pThrough);
            // Variant identification is optional, and when it is skipped the link stays open as
            // created.
            if (pDoIdentifyAndSelectVariant) {
                opened.identifyAndSelectECUVariant();
            } else {
                S_LOGGER.log(LogLevel.DEEP_TRACE, "skip ECU variant identification for logical link " + pLinkName);
            }
            success = true;
        } catch (MCDException e) {
            String mcdError = MCDErrorHandling.buildErrorMessage(e.getError());
            S_LOGGER.trace("openLink for link " + pLinkName + " failed with " + mcdError);
            String message = "openLink impossible";
            S_LOGGER.warn(message + " Exception: " + e);
            // The MCD error text is passed both to the log and as a parameter of the communication
            // exception, which is tagged with the VEHICLE context and the link name.
            throw new PSdZCommunicationException(PSdZErrorCodes.OPEN_ECUCONNECTION_FOR_LINK__FAILED_WITH_ERROR__,
                new ExecutionContext(ContextCategory.VEHICLE, pLinkName), e, new Object[]{pLinkName, mcdError});
        } finally {
            if (!success) {
                S_LOGGER.debug("cleanup logical link after failure during open");
                // This closes, stops and removes the half-opened link, so a failed open does not
                // leave a logical link registered in the project.
                closeSilently(logicalLink);
            }
        }
        S_LOGGER.trace("openLink finished, created LogicalLink=" + pLinkName);
        return opened;
    }

    /**
     * Creates the link directly by name in the project, without a lookup in the selected vehicle
     * information and without variant identification. MCDException reaches the caller unwrapped.
     */
    Link openLinkToMultipleECUs(String pName, AccessLink pThrough) throws MCDException {
        MCDLogicalLink logicalLink = mProject.createLogicalLinkByName(pName);
        Link opened = new Link(logicalLink);
        opened.open(pThrough);
        return opened;
    }

}
