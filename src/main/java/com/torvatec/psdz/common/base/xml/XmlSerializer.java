package com.torvatec.psdz.common.base.xml;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Composes a xml document by a given java object.
 * 
 * @param <T>
 *            The type of the given java object.
 */
public final class XmlSerializer<T> {

	/**
	 * Fixed at construction; the type is used only for the error message, the context does the
	 * binding.
	 */
	private final Class<T> mEntityType;
	private final JAXBContext mContext;

	private XmlSerializer(Class<T> pEntityType, JAXBContext pContext) {
		this.mEntityType = pEntityType;
		this.mContext = pContext;
	}

	/**
	 * Creates a new composer for converting a java object into a xml document.
	 * 
	 * @param pEntityType
	 *            The type of the java object being converted.
	 * @return The requested xml document composer.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public static <T> XmlSerializer<T> newInstance(Class<T> pEntityType) throws XmlException {
		// Shares the cached context with any XmlParser for the same type.
		return new XmlSerializer<T>(pEntityType, JAXBContextFactory.createJAXBContext(pEntityType));
	}

	/**
	 * Converts the entity to a xml string.
	 * 
	 * @param entity
	 *            The entity to be converted to an xml string.
	 * @return The composed xml string of the provided entity.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public String toXmlString(T entity) throws XmlException {
		try {
			// A fresh marshaller per call keeps the serializer usable across threads, as
			// marshallers are not shared.
			Marshaller marshaller = this.mContext.createMarshaller();
			// Output is indented and line-broken, so the string is not byte-identical to a compact
			// form of the same entity.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			StringWriter result = new StringWriter();

			marshaller.marshal(entity, result);
			return result.toString();
		} catch (JAXBException e) {
			throw new XmlException("could not compose xml for " + this.mEntityType.getName(), e);
		}
	}
}
