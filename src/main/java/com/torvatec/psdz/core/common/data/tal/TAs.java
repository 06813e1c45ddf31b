/*
 * Filters transaction lists by execution status, keeping each TA whose status is not among the
 * given states.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class TAs {

    private TAs() {
    }

    /**
     * Returns a new list in input order and leaves pTransactions unchanged.
     */
    public static List<TA> extractTAsWithDifferentExecutionState(List<TA> pTransactions, Collection<ExecutionStatus> pExecutionStates) {
        List<TA> result = new ArrayList<>();

        for (TA transaction : pTransactions) {
            if (!pExecutionStates.contains(transaction.getStatus())) {
                result.add(transaction);
            }
        }
        return result;
    }

    /**
     * With no statuses given, every transaction is kept.
     */
    public static List<TA> extractTAsWithDifferentExecutionState(List<TA> pTransactions, ExecutionStatus... pExecutionStatus) {
        return extractTAsWithDifferentExecutionState(pTransactions, Arrays.asList(pExecutionStatus));
    }
}
