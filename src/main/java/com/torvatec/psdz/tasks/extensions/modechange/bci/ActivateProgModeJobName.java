/*
 * Names the job that switches nodes from APPLICATION to PROGRAMMING mode, and exposes both modes
 * through getters.
 */
package com.torvatec.psdz.tasks.extensions.modechange.bci;

import com.torvatec.psdz.vehicle.base.topology.Node;

public enum ActivateProgModeJobName {
    /**
     * Single constant; the source is APPLICATION and the destination is PROGRAMMING.
     */
    ACTIVATE_PROG_MODE(Node.Mode.APPLICATION, Node.Mode.PROGRAMMING);

    private final Node.Mode mSourceMode;
    private final Node.Mode mDestinationMode;

    ActivateProgModeJobName(Node.Mode pSourceMode, Node.Mode pDestinationMode) {
        mSourceMode = pSourceMode;
        mDestinationMode = pDestinationMode;
    }

    public Node.Mode getSourceMode() {
        return mSourceMode;
    }

    public Node.Mode getDestingationMode() {
        return mDestinationMode;
    }
}
