/*
 * Static helpers over ECU collections and an SVT: selecting security-enabled ECUs, mapping ECUs to
 * their primary addresses or primary keys, resolving addresses back to ECUs through the SVT, and
 * reading bootloader ids from an ECU's SVK. The address lookups stop at the first address the SVT
 * lacks, logging and throwing a PSdZArgumentException, and the BTLD reader throws when no BTLD
 * entry exists.
 */
package com.torvatec.psdz.core.common.data.ecu;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public final class ECUs {
    private static final Logger S_LOGGER = LoggerFactory.create();

    private ECUs() {
        // to prevent instantiation
    }

    /**
     * Keeps the security-enabled ECUs in the SVT's order; it applies the same filter as
     * getFsCSMAddrsFromSVT in DiagAddresses but returns the ECUs themselves.
     */
    public static List<ECU> getFsCSMs(StandardSVT pSVT) {
        List<ECU> result = new ArrayList<ECU>();
        List<ECU> ecusToExtractFrom = pSVT.getECUs();
        for (ECU tempECU : ecusToExtractFrom) {
            if (tempECU.isSecurityEnabled()) {
                result.add(tempECU);
            }
        }
        return result;
    }

    /**
     * Returns a set, so ECUs sharing a primary address collapse to one entry and the input order
     * is not kept.
     */
    public static Set<DiagAddress> getDiagAddresses(Collection<ECU> pECUs) {
        Set<DiagAddress> result = new HashSet<DiagAddress>();
        for (ECU tempECU : pECUs) {
            result.add(tempECU.getPrimaryDiagAddress());
        }
        return result;
    }

    /**
     * The loop does not stop at a match, so the last ECU with that primary address wins; with no
     * match the result is a new empty ECU, never null.
     */
    public static ECU getECUByDiagAddress(DiagAddress pCSM, Collection<ECU> pECUs) {
        ECU result = new ECU();
        for (ECU tempECU : pECUs) {
            if (tempECU.getPrimaryDiagAddress().equals(pCSM)) {
                result = tempECU;
            }
        }
        return result;
    }

    /**
     * Each address is looked up by its integer offset; the first one missing from the SVT is
     * logged and thrown as ECU_NOT_FOUND_IN_SVT, discarding identifiers gathered so far.
     */
    public static List<ECUIdentifier> getECUIdentifierByAddrs(List<DiagAddress> pDiagAddress, StandardSVT pSVT) {
        List<ECUIdentifier> result = new ArrayList<ECUIdentifier>();
        for (DiagAddress tempAddress : pDiagAddress) {
            int tempAddressInt = tempAddress.getOffsetAsInt();
            ECU tempECU = pSVT.getEcu(tempAddressInt);
            if (tempECU == null) {
                PSdZArgumentException exception = new PSdZArgumentException(PSdZErrorCodes.ECU_NOT_FOUND_IN_SVT);
                S_LOGGER.error("missing diagnostic address in SVT, address is: " + tempAddressInt, exception);
                throw exception;
            }
            result.add(tempECU.getPrimaryKey());
        }
        return result;
    }

    /**
     * Uses the same lookup and failure rule as getECUIdentifierByAddrs, but returns the ECU
     * objects in input order.
     */
    public static List<ECU> getECUsByAddrs(Collection<DiagAddress> pDiagAddress, StandardSVT pSVT) {
        List<ECU> result = new ArrayList<ECU>();
        for (DiagAddress tempAddress : pDiagAddress) {
            int tempAddressInt = tempAddress.getOffsetAsInt();
            ECU tempECU = pSVT.getEcu(tempAddressInt);
            if (tempECU == null) {
                PSdZArgumentException exception = new PSdZArgumentException(PSdZErrorCodes.ECU_NOT_FOUND_IN_SVT);
                S_LOGGER.error("missing diagnostic address in SVT, address is: " + tempAddressInt, exception);
                throw exception;
            }
            result.add(tempECU);
        }
        return result;
    }

    public static List<ECUIdentifier> getECUIdentifierByECUList(List<ECU> pECUs) {
        List<ECUIdentifier> result = new ArrayList<ECUIdentifier>();
        for (ECU tempECU : pECUs) {
            result.add(tempECU.getPrimaryKey());
        }
        return result;
    }

    /**
     * Returns primary keys as a set, so equal keys appear once.
     */
    public static Set<ECUIdentifier> getEcuIds(Collection<ECU> pInstalledECUList) {
        Set<ECUIdentifier> ecusIds = new HashSet<>();
        for (ECU ecu : pInstalledECUList) {
            ecusIds.add(ecu.getPrimaryKey());
        }
        return ecusIds;
    }

    /**
     * If two ECUs share a primary key, the later one in iteration order replaces the earlier one
     * in the map.
     */
    public static Map<ECUIdentifier, ECU> getIdentifierMap(Collection<ECU> pECUCollection) {
        Map<ECUIdentifier, ECU> resultMap = new HashMap<>();
        for (ECU ecu : pECUCollection) {
            resultMap.put(ecu.getPrimaryKey(), ecu);
        }
        return resultMap;
    }

    /**
     * Returns an empty list instead of null when the ECU, its SVK, or the SVK's FLSL lookup is
     * null.
     */
    public static List<SGBMID> getFlslBootloaderIds(ECU pECU) {
        List<SGBMID> blIds = new ArrayList<>();
        if ((pECU != null) && (pECU.getSVK() != null)) {
            blIds = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_FLSL);
        }
        if (blIds != null) {
            return blIds;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first BTLD id of the SVK; when there is none, it throws
     * NO_BOOTLOADER_FOUND_IN_SVK with the ECU's address and base variant as context.
     */
    public static SGBMID getBtldBootloaderId(ECU pECU) {
        {
            List<SGBMID> blids = null;
            if ((pECU != null) && (pECU.getSVK() != null)) {
                blids = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
            }
            if ((blids != null) && !blids.isEmpty()) {
                SGBMID blid = blids.get(0);
                return blid;
            } else {
                // A null ECU still reaches the throw, reporting address -1 and an empty base
                // variant.
                int diagAddress = -1;
                if (pECU != null) {
                    diagAddress = pECU.getPrimaryDiagAddress().getOffsetAsInt();
                }

                String basevariant = "";
                if (pECU != null) {
                    basevariant = pECU.getBaseVariant();
                }

                throw new PSdZArgumentException(PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK,
                        new ExecutionContext(ContextCategory.TAL, diagAddress, basevariant));
            }
        }
    }

}
