/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Technical units that belong to one I-level.
 */
public final class SoftwareZuIStufe {
    private final IStufe mIStufe;
    private final TechnischeEinheit[] mTechnischeEinheiten;

    SoftwareZuIStufe(IStufe pIStufe, TechnischeEinheit[] pTechnischeEinheiten) {
        mIStufe = pIStufe;
        mTechnischeEinheiten = pTechnischeEinheiten;
    }

    public IStufe getIStufe() {
        return mIStufe;
    }

    public TechnischeEinheit[] getTechnischeEinheiten() {
        return mTechnischeEinheiten;
    }
}
