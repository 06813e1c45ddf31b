package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.common.base.Precondition;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transaction of an SWE that names a reference number: its data are the target start address (four
 * bytes) and the reference number as ASCII.
 */
public class L4TransactionData extends TransactionData {

    private final String mReferenceNumber;

    private final String mTargetStartAddress;

    public L4TransactionData(@Nonnull TransactionType pTransactionType, @Nonnull String pReferenceNumber,
            @Nullable String pTargetStartAddress) {
        super(pTransactionType);
        Precondition.notNull(pReferenceNumber, "pReferenceNumber");
        mReferenceNumber = pReferenceNumber;
        mTargetStartAddress = pTargetStartAddress;
    }

    @Override
    protected byte[] getData() {
        byte[] address = addressAsBytes(mTargetStartAddress);
        byte[] reference = mReferenceNumber.getBytes(StandardCharsets.US_ASCII);
        byte[] result = new byte[address.length + reference.length];
        System.arraycopy(address, 0, result, 0, address.length);
        System.arraycopy(reference, 0, result, address.length, reference.length);
        return result;
    }

    @Override
    public String toString() {
        return "L4TransactionData [" + mTransactionType + ", reference=" + mReferenceNumber + ", startAddress="
                + mTargetStartAddress + "]";
    }
}
