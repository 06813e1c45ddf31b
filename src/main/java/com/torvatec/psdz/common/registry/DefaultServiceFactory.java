/*
 * Builds a new service object on every getInstance call by invoking a stored constructor
 * reflectively, with arguments obtained from the dependency factories using the same session. No
 * instance is kept, so evict has nothing to drop. Reflection failures become
 * IllegalStateException, while an exception thrown by the constructor itself is unwrapped from
 * InvocationTargetException and passed to Throwables.propagate.
 */
package com.torvatec.psdz.common.registry;

import com.google.common.base.Throwables;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class DefaultServiceFactory extends AbstractServiceFactory {
	private final Constructor<?> mConstructor;
	private final ServiceFactory[] mDependencyFactories;

	/**
	 * Creates a type factory for a specific service.
	 * 
	 * @param pConstructor
	 *            The constructor of the service.
	 * @param pDependencyFactories
	 *            The argument factories for the constructor.
	 */
	protected DefaultServiceFactory(Constructor<?> pConstructor, ServiceFactory... pDependencyFactories) {
		// The reported implementation class is the constructor's declaring class.
		super(pConstructor.getDeclaringClass());
		mConstructor = pConstructor;
		mDependencyFactories = pDependencyFactories;
	}

	@Override
	public void evict(Object pSession) {
	}

	@Override
	public Object getInstance(Object pSession) {
		try {
			// Lets non-public constructors, such as protected ones, be invoked.
			mConstructor.setAccessible(true);
			Object[] dependencies = getDependencies(pSession);
			return this.mConstructor.newInstance(dependencies);
		} catch (InstantiationException e) {
			throw wrapInstantiationException(e);
		} catch (IllegalAccessException e) {
			throw wrapInstantiationException(e);
		} catch (IllegalArgumentException e) {
			throw wrapInstantiationException(e);
		} catch (InvocationTargetException e) {
			throw Throwables.propagate(e.getCause());
		}
	}

	private Object[] getDependencies(Object pSession) {
		// Argument i comes from factory i, so factory order must match parameter order.
		Object[] dependencies = new Object[mDependencyFactories.length];
		for (int i = 0; i < dependencies.length; i++) {
			dependencies[i] = mDependencyFactories[i].getInstance(pSession);
		}
		return dependencies;
	}

	private IllegalStateException wrapInstantiationException(Exception pInstantiationException) {
		return new IllegalStateException(String.format("could not create singleton for %s due to exception %s",
				getImplementationClass().getName(), pInstantiationException), pInstantiationException);
	}

}
