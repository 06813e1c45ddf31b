/*
 * Holds the outcome of an MSM call as one overall return value plus one return value per
 * FsCSMTslData entry, and derives error information from both. getFsCsmErrorMessages walks the
 * per-entry map and collects the localized messages of entries whose return code is not OK, keyed
 * by each entry's diagnostic address. containsError reports an error when the overall code is not
 * OK or when that collection is non-empty. The class is abstract, so only subclasses are
 * instantiated, and equality also requires the exact same runtime class.
 */
package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ReturnCode;
import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class MsmFunctionResult {

    private final ReturnValue mMSMReturnValue;
    private final Map<FsCSMTslData, ReturnValue> mFsCSMResult;

    public MsmFunctionResult(ReturnValue pMSMReturnValue, Map<FsCSMTslData, ReturnValue> pResult) {
        // Collections.unmodifiableMap wraps rather than copies, so callers cannot change the map
        // through this object, but later changes to pResult still show here; a null map throws
        // NullPointerException.
        mFsCSMResult = Collections.unmodifiableMap(pResult);
        mMSMReturnValue = pMSMReturnValue;
    }

    public Map<FsCSMTslData, ReturnValue> getFsCSMResult() {
        return mFsCSMResult;
    }

    public ReturnValue getMSMReturnValue() {
        return mMSMReturnValue;
    }

    /**
     * pLanguageID is only handed to getLocalizedMessage; entries with code OK are skipped, so a
     * map of all OK entries gives an empty result.
     */
    public Map<DiagAddress, String> getFsCsmErrorMessages(@Nullable String pLanguageID) {
        Map<DiagAddress, String> result = new HashMap<>();
        for (Map.Entry<FsCSMTslData, ReturnValue> entry : mFsCSMResult.entrySet()) {
            ReturnValue returnValue = mFsCSMResult.get(entry.getKey());
            if (returnValue.getReturnCode() != ReturnCode.OK) {
                String message = returnValue.getLocalizedMessage(pLanguageID);
                // Entries that share a diagnostic address collapse to one key, and the last one
                // iterated wins.
                result.put(entry.getKey().getmDiagAddress(), message);
            }
        }
        return result;
    }

    public boolean containsError() {
        boolean msmError = getMSMReturnValue().getReturnCode() != ReturnCode.OK;
        // The language is passed as null because only whether any message exists matters here, not
        // its text.
        return msmError || !getFsCsmErrorMessages(null).isEmpty();
    }

    @Override
    public String toString() {
        return "MsmFunctionResult [MSMReturnValue=" + mMSMReturnValue + ", FsCSM Result=" + mFsCSMResult + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMSMReturnValue == null) ? 0 : mMSMReturnValue.hashCode());
        result = prime * result + ((mFsCSMResult == null) ? 0 : mFsCSMResult.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof keeps two different subclasses unequal
        // even when their fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MsmFunctionResult other = (MsmFunctionResult) obj;
        if (mMSMReturnValue == null) {
            if (other.mMSMReturnValue != null) {
                return false;
            }
        } else if (!mMSMReturnValue.equals(other.mMSMReturnValue)) {
            return false;
        }
        if (mFsCSMResult == null) {
            if (other.mFsCSMResult != null) {
                return false;
            }
        } else if (!mFsCSMResult.equals(other.mFsCSMResult)) {
            return false;
        }
        return true;
    }

}
