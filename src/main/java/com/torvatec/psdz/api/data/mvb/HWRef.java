/*
 * Models a 7-character hardware reference split into a 3-character mHWLieferant part and a
 * 4-character version. It can be built from both parts (validated by the setters), from one
 * 7-character string, or copied from another HWRef, so both lengths hold for every instance.
 * Equality compares the joined 7-character string, and hashCode XORs the two parts; because the
 * lengths are fixed, equal joined strings imply equal parts, keeping the two consistent.
 */
package com.torvatec.psdz.api.data.mvb;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HWRef {

    /**
     * Fixed sentinel built through the two-part constructor, so it also meets the 3 and 4
     * character rule.
     */
    public static final HWRef INVALID = new HWRef("\u00FF\u00FF\u00FF", "\u00FF\u00FF\u00FF\u00FF");

    private String mHWLieferant;
    private String mVersion;

    @Override
    public String toString() {
        return "HWRef, Lieferant: " + mHWLieferant + " Version: " + mVersion;
    }

    public HWRef(@Nonnull String pHWLieferant, @Nonnull String pVersion) {
        this.setHWLieferant(pHWLieferant);
        this.setVersion(pVersion);
    }

    public HWRef(@Nullable String pHWRef) {
        // A null or wrong-length string throws; for "ABC1234" the split gives "ABC" and "1234".
        if (pHWRef == null || pHWRef.length() != 7) {
            throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_HWREF_HWREF_MUST_BE_7_CHARACTERS_LONG,
                    new Object[] {pHWRef});
        }
        this.mHWLieferant = pHWRef.substring(0, 3);
        this.mVersion = pHWRef.substring(3, 7);
    }

    /**
     * Reads the fields of an existing HWRef, which already meet the length rules, so no check is
     * repeated.
     */
    public HWRef(@Nonnull HWRef pHWRef) {
        this.mHWLieferant = pHWRef.getHWLieferant();
        this.mVersion = pHWRef.getVersion();
    }

    public String getHWLieferant() {
        return this.mHWLieferant;
    }

    public void setHWLieferant(@Nonnull String pHWLieferant) {
        if (pHWLieferant.length() != 3) {
            throw new PSdZArgumentException(PSdZErrorCodes.HWLIEFERANT_MUST_BE_3_CHARACTERS_LONG);
        }
        this.mHWLieferant = pHWLieferant;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setVersion(@Nonnull String pVersion) {
        if (pVersion.length() != 4) {
            throw new PSdZArgumentException(PSdZErrorCodes.VERSION_MUST_BE_4_CHARACTERS_LONG);
        }
        this.mVersion = pVersion;
    }

    public String getZZZPPP() {
        // Drops the last version character, e.g. "ABC" + "1234" gives "ABC123".
        return (this.mHWLieferant + this.mVersion).substring(0, 6);
    }

    public String getZZZPPPX() {
        return this.mHWLieferant + this.mVersion;
    }

    @Override
    @SuppressWarnings("PMD.UselessParentheses")
    public boolean equals(@Nullable Object o) {
        if (null == o) {
            return false;
        }
        if (!(o instanceof HWRef)) {
            return false;
        }
        HWRef b = (HWRef) o;
        return b.getZZZPPPX().equals(this.getZZZPPPX());
    }

    @Override
    public int hashCode() {
        return (this.mHWLieferant.hashCode() ^ this.mVersion.hashCode());
    }
}
