/*
 * Base for extensions that act on one ECU. executeExtension finds the node for the configured
 * address in the topology. It cancels with a warning event when the node is missing or not
 * reachable. Otherwise it fills in the ECU and gateway identifiers, renames the TAL element with
 * toString, and only then calls executeSingleEcuExtension. Subclasses rely on this order, since
 * they read mEcuId and mGatewayEcuOfEcuId, which are null before a successful lookup.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import javax.annotation.Nonnull;

/**
 * This extension can be used in case when one dedicated ECU needs to be modified for success.
 */
abstract class SingleECUTaskExtension extends TaskExtension {

    /**
     * Null until executeExtension resolves the node; the subclasses' executeSingleEcuExtension and
     * toString read it.
     */
    protected ECUIdentifier mEcuId;
    /**
     * Falls back to mEcuId itself when the node has no gateway.
     */
    protected ECUIdentifier mGatewayEcuOfEcuId;

    private final DiagAddress mEcuAddress;

    private final Topology mTopology;

    /**
     * Fetched from the registry when the object is constructed, not when the extension runs.
     */
    private final EventManagerInternal mEventManager =
            Registry.getInstance().get(EventManagerInternal.class);

    SingleECUTaskExtension(@Nonnull DiagAddress pEcuAddress, @Nonnull Topology pTopology) {
        mEcuAddress = pEcuAddress;
        mTopology = pTopology;
    }


    @Override
    protected TAResult executeExtension() {
        Node relevantNode = mTopology.getNode(mEcuAddress);
        // A missing node fires TOPOLOGY_ERROR_NO_ECU_FOUND__ with the address offset as "0x" plus
        // hex, then cancels without touching mEcuId.
        if (relevantNode == null) {
            PSdZWarnEvent event = new PSdZWarnEvent(this,
                    PSdZErrorCodes.TOPOLOGY_ERROR_NO_ECU_FOUND__, "0x" + mEcuAddress.getOffsetAsHex());
            mEventManager.firePSdZEvent(event);

            return new TAResult(TAReturnCode.CANCEL);
        }

        // An unreachable node fires a warning with the node's own error code and ECU id. ARG_1 is
        // attached when present, otherwise an empty argument array.
        if (!relevantNode.isAccessible()) {
            Node.NodeNotAccessibleCause notAccessibleCause = relevantNode.getNotAccessibleCause();
            String additionalParameter = notAccessibleCause.getAdditionalArguments()
                    .get(Node.NodeNotAccessibleCause.MessageArguments.ARG_1);
            PSdZWarnEvent event = new PSdZWarnEvent(this, notAccessibleCause.getPsdzCommonCode(),
                    relevantNode.getECUId(),
                    additionalParameter != null ? additionalParameter : new Object[0]);

            mEventManager.firePSdZEvent(event);
            return new TAResult(TAReturnCode.CANCEL);
        }

        // Set before the gateway lookup and the renaming, so toString and subclasses see the
        // resolved identifier.
        mEcuId = relevantNode.getECUId();

        Node gatewayOfRelevantNode = relevantNode.getGateway();
        if (gatewayOfRelevantNode == null) {
            mGatewayEcuOfEcuId = mEcuId;
        } else {
            mGatewayEcuOfEcuId = gatewayOfRelevantNode.getECUId();
        }

        com.torvatec.psdz.api.data.tal.TaskExtension taskExtensionTalElement = this.getTaskExtensionTALElement();

        // Setting the name after mEcuId is assigned makes subclass toString output show the ECU
        // identifier rather than the raw address.
        taskExtensionTalElement.setName(this.toString());
        return executeSingleEcuExtension();
    }

    /**
     * Execute extension for single ECU.
     *
     * @return The result.
     */
    protected abstract TAResult executeSingleEcuExtension();

    @Override
    public String toString() {
        if (mEcuId == null) {
            return getClass().getSimpleName() + ": " + mEcuAddress;
        }
        return getClass().getSimpleName() + ": " + mEcuId;

    }


}
