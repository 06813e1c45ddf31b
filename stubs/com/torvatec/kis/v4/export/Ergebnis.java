/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Error code (0 is OK) and error text every answer of the library carries.
 */
public abstract class Ergebnis {

    private final int mFehlerCode;
    private final String mFehlerText;

    Ergebnis(int pFehlerCode, String pFehlerText) {
        mFehlerCode = pFehlerCode;
        mFehlerText = pFehlerText;
    }

    public int getFehlerCode() {
        return mFehlerCode;
    }

    public String getFehlerText() {
        return mFehlerText;
    }

    public boolean isOK() {
        return mFehlerCode == 0;
    }

    public boolean isNOK() {
        return mFehlerCode != 0;
    }
}
