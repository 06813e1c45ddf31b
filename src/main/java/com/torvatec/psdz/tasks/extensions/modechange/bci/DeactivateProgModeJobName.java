/*
 * Names the job that switches nodes from PROGRAMMING back to APPLICATION mode, and exposes both
 * modes through getters.
 */
package com.torvatec.psdz.tasks.extensions.modechange.bci;

import com.torvatec.psdz.vehicle.base.topology.Node;

public enum DeactivateProgModeJobName {
    /**
     * Single constant; the source is PROGRAMMING and the destination is APPLICATION.
     */
    DEACTIVATE_PROG_MODE(Node.Mode.PROGRAMMING, Node.Mode.APPLICATION);

    private final Node.Mode mSourceMode;
    private final Node.Mode mDestinationMode;

    DeactivateProgModeJobName(Node.Mode pSourceMode, Node.Mode pDestinationMode) {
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
