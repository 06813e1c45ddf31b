/*
 * Immutable group code that must be exactly four uppercase letters or digits, checked once in the
 * private constructor. Unlike Baureihe, no shorter form is accepted or widened.
 */
package com.torvatec.psdz.api.data;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

@Immutable
public class Baureihenverbund {

    static final Pattern PATTERN = Pattern.compile("[A-Z0-9]{4}");

    private final String mBaureihenverbund;

    private Baureihenverbund(@Nonnull String pName) {
        // Null also fails isValid, so valueOf(null) throws IllegalArgumentException, with "null"
        // in the message, rather than a NullPointerException.
        if (!isValid(pName)) {
            throw new IllegalArgumentException(
                    "not a valid Baureihenverbund: " + pName + ", must match pattern " + PATTERN);
        }
        this.mBaureihenverbund = pName;
    }

    public static Baureihenverbund valueOf(@Nonnull String pValue) throws IllegalArgumentException {
        return new Baureihenverbund(pValue);
    }

    public static boolean isValid(@Nullable String pToCheck) {
        if (pToCheck == null) {
            return false;
        }
        // matches() requires the whole string to fit, so input such as "abcd" or "ABCDE" is
        // invalid.
        return PATTERN.matcher(pToCheck).matches();
    }

    @Override
    public int hashCode() {
        return this.mBaureihenverbund.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object pObject) {
        if (this == pObject) {
            return true;
        }
        if (pObject == null) {
            return false;
        }
        if (getClass() != pObject.getClass()) {
            return false;
        }
        final Baureihenverbund other = (Baureihenverbund) pObject;
        // A case-sensitive comparison, which is enough since only uppercase values can be stored.
        if (!this.mBaureihenverbund.equals(other.mBaureihenverbund)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.mBaureihenverbund;
    }

}
