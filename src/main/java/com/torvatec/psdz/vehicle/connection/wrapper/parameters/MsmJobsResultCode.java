/*
 * Parses an MSM job result string of the form "first#second" into two parts and answers whether
 * the first part means no error or still busy. Splitting uses a limit of 2, so "ERC_X#a#b" gives
 * "ERC_X" and "a#b", and a string without '#' gives an empty second part. equals and hashCode both
 * use the two parts, so equal results hash alike.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import com.torvatec.psdz.common.base.StringUtil;

public class MsmJobsResultCode {
    private static final String ERC_NO_ERROR = "ERC_NO_ERROR";
    private static final String ERC_MSM_STILL_BUSY = "ERC_MSM_STILL_BUSY";
    private static final String ERROR_CODE_SEPERATOR = "#";
    private static final int MAX_LENGTH = 2;

    private final String mResult1;
    private final String mResult2;

    public MsmJobsResultCode(String pParameter) {
        String[] splits = splitResponse(pParameter);
        // A null parameter throws NullPointerException in splitResponse; an empty string gives two
        // empty parts.
        mResult1 = splits[0];

        // With the limit of 2, the array has either one or two elements.
        if (splits.length == MAX_LENGTH) {
            mResult2 = splits[1];
        } else {
            mResult2 = "";
        }
    }

    private static String[] splitResponse(final String pResponse) {
        String[] splitResult = pResponse.split(MsmJobsResultCode.ERROR_CODE_SEPERATOR, MAX_LENGTH);
        return splitResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        MsmJobsResultCode other = (MsmJobsResultCode) obj;
        if (mResult1 == null) {
            if (other.mResult1 != null)
                return false;
        } else if (!mResult1.equals(other.mResult1))
            return false;
        if (mResult2 == null) {
            if (other.mResult2 != null)
                return false;
        } else if (!mResult2.equals(other.mResult2))
            return false;
        return true;
    }

    /**
     * Returns the raw second part, which is the empty string here, unlike getSecondResult.
     */
    public Object[] getAsMessageParameters() {
        Object[] result = new Object[2];
        result[0] = mResult1;
        result[1] = mResult2;
        return result;
    }

    public String getFirstResult() {
        return mResult1;
    }

    public String getSecondResult() {
        // Blank or whitespace-only second parts are reported as the word "empty".
        if (StringUtil.isNullEmptyOrOnlyWhitespace(mResult2)) {
            return "empty";
        }
        return mResult2;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mResult1 == null) ? 0 : mResult1.hashCode());
        result = prime * result + ((mResult2 == null) ? 0 : mResult2.hashCode());
        return result;
    }

    /**
     * Anything other than ERC_NO_ERROR counts as an error, so a busy code is an error as well.
     */
    public boolean isErrorResultCode() {
        return !mResult1.equals(MsmJobsResultCode.ERC_NO_ERROR);
    }

    public boolean isBusyResultCode() {
        return mResult1.equals(MsmJobsResultCode.ERC_MSM_STILL_BUSY);
    }

    @Override
    public String toString() {
        return "MsmJobsResultCode [mResult1=" + mResult1 + ", mResult2=" + mResult2 + "]";
    }
}
