/*
 * Copies a worse execution status from one TAL element onto another.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALElement;

public final class TALElements {
    private TALElements() {
    }

    public static void propagateStatusToTALElement(TALElement pPropagateTo, TALElement pPropagateFrom) {
        // Does nothing when either element is null. Otherwise the target takes the source status
        // only when the source level is strictly higher, for example ABORTED_BY_ERROR (4) over
        // FINISHED_WITH_WARNINGS (1), and records the source ID as a cause.
        if (pPropagateTo == null || pPropagateFrom == null) {
            return;
        }
        ExecutionStatus statusToPropagateFrom = pPropagateFrom.getStatus();
        ExecutionStatus statusToPropagateTo = pPropagateTo.getStatus();
        boolean propagateStatus = ExecutionStatuses.isWorseThen(statusToPropagateFrom, statusToPropagateTo);
        if (propagateStatus) {
            pPropagateTo.setStatus(statusToPropagateFrom);
            pPropagateTo.addCauseReferenceID(pPropagateFrom.getIDReference());
        }
    }
}
