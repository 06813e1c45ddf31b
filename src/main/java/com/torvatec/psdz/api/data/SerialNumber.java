package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.ByteUtil;
import com.google.common.base.Charsets;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

@Immutable
public class SerialNumber {
    /**
     * A short BCD serial fills all ten bytes: six zero bytes followed by four bytes of two BCD
     * digits each.
     */
    private static final int NUM_BYTES_BCD = 4; // number of trailing bytes
                                                // holding a short BCD serial
    private static final int MIN_LENGTH = 1;
    private static final int MAX_LENGTH = 10;

    private final byte[] mBytes;

    /**
     * Only the length is checked here; the content is interpreted later by toString.
     */
    private SerialNumber(@Nonnull byte[] pBytes) {
        if (!isValid(pBytes)) {
            throw new IllegalArgumentException(String.format(
                "Not a valid serial number: %s. Must be between %d and %d bytes ", ByteUtil.toHexString(pBytes),
                MIN_LENGTH, MAX_LENGTH));
        }
        // The array is kept without copying, so a caller of valueOf(byte[]) that later changes its
        // array changes this instance.
        this.mBytes = pBytes;
    }

    public static SerialNumber valueOf(@Nonnull byte[] pValue) {
        return new SerialNumber(pValue);
    }

    public static SerialNumber valueOf(@Nonnull String pValue) {
        if (!isValid(pValue)) {
            throw new IllegalArgumentException(String.format(
                "Not a valid serial number: %s. Must be between %d and %d characters, ASCII only", pValue, MIN_LENGTH,
                MAX_LENGTH));
        }
        // Strings shorter than ten characters are left-padded with '0', so "123" is stored as
        // "0000000123".
        return new SerialNumber(padWithZeros(pValue).getBytes(Charsets.US_ASCII));
    }

    /**
     * Checks whether a serial number string representation is valid
     * 
     * @param pValue
     *            The serial number as string, e.g., "W014567890"
     * @return whether the string is a valid serial number
     */
    public static boolean isValid(@Nonnull String pValue) {
        // The empty string passes here and is padded to ten zeros, so MIN_LENGTH is not hit
        // through this path.
        return pValue.length() <= MAX_LENGTH && isAsciiEncoded(pValue.getBytes(Charsets.UTF_8));
    }

    /**
     * Checks whether a serial number as binary representation is valid.
     * 
     * @param pValue
     *            The serial number as byte array.
     */
    public static boolean isValid(@Nullable byte[] pValue) {
        return pValue != null && (MIN_LENGTH <= pValue.length && pValue.length <= MAX_LENGTH);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(mBytes);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SerialNumber other = (SerialNumber) obj;
        if (!Arrays.equals(mBytes, other.mBytes))
            return false;
        return true;
    }

    public byte[] getBytes() {
        return this.mBytes == null ? null : this.mBytes.clone();
    }

    @Override
    public String toString() {
        // Checks run from most to least specific; an all-zero ten-byte value is taken as short BCD
        // and prints as "0000000000".
        if (isShortBCDEncoded(mBytes)) {
            return padWithZeros(shortBcdToString(mBytes));
        }
        if (isLongBCDEncoded(mBytes)) {
            return padWithZeros(longBcdToString(mBytes));
        }
        if (isAsciiEncoded(mBytes)) {
            return padWithZeros(asciiToString(mBytes));
        }
        return "0x " + ByteUtil.toHexString(mBytes);
    }

    private static boolean isShortBCDEncoded(byte[] pValue) {
        // a short BCD serial needs all bytes, the last 4 of which hold the serial
        if (pValue.length < MAX_LENGTH) {
            return false;
        }
        // the first six bytes have to be zero
        for (int i = 0; i < 6; i++) {
            if (pValue[i] != 0) {
                return false;
            }
        }
        // Hex rendering of BCD bytes gives digits only when every nibble is 0..9, so 0x12 0x34
        // 0x56 0x78 yields "12345678".
        return containsOnlyDigits(shortBcdToString(pValue));
    }

    private static String shortBcdToString(byte[] pValue) {
        byte[] lastBytesContainingBcdSerial = new byte[NUM_BYTES_BCD];
        System.arraycopy(pValue, 6, lastBytesContainingBcdSerial, 0, NUM_BYTES_BCD);
        return ByteUtil.asHexString(lastBytesContainingBcdSerial);
    }

    private static boolean containsOnlyDigits(@Nonnull String pValue) {
        return pValue.matches("[0-9]*");
    }

    private static boolean isLongBCDEncoded(byte[] pValue) {
        // only consider bytes between 0x00 and 0x09 (0 .. 9 in decimal) as
        // valid
        for (int i = 0; i < pValue.length; i++) {
            // Java bytes are signed, so values from 0x80 up are negative and rejected by the first
            // test.
            if (pValue[i] < 0 || pValue[i] >= 0x0A) {
                return false;
            }
        }
        return true;
    }

    private static String longBcdToString(byte[] pValue) {
        StringBuilder result = new StringBuilder();
        // interpret bytes as decimal number
        // code=0x00..0x09
        for (int i = 0; i < pValue.length; i++) {
            // Each byte appends as its decimal value 0..9, one digit per byte.
            result.append(pValue[i]);
        }
        return result.toString();
    }

    private static boolean isAsciiEncoded(byte[] pValue) {
        // considers the serial as valid when all bytes are printable ASCII
        // characters or zero
        for (int i = 0; i < pValue.length; i++) {
            byte toCheck = pValue[i];
            // Zero is allowed as well as printable characters 0x20..0x7E; bytes from 0x80 up are
            // negative and fail the first test.
            if ((toCheck < 0x20 || toCheck >= 0x7F) && toCheck != 0x00) {
                return false;
            }
        }
        return true;
    }

    private static String asciiToString(byte[] pValue) {
        return new String(pValue, Charsets.US_ASCII);
    }

    private static String padWithZeros(@Nonnull String pValue) {
        // When the value already has ten or more characters no zeros are added.
        int neededZeros = MAX_LENGTH - pValue.length();
        String paddedSerial = "";
        for (int i = 0; i < neededZeros; i++) {
            paddedSerial += "0";
        }
        paddedSerial += pValue;
        return paddedSerial;
    }

}
