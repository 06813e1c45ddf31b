package com.torvatec.psdz.common.base.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Is used to provide a concrete factory class for a given entity class.
 */
class JAXBContextFactory {
	/**
	 * Is used to cache the previously created factories.
	 */
	private static Map<Class<?>, JAXBContext> sCache = new HashMap<Class<?>, JAXBContext>();

	/**
	 * Creates a context for the given entity type, if no factory is registered a
	 * new facory is created and registered for the given entity type.
	 * 
	 * @param pEntityType
	 *            The entity type for which a factory should be provided.
	 * @return A factory for the given entity type.
	 * @throws XmlException
	 *             If cannot create the factory for the entity type.
	 */
	public static synchronized JAXBContext createJAXBContext(Class<?> pEntityType) throws XmlException {
		// The whole method is synchronized, so two threads asking for the same type never both
		// build a context; a cached context is reused for all later calls.
		JAXBContext context = sCache.get(pEntityType);
		if (context != null) {
			return context;
		}

		try {
			context = JAXBContext.newInstance(pEntityType);
			// Only a successfully built context is cached; a failing type is retried on every call
			// and throws again.
			sCache.put(pEntityType, context);
		} catch (JAXBException e) {
			throw new XmlException("could not create JAXBContext for type " + pEntityType.getName(), e);
		}
		return context;
	}
}
