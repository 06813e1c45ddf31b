package com.torvatec.psdz.common.base;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

/**
 * Version made of major, minor and patch number, e.g. of a job library, KIS or a TAL schema.
 * The text form is "major.minor.patch", e.g. "5.6.0"; versioned file names carry it as
 * "005_006_000".
 */
@Immutable
public final class Version implements Comparable<Version>, Serializable {
    public static final Character POINT_AS_VERSION_SEPERATOR = Character.valueOf('.');
    public static final Character UNDERSCORE_AS_VERSION_SEPERATOR = Character.valueOf('_');
    private static final long serialVersionUID = -2712469503358217635L;
    /**
     * Every part of the invalid version; no parsed or built version has a negative part.
     */
    private static final int INVALID_PART = -1;
    private final int mMajor;
    private final int mMinor;
    private final int mPatch;

    public Version(int pMajor, int pMinor, int pPatch) {
        // The parts are not checked. A negative part makes the version invalid, see isValid.
        mMajor = pMajor;
        mMinor = pMinor;
        mPatch = pPatch;
    }

    /**
     * Takes the parts as decimal text, e.g. "05".
     *
     * @throws NumberFormatException if a part is no decimal number
     */
    public Version(@Nonnull String pMajor, @Nonnull String pMinor, @Nonnull String pPatch) {
        // parseInt also takes a sign, so "-1" is accepted and gives an invalid version. "05" gives
        // 5.
        this(Integer.parseInt(pMajor), Integer.parseInt(pMinor), Integer.parseInt(pPatch));
    }

    /**
     * Parses "major.minor.patch".
     *
     * @throws NumberFormatException if the text does not hold three decimal parts
     */
    public static Version valueOf(@Nonnull String pVersion) {
        return valueOf(pVersion, POINT_AS_VERSION_SEPERATOR.toString());
    }

    /**
     * Parses three decimal parts joined by the given separator, e.g. "001_002_003" with "_".
     *
     * @throws NumberFormatException if the text does not hold three decimal parts
     */
    public static Version valueOf(@Nonnull String pVersion, @Nonnull String pSeparator) {
        Precondition.notNull(pVersion, "pVersion");
        Precondition.notNull(pSeparator, "pSeparator");
        // The separator is quoted, so "." is literal and not "any character". Limit -1 keeps
        // trailing empty parts: "1.2." gives three parts and fails on the empty patch instead of
        // passing as two.
        String[] parts = pVersion.split(Pattern.quote(pSeparator), -1);
        if (parts.length != 3) {
            throw new NumberFormatException("not a version of three parts: '" + pVersion + "'");
        }
        return new Version(parts[0], parts[1], parts[2]);
    }

    /**
     * Builds a version from hexadecimal parts, e.g. the "0A" of a FP version gives 10.
     *
     * @throws NumberFormatException if a part is no hexadecimal number
     */
    public static Version fromHexStrings(@Nonnull String pMajor, @Nonnull String pMinor, @Nonnull String pPatch) {
        // Radix 16: "0A" gives 10 and "FF" gives 255.
        return new Version(Integer.parseInt(pMajor, 16), Integer.parseInt(pMinor, 16), Integer.parseInt(pPatch, 16));
    }

    /**
     * The marker for a version that could not be read; see {@link #isValid()}.
     */
    public static Version createInvalidVersion() {
        // All parts are -1. parametersAsThreeDecimalDigits then gives "-01.-01.-01", and compareTo
        // sorts this version before every valid one.
        return new Version(INVALID_PART, INVALID_PART, INVALID_PART);
    }

    /**
     * False for a version with a negative part, such as the one of {@link #createInvalidVersion()}.
     */
    public boolean isValid() {
        return mMajor >= 0 && mMinor >= 0 && mPatch >= 0;
    }

    /**
     * The same version with patch 0, to compare on major and minor only.
     */
    public Version withoutPatch() {
        // 5.6.3 gives 5.6.0, which equals every other 5.6.x after withoutPatch.
        return new Version(mMajor, mMinor, 0);
    }

    /**
     * The parts as three decimal digits joined by points: 1.2.3 gives "001.002.003".
     */
    public String parametersAsThreeDecimalDigits() {
        // Three digits is only a minimum width: a part of 1000 prints as "1000".
        return String.format("%03d%c%03d%c%03d", Integer.valueOf(mMajor), POINT_AS_VERSION_SEPERATOR,
            Integer.valueOf(mMinor), POINT_AS_VERSION_SEPERATOR, Integer.valueOf(mPatch));
    }

    /**
     * Orders by major, then minor, then patch.
     */
    @Override
    public int compareTo(@Nonnull Version pOther) {
        if (mMajor != pOther.mMajor) {
            // Integer.compare rather than subtraction, so large or negative parts cannot overflow
            // the result.
            return Integer.compare(mMajor, pOther.mMajor);
        }
        if (mMinor != pOther.mMinor) {
            return Integer.compare(mMinor, pOther.mMinor);
        }
        return Integer.compare(mPatch, pOther.mPatch);
    }

    @Override
    public boolean equals(Object pOther) {
        if (this == pOther) {
            return true;
        }
        if (!(pOther instanceof Version)) {
            return false;
        }
        Version other = (Version) pOther;
        return mMajor == other.mMajor && mMinor == other.mMinor && mPatch == other.mPatch;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal versions hash alike. For 1.2.3 this gives
        // 31 * (31 * 1 + 2) + 3 = 1026.
        return (31 * ((31 * mMajor) + mMinor)) + mPatch;
    }

    /**
     * "major.minor.patch" without padding, e.g. "5.6.0"; {@link #valueOf(String)} reads it back.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(mMajor).append(POINT_AS_VERSION_SEPERATOR).append(mMinor)
            .append(POINT_AS_VERSION_SEPERATOR).append(mPatch).toString();
    }
}
