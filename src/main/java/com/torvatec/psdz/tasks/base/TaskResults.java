/*
 * Translates between result codes. convertToTaskResult maps a TAResult's return code onto a
 * TaskReturnCode. convertTaskResultToExecutionStatus maps a TaskReturnCode onto the
 * ExecutionStatus shown on a TAL element. The remaining predicates classify a TaskResult as a
 * problem, as a reason to cancel, or as present at all. TaskStep uses the status mapping and the
 * problem check when it settles a TAL element after a step finishes.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

public final class TaskResults {

    private TaskResults() {}

    /**
     * The exception and events of pTaResult are carried over unchanged; only the code is
     * translated. Any TAReturnCode not named below falls to FINISHED, so a newly added code counts
     * as success unless a case is added here.
     */
    public static TaskResult convertToTaskResult(final TAResult pTaResult) {
        final TaskReturnCode taskReturnCode;
        switch (pTaResult.getTAReturnCode()) {
            // CANCEL_TAL is the only code that becomes FATAL_ERROR, for which
            // shouldCancelExecution returns true. Plain CANCEL and FAILED only become FAILED.
            case CANCEL_TAL:
                taskReturnCode = TaskReturnCode.FATAL_ERROR;
                break;
            case CANCEL:
            case FAILED:
                taskReturnCode = TaskReturnCode.FAILED;
                break;
            case REPEAT:
                taskReturnCode = TaskReturnCode.REPEAT;
                break;
            case CANCEL_ECU_REQUIRES_FINALIZE:
                taskReturnCode = TaskReturnCode.FAILED_REQUIRES_FINALIZATION;
                break;
            case ABORTED_BY_REQUEST:
                taskReturnCode = TaskReturnCode.STOPPED;
                break;
            case NOT_REQUIRED:
                taskReturnCode = TaskReturnCode.NOT_REQUIRED;
                break;
            default:
                taskReturnCode = TaskReturnCode.FINISHED;
        }
        return new TaskResult(taskReturnCode, pTaResult.getException(), pTaResult.getEvents());
    }

    /**
     * Package-private and used by TaskStep when it sets the element status. Every current
     * TaskReturnCode has a case, so the default only fires for a constant added to the enum
     * without a mapping here.
     */
    static ExecutionStatus convertTaskResultToExecutionStatus(final TaskResult pResult) {
        final ExecutionStatus returnValue;
        switch (pResult.getTaskReturnCode()) {
            case FINISHED:
                returnValue = ExecutionStatus.FINISHED;
                break;
            case FINISHED_WITH_WARNINGS:
                returnValue = ExecutionStatus.FINISHED_WITH_WARNINGS;
                break;
            // STOP_EXEC leaves the element FINISHED, even though shouldCancelExecution returns
            // true for it.
            case STOP_EXEC:
                returnValue = ExecutionStatus.FINISHED;
                break;
            // REPEAT is reported on the element as FINISHED_WITH_ERROR, the same as a plain
            // failure.
            case REPEAT:
            case FAILED:
                returnValue = ExecutionStatus.FINISHED_WITH_ERROR;
                break;
            case FAILED_REQUIRES_FINALIZATION:
                returnValue = ExecutionStatus.FINISHED_WITH_ERROR;
                break;
            case FATAL_ERROR:
                returnValue = ExecutionStatus.ABORTED_BY_ERROR;
                break;
            case STOPPED:
                returnValue = ExecutionStatus.ABORTED_BY_USER;
                break;
            case NOT_REQUIRED:
                returnValue = ExecutionStatus.NOT_REQUIRED;
                break;
            default:
                throw new IllegalStateException("enum not handled in switch: " + pResult
                    .getTaskReturnCode());
        }
        return returnValue;
    }

    /**
     * Returns true if the execution was not successful. False if the execution finished
     * successfully.
     */
    public static boolean hasProblemInProcessing(final TaskResult pResult) {
        // A finish with warnings and a step that was not required count as success; a stop on
        // user request, which ends the element ABORTED_BY_USER, counts as a problem.
        final boolean hasProblemInProcessing;
        switch (pResult.getTaskReturnCode()) {
            case FINISHED:
                hasProblemInProcessing = false;
                break;
            case FINISHED_WITH_WARNINGS:
                hasProblemInProcessing = false;
                break;
            case NOT_REQUIRED:
                hasProblemInProcessing = false;
                break;
            case STOP_EXEC:
                hasProblemInProcessing = false;
                break;
            case STOPPED:
                hasProblemInProcessing = true;
                break;
            case REPEAT:
                hasProblemInProcessing = true;
                break;
            case FAILED:
                hasProblemInProcessing = true;
                break;
            case FAILED_REQUIRES_FINALIZATION:
                hasProblemInProcessing = true;
                break;
            case FATAL_ERROR:
                hasProblemInProcessing = true;
                break;
            // As in the status mapping, this is reachable only for an enum constant that has no
            // case above.
            default:
                throw new IllegalStateException("enum not handled in switch: " + pResult
                    .getTaskReturnCode());
        }
        return hasProblemInProcessing;
    }

    /**
     * Returns true only for STOP_EXEC, FATAL_ERROR and STOPPED. FAILED, REPEAT and
     * FAILED_REQUIRES_FINALIZATION give false, even though hasProblemInProcessing is true for
     * them.
     */
    public static boolean shouldCancelExecution(final TaskResult pTaskResult) {
        final TaskReturnCode returnCode = pTaskResult.getTaskReturnCode();
        return returnCode == TaskReturnCode.STOP_EXEC
            || returnCode == TaskReturnCode.FATAL_ERROR
            || returnCode == TaskReturnCode.STOPPED;
    }

    /**
     * This is the null-safe check. Calling the switch-based methods above with a null result or a
     * null code would throw NullPointerException.
     */
    public static boolean hasResult(final TaskResult pTaskResult) {
        return pTaskResult != null && pTaskResult.getTaskReturnCode() != null;
    }

}
