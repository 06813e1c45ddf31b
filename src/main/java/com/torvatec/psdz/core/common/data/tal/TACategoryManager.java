/*
 * Selects TAs by process class or by transaction type, and folds a TAL element's status into its
 * TA category. For that folding it uses the severity levels from ExecutionStatuses, so a category
 * keeps its worst status along with the IDs of the elements that caused it. The SW-deploy helpers
 * look only at the SWDeploy category of a TAL line.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TACategoryManager {
    public static List<TA> getForProcessClass(List<TA> pTAList, ProcessClass pProcessClass) {
        // Null or empty input returns an immutable empty list. TAs with no SGBMID, or whose SGBMID
        // has no process class, are skipped, and the input order is kept.
        if (pTAList == null || pProcessClass == null || pTAList.isEmpty()) {
            return Collections.emptyList();
        }
        List<TA> result = new ArrayList<>();
        for (TA ta : pTAList) {
            SGBMID sgbmID = ta.getSGBMID();
            if (sgbmID != null) {
                ProcessClass taProcessClass = sgbmID.getProcessClass();
                if (taProcessClass != null && taProcessClass.equals(pProcessClass)) {
                    result.add(ta);
                }
            }
        }
        return result;
    }

    private TACategoryManager() {
    }

    public static void propagateToTACategoryStatus(TACategory pTACategory, TALElement pTALElement) {
        int executionStatusLevelFromTALElement = ExecutionStatuses.getExecutionStatusLevel(pTALElement.getStatus());
        int currentTACategoryExecutionStatusLevel = ExecutionStatuses.getExecutionStatusLevel(pTACategory.getStatus());
        // The element is strictly worse than the category. A NOT_EXECUTABLE element is recorded as
        // FINISHED_WITH_ERROR, and the old causes are cleared only if the category was at level 1
        // or lower. Example: category FINISHED_WITH_ERROR (2) and element NOT_EXECUTABLE (3) leave
        // the status unchanged, keep the old causes and append the element ID. Any other worse
        // status replaces the category status and its causes.
        if (executionStatusLevelFromTALElement > currentTACategoryExecutionStatusLevel) {
            if (pTALElement.getStatus() == ExecutionStatus.NOT_EXECUTABLE) {
                pTACategory.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                if (currentTACategoryExecutionStatusLevel <= 1) {
                    pTACategory.getFailureCauses().clear();
                }
            } else {
                pTACategory.setStatus(pTALElement.getStatus());
                pTACategory.getFailureCauses().clear();
            }
            pTACategory.addFailureCause(pTALElement.getIDReference());
        } else if (executionStatusLevelFromTALElement != 0 && executionStatusLevelFromTALElement == currentTACategoryExecutionStatusLevel) {
            // Equal non-zero levels add one more cause; a NOT_EXECUTABLE element still maps to
            // FINISHED_WITH_ERROR. Equal level 0 records nothing.
            if (pTALElement.getStatus() == ExecutionStatus.NOT_EXECUTABLE) {
                pTACategory.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
            }
            pTACategory.addFailureCause(pTALElement.getIDReference());
        } else if (executionStatusLevelFromTALElement < currentTACategoryExecutionStatusLevel && pTACategory.getStatus() == ExecutionStatus.NOT_EXECUTABLE && pTALElement.getStatus() == ExecutionStatus.FINISHED_WITH_ERROR) {
            // A NOT_EXECUTABLE category (3) that receives a FINISHED_WITH_ERROR element (2) is
            // moved down to FINISHED_WITH_ERROR without clearing its causes.
            pTACategory.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
            pTACategory.addFailureCause(pTALElement.getIDReference());
        }
    }

    public static boolean containsActiveTa(TACategory pTaCategory) {
        for (TA ta : pTaCategory.getTAs()) {
            ExecutionStatus status = ta.getStatus();
            // Any TA outside INACTIVE, not-executable, FINISHED and FINISHED_WITH_ERROR counts as
            // active, so RUNNING, FINISHED_WITH_WARNINGS and aborted TAs make this return true. An
            // empty category gives false.
            if (!(status == ExecutionStatus.INACTIVE || status.isNotExecutable() || status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_ERROR)) {
                return true;
            }
        }
        return false;
    }

    public static List<TA> getSwDeleteTAs(TALLine currentTalLine) {
        List<TA> result = new ArrayList<>();
        for (TA ta : currentTalLine.getSWDeploy().getTAs()) {
            // isInstance is false for null entries, so nulls in the TA list are skipped.
            if (SWDeleteTA.class.isInstance(ta)) {
                result.add(ta);
            }
        }
        return result;
    }

    public static List<TA> getSwDeploySwflTas(TALLine currentTalLine) {
        List<TA> result = new ArrayList<>();
        for (TA ta : currentTalLine.getSWDeploy().getTAs()) {
            // Keeps a TA only if it has an SGBMID, is a SWDeployTA and has process class PC_SWFL.
            // The null check comes first, so getProcessClass is never called on a missing SGBMID.
            if (!(ta.getSGBMID() == null || !SWDeployTA.class.isInstance(ta) || ProcessClass.PC_SWFL != ta.getSGBMID().getProcessClass())) {
                result.add(ta);
            }
        }
        return result;
    }

    public static List<TA> getSwDeploySwfkTas(TALLine currentTalLine) {
        List<TA> result = new ArrayList<>();
        for (TA ta : currentTalLine.getSWDeploy().getTAs()) {
            // Same filter as getSwDeploySwflTas, but for process class PC_SWFK.
            if (!(ta.getSGBMID() == null || !SWDeployTA.class.isInstance(ta) || ProcessClass.PC_SWFK != ta.getSGBMID().getProcessClass())) {
                result.add(ta);
            }
        }
        return result;
    }
}
