/*
 * Static argument checks that throw when a condition fails, with messages built from the given
 * identifier. notNull throws NullPointerException; the others throw IllegalArgumentException.
 */
package com.torvatec.psdz.common.base;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * utility to check preconditions of methods
 */
public final class Precondition {
    private Precondition() {
    }

    @SuppressWarnings("nls")
    public static void notNull(final Object value, final String identifier) {
        if (value == null) {
            // Example: notNull(null, "Data") throws with the message 'Data' must not be null.
            throw new NullPointerException(String.format("'%s' must not be null", identifier));
        }
    }

    @SuppressWarnings("nls")
    public static void check(final boolean condition, final String identifier) throws IllegalArgumentException {
        if (!condition) {
            // The identifier becomes the message text, so callers pass a description such as "No
            // negative position allowed.".
            throw new IllegalArgumentException(String.format("%s - condition failed", identifier));
        }
    }

    @SuppressWarnings("nls")
    public static void notEmpty(final String value, final String identifier) throws IllegalArgumentException {
        // Rejects value whenever StringUtil.isNullEmptyOrOnlyWhitespace returns true; the message
        // quotes the rejected value.
        if (StringUtil.isNullEmptyOrOnlyWhitespace(value)) {
            final String errorMessage = String.format("string parameter %s contained nothing, it was: '" + value + "'",
                    identifier);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    @SuppressWarnings("nls")
    public static void notEmptyCollection(@Nonnull final Collection<? extends Object> value,
            @Nonnull final String identifier) throws IllegalArgumentException {
        // Despite @Nonnull, null arguments are checked at runtime before emptiness is tested, and
        // they are reported as IllegalArgumentException rather than NullPointerException.
        if (value == null || identifier == null) {
            final String errorMessage = String.format("input parameters can not be null!");
            throw new IllegalArgumentException(errorMessage);
        } else if (value.isEmpty()) {
            final String errorMessage = String.format("Collection %s can not be empty", identifier);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    @SuppressWarnings("nls")
    public static void notNullAndNotEmptyMap(@Nonnull final Map<? extends Object, ? extends Object> toBeChecked, @Nonnull final String identifier)
            throws IllegalArgumentException {
        // Same order as notEmptyCollection: a null map or identifier is checked first, then an
        // empty map, each reported as IllegalArgumentException.
        if (toBeChecked == null || identifier == null) {
            final String errorMessage = String.format("input parameters can not be null!");
            throw new IllegalArgumentException(errorMessage);
        } else if (toBeChecked.isEmpty()) {
            final String errorMessage = String.format("Collection %s can not be empty", identifier);
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
