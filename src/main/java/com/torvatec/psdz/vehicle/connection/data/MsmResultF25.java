/*
 * Bundles the outcome of an MSM F25 job: an overall return value, a return value per FsCSM TSL
 * entry, the reauthentication flag, and the job wrapper that createExceptionOnJobResult delegates
 * to.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.msm.FsCSMTslData;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;

import java.util.Collections;
import java.util.Map;

public class MsmResultF25 {

    private final boolean mNeedsReauthentication;
    private final ReturnValue mMSMReturnValue;
    private final Map<FsCSMTslData, ReturnValue> mResultMap;
    private final JobWrapperFactory.JobWrapper mJobWrapper;

    public MsmResultF25(ReturnValue pMSMReturnValue, Map<FsCSMTslData, ReturnValue> pResultMap,
            boolean pNeedsReauthentication, JobWrapperFactory.JobWrapper pJobWrapper) {
        mMSMReturnValue = pMSMReturnValue;
        // Wrapped as a read-only view, so callers of getResultMap cannot modify it, but later
        // changes the creator makes to the passed map still show through; a null map fails here
        // with a NullPointerException.
        mResultMap = Collections.unmodifiableMap(pResultMap);
        mNeedsReauthentication = pNeedsReauthentication;
        mJobWrapper = pJobWrapper;
    }

    public boolean needsReauthentication() {
        return mNeedsReauthentication;
    }

    public ReturnValue getMSMReturnValue() {
        return mMSMReturnValue;
    }

    public Map<FsCSMTslData, ReturnValue> getResultMap() {
        return mResultMap;
    }

    public void createExceptionOnJobResult() {
        mJobWrapper.terminateOnErrorButReally();
    }
}
