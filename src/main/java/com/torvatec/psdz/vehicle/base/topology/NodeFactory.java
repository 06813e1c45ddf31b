package com.torvatec.psdz.vehicle.base.topology;

import javax.annotation.Nonnull;

/**
 * Creates new instances of Node.
 */
public class NodeFactory {

    private final Node.AccessPolicy mAccessPolicy;

    /**
     * Every node created here shares this one access policy.
     */
    public NodeFactory(@Nonnull Node.AccessPolicy pAccessPolicy) {
        mAccessPolicy = pAccessPolicy;
    }
    
    public Node create(NodeId pFor) {
        return new Node(pFor, mAccessPolicy);
    }
    
    /**
     * Creates a new Node instance with {@link Node.SpecificationStatus#MISSING}.
     *
     * @param pFor the corresponding NodeId
     */
    public Node createMissing(NodeId pFor) {
        Node node = new Node(pFor, mAccessPolicy);
        // Also stores the MISSING not-accessible cause, so the node is inaccessible under PARALLEL
        // but still usable under SERIAL.
        node.setSpecificationStatus(Node.SpecificationStatus.MISSING);
        return node;
    }
}
