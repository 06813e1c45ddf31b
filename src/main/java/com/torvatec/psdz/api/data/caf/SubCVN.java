package com.torvatec.psdz.api.data.caf;

import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

/**
 * The class SubCVN is a supplemental checksum to the ECUGroup CVN.
 */
@Immutable
public final class SubCVN {

    /**
     * Limit counts only the characters after the hex prefix, so a value of 8 hex digits is
     * accepted and 9 is rejected.
     */
    private static final int MAX_SUBCVN_SIZE = 8;

    private final String mValue;

    /**
     * Instantiates a new sub cvn.
     *
     * @param pValue
     *            the checksum value without hex prefix
     * @throws PSdZResourceException
     *             if the value is longer than the maximum SubCVN size
     */
    public SubCVN(@Nonnull String pValue) throws PSdZResourceException {
        Precondition.notNull(pValue, "pValue");
        // The prefix is added here and subtracted again in the length check below, so getValue
        // always returns the prefixed form.
        mValue = ByteUtil.HEX_PREFIX + pValue;
        // An empty input passes and yields just the prefix; content is not checked to be hex.
        if (mValue.length() - ByteUtil.HEX_PREFIX.length() > MAX_SUBCVN_SIZE) {
            throw new PSdZResourceException(PSdZErrorCodes.CVN_CHECKSUM_TOO_BIG);
        }
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return mValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SubCVN [mValue=" + mValue + "]";
    }
}
