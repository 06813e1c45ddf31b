package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.common.base.Precondition;

import com.google.common.primitives.Bytes;

import java.math.BigInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * SWE metadata of one transaction. Its bytes are the transaction type code, the length of the data
 * and the data, so that a reader can step over entries it does not know.
 */
public abstract class TransactionData {

    protected final TransactionType mTransactionType;

    protected TransactionData(@Nonnull TransactionType pTransactionType) {
        Precondition.notNull(pTransactionType, "pTransactionType");
        mTransactionType = pTransactionType;
    }

    public final byte[] getAsBytes() {
        byte[] data = getData();
        // The length goes into a single byte, so larger data would wrap. E.g. 300 bytes would be
        // written as a length of 44.
        Precondition.check(data.length <= 0xFF, "data of at most 255 bytes");
        // The type code is cast to its low byte. Every TransactionType code fits in it.
        return Bytes.concat(new byte[] {(byte) mTransactionType.getCode(), (byte) data.length}, data);
    }

    /**
     * The data after type code and length.
     */
    protected abstract byte[] getData();

    /**
     * An address as four bytes, big endian; hex text with or without "0x", e.g. "0x00080000".
     * A missing address gives four zero bytes.
     *
     * @throws IllegalArgumentException if the text is no hex number of at most four bytes
     */
    static byte[] addressAsBytes(@Nullable String pHexAddress) {
        // Zero-filled, so a short value copied into its low end is padded with leading zeros.
        byte[] result = new byte[4];
        if (pHexAddress == null) {
            return result;
        }
        String hex = pHexAddress.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        // An empty text, or "0x" alone, throws NumberFormatException, which is an
        // IllegalArgumentException.
        byte[] value = new BigInteger(hex, 16).toByteArray();
        // toByteArray may add a leading sign byte of zero.
        int start = (value.length > 1 && value[0] == 0) ? 1 : 0;
        // E.g. "0xFFFFFFFF" gives the five bytes 00 FF FF FF FF. Dropping the sign byte leaves
        // four, which still fit.
        int length = value.length - start;
        if (length > 4) {
            throw new IllegalArgumentException("address longer than four bytes: " + pHexAddress);
        }
        // Right-aligned. E.g. "0x8000" gives 00 80 00 from BigInteger, and 00 00 80 00 here.
        System.arraycopy(value, start, result, 4 - length, length);
        return result;
    }
}
