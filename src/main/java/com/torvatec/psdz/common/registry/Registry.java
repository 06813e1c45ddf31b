package com.torvatec.psdz.common.registry;

import com.google.common.annotations.VisibleForTesting;

/**
 * Provides a service registry with basic container functionality.
 * </p> Scopes:
 * <ul>
 * <li>SINGLETON: the service is instantiated only once.</li>
 * <li>SESSION: the service is instantiated for each session object. The session
 * object is passed with #getInstance. If null is passed for session, the
 * service implementation is re-created each time.</li>
 * <li>DEFAULT: the service is re-created each time.</li>
 * </ul>
 * </p> When implementation classes are not specified for services the Registry
 * attempts to use the default constructor. If there is no default constructor
 * the Registry attempts to use a single constructor which public or protected
 * visibility. If no such constructor exists the Registry raises an exception.
 * Constructors with a single or multiple arguments are created by using the
 * container mechanism too. </p>
 */
public final class Registry {

	private static final String PSDZ_PROPERTIES = "psdz.properties";

	private static Registry sRegistry;

	/**
	 * Clears the singleton instance and discards it.
	 */
	public static synchronized void shutdown() {
		// Throws NullPointerException if called before getInstance or twice in a row, since
		// sRegistry is then null.
		sRegistry.clear();
		sRegistry = null;
	}

	/**
	 * The container and its property file load are built when the singleton is first created, not
	 * lazily on first lookup.
	 */
	private final ServiceContainer mServiceContainer = createContainer();

	private Registry() {
	}

	/**
	 * Clears all services from container.
	 */
	public void clear() {
		this.mServiceContainer.clear();
	}

	private static ServiceConfiguration createConfiguration() {
		return new ServiceConfiguration(PSDZ_PROPERTIES);
	}

	private static ServiceContainer createContainer() {
		return new ServiceContainer(createConfiguration());
	}

	/**
	 * Returns the singleton instance of this registry.
	 * 
	 * @return The singleton instance of this Registry.
	 */
	public static synchronized Registry getInstance() {
		// Lazy creation under the class lock, so only one Registry exists until shutdown.
		if (sRegistry == null) {
			sRegistry = new Registry();
		}
		return sRegistry;
	}

	/**
	 * Initializes the service container with at least one additional property file,
	 * e.g for service implmentations.
	 * 
	 * @param pPropertyFiles
	 *            The property file with additional service configurations.
	 */
	public static synchronized void initialize(String... pPropertyFiles) {
		// Replaces the current configuration with these files; the default properties file is not
		// included unless listed or included by them.
		getInstance().updateConfiguration(pPropertyFiles);
	}

	/**
	 * Resets all container managed beans by means of clear and registry properties
	 * file load.
	 */
	@VisibleForTesting
	public static synchronized void reset() {
		// Reloads only the default properties file, dropping anything loaded through initialize.
		getInstance().resetConfiguration();
	}

	/**
	 * Evicts all services for the given session.
	 * 
	 * @param pSession
	 *            The session for which all managed services should be evicted.
	 */
	public void evict(Object pSession) {
		this.mServiceContainer.evict(pSession);
	}

	/**
	 * Returns the instance for the given class. Reads out an implementation from
	 * properties and creates all its dependencies.
	 * 
	 * @param pInterface
	 *            The class to be requested.
	 * @return The concrete instance for the given type.
	 */
	public <T> T get(Class<T> pInterface) {
		return get(pInterface, null);
	}

	/**
	 * Returns the instance for the given class. Reads out an implementation from
	 * properties and creates all its dependencies.
	 * 
	 * @param pInterface
	 *            The class to be requested.
	 * @param pSession
	 *            The session to be passed to providing see
	 *            {@link ServiceFactory#getInstance(Object)}.
	 * @return The concrete instance for the given type.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> pInterface, Object pSession) {
		ServiceFactory factory = this.mServiceContainer.getOrCreateServiceFactory(pInterface);
		// The unchecked cast is not checked against pInterface here; a wrong binding fails at the
		// caller's assignment.
		return (T) factory.getInstance(pSession);
	}

	/**
	 * Puts the specified instance for the given session and its type.
	 * 
	 * @param pInterface
	 *            The type for which the instance should be bounded to.
	 * @param pInstance
	 *            The requested instance.
	 * @param pSession
	 *            The session for which the instance is valid.
	 */
	public <T> void put(Class<T> pInterface, Object pInstance, Object pSession) {
		// Only works when the interface is configured with a session-bound scope; any other
		// factory type throws ClassCastException.
		SessionBoundServiceFactory factory = (SessionBoundServiceFactory) this.mServiceContainer
				.getOrCreateServiceFactory(pInterface);
		factory.put(pSession, pInstance);
	}

	/**
	 * Puts the specified class as the one which should be implemented for the given
	 * interface.
	 * 
	 * @param pInterface
	 *            The interface for the given implementation.
	 * @param pImplementationClass
	 *            The implementation for the given interface.
	 * @param pSingleton
	 *            If the value is true the same instance will be used for each call.
	 *            Otherwise a new instance will be used for each request.
	 */
	public <T> void put(Class<T> pInterface, Class<? extends T> pImplementationClass, boolean pSingleton) {
		// Only SINGLETON or DEFAULT can be chosen this way; session scopes need the properties
		// file.
		ServiceConfiguration.ServiceScope scope = pSingleton ? ServiceConfiguration.ServiceScope.SINGLETON
				: ServiceConfiguration.ServiceScope.DEFAULT;
		ServiceFactory factory = this.mServiceContainer.createServiceFactory(pImplementationClass, scope);
		this.mServiceContainer.putServiceFactory(pInterface, factory);
	}

	/**
	 * Overrides an existing implementation class with the specified instance. No
	 * session will be used.
	 * 
	 * @param pClass
	 *            The requested interface.
	 * @param pImplementation
	 *            The implementation.
	 */
	public void putFixedImplementation(Class pClass, Object pImplementation) {
		FixedImplementationFactory factory = new FixedImplementationFactory(pImplementation);
		this.mServiceContainer.putServiceFactory(pClass, factory);
	}

	/**
	 * Puts an explicit instance binding for a given requested interface. Even if
	 * other bindings are provided, this one will be always used for the given
	 * interface.
	 * 
	 * @param pInterface
	 *            The interface to be bound to the given instance.
	 * @param pInstance
	 *            The requested instance for the interface.
	 */
	public <T> void put(Class<T> pInterface, T pInstance) {
		// Replaces any factory registered for the interface, so later configuration of the class
		// and scope is not consulted for it.
		ServiceFactory factory = new InstanceServiceFactory(pInstance);
		this.mServiceContainer.putServiceFactory(pInterface, factory);
	}

	private void resetConfiguration() {
		this.mServiceContainer.updateConfiguration(PSDZ_PROPERTIES);
	}

	private void updateConfiguration(String... pPropertyFiles) {
		this.mServiceContainer.updateConfiguration(pPropertyFiles);
	}
}
