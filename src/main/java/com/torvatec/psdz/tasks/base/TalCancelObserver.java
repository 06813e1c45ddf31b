package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

/**
 * TAL Cancel Observer used by TAL components to query for cancel propagation.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TalCancelObserverImpl.class)
public interface TalCancelObserver {

	/**
	 * Query if cancellation was requested.
	 *
	 * @return <code>true</code>, if cancel was requested otherwise <code>false</code>
	 */
	boolean isTalCancelled();
}
