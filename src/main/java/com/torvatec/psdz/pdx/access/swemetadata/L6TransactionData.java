package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

import com.google.common.primitives.Bytes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transaction of an SWE without a reference number: its data are the SGBMID (eight bytes) and the
 * logical block number, the start address of the SWE description table (four bytes).
 */
public class L6TransactionData extends TransactionData {

    private final SGBMID mSgbmid;

    /**
     * May be null. It is then written as four zero bytes.
     */
    private final String mLogicalBlockNumber;

    public L6TransactionData(@Nonnull TransactionType pTransactionType, @Nonnull SGBMID pSgbmid,
            @Nullable String pLogicalBlockNumber) {
        super(pTransactionType);
        Precondition.notNull(pSgbmid, "pSgbmid");
        mSgbmid = pSgbmid;
        mLogicalBlockNumber = pLogicalBlockNumber;
    }

    @Override
    protected byte[] getData() {
        // SGBMID bytes first, then the four address bytes. A hex text that is not valid only
        // throws here, when the bytes are asked for, not in the constructor.
        return Bytes.concat(mSgbmid.getAsBytes(), addressAsBytes(mLogicalBlockNumber));
    }

    @Override
    public String toString() {
        // The block number is shown as the text it was given, not as the four bytes written.
        return "L6TransactionData [" + mTransactionType + ", " + mSgbmid + ", logicalBlock=" + mLogicalBlockNumber
                + "]";
    }
}
