/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * A feature enabling code: the software id it enables and the parts that carry it.
 */
public final class FSC {
    private final TechnischeEinheit mTechnischeEinheit;
    private final FSCTeil[] mFSCTeile;

    FSC(TechnischeEinheit pTechnischeEinheit, FSCTeil[] pFSCTeile) {
        mTechnischeEinheit = pTechnischeEinheit;
        mFSCTeile = pFSCTeile;
    }

    public TechnischeEinheit getTechnischeEinheit() {
        return mTechnischeEinheit;
    }

    public FSCTeil[] getFSCTeile() {
        return mFSCTeile;
    }
}
