/*
 * Tracks which runnable tasks may start now and which still wait for other tasks to finish. Tasks
 * go either into a free set or into a map from each blocked task to its own set of outstanding
 * dependencies. popFreeTasks hands out and clears the ready tasks, and removeDependencies, called
 * as a task finishes, strikes that task from every pending set and frees tasks whose set empties.
 * The copy constructor duplicates each set, so a copy can be advanced without changing the source.
 */
package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.tasks.base.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TaskDependencyMap {

	private final Map<RunnableTask, Set<Task>> todosWithDependencies = new HashMap<RunnableTask, Set<Task>>();
	private final Set<RunnableTask> freeTasks;

	/**
	 * Sorts the given tasks into free ones and ones which still wait for the {@link Task} instances they depend on.
	 * 
	 * @param tasks
	 */
	public TaskDependencyMap(Iterable<RunnableTask> tasks) {
		freeTasks = new HashSet<RunnableTask>();
		for (RunnableTask task : tasks) {
			if (task.getTask().getDependencies().isEmpty()) {
				freeTasks.add(task);
			} else {
				// Stores a fresh set so later removals never change the task's own dependency
				// collection.
				todosWithDependencies.put(task, new HashSet<Task>(task.getTask().getDependencies()));
			}
		}
	}

	/**
	 * Copies the given map, including its dependency sets.
	 * 
	 * @param source
	 */
	public TaskDependencyMap(TaskDependencyMap source) {
		for (Map.Entry<RunnableTask, Set<Task>> entry : source.todosWithDependencies.entrySet()) {
			todosWithDependencies.put(entry.getKey(), new HashSet<Task>(entry.getValue()));
		}
		freeTasks = new HashSet<RunnableTask>(source.freeTasks);
	}

	public boolean isEmpty() {
		return todosWithDependencies.isEmpty() && freeTasks.isEmpty();
	}

	public Set<RunnableTask> popFreeTasks() {
		Set<RunnableTask> result = new HashSet<RunnableTask>(freeTasks);
		// Clearing means each free task is handed out once; a second call before any
		// removeDependencies returns an empty set.
		freeTasks.clear();
		return result;
	}

	public Collection<RunnableTask> remaining() {
		Collection<RunnableTask> result = new ArrayList<RunnableTask>();
		result.addAll(todosWithDependencies.keySet());
		result.addAll(freeTasks);
		return result;
	}

	public void removeDependencies(RunnableTask to) {
		// Going through the entry iterator lets freed entries be dropped mid-loop; a task waiting
		// on A and B moves to freeTasks only after both A and B have been passed here.
		Iterator<Map.Entry<RunnableTask, Set<Task>>> it = todosWithDependencies.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<RunnableTask, Set<Task>> entry = it.next();
			entry.getValue().remove(to.getTask());
			if (entry.getValue().isEmpty()) {
				freeTasks.add(entry.getKey());
				it.remove();
			}
		}
	}

	@Override
	public String toString() {
		return "TaskDependencyMap, contained task size: "+todosWithDependencies.keySet().size()+" [todosWithDependencies=" + todosWithDependencies + ", freeTasks=" + freeTasks + "]";
	}

}
