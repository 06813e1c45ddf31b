/*
 * Models one ECU node in the vehicle's diagnostic topology: its identity, its ECU properties, the
 * bus it sits on, the gateway it is reached through, its mode, an error flag and its specification
 * status. Accessibility is decided by the node's AccessPolicy and then combined recursively with
 * the accessibility of each gateway along the chain. getNotAccessibleCause explains a negative
 * result from the same state. setSpecificationStatus always rebuilds the stored cause, so the
 * status and its cause stay paired. Every instance method except toString is synchronized on the
 * node itself.
 */
package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Node {

    /**
     * Defines how the accessibility of a {@link Node} is determined.
     */
    public static enum AccessPolicy {
        /**
         * Requires a complete specification and no error mode for a {@link Node} to be accessible.
         */
        PARALLEL {

            // PARALLEL never allows the fallback to the safe default block size.
            @Override
            public boolean fallBackToSaveDefaultBlockSize(Node pNode) {
                return false;
            }

            @Override
            boolean isAccessible(Node pNode) {
                // Only this node's own state is checked here; Node.isAccessible adds the gateway
                // chain on top.
                return pNode.mSpecificationStatus == SpecificationStatus.OK && !pNode.mIsInErrorMode;
            }
        },

        /**
         * Only requires the {@link Node} not to be in error mode to be accessible.
         */
        SERIAL {

            @Override
            public boolean fallBackToSaveDefaultBlockSize(Node pNode) {
                // Fallback applies only to a node with no gateway, whose specification is not OK,
                // but which is still accessible. For example, a MISSING node that is not in error
                // mode returns true.
                return pNode.getGateway() == null && pNode.mSpecificationStatus != SpecificationStatus.OK
                    && pNode.isAccessible();
            }

            @Override
            boolean isAccessible(Node pNode) {
                // Specification status is ignored, so under SERIAL a MISSING node counts as
                // accessible unless it is in error mode.
                return !pNode.mIsInErrorMode;
            }
        };

        /**
         * @return if fall back to safe default block size is allowed to compensate the missing configuration
         */
        public abstract boolean fallBackToSaveDefaultBlockSize(Node pNode);

        /**
         * Checks whether the given node is accessible in general.
         *
         * @param pNode the node to check
         * @return {@code true} if the given {@link Node} is accessible.
         */
        abstract boolean isAccessible(final Node pNode);
    }

    public enum Mode {
        APPLICATION, PROGRAMMING
    }

    public enum SpecificationStatus {
        /** the bus channel size is zero */
        BUS_CHANNEL_SIZE_ZERO(1987),
        /** unable to resolve the associated bus */
        BUS_UNRESOLVABLE(1988),
        /** unable to resolve the gateway */
        GATEWAY_UNRESOLVABLE(1989),
        /** no configuration available */
        MISSING(1991),
        /** node has complete or sufficient specification */
        OK(),
        /** unable to get a proper ECU properties object */
        PROPERTIES_UNRESOLVABLE(1990);

        /**
         * Null only for OK; every other constant carries the code given to its constructor.
         */
        private final PSdZCommonCodes psdzCode;

        /** use this (default) constructor to signal successful resolution */
        private SpecificationStatus() {
            this.psdzCode = null;
        }

        private SpecificationStatus(final int pCommonCode) {
            this.psdzCode = PSdZCommonCodes.valueOf(pCommonCode);
        }

        /** @return associated error code if not successful or {@code null} otherwise */
        public PSdZCommonCodes getPsdzCode() {
            return this.psdzCode;
        }
    }

    private AccessLink mAccessLink;
    private final AccessPolicy mAccessPolicy;
    /** where it is connected */
    private Bus mDiagnosticBus = Bus.UNKNOWN;
    /**
     * Next hop toward the access link; null marks the end of the chain in isAccessible,
     * getBussesOnAccessPath and isInProgrammingMode.
     */
    private Node mGateway;
    /**
     * Only stored and returned; it plays no part in accessibility or in the bus path.
     */
    private Node mOdxGateway;
    private NodeId mId;
    private boolean mIsInErrorMode = false;
    private Mode mMode = Mode.APPLICATION;
    private ECUProperties mProperties = new ECUProperties();
    /**
     * Written only by setSpecificationStatus and read only while the status is not OK.
     */
    private NodeNotAccessibleCause mNodeNotAccessibleCause;
    /** defaults to nominal node specification */
    private SpecificationStatus mSpecificationStatus = SpecificationStatus.OK;
    /**
     * Written by setErrorReference.
     */
    private String mTaskExtensionTalElementId;

    /**
     * A new node starts in APPLICATION mode with OK status, no error mode, Bus.UNKNOWN, empty
     * ECUProperties and no gateway. The policy cannot be changed afterward.
     */
    public Node(@Nonnull NodeId pId, @Nonnull AccessPolicy pAccessPolicy) {
        this.mId = pId;
        this.mAccessPolicy = pAccessPolicy;
    }

    public synchronized Node getOdxGateway() {
        return this.mOdxGateway;
    }

    public synchronized void setOdxGateway(@Nullable Node pOdxGateway) {
        this.mOdxGateway = pOdxGateway;
    }

    public synchronized void putInApplicationMode() {
        putInMode(Mode.APPLICATION);
    }

    public synchronized void resetErrorMode() {
        mIsInErrorMode = false;
    }

    public synchronized AccessLink getAccessLink() {
        return mAccessLink;
    }
    
    /**
     * @return {@link AccessPolicy} of this {@link Node}.
     */
    public synchronized AccessPolicy getAccessPolicy() {
        return mAccessPolicy;
    }

    public synchronized Bus getDiagnosticBus() {
        return mDiagnosticBus;
    }

    /**
     * Collects each node's bus while walking outward through getGateway, then reverses the list so
     * it runs from the access link toward this node. For example, for C behind gateway B behind
     * gateway A, it collects [busC, busB, busA] and returns [busA, busB, busC]. The list always
     * holds at least this node's bus.
     */
    public synchronized List<Bus> getBussesOnAccessPath() {
        List<Bus> result = new ArrayList<Bus>();
        Node nextGateway = this;
        boolean isAtAccessLink = false;
        while (!isAtAccessLink) {
            result.add(nextGateway.getDiagnosticBus());
            nextGateway = nextGateway.getGateway();
            isAtAccessLink = nextGateway == null;
        }
        Collections.reverse(result);
        return result;
    }

    public synchronized long getCodingPriority() {
        return this.mProperties.getCodingPriority();
    }

    public synchronized ECUIdentifier getECUId() {
        return this.mId.getECUId();
    }

    public synchronized ECUProperties getEcuInformation() {
        return this.mProperties;
    }

    public synchronized long getFlashWriteSpeed() {
        return this.mProperties.getFlashWriteSpeed();
    }

    public synchronized Node getGateway() {
        return this.mGateway;
    }

    public synchronized NodeId getId() {
        return this.mId;
    }

    /**
     * Returns the maximum block size for the current {@link Mode}.<br>
     * If the configured value is {@code 0}, the legacy value is returned instead.
     *
     * @return the maximum block transfer size for the current mode
     */
    public synchronized int getMaxBlockSize() {
        // A configured value of 0 selects the legacy value. For example, 0 returns
        // getMaxBlockSize_Legacy(), while 256 returns 256.
        if (Mode.APPLICATION == mMode) {
            return mProperties.getMaxBlockSize() == 0 ?
                mProperties.getMaxBlockSize_Legacy() : mProperties.getMaxBlockSize();
        }
        // Any mode other than APPLICATION reads the programming-mode values, with the same
        // zero-to-legacy fallback.
        return mProperties.getMaxBlockSizeInProgrammingMode() == 0 ?
            mProperties.getMaxBlockSizeInProgrammingMode_Legacy() : mProperties.getMaxBlockSizeInProgrammingMode();
    }

    public synchronized Mode getMode() {
        return mMode;
    }

    public synchronized int getModeChangeProgrammingPriority() {
        return mProperties.getModeChangeProgrammingPriority();
    }

    public synchronized int getResetMode() {
        return mProperties.getResetMode();
    }

    /**
     * The checks run in priority order: specification problem, then error mode, then an
     * inaccessible gateway, and otherwise UNKNOWN_ERROR. The method does not check isAccessible
     * first, so an accessible node with OK status still yields UNKNOWN_ERROR.
     */
    public synchronized NodeNotAccessibleCause getNotAccessibleCause() {
        // check if there's already a specification issue
        if (mSpecificationStatus != SpecificationStatus.OK) {
            return mNodeNotAccessibleCause;
        }
        // check if we are in error mode because of a recent programming mode switch error
        if (mIsInErrorMode) {
            return new NodeNotAccessibleCause(PSdZCommonCodes.FAILED_MODE_SWITCH);
        }
        // The gateway's cause is computed recursively, but only its code is kept. Its arguments
        // are replaced by ARG_1, which names the gateway's ECU id.
        if (mGateway != null && !mGateway.isAccessible()) {
            return new NodeNotAccessibleCause(mGateway.getNotAccessibleCause().getPsdzCommonCode(),
                NodeNotAccessibleCause.MessageArguments.ARG_1, "gateway " + mGateway.getECUId() + " ");
        }
        return new NodeNotAccessibleCause(PSdZCommonCodes.UNKNOWN_ERROR);
    }

    public synchronized long getPostprocessorsBitmask() {
        return this.mProperties.getPostprocessorsBitmask();
    }

    public synchronized long getPreprocessorsBitmask() {
        return this.mProperties.getPreprocessorsBitmask();
    }

    public synchronized SpecificationStatus getSpecificationStatus() {
        return this.mSpecificationStatus;
    }

    public synchronized boolean isAccessible() {
        // The && short-circuits, so once this node fails its own policy the gateway chain is not
        // evaluated. Each gateway is judged by its own policy.
        boolean result = mAccessPolicy.isAccessible(this);

        if (mGateway != null) {
            result = result && mGateway.isAccessible();
        }

        return result;
    }

    public synchronized boolean isConnectedOverEthernet() {
        // After the reverse, the first element is the bus nearest the access link, so this tests
        // where the path starts, not this node's own bus (unless there is no gateway). The list is
        // never empty, so next() always finds an element.
        final Bus accessBus = getBussesOnAccessPath().iterator().next();

        return accessBus.isEthernet();
    }

    public synchronized boolean isConnectedToMost() {
        return this.mProperties.isConnectedToMost();
    }

    public synchronized boolean isHttpEnabled() {
        return this.mProperties.isHttpEnabled();
    }

    public synchronized boolean isInErrorMode() {
        return mIsInErrorMode;
    }

    public synchronized boolean isISO14229Enabled() {
        return mProperties.getECUDetailInfo().isISO14229Enabled();
    }

    public synchronized boolean isGateway() {
        return this.mProperties.isGateway();
    }

    public synchronized boolean isProgrammingModeSupported() {
        // Any non-zero mode-change programming priority counts as support.
        return mProperties.getModeChangeProgrammingPriority() != 0;
    }

    public synchronized void putInErrorMode() {
        mIsInErrorMode = true;
    }

    public synchronized void putInMode(Mode pMode) {
        this.mMode = pMode;
    }

    public synchronized void setAccessLink(AccessLink pAccessLink) {
        this.mAccessLink = pAccessLink;
    }

    public synchronized void setDiagnosticBus(Bus pBus) {
        this.mDiagnosticBus = pBus;
    }

    public synchronized void setId(NodeId pId) {
        this.mId = pId;
    }

    public synchronized void setEcuInformation(ECUProperties pEcuInformation) {
        this.mProperties = pEcuInformation;
    }

    public synchronized void setGateway(Node pGateway) {
        this.mGateway = pGateway;
    }

    /**
     * For OK the cause gets a null code; it is never returned, because getNotAccessibleCause reads
     * the stored cause only when the status is not OK.
     */
    public synchronized void setSpecificationStatus(SpecificationStatus pSpecificationStatus) {
        this.mSpecificationStatus = pSpecificationStatus;
        this.mNodeNotAccessibleCause = new NodeNotAccessibleCause(mSpecificationStatus.getPsdzCode());
    }

    /**
     * Same as the other overload, but pArgs is attached under ARG_1 for the message.
     */
    public synchronized void setSpecificationStatus(SpecificationStatus pSpecificationStatus, final String pArgs) {
        this.mSpecificationStatus = pSpecificationStatus;
        this.mNodeNotAccessibleCause = new NodeNotAccessibleCause(mSpecificationStatus.getPsdzCode(),
            NodeNotAccessibleCause.MessageArguments.ARG_1, pArgs);
    }

    public synchronized DiagAddress getDiagAddress() {
        return getId().getECUId().getDiagAddress();
    }

    public synchronized boolean isInProgrammingMode() {
        // A node behind a gateway reports false even when its mode is PROGRAMMING.
        return getGateway() == null && getMode().equals(Mode.PROGRAMMING);
    }

    /**
     * The value stored here is read back through getTaskExtensionTalElementId.
     */
    public synchronized void setErrorReference(String pTaskExtensionTalElementId) {
        this.mTaskExtensionTalElementId = pTaskExtensionTalElementId;
    }

    public synchronized String getTaskExtensionTalElementId() {
        return mTaskExtensionTalElementId;
    }

    @Override
    public String toString() {
        // Unsynchronized and limited to bus and id. toStringComplete prints the gateway through
        // this short form, so it does not walk the whole chain.
        return "Node [mBus=" + this.mDiagnosticBus + ", mId=" + this.mId + "]";
    }

    public synchronized String toStringComplete() {
        return "Node [AccessLink=" + this.mAccessLink + ", AccessPolicy=" + this.mAccessPolicy + ", DiagnosticBus=" + this.mDiagnosticBus + ", "
            + "Gateway=" + this.mGateway + ", Id=" + this.mId + ", IsInErrorMode=" + this.mIsInErrorMode + ", "
            + "Mode=" + this.mMode + ", Properties=" + this.mProperties + ", SpecificationStatus=" + this.mSpecificationStatus + "]";
    }

    /**
     * Pairs a common code with optional message arguments keyed by MessageArguments.
     */
    public static class NodeNotAccessibleCause {

        public static enum MessageArguments {
            ARG_0, ARG_1;
        }

        private final PSdZCommonCodes psdzCommonCode;
        /**
         * Only the three-argument constructor adds an entry, so the map holds at most one
         * argument.
         */
        private final Map<MessageArguments, String> additionalArguments = new HashMap<MessageArguments, String>();

        public NodeNotAccessibleCause(final PSdZCommonCodes pSdZCommonCode, final MessageArguments pAdditionalArgumentID,
            final String pAdditionalArgument) {
            this.psdzCommonCode = pSdZCommonCode;
            this.additionalArguments.put(pAdditionalArgumentID, pAdditionalArgument);
        }

        public NodeNotAccessibleCause(final PSdZCommonCodes pSdZCommonCode) {
            this.psdzCommonCode = pSdZCommonCode;
        }

        public PSdZCommonCodes getPsdzCommonCode() {
            return this.psdzCommonCode;
        }

        public Map<MessageArguments, String> getAdditionalArguments() {
            // Returns a copy, so callers cannot change the cause's arguments.
            return new HashMap<MessageArguments, String>(this.additionalArguments);
        }
    }
}
