/*
 * Read-only pair of a request outcome and an optional SWTECU. Passing a null outcome keeps the
 * SUCCESSFULL default, so getResult never returns null, while getSWTECU may return null.
 */
package com.torvatec.psdz.vehicle.connection.bci.to;

import com.torvatec.psdz.api.data.swt.SWTECU;

import javax.annotation.Nullable;

public final class RequestSWTStatusCTO {
    private RequestSWTStatusResult mResult = RequestSWTStatusResult.SUCCESSFULL;
    private final SWTECU mSWTECU;

    public RequestSWTStatusCTO(@Nullable RequestSWTStatusResult pResult, @Nullable SWTECU pSWTECU) {
        if (pResult != null) {
            this.mResult = pResult;
        }
        this.mSWTECU = pSWTECU;
    }

    public RequestSWTStatusResult getResult() {
        return this.mResult;
    }

    public SWTECU getSWTECU() {
        return this.mSWTECU;
    }
}
