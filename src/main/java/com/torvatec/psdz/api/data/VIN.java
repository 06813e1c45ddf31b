package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

/**
 * Represents a VIN (vehicle identification number) on client side. The last
 * {@link #CPS_SIZE} characters of the VIN are kept as CPS.
 */
public class VIN {
    /**
     * The CPS size (Codierprüfsumme).
     */
    public static final int CPS_SIZE = 7;

    /** An empty vin, the VIN is an empty string. */
    public static final VIN EMPTY_VIN = new VIN();

    /** the CPS (Codierprüfsumme) of the VIN (vehicle identification number) */
    private byte[] mCPS;
    /**
     * the VIN (vehicle identification number).
     */
    private String mVIN;

    /**
     * @brief Construct a valid VIN.
     * @param pVIN
     *            the complete vehicle identification number.
     */
    public VIN(@Nonnull String pVIN) {
        Precondition.notNull(pVIN, "pVIN");
        this.mVIN = pVIN;
        // extract CPS
        final char[] cpsAsChar = new char[CPS_SIZE];
        // The CPS is the last seven characters; a VIN shorter than CPS_SIZE makes getChars throw
        // StringIndexOutOfBoundsException.
        this.mVIN.getChars(this.mVIN.length() - CPS_SIZE, this.mVIN.length(), cpsAsChar, 0);
        this.mCPS = new byte[CPS_SIZE];
        for (int i = 0; i < cpsAsChar.length; i++) {
            // Each char is narrowed to its low byte, so only single-byte characters are kept
            // faithfully.
            this.mCPS[i] = (byte) cpsAsChar[i];
        }
    }

    /**
     * Creates an empty vinless entry.
     */
    private VIN() {
        this.mVIN = "";
        // The empty VIN keeps a zero-filled CPS of full length, so getCPS never returns a short
        // array.
        this.mCPS = new byte[CPS_SIZE];
    }

    /**
     * @brief Get the VIN.
     * @return the vehicle identification number if available. Else the string is empty.
     */
    public String getVIN() {
        return this.mVIN;
    }

    /**
     * Get the VIN CPS.
     * 
     * @return the vehicle identification number CPS if available. Else bytes are set to '\0' value
     *         zero.
     */
    public byte[] getCPS() {
        final byte[] back = new byte[CPS_SIZE];
        // The returned copy keeps callers from altering the stored CPS.
        System.arraycopy(this.mCPS, 0, back, 0, CPS_SIZE);
        return back;
    }

    @Override
    public String toString() {
        return this.mVIN;
    }
}
