package com.torvatec.psdz.api.data;

import javax.annotation.concurrent.Immutable;

/**
 * Version information of one installed KIS knowledge base (Wissensbasis), which belongs to one
 * Baureihenverbund.
 */
@Immutable
public final class KISWBVersion {

    private final String mBaureihenverbund;
    private final int mHauptversion;
    private final int mUnterversion;
    private final int mPatchversion;
    private final String mVerwendungskennzeichen;
    /**
     * Kept as the text given and never parsed as a date.
     */
    private final String mAusleitdatum;
    private final String mNameInitiator;
    private final String mStatusWert;
    private final String mStatusKommentar;
    /**
     * Both counts are stored independently; nothing checks the programmable count against the
     * total.
     */
    private final int mIStufenAnzahl;
    private final int mIStufenAnzahlProgrammierbar;

    /**
     * @param pBaureihenverbund
     *            the Baureihenverbund the knowledge base is made for, e.g. "F001".
     * @param pHauptversion
     *            the main version.
     * @param pUnterversion
     *            the sub version.
     * @param pPatchversion
     *            the patch version.
     * @param pVerwendungskennzeichen
     *            the usage mark of the knowledge base.
     * @param pAusleitdatum
     *            the date the knowledge base was issued.
     * @param pNameInitiator
     *            the name of who issued it.
     * @param pStatusWert
     *            the release status.
     * @param pStatusKommentar
     *            the comment on the release status.
     * @param pIStufenAnzahl
     *            the number of I-Stufen the knowledge base holds.
     * @param pIStufenAnzahlProgrammierbar
     *            the number of those I-Stufen that can be programmed.
     */
    public KISWBVersion(String pBaureihenverbund, int pHauptversion, int pUnterversion, int pPatchversion,
            String pVerwendungskennzeichen, String pAusleitdatum, String pNameInitiator, String pStatusWert,
            String pStatusKommentar, int pIStufenAnzahl, int pIStufenAnzahlProgrammierbar) {
        // Values are stored as given, without checks, so the string fields may be null.
        this.mBaureihenverbund = pBaureihenverbund;
        // Three ints and then six strings are positional, so swapped arguments of the same type
        // compile unnoticed.
        this.mHauptversion = pHauptversion;
        this.mUnterversion = pUnterversion;
        this.mPatchversion = pPatchversion;
        this.mVerwendungskennzeichen = pVerwendungskennzeichen;
        this.mAusleitdatum = pAusleitdatum;
        this.mNameInitiator = pNameInitiator;
        this.mStatusWert = pStatusWert;
        this.mStatusKommentar = pStatusKommentar;
        this.mIStufenAnzahl = pIStufenAnzahl;
        this.mIStufenAnzahlProgrammierbar = pIStufenAnzahlProgrammierbar;
    }

    /**
     * Only the Baureihenverbund and the version numbers have getters; the other fields appear only
     * in toString.
     */
    public String getBaureihenverbund() {
        return this.mBaureihenverbund;
    }

    public int getHauptversion() {
        return this.mHauptversion;
    }

    public int getUnterversion() {
        return this.mUnterversion;
    }

    public int getPatchversion() {
        return this.mPatchversion;
    }

    /**
     * Output looks like "WB F001 4.2.0 [Verwendungskennzeichen=..., IStufen programmierbar=3]",
     * and a null string field shows as "null".
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder("WB ");
        buf.append(this.mBaureihenverbund).append(' ');
        buf.append(this.mHauptversion).append('.').append(this.mUnterversion).append('.').append(this.mPatchversion);
        buf.append(" [Verwendungskennzeichen=").append(this.mVerwendungskennzeichen);
        buf.append(", Ausleitdatum=").append(this.mAusleitdatum);
        buf.append(", Initiator=").append(this.mNameInitiator);
        buf.append(", Status=").append(this.mStatusWert);
        buf.append(", Statuskommentar=").append(this.mStatusKommentar);
        buf.append(", IStufen=").append(this.mIStufenAnzahl);
        buf.append(", IStufen programmierbar=").append(this.mIStufenAnzahlProgrammierbar).append(']');
        return buf.toString();
    }
}
