package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.concurrent.Immutable;

/**
 * Wraps a PSdZ IStufe into I-Stufe and converts String <br>
 * Thread safe: Yes. All content is final.
 */
@Immutable
public class KisIStufe implements IStufe {

    private final String mIStufe;

    /**
     * Rejects null because getBRV and toString would otherwise fail.
     */
    public KisIStufe(String pIStufe) {
        Precondition.notNull(pIStufe, "pIStufe");
        this.mIStufe = pIStufe;
    }

    @Override
    public String getBezeichner() {
        return mIStufe;
    }

    /**
     * Returns the first four characters, for example "F020" from "F020-17-07-500"; a string
     * shorter than 4 characters throws StringIndexOutOfBoundsException.
     */
    public String getBRV() {
        return mIStufe.substring(0, 4);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KISIStufe [");
        sb.append("mIStufe").append("=").append(mIStufe).append("]");
        return sb.toString();
    }

}
