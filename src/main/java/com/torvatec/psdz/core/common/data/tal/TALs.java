/*
 * Static helpers that query and prepare a TAL: its TAL lines, the TA categories and transactions
 * on each line, and its technical execution actions. Most queries walk pTAL.getTALLines() and
 * return true at the first matching line. Others collect elements or ECU identifiers into a new
 * list or set. A few change the TAL itself: adding a technical action, or numbering elements and
 * setting their status in initIdAndStatusForTALElements. The class holds only constants, so no
 * state carries over between calls.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.BLFlash;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.HWDeinstall;
import com.torvatec.psdz.api.data.tal.HWInstall;
import com.torvatec.psdz.api.data.tal.IBADeploy;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TaskExtension;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.collections.Arrays;
import com.torvatec.psdz.core.common.data.ecu.EcuIdentifiers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public final class TALs {

    /**
     * Fixed set of four process classes; a caller can pass it to searchOtherProcessClassesIn to
     * get the process classes in a TAL that fall outside it.
     */
    public static final Set<ProcessClass> FOR_IK_ALLOWED_PROCESS_CLASSES = Arrays.asSet(new ProcessClass[]{ProcessClass.PC_BTLD, ProcessClass.PC_CAFD, ProcessClass.PC_SWFL, ProcessClass.PC_SWFK});

    /**
     * Base variant that gets special handling: getInstalledEcusFrom skips lines with it, and
     * containsTalLinesWithPiaMaster looks for it.
     */
    private static final String PIA_MASTER = "PIA_MASTER";

    private TALs() {
    }

    /**
     * Flattens the TAL into one list: for each line, its preprocessors, then the line, then its
     * postprocessors; after all lines come the technical actions, without their own task
     * extensions. Example: two lines with one pre- and one postprocessor each, plus one technical
     * action, give 3 + 3 + 1 = 7 elements.
     */
    public static List<TALElement> getTechnicalActionsTalLinesAndTheirTaskExtensions(TAL pTAL) {
        List<TALElement> result = new ArrayList<TALElement>();

        List<TALLine> talLines = pTAL.getTALLines();

        for (TALLine talLine : talLines) {
            result.addAll(talLine.getPreprocessors());
            result.add(talLine);
            result.addAll(talLine.getPostprocessors());
        }

        // add all TechnicalTALExecutionActions into the result list
        List<TechnicalTALExecutionAction> technicalActions = pTAL.getTechnicalActions();

        for (TechnicalTALExecutionAction technicalTALExecutionAction : technicalActions) {
            result.add(technicalTALExecutionAction);
        }

        return result;
    }

    /**
     * Collects only the task extensions of the technical actions, not the actions themselves, as
     * each action's preprocessors followed by its postprocessors.
     */
    public static List<TALElement> getTechnicalActionsTaskExtensions(TAL pTAL) {
        List<TALElement> result = new ArrayList<TALElement>();

        List<TechnicalTALExecutionAction> technicalActions = pTAL.getTechnicalActions();

        for (TechnicalTALExecutionAction technicalTALExecutionAction : technicalActions) {
            result.addAll(technicalTALExecutionAction.getPreprocessors());
            result.addAll(technicalTALExecutionAction.getPostprocessors());
        }

        return result;
    }

    /**
     * The name must match a technical action already in the TAL, because the lookup result is used
     * directly with no null check.
     */
    public static List<TALElement> getTechnicalActionTaskExtensions(TAL pTAl, String pTechnicalActionName) {
        List<TALElement> result = new ArrayList<TALElement>();

        TechnicalTALExecutionAction technicalAction = pTAl.getTechnicalAction(pTechnicalActionName);

        result.addAll(technicalAction.getPreprocessors());
        result.addAll(technicalAction.getPostprocessors());
        return result;
    }

    /**
     * If an action with this name exists, it is returned unchanged and addToTal has no effect.
     * Otherwise a new action is created and attached only when addToTal is true; with false, the
     * caller gets an action the TAL does not hold.
     */
    public static TechnicalTALExecutionAction getOrCreateTechnicalTALExecutionAction(TAL pTAL, String pName, boolean addToTal) {
        // get the technical actions from TAL
        TechnicalTALExecutionAction result = pTAL.getTechnicalAction(pName);

        // create TechnicalTALExecutionAction if not exists
        if (result == null) {
            result = new TechnicalTALExecutionAction(pName);
            if (addToTal) {
                pTAL.addTechnicalAction(result);
            }
        }

        return result;
    }

    /**
     * An ECU counts as having a hardware change only when it has both a non-empty HWDeinstall and
     * a non-empty HWInstall, possibly on different lines. The fresh instances only select the
     * branch in containsTaCategory by their type.
     */
    public static boolean containsHwChange(TAL pTAL, ECUIdentifier pID) {
        return containsTaCategory(pTAL, pID, new HWDeinstall()) && containsTaCategory(pTAL, pID, new HWInstall());
    }

    /**
     * True at the first line whose ECU base variant is PIA_MASTER and whose TACategories value
     * equals pTaCategory.
     */
    public static boolean containsTalLinesWithPiaMaster(TAL pTAL, TACategories pTaCategory) {
        for (TALLine talLine : pTAL.getTALLines()) {
            if (TALs.PIA_MASTER.equals(talLine.getECUIdentifier().getBaseVariant())) {
                if (talLine.getTACategories().equals(pTaCategory)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsHddUpdateAndActiveTAs(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            // Only HDD_UPDATE lines are checked; whether a TA counts as active is decided by
            // TACategoryManager.
            if (talLine.getTACategories() == TACategories.HDD_UPDATE && TACategoryManager.containsActiveTa(talLine.getHDDUpdate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the runtime type of pTaCategory and tests the matching category of every line
     * for pID. Only CDDeploy, SWDeploy, HWDeinstall and HWInstall are handled; any other category
     * type always yields false.
     */
    public static boolean containsTaCategory(TAL pTAL, ECUIdentifier pID, TACategory pTaCategory) {
        for (TALLine talLine : pTAL.getTALLines()) {
            if (talLine.getECUIdentifier().equals(pID)) {
                if (pTaCategory instanceof CDDeploy) {
                    if (!talLine.getCDDeploy().getTAs().isEmpty()) {
                        return true;
                    }
                } else if (pTaCategory instanceof SWDeploy) {
                    if (!talLine.getSWDeploy().getTAs().isEmpty()) {
                        return true;
                    }
                } else if (pTaCategory instanceof HWDeinstall) {
                    if (!talLine.getHWDeinstall().getTAs().isEmpty()) {
                        return true;
                    }
                } else if (pTaCategory instanceof HWInstall) {
                    if (!talLine.getHWInstall().getTAs().isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps only the TAL's installed-and-treated ECUs at the given diagnostic address; several
     * ECUs can share one address.
     */
    public static Set<ECUIdentifier> getInstalledAndTreatedEcus(@Nonnull DiagAddress pDiagAddress, @Nonnull TAL pTAL) {
        Set<ECUIdentifier> result = new HashSet<ECUIdentifier>();

        // Despite the @Nonnull annotations, a null argument returns an empty set instead of
        // failing.
        if (pDiagAddress == null || pTAL == null) {
            return result;
        }

        for (ECUIdentifier current : pTAL.getInstalledAndTreatedEcus()) {
            if (pDiagAddress.equals(current.getDiagAddress())) {
                result.add(current);
            }
        }

        return result;
    }

    /**
     * Merges two sources by diagnostic address, and the TAL lines win. First, line ECUs are
     * gathered, skipping PIA_MASTER lines. Then each ECU from pInstalledEcuListIst is added only
     * if no gathered ECU has its diagnostic address. Example: lines give ECU A at address 10; the
     * installed list holds A2 at address 10 and B at address 12; the result is {A, B}.
     */
    public static Set<ECUIdentifier> getInstalledEcusFrom(Collection<TALLine> pTALLines, List<ECUIdentifier> pInstalledEcuListIst) {
        Set<ECUIdentifier> result = new HashSet<ECUIdentifier>();

        for (TALLine talLine : pTALLines) {
            String baseVariant = talLine.getECUIdentifier().getBaseVariant();

            // A line's base variant must be non-null, since equals is called on it.
            if (baseVariant.equals(PIA_MASTER)) {
                continue;
            } else if (result.size() != 0) {
                // if any TALLine Base variant changes (other then PIA_MASTER)
                // use the newer value
                addEcuOrUpdateInstalledEcuIfBaseVariantChangeIsDetected(talLine, result);
            } else {
                // just add It
                result.add(talLine.getECUIdentifier());
            }
        }

        // The inner loop does not break at a match; it only clears the flag, so the result is the
        // same.
        for (ECUIdentifier fromEcuListIst : pInstalledEcuListIst) {

            boolean insert = true;

            for (ECUIdentifier oneEcu : result) {
                boolean isDiagAddressEqual = oneEcu.getDiagAddress().equals(fromEcuListIst.getDiagAddress());

                if (isDiagAddressEqual) {
                    insert = false;
                }
            }

            if (insert) {
                result.add(fromEcuListIst);
            }
        }

        return result;
    }

    /**
     * Mutates pOldEcus and returns the same set; the caller ignores the return value. An ECU at a
     * new diagnostic address is added. An ECU at an address already present replaces the old entry
     * only if the base variant differs, the line's category is BL_FLASH, and at least one BL flash
     * TA has process class PC_BTLD. In every other case the first ECU seen stays.
     */
    private static Set<ECUIdentifier> addEcuOrUpdateInstalledEcuIfBaseVariantChangeIsDetected(@Nonnull TALLine pTalLine, @Nonnull Set<ECUIdentifier> pOldEcus) {

        ECUIdentifier ecuFromTalline = pTalLine.getECUIdentifier();

        ECUIdentifier alreadyIncludedEcu = EcuIdentifiers.findFirstMatch(pOldEcus, ecuFromTalline.getDiagAddress());

        if (alreadyIncludedEcu == null) {

            pOldEcus.add(pTalLine.getECUIdentifier());
            return pOldEcus;

        } else {
            // remove ecu, and replace with new one
            boolean isBaseVariantEqual = ecuFromTalline.getBaseVariant().equals(alreadyIncludedEcu.getBaseVariant());
            boolean isTalLineBLFlash = pTalLine.getTACategories().equals(TACategories.BL_FLASH);

            if (!isBaseVariantEqual && isTalLineBLFlash) {

                List<TA> allTAs = pTalLine.getBLFlash().getTAs();

                for (TA currTA : allTAs) {
                    if (currTA.getSGBMID().getProcessClass() == ProcessClass.PC_BTLD) {

                        // Repeated matches inside this loop are no-ops: the old entry is already
                        // removed and the new one already present.
                        pOldEcus.remove(alreadyIncludedEcu);
                        pOldEcus.add(ecuFromTalline);
                    }
                }

            }

            return pOldEcus;
        }

    }

    /**
     * Same lookup-or-create as getOrCreateTechnicalTALExecutionAction: an existing action is
     * returned as is, and pAddToTal matters only for a newly created one.
     */
    public static TechnicalTALExecutionAction createSystemFunctionAndAddToTAL(TAL pTAL, String pName, boolean pAddToTal) {
        TechnicalTALExecutionAction technicalActionTalElement = pTAL.getTechnicalAction(pName);

        if (technicalActionTalElement == null) {
            TechnicalTALExecutionAction newTechnicalTalExecutionAction = new TechnicalTALExecutionAction(pName);

            if (pAddToTal) {
                pTAL.addTechnicalAction(newTechnicalTalExecutionAction);
            }

            return newTechnicalTalExecutionAction;
        }

        return technicalActionTalElement;
    }

    /**
     * Assigns IDs numbered from 1 by getAndIncrement. Each counter runs across the whole TAL, so
     * numbers keep rising from line to line instead of restarting. Example: line one has a
     * preparation, two non-empty categories and three TAs; line two has a preparation, one
     * category and one TA. The IDs are prep_1, prep_2, tg_1 to tg_3 and ta_1 to ta_4. Only
     * preparations, authentications and finalizations are also set to EXECUTABLE.
     */
    public static void initIdAndStatusForTALElements(TAL pTal) {
        AtomicInteger numberOfPreparations = new AtomicInteger(1);
        AtomicInteger numberOfAuthentications = new AtomicInteger(1);
        AtomicInteger numberOfFinalizations = new AtomicInteger(1);
        AtomicInteger numberOfTaGroups = new AtomicInteger(1);
        AtomicInteger numberOfTas = new AtomicInteger(1);
        AtomicInteger numberOfTechnicalActions = new AtomicInteger(1);

        for (TALLine currTalLine : pTal.getTALLines()) {
            if (currTalLine.getPreparation() != null) {
                currTalLine.getPreparation().setIDReference("prep_" + numberOfPreparations.getAndIncrement());
                currTalLine.getPreparation().setStatus(ExecutionStatus.EXECUTABLE);
            }
            if (currTalLine.getAuthentication() != null) {

                currTalLine.getAuthentication().setIDReference("auth_" + numberOfAuthentications.getAndIncrement());
                currTalLine.getAuthentication().setStatus(ExecutionStatus.EXECUTABLE);
            }
            if (currTalLine.getFinalization() != null) {
                currTalLine.getFinalization().setIDReference("final_" + numberOfFinalizations.getAndIncrement());
                currTalLine.getFinalization().setStatus(ExecutionStatus.EXECUTABLE);
            }
            // Actions
            List<TACategory> categories = currTalLine.getTALActions();
            for (TACategory taCategory : categories) {
                // Categories with null or empty TA lists get no ID and use up no group number.
                if (taCategory.getTAs() != null && !taCategory.getTAs().isEmpty()) {
                    taCategory.setId("tg_" + numberOfTaGroups.getAndIncrement());
                }
            }
            // transactions
            List<TA> transactions = TALLines.getAllTransactions(currTalLine);
            for (TA currTransaction : transactions) {
                currTransaction.setIDReference("ta_" + numberOfTas.getAndIncrement());
            }
        }
        // Technical actions are numbered after all lines, from their own counter starting at
        // tech_1.
        List<TechnicalTALExecutionAction> technicalTALExecutionActions = pTal.getTechnicalActions();
        for (TALElement technicalTALExecutionAction : technicalTALExecutionActions) {
            technicalTALExecutionAction.setIDReference("tech_" + numberOfTechnicalActions.getAndIncrement());
        }

    }

    /**
     * Linear search that returns the first extension whose name equals pName, or null if none
     * matches. pName must be non-null; extensions with a null name simply never match.
     */
    public static TaskExtension getTaskExtension(String pName, List<? extends TaskExtension> pListOf) {
        for (TaskExtension current : pListOf) {
            if (pName.equals(current.getName())) {
                return current;
            }
        }

        return null;
    }

    /**
     * Checks status at two levels: a CDDeploy TA that is EXECUTABLE counts only when its line is
     * EXECUTABLE too.
     */
    public static boolean hasExecutableCodingTransactions(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            if (talLine.getStatus() == ExecutionStatus.EXECUTABLE) {
                CDDeploy cdDeploy = talLine.getCDDeploy();

                for (TA ta : cdDeploy.getTAs()) {
                    if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks only at whether any line's CDDeploy is non-empty, ignoring execution status, unlike
     * executePrepareVehicleCodingTask.
     */
    public static boolean createPrepareOrFinalizeCoding(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            CDDeploy cdDeploy = talLine.getCDDeploy();
            if (!cdDeploy.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any line has a non-empty SWDeploy, BLFlash or IBADeploy, whatever its status.
     */
    public static boolean createPrepareOrFinalizeFlash(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {

            SWDeploy swDeploy = talLine.getSWDeploy();
            if (!swDeploy.isEmpty()) {
                return true;
            }

            BLFlash blFlash = talLine.getBLFlash();
            if (!blFlash.isEmpty()) {
                return true;
            }

            IBADeploy ibaDeploy = talLine.getIBADeploy();
            if (!ibaDeploy.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any line has a non-empty FSCDeploy, whatever its status.
     */
    public static boolean createPrepareOrFinalizeFscDeploy(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            FSCDeploy fscDeploy = talLine.getFSCDeploy();
            if (!fscDeploy.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule as hasExecutableCodingTransactions.
     */
    public static boolean executePrepareVehicleCodingTask(TAL pTal) {
        return hasExecutableCodingTransactions(pTal);
    }

    /**
     * Applies the two-level status rule of hasExecutableCodingTransactions to the SWDeploy,
     * BLFlash and IBADeploy TAs of each EXECUTABLE line.
     */
    public static boolean executePrepareVehicleFlashTask(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            if (talLine.getStatus() == ExecutionStatus.EXECUTABLE) {
                SWDeploy swDeploy = talLine.getSWDeploy();
                for (TA ta : swDeploy.getTAs()) {
                    if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
                        return true;
                    }
                }

                BLFlash blFlash = talLine.getBLFlash();
                for (TA ta : blFlash.getTAs()) {
                    if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
                        return true;
                    }
                }

                IBADeploy ibaDeploy = talLine.getIBADeploy();
                for (TA ta : ibaDeploy.getTAs()) {
                    if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The same two-level status rule, applied to FSCDeploy TAs.
     */
    public static boolean executePrepareVehicleFscDeployTask(TAL pTal) {
        for (TALLine talLine : pTal.getTALLines()) {
            if (talLine.getStatus() == ExecutionStatus.EXECUTABLE) {
                FSCDeploy fscDeploy = talLine.getFSCDeploy();

                for (TA ta : fscDeploy.getTAs()) {
                    if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects the process class of every TA in every category of every line that is not in
     * pProcessClasses; an empty result means all TAs fall within the given set. Example: with
     * FOR_IK_ALLOWED_PROCESS_CLASSES and TAs of PC_SWFL and one other class, only that other class
     * is returned.
     */
    public static Set<ProcessClass> searchOtherProcessClassesIn(TAL pTal, Set<ProcessClass> pProcessClasses) {
        Precondition.notNull(pTal, "pTal");
        Precondition.notNull(pProcessClasses, "pProcessClasses");

        Set<ProcessClass> illegalProcessClasses = new HashSet<ProcessClass>();

        for (TALLine talline : pTal.getTALLines()) {

            for (TACategory taCategory : talline.getTALActions()) {

                for (TA ta : taCategory.getTAs()) {

                    if (!pProcessClasses.contains(ta.getSGBMID().getProcessClass())) {

                        illegalProcessClasses.add(ta.getSGBMID().getProcessClass());
                    }
                }
            }
        }

        return illegalProcessClasses;
    }

    /**
     * True if any line has a CDDeploy TA, whatever its execution status.
     */
    public static boolean doesCoding(TAL pTAL) {
        Precondition.notNull(pTAL, "pTAL");

        List<TALLine> tallines = pTAL.getTALLines();

        for (TALLine talline : tallines) {

            if (!talline.getCDDeploy().getTAs().isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
