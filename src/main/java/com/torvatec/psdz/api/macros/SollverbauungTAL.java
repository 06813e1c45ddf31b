/*
 * Mutable pair of a Sollverbauung and its TAL, returned by the single-flash and complete-flash TAL
 * requests in Macros.
 */
package com.torvatec.psdz.api.macros;

import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;

import javax.annotation.Nonnull;

/**
 * Class matching TAL and Sollverbauung.
 */

public class SollverbauungTAL {

    /**
     * Fields are not final so the setters can fill or replace them after construction.
     */
    private  Sollverbauung mSollverbauung;
    private  TAL mTAL;

    /**
     * Set all mandatory fields
     * @param pSollverbauung
     * @param pTAL
     */
    public SollverbauungTAL(  @Nonnull Sollverbauung pSollverbauung,  @Nonnull TAL pTAL) {
        super();
        mSollverbauung = pSollverbauung;
        mTAL = pTAL;
    }

    /**
     * Set fields on demand
     */
    public SollverbauungTAL() {
        // Both fields stay null until their setters run, so the getters may return null for an
        // instance built this way.
        super();
    }

    public Sollverbauung getSollverbauung() {
        return mSollverbauung;
    }

    public void setSollverbauung( @Nonnull Sollverbauung pSollverbauung ) {
        mSollverbauung = pSollverbauung;
    }

    public TAL getTAL() {
        return mTAL;
    }

    public void setTAL( @Nonnull TAL pTAL ) {
        mTAL = pTAL;
    }

}
