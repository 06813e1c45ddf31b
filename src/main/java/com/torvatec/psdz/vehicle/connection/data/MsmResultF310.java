/*
 * Holds only the reauthentication flag of an MSM F310 job and its job wrapper;
 * createExceptionOnJobResult calls the wrapper's terminateOnErrorButReally, so the wrapper must be
 * non-null for that call.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;

public class MsmResultF310 {

    private final boolean mNeedsReauthentication;
    private final LegacyJobWrapper mJobWrapper;

    public MsmResultF310(boolean pNeedsReauthentication, LegacyJobWrapper pJobWrapper) {
        mNeedsReauthentication = pNeedsReauthentication;
        mJobWrapper = pJobWrapper;
    }

    public boolean needsReauthentication() {
        return mNeedsReauthentication;
    }

    public void createExceptionOnJobResult() {
        mJobWrapper.terminateOnErrorButReally();
    }

}
