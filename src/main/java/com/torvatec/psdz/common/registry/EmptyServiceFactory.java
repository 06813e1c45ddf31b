package com.torvatec.psdz.common.registry;

/**
 * Is a marker for detecting that the requested implementation does not exist.
 * </p> This avoids exceptions thrown for not existing implementations.
 */
class EmptyServiceFactory implements ServiceFactory {

	@Override
	public void evict(Object pSession) {

	}

	@Override
	public Object getInstance(Object pSession) {
		// Callers receive null instead of an exception for a service without an implementation.
		return null;
	}

	@Override
	public Class<?> getImplementationClass() {
		return null;
	}
}
