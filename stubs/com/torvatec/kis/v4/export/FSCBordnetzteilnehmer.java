/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The enabling codes of one ECU.
 */
public final class FSCBordnetzteilnehmer {
    private final Diagnoseadresse mDiagnoseadresse;
    private final FSC[] mFSCs;

    FSCBordnetzteilnehmer(Diagnoseadresse pDiagnoseadresse, FSC[] pFSCs) {
        mDiagnoseadresse = pDiagnoseadresse;
        mFSCs = pFSCs;
    }

    public Diagnoseadresse getDiagnoseadresse() {
        return mDiagnoseadresse;
    }

    public FSC[] getFSCs() {
        return mFSCs;
    }
}
