/*
 * Base for service factories that stores the implementation class passed at construction, checked
 * with Precondition.notNull, and returns it from getImplementationClass.
 */
package com.torvatec.psdz.common.registry;

import com.torvatec.psdz.common.base.Precondition;

abstract class AbstractServiceFactory implements ServiceFactory {

	final Class<?> mImplementation;

	protected AbstractServiceFactory(Class<?> pImplementation) {
		Precondition.notNull(pImplementation, "implementation class");
		this.mImplementation = pImplementation;
	}

	@Override
	public Class<?> getImplementationClass() {
		return this.mImplementation;
	}
}
