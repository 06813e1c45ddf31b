package com.torvatec.psdz.api;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;

/**
 * Static-only entry point for obtaining services from the Registry.
 */
public final class ServiceLocator {

	// Resolve the log service up front so it is registered before other services.
	static {
		// Failure is printed instead of rethrown, so the class still loads even when the log
		// service cannot be resolved.
		try {
			ServiceLocator.locate(Log.class);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private ServiceLocator() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends com.torvatec.psdz.api.Service> T locate(
			@Nonnull final Class<T> pInterface) {
		// Rejects a null interface before the registry lookup.
		Precondition.notNull(pInterface, "pInterface");
		// Unchecked cast; the registry is relied on to return an instance of the requested
		// interface.
		return (T) Registry.getInstance().get(pInterface);
	}
}
