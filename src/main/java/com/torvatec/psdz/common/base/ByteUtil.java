/*
 * Converts between byte arrays and their textual and numeric forms: hex strings in both
 * directions, multi-line hex dumps with an ASCII column, big-endian packing of ints and longs,
 * dotted IPv4 text, and single-byte extraction. All methods are static and only read the DIGITS
 * and HEX_IGNORED tables. Argument checks go through Precondition, whose failures surface as
 * NullPointerException or IllegalArgumentException.
 */
package com.torvatec.psdz.common.base;

import com.google.common.primitives.Longs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * functions for byte/hex conversions.
 */
public final class ByteUtil {
    public static String HEX_PREFIX = "0x"; //$NON-NLS-1$
    private static char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Removing these matches before parsing lets input such as "0x1F, 0x2A" decode as "1F2A".
     */
    private static Pattern HEX_IGNORED = Pattern.compile("(0X)|(0x)|,|(\\s+)|(\\|)"); //$NON-NLS-1$

    private ByteUtil() {
    }

    /**
     * Wandelt eine hexadezimale Darstellung in die binäre Form um. <br>
     * <br>
     * Notwendige Voraussetzung ist, dass die hexadezimale Darstellung gerade Länge hat, da 2 Nibbles ein Byte ergeben.
     * Wenn eine Zeichenfolge übergeben wird, die das nicht erfüllt, wird vorn eine führende 0 eingefügt.<br>
     * <br>
     * Folgendes wird ignoriert:<br>
     * <ul>
     * <li>"0x", "0X"</li>
     * <li>","</li>
     * <li>"|"</li>
     * <li>whitespaces</li>
     * </ul>
     *
     * @param[in] data Hexadezimale Darstellung. Darf nicht null sein.
     * @return das Bytearray erstellt aus dem übergebenen Hexstring
     * @exception IllegalArgumentException wenn String nicht parsbar
     */
    public static byte[] toByteArray(final String data) throws IllegalArgumentException {
        Precondition.notNull(data, "Data");

        final String d = HEX_IGNORED.matcher(data).replaceAll("");
        String d2 = d;
        // After stripping, an odd count gets a leading zero so each pair forms a byte: "abc"
        // becomes "0abc" and decodes to {0x0A, 0xBC}.
        if (d2.length() % 2 == 1) {
            d2 = '0' + d2;
        }

        final int len = d2.length();
        final byte[] back = new byte[len / 2];
        int c = 0;
        int i = 0;
        while (i < len) {
            // The high nibble comes first; toDigit receives the original string only so its error
            // message shows what the caller passed.
            int f = toDigit(d2.charAt(i), data) << 4;
            i++;
            if (i < len) {
                f |= toDigit(d2.charAt(i), data);
                i++;
            }
            back[c++] = (byte) (f & 0xff);
        }
        return back;
    }

