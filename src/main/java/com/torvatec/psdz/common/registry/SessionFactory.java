package com.torvatec.psdz.common.registry;

/**
 * A session factory returns the object that is available within the session. If there is no session
 * available, then calling {@link SessionFactory#getInstance(Object)} will raise an exception.
 */
public class SessionFactory extends AbstractServiceFactory {

    /**
     * The implementation class only describes the type; getInstance returns the session object
     * itself.
     */
    SessionFactory(final Class<?> pImplementation) {
        super(pImplementation);
    }

    @Override
    public Object getInstance(final Object pSession) {

        // Session-provided services are unavailable outside a session.
        if (pSession == null) {
            throw new IllegalStateException("session is null");
        }

        return pSession;
    }

    @Override
    public void evict(final Object pSession) {
        // Nothing to be evicted here
    }
}
