package com.torvatec.psdz.security.api.data;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class Precondition {

    /**
     * This category of classes has only static methods, so it does not make sense to instantiate them.
     */
    private Precondition() {
        // nothing to do here.
    }

    /**
     * Null is reported as NullPointerException, while the other checks here throw
     * IllegalArgumentException.
     */
    public static void notNull(Object pValue, String pIdentifier) {
        if (pValue == null) {
            throw new NullPointerException(String.format("'%s' must not be null", pIdentifier));
        }
    }

    public static void check(boolean pCondition, String pIdentifier) throws IllegalArgumentException {
        if (!pCondition) {
            throw new IllegalArgumentException(String.format("%s - condition failed", pIdentifier));
        }
    }

    public static void notEmpty(String pValue, String pIdentifier) throws IllegalArgumentException {
        if (isNullEmptyOrOnlyWhitespace(pValue)) {
            // The value is concatenated into the format string, so a '%' inside it is parsed as a
            // format specifier and can make String.format throw.
            String errorMessage = String.format("string parameter %s contained nothing, it was: '" + pValue + "'",
                    pIdentifier);
            throw new IllegalArgumentException(errorMessage);
        }

    }

    /**
     * check if the collection is not null and it contains at least one entry
     * 
     * @param pValue collection to check
     * @param pIdentifier identifier that will be used for exception message
     * @throws IllegalArgumentException if the collection is null or doesn't contain anything
     */
    public static void notEmptyCollection(@Nonnull Collection<? extends Object> pValue, @Nonnull String pIdentifier) throws IllegalArgumentException {
        // A null collection or identifier gives IllegalArgumentException, not
        // NullPointerException.
        if ((pValue == null) || (pIdentifier == null)) {
            String errorMessage = String.format("input parameters can not be null!");
            throw new IllegalArgumentException(errorMessage);
        }
        if (pValue.isEmpty()) {
            String errorMessage = String.format("Collection %s can not be empty", pIdentifier);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * check if the map is not null and it contains at least one entry
     *
     * @param pToBeChecked map to check
     * @param pIdentifier identifier that will be used for exception message
     * @throws IllegalArgumentException if the map is null or doesn't contain anything
     */
    public static void notNullAndNotEmptyMap(@Nonnull Map<? extends Object, ? extends Object> pToBeChecked, @Nonnull String pIdentifier) throws IllegalArgumentException {
        if ((pToBeChecked == null) || (pIdentifier == null)) {
            String errorMessage = String.format("input parameters can not be null!");
            throw new IllegalArgumentException(errorMessage);
        }
        if (pToBeChecked.isEmpty()) {
            // The message says Collection even though a map is being checked.
            String errorMessage = String.format("Collection %s can not be empty", pIdentifier);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    private static boolean isNullEmptyOrOnlyWhitespace(@Nullable String pString) {

        if (pString == null) {
            return true;
        }

        // trim drops characters up to and including U+0020, so a string of only such characters
        // counts as empty.
        String string = pString.trim();

        return string.length() == 0;
    }

}
