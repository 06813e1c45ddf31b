/*
 * Bundles the outcome of an MSM F30 job: whether reauthentication is needed, the key exchange
 * errors per diagnostic address, and the job wrapper passed in. createExceptionOnJobResult
 * delegates to that wrapper's terminateOnErrorButReally, so the caller can inspect the flag and
 * errors first and trigger the wrapper's error handling afterwards.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmJobsResultCode;

import java.util.Map;

public class MSMResultF30Data {

    private final boolean mNeedsReauthentication;
    private final LegacyJobWrapper mJobWrapper;
    private Map<DiagAddress, MsmJobsResultCode> mKeyExchangeErrors;

    public MSMResultF30Data(boolean pNeedsReauthentication, Map<DiagAddress,
            MsmJobsResultCode> pKeyExchangeErrors, LegacyJobWrapper pJobWrapper) {
        mNeedsReauthentication = pNeedsReauthentication;
        mKeyExchangeErrors = pKeyExchangeErrors;
        mJobWrapper = pJobWrapper;
    }

    public boolean needsReauthentication() {
        return mNeedsReauthentication;
    }

    public void createExceptionOnJobResult() {
        mJobWrapper.terminateOnErrorButReally();
    }

    public Map<DiagAddress, MsmJobsResultCode> getKeyExchangeErrors() {
        return mKeyExchangeErrors;
    }

}
