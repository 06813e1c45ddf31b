/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * An installation table computed without a vehicle (preview, names of ECUs).
 */
public final class ErgebnisVorschauVerbauung extends Ergebnis {
    private final Systemverbautabelle mSystemverbautabelle;

    ErgebnisVorschauVerbauung(int pFehlerCode, String pFehlerText, Systemverbautabelle pSystemverbautabelle) {
        super(pFehlerCode, pFehlerText);
        mSystemverbautabelle = pSystemverbautabelle;
    }

    public Systemverbautabelle getSystemverbautabelle() {
        return mSystemverbautabelle;
    }
}
