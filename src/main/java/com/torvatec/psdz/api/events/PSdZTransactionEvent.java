/*
 * Reports one transaction step against an ECU, with its transaction category, its phase as a
 * TransactionInfo, an optional SGBMID, and three counters for transactions done, failed and still
 * running. The event ID is copied from the registered EventManager during construction, so it
 * reflects the ID current at that moment. Category, phase and counters are fixed once built, while
 * the ECU identifier and SGBMID can be replaced through setters. PSdZTransactionProgressEvent
 * extends it to carry percentage progress.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PSdZTransactionEvent extends PSdZEvent {
    private static final long serialVersionUID = -4804621798691936574L;
    private final String mEventID;
    /**
     * The three counters are stored exactly as given, with no range check.
     * PSdZTransactionProgressEvent passes -1 for each, so a listener may see -1 here rather than a
     * count.
     */
    private final int mTransactionsProcessed;
    private final int mTransactionsProcessedWithError;
    private final int mTransactionsProcessing;
    private final TACategories mTransactionType;
    private final TransactionInfo mTAInfo;
    /**
     * Not final, unlike the other fields, since setSGBMID may replace it after the event is
     * created.
     */
    private SGBMID mSGBMID;

    public PSdZTransactionEvent(@Nonnull final Object pSource,
                                @Nonnull final PSdZEventCodes pPSdZCode,
                                @Nullable final ECUIdentifier pECUID,
                                @Nullable final TACategories pTransactionType,
                                @Nullable final TransactionInfo pTAInfo,
                                @Nullable final SGBMID pSGBMID,
                                final int pTransactionsProcessed,
                                final int pTransactionsProcessedWithError,
                                final int pTransactionsProcessing,
                                @Nonnull final Object... pArgs) {
        // The trailing arguments go to the superclass together with the code, separately from the
        // fields stored below.
        super(pSource, pPSdZCode, pArgs);
        mEcuId = pECUID;
        mTransactionType = pTransactionType;
        mSGBMID = pSGBMID;
        mTransactionsProcessed = pTransactionsProcessed;
        mTransactionsProcessedWithError = pTransactionsProcessedWithError;
        mTransactionsProcessing = pTransactionsProcessing;
        mTAInfo = pTAInfo;
        EventManager eventManager = Registry.getInstance().get(EventManager.class);
        mEventID = eventManager.getCurrentEventID();
    }

    @Override
    public PSdZEventType getType() {
        return PSdZEventType.TRANSACTION;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }

    public ECUIdentifier getECUIdentifier() {
        return mEcuId;
    }

    public SGBMID getSGBMID() {
        return mSGBMID;
    }

    public int getTransactionsProcessed() {
        return mTransactionsProcessed;
    }

    public int getTransactionsProcessedWithError() {
        return mTransactionsProcessedWithError;
    }

    public int getTransactionsProcessing() {
        return mTransactionsProcessing;
    }

    public TACategories getTransactionType() {
        return mTransactionType;
    }

    public void setECUIdentifier(@Nullable final ECUIdentifier pEcuId) {
        mEcuId = pEcuId;
    }

    public void setSGBMID(@Nullable final SGBMID pSGBMID) {
        mSGBMID = pSGBMID;
    }

    public TransactionInfo getTAInfo() {
        return mTAInfo;
    }
}
