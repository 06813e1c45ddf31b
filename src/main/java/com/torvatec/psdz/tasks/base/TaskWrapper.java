package com.torvatec.psdz.tasks.base;

import java.util.HashSet;
import java.util.Set;

/**
 * Verwaltet Abhängigkeiten für einen Task.
 */
public class TaskWrapper {

    private Task mTask;

    /**
     * Every task this task depends on, directly or indirectly, except tasks skipped to break
     * cycles.
     */
    private Set<Task> mTransitiveClosure = new HashSet<>();

    /**
     * Wrappers along the path that led here, used to detect cycles during the recursive build.
     */
    private Set<TaskWrapper> mWrappersThatDependOnMe = new HashSet<>();

    public TaskWrapper(final Task pTask) {
        mTask = pTask;

        // The closure is built eagerly in the constructor by creating a wrapper per dependency, so
        // cost grows with the number of dependency paths, not only the number of tasks.
        buildTransitiveClosure();
    }

    /**
     * Only for internal use, this constructor saves the wrappers that depend on this one before building the
     * transitive closure
     *
     */
    private TaskWrapper(final Task pTask, final Set<TaskWrapper> pDependingWrappers) {
        mWrappersThatDependOnMe.addAll(pDependingWrappers);
        mTask = pTask;

        buildTransitiveClosure();
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * Get tasks that are based on the dependencies of this task. I.e. <b>this{@link Task}<code>->DependOn</code>
     * <i>task</i> edges</b>
     */
    public Set<Task> getTransitiveClosure() {
        return mTransitiveClosure;
    }

    /*
     * To avoid problems with graphs that are NOT acyclic, methods has to break on every kind of cycle. This can happen,
     * if a task which is finally processed by wrapper sub is at the same time the direct
     * dependency of another wrapper or a indirect dependency of a wrapper, which depdends on the wrapper sub
     */
    private void buildTransitiveClosure() {

        // iterate through tasks, build wrappers then if children, add them to
        // transitive closure
        if (mTask.getTasksIdependOn().isEmpty() == true) {
            return;
        } else {
            for (final Task taskIDependOn : mTask.getTasksIdependOn()) {

                // direkt aufeinander zeigen? nix machen
                // über Enkel auf einander zeigen ? nix machen
                // check : wrapper that depends on me = this / ist task für den
                // wrapper, der von mir abhängt?
                if (leadsToCycle(taskIDependOn) == true) {
                    // A dependency that is the task of a wrapper above on the current path would
                    // recurse forever; it is skipped and left out of the closure. Example: A
                    // depends on B, B on A: building for A adds B, B's wrapper sees A above it and
                    // stops.
                    continue;
                }

                mTransitiveClosure.add(taskIDependOn);

                // build new TaskWrapper for the task i depend on, add myself and
                // all people that depend on me :)
                final Set<TaskWrapper> wrappers = new HashSet<>(mWrappersThatDependOnMe);
                // The child receives this wrapper plus all above it, so a cycle of any length is
                // caught.
                wrappers.add(this);
                final TaskWrapper taskWrapper = new TaskWrapper(taskIDependOn, wrappers);
                final Set<Task> transitiveClosure = taskWrapper.getTransitiveClosure();
                mTransitiveClosure.addAll(transitiveClosure);
            }
        }
    }

    /**
     * Checks whether pTaskToAdd is the task of a wrapper that depends on this {@link TaskWrapper}
     *
     * @param pTaskToAdd
     * @return true, if a task that is neccessary for me depends on me
     */
    private boolean leadsToCycle(final Task pTaskToAdd) {

        for (final TaskWrapper wrapper : mWrappersThatDependOnMe) {
            if (wrapper.getTask().equals(pTaskToAdd)) {
                return true;
            }
        }

        return false;
    }

}
