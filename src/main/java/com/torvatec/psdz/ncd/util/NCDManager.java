/*
 * Copies the values of an NCD's map into an array in the map's iteration order, building each
 * element with the NCDEntry constructor that takes an existing entry; the integer keys are
 * dropped.
 */
package com.torvatec.psdz.ncd.util;

import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;

import java.util.Map;

public final class NCDManager {

    private NCDManager() {
    }

    public static NCDEntry[] extractNCDEntriesFromNCD(NCD pNCD) {
        Map<Integer, NCDEntry> values = pNCD.getNCD();
        NCDEntry[] result = new NCDEntry[values.size()];
        int position = 0;
        for (Map.Entry<Integer, NCDEntry> blockAddressEntry : values.entrySet()) {
            NCDEntry oneEntry = blockAddressEntry.getValue();
            result[position] = new NCDEntry(oneEntry);
            position++;
        }
        return result;
    }
}
