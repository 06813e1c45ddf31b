package com.torvatec.psdz.api.data.caf;

import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

/**
 * The Class UnitSize.
 */
public enum UnitSize {

    /** The us ltunit. */
    US_LTUNIT("less than unit"),

    /** The us equnit. */
    US_EQUNIT("equal to unit"),

    /** The us gtunit. */
    US_GTUNIT("greater than unit"),

    /** The us unknown. */
    US_UNKNOWN("UNKNOWN");

    /**
     * These string constants read the enum's own field, so they must stay declared after the
     * constants they copy from.
     */
    public static final String		LTUNIT	= US_LTUNIT.mValue;

    public static final String		EQUNIT	= US_EQUNIT.mValue;

    public static final String		GTUNIT	= US_GTUNIT.mValue;

    private final String	mValue;

    private UnitSize(@Nonnull String pName) {
        mValue = pName;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Parses the given value into a unit size.
     *
     * @param pValue
     *            the value to parse
     * @return the matching unit size, otherwise {@link #US_UNKNOWN}
     */
    public static UnitSize parse(@Nonnull String pValue) {
        // Matching is exact and case sensitive against the display text, not the enum constant
        // name.
        Precondition.notNull(pValue, "pIdent");
        for (UnitSize unitSize : UnitSize.values()) {
            // Because US_UNKNOWN is also in values(), the text "UNKNOWN" parses to it directly,
            // the same result as no match.
            if (unitSize.mValue.equals(pValue)) {
                return unitSize;
            }
        }
        return US_UNKNOWN;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return mValue;
    }
}
