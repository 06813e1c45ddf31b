/*
 * Models a programming reference parsed from a string of at least 12 characters: characters 0 to 6
 * form an HWRef, 7 is the project variant, 8 to 10 the program version and 11 the
 * mErstellerProgVersion character. getAsString joins them back in that same order, so a parsed
 * 12-character string round-trips unchanged. The four-argument constructor and the setters store
 * values without any checks, so the program version may then have any length and getAsString any
 * length with it.
 */
package com.torvatec.psdz.api.data.mvb;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PrgRef {

    /**
     * Parsed at class load: "0000000F000E" gives HWRef "0000000", variant 'F', version "000" and
     * mErstellerProgVersion 'E'; a bad literal here would fail class initialization.
     */
    public static final PrgRef DEFAULT = new PrgRef("0000000F000E");
    public static final PrgRef INVALID = new PrgRef("\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF\u00FF");

    private char mErstellerProgVersion;
    private HWRef mHWRef;
    private String mProgVersion;
    private char mProjectVariant;

    @Override
    public String toString() {
        return "PrgRef, " + "Ersteller: " + this.mErstellerProgVersion + " " + "HWRef: " + this.mHWRef.toString()
                + " " + "ProgVersion: " + this.mProgVersion + " " + "ProjectVariant: " + this.mProjectVariant;
    }

    public PrgRef(char pErstellerProgVersion, @Nonnull HWRef pHWRef, @Nonnull String pProgVersion, char pProjectVariant) {
        this.mErstellerProgVersion = pErstellerProgVersion;
        this.mHWRef = pHWRef;
        this.mProgVersion = pProgVersion;
        this.mProjectVariant = pProjectVariant;
    }

    @SuppressWarnings("PMD.AvoidLiteralsInIfCondition")
    public PrgRef(@Nonnull String pPrgRefString) {
        // Strings longer than 12 characters are accepted, but everything after index 11 is ignored
        // and lost from getAsString.
        if (pPrgRefString == null || pPrgRefString.length() < 12) {
            throw new PSdZArgumentException(PSdZErrorCodes.PRG_REF_IS_EXPECTED_TO_HAVE_AT_LEAST_12_DIGITS);
        }
        // The HWRef constructor applies its own 7-character check, which always passes for this
        // substring.
        this.mHWRef = new HWRef(pPrgRefString.substring(0, 7));
        this.mProjectVariant = pPrgRefString.charAt(7);
        this.mProgVersion = pPrgRefString.substring(8, 11);
        this.mErstellerProgVersion = pPrgRefString.charAt(11);
    }

    public String getAsString() {
        return this.mHWRef.getZZZPPPX() + this.mProjectVariant + this.mProgVersion + this.mErstellerProgVersion;
    }

    public char getErstellerProgVersion() {
        return this.mErstellerProgVersion;
    }

    public void setErstellerProgVersion(char pErstellerProgVersion) {
        this.mErstellerProgVersion = pErstellerProgVersion;
    }

    public HWRef getHWRef() {
        return this.mHWRef;
    }

    public void setHWRef(@Nonnull HWRef pHWRef) {
        this.mHWRef = pHWRef;
    }

    public String getProgVersion() {
        return this.mProgVersion;
    }

    public void setProgVersion(@Nonnull String pProgVersion) {
        this.mProgVersion = pProgVersion;
    }

    public char getProjectVariant() {
        return this.mProjectVariant;
    }

    public void setProjectVariant(char pProjectVariant) {
        this.mProjectVariant = pProjectVariant;
    }

    @Override
    @SuppressWarnings("PMD.UselessParentheses")
    public boolean equals(@Nullable Object o) {
        if (null == o) {
            return false;
        }
        if (!(o instanceof PrgRef)) {
            return false;
        }
        PrgRef b = (PrgRef) o;
        // All four parts must match, the HWRef through its own equals.
        if (b.mErstellerProgVersion != this.mErstellerProgVersion) {
            return false;
        }
        if (!b.mHWRef.equals(this.mHWRef)) {
            return false;
        }
        if (!b.mProgVersion.equals(this.mProgVersion)) {
            return false;
        }
        return b.mProjectVariant == this.mProjectVariant;
    }

    @Override
    public int hashCode() {
        // Uses only two of the four parts, which is still consistent because equal objects always
        // share those two.
        return (this.mHWRef.hashCode() ^ this.mProgVersion.hashCode());
    }

}
