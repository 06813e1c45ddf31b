/*
 * Compares a generated TAL against its filter and raises warning events through the registry's
 * internal event manager. The class holds no state. For each installed ECU and each category other
 * than UNKNOWN, the main method asks the filter whether a line is required. If one is required but
 * no TAL line matches that ECU and category, it fires a warning. Missing ID backup, restore or
 * delete lines are excused when the TAL holds PIA-master lines for that category. A second method
 * fires a fixed warning naming an ECU whose programming dependencies were checked.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import java.util.List;

public class GeneratedTALChecker {

    private GeneratedTALChecker() {
    }

    public static void fireEventForNotGeneratedTALLines(TAL pTal, TALFilter pTalFilter,
            List<ECUIdentifier> pListOfPiaClients, ECUIdentifier pPiaMaster) {
        for (ECUIdentifier currentEcuId : pTal.getInstalledECUList_ist()) {
            for (TACategories taCategory : TACategories.values()) {
                if (taCategory == TACategories.UNKNOWN) {
                    continue;
                }

                // The last two filter arguments are passed as null, so the decision rests only on
                // address and category.
                if (pTalFilter.mustBeGenerated(currentEcuId.getDiagAddress(), taCategory, null, null)) {
                    if (!doesTalLineExist(pTal, currentEcuId, taCategory)) {
                        if (isIdrTaCategories(taCategory)) {
                            // Continuing here skips only this ECU and category, so later ECUs and
                            // categories are still checked once an ID category is covered by the
                            // PIA master.
                            if (containsTalLinesForPiaClientInPiaMaster(pTal, taCategory, currentEcuId, pListOfPiaClients)
                                    || containsTalLinesForPiaMaster(pTal, taCategory, pPiaMaster)) {
                                continue;
                            }
                        }
                        // The warning carries the category, base variant and hex address offset.
                        // The ECU id is set separately so listeners can tie it to the ECU.
                        final PSdZWarnEvent warning = new PSdZWarnEvent(GeneratedTALChecker.class,
                                PSdZEventCodes.TRANSACTION__NOT_ALLOWED_FOR_ECU__WITH_ADDRESS_0X__, taCategory,
                                currentEcuId.getBaseVariant(), currentEcuId.getDiagAddress().getOffsetAsHex());
                        warning.setEcuId(currentEcuId);
                        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
                    }
                }
            }
        }
    }

    public static void fireEventProgrammingActionsForEcusWithProgrammingDependenciesChecked(final String baseVariant,
            final DiagAddress diagAddress) {
        // The offset is prefixed with "0x" here before it goes into the event.
        final PSdZWarnEvent warning = new PSdZWarnEvent(GeneratedTALChecker.class, PSdZEventCodes.GENERATED_ALL_PROGRAMMING_ACTIONS_PROG_DEP_CHECKED, baseVariant, "0x" + diagAddress.getOffsetAsHex());
        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
    }

    /**
     * Scans every TAL line and returns at the first line whose ECU and category both match by
     * equals. It returns false for a TAL with no lines.
     */
    private static boolean doesTalLineExist(TAL pTal, ECUIdentifier ecuIdentifier, TACategories pTaCategory) {
        for (TALLine talLine : pTal.getTALLines()) {
            if (talLine.getECUIdentifier().equals(ecuIdentifier) && talLine.getTACategories().equals(pTaCategory)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the list's contains, so the client check depends on ECUIdentifier equality. An ECU not
     * in the list is never excused by this method.
     */
    private static boolean containsTalLinesForPiaClientInPiaMaster(TAL pTal, TACategories pTaCategory,
            ECUIdentifier pCurrentEcuId, List<ECUIdentifier> pListOfPiaClients) {
        if (pListOfPiaClients.contains(pCurrentEcuId)) {
            if (TALs.containsTalLinesWithPiaMaster(pTal, pTaCategory)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only checks that a master is given, so a non-null master excuses a missing ID line for any
     * ECU, client or not.
     */
    private static boolean containsTalLinesForPiaMaster(TAL pTal, TACategories pTaCategory,
            ECUIdentifier pIsPiaMaster) {
        if (pIsPiaMaster != null) {
            if (TALs.containsTalLinesWithPiaMaster(pTal, pTaCategory)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for ID_BACKUP, ID_RESTORE and ID_DELETE. Every other category gets no PIA
     * exemption.
     */
    private static boolean isIdrTaCategories(TACategories pGivenCategory) {
        if (pGivenCategory == TACategories.ID_BACKUP) {
            return true;
        } else if (pGivenCategory == TACategories.ID_RESTORE) {
            return true;
        } else if (pGivenCategory == TACategories.ID_DELETE) {
            return true;
        } else {
            return false;
        }
    }

}
