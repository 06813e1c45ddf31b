/*
 * Static helpers that build diagnostic addresses from hex text, filter, format and pack address
 * collections, and pull addresses out of ECU identifiers or from the security-enabled ECUs of an
 * SVT. Each method builds a new collection or string and does not modify its input collections.
 */
package com.torvatec.psdz.core.common.data.ecu;

import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public final class DiagAddresses {

    private DiagAddresses() {
        // to prevent instantiation
    }

    /**
     * Parses plain hex digits with radix 16, so "1A" gives offset 26, while a "0x" prefix makes
     * parseInt throw NumberFormatException.
     */
    public static DiagAddress createForHexString(String pInputString) {
        int asInt = Integer.parseInt(pInputString, 16);
        return new DiagAddress(asInt);
    }

    /**
     * Keeps the order and duplicates of the first collection, dropping each address that equals
     * one in the removal collection.
     */
    public static Collection<DiagAddress> getDivergentAddresses(Collection<DiagAddress> allDiagAddrs,
            Collection<DiagAddress> diagAddrsToRemove) {
        Collection<DiagAddress> filteredFsCSMs = new ArrayList<DiagAddress>();
        for (DiagAddress currFsCSMAddr : allDiagAddrs) {
            if (!diagAddrsToRemove.contains(currFsCSMAddr)) {
                filteredFsCSMs.add(currFsCSMAddr);
            }
        }
        return filteredFsCSMs;
    }

    /**
     * Integer.decode honours the prefix: "0x10" or "#10" give 16, "010" is octal 8, and "10" is
     * decimal 10.
     */
    public static DiagAddress createForExtendedHexString(String pInputString) {
        int asInt = Integer.decode(pInputString);
        return new DiagAddress(asInt);
    }

    /**
     * Returns "null" for a null collection and an empty string for an empty one; otherwise each
     * offset gets the hex prefix and entries are joined with ", ".
     */
    public static String formatHexString(Collection<DiagAddress> pDiagAddressCollection) {
        if (pDiagAddressCollection == null) {
            return "null";
        }
        if (pDiagAddressCollection.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<DiagAddress> iterator = pDiagAddressCollection.iterator();
        stringBuilder.append(ByteUtil.HEX_PREFIX + iterator.next().getOffsetAsHex());
        while (iterator.hasNext()) {
            stringBuilder.append(", " + ByteUtil.HEX_PREFIX + iterator.next().getOffsetAsHex());
        }
        return stringBuilder.toString();
    }

    public static String formatHexString(DiagAddress pDiagAddress) {
        Collection<DiagAddress> singleDiagAddressColl = new ArrayList<>(Arrays.asList(pDiagAddress));
        return formatHexString(singleDiagAddressColl);
    }

    /**
     * Only the low byte of each offset is kept, so offset 0x1A3 becomes 0xA3; the array follows
     * the collection's iteration order.
     */
    public static byte[] convertToByteArray(Collection<DiagAddress> pDiagAddrs) {
        byte[] das = new byte[pDiagAddrs.size()];
        int index = 0;
        for (DiagAddress diagAddress : pDiagAddrs) {
            int ida = diagAddress.getOffsetAsInt();
            das[index] = (byte) (ida & 0xff);
            index++;
        }
        return das;
    }

    public static List<DiagAddress> createFrom(@Nonnull Collection<ECUIdentifier> pToBeExtractedFrom) {
        Precondition.notNull(pToBeExtractedFrom, "pToBeExtractedFrom");
        Precondition.notEmptyCollection(pToBeExtractedFrom, "pToBeExtractedFrom");

        List<DiagAddress> result = new ArrayList<DiagAddress>();
        for (ECUIdentifier currentEcuIdentifier : pToBeExtractedFrom) {
            result.add(currentEcuIdentifier.getDiagAddress());
        }
        return result;
    }

    /**
     * Collects the primary address of each security-enabled ECU, in the order the SVT lists them.
     */
    public static List<DiagAddress> getFsCSMAddrsFromSVT(@Nonnull StandardSVT pSVT) {
        List<DiagAddress> result = new ArrayList<DiagAddress>();
        List<ECU> ecusToExtractFrom = pSVT.getECUs();
        for (ECU tempECU : ecusToExtractFrom) {
            if (tempECU.isSecurityEnabled()) {
                result.add(tempECU.getPrimaryDiagAddress());
            }
        }
        return result;
    }
}
