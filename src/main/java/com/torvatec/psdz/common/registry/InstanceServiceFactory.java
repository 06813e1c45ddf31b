package com.torvatec.psdz.common.registry;

/**
 * A simple delegation for an already existing and callable instance.
 */
class InstanceServiceFactory implements ServiceFactory {
	private final Object mInstance;

	/**
	 * A null instance is accepted here but makes getImplementationClass throw.
	 */
	protected InstanceServiceFactory(Object pInstance) {
		mInstance = pInstance;
	}

	/**
	 * The bound instance outlives all sessions; eviction never removes it.
	 */
	@Override
	public void evict(Object pSession) {
	}

	@Override
	public Class<?> getImplementationClass() {
		return mInstance.getClass();
	}

	@Override
	public Object getInstance(Object pSession) {
		return mInstance;
	}

}
