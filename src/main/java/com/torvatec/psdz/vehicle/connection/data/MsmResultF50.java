/*
 * Bundles the F50 signal key deploy result of an MSM job with the reauthentication flag and the
 * job wrapper. createExceptionOnJobResult delegates to that wrapper's terminateOnErrorButReally.
 * No value is checked or copied; getmResult returns the result exactly as passed.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;

public class MsmResultF50 {

    private final boolean mNeedsReauthentication;
    private final F50SignalKeyDeployResult mResultF50;
    private final LegacyJobWrapper mJobWrapper;

    public MsmResultF50(F50SignalKeyDeployResult pResult, boolean pNeedsReauthentication,
            LegacyJobWrapper pJobWrapper) {
        mResultF50 = pResult;
        mNeedsReauthentication = pNeedsReauthentication;
        mJobWrapper = pJobWrapper;
    }

    public boolean needsReauthentication() {
        return mNeedsReauthentication;
    }

    public F50SignalKeyDeployResult getmResult() {
        return mResultF50;
    }

    public void createExceptionOnJobResult() {
        mJobWrapper.terminateOnErrorButReally();
    }
}
