/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The ECU variants that have to be ordered for a target installation.
 */
public final class BestellListe {
    private final BNTNVarianteInstanz[] mInstanzen;

    BestellListe(BNTNVarianteInstanz[] pInstanzen) {
        mInstanzen = pInstanzen;
    }

    public BNTNVarianteInstanz[] getBNTNVarianteInstanzen() {
        return mInstanzen;
    }
}
