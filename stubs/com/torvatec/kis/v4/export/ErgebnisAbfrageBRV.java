/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The series group (Baureihenverbund) of a vehicle type; null when the type is unknown.
 */
public final class ErgebnisAbfrageBRV extends Ergebnis {
    private final String mBRV;

    ErgebnisAbfrageBRV(int pFehlerCode, String pFehlerText, String pBRV) {
        super(pFehlerCode, pFehlerText);
        mBRV = pBRV;
    }

    public String getBRV() {
        return mBRV;
    }
}
