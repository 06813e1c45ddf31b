/*
 * Holds static postcondition checks for coding. The length check compares the number of bytes
 * produced for an NCD entry with the span its addresses declare, and on a mismatch logs a warning
 * and throws PSdZStateException. The private constructor keeps the class from being instantiated.
 */
package com.torvatec.psdz.programmer.facade;

import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import org.apache.log4j.Logger;

/**
 * Checks for postconditions.
 */
public final class Postconditions {

    private static final Logger S_LOGGER = LoggerFactory.create();

    private Postconditions() {
    }
    
    static void checkExpectedCodingDataLength(NCDEntry pNCDEntry, int pDataLen) throws PSdZStateException {
        // The address range is inclusive, hence the +1: with first address 0x10 and last address
        // 0x1F, 16 bytes are expected, and a pDataLen of 15 fails.
        int expectedDataLen = pNCDEntry.getLastAddress() - pNCDEntry.getFirstAddress() + 1;
        if (expectedDataLen != pDataLen) {
            // The block address is written as lowercase hex without leading zeros after the 0x
            // prefix.
            String message = "checkExpectedCodingDataLength failed for coding data block 0x" 
                + Integer.toString(pNCDEntry.getBlockAddress(), 16) + ": expected " + expectedDataLen
                + " bytes, got " + pDataLen + " bytes";
            S_LOGGER.warn(message);
            throw new PSdZStateException(
                PSdZErrorCodes.CHECK_EXPECTED_CODING_DATA_LENGTH_FAILED_FOR_CODING_DATA_BLOCK_0X__EXPECTED__BYTES_GOT__BYTES,
                Integer.toString(pNCDEntry.getBlockAddress(), 16), expectedDataLen,
                pDataLen);
        }
    }

}
