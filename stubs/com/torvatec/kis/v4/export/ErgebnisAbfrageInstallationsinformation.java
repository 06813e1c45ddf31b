/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Version and date of the evaluation logic (AL) and the header data of the loaded knowledge bases.
 */
public final class ErgebnisAbfrageInstallationsinformation extends Ergebnis {
    private final int mALHauptVersion;
    private final int mALUnterVersion;
    private final int mALPatchVersion;
    private final String mALDatum;
    private final InformationWissensbasis[] mInfosWissensbasen;

    ErgebnisAbfrageInstallationsinformation(int pALHauptVersion, int pALUnterVersion, int pALPatchVersion,
            String pALDatum, InformationWissensbasis[] pInfosWissensbasen) {
        super(0, null);
        mALHauptVersion = pALHauptVersion;
        mALUnterVersion = pALUnterVersion;
        mALPatchVersion = pALPatchVersion;
        mALDatum = pALDatum;
        mInfosWissensbasen = pInfosWissensbasen;
    }

    public int getALHauptVersion() {
        return mALHauptVersion;
    }

    public int getALUnterVersion() {
        return mALUnterVersion;
    }

    public int getALPatchVersion() {
        return mALPatchVersion;
    }

    /**
     * The date as yyyy-MM-dd.
     */
    public String getALDatum() {
        return mALDatum;
    }

    public InformationWissensbasis[] getInfosWissensbasen() {
        return mInfosWissensbasen;
    }
}
