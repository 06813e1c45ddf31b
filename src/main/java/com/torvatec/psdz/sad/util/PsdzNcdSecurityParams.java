/*
 * Wraps one NcdSecurityParams created with the object and forwards the TLID and signature block
 * address accessors to it. getNcdSecurityParams returns that same instance, so a change made
 * through either reference shows through both. setTlidBlockAddr also marks the TLID as used in the
 * wrapped object.
 */
package com.torvatec.psdz.sad.util;

import com.torvatec.psdz.security.api.data.NcdSecurityParams;

public class PsdzNcdSecurityParams {

    private NcdSecurityParams mNcdSecurityParams = new NcdSecurityParams();

    public void setTlidBlockAddr(int pTlidBlockAddr) {
        mNcdSecurityParams.setTLIDblockAddr(pTlidBlockAddr);
    }

    public void setSignatureBlockAddr(int pSignBlockAddr) {
        mNcdSecurityParams.setSignatureBlockAddr(pSignBlockAddr);
    }

    public int getTlidBlockAddr() {
        return mNcdSecurityParams.getTLIDblockAddr();
    }

    public int getSignatureBlockAddr() {
        return mNcdSecurityParams.getSignatureBlockAddr();
    }

    public NcdSecurityParams getNcdSecurityParams() {
        return mNcdSecurityParams;
    }
}
