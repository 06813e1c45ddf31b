/*
 * Identifies a node by its ECU identifier plus an extension string, which defaults to empty.
 * equals and hashCode use both fields, so one ECU with different extensions gives distinct ids.
 * The extension also builds display names joined with "_".
 */
package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Identifies a Node by its ECU identifier and an optional node name extension.
 */
public class NodeId {

    /** Node name separator */
    private static final String SEPARATOR = "_";

    private final ECUIdentifier mEcuId;
    private final String mNodeNameExtension;

    public NodeId(@Nonnull final ECUIdentifier pEcuId) {
        this(pEcuId, "");
    }

    public NodeId(@Nonnull final ECUIdentifier pEcuId, @Nonnull final String pNodeNameExtension) {
        // Only the ECU id is checked. The extension must also be non-null, because equals and
        // hashCode call methods on it.
        Precondition.notNull(pEcuId, "pEcuId");
        this.mEcuId = pEcuId;
        this.mNodeNameExtension = pNodeNameExtension;
    }

    /**
     * Each id gets an empty extension; equal ECU identifiers collapse into one entry of the set.
     */
    public static Set<NodeId> fromEcuIds(final Collection<ECUIdentifier> pECUIds) {
        final Set<NodeId> convertedNodeIds = new HashSet<>();
        for (final ECUIdentifier ecuIdent : pECUIds) {
            convertedNodeIds.add(new NodeId(ecuIdent));
        }
        return convertedNodeIds;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass is never equal to a NodeId.
        if (getClass() != obj.getClass())
            return false;
        final NodeId other = (NodeId) obj;
        if (!this.mEcuId.equals(other.mEcuId))
            return false;
        if (!this.mNodeNameExtension.equals(other.mNodeNameExtension))
            return false;
        return true;
    }

    public String getConcatenatedBaseNameAndNameExtension() {
        if (hasNodeNameExtension()) {
            // For example, base variant "ABC" with extension "2" gives "ABC_2".
            return this.mEcuId.getBaseVariant() + SEPARATOR + this.mNodeNameExtension;
        }
        return this.mEcuId.getBaseVariant();
    }

    public ECUIdentifier getECUId() {
        return this.mEcuId;
    }

    public String getNodeNameExtension() {
        return this.mNodeNameExtension;
    }

    public String getNodeNameExtensionForLogging() {
        // Yields "2_" for extension "2". An extension of only whitespace counts as none here, even
        // though equals still tells it apart from "".
        if (hasNodeNameExtension()) {
            return getNodeNameExtension() + SEPARATOR;
        }
        return "";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.mEcuId.hashCode();
        result = prime * result + this.mNodeNameExtension.hashCode();
        return result;
    }

    public boolean hasNodeNameExtension() {
        return !StringUtil.isNullEmptyOrOnlyWhitespace(this.mNodeNameExtension);
    }

    @Override
    public String toString() {
        return "Id [mEcuId=" + this.mEcuId + ", mNodeNameExtension=" + this.mNodeNameExtension + "]";
    }
}
