/*
 * Resolves an interface to an implementation class and builds, caches and hands out a service
 * factory for it. It recursively builds factories for every parameter of the implementation's
 * single constructor. getOrCreateServiceFactory is the entry point: getImplementation picks the
 * class, getScope picks the lifetime, and createServiceFactory checks loading and cycles before
 * wrapping the factory for its scope. Factories are cached per implementation class in a
 * concurrent map, which clear and updateConfiguration empty, and evict passes an ending session to
 * every cached factory.
 */
package com.torvatec.psdz.common.registry;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;

class ServiceContainer {

    /**
     * Shared fallback returned when no implementation resolves or the implementation's classes
     * fail to load; in the second case it is also cached under that implementation class.
     */
    private static final ServiceFactory EMPTY_SERVICE_FACTORY = new EmptyServiceFactory();
    private static final Logger sLogger = LoggerFactory.create();

    private final ServiceConfiguration mConfiguration;
    /**
     * Implementation classes registered through putServiceFactory, keyed by interface; consulted
     * before the configuration and emptied by updateConfiguration.
     */
    private final Map<Class<?>, Class<?>> mOverriddenConfiguration = new ConcurrentHashMap();
    /**
     * Keyed by implementation class, not interface, so two interfaces resolving to the same class
     * share one factory and, with singleton scope, one instance.
     */
    private final ConcurrentMap<Class<?>, ServiceFactory> mServiceFactories =
            new ConcurrentHashMap();

    protected ServiceContainer(final ServiceConfiguration pConfiguration) {
        mConfiguration = pConfiguration;
    }

    /**
     * Resets configuration, overrides and cached factories together, so no factory built from the
     * old state survives.
     */
    public void clear() {
        mConfiguration.clear();
        mOverriddenConfiguration.clear();
        mServiceFactories.clear();
    }

    /**
     * Only NoClassDefFoundError becomes false; the IllegalStateExceptions from getConstructor
     * (interface, zero or several constructors) propagate to the caller.
     */
    private static boolean canInstantiate(final Class<?> pClass) {
        try {
            getConstructor(pClass);
        } catch (NoClassDefFoundError e) {
            // Missing dependencies are not fatal: log them and report the class as not instantiable.
            sLogger.warn("Dependencies of class " + pClass.getName() + " not found", e);
            return false;
        }
        return true;
    }

    private static Constructor<?> getConstructor(final Class<?> pClass) {

        final Constructor<?>[] constructors = pClass.getDeclaredConstructors();

        // Checked before the constructor count because an interface declares no constructors and
        // would otherwise get the less precise no-constructor message.
        if (pClass.isInterface()) {
            throw new IllegalStateException(
                    String.format(
                            "Registry cannot instantiate an interface: "
                                    + " %s. Please check the configuration.",
                            pClass.getName()));
        }

        if (constructors.length == 0) {
            throw new IllegalStateException(
                    String.format(
                            "Registry cannot instantiate class because no constructor was "
                                    + "declared: "
                                    + " %s. Please check the configuration.",
                            pClass.getName()));
        }

        // Declared constructors of any visibility count, so a class with one private and one
        // public constructor is rejected; exactly one is needed because its parameters define the
        // dependencies.
        if (constructors.length > 1) {
            throw new IllegalStateException(
                    String.format(
                            "Could not locate a unique constructor for class %s",
                            pClass.getName()));
        }

        return constructors[0];
    }

    private static Class<?>[] getDependencies(final Class<?> pClass) {
        return getConstructor(pClass).getParameterTypes();
    }

    private static ServiceFactory wrapFactoryForScope(
            final ServiceFactory pFactory, final ServiceConfiguration.ServiceScope pScope) {

        // Scopes other than SINGLETON and SESSION, such as DEFAULT, fall through and get the
        // factory unwrapped.
        switch (pScope) {
            case SINGLETON:
                return new SingletonServiceFactory(pFactory);
            case SESSION:
                return new SessionBoundServiceFactory(pFactory);
        }

        return pFactory;
    }

    private ServiceFactory createDefaultServiceFactory(final Class<?> pImplementationClass) {

        final Constructor<?> constructor = getConstructor(pImplementationClass);

        // Each parameter's factory comes from getOrCreateServiceFactory, whose own
        // createServiceFactory runs a cycle check first, so a dependency cycle ends in an
        // IllegalStateException instead of endless recursion.
        final ServiceFactory[] dependencyFactories =
                getDependencyFactories(getDependencies(pImplementationClass));

        final ServiceFactory factory = new DefaultServiceFactory(constructor, dependencyFactories);

        return factory;
    }

