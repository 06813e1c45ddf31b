/*
 * Gathers the distinct resources named by the given tasks' Tasks, merging duplicates through a
 * HashSet; the time estimation uses it to map every resource to a simulation.
 */
package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.tasks.base.Resource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class RunnableTaskUtil {

    private RunnableTaskUtil() {
    }

    public static Set<Resource> getResources(Collection<RunnableTask> tasks) {
        Set<Resource> resources = new HashSet<>();
        for (RunnableTask t : tasks) {
            resources.addAll(t.getTask().getResources());
        }
        return resources;
    }

}
