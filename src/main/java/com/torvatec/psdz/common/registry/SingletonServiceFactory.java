/*
 * Wraps another factory and keeps the first instance it creates for every later caller, whatever
 * the session; evict does nothing, so the instance lives as long as this factory.
 */
package com.torvatec.psdz.common.registry;

class SingletonServiceFactory extends AbstractServiceFactory {

    private final ServiceFactory mFactory;
    private Object mInstance;

    protected SingletonServiceFactory(final ServiceFactory pFactory) {
        super(pFactory.getImplementationClass());
        mFactory = pFactory;
    }

    @Override
    public synchronized Object getInstance(final Object pSession) {

        if (mInstance == null) {
            mInstance = mFactory.getInstance(pSession);
        }

        return mInstance;
    }

    @Override
    public void evict(final Object pSession) {
        // Do nothing
    }
}
