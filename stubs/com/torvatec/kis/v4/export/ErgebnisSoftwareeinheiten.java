/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The coding units of a software unit, per I-level.
 */
public final class ErgebnisSoftwareeinheiten extends Ergebnis {
    private final SoftwareZuIStufe[] mSoftwareZuIStufe;

    ErgebnisSoftwareeinheiten(int pFehlerCode, String pFehlerText, SoftwareZuIStufe[] pSoftwareZuIStufe) {
        super(pFehlerCode, pFehlerText);
        mSoftwareZuIStufe = pSoftwareZuIStufe;
    }

    public SoftwareZuIStufe[] getSoftwareZuIStufe() {
        return mSoftwareZuIStufe;
    }
}
