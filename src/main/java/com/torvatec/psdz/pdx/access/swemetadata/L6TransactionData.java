package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transaction of an SWE without a reference number: its data are the SGBMID (eight bytes) and the
 * logical block number, the start address of the SWE description table (four bytes).
 */
public class L6TransactionData extends TransactionData {

    private final SGBMID mSgbmid;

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
        byte[] sgbmid = mSgbmid.getAsBytes();
        byte[] block = addressAsBytes(mLogicalBlockNumber);
        byte[] result = new byte[sgbmid.length + block.length];
        System.arraycopy(sgbmid, 0, result, 0, sgbmid.length);
        System.arraycopy(block, 0, result, sgbmid.length, block.length);
        return result;
    }

    @Override
    public String toString() {
        return "L6TransactionData [" + mTransactionType + ", " + mSgbmid + ", logicalBlock=" + mLogicalBlockNumber
                + "]";
    }
}
