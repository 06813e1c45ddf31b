package com.torvatec.psdz.common.base;

import java.util.Base64;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * functions for strings.
 */
public final class StringUtil {
    /**
     * The empty string.
     */
    public static final String EMPTY = "";
    /**
     * Sign in front of the argument index of a placeholder, as in "%0".
     */
    private static final String DEFAULT_SIGN = "%";
    private static final String COMMA_SEPARATOR = ", ";

    private StringUtil() {
    }

    public static boolean isNullEmptyOrOnlyWhitespace(@Nullable final String pText) {
        return (pText == null) || pText.trim().isEmpty();
    }

    /**
     * Replaces each placeholder of sign and argument index, e.g. "%1", by the text of that argument.
     * All placeholders are replaced in one pass, so "%10" is never taken for "%1", and an argument
     * text is never searched again. A placeholder without an argument stays as it is, and so does a
     * sign without an index ("50% done").
     *
     * @return null if pText is null
     */
    public static String replaceSignWithArguments(@Nullable final String pText, @Nullable final Object[] pArgs,
        @Nonnull final String pSign) {
        if ((pText == null) || (pArgs == null) || (pArgs.length == 0)) {
            // Without arguments nothing can be replaced, so the text is returned with its
            // placeholders unchanged.
            return pText;
        }
        // The sign is quoted so that a character like "$" is matched literally. "\\d+" takes every
        // following digit, which is why "%10" is read as index 10 and not as "%1" plus "0".
        final Matcher matcher = Pattern.compile(Pattern.quote(pSign) + "(\\d+)").matcher(pText);
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            final String index = matcher.group(1);
            // More digits than an int holds can never name an argument.
            if ((index.length() < 10) && (Integer.parseInt(index) < pArgs.length)) {
                final String argument = String.valueOf(pArgs[Integer.parseInt(index)]);
                // quoteReplacement keeps "$" and "\" in the argument text literal. A null argument
                // gives "null".
                matcher.appendReplacement(result, Matcher.quoteReplacement(argument));
            } else {
                // The unmatched placeholder is copied back as it stands. It is quoted because a
                // sign like "$" would otherwise read as a group reference.
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group()));
            }
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * {@link #replaceSignWithArguments(String, Object[], String)} with the sign "%".
     */
    public static String replaceDefaultSignWithArguments(@Nullable final String pText, @Nullable final Object[] pArgs) {
        return replaceSignWithArguments(pText, pArgs, DEFAULT_SIGN);
    }

    public static String encodeBase64(@Nonnull final byte[] pData) {
        return Base64.getEncoder().encodeToString(pData);
    }

    /**
     * Line breaks and other characters outside the Base64 alphabet are skipped; "" gives an empty
     * array.
     */
    public static byte[] decodeBase64(@Nonnull final String pText) {
        return Base64.getMimeDecoder().decode(pText);
    }

    /**
     * @return null if pText is null
     */
    public static char[] getAsCharArray(@Nullable final String pText) {
        return (pText == null) ? null : pText.toCharArray();
    }

    /**
     * @return null if pChars is null
     */
    public static String getAsString(@Nullable final char[] pChars) {
        return (pChars == null) ? null : new String(pChars);
    }

    /**
     * The texts of the elements joined by ", " in iteration order; an empty collection gives "".
     */
    public static String getCommaSeparated(@Nonnull final Collection<?> pElements) {
        final StringBuilder result = new StringBuilder();
        for (final Object element : pElements) {
            if (result.length() > 0) {
                result.append(COMMA_SEPARATOR);
            }
            result.append(element);
        }
        return result.toString();
    }

    public static String removePrefixIfPresent(@Nonnull final String pText, @Nonnull final String pPrefix) {
        // An empty prefix always matches and removes nothing; the same holds for an empty suffix
        // below.
        return pText.startsWith(pPrefix) ? pText.substring(pPrefix.length()) : pText;
    }

    public static String removeSuffixIfPresent(@Nonnull final String pText, @Nonnull final String pSuffix) {
        return pText.endsWith(pSuffix) ? pText.substring(0, pText.length() - pSuffix.length()) : pText;
    }

    /**
     * "" stays "".
     */
    public static String removeLastCharacter(@Nonnull final String pText) {
        return pText.isEmpty() ? pText : pText.substring(0, pText.length() - 1);
    }

    /**
     * Trims, but gives null for null instead of failing.
     */
    public static String safeTrim(@Nullable final String pText) {
        return (pText == null) ? null : pText.trim();
    }

    /**
     * Each character as (at least) two upper-case hex digits of its code, e.g. the characters 0x41
     * and 0x01 give "4101"; for texts that carry raw bytes as characters.
     */
    public static String toHexString(@Nonnull final String pText) {
        // Two digits per character is only the starting capacity. A code above 0xFF gives more
        // digits, e.g. 0x20AC gives "20AC", and the builder grows.
        final StringBuilder result = new StringBuilder(pText.length() * 2);
        for (int i = 0; i < pText.length(); i++) {
            final String digits = Integer.toHexString(pText.charAt(i)).toUpperCase();
            // Only one-digit codes get a leading zero, e.g. 0x0A gives "0A".
            if (digits.length() == 1) {
                result.append('0');
            }
            result.append(digits);
        }
        return result.toString();
    }
}