    protected ServiceFactory createServiceFactory(final Class<?> pInterface) {

        // Check if interface is implemented in class
        final Class<?> implementationClass = getImplementation(pInterface);

        if (implementationClass != null && !pInterface.isAssignableFrom(implementationClass)) {
            throw new IllegalStateException(
                    String.format(
                            "class %s does not implement interface %s",
                            implementationClass.getName(), pInterface.getName()));
        }

        if (implementationClass == null) {
            throw new IllegalStateException(
                    String.format("no implementation found for interface %s", pInterface.getName()));
        }

        // Scope is read from the interface, not the implementation, so annotations on the
        // implementation class do not change its lifetime here.
        final ServiceConfiguration.ServiceScope scope = getScope(pInterface);

        final ServiceFactory factory = createServiceFactory(implementationClass, scope);

        if (factory != null) {

            sLogger.debug(
                    "Created a "
                            + factory.getClass().getSimpleName()
                            + " for implementation "
                            + implementationClass.getName());

            return factory;
        }

        throw new IllegalStateException("Service factory " + implementationClass.getName() + " is null");
    }

    /**
     * Creates a service factory for an implementation, wrapped according to the given scope.
     */
    protected ServiceFactory createServiceFactory(
            final Class<?> pImplementationClass, final ServiceConfiguration.ServiceScope pScope) {

        // SESSION_PROVIDER types are the session object itself, so they skip the loading and cycle
        // checks and get a SessionFactory that returns the session passed in.
        if (pScope == ServiceConfiguration.ServiceScope.SESSION_PROVIDER) {
            return new SessionFactory(pImplementationClass);
        }

        // A class whose dependencies fail to load yields the empty factory rather than an
        // exception; the failure is only logged.
        if (!canInstantiate(pImplementationClass)) {
            return EMPTY_SERVICE_FACTORY;
        }

        // Example: with A(B), B(C), C(A) all built by the container, the walk from A visits B,
        // then C, finds A among C's parameters and reports the cycle.
        if (hasCircularDependency(pImplementationClass)) {
            throw new IllegalStateException(
                    String.format(
                            "Class %s has circular dependencies", pImplementationClass.getName()));
        }

        ServiceFactory factory = createDefaultServiceFactory(pImplementationClass);

        return wrapFactoryForScope(factory, pScope);
    }

    protected void evict(final Object pSession) {
        // Each cached factory decides what eviction means: SessionBoundServiceFactory drops that
        // session's instance, while SingletonServiceFactory and SessionFactory ignore it.
        for (final ServiceFactory serviceFactory : mServiceFactories.values()) {
            serviceFactory.evict(pSession);
        }
    }

    private ServiceFactory[] getDependencyFactories(final Class<?>[] dependencies) {

        final ServiceFactory[] dependencyFactories = new ServiceFactory[dependencies.length];

        for (int i = 0; i < dependencies.length; i++) {
            dependencyFactories[i] = getOrCreateServiceFactory(dependencies[i]);
        }
        return dependencyFactories;
    }

    /**
     * Returns the implementation of an interface. In case the class is not instantiated by the
     * container the implementation is expected to be the same as the interface.
     */
    private Class<?> getImplementation(final Class<?> pInterface) {

        // Resolution order is override, configuration, RegistryTypeAPI, RegistryTypeInternal;
        // SESSION_PROVIDER types skip all of it and resolve to themselves.
        if (isInstantiatedByContainer(pInterface)) {

            final Class<?> overriddenImplementation = mOverriddenConfiguration.get(pInterface);

            if (overriddenImplementation != null) {
                return overriddenImplementation;
            }

            // Use the locally cached configuration
            final Class<?> implementationFromCache = mConfiguration.getImplementationClass(pInterface);

            if (implementationFromCache != null) {
                return implementationFromCache;
            }

            Class<?> result = null;

            final RegistryTypeAPI apiType = pInterface.getAnnotation(RegistryTypeAPI.class);

            // Check annotations
            if (apiType != null) {

                // Load the implementation class
                try {
                    // The API annotation names the class as a string, loaded through the thread's
                    // context class loader; a load failure returns null, which
                    // getOrCreateServiceFactory turns into the empty factory.
                    result =
                            Thread.currentThread().getContextClassLoader().loadClass(apiType.implementor());
                } catch (ClassNotFoundException e) {
                    sLogger.error("Implementation for " + pInterface.getName() + " not found.", e);
                    return null;
                }

            } else {
                final RegistryTypeInternal registryType =
                        pInterface.getAnnotation(RegistryTypeInternal.class);

                if (registryType != null) {
                    result = registryType.implementor();
                }
            }

            if (result != null) {
                // Annotation results are written back into the configuration so later lookups stop
                // at the configuration step.
                mConfiguration.setImplementationClass(pInterface, result);
                return result;
            }

            return null;
        }

        return pInterface;
    }

