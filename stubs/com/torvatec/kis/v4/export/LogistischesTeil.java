/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * A part as logistics knows it: TAIS part number, name, type (1 a part of one ECU, 2 a part shared
 * by several ECUs) and a reference to an additional text.
 */
public class LogistischesTeil {
    private final String mSachnummerTAIS;
    private final String mNameTAIS;
    private final int mTyp;
    private final String mZusatzTextRef;

    LogistischesTeil(String pSachnummerTAIS, String pNameTAIS, int pTyp, String pZusatzTextRef) {
        mSachnummerTAIS = pSachnummerTAIS;
        mNameTAIS = pNameTAIS;
        mTyp = pTyp;
        mZusatzTextRef = pZusatzTextRef;
    }

    public String getSachnummerTAIS() {
        return mSachnummerTAIS;
    }

    public String getNameTAIS() {
        return mNameTAIS;
    }

    public int getTyp() {
        return mTyp;
    }

    public String getZusatzTextRef() {
        return mZusatzTextRef;
    }
}
