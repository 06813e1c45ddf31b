/*
 * Wraps another factory so each session object gets its own instance, created on first request and
 * reused afterwards. The WeakHashMap keyed by session lets an entry vanish once the session is
 * unreachable, and evict removes it explicitly.
 */
package com.torvatec.psdz.common.registry;

import java.util.Map;
import java.util.WeakHashMap;

class SessionBoundServiceFactory extends AbstractServiceFactory {

    private final ServiceFactory mFactory;
    private final Map<Object, Object> mInstances = new WeakHashMap();

    protected SessionBoundServiceFactory(final ServiceFactory pFactory) {
        super(pFactory.getImplementationClass());
        mFactory = pFactory;
    }

    @Override
    public Object getInstance(final Object pSession) {

        if (pSession == null) {
            throw new IllegalStateException(
                    String.format(
                            "Instance %s requires a session", getImplementationClass().getName()));
        }

        // One lock covers lookup, creation and put, so concurrent calls for a session get one
        // instance; put re-enters the same monitor.
        synchronized (mInstances) {

            Object instance = mInstances.get(pSession);

            if (instance == null) {
                instance = mFactory.getInstance(pSession);
                put(pSession, instance);
            }

            return instance;
        }
    }

    void put(final Object pSession, final Object pInstance) {
        synchronized (mInstances) {
            mInstances.put(pSession, pInstance);
        }
    }

    @Override
    public void evict(final Object pSession) {
        synchronized (mInstances) {
            mInstances.remove(pSession);
        }
    }
}
