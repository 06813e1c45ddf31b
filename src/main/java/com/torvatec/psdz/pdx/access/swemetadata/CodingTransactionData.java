/*
 * Supplies the SWE metadata payload of a coding transaction from an SGBMID; the base class's
 * getAsBytes puts the type code and a length byte in front of it.
 */
package com.torvatec.psdz.pdx.access.swemetadata;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

/**
 * Coding transaction: its data are the eight bytes of the coding data's SGBMID.
 */
public class CodingTransactionData extends TransactionData {

    private final SGBMID mSgbmid;

    public CodingTransactionData(@Nonnull TransactionType pTransactionType, @Nonnull SGBMID pSgbmid) {
        super(pTransactionType);
        // A null SGBMID is rejected here rather than when getData later runs.
        Precondition.notNull(pSgbmid, "pSgbmid");
        mSgbmid = pSgbmid;
    }

    @Override
    protected byte[] getData() {
        return mSgbmid.getAsBytes();
    }

    @Override
    public String toString() {
        return "CodingTransactionData [" + mTransactionType + ", " + mSgbmid + "]";
    }
}