    /**
     * Returns the service scope of a class.
     */
    private ServiceConfiguration.ServiceScope getScope(final Class<?> pInterface) {
        final RegistryTypeAPI apiType = pInterface.getAnnotation(RegistryTypeAPI.class);

        // Annotations win over the configured scope, and RegistryTypeAPI wins over
        // RegistryTypeInternal when a type carries both.
        if (apiType != null) {
            return apiType.scope();
        } else {
            final RegistryTypeInternal registryType =
                    pInterface.getAnnotation(RegistryTypeInternal.class);

            if (registryType != null) {
                return registryType.scope();
            }
        }

        final ServiceConfiguration.ServiceScope scope = mConfiguration.getServiceScope(pInterface);

        // Types with neither an annotation nor a configured scope get DEFAULT, which
        // wrapFactoryForScope leaves unwrapped.
        return scope != null ? scope : ServiceConfiguration.ServiceScope.DEFAULT;
    }

    /**
     * Returns the service factory for the implementation of an interface, creating it if needed.
     */
    protected ServiceFactory getOrCreateServiceFactory(final Class<?> pInterface) {

        final Class<?> implementation = getImplementation(pInterface);
        // Unlike createServiceFactory(Class), a missing implementation is only logged here, and
        // the empty factory is returned without being cached.
        if (implementation == null) {
            sLogger.error(
                    "No implementation for interface " + pInterface.getName());
            return EMPTY_SERVICE_FACTORY;
        }

        ServiceFactory factory = mServiceFactories.get(implementation);

        if (factory == null) {
            // Two threads can both reach this and build a factory; putIfAbsent keeps whichever was
            // stored first and both return it, so callers share one factory per implementation.
            factory = createServiceFactory(pInterface);
        }

        final ServiceFactory oldFactory = mServiceFactories.putIfAbsent(implementation, factory);

        if (oldFactory != null) {
            factory = oldFactory;
        }

        return factory;
    }

    private boolean hasCircularDependency(final Class<?> pClass) {
        return hasDependency(pClass, pClass);
    }

    private boolean hasDependency(final Class<?> pClass, final Class<?> pDependency) {
        return hasDependency(pClass, pDependency, new HashSet<Class<?>>());
    }

    private boolean hasDependency(
            final Class<?> pClass, final Class<?> pDependency, final Set<Class<?>> pVisited) {

        // The visited set stops the walk at classes already seen, so a cycle not passing through
        // the starting class cannot loop forever; it is caught when one of its own members is
        // checked.
        if (!pVisited.add(pClass)) {
            return false;
        }

        for (final Class<?> dependency : getDependencies(pClass)) {
            // SESSION_PROVIDER parameters come from the session and are never constructed, so they
            // cannot close a cycle.
            if (isInstantiatedByContainer(dependency)) {

                // Get the dependency implementation
                final Class<?> implementationForDependency = getImplementation(dependency);

                // Unresolvable dependencies are skipped; getOrCreateServiceFactory handles them
                // later with the empty factory.
                if (implementationForDependency != null) {
                    boolean isDirectDependency = pDependency.equals(implementationForDependency);

                    if (isDirectDependency) {
                        return true;
                    }

                    boolean isTransitiveDependency =
                            hasDependency(implementationForDependency, pDependency, pVisited);

                    if (isTransitiveDependency) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isInstantiatedByContainer(final Class<?> pClass) {
        return getScope(pClass) != ServiceConfiguration.ServiceScope.SESSION_PROVIDER;
    }

    /**
     * Registers a factory for an interface, overriding the configured implementation.
     *
     * @param pInterface The interface
     * @param pFactory The new factory
     */
    protected void putServiceFactory(final Class<?> pInterface, final ServiceFactory pFactory) {
        // Registering under both maps lets later lookups of pInterface resolve to this factory's
        // class and find the factory already cached; the override lasts until updateConfiguration
        // or clear.
        mOverriddenConfiguration.put(pInterface, pFactory.getImplementationClass());
        mServiceFactories.put(pFactory.getImplementationClass(), pFactory);
    }

    /**
     * Updates the current configuration and clears registry caches.
     */
    protected void updateConfiguration(final String... pPropertyFiles) {
        boolean changed = mConfiguration.update(pPropertyFiles);

        // Any override forces a cache clear even when the property files did not change, since
        // cached factories may have been built from the overrides.
        if (mOverriddenConfiguration.size() > 0) {
            mOverriddenConfiguration.clear();
            changed = true;
        }

        if (changed) {
            // Dropping the factories discards singleton and per-session instances; the next
            // request rebuilds them from the new configuration.
            mServiceFactories.clear();
            sLogger.debug("Service factories cleared because configuration changed");
        }
    }
}
