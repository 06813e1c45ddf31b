/*
 * Named resource that a task acquires before running. Subclasses decide whether a given task may
 * take it, how it is taken and how it is released. The static helper maps real resources to
 * simulated ones; a resource implementing neither simulation interface gets no entry. Instances
 * are marked not thread-safe.
 */
package com.torvatec.psdz.tasks.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public abstract class Resource {

	private final String name;

	public Resource(String name) {
		this.name = name;
	}

	public static Map<Resource, Resource> mapResourcesToSimulations(Set<Resource> originalResources) {
		Map<Resource, Resource> result = new HashMap<Resource, Resource>();
		Set<DependentSimulationProvider> dependents = new HashSet<DependentSimulationProvider>();

		for (Resource original : originalResources) {
			// A resource implementing both interfaces is handled only as a dependent provider.
			if (original instanceof DependentSimulationProvider) {
				dependents.add((DependentSimulationProvider) original);
			}
			else if (original instanceof SimulationProvider) {
				Resource simulation = ((SimulationProvider) original).createSimulation();
				result.put(original, simulation);
			}
		}
		// dependent simulations need the simulations of their originals, so they are created last
		for (DependentSimulationProvider dependent : dependents) {
			// If the original dependent has no simulation in the map, for example because it was
			// not in the input set, createSimulation receives null.
			Resource simulatedDependent = result.get(dependent.getOriginalDependent());
			result.put((Resource) dependent, dependent.createSimulation(simulatedDependent));
		}

		return result;
	}

	public boolean acquire(Task pTask) {
		// Check and take are two separate calls, so concurrent acquire calls need outside
		// synchronization.
		boolean result = isAcquireable(pTask);
		if (result) {
			innerAcquire(pTask);
		}
		return result;
	}

	protected abstract void innerAcquire(Task pTask);

	public abstract boolean isAcquireable(Task pTask);

	public abstract void release();

	@Override
	public String toString() {
		return this.name;
	}

	public interface DependentSimulationProvider {
		Resource createSimulation(Resource pSimulatedDependent);

		Resource getOriginalDependent();
	}

	public interface SimulationProvider {
		Resource createSimulation();
	}

}
