/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The programmable software units, one record per ECU.
 */
public final class ErgebnisAbfrageSWEs extends Ergebnis {
    private final Systemverbaukennung[] mSWEs;

    ErgebnisAbfrageSWEs(int pFehlerCode, String pFehlerText, Systemverbaukennung[] pSWEs) {
        super(pFehlerCode, pFehlerText);
        mSWEs = pSWEs;
    }

    public Systemverbaukennung[] getProgrammierbareSWEs() {
        return mSWEs;
    }
}
