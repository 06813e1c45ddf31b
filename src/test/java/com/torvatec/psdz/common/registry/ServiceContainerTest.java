/*
 * Checks how ServiceContainer, built from registry-test.properties, resolves an interface to a
 * factory and how that factory keeps instances per scope and per session object. Some interfaces
 * name their scope and implementor in a RegistryTypeInternal annotation; the others have no
 * annotation, and the tests expect them to resolve from the properties file and what it includes.
 * mContainer is an instance field, and JUnit builds a new test instance for each method, so each
 * test starts with a fresh container. Instances held for a session are keyed by the object passed
 * to getInstance, and evict drops them.
 */
package com.torvatec.psdz.common.registry;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

import org.junit.jupiter.api.Test;

/**
 * How the container finds a binding (annotation, properties, include) and keeps instances per scope.
 */
class ServiceContainerTest {

    /**
     * The container keeps one SingleImpl, whichever session asks for it.
     */
    @RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = SingleImpl.class)
    interface Single {
    }

    /**
     * DEFAULT scope gives a new FreshImpl on each request, and the container fills its constructor
     * parameter.
     */
    @RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = FreshImpl.class)
    interface Fresh {
    }

    /**
     * With no annotation, the tests expect a binding to PerSessionImpl with one instance per
     * session and a refusal when the session is null.
     */
    interface PerSession {
    }

    /**
     * Only the properties side can bind this: the tests expect an IncludedImpl.
     */
    interface Included {
    }

    /**
     * Getting this interface must throw IllegalStateException, not return an instance.
     */
    interface Wrong {
    }

    /**
     * Bound nowhere; its factory is expected to return null rather than throw.
     */
    interface Unbound {
    }

    /**
     * CycleImpl can only be built from a Cycle, so resolving its constructor leads back to itself;
     * the container is expected to throw IllegalStateException instead of recursing.
     */
    @RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = CycleImpl.class)
    interface Cycle {
    }

    static class SingleImpl implements Single {
    }

    static class FreshImpl implements Fresh {
        /**
         * Holds what the container injected, so a test can compare it with the singleton.
         */
        final Single mSingle;

        FreshImpl(Single pSingle) {
            mSingle = pSingle;
        }
    }

    static class PerSessionImpl implements PerSession {
    }

    static class IncludedImpl implements Included {
    }

    static class CycleImpl implements Cycle {
        CycleImpl(Cycle pCycle) {
        }
    }

    private final ServiceContainer mContainer = new ServiceContainer(new ServiceConfiguration("registry-test.properties"));

    /**
     * Looks up or creates the factory for the interface, then asks it for the instance that
     * belongs to the session; null stands for no session.
     */
    private Object get(Class<?> pInterface, Object pSession) {
        return mContainer.getOrCreateServiceFactory(pInterface).getInstance(pSession);
    }

    @Test
    void scopesKeepOneInstanceEachAsTheySay() {
        Object session = new Object();
        // A singleton ignores the session: a null session and a real one give the same object.
        assertSame(get(Single.class, null), get(Single.class, session));
        FreshImpl fresh = (FreshImpl) get(Fresh.class, null);
        assertNotSame(fresh, get(Fresh.class, null));
        // Injection uses the scoped singleton, not a new SingleImpl.
        assertSame(get(Single.class, null), fresh.mSingle);

        Object perSession = get(PerSession.class, session);
        assertSame(perSession, get(PerSession.class, session));
        assertNotSame(perSession, get(PerSession.class, new Object()));
        // Per-session scope without a session is an error, not a shared instance.
        assertThrows(IllegalStateException.class, () -> get(PerSession.class, null));
        // After eviction, the next request for that session builds a new instance.
        mContainer.evict(session);
        assertNotSame(perSession, get(PerSession.class, session));
    }

    @Test
    void bindingsComeFromPropertiesAndTheirIncludes() {
        assertInstanceOf(PerSessionImpl.class, get(PerSession.class, new Object()));
        assertInstanceOf(IncludedImpl.class, get(Included.class, null));
    }

    @Test
    void faultyBindingsAreRefusedAndAMissingOneGivesNull() {
        assertNull(get(Unbound.class, null));
        assertThrows(IllegalStateException.class, () -> get(Wrong.class, null));
        assertThrows(IllegalStateException.class, () -> get(Cycle.class, null));
    }

    @Test
    void anInstanceBindingOverridesTheAnnotationUntilTheConfigurationIsReloaded() {
        Single own = new SingleImpl();
        // A factory put by hand wins over the annotation binding.
        mContainer.putServiceFactory(Single.class, new InstanceServiceFactory(own));
        assertSame(own, get(Single.class, null));
        // Reloading the configuration drops the hand-put factory, so the annotation binding
        // returns with a new SingleImpl.
        mContainer.updateConfiguration("registry-test.properties");
        assertNotSame(own, get(Single.class, null));
    }

    @Test
    void aFixedImplementationOutlivesTheEvictionOfASession() {
        Single fixed = new SingleImpl();
        // Evicting a session leaves a FixedImplementationFactory and its instance in place.
        mContainer.putServiceFactory(Single.class, new FixedImplementationFactory(fixed));
        mContainer.evict(new Object());
        assertSame(fixed, get(Single.class, null));
    }
}
