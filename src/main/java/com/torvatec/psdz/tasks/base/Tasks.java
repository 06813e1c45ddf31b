/*
 * Static filters over task collections. They select tasks whose class carries an annotation,
 * narrow a collection to SingleEcuTask instances, optionally restrict those to one diagnostic
 * address, and collect the ECU identifiers involved. Each method builds a new collection; the list
 * results keep input order.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class Tasks {

    private Tasks() {
    }

    /**
     * For SkippablePrepareTask and SkippableFinalizeTask wrappers, the annotation is looked up on
     * the class of the wrapped task rather than on the wrapper itself.
     */
    public static Collection<Task> byAnnotation(final Collection<Task> pTasks,
        final Class<? extends Annotation> pAnnotation) {
        final Collection<Task> result = new ArrayList<>();
        for (final Task task : pTasks) {
            if (task instanceof SkippablePrepareTask) {
                if (((SkippablePrepareTask) task).getClassOfInnerTask()
                    .isAnnotationPresent(pAnnotation)) {
                    result.add(task);
                }
            } else if (task instanceof SkippableFinalizeTask) {
                if (((SkippableFinalizeTask) task).getClassOfInnerTask()
                    .isAnnotationPresent(pAnnotation)) {
                    result.add(task);
                }
            } else {
                if (task.getClass().isAnnotationPresent(pAnnotation)) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * Only SingleEcuTask instances are considered, and the annotation is read from the task's own
     * class, without the unwrapping done by the other overload.
     */
    public static Collection<SingleEcuTask> byAnnotation(final Collection<Task> pTasks,
        final Class<? extends Annotation> pAnnotation, final DiagAddress pDiagAddress) {
        final Collection<SingleEcuTask> result = new ArrayList<>();
        for (final SingleEcuTask task : onlySingleEcuTasks(pTasks)) {
            // exact type match, might not be appropriate for annotations
            if (task.getClass().isAnnotationPresent(pAnnotation)) {
                // pDiagAddress is the receiver of equals, so a null address throws
                // NullPointerException once a task with the annotation is reached.
                if (pDiagAddress.equals(task.getEcuIdentifier().getDiagAddress())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * Returns a set, so several tasks for the same ECU yield its identifier once. Tasks that are
     * not SingleEcuTask instances contribute nothing.
     */
    public static Set<ECUIdentifier> ecusInvovledIn(final Collection<Task> pTasks) {
        final Set<ECUIdentifier> ecuIds = new HashSet<>();
        for (final SingleEcuTask task : onlySingleEcuTasks(pTasks)) {
            ecuIds.add(task.getEcuIdentifier());
        }
        return ecuIds;
    }

    /**
     * Keeps input order and drops every task that is not a SingleEcuTask, casting the ones that
     * remain.
     */
    public static Collection<SingleEcuTask> onlySingleEcuTasks(final Collection<Task> pTasks) {
        final Collection<SingleEcuTask> ecuSpecificTasks = new ArrayList<>();
        for (final Task task : pTasks) {
            if (task instanceof SingleEcuTask) {
                ecuSpecificTasks.add((SingleEcuTask) task);
            }
        }
        return ecuSpecificTasks;
    }

}
