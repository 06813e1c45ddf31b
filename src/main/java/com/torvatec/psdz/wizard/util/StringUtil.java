/*
 * Formats an int as exactly two uppercase hex digits: 5 gives "05" and 0xAB gives "AB".
 */
package com.torvatec.psdz.wizard.util;

import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    public static String toHex2(Integer i) {
        if (i == null) {
            throw new IllegalArgumentException("i is null");
        }
        return toHex2(i.intValue());
    }

    public static String toHex2(int i) {
        String s = Integer.toHexString(i).toUpperCase(Locale.ENGLISH);
        int l = s.length();
        if (l == 1) {
            return "0" + s;
        } else if (l == 2) {
            return s;
        } else {
            // Only the low byte is kept: 0x1F4 gives "F4", and -1 ("ffffffff") gives "FF".
            return s.substring(l - 2, l);
        }
    }
}
