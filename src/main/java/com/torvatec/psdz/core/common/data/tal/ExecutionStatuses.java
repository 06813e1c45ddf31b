/*
 * Classifies ExecutionStatus and TALExecutionStatus values into yes/no predicates and ranks
 * execution statuses by severity. The severity levels drive the propagation code in TALElements,
 * TACategoryManager and TALLines, which only overwrite a status with one of a strictly higher
 * level. The predicates differ in which edge states they include, such as RUNNING, EXECUTABLE,
 * not-executable and aborted statuses, so pick the one whose set matches the case.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ExecutionStatuses {
    /**
     * Built once when the class loads and never changed afterwards; only getExecutionStatusLevel
     * reads it.
     */
    private static final Map<ExecutionStatus, Integer> mExecutionStatusSequenceMap = getExecutionStatusSequenceMap();

    private ExecutionStatuses() {
    }

    /**
     * Returns true only when the line is not in a finished state and at least one TA is still
     * unfinished. NOT_EXECUTABLE does not count as finished for the line itself, so such a line
     * still has its TAs inspected. Example: line RUNNING with TAs FINISHED and RUNNING gives true;
     * a FINISHED line gives false whatever its TAs are. An empty TA collection gives false.
     */
    public static boolean doesSomething(TALLine pTALLine, Collection<TA> pTAs) {
        ExecutionStatus talLineStatus = pTALLine.getStatus();
        boolean tallineImpliesFinished = statusImpliesFinishedWithoutNotExecutable(talLineStatus);
        if (tallineImpliesFinished) {
            return false;
        }
        for (TA ta : pTAs) {
            ExecutionStatus taStatus = ta.getStatus();
            if (!statusImpliesFinished(taStatus)) {
                return true;
            }
        }
        return false;
    }

    public static int getExecutionStatusLevel(ExecutionStatus pExecutionStatus) {
        // Any status missing from the map, including null because a HashMap lookup of null simply
        // finds nothing, yields level 0.
        if (mExecutionStatusSequenceMap.get(pExecutionStatus) == null) {
            return 0;
        }
        return mExecutionStatusSequenceMap.get(pExecutionStatus).intValue();
    }

    // A higher level means a worse status; unmapped statuses count as level 0.
    private static Map<ExecutionStatus, Integer> getExecutionStatusSequenceMap() {
        // Example: INACTIVE, RUNNING and FINISHED all share level 0, so isWorseThen never ranks
        // one of them above another. EXECUTABLE is not listed and therefore also gets level 0.
        Map<ExecutionStatus, Integer> executionStatusSequence = new HashMap<>();
        executionStatusSequence.put(ExecutionStatus.INACTIVE, 0);
        executionStatusSequence.put(ExecutionStatus.RUNNING, 0);
        executionStatusSequence.put(ExecutionStatus.FINISHED, 0);
        executionStatusSequence.put(ExecutionStatus.FINISHED_WITH_WARNINGS, 1);
        executionStatusSequence.put(ExecutionStatus.FINISHED_WITH_ERROR, 2);
        executionStatusSequence.put(ExecutionStatus.NOT_EXECUTABLE, 3);
        executionStatusSequence.put(ExecutionStatus.ABORTED_BY_ERROR, 4);
        executionStatusSequence.put(ExecutionStatus.ABORTED_BY_USER, 5);
        return executionStatusSequence;
    }

    public static boolean statusImpliesFinished(ExecutionStatus status) {
        // Any status whose isNotExecutable() is true counts as finished. A null status gets past
        // the INACTIVE comparison and then throws a NullPointerException on isNotExecutable(), so
        // callers must pass a non-null status.
        if (status == ExecutionStatus.INACTIVE || status.isNotExecutable() || status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_ERROR || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.ABORTED_BY_ERROR || status == ExecutionStatus.ABORTED_BY_USER) {
            return true;
        }
        return false;
    }

    public static boolean talStatusImpliesFinished(TALExecutionStatus status) {
        // A status counts as finished when it is an error, is OK or a warning, or is
        // FINISHED_FOR_HW_TRANSACTIONS.
        if (status.isError() || status.isOkOrWarning() || status == TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS) {
            return true;
        }
        return false;
    }

    public static boolean canPostprocessorsRun(ExecutionStatus status) {
        // RUNNING is allowed here, while NOT_EXECUTABLE and both aborted statuses are not.
        if (status == ExecutionStatus.FINISHED || status == ExecutionStatus.RUNNING || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.FINISHED_WITH_ERROR) {
            return true;
        }
        return false;
    }

    private static boolean statusImpliesFinishedWithoutNotExecutable(ExecutionStatus status) {
        // Same set as statusImpliesFinished but without the not-executable case. It compares by
        // identity only, so a null status gives false.
        if (status == ExecutionStatus.INACTIVE || status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_ERROR || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.ABORTED_BY_ERROR || status == ExecutionStatus.ABORTED_BY_USER) {
            return true;
        }
        return false;
    }

    public static boolean statusImpliesWithoutError(ExecutionStatus status) {
        // EXECUTABLE and RUNNING also count, so "without error" here includes states that have not
        // finished yet.
        if (status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.EXECUTABLE || status == ExecutionStatus.RUNNING) {
            return true;
        }
        return false;
    }

    public static boolean canReadFSCAndIDRBackupDaten(ExecutionStatus status) {
        // Accepts every FINISHED variant, including FINISHED_WITH_ERROR, but rejects aborted
        // states.
        if (status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.FINISHED_WITH_ERROR) {
            return true;
        }
        return false;
    }

    public static boolean statusImpliesFinishdWith(ExecutionStatus status) {
        if (status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.FINISHED_WITH_ERROR) {
            return true;
        }
        return false;
    }

    public static boolean statusImpliesFinishedOrFinishedWithWarnings(ExecutionStatus status) {
        // Narrower than statusImpliesFinishdWith, because FINISHED_WITH_ERROR is excluded.
        if (status == ExecutionStatus.FINISHED || status == ExecutionStatus.FINISHED_WITH_WARNINGS) {
            return true;
        }
        return false;
    }

    public static boolean isWorseThen(ExecutionStatus pStatusOne, ExecutionStatus pStatusTwo) {
        Precondition.notNull(pStatusOne, "pStatusOne");
        Precondition.notNull(pStatusTwo, "pStatusTwo");
        // The comparison is strict: equal levels give false. Example: ABORTED_BY_USER (5) against
        // NOT_EXECUTABLE (3) gives true, and FINISHED against RUNNING (both 0) gives false.
        return getExecutionStatusLevel(pStatusOne) > getExecutionStatusLevel(pStatusTwo);
    }
}
