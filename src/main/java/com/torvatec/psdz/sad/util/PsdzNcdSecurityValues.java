package com.torvatec.psdz.sad.util;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.security.api.data.NcdSecurityParams;
import com.torvatec.psdz.security.api.data.NcdSecurityValues;

public class PsdzNcdSecurityValues extends PsdzNcdSecurityParams {

    private NcdSecurityValues mNcdSecurityValues;

    /**
     * Copies both addresses into the NcdSecurityParams this object wraps, so the inherited getters
     * return them; setting the TLID address unconditionally marks the TLID as used even when the
     * source never set it, leaving -1 as the address.
     */
    public PsdzNcdSecurityValues(PsdzNcdSecurityParams pPsdzNcdSecurityParams) {
        NcdSecurityParams ncdSecurityParams = getNcdSecurityParams();
        ncdSecurityParams.setSignatureBlockAddr(pPsdzNcdSecurityParams.getSignatureBlockAddr());
        ncdSecurityParams.setTLIDblockAddr(pPsdzNcdSecurityParams.getTlidBlockAddr());
        mNcdSecurityValues = new NcdSecurityValues(ncdSecurityParams);
    }

    /**
     * Null is rejected here before the wrapped values object sees it.
     */
    public void setNCDsignature(byte[] pNcdSign) {
        Precondition.notNull(pNcdSign, "pNcdSign");
        mNcdSecurityValues.setNCDsignature(pNcdSign);
    }

    public byte[] getNCDsignature() {
        return mNcdSecurityValues.getNCDsignature();
    }
}
