/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * A part that carries the enabling code of a feature.
 */
public final class FSCTeil {
    private final String mSachnummerTAIS;

    FSCTeil(String pSachnummerTAIS) {
        mSachnummerTAIS = pSachnummerTAIS;
    }

    public String getSachnummerTAIS() {
        return mSachnummerTAIS;
    }
}
