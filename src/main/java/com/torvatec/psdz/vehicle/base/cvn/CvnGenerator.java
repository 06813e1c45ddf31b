/*
 * Derives a CVN checksum from the OBD-relevant coding bytes of an NCD. Bytes are gathered per NCD
 * entry, ordered by entry key, narrowed to bytes and fed through a CRC32Calculator, whose hex
 * result becomes the SubCVN. The calculator is a static field that is replaced at the start of
 * each computation, so no register state carries from one call to the next. That field is shared
 * by all callers.
 */
package com.torvatec.psdz.vehicle.base.cvn;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class CvnGenerator {

    private static final Logger sLogger = LoggerFactory.create();

    private static final String DAFAULT_CVN = "0";
    private static CRC32Calculator mCrcCalculator;

    public static SubCVN generateCVN(NCD pNCD) {
        initializeCRC32Calculator(pNCD);
        byte[] toBeCalculated = obtainBytesFromNCD(pNCD);
        SubCVN calculatedCVN = calculateCVNwithDefaultValues(toBeCalculated);
        sLogger.info("Calculated CVN :" + calculatedCVN.getValue());
        return calculatedCVN;
    }

    private static void initializeCRC32Calculator(NCD pNCD) {
        if (pNCD.getOBDCRC32() == null) {
            mCrcCalculator = new CRC32Calculator();
        } else {
            // OBDCRC32 is read as hex, so "1A" gives an initial value of 26; a value outside 32
            // bits makes the calculator constructor throw.
            mCrcCalculator = new CRC32Calculator(Long.parseLong(pNCD.getOBDCRC32(), 16));
        }
    }

    /**
     * Computes with caller-chosen CRC parameters instead of the NCD's OBDCRC32. The same byte
     * collection applies, including its exception when the OBD byte index is zero.
     */
    public static SubCVN generateCVN(NCD pNCD, long pPolynom, long pInitializeValue,
            boolean pBigEnddian, boolean pRefOut, long pXorOut) {
        byte[] toBeCalculated = obtainBytesFromNCD(pNCD);
        return calculateCVN(toBeCalculated, pPolynom, pInitializeValue, pBigEnddian, pRefOut,
                pXorOut);
    }

    private static SubCVN calculateCVNwithDefaultValues(byte[] toBeCalculated) {
        return updateChecksum(toBeCalculated);
    }

    private static SubCVN updateChecksum(byte[] toBeCalculated) {
        // When no bytes were collected, the CVN is the fixed "0" rather than the CRC of an empty
        // input.
        if (toBeCalculated == null) {
            return new SubCVN(DAFAULT_CVN);
        }
        mCrcCalculator.update(toBeCalculated);
        return new SubCVN(mCrcCalculator.getValue());
    }

    private static SubCVN calculateCVN(byte[] toBeCalculated, long pPolynom,
            long pInitializeValue, boolean pBigEnddian, boolean pRefOut, long pXorOut) {
        mCrcCalculator = new CRC32Calculator(pPolynom, pInitializeValue, pBigEnddian, pRefOut,
                pXorOut);
        mCrcCalculator.update(toBeCalculated);
        return new SubCVN(mCrcCalculator.getValue());
    }

    // Returns null when no OBD relevant value was collected.
    private static byte[] obtainBytesFromNCD(NCD pNCD) {
        int howManyOBDBytes = pNCD.getOBDByteIndex();
        // A zero OBD byte index aborts with PSdZResourceException before any entries are read.
        if (howManyOBDBytes == 0) {
            throw new PSdZResourceException(PSdZErrorCodes.NO_OBD_RELEVANT_VALUES__,
                    pNCD.toString());
        }

        byte[] toBeCalculated = null;
        TreeMap<Integer, List<Integer>> sortedMap = getObdRelevantsAndSortByAddress(pNCD);
        int index = 0;
        if (!sortedMap.isEmpty()) {
            List<Integer> toBeCalculatedList = new ArrayList<Integer>();
            // TreeMap iteration yields entries in ascending key order, and the values under each
            // key keep the order in which they were found.
            for (Map.Entry<Integer, List<Integer>> entry : sortedMap.entrySet()) {
                List<Integer> obdValues = entry.getValue();
                for (Integer integer : obdValues) {
                    toBeCalculatedList.add(integer);
                }
            }
            toBeCalculated = new byte[toBeCalculatedList.size()];
            for (Integer toBeAdded : toBeCalculatedList) {
                // byteValue keeps the low eight bits, so 300 becomes 44 and -16 becomes 0xF0.
                toBeCalculated[index] = toBeAdded.byteValue();
                index++;
            }
        }
        return toBeCalculated;
    }

    private static TreeMap<Integer, List<Integer>> getObdRelevantsAndSortByAddress(NCD pNCD) {
        TreeMap<Integer, List<Integer>> sortedMap = new TreeMap<Integer, List<Integer>>();
        Map<Integer, NCDEntry> entries = pNCD.getNCD();
        // First and last are byte indices; word layouts mark and read OBD values per word.
        int bytesPerOffset = (pNCD.getMemoryLayout() == MemoryLayout.ML_WORDLSB)
                || (pNCD.getMemoryLayout() == MemoryLayout.ML_WORDMSB) ? 2 : 1;
        for (Map.Entry<Integer, NCDEntry> entry : entries.entrySet()) {
            // Integer division maps byte addresses to word offsets; for example, first 4 and last
            // 9 in a word layout give offsets 2 to 4.
            int startingOffset = entry.getValue().getFirstAddress() / bytesPerOffset;
            int endingOffset = entry.getValue().getLastAddress() / bytesPerOffset;
            int obdRelevantValue = 0;
            Integer key = entry.getKey();

            for (int i = startingOffset; i <= endingOffset; i++) {
                if (entry.getValue().getOBDrelevant(i)) {
                    // A per-offset list of OBD bytes takes precedence; without one, the single
                    // value at the offset is used.
                    if ((!entry.getValue().getObdRelevants().isEmpty())
                            && (entry.getValue().getObdRelevants().get(i) != null)) {

                        for (Byte current : (List<Byte>) (List) entry.getValue().getObdRelevants().get(i)) {
                            // The cast sign-extends the byte, so 0xF0 becomes -16, and byteValue
                            // later restores the same bits.
                            obdRelevantValue = (int) current;
                            addAndSort(sortedMap, obdRelevantValue, key);
                        }
                    } else {
                        obdRelevantValue = entry.getValue().getValue(i);
                        addAndSort(sortedMap, obdRelevantValue, key);
                    }
                }
            }
        }
        return sortedMap;
    }

    private static void addAndSort(TreeMap<Integer, List<Integer>> sortedMap,
            int obdRelevantValue, Integer key) {
        List<Integer> codingValues;
        // The list for a key is created on first use and appended to afterwards.
        if (sortedMap.containsKey(key)) {
            codingValues = sortedMap.get(key);
        } else {
            codingValues = new ArrayList<Integer>();
        }

        codingValues.add(obdRelevantValue);
        sortedMap.put(key, codingValues);

    }
}
