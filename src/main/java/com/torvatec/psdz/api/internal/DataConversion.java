/*
 * Static helpers that turn hex text into bytes and back, decode packed 6-bit characters from a
 * byte array, and format integers as fixed-width uppercase hex. No state is kept, and each method
 * works only on its arguments.
 */
package com.torvatec.psdz.api.internal;

public class DataConversion
{

    private DataConversion()
    {
    }

    /**
     * Parses the string two hex characters at a time into consecutive bytes, e.g. "0AFF" fills
     * bytes 0x0A and 0xFF. The target array must hold at least half the string length, which is
     * what getMemoryObjectIdentifierLength returns.
     */
    public static void setMemoryObjectIdentifierFromString(String pMemObjIdString, byte pMemoryObjectIdentifier[])
    {
        for (int i = 0; i < pMemObjIdString.length(); i += 2)
            pMemoryObjectIdentifier[i / 2] = (byte) (Integer.parseInt(pMemObjIdString.substring(i, i + 2), 16) & 0xff);

    }

    public static int getMemoryObjectIdentifierLength(String pMemObjIdString)
    {
        return pMemObjIdString.length() / 2;
    }

    public static String getMemObjIDAsString(byte[] pMemObjId)
    {
        StringBuilder sbuf = new StringBuilder();
        byte memObjIdBytes[] = pMemObjId;
        int i = memObjIdBytes.length;
        for (int j = 0; j < i; j++)
        {
            byte byt = memObjIdBytes[j];
            // Integer.toHexString sign-extends negative bytes, e.g. -1 gives "ffffffff", so below
            // only the last two characters are kept; one-character results get a leading zero.
            StringBuilder byteAsSB = new StringBuilder(Integer.toHexString(byt));
            if (byteAsSB.length() == 1)
            {
                sbuf.append('0');
                sbuf.append(byteAsSB);
            }
            if (byteAsSB.length() > 1)
                sbuf.append(byteAsSB.substring(byteAsSB.length() - 2));
        }

        return sbuf.toString().toUpperCase();
    }

    /**
     * Reads pDigits groups of 6 bits, most significant bit first, starting at bit pBitOffset. Each
     * completed group is flushed when the next group starts, and the last one after the loop. With
     * pCheckEOL, two leading zero bits in the first group end decoding with null.
     */
    public static String bitArray6BitDecode(byte pBytes[], int pBitOffset, int pDigits, boolean pCheckEOL)
    {

        StringBuilder sb = new StringBuilder(pDigits);
        int bitLength = pDigits * 6;
        int sixbit = 0;

        for (int i = 0; i < bitLength; i++)
        {
            if (i > 0 && i % 6 == 0)
                appendDigit(sb, sixbit);
            byte b = pBytes[(pBitOffset + i) / 8];
            int bp = 7 - (pBitOffset + i) % 8;
            int mask = 1 << bp;
            int bit = b & mask;
            sixbit <<= 1;
            sixbit |= bit <= 0 ? 0 : 1;
            if (pCheckEOL && i == 1 && sixbit == 0)
                return null;
        }

        appendDigit(sb, sixbit);
        return sb.toString();
    }

    /**
     * The top two bits of the 6-bit value choose an offset: 0 keeps the low nibble, 1 adds 48, 2
     * adds 64 and 3 adds 80. For example, 0b010001 becomes 64+1, the letter A.
     */
    private static void appendDigit(StringBuilder pSB, int pSixBit)
    {
        int prefix = (pSixBit & 48) >> 4;
        int lowNibble = pSixBit & 15;
        int highNibble;
        if (prefix == 1)
            highNibble = 48;
        else
            if (prefix == 2)
                highNibble = 64;
            else
                if (prefix == 3)
                    highNibble = 80;
                else
                    highNibble = 0;
        int digit = highNibble + lowNibble;
        pSB.append((char) digit);
    }

    public static String getTwoDigitHex(int pNumber)
    {
        String number = Integer.toHexString(pNumber).toUpperCase();
        if (number.length() == 1)
            number = '0' + number;
        return number;
    }

    public static String getFourDigitHex(int pNumber)
    {
        // High and low bytes are each padded to two digits, e.g. 4660 gives "12" + "34" = "1234".
        return getTwoDigitHex(pNumber / 256) + getTwoDigitHex(pNumber % 256);
    }
}
