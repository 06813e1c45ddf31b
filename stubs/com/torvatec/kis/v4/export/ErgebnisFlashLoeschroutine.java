/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Erase and flash routine of a hardware; either may be null.
 */
public final class ErgebnisFlashLoeschroutine extends Ergebnis {
    private final TechnischeEinheit mLoeschroutine;
    private final TechnischeEinheit mFlashroutine;

    ErgebnisFlashLoeschroutine(int pFehlerCode, String pFehlerText, TechnischeEinheit pLoeschroutine,
            TechnischeEinheit pFlashroutine) {
        super(pFehlerCode, pFehlerText);
        mLoeschroutine = pLoeschroutine;
        mFlashroutine = pFlashroutine;
    }

    public TechnischeEinheit getLoeschroutine() {
        return mLoeschroutine;
    }

    public TechnischeEinheit getFlashroutine() {
        return mFlashroutine;
    }
}
