/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * An orderable part and the parts delivered with it.
 */
public final class BestellbaresTeil extends LogistischesTeil {
    private final LogistischesTeil[] mLieferumfaenge;

    BestellbaresTeil(String pSachnummerTAIS, String pNameTAIS, int pTyp, String pZusatzTextRef,
            LogistischesTeil[] pLieferumfaenge) {
        super(pSachnummerTAIS, pNameTAIS, pTyp, pZusatzTextRef);
        mLieferumfaenge = pLieferumfaenge;
    }

    public LogistischesTeil[] getLieferumfaenge() {
        return mLieferumfaenge;
    }
}
