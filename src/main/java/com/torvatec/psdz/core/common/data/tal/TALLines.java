/*
 * Operates on TAL lines: it sets and gathers statuses across a line's TA categories, lifts an
 * element's status into the line, and marks the line's authentication, preparation and
 * finalization as not executable. The propagation follows the same level rules as
 * TACategoryManager, but it also copies the element's failure causes and records the element ID as
 * a cause reference. Severity levels come from ExecutionStatuses.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Finalization;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TALLines {
    private TALLines() {
    }

    public static void setStatusOfTALLineAndCategory(TALLine pTalLine, ExecutionStatus pExecutionStatus) {
        // The line itself is always updated, but categories with a null or empty TA list keep
        // their own status.
        pTalLine.setStatus(pExecutionStatus);
        Iterator<TACategory> it = pTalLine.getTALActions().iterator();
        while (it.hasNext()) {
            TACategory category = it.next();
            if (category.getTAs() != null && !category.getTAs().isEmpty()) {
                category.setStatus(pExecutionStatus);
            }
        }
    }

    public static List<TA> getAllTransactions(TALLine pTalLine) {
        // TAs are concatenated in category order; categories with null or empty TA lists add
        // nothing.
        List<TA> result = new ArrayList<>();
        Iterator<TACategory> it = pTalLine.getTALActions().iterator();
        while (it.hasNext()) {
            TACategory category = it.next();
            if (category.getTAs() != null && !category.getTAs().isEmpty()) {
                result.addAll(category.getTAs());
            }
        }
        return result;
    }

    public static boolean allTransactionsInStatus(TALLine pTalLine, ExecutionStatus... pExecutionStatus) {
        List<TA> allTransactions = getAllTransactions(pTalLine);
        // Returns true when TAs.extractTAsWithDifferentExecutionState finds nothing for the line's
        // combined TA list and the given statuses.
        return TAs.extractTAsWithDifferentExecutionState(allTransactions, pExecutionStatus).isEmpty();
    }

    public static void propagateStatusToTALLine(TALLine pTALLine, TALElement pTALElement) {
        if (pTALElement != null) {
            int executionStatusLevelFromTALElement = ExecutionStatuses.getExecutionStatusLevel(pTALElement.getStatus());
            int currentTALLineExecutionStatusLevel = ExecutionStatuses.getExecutionStatusLevel(pTALLine.getStatus());
            // When the element is strictly worse, the line takes its status, with NOT_EXECUTABLE
            // recorded as FINISHED_WITH_ERROR. Old failures are kept only when a NOT_EXECUTABLE
            // element meets a line already above level 1. Example: a line at
            // FINISHED_WITH_WARNINGS (1) and a NOT_EXECUTABLE element (3) give
            // FINISHED_WITH_ERROR, clear the failures, and then copy the element's causes and ID.
            if (executionStatusLevelFromTALElement > currentTALLineExecutionStatusLevel) {
                if (pTALElement.getStatus() == ExecutionStatus.NOT_EXECUTABLE) {
                    pTALLine.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                    if (currentTALLineExecutionStatusLevel <= 1) {
                        pTALLine.clearFailures();
                    }
                } else {
                    pTALLine.setStatus(pTALElement.getStatus());
                    pTALLine.clearFailures();
                }
                pTALLine.addFailureCauses(pTALElement.getFailureCauses());
                pTALLine.addCauseReferenceID(pTALElement.getIDReference());
            } else if (executionStatusLevelFromTALElement != 0 && executionStatusLevelFromTALElement == currentTALLineExecutionStatusLevel) {
                // Equal non-zero levels only add the element's causes and ID; equal level 0
                // changes nothing.
                if (pTALElement.getStatus() == ExecutionStatus.NOT_EXECUTABLE) {
                    pTALLine.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                }
                pTALLine.addFailureCauses(pTALElement.getFailureCauses());
                pTALLine.addCauseReferenceID(pTALElement.getIDReference());
            } else if (pTALLine.getStatus() == ExecutionStatus.NOT_EXECUTABLE && pTALElement.getStatus() == ExecutionStatus.FINISHED_WITH_ERROR) {
                // The explicit status checks already mean the element (2) is below the line (3),
                // so no level comparison is needed here. The line moves to FINISHED_WITH_ERROR and
                // keeps its earlier failures.
                pTALLine.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                pTALLine.addFailureCauses(pTALElement.getFailureCauses());
                pTALLine.addCauseReferenceID(pTALElement.getIDReference());
            }
        }
    }

    public static boolean containsOnlyCodingTransactions(List<TALLine> pTallines) {
        // The list must be non-null, but an empty list gives true. Any non-CDDeploy category with
        // at least one TA, on any line, makes the result false.
        Precondition.notNull(pTallines, "tallines");
        for (TALLine talLine : pTallines) {
            List<TACategory> talActions = talLine.getTALActions();
            Iterator<TACategory> it = talActions.iterator();
            while (it.hasNext()) {
                TACategory taCategory = it.next();
                if (!(taCategory instanceof CDDeploy) && !taCategory.getTAs().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void setStatusToNotExecutable(TALLine pTalLine, TALElement pCause) {
        String causeElementID = pCause.getIDReference();
        Authentication authentication = pTalLine.getAuthentication();
        // The element whose ID equals the cause is skipped, so the cause does not mark itself.
        // Elements that are not currently executable keep their status, and TA categories are not
        // touched. The same three checks repeat for preparation and finalization.
        if (authentication != null && !authentication.getIDReference().equals(causeElementID) && authentication.getStatus().isExecutable()) {
            authentication.setStatus(ExecutionStatus.NOT_EXECUTABLE);
            authentication.addCauseReferenceID(causeElementID);
            authentication.addFailureCauses(pCause.getFailureCauses());
        }
        Preparation preparation = pTalLine.getPreparation();
        if (preparation != null && !preparation.getIDReference().equals(causeElementID) && preparation.getStatus().isExecutable()) {
            preparation.setStatus(ExecutionStatus.NOT_EXECUTABLE);
            preparation.addCauseReferenceID(causeElementID);
            preparation.addFailureCauses(pCause.getFailureCauses());
        }
        Finalization finalization = pTalLine.getFinalization();
        if (finalization != null && !finalization.getIDReference().equals(causeElementID) && finalization.getStatus().isExecutable()) {
            finalization.setStatus(ExecutionStatus.NOT_EXECUTABLE);
            finalization.addCauseReferenceID(causeElementID);
            finalization.addFailureCauses(pCause.getFailureCauses());
        }
    }
}
