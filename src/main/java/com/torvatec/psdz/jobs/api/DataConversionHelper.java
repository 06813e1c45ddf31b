package com.torvatec.psdz.jobs.api;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataConversionHelper {

    private DataConversionHelper() {
    }

    /**
     * Returns the widest byte count any element needs, at least 1; an empty array yields 1.
     */
    public static int getMaxByteCountFromLongArray(long[] pNumbers) {

        int maxByteCount = 1;
        int temp;

        for (int i = 0; i < pNumbers.length; i++) {
            temp = getByteCount(pNumbers[i]);
            if (temp > maxByteCount) {
                maxByteCount = temp;
            }
        }

        return maxByteCount;
    }

    /**
     * Smallest number of big-endian bytes that hold the value, e.g. 0x1234 needs 2 and 0x123456
     * needs 3. Negative values fall through every check and return 1.
     */
    public static int getByteCount(long pNumber) {
        if (pNumber > 0xFFFFFFFFFFFFFFL) {
            return 8;
        }

        if (pNumber > 0xFFFFFFFFFFFFL) {
            return 7;
        }

        if (pNumber > 0xFFFFFFFFFFL) {
            return 6;
        }

        if (pNumber > 0xFFFFFFFFL) {
            return 5;
        }

        if (pNumber > 0xFFFFFFL) {
            return 4;
        }

        if (pNumber > 0xFFFFL) {
            return 3;
        }

        if (pNumber > 0xFF) {
            return 2;
        }

        return 1;
    }

    /**
     * convert the given int value to a byte array of given size.
     *
     * @param pVal         the int value to convert
     * @param pByteCount   the size of the returned byte array
     * @return the byte array
     */
    public static byte[] intToByteField(int pVal, int pByteCount) {

        // An int has only 4 bytes; larger requests are clamped, so the array can be shorter than
        // asked.
        final int MAX_LEN = 4;

        int byteCount = pByteCount;
        if (byteCount < 0) {
            byteCount = 0;
        }
        if (byteCount > MAX_LEN) {
            byteCount = MAX_LEN;
        }
        byte[] bytes = new byte[byteCount];

        int bitsToShift = 0;
        for (int i = 0; i < byteCount; i++) {
            // Big-endian: the last array element gets the low byte, e.g. 0x1234 with 3 bytes gives
            // {0x00, 0x12, 0x34}. High bytes beyond byteCount are dropped.
            bitsToShift = (byteCount - i - 1) * 8;
            bytes[i] = (byte) ((pVal >>> bitsToShift) & 0xFF);
        }
        return bytes;
    }

    /**
     * convert the given long value to a byte array of given size.
     *
     * @param pVal         the long value to convert
     * @param pByteCount   the size of the returned byte array
     * @return the byte array
     */
    public static byte[] longToByteField(long pVal, int pByteCount) {
        
        // A long has only 8 bytes; larger requests are clamped and negative ones give an empty
        // array.
        final int MAX_LEN = 8;
        
        int byteCount = pByteCount;
        if(byteCount<0) {
            byteCount = 0;
        }
        if (byteCount > MAX_LEN) {
            byteCount = MAX_LEN;
        }
        byte[] bytes = new byte[byteCount];

        int bitsToShift = 0;
        for (int i = 0; i < byteCount; i++) {
            bitsToShift = (byteCount - i - 1) * 8;
            bytes[i] = (byte) ((pVal >>> bitsToShift) & 0xFF);
        }
        return bytes;
    }

    /**
     * Interleaves address and length bytes in blocks of adressFormatLength: each block of address
     * bytes is followed by the matching block of length bytes. With format length 2, addresses
     * {A0,A1,A2,A3} and lengths {L0,L1,L2,L3} give {A0,A1,L0,L1,A2,A3,L2,L3}. Both arrays must be
     * at least as long as the address array.
     */
    public static byte[] mergeTwoByteFieldsForAdressAndLengthField(byte[] adress, byte[] length, int adressFormatLength) {
        byte[] bytes;
        int maxLength = adress.length * 2;

        bytes = new byte[maxLength];

        for (int i = 0, j = 0, modulo = adressFormatLength; i < adress.length; i++, j++) {
            // At each block boundary skip over the length block just written, so the next address
            // block starts after it.
            if ((j % modulo == 0) && (j != 0)) {
                j = j + modulo;
            }
            bytes[j] = adress[i];
            bytes[j + modulo] = length[i];
        }

        return bytes;
    }

    /**
     * Packs each value as adressFormatLength big-endian bytes, one after another; bytes past
     * pByteCount are silently dropped and unused tail bytes stay 0.
     */
    public static byte[] longArrayToByteField(long[] pVal, int pByteCount, int adressFormatLength) {

        int byteCounter = 0;
        byte[] bytes = new byte[pByteCount];

        for (int i = 0; i < pVal.length; i++) {
            long temp = pVal[i];
            byte[] byteArray = DataConversionHelper.longToByteField(temp, adressFormatLength);

            for (int j = 0; j < byteArray.length; j++) {
                if (j + byteCounter < pByteCount) {
                    bytes[j + byteCounter] = byteArray[j];                    
                }
            }
            // Advance by the requested width, not the returned array length, which is clamped to
            // 8.
            byteCounter = byteCounter + adressFormatLength;
        }
        return bytes;
    }

    /**
     * convert the given byte array to int value
     *
     * @param pBytes       the byte array to convert
     * @return  the int value or -1 if error, i.e. array has more than 4 elements
     */
    public static int byteFieldToInt(byte[] pBytes) {
        // Big-endian, unsigned bytes; an empty array gives 0. With 4 bytes and a high first byte
        // the result goes negative and cannot be told apart from the -1 error value.
        int value = 0;
        try {
            int byteCount = pBytes.length;
            if (byteCount > 4) {
                value = -1;
            } else {

                int actByte = 0;
                int byteValue = 0;
                for (int i = 0; i < byteCount; i++) {
                    actByte = pBytes[i];
                    byteValue = actByte & 0xFF;
                    // The mask keeps sign extension out, so 0xFF adds 255 rather than -1.
                    value += (byteValue << (8 * (byteCount - i - 1)));
                }
            }
        } catch (Exception e) {
            value = -1;
        }
        return value;                       
    }

    /**
     * convert the given byte array to long value
     *
     * @param pBytes       the byte array to convert
     * @return  the long value or -1 if error, i.e. array has more than 8 elements
     */
    public static long byteFieldToLong(byte[] pBytes) {
        // Big-endian unsigned decode; an empty array gives 0. With 8 bytes and a set top bit the
        // result is negative, and all 0xFF equals the -1 error value.
        long value = 0;
        try {
            int byteCount = pBytes.length;
            if (byteCount > 8) {
                value = -1;
            } else {

                int actByte = 0;
                long byteValue = 0;
                for (int i = 0; i < byteCount; i++) {
                    actByte = pBytes[i];
                    byteValue = actByte & 0xFF;

                    value += (byteValue << (8 * (byteCount - i - 1)));
                }
            }
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }


    /** convert the given integer value in place to the given byte array*/
    public static void intToByteFieldInplace(int pInt, byte[] pBytes, int pDest) {

        // Writes 4 bytes big-endian at pDest..pDest+3; the array must have room or an index
        // exception is thrown.
        pBytes[pDest] = (byte)(pInt >> 24);
        pBytes[pDest + 1] = (byte)((pInt >> 16) & 0xff);
        pBytes[pDest + 2] = (byte)((pInt >> 8) & 0xff);
        pBytes[pDest + 3] = (byte)(pInt & 0xff);

    }

    /**
     * convert the given byte array to int value, assumes fixed length of 4
     *
     * @param pBytes       the byte array to convert
     * @param pSrc         the offset of the first byte in pBytes
     * @return  the int value
     */
    public static int byteFieldToInt(byte[] pBytes, int pSrc) {

        // Reads 4 bytes big-endian from pSrc; no length check, so too short an array throws.
        int x = 0;
        x += (pBytes[pSrc + 3] & 0xFF);
        x += (pBytes[pSrc + 2] & 0xFF) << 8;
        x += (pBytes[pSrc + 1] & 0xFF) << 16;
        x += (pBytes[pSrc] & 0xFF) << 24;

        return x;
    }


    /** type safe helper class for Ecu ids (diag addresses and base variants) */
    public static class EcuId {
        private final int mDiagAddress;
        private final String mBaseVariant;

        public EcuId(int pDiagAddress, String pBaseVariant) {
            mDiagAddress = pDiagAddress;
            mBaseVariant = pBaseVariant;
        }

        public int getDiagAddress() {
            return mDiagAddress;
        }

        public String getBaseVariant() {
            return mBaseVariant;
        }

        @Override
        public boolean equals(Object pObj) {
            // Equality needs both base variant and address; the base variant must not be null or
            // equals and hashCode throw.
            if (pObj == null || !(pObj instanceof EcuId)) {
                return false;
            }

            EcuId ecuid = (EcuId) pObj;

            return ecuid.mBaseVariant.equals(mBaseVariant) && ecuid.mDiagAddress == mDiagAddress;
        }

        @Override
        public int hashCode() {
            // Consistent with equals since it uses the same two fields.
            return (mBaseVariant.hashCode() << 8) + mDiagAddress;
        }

        @Override
        public String toString() {
            return "ECU(" + mBaseVariant + ", 0x" + Integer.toHexString(mDiagAddress) + ')';
        }
    }

    /** helper class, list of EcuIds */
    public static class EcuIdList {
        private final List mEcuIdList;

        public EcuIdList() {
            mEcuIdList = new ArrayList();
        }

        public EcuIdList(EcuIdList pList) {
            mEcuIdList = new ArrayList(pList.mEcuIdList);
        }

        public int getDiagAddress(int pPos) {
            return ((EcuId) mEcuIdList.get(pPos)).getDiagAddress();
        }

        public String getBaseVariant(int pPos) {
            return ((EcuId) mEcuIdList.get(pPos)).getBaseVariant();
        }

        /*
         * return base variant for given long diagAddress.
         */
        public String getBaseVariantbyDa(long da) {
            // If several entries share the address the last one wins; no match gives the empty
            // string.
            String erg = "";
            int n = mEcuIdList.size();
            for (int i = 0; i < n; i++) {
                if (getDiagAddress(i) == da) {
                    erg = getBaseVariant(i);
                }
            }
            return erg;
        }

        public EcuId get(int pPos) {
            return (EcuId) mEcuIdList.get(pPos);
        }

        public int size() {
            return mEcuIdList.size();
        }

        public boolean remove(EcuId pEcuId) {
            return mEcuIdList.remove(pEcuId);
        }

        public void add(int pDiagAddress, String pBaseVariant) {
            mEcuIdList.add(new EcuId(pDiagAddress, pBaseVariant));
        }

        public void add(EcuId pEcuId) {
            mEcuIdList.add(pEcuId);
        }

        public void addAll(EcuIdList pEcuIdList) {
            mEcuIdList.addAll(pEcuIdList.mEcuIdList);
        }

        public boolean contains(long pDiadAddress) {
            for (int i = 0; i < mEcuIdList.size(); i++) {
                EcuId ecuId = (EcuId) mEcuIdList.get(i);
                if (ecuId.getDiagAddress() == pDiadAddress) {
                    return true;
                }
            }
            return false;
        }

        public boolean isEmpty() {
            return mEcuIdList.isEmpty();
        }

        public void sort(Comparator pComparator) {
            Collections.sort(mEcuIdList, pComparator);
        }
    }


    /**helper class, implementation of a tuple, i.e. pair (ComParam key, ComParam value) */
    public static class ComParam {
        private final String mKey;
        private final String mValue;

        public ComParam(String pKey, String pValue) {
            mKey = pKey;
            mValue = pValue;
        }

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }
    }


    /** in fact a list of com Params, where keys (e.g. Serial_Number) are associated with values */
    public static class ComParamList {
        private final List mComParamList;

        public ComParamList(Map pComParamMap) {
            Set keys = pComParamMap.keySet();
            mComParamList = new ArrayList(keys.size());

            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // List order follows the map's key iteration order.
                String value = (String) pComParamMap.get(key);

                ComParam comParam = new ComParam(key, value);

                mComParamList.add(comParam);
            }
        }

        public ComParamList() {
            mComParamList = new ArrayList();
        }

        public String getKey(int pPos) {
            return ((ComParam) mComParamList.get(pPos)).getKey();
        }

        public String getValue(int pPos) {
            return ((ComParam) mComParamList.get(pPos)).getValue();
        }

        public int size() {
            return mComParamList.size();
        }

        public void add(String pKey, String pValue) {
            mComParamList.add(new ComParam(pKey, pValue));
        }
    }


    /** Mapping of hex representation in a as java string to byte representation
     * i.e. <br>MemoryObjectidString = "aabbccdd"<br>
     * where String[0,1] = "aa" maps to byteArray[0] = 0xaa = -86<br>
     * String[2,3] = "bb" maps to byteArray[1] = 0xbb = -69<br>
     **/
    public static void setMemoryObjectIdentifierFromString(String pMemObjIdString, byte[] pMemoryObjectIdentifier) {

        // Two hex characters per byte; the target array must hold length/2 bytes. An odd-length
        // string throws on the last substring, and non-hex text throws NumberFormatException.
        for (int i = 0; i < pMemObjIdString.length(); i += 2) {
            pMemoryObjectIdentifier[i / 2] = (byte) (Integer.parseInt(pMemObjIdString.substring(i, i + 2), 16) & 0xFF);
        }
    }

    /** MemObjID is in hex string of form aabbccdd, where each two char pair denotes one hex byte.
     *  Therefore the length of the corresponding byte array is half of string length
     **/
    public static int getMemoryObjectIdentifierLength(String pMemObjIdString) {
        return pMemObjIdString.length() / 2;
    }

    /**
     * return hex representation, i.e. <br>
     * {-86, -69, -52, -35} maps to "AABBCCDD"
     */
    public static String getMemObjIDAsString(byte[] pMemObjId) {

        int i = 0;
        StringBuilder byteAsSB;
        StringBuilder sbuf = new StringBuilder();

        for (i = 0; i < pMemObjId.length; i++) {
            // Negative bytes give eight hex digits (sign extended), so only the last two are taken
            // below.
            byteAsSB = new StringBuilder(Integer.toHexString((int) pMemObjId[i]));

            if (byteAsSB.length() == 1) {
                sbuf.append('0');
                sbuf.append(byteAsSB);
            }

            if (byteAsSB.length() > 1) // only consider the last two chars from
            // the hex string...
            {
                sbuf.append(byteAsSB.substring(byteAsSB.length() - 2));
            }

        }
        return sbuf.toString().toUpperCase();
    }

    /**
     * decodes a sequence of characters from the pBytes range starting at
     * pOffset and of length pDigits. The characters come in 6 bit each format
     * starting with most significant bit. If pCheckEOL is true and the first
     * two decoded bits are 0, the decoding stops and null is returned.
     *
     * @param pBytes
     *            the source byte array to extract the characters from
     * @param pBitOffset
     *            the current bit offset in pBytes to start decoding from
     * @param pDigits
     *            the number of characters to decode
     * @param pCheckEOL
     *            flag indicating to stop decoding and return null if the first
     *            two decoded bits are 0 (end of line)
     * @return the resulting String or null (if pCheckEOL=true and EOL
     *         was detected)
     */
    public static String bitArray6BitDecode(byte[] pBytes, int pBitOffset, int pDigits, boolean pCheckEOL) {
        boolean hasMsb;
        int sixbit;
        StringBuilder sb = new StringBuilder(pDigits);
        int bitLength = pDigits * 6;
        sixbit = 0;
        for (int i = 0; i < bitLength; i++) {
            // A full 6-bit group is finished before the next bit is read; the last group is
            // appended after the loop.
            if (i > 0 && i % 6 == 0) {
                appendDigit(sb, sixbit);
            }
            int byteMaskBitLength = 8;
            // Bits are read most significant first and may cross byte boundaries; the offset is in
            // bits, not bytes.
            byte b = pBytes[(pBitOffset + i) / byteMaskBitLength];
            int bitPos = (byteMaskBitLength - 1) - (pBitOffset + i) % byteMaskBitLength;
            int mask = 1 << bitPos;
            int bit = (b & mask);
            hasMsb = (bit > 0);
            sixbit <<= 1;
            sixbit |= (hasMsb ? 1 : 0);
            // Checked after the second bit, so EOL means both leading bits of the first character
            // are 0.
            if (pCheckEOL && i == 2 - 1 && sixbit == 0) {
                return null; // end of line
            }
        }
        appendDigit(sb, sixbit);
        return sb.toString();
    }

    /**
     * append character to StringBuilder depending on 6-BIT bit scheme
     *
     * @param pSB
     *            the StringBuilder
     * @param pSixBit
     *            the six bit character
     */
    private static void appendDigit(StringBuilder pSB, int pSixBit) {
        // The top two bits pick a base of 0x30, 0x40 or 0x50, and the low four are added, e.g.
        // 0x21 gives 0x41 'A'. Prefix 0 maps to a control character 0x00..0x0F.
        int prefix = (pSixBit & 0x30) >> 4;
        int lowNibble = (pSixBit & 0xF);
        int highNibble;

        if (prefix == 0x1) {
            highNibble = 0x30;
        } else if (prefix == 0x2) {
            highNibble = 0x40;
        } else if (prefix == 0x3) {
            highNibble = 0x50;
        }else{
            highNibble = 0x00;
        }

        int digit = highNibble + lowNibble;
        pSB.append((char) digit);
    }

    /*
     * e.g. diag job result payload is always a byte field. Extract e.g. the
     * date ID String with pLength as given by the getDateString diag job spec.
     */
    public static String extractStringFromBytefield(byte[] pBytes, int pStartIndex, int pLength) {

        String result = "";
        int length = pLength;

        if (pStartIndex < 0 || length < 0) {
            return "";
        }

        // Length is cut to what is left in the array; a start index beyond the end makes this
        // negative and arraycopy throws.
        if (length > pBytes.length - pStartIndex) {
            length = pBytes.length - pStartIndex;
        }

        byte[] bytefield = new byte[length];

        System.arraycopy(pBytes, pStartIndex, bytefield, 0, length);

        // Decodes with the platform default charset.
        result = new String(bytefield);

        return result;
    }

    /*
     * Return hex two digit representation as string of given integer, i.e. 0x0D
     * = '0D' 0xFA = 'FA'
     */
    public static String getTwoDigitHex(int pNumber) {
        // Values above 0xFF give more than two digits, and negatives give eight.
        String number = Integer.toHexString(pNumber).toUpperCase();

        if (number.length() == 1) {
            number = "0" + number;
        }

        return number;
    }

    /*
     * Return hex four digit representation as string of given integer, i.e.
     * returns 0x0DFA = '0DFA'
     */
    public static String getFourDigitHex(int pNumber) {

        // Only right for 0..0xFFFF; a negative value gives negative quotients and remainders,
        // which print as eight hex digits.
        return getTwoDigitHex(pNumber / 256) + getTwoDigitHex(pNumber % 256);
    }

    /*
     * format the given value with at least two digits, e.g. 6 to "06"
     */
    public static String twoDigits(long pValue) {

        DecimalFormat df = new DecimalFormat("00");

        return df.format(pValue);
    }

    /**
     * create a string of hex numbers <br>
     * e.g. [0x0a, 0x0F, 0x1A] <br>
     * to "0x0A 0x0F 0x1A" <br>
     */
    public static String getHexFormattedString(byte[] pData) {
        return getHexFormattedString(pData, -1, null, null);
    }

    /*
     * @param pData data byte array to be hex formatted
     *
     * @param pMaxLength the maximum of bytes to be parsed from pData. default if < 0.
     *
     * @param pPrefix the prefix before each number, default "0x"
     *
     * @param pSeperator the seperator between the numbers, default " "
     *
     * @return the formatted string
     *
     * Example: returns: 0x00 0x2A 0x05 0x0E 0x1C 0x0F 0x40 0x0D ...
     */
    public static String getHexFormattedString(byte[] pData, int pMaxLength, String pPrefix, String pSeperator) {

        final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        if (pData == null || pData.length == 0) {
            return "";
        }

        int maxLength = pData.length;
        if (pMaxLength >= 0) {
            maxLength = Math.min(maxLength, pMaxLength);
        }

        String prefix = "0x";
        if (pPrefix != null) {
            prefix = pPrefix;
        }

        String seperator = " ";
        if (pSeperator != null) {
            seperator = pSeperator;
        }

        // Sized for the whole array even when the output is capped at maxLength.
        StringBuilder sb = new StringBuilder(pData.length * (2 + prefix.length() + seperator.length()));

        byte b;

        for (int i = 0; i < maxLength; i++) {
            sb.append(prefix);
            b = pData[i];
            sb.append(DIGITS[(0xF0 & b) >>> 4]);
            sb.append(DIGITS[0x0F & b]);
            // Uses the full length, not maxLength, so a capped output ends with a separator before
            // " ...".
            if (i + 1 < pData.length) {
                sb.append(seperator);
            }
        }
        if (maxLength < pData.length) {
            sb.append(" ...");
        }
        return sb.toString();
    }

    /**
     * Creates a string of decimal numbers separated by seperator. <br>
     * e.g. [20, 42 , 5, 14, 28, 15, 64, 13, ...] <br>
     *
     * @param pData data byte array to be dec formatted
     * @param pMaxLength the maximum of bytes to be parsed from pData. default if < 0.
     * @param pSeperator the seperator between the numbers, default " "
     * @return the formatted string
     */
    public static String getDecFormattedString(byte[] pData, int pMaxLength, String pSeperator) {

        if (pData == null || pData.length == 0) {
            return "";
        }

        int maxLength = pData.length;
        if (pMaxLength >= 0) {
            maxLength = Math.min(maxLength, pMaxLength);
        }

        String seperator = " ";
        if (pSeperator != null) {
            seperator = pSeperator;
        }

        StringBuilder sb = new StringBuilder(pData.length * (2 + seperator.length()));

        byte b;
        for (int i = 0; i < maxLength; i++) {
            b = pData[i];
            sb.append(0xFF & b);
            if (i + 1 < pData.length) {
                sb.append(seperator);
            }
        }
        if (maxLength < pData.length) {
            sb.append(" ...");
        }
        return sb.toString();
    }

    /** string representation of given long value for a IP address */
    public static String getIPString(long pIPLongFormat) {

        int[] values = {
                (int) ((pIPLongFormat >>> 24)) & 0xff,
                        (int) ((pIPLongFormat >>> 16)) & 0xff,
                        (int) ((pIPLongFormat >>> 8)) & 0xff,
                        (int) (pIPLongFormat) & 0xff };

        return "" + values[0] + '.' + values[1] + '.' + values[2] + '.' + values[3];
    }

    /**
     * converts the given long value in big-endian BCD format in a decimal number.
     * @param pValue            the value to convert (errors when not a BCD)
     * @param digits            the number of BCD digits occupied in pValue
     * @return  resulting long containing a decimal number
     */
    public static long longHexTolongBCD(long pValue, int digits) {

        // A leading "0" keeps the string parseable when digits is 0 or less, which returns 0.
        String erg = "0"; // long vorne aufüllen
        for (int i = digits - 1; i >= 0; i--) {
            int bitsToShift = 4 * i;
            // Each nibble adds its decimal value; a nibble above 9 adds two characters (e.g.
            // "12"), so non-BCD input gives a wrong number rather than an error. E.g. 0x1234 with
            // 4 digits gives 1234.
            erg += Long.toString((pValue >> bitsToShift) & 0x0F);
        }
        return Long.parseLong(erg);

    }
    /**
     * converts a long containing a decimal number in a big-endian bcd format.
     * @param pValue the long containing a decimal number
     * @return the containing long in BCD
     */
    public static long longTolongBCD(long pValue) {
        // Reads the decimal digits as hex, e.g. 1234 gives 0x1234; a negative value keeps its
        // sign.
        return Long.parseLong("" + pValue, 16);
    }

    /**
     * get unsigned byte value from array at given offset in range 0..255
     * @param pArray the byte array
     * @param pOffset the offset
     * @return the value in range 0..255 or (-1) if failure
     */
    public static int getValue(byte[] pArray, int pOffset) {
        // A negative offset is not checked and throws.
        if (pOffset < pArray.length) {
            return pArray[pOffset] & 0xFF;
        }
        return -1;
    }
    /**
     * checks whether the given byte is a valid BCD value, i.e. both nibbles are in range 0..9.
     *
     * @param pByte the byte to check
     * @return true if the byte is a valid BCD value
     */
    public static boolean isBCD(byte pByte) {
        // Makes the byte unsigned so its hex text has no sign; a byte passes when its hex form
        // parses as decimal, e.g. 0x39 passes and 0x3A fails.
        int value = pByte < 0 ? pByte + 256 : (int)pByte;

          try {

            Integer.parseInt(Integer.toHexString(value),10);

        } catch (NumberFormatException ex) {

            return false;
        }

        return true;
    }

    public static byte[] longBCDToASCIIBytefield(long pValue, int pByteCount) {
        // 8 BCD bytes give 16 ASCII digits, so the output is clamped at 16.
        final int MAX_LEN = 16; 
        // ascii representation is twice the size of BCD!
        int byteCount = pByteCount * 2;
        if(byteCount<0) {
            byteCount = 0;
        }
        if (byteCount > MAX_LEN) {
            byteCount = MAX_LEN;
        }
        byte[] bytefield = new byte[byteCount];
        int bitsToShift = 0;
        for (int i = 0; i < byteCount; i++) {
            bitsToShift = (byteCount - i - 1) * 4;
            //get the rightmost fourbits corresponding to digit from pValue
            //and add 48 (0x30) to get an ASCII valued byte
            bytefield[i] = (byte) (((pValue >> bitsToShift) & 0xF) + 48);

        }
        return bytefield;
    }
}
