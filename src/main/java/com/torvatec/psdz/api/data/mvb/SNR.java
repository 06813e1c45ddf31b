/*
 * Wraps a Sachnummer string that must have at least 7 characters, with no upper limit, and stores
 * it unchanged. Both the constructor and the setter enforce that minimum, so every instance keeps
 * it. Equality and hashCode use the whole string, so two numbers that differ only in characters
 * beyond the seventh are unequal.
 */
package com.torvatec.psdz.api.data.mvb;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SNR {

    public static final int NUMBER_OF_BYTES = 6;
    public static final SNR DEFAULT = new SNR("0000000");
    public static final SNR INVALID = new SNR("\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF");

    private String mSNR;

    @SuppressWarnings("PMD.AvoidLiteralsInIfCondition")
    public SNR(@Nonnull String pSNR) {
        // "ABCDEFG" is accepted, "ABCDEF" throws, and longer strings are kept in full.
        if (pSNR == null || pSNR.length() < 7) {
            throw new PSdZArgumentException(PSdZErrorCodes.SNR_IS_EXPECTED_TO_HAVE_AT_LEAST_7_DIGITS);
        }
        this.mSNR = pSNR;
    }

    public String getSNR() {
        return this.mSNR;
    }

    @SuppressWarnings("PMD.AvoidLiteralsInIfCondition")
    public void setSNR(@Nonnull String pSNR) {
        if (pSNR == null || pSNR.length() < 7) {
            throw new PSdZArgumentException(PSdZErrorCodes.SNR_IS_EXPECTED_TO_HAVE_AT_LEAST_7_DIGITS);
        }
        this.mSNR = pSNR;
    }

    @Override
    public String toString() {
        return "SNR, Sachnummer: " + this.mSNR;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (null == o) {
            return false;
        }
        if (!(o instanceof SNR)) {
            return false;
        }
        // The instanceof check also accepts subclasses of SNR.
        return ((SNR) o).mSNR.equals(this.mSNR);
    }

    @Override
    public int hashCode() {
        return this.mSNR.hashCode();
    }

}
