/*
 * Classifies how an ECU has answered, with each constant carrying an int code and a name string
 * equal to its constant name.
 */
package com.torvatec.psdz.jobs.api;

/**
 * Statistical information about ECU behavior.
 */
public enum ECUStatistics {
    ECU_UNKNOWN(4, "ECU_UNKNOWN"),
    ECU_NEVER_ANSWERED(0, "ECU_NEVER_ANSWERED"),
    ECU_OCCASIONALLY_ANSWERED(1, "ECU_OCCASIONALLY_ANSWERED"),
    ECU_ALWAYS_ANSWERED(2, "ECU_ALWAYS_ANSWERED");

    String mName;
    int mValue;

    private ECUStatistics(int pValue, String pName) {
        mValue = pValue;
        mName = pName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the explicit code, not ordinal(): ECU_UNKNOWN gives 4, though its ordinal is 0.
     */
    public int getIntValue() {
        return mValue;
    }
}
