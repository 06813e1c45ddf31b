/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Answer to {@link Auswertelogik#stop()}.
 */
public final class ErgebnisStop extends Ergebnis {
    ErgebnisStop(int pFehlerCode, String pFehlerText) {
        super(pFehlerCode, pFehlerText);
    }
}
