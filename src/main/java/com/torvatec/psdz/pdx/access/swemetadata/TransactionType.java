package com.torvatec.psdz.pdx.access.swemetadata;

/**
 * Kind of transaction an SWE takes part in; the code is its first byte in the SWE metadata.
 */
public enum TransactionType {
    /**
     * Each code is written as one byte, so codes must stay within 0x00 to 0xFF.
     */
    UNKNOWN(0x00),
    SWDeploy(0x01),
    SWDelete(0x02),
    BLFlash(0x03),
    CDDeploy(0x04),
    /** Erase and flash routines that run only before or after a (bootloader) flash. */
    TempRoutine(0x05);

    private final int mCode;

    TransactionType(int pCode) {
        mCode = pCode;
    }

    int getCode() {
        return mCode;
    }
}
