/*
 * Pairs an MSMResultF11 with the set of missing CSM diagnostic addresses. MsmBCI.executeFsCSMF11
 * returns this type, and calculateAndStoreTSL takes it. The constructor stores both references as
 * given, with no null checks.
 */
package com.torvatec.psdz.msm.data;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.MSMResultF11;

import java.util.Set;

public class FsCsmF11Result {
    private final MSMResultF11 mCsmResultF11;
    private final Set<DiagAddress> mMissingCsms;

    public FsCsmF11Result(MSMResultF11 pCsmResultF11, Set<DiagAddress> pMissingCsms) {
        mCsmResultF11 = pCsmResultF11;
        mMissingCsms = pMissingCsms;
    }

    public MSMResultF11 getCsmResultF11() {
        return mCsmResultF11;
    }

    public Set<DiagAddress> getMissingCsms() {
        return mMissingCsms;
    }

    @Override
    public String toString() {
        return "FsCsmF11Result [CsmResultF11=" + mCsmResultF11 + ", MissingCsms=" + mMissingCsms + "]";
    }
}
