/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * I-levels of a series group, oldest first.
 */
public final class ErgebnisAbfrageIStufen extends Ergebnis {
    private final IStufe[] mIStufen;

    ErgebnisAbfrageIStufen(int pFehlerCode, String pFehlerText, IStufe[] pIStufen) {
        super(pFehlerCode, pFehlerText);
        mIStufen = pIStufen;
    }

    public IStufe[] getIStufen() {
        return mIStufen;
    }
}
