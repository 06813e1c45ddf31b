/*
 * Stores an OBD calibration id as the given text prefixed with ByteUtil.HEX_PREFIX, rejecting
 * input longer than MAX_SIZE characters with PSdZResourceException.
 */
package com.torvatec.psdz.api.data.obd;

import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

/**
 * CalID - OBD
 */
@Immutable
public final class CalId {

    private static final int MAX_SIZE = 32;

    private final String mValue;

    public CalId(@Nonnull String pValue) throws PSdZResourceException {
        Precondition.notNull(pValue, "pValue");
        mValue = ByteUtil.HEX_PREFIX + pValue;
        // Subtracting the prefix length measures only the caller's text: 32 characters pass, 33
        // throw, whatever the prefix length.
        if (mValue.length() - ByteUtil.HEX_PREFIX.length() > MAX_SIZE) {
            throw new PSdZResourceException(PSdZErrorCodes.CAL_ID_TOO_BIG);
        }
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "CalId [mValue=" + mValue + "]";
    }

}
