package com.torvatec.psdz.common.registry;

/**
 * A service factory provides instances for the provided class. Factories are responsible for
 * instantiating all dependencies for the implementation class.
 */
interface ServiceFactory {

    /**
     * Return the implementation class.
     */
    Class<?> getImplementationClass();

    /**
     * Returns an instance of the implementation class.
     *
     * @param pSession The session (if available)
     */
    Object getInstance(Object pSession);

    /**
     * Evicts all references to a session.
     */
    void evict(Object pSession);
}
