/*
 * Immutable series code that accepts either four letters or digits, or two letters or digits
 * followed by a digit. Every value is stored in four-character form: three-character input is
 * widened by inserting '0' before its trailing digits. Equality, hash and toString all use the
 * widened value.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.Precondition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

@Immutable
public class Baureihe {

    private static final Pattern PATTERN = Pattern.compile("[A-Z0-9]{4}|[A-Z0-9]{2}[0-9]");

    private static final Pattern LAST_DIGITS = Pattern.compile("\\d+$");

    private final String mBaureihe;

    private Baureihe(@Nonnull String pBaureihe) {
        Precondition.check(isValid(pBaureihe), "baureihe " + pBaureihe + " must match pattern " + PATTERN);
        // For example, "F30" has trailing digits "30" starting at index 1, so it becomes "F" + '0'
        // + "30" = "F030"; "123" becomes "0123".
        this.mBaureihe = pBaureihe.length() == 4 ? pBaureihe : extendTo4Characters(pBaureihe);
    }

    private static String extendTo4Characters(@Nonnull String pBaureihe) {
        final Matcher matcher = LAST_DIGITS.matcher(pBaureihe);
        // find() always succeeds here, since only the three-character form, which ends in a digit,
        // reaches this method.
        matcher.find();
        final String extended = pBaureihe.substring(0, matcher.start()) + '0' + pBaureihe.substring(matcher.start());
        return extended;
    }

    public static Baureihe valueOf(@Nonnull String pBaureihe) {
        return new Baureihe(pBaureihe);
    }

    public static boolean isValid(@Nullable String pBaureihe) {
        if (pBaureihe == null) {
            return false;
        }
        return PATTERN.matcher(pBaureihe).matches();
    }

    @Override
    public int hashCode() {
        // Because values are widened first, valueOf("F30") and valueOf("F030") are equal and hash
        // alike.
        return this.mBaureihe.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Baureihe other = (Baureihe) obj;
        if (this.mBaureihe == null) {
            if (other.mBaureihe != null) {
                return false;
            }
        } else if (!this.mBaureihe.equals(other.mBaureihe)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.mBaureihe.toString();
    }

}
