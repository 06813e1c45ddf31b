/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Answer to the query of the programmable coding units of a series group.
 */
public final class ErgebnisAbfrageCAFs extends Ergebnis {
    ErgebnisAbfrageCAFs(int pFehlerCode, String pFehlerText) {
        super(pFehlerCode, pFehlerText);
    }
}
