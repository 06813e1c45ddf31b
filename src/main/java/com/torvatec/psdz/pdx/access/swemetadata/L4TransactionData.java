package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.common.base.Precondition;

import com.google.common.primitives.Bytes;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transaction of an SWE that names a reference number: its data are the target start address (four
 * bytes) and the reference number as ASCII.
 */
public class L4TransactionData extends TransactionData {

    private final String mReferenceNumber;

    /**
     * May be null. It is then written as four zero bytes.
     */
    private final String mTargetStartAddress;

    public L4TransactionData(@Nonnull TransactionType pTransactionType, @Nonnull String pReferenceNumber,
            @Nullable String pTargetStartAddress) {
        super(pTransactionType);
        Precondition.notNull(pReferenceNumber, "pReferenceNumber");
        // The reference is not checked for length. Together with the four address bytes it must
        // stay within the 255-byte limit that getAsBytes enforces.
        mReferenceNumber = pReferenceNumber;
        mTargetStartAddress = pTargetStartAddress;
    }

    @Override
    protected byte[] getData() {
        // Address first, then reference. The reference has no terminator or length of its own, so
        // a reader takes it as everything after the four address bytes. E.g. "0x00080000" and
        // "AB12" give 00 08 00 00 41 42 31 32. Non-ASCII characters become '?'.
        return Bytes.concat(addressAsBytes(mTargetStartAddress), mReferenceNumber.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public String toString() {
        return "L4TransactionData [" + mTransactionType + ", reference=" + mReferenceNumber + ", startAddress="
                + mTargetStartAddress + "]";
    }
}
