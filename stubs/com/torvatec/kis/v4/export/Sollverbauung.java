/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * One target installation: the installation table, the parts to order, the enabling codes, its
 * quality (0 without installation errors, 1 with) and its installation errors.
 */
public final class Sollverbauung {
    private final Systemverbautabelle mSystemverbautabelle;
    private final BestellListe mBestellListe;
    private final FSCTabelle mFSCTabelle;
    private final int mErgebnisQualitaet;
    private final VerbauungsFehler[] mVerbauungsFehler;

    Sollverbauung(Systemverbautabelle pSystemverbautabelle, BestellListe pBestellListe, FSCTabelle pFSCTabelle,
            int pErgebnisQualitaet, VerbauungsFehler[] pVerbauungsFehler) {
        mSystemverbautabelle = pSystemverbautabelle;
        mBestellListe = pBestellListe;
        mFSCTabelle = pFSCTabelle;
        mErgebnisQualitaet = pErgebnisQualitaet;
        mVerbauungsFehler = pVerbauungsFehler;
    }

    public Systemverbautabelle getSystemverbautabelle() {
        return mSystemverbautabelle;
    }

    public BestellListe getBestellListe() {
        return mBestellListe;
    }

    public FSCTabelle getFSCTabelle() {
        return mFSCTabelle;
    }

    public int getErgebnisQualitaet() {
        return mErgebnisQualitaet;
    }

    public VerbauungsFehler[] getVerbauungsFehler() {
        return mVerbauungsFehler;
    }
}
