/*
 * Holds a single cancel flag. cancel sets it, reset clears it and isTalCancelled reads it. All
 * three methods are synchronized, so every thread sees the latest value.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

/**
 * TAL Cancel Observer implementation.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TalCancelObserverImpl.class)
public class TalCancelObserverImpl implements TalCancelObserver {

	/**
	 * Starts false, so a new instance reports not cancelled.
	 */
	private boolean mCancelled;

	/**
	 * Cancel the TAL.
	 */
	public synchronized void cancel() {
		mCancelled = true;
	}

	/**
	 * Reset the canceled status.
	 */
	public synchronized void reset() {
		mCancelled = false;
	}

	@Override
	public synchronized boolean isTalCancelled() {
		return mCancelled;
	}

}
