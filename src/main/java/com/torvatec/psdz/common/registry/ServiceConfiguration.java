package com.torvatec.psdz.common.registry;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.file.Files;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Handles all configuration stuff of the Registry.</p> The configuration is
 * done per property file, which may include further property files by the
 * "include" property. System properties serve as defaults.</p> The services
 * are identified by their interface name. The following properties are
 * supported:
 * <ul>
 * <li>[interface name].class qualified class name of the implementation or the
 * interface name itself if the class is exactly this one.</li>
 * <li>[interface name].scope [SINGLETON|SESSION|SESSION_PROVIDER|DEFAULT]. <br/>
 * <b>SESSION_PROVIDER requires that the session object is a Provider.</b> <br/>
 * DEFAULT is default.</li>
 * </ul>
 */
public class ServiceConfiguration {
	public static final Logger sLogger = LoggerFactory.create();

	private final Properties mProperties;

	protected ServiceConfiguration(String... propertyFiles) {
		// System properties are only defaults: any file entry with the same key wins.
		this.mProperties = new Properties(System.getProperties());
		update(propertyFiles);
	}

	public void clear() {
		this.mProperties.clear();
	}

	protected boolean update(String... propertyFiles) {
		sLogger.info("initialization with property files: " + Arrays.toString(propertyFiles));

		// We want to know what has changed (specific: services <-> interface
		// class)
		Properties oldProperties = new Properties();
		// Snapshot taken before the swap so the caller can tell whether the reload changed
		// anything.
		oldProperties.putAll(this.mProperties);

		// System properties serve as defaults and do not take part in the equals comparison of
		// entries.
		Properties newProperties = new Properties(System.getProperties());
		newProperties.putAll(load(propertyFiles));

		// Clear and refill happen under one lock, so readers never see a half-loaded set.
		synchronized (this.mProperties) {
			this.mProperties.clear();
			this.mProperties.putAll(newProperties);
		}
		return !newProperties.equals(oldProperties);
	}

	private Properties load(String[] pPropertyFiles) {
		Properties properties = new Properties();
		// Later files overwrite earlier ones for the same key. Names are trimmed, so
		// "a.properties, b.properties" split from an include works.
		for (String propertyFile : pPropertyFiles) {
			properties.putAll(load(propertyFile.trim()));
		}
		return properties;
	}

	private Properties load(String pPropertyFile) {
		Properties properties = new Properties();

		// read out properties from the context class path
		Properties propertiesFromFile = Files.loadPropertiesFromContextClassPath(pPropertyFile);

		// first step: configure additional property files
		String includes = propertiesFromFile.getProperty("include");
		if (null != includes) {
			// Included files are loaded first so this file's own entries overwrite them; include
			// chains are followed recursively with no cycle check.
			properties.putAll(load(includes.split(",")));
		}

		// second step: put all properties as defined - overwrite includes
		properties.putAll(propertiesFromFile);

		return properties;
	}

	protected Class<?> getImplementationClass(Class<?> pInterface) {
		String className = getProperty(pInterface, "class");
		if (className != null) {
			try {
				// Resolved through the thread's context class loader, matching how the property
				// files are found.
				return Thread.currentThread().getContextClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				sLogger.error("Implementation for " + pInterface.getName() + " not found.", e);
				// A missing class yields null rather than an exception, leaving the caller to
				// treat the service as absent.
				return null;
			}
		} else {
			// Without a configured class, only concrete classes can serve as their own
			// implementation.
			if (pInterface.isInterface() || Modifier.isAbstract(pInterface.getModifiers())) {
				return null;
			} else {
				// optimization, return interface itself i.e a class
				return pInterface;
			}
		}
	}

	protected void setImplementationClass(Class<?> pInterface, Class<?> pImplementation) {
		synchronized (this.mProperties) {
			setProperty(pInterface, "class", pImplementation.getName());
		}
	}

	protected ServiceScope getServiceScope(Class<?> pInterface) {
		String scope = getProperty(pInterface, "scope");
		// An unknown scope name throws IllegalArgumentException from valueOf; values are case
		// sensitive.
		return scope != null ? ServiceScope.valueOf(scope) : ServiceScope.DEFAULT;
	}

	private String getProperty(Class<?> pInterface, String pKey) {
		String property;
		synchronized (this.mProperties) {
			// Keys take the form "<fully qualified name>.<key>", e.g. "com.x.Service.scope".
			property = this.mProperties.getProperty(pInterface.getName() + "." + pKey);
		}
		return property;
	}

	private void setProperty(Class<?> pInterface, String pKey, String pValue) {
		synchronized (this.mProperties) {
			this.mProperties.put(pInterface.getName() + "." + pKey, pValue);
		}
	}

	public enum ServiceScope {
		SINGLETON, SESSION, SESSION_PROVIDER, DEFAULT
	}
}
