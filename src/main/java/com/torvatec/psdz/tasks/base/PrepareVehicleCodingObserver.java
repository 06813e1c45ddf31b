package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

/**
 * Interface {@link PrepareVehicleCodingObserver} Keeps track of
 * whether the vehicle coding preparation has been executed.
 * 
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = PrepareVehicleCodingObserverImpl.class)
public interface PrepareVehicleCodingObserver {

	/**
	 * Returns whether the vehicle coding preparation has been done.
	 * 
	 * @return True, if has been done, otherwise False.
	 */
	boolean hasExecutedPrepareVehicle();

	/**
	 * Marks the vehicle coding preparation as done.
	 */
	void setPreparationDone();
	
	/**
	 * Reset prepareVehicle observer
	 */
	void resetPrepareVehicleObserver();
}
