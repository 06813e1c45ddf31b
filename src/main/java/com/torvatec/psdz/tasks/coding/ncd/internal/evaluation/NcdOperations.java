/*
 * Static helpers that write values into an NCD block at the positions a StorageInfo gives, chosen
 * by unit size. US_LTUNIT merges masked bits into one unit, US_EQUNIT replaces one unit, and
 * US_GTUNIT fills the run from start to end inclusive. For masked writes, the value is moved to
 * the mask's lowest set bit and checked against the 8- or 16-bit unit limit.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.UnitSize;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.data.StorageInfo;

public class NcdOperations {
    private static void checkValueFitsIntoMemory(MemoryLayout pMemoryLayout, int mask, int value) {
        // The limit follows the memory layout: 255 for ML_BYTE and 65535 otherwise.
        int maxValue = pMemoryLayout == MemoryLayout.ML_BYTE ? 255 : 65535;
        if (value > maxValue) {
            throw new PSdZArgumentException(PSdZErrorCodes.MISMATCH_BETWEEN_MASK__AND_VALUE__MAX_VALUE__, new Object[]{Integer.toBinaryString(mask), Integer.toHexString(value), Integer.toHexString(maxValue)});
        }
    }

    private static int combineValues(int pOldValue, int pNewValue, int pBitMask) {
        // Keeps old bits outside the mask within 16 bits and takes new bits inside it. For
        // example, old 0xAB, new 0x05 and mask 0x0F give 0xA5.
        return (pOldValue & (65535 - pBitMask)) | (pNewValue & pBitMask);
    }

    private static int shiftRightAnd(MemoryLayout pMemoryLayout, int mask, int value) {
        // A zero mask has no set bit, and the loop below would never end without this return.
        if (mask == 0) {
            return 0;
        }
        int shiftedMask = mask;
        int shiftedValue = value;
        while (true) {
            // Moves the value left once for each trailing zero bit of the mask. For example, mask
            // 0b1100 and value 0b11 give 0b1100 after two steps.
            if ((shiftedMask & 1) != 0) {
                break;
            }
            shiftedMask /= 2;
            shiftedValue *= 2;
        }
        // The check runs on the shifted value, so a value that fits before shifting can still fail
        // once it reaches the mask's position.
        checkValueFitsIntoMemory(pMemoryLayout, shiftedMask, shiftedValue);
        return shiftedValue;
    }

    public static void writeDefaultValueToNcd(NCD pNCD, int pBlockAddress, StorageInfo pStorageInfo, int pValue) {
        UnitSize size = pStorageInfo.getSize();
        int start = pStorageInfo.getStart();
        switch (size) {
            case US_LTUNIT:
                int oldByteValue = pNCD.getValue(pBlockAddress, start);
                // The default value is combined without shifting to the mask position, unlike the
                // masked array write.
                int newWordValue = combineValues(oldByteValue, pValue, pStorageInfo.getBitMask());
                pNCD.setValue(pBlockAddress, start, newWordValue);
                return;
            case US_EQUNIT:
                pNCD.setValue(pBlockAddress, start, pValue);
                return;
            case US_GTUNIT:
                // The same single value goes into every unit from start to end inclusive.
                for (int i = start; i <= pStorageInfo.getEnd(); i++) {
                    pNCD.setValue(pBlockAddress, i, pValue);
                }
                return;
            default:
                throw new PSdZArgumentException(PSdZErrorCodes.UNSUPPORTED_UNIT_SIZE__, new Object[]{size});
        }
    }

    public static void writeMaskedValueArrayToNcd(NCD pNcd, int pBlockAddress, StorageInfo pStorageInfo, int[] pValues, boolean pIsOBDRelevant) {
        MemoryLayout memoryLayout = pNcd.getMemoryLayout();
        UnitSize size = pStorageInfo.getSize();
        int start = pStorageInfo.getStart();
        int end = pStorageInfo.getEnd();
        int mask = pStorageInfo.getBitMask();
        switch (size) {
            case US_LTUNIT:
                // Only the first array element is used for a bit-masked unit. Any further elements
                // are ignored.
                int oldByteValue = pNcd.getValue(pBlockAddress, start);
                // Compares only the number of set bits, not the width, so a value such as 0b100
                // passes a two-bit mask; the shifted value is then limited to the mask.
                if (Integer.bitCount(pValues[0]) > Integer.bitCount(mask)) {
                    throw new PSdZArgumentException(PSdZErrorCodes.MASK__AND_VALUE__DON_T_FIT, new Object[]{Integer.toBinaryString(mask), Integer.toBinaryString(pValues[0])});
                }
                // Bits outside the mask keep their old value. Within the mask, the shifted value
                // replaces the old bits.
                int newByteValue = (oldByteValue & (65535 - mask)) | (shiftRightAnd(memoryLayout, mask, pValues[0]) & mask);
                // Passes the unshifted first value as well as the merged unit.
                pNcd.setValue(pBlockAddress, start, newByteValue, pIsOBDRelevant, pValues[0]);
                return;
            case US_EQUNIT:
                pNcd.setValue(pBlockAddress, start, pValues[0], pIsOBDRelevant);
                return;
            case US_GTUNIT:
                // One value per unit is required. For example, start 4 and end 6 need exactly
                // three values, written at 4, 5 and 6.
                if (pValues.length != (end - start) + 1) {
                    throw new PSdZArgumentException(PSdZErrorCodes.NOT_ENOUGH_SPECIFIC_VALUES_FOR_THE_FUNCTION_S_MEMORY_AREA_GOT__BUT_EXPECTED__, new Object[]{new Integer(pValues.length), new Integer((end - start) + 1)});
                }
                for (int i = start; i <= end; i++) {
                    pNcd.setValue(pBlockAddress, i, pValues[i - start], pIsOBDRelevant);
                }
                return;
            default:
                throw new PSdZArgumentException(PSdZErrorCodes.UNSUPPORTED_UNIT_SIZE__, new Object[]{size});
        }
    }
}
