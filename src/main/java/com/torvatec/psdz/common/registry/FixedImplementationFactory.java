package com.torvatec.psdz.common.registry;

/**
 * A factory which wrappes an already existing object.
 */
public class FixedImplementationFactory implements ServiceFactory {
	private Object mInstance;

	public FixedImplementationFactory(Object pInstance) {
		this.mInstance = pInstance;
	}

	@Override
	public void evict(Object pSession) {
		// The wrapped instance belongs to no session, so evicting one leaves it in place.
	}

	@Override
	public Class<?> getImplementationClass() {
		return this.mInstance.getClass();
	}

	@Override
	public Object getInstance(Object pSession) {
		return this.mInstance;
	}
}
