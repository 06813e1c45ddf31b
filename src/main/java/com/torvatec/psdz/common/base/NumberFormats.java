package com.torvatec.psdz.common.base;

/**
 * functions for formatting numbers.
 */
public class NumberFormats {

    private NumberFormats() {
    }

    /**
     * Formatiert die übergebene Zahl als eine 3-stellige durch führende Nullen aufgefüllte Zahl. Beispiel 12 wird
     * zu 012.
     *
     * @param number zu formatierende Zahl (0 bis 255)
     * @return Zeichenkette der Zahl
     */
    public static String formatAsThreeDigitDecimal(final int number) {
        // Accepts only 0..255; anything else throws IllegalArgumentException.
        if ((number > 255) || (number < 0)) {
            throw new IllegalArgumentException("input is not a byte: " + number);
        }
        String text = Integer.toString(number);
        StringBuilder sb = new StringBuilder(text);
        // Pads to three digits: 7 gives "007" and 255 gives "255".
        while (sb.length() < 3) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Formatiert die übergebene Zahl als eine 2-stellige durch führende Nullen aufgefüllte Hexzahl. Beispiel 10 wird
     * zu 0A.
     *
     * @param number zu formatierende Zahl (0 bis 255)
     * @return Zeichenkette der Zahl
     */
    public static String formatAsTwoDigitHex(final int number) {
        if ((number > 255) || (number < 0)) {
            throw new IllegalArgumentException("input is not a byte: " + number);
        }
        // Upper case: 10 gives "0A" and 255 gives "FF".
        String text = Integer.toHexString(number).toUpperCase();
        if (text.length() == 1) {
            text = '0' + text;
        }
        return text;
    }

    /**
     * Formatiert die übergebene Zahl als eine 4-stellige durch führende Nullen aufgefüllte Hexzahl. Beispiel 1234
     * wird zu 04D2.
     *
     * @param number zu formatierende Zahl (0 bis 65535)
     * @return Zeichenkette der Zahl
     */
    public static String formatAsFourDigitHex(final int number) {
        // Accepts only 0..65535, so the result always has exactly four digits. 65535 gives "FFFF".
        if ((number > 65535) || (number < 0)) {
            throw new IllegalArgumentException("input is out of range: " + number);
        }
        String text = Integer.toHexString(number).toUpperCase();
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < 4) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Formatiert die übergebene Zahl als eine 8-stellige durch führende Nullen aufgefüllte Hexzahl. Beispiel 1234
     * wird zu 000004D2.
     *
     * @param number zu formatierende Zahl (0 bis 4294967295)
     * @return Zeichenkette der Zahl
     */
    public static String formatAsEightDigitHex(final long number) {
        // A long parameter lets the full unsigned 32-bit range fit. 4294967295 gives "FFFFFFFF".
        if ((number > 4294967295L) || (number < 0)) {
            throw new IllegalArgumentException("input is out of range: " + number);
        }
        String text = Long.toHexString(number).toUpperCase();
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < 8) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
