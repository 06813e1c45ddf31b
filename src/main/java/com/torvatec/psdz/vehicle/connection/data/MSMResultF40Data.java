/*
 * Bundles the outcome of an MSM F40 job: the MSMResult, the reauthentication flag, and the job
 * wrapper whose terminateOnErrorButReally is invoked by createExceptionOnJobResult.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.dspar.MSMError;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;

import java.util.ArrayList;
import java.util.List;

public class MSMResultF40Data {

    private final boolean mNeedsReauthentication;
    private final MSMResult mResult;
    private final LegacyJobWrapper mJobWrapper;
    /**
     * Starts as an empty list so getFsCSMErrors returns an empty list, not null, until
     * setFsCSMErrors replaces it; passing null to the setter undoes that.
     */
    private List<MSMError> mFsCSMErrors = new ArrayList<>();

    public MSMResultF40Data(MSMResult pResult, boolean pNeedsReauthentication,
            LegacyJobWrapper pJobWrapper) {
        mResult = pResult;
        mNeedsReauthentication = pNeedsReauthentication;
        mJobWrapper = pJobWrapper;
    }

    public boolean needsReauthentication() {
        return mNeedsReauthentication;
    }

    public void createExceptionOnJobResult() {
        mJobWrapper.terminateOnErrorButReally();
    }

    public MSMResult getmResult() {
        return mResult;
    }

    public void setFsCSMErrors(List<MSMError> pFsCSMErrors) {
        mFsCSMErrors = pFsCSMErrors;
    }

    public List<MSMError> getFsCSMErrors() {
        return mFsCSMErrors;
    }

}
