/*
 * Wraps one state byte in an immutable holder, with a shared instance whose byte is zero serving
 * as the initial state.
 */
package com.torvatec.psdz.api.data.msm;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class SecurityFunctionState {

    public static SecurityFunctionState initialState = new SecurityFunctionState((byte) 0x00);
    private final byte mState;

    public SecurityFunctionState(byte pState) {
        mState = pState;
    }

    public byte getState() {
        return mState;
    }
}
