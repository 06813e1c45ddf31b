package com.torvatec.psdz.common.base.xml;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.InputSource;

/**
 * Parses a xml String and returns it´s represented java object.
 * 
 * @param <T>
 *            The type of the java object to be parsed.
 */
public class XmlParser<T> {

	/**
	 * Both fields are fixed at construction, so one parser always targets one entity type and one
	 * context.
	 */
	private final Class<T> mEntityType;
	private final JAXBContext mContext;

	private XmlParser(Class<T> pEntityType, JAXBContext pContext) {
		this.mEntityType = pEntityType;
		this.mContext = pContext;
	}

	/**
	 * Creates a new parser for converting a xml document into the specified entity
	 * type.
	 * 
	 * @param pEntityType
	 *            The entity type which is the return type of the xml string
	 *            parameter to by parsed.
	 * @return The requested parser of the specified type.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public static <T> XmlParser<T> newInstance(Class<T> pEntityType) throws XmlException {
		// The context comes from the shared cache, so creating many parsers for the same type does
		// not rebuild the JAXB context.
		return new XmlParser<T>(pEntityType, JAXBContextFactory.createJAXBContext(pEntityType));
	}

	/**
	 * Parses the specified file and returns the represented entity.
	 * 
	 * @param file
	 *            The file to be parsed.
	 * @return The represented java object which could be casted into the appropriate
	 *         xml document.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public T parse(File file) throws XmlException {
		try {
			// A new unmarshaller is created on each call rather than stored, so one parser
			// instance can be used from several threads without sharing unmarshaller state.
			Unmarshaller unmarshaller = this.mContext.createUnmarshaller();
			Object entity = unmarshaller.unmarshal(file);
			// A root element of another bound type fails here with ClassCastException, which is
			// not wrapped in XmlException.
			return this.mEntityType.cast(entity);
		} catch (JAXBException e) {
			throw new XmlException("could not parse xml for " + this.mEntityType.getName(), e);
		}
	}

	/**
	 * Parses the specified input stream and returns the represented entity.
	 * 
	 * @param inputStream
	 *            The input stream from which the content to be parsed will be read.
	 * @return The represented java object to the specified stream which could be
	 *         casted into the appropriate xml document.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public T parse(InputStream inputStream) throws XmlException {
		try {
			Unmarshaller unmarshaller = this.mContext.createUnmarshaller();
			Object entity = unmarshaller.unmarshal(inputStream);
			return this.mEntityType.cast(entity);
		} catch (JAXBException e) {
			throw new XmlException("could not parse xml for " + this.mEntityType.getName(), e);
		}
	}

	/**
	 * Parses the specified input source and returns the represented entity.
	 * 
	 * @param inputSource
	 *            The source for the parser to be used.
	 * @return The represented java object to the specified source which could be
	 *         casted into the appropriate xml document.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public T parse(InputSource inputSource) throws XmlException {
		try {
			Unmarshaller unmarshaller = this.mContext.createUnmarshaller();
			Object entity = unmarshaller.unmarshal(inputSource);
			return this.mEntityType.cast(entity);
		} catch (JAXBException e) {
			throw new XmlException("could not parse xml for " + this.mEntityType.getName(), e);
		}
	}

	/**
	 * Parses the xml document of the given string.
	 * 
	 * @param pXml
	 *            The xml String to be parsed.
	 * @return The represented java object to the specified xml string.
	 * @throws XmlException
	 *             If any error could not be handled.
	 */
	public T parse(String pXml) throws XmlException {
		// The string is wrapped as a character source, so any encoding named in the prolog is not
		// used to decode it.
		InputSource inputSource = new InputSource(new StringReader(pXml));
		return parse(inputSource);
	}
}