    private static int toDigit(final char ch, final String str) throws IllegalArgumentException {
        // Character.digit accepts both letter cases, so "ab" and "AB" decode alike; any non-hex
        // character yields -1.
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal charcter " + ch + " detected in String " + str);
        }
        return digit;
    }

    /**
     * @param[in] data sind einzelne Bytes
     * @return Hexadezimale Darstellung der Bytes (ohne führendes "0x" bzw. "0X"). Wenn data null bzw. leer wird
     * StringUtil.EMPTY zurückgegeben.
     */
    public static String asHexString(final byte[] data) {
        if ((data == null) || (data.length == 0)) {
            return "";
        }
        final int l = data.length;
        // Two uppercase characters per byte, taken from DIGITS: {0x0A, (byte) 0xFF} gives "0AFF".
        final char[] back = new char[l << 1];
        int j = 0;
        for (int i = 0; i < l; i++) {
            // b rausziehen (ohne Vorzeichen); aus 0xab wird 0x0a
            back[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            // b rausziehen (ohne Vorzeichen); aus 0xab wird 0x0b
            back[j++] = DIGITS[0x0F & data[i]];
        }
        return new String(back);
    }

    public static String toHexString(final byte[] raw) {
        // raw must not be null, because raw.length is read first. Each byte becomes two digits,
        // joined by single spaces and uppercased at the end: {0x0A, (byte) 0xFF} gives "0A FF".
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            final byte b = raw[i];
            hex.append(Integer.toHexString((b & 0xF0) >> 4)).append(Integer.toHexString(b & 0x0F));
            if (i < raw.length - 1) {
                hex.append(" ");
            }
        }
        return hex.toString().toUpperCase();
    }

    /**
     * Format as \n0010 - 76 1f 00 f8 36 6b 02 06 12 00 00 00 01 00 08 00  - v...6k..........
     */
    public static String getFormattedHexDump(final byte[] data, final int startInd, final int endInd) {

        final StringBuilder sb = new StringBuilder();

        // When the dump starts mid-row, a header is written for the row that holds startInd, and
        // each missing column is padded with three spaces: startInd 20 gives header 0010 and 12
        // spaces.
        if (startInd % 16 != 0) {
            // append initial lines until startInd % 16 == 0
            sb.append("\n").append(Integer.toHexString(0x10000 | (startInd - startInd % 16) & 0xFFFF).substring(1, 5))
                    .append(" - ");

            for (int i = 0; i < 3 * (startInd % 16); i++) {
                sb.append(" ");
            }

        }

        for (int i = startInd; i < endInd; i++) {

            // beginnen neue 16-bloecke
            if (i % 16 == 0) {
                // OR-ing 0x10000 forces five hex digits, and substring(1, 5) keeps the low four.
                // This gives a zero-padded offset that wraps every 65536 bytes: offset 32 prints
                // as 0020.
                sb.append("\n").append(Integer.toHexString(0x10000 | i & 0xFFFF).substring(1, 5)).append(" - ");
            }

            // hex ausgabe mit fuehrenden nullen
            sb.append(Integer.toHexString(0x100 | data[i] & 0xFF).substring(1, 3)).append(' ');

            // abschluss-block (16er) - wenn wir beim 15. element sind oder am buffer bottom.
            if ((i % 16 == 15) || (i == data.length - 1)) {
                // Pads the hex columns of a short last row so the ASCII column lines up: at i % 16
                // == 4, fill is 12 and 11 blank groups stand in for the 11 missing bytes.
                int fill = 16 - (i % 16);
                while (fill > 1) {
                    sb.append("   ");
                    fill--;
                }

                sb.append(" - ");

                final int start = i / 16 * 16;
                // The ASCII part covers the row from its first column through i. Bytes 32 to 126
                // print as characters; all others, including every negative byte, print as dots.
                final int endm = data.length < i + 1 ? data.length : i + 1;

                for (int z = start; z < endm; z++) {

                    if ((data[z] < 32) || (data[z] > 126)) {
                        sb.append('.');
                    } else {
                        sb.append(((char) data[z]));
                    }
                }

            }
        }

        return sb.toString();
    }

    public static String getFormattedHexDump(final byte[] data) {
        return getFormattedHexDump(data, 0, data.length);
    }

    public static long toLong(final byte[] b) {
        // Reads only the first four bytes, big-endian and unsigned, so b needs at least four
        // entries: {0x01, 0x02, 0x03, 0x04} gives 16909060.
        long res = 0;
        for (int i = 0; i < 4; i++)
            res = res * 256 + (long) (b[i] & 0xff);
        return res;
    }

    public static byte[] toBytes(long val) {
        byte[] res = new byte[4];
        // Writes the low 32 bits big-endian and drops higher bits, so toLong(toBytes(v)) returns v
        // for v from 0 to 4294967295.
        for (int i = 3; i >= 0; i--) {
            res[i] = (byte) (val & 0xff);
            val >>= 8;
        }
        return res;
    }

    public static byte[][] longArrayToBytes(final long[] longs) {
        // Each long becomes 8 big-endian bytes via Guava; a null input yields an empty outer array
        // rather than null.
        if (longs == null)
            return new byte[0][];
        byte[][] result = new byte[longs.length][];
        for (int index = 0; index < longs.length; ++index)
            result[index] = Longs.toByteArray(longs[index]);
        return result;
    }

    public static String numberToNumericFormatIPV4(final long pIPv4Number) {

        if (pIPv4Number < 0 || pIPv4Number > 4294967295L) {
            return null;
        }
        // 255 = 256 - 1 = 2^8 - 1
        final byte[] bytes = new byte[4];
        bytes[0] = (byte) (pIPv4Number >> 24 & 0xFF);
        bytes[1] = (byte) (0xFFFFFF & pIPv4Number >> 16 & 0xFF);
        bytes[2] = (byte) (0xFFFF & pIPv4Number >> 8 & 0xFF);
        bytes[3] = (byte) (0xFF & pIPv4Number);

        final StringBuilder sb = new StringBuilder();

        // Masking with 0xFF prints each byte as 0 to 255 instead of its signed value.
        sb.append(bytes[0] & 0xFF).append(".").append(bytes[1] & 0xFF).append(".").append(bytes[2] & 0xFF).append(".")
                .append(bytes[3] & 0xFF);

        return sb.toString();
    }

    // Datentypumwandlungen

    public static int byteToUnsignedByte(final byte toConvert) {
        // Example: (byte) -1 gives 255.
        int converted = 0xFF & toConvert;
        return converted;
    }

    public static byte unsignedByteToSignedByte(final int unsigned) {
        // Keeps only the low 8 bits: 200 becomes -56 and 256 becomes 0.
        byte signed = (byte) unsigned;
        return signed;
    }

    public static byte[] integerArrayToByteArray(final int[] toConvert) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        for (int i = 0; i < toConvert.length; i++) {
            // DataOutputStream writes each int as 4 big-endian bytes, so the result has 4 * length
            // entries; byteArrayToIntegerArray reverses this.
            dos.writeInt(toConvert[i]);
        }
        return bytes.toByteArray();
    }

    public static int[] byteArrayToIntegerArray(final byte[] toConvert) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(toConvert.length);
        for (byte b : toConvert) {
            byteBuffer.put(b);
        }
        // Integer division drops trailing bytes that don't fill a whole int: 6 bytes yield one
        // int, built from the first four.
        int[] intArray = new int[toConvert.length / Integer.BYTES];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = byteBuffer.getInt(i * Integer.BYTES);
        }

        return intArray;
    }

    public static byte extractByte(final int position, final int value) {
        // Only the upper bound is checked here; the long overload rejects negative positions. Sign
        // extension in the cast affects only bytes 4 to 7, which this check keeps out of reach.
        Precondition.check(position < Integer.BYTES /* 4 */, "Cannot int does only contain " + Integer.BYTES + " bytes.");
        return extractByte(position, (long) value);
    }

    public static byte extractByte(final int position, final long value) {
        Precondition.check(position >= 0, "No negative position allowed.");
        Precondition.check(position < Long.BYTES /* 8 */, "Cannot long does only contain " + Long.BYTES + " bytes.");

        // Position 0 is the least significant byte: extractByte(1, 0x1234) gives 0x12.
        final long byteValue = value >> (position * 8);
        return (byte) (byteValue & 0xFF);
    }

    public static byte[] concatenateArrays(final byte[] first, final byte[] second) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The result holds first's bytes followed by second's; either array being null throws
        // NullPointerException.
        outputStream.write(first);
        outputStream.write(second);
        return outputStream.toByteArray();
    }

    public static long byteFieldToLong(final byte[] bytes) {
        long value = 0;
        try {
            final int byteCount = bytes.length;
            if (byteCount > 8) {
                // More than 8 bytes cannot fit a long, so -1 is returned. Any exception, such as
                // from a null array, also yields -1. An empty array yields 0, and {0x01, 0x00}
                // yields 256.
                value = -1;
            } else {
                // The first byte is the most significant one; each byte is shifted 8 bits left per following byte.
                for (int i = 0; i < byteCount; i++) {
                    final int actByte = bytes[i];
                    final long byteValue = (actByte & 0xFF);
                    value += (byteValue << (8 * ((byteCount - i - 1))));
                }
            }
        } catch (Exception ignored) {
            value = -1;
        }
        return value;
    }
}
