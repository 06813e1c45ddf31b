/*
 * Computes a 32-bit CRC over byte arrays using a 256-entry lookup table built at construction from
 * the polynomial, in either reflected or non-reflected bit order. Construction validates the
 * parameters, fills the table and resets the register. Each update call then folds bytes into
 * mValue one at a time, and getValue applies output reflection and the XOR mask without changing
 * the register. Call reset between messages, because getValue leaves the running state in place
 * and later updates continue from it.
 */
package com.torvatec.psdz.vehicle.base.cvn;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

/**
 * Table driven CRC-32 calculator.
 */
public class CRC32Calculator {

    private static int WIDTH = 32; // crc register width in bits
    private static final String DEFAULT_XOR_MASK = "FFFFFFFF";
    private static final String DEFAULT_INITIAL_VALUE = "4294967295";
    private static long DEFAULT_POLYNOM = 79764919L;
    private static boolean DEFAULT_BYTE_ORDER = true;

    private long mValue = 0;

    private long[] mPrecomputedTable;
    private long mLength;
    private final long mPolynom;
    private final long mInitialValue;
    private long maskAllBits;
    private long maskHelp;
    private boolean mBigEndian;
    private long topBit;
    private final long xorOut;
    private final boolean refOut;

    /**
     * The default initial value string is parsed as decimal and the XOR mask as hex; input and
     * output are both processed reflected.
     */
    public CRC32Calculator() {
        this(DEFAULT_POLYNOM, Long.parseLong(DEFAULT_INITIAL_VALUE), DEFAULT_BYTE_ORDER, true,
                Long.parseLong(DEFAULT_XOR_MASK, 16));
    }

    public CRC32Calculator(long pInitialValue) {
        this(DEFAULT_POLYNOM, pInitialValue, DEFAULT_BYTE_ORDER, true,
                Long.parseLong(DEFAULT_XOR_MASK, 16));
    }

    public CRC32Calculator(long pPolynom, long pInitialValue, boolean pBigEndian, boolean pRefOut,
            long pXorOut) {
        mPolynom = pPolynom;
        mInitialValue = pInitialValue;
        mBigEndian = pBigEndian;
        refOut = pRefOut;
        xorOut = pXorOut;
        init();
    }

    private void init() {
        topBit = 1L << (WIDTH - 1);
        // maskAllBits keeps the low 32 bits and maskHelp the low 24, which are used after the
        // right shift in reflected updates; topBit is bit 31.
        maskAllBits = -1L >>> (64 - WIDTH);
        maskHelp = maskAllBits >>> 8;
        check();
        fillTable();
        reset();
    }

    public void reset() {
        mLength = 0;
        mValue = mInitialValue;
        // In reflected mode the register is stored bit-reversed, so the initial value is reflected
        // once here to match the order in which update works.
        if (mBigEndian) {
            mValue = reflect(mValue, WIDTH);
        }
    }

    public void update(byte[] bytes) {
        update(bytes, 0, bytes.length);
    }

    public void update(byte[] bytes, int offset, int length) {
        for (int i = offset; i < length + offset; i++) {
            update(bytes[i]);
        }
    }

    private void update(byte b) {

        int index;
        if (mBigEndian) {
            // In reflected mode the low byte meets the input and the register shifts right. The
            // other mode takes bits 24 to 31 and shifts left, leaving higher bits that getValue
            // masks off. The & 0xff removes the sign extension of the byte.
            index = ((int) (mValue ^ b)) & 0xff;
            mValue >>>= 8;
            mValue &= maskHelp;
        } else {
            index = ((int) (mValue >>> (WIDTH - 8) ^ b)) & 0xff;
            mValue <<= 8;
        }
        mValue ^= mPrecomputedTable[index];
        mLength++;
    }

    public boolean isBigEndian() {
        return mBigEndian;
    }

    public void setBigEndian(boolean pBigEndian) {
        this.mBigEndian = pBigEndian;
    }

    private void fillTable() {
        mPrecomputedTable = new long[256];
        for (int dividend = 0; dividend < 256; dividend++) {
            long remainder = dividend;
            if (mBigEndian) {
                remainder = reflect(remainder, 8);
            }
            // The byte is placed in the top eight bits and divided through eight shift/XOR steps.
            // For example, in non-reflected mode dividend 1 reaches bit 31 after seven shifts, so
            // the eighth step XORs in the polynomial and table[1] equals the polynomial.
            remainder <<= (WIDTH - 8);

            for (int bit = 0; bit < 8; bit++) {
                boolean mybit = (remainder & (topBit)) != 0;
                remainder <<= 1;
                if (mybit)
                    remainder ^= mPolynom;
            }
            if (mBigEndian)
                remainder = reflect(remainder, WIDTH);
            mPrecomputedTable[dividend] = remainder & maskAllBits;
        }
    }

    /**
     * reflect function helper, reverses the order of the lowest bits
     * 
     * @param pValue the value to reflect
     * @param pBits number of low bits to reverse
     *
     * @return Reflect function
     */
    private static long reflect(long pValue, int pBits) {
        long value = pValue;
        long temp = 0;
        for (int i = 0; i < pBits; i++) {
            temp <<= 1;
            temp |= (value & 1);
            value >>>= 1;
        }
        // Reverses only the low pBits and keeps the higher bits in place; for example,
        // reflect(0x13, 4) gives 0x1C.
        return (value << pBits) | temp;
    }

    /**
     * Checks that the parameters fit into the register width
     */
    private void check() {
        // A negative value also fails because its upper bits are set; for example, -1L is
        // rejected.
        if (mPolynom != (mPolynom & maskAllBits)) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_CVN_CHECKSUM_PARAMETER__,
                    new Object[] {"Polynom"});
        }
        if (mInitialValue != (mInitialValue & maskAllBits)) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_CVN_CHECKSUM_PARAMETER__,
                    new Object[] {"initialValue"});
        }
        if (xorOut != (xorOut & maskAllBits)) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_CVN_CHECKSUM_PARAMETER__,
                    new Object[] {"XOROut"});
        }
    }

    /**
     * @return Returns the crc value
     */
    public String getValue() {
        long remainder = mValue;
        // The output is reflected only when its order differs from the register order, and then
        // the XOR mask is applied. Long.toHexString gives lowercase without leading zeros, so
        // 0x0000ABCD becomes "abcd".
        if (mBigEndian != refOut) {
            remainder = reflect(remainder, WIDTH);
        }
        final long result = (remainder ^ xorOut) & maskAllBits;
        return Long.toHexString(result);
    }
}
