/*
 * Executable action that is ordered against other finalizers by its priority.
 */
package com.torvatec.psdz.tasks.base;

public interface Finalizer extends Comparable<Finalizer> {

	void execute();

	int getPriority();

}
