/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Header data of one loaded knowledge base (one series group).
 */
public final class InformationWissensbasis {
    private final String mBaureihenverbund;
    private final int mHauptVersion;
    private final int mUnterVersion;
    private final int mPatchVersion;
    private final String mVerwendungskennzeichen;
    private final String mAusleitdatum;
    private final String mNameInitiator;
    private final String mStatusWert;
    private final String mStatusKommentar;
    private final int mIStufenAnzahl;
    private final int mIStufenAnzahlProgrammierbar;

    InformationWissensbasis(String pBaureihenverbund, int pHauptVersion, int pUnterVersion, int pPatchVersion,
            String pVerwendungskennzeichen, String pAusleitdatum, String pNameInitiator, String pStatusWert,
            String pStatusKommentar, int pIStufenAnzahl, int pIStufenAnzahlProgrammierbar) {
        mBaureihenverbund = pBaureihenverbund;
        mHauptVersion = pHauptVersion;
        mUnterVersion = pUnterVersion;
        mPatchVersion = pPatchVersion;
        mVerwendungskennzeichen = pVerwendungskennzeichen;
        mAusleitdatum = pAusleitdatum;
        mNameInitiator = pNameInitiator;
        mStatusWert = pStatusWert;
        mStatusKommentar = pStatusKommentar;
        mIStufenAnzahl = pIStufenAnzahl;
        mIStufenAnzahlProgrammierbar = pIStufenAnzahlProgrammierbar;
    }

    public String getBaureihenverbund() {
        return mBaureihenverbund;
    }

    public int getHauptVersion() {
        return mHauptVersion;
    }

    public int getUnterVersion() {
        return mUnterVersion;
    }

    public int getPatchVersion() {
        return mPatchVersion;
    }

    public String getVerwendungskennzeichen() {
        return mVerwendungskennzeichen;
    }

    public String getAusleitdatum() {
        return mAusleitdatum;
    }

    public String getNameInitiator() {
        return mNameInitiator;
    }

    public String getStatusWert() {
        return mStatusWert;
    }

    public String getStatusKommentar() {
        return mStatusKommentar;
    }

    public int getIStufenAnzahl() {
        return mIStufenAnzahl;
    }

    public int getIStufenAnzahlProgrammierbar() {
        return mIStufenAnzahlProgrammierbar;
    }
}
