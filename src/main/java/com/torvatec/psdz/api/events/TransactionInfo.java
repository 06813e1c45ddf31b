/*
 * Five shared phase markers for transaction events, built like ProgressInfo with a private
 * constructor. PSdZTransactionEvent stores one per event, and PSdZTransactionProgressEvent always
 * uses ACTION_PROGRESSINFO.
 */
package com.torvatec.psdz.api.events;

import java.io.Serializable;

public final class TransactionInfo implements Serializable {
    public static final TransactionInfo ACTION_STARTED =
            new TransactionInfo("action started");
    public static final TransactionInfo ACTION_REPEATING =
            new TransactionInfo("action repeating");
    public static final TransactionInfo ACTION_FINISHED =
            new TransactionInfo("action finished");
    public static final TransactionInfo ACTION_FINISHED_WITH_ERROR =
            new TransactionInfo("action finished with error");
    public static final TransactionInfo ACTION_PROGRESSINFO =
            new TransactionInfo("action progress info");
    private static final long serialVersionUID = -7018785541541019408L;
    private final String mName;

    private TransactionInfo(final String pName) {
        mName = pName;
    }

    /**
     * This is the only accessor for the phase text; toString is inherited from Object and does not
     * return it.
     */
    public String getName() {
        return mName;
    }
}
