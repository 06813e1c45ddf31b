/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The enabling codes of a target installation, per ECU.
 */
public final class FSCTabelle {
    private final FSCBordnetzteilnehmer[] mTeilnehmer;

    FSCTabelle(FSCBordnetzteilnehmer[] pTeilnehmer) {
        mTeilnehmer = pTeilnehmer;
    }

    public FSCBordnetzteilnehmer[] getFSCBordnetzteilnehmer() {
        return mTeilnehmer;
    }
}
