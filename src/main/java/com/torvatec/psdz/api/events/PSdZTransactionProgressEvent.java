/*
 * Specialises the transaction event to report the percentage progress of the current ECU and
 * transaction, with the phase always set to ACTION_PROGRESSINFO.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PSdZTransactionProgressEvent extends PSdZTransactionEvent {
    private int mTAProgress = 0;
    private int mECUProgress = 0;

    public PSdZTransactionProgressEvent(@Nonnull final Object pSource,
                                        @Nullable final ECUIdentifier pECUID,
                                        @Nullable final TACategories pTransactionType,
                                        @Nullable final SGBMID pSGBMID, final int pTAProgress,
                                        final int pECUProgress) {
        // Passes -1 for all three counters and hands the superclass the message arguments in this
        // order: ECU progress, ECU id, TA progress, SGBMID. With ECU progress 40 and TA progress
        // 75, getProgress() returns 40, getTAProgress() returns 75 and getTransactionsProcessed()
        // returns -1.
        super(pSource, PSdZEventCodes.TRANSACTION_PROGRESS__PERCENT_OF_ECU__AND__PERCENT_OF_SGBMID__,
                pECUID, pTransactionType, TransactionInfo.ACTION_PROGRESSINFO, pSGBMID, -1, -1, -1,
                pECUProgress, pECUID, pTAProgress, pSGBMID);
        // Both values are stored as given; nothing here keeps them within 0-100.
        mTAProgress = pTAProgress;
        mECUProgress = pECUProgress;
    }

    /**
     * @return the progress of the current ECU: 0-100
     */
    public int getProgress() {
        return mECUProgress;
    }

    /**
     * @return TA progress: 0-100
     */
    public int getTAProgress() {
        return mTAProgress;
    }
    
}
