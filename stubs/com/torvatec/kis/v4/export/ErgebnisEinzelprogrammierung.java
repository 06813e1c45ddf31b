/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The variants (successors) an ECU can be replaced with.
 */
public final class ErgebnisEinzelprogrammierung extends Ergebnis {
    private final BNTNVarianteInstanz[] mInstanzen;

    ErgebnisEinzelprogrammierung(int pFehlerCode, String pFehlerText, BNTNVarianteInstanz[] pInstanzen) {
        super(pFehlerCode, pFehlerText);
        mInstanzen = pInstanzen;
    }

    public BNTNVarianteInstanz[] getBNTNVarianteInstanzen() {
        return mInstanzen;
    }
}
