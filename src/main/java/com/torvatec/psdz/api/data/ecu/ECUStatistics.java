/*
 * Lists how an ECU answered, each constant carrying an int code and a name. valueOf(int) finds the
 * constant for a code by scanning values() and throws IllegalArgumentException for a code with no
 * constant, such as 3.
 */
package com.torvatec.psdz.api.data.ecu;

import javax.annotation.Nonnull;

public enum ECUStatistics {

    /**
     * The codes are not ordinals: ECU_UNKNOWN is declared first but has code 4, so getIntValue,
     * not ordinal(), gives the code.
     */
    ECU_UNKNOWN(4, "ECU_UNKNOWN"),
    ECU_NEVER_ANSWERED(0, "ECU_NEVER_ANSWERED"),
    ECU_OCCASIONALLY_ANSWERED(1, "ECU_OCCASIONALLY_ANSWERED"),
    ECU_ALWAYS_ANSWERED(2, "ECU_ALWAYS_ANSWERED");

	String mName;
	int mValue;

	ECUStatistics(int pValue, @Nonnull String pName) {
		mValue = pValue;
		mName = pName;
    }

    public static ECUStatistics valueOf(int pValue) {

        for(ECUStatistics ecuStatistics : values()) {

            if(ecuStatistics.mValue == pValue) {
                return ecuStatistics;
            }
        }

        throw new IllegalArgumentException("no ECUStatistics enum value for value " + pValue);
    }

	public String getName() {
		return mName;
	}

	public int getIntValue() {
		return mValue;
	}
}
