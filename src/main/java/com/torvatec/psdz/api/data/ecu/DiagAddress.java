package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wrapper class of the physical address of an ECU in a bus (also known as
 * topology address or offset).<br>
 *
 *
 */
public class DiagAddress implements Comparable<DiagAddress> {

    /** Minimum diag address value as integer. */
    public static final int MIN_OFFSET = 0;

    /** Maximum diag address value as integer. */
    public static final int MAX_OFFSET = 0xFF;

    /** Invalid diag address value as integer, used as a placeholder. */
    public static final int INVALID_OFFSET = -1;

    /** An invalid address, used a placeholder. */
    public static final DiagAddress INVALID_ADDRESS = new DiagAddress();

    /**
     * Holds 0 to 0xFF for public instances; only INVALID_ADDRESS holds -1.
     */
    private int mOffset;

    /**
     * Creates a {@link DiagAddress} with offset {@code pOffset} if offset is valid, otherwise throws
     * {@link PSdZArgumentException} if the given offset is out of the accepted borders defined for {@link DiagAddress}
     * offset.
     *
     * @param pOffset
     *            representing the offset of this {@link DiagAddress}
     * @throws PSdZArgumentException
     *             in case the given offset is out of bounds
     */
    public DiagAddress(int pOffset) {
        if (pOffset < MIN_OFFSET || pOffset > MAX_OFFSET) {
            throw new PSdZArgumentException(PSdZErrorCodes.OFFSET__IS_OUT_OF_RANGE,
                    new Object[] { Integer.valueOf(pOffset) });
        }
        mOffset = pOffset;
    }

    /**
     * Instantiates a new {@link DiagAddress} with the specific byte offset {@code pOffset}.
     *
     * @param pOffset
     *            the offset
     */
    public DiagAddress(byte pOffset) {
        // Maps a signed byte to 0 to 255, for example (byte) 0xF1 = -15 becomes 241, so this form
        // never throws.
        this(pOffset < 0 ? pOffset + 256 : pOffset);
    }

    /**
     * Instantiates a new creates {@link DiagAddress} with default invalid value.
     */
    private DiagAddress() {
        mOffset = INVALID_OFFSET;
    }

    /**
     * Checks whether this diag address is valid or not.
     *
     * @return true, if it is, false otherwise.
     */
    public boolean isValid() {
        return (mOffset != INVALID_OFFSET);
    }

    /**
     * Gets the offset as integer value.
     *
     * @return the offset as int
     */
    public int getOffsetAsInt() {
        return mOffset;
    }

    /**
     * Gets the offset as String.
     *
     * @return the offset as String
     */
    public String getOffsetAsString() {
        return Integer.valueOf(mOffset).toString();
    }

    /**
     * Gets the hexadecimal value of the diag address without any sign.
     *
     * @return the offset as hexadecimal String.
     */
    public String getOffsetAsHex() {
        return getOffsetAsHex(mOffset);
    }

    /**
     * Get the hexadecimal String of a given diag address.
     *
     * @param pOffset
     *            the offset that we request in hex string.
     * @return the hexadecimal String
     */
    public static String getOffsetAsHex(int pOffset) {
        String da = Integer.toHexString(pOffset).toUpperCase();
        if (da.length() < 2) {
            // Pads to two digits, e.g. 5 gives "05"; the invalid offset -1 gives "FFFFFFFF".
            da = '0' + da;
        }
        return da;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DiagAddress=").append(mOffset);
        return sb.toString();
    }

    /**
     * Compares this DiagAddress to the given object.
     *
     * @param o
     *            to be compared
     * @return if equal
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiagAddress)) {
            return false;
        }
        DiagAddress diagAddress = (DiagAddress) o;
        return mOffset == diagAddress.mOffset;
    }

    /** Hash code computed from offset. */
    @Override
    public int hashCode() {
        return Integer.valueOf(mOffset).hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public int compareTo(@Nonnull DiagAddress o) {
        // Subtraction cannot overflow because offsets lie between -1 and 255; the invalid address
        // sorts first.
        return this.getOffsetAsInt() - o.getOffsetAsInt();
    }
}
