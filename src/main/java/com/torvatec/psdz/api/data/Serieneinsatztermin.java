package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.Precondition;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Start date of series production, given as two digit year and month.
 */
public class Serieneinsatztermin implements Comparable<Serieneinsatztermin> {
    /**
     * Pattern used to parse SET-Strings like "yy-mm" or "yy_mm", where the month is between 01 and 12.
     */
    static final Pattern PATTERN = Pattern.compile("[0-9]{2}[-_](0[1-9]|1[0-2])");

    private final int year;

    private final int month;

    /**
     * @param year ignore the century: 13 for 2013
     * @param month
     */
    public Serieneinsatztermin(int year, int month) {
        // Only the two digits within a century are stored, so 0..99.
        Precondition.check(isYearValid(year), "year out of range: " + year);
        Precondition.check(isMonthValid(month), "month out of range: " + month);
        this.year = year;
        this.month = month;
    }

    private static boolean isYearValid(int year) {
        return year >= 0 && year < 100;
    }

    private static boolean isMonthValid(int month) {
        return month > 0 && month <= 12;
    }

    /**
     * @return the two digit representation of the year from the set-string
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the month from the set-string
     */
    public int getMonth() {
        return month;
    }

    /**
     * Checks whether a String is a valid Set-String.
     *
     * @param pToCheck String to check
     * @return true if the string matches the defined pattern.
     */
    public static boolean isValid(@Nullable String pToCheck) {
        if (pToCheck == null) {
            return false;
        }
        return PATTERN.matcher(pToCheck).matches();
    }

    /**
     * @param set String in a yy-mm or yy_mm format
     * @return Instance of Set
     * @throws NumberFormatException if the string cannot be parsed
     */
    public static Serieneinsatztermin valueOf(@Nonnull String set) throws NumberFormatException {
        Precondition.notNull(set, "set");
        Precondition.check(PATTERN.matcher(set).matches(), "SET " + set + " is not valid.");
        // The pattern guarantees digits at 0..1 and 3..4 and a separator at 2, so parsing cannot
        // fail after the check.
        return new Serieneinsatztermin(Integer.parseInt(set.substring(0, 2)), Integer.parseInt(set.substring(3, 5)));
    }

    /**
     * @param pSeparator a separator matching {@link #PATTERN}, e.g '-' or '_'
     * @return the year and month separated by the provided separator. e.g. "12-10" or "70_01"
     */
    String toString(char pSeparator) {
        // The separator replaces the dash before formatting, so '_' gives "%1$02d_%2$02d" and year
        // 3, month 1 prints "03_01".
        String format = "%1$02d-%2$02d".replace('-', pSeparator);
        return String.format(format, year, month);
    }

    /**
     * @return a string representation of this instance.
     */
    @Override
    public String toString() {
        return toString('-');
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + month;
        result = prime * result + year;
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Serieneinsatztermin other = (Serieneinsatztermin) obj;
        if (month != other.month)
            return false;
        if (year != other.year)
            return false;
        return true;
    }

    @Override
    public int compareTo(@Nullable Serieneinsatztermin pSet) {
        // A null argument ranks below every instance.
        if (pSet == null) {
            return 1;
        }
        if (year != pSet.year) {
            // Both values lie in 0..99 or 1..12, so subtraction cannot overflow; year 99 sorts
            // after 13 since the century is ignored.
            return year - pSet.year;
        }
        if (month != pSet.month) {
            return month - pSet.month;
        }
        return 0;
    }
}
