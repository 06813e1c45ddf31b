/*
 * Extends TAResult so that a mode-change outcome also carries the gateway states that result from
 * it.
 */
package com.torvatec.psdz.tasks.extensions.modechange.bci;

import com.torvatec.psdz.vehicle.base.topology.GatewayConfig;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

public class ModeChangeResult extends TAResult {
    private final GatewayConfig mResultingStates;

    /**
     * Defaults to SUCCESS with an empty GatewayConfig; the next constructor uses the given code
     * with an empty config.
     */
    public ModeChangeResult() {
        this(new TAResult(TAReturnCode.SUCCESS), new GatewayConfig());
    }

    public ModeChangeResult(TAReturnCode pReturnCode) {
        this(new TAResult(pReturnCode), new GatewayConfig());
    }

    /**
     * Copies only the return code and exception from the given result; the states object is stored
     * as passed, without a copy.
     */
    public ModeChangeResult(TAResult pResult, GatewayConfig pResultingStates) {
        super(pResult.getTAReturnCode(), pResult.getException());
        mResultingStates = pResultingStates;
    }

    public GatewayConfig getResultingStates() {
        return mResultingStates;
    }
}
