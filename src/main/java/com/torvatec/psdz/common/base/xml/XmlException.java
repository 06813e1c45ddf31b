package com.torvatec.psdz.common.base.xml;

/**
 * Is thrown if any failure occurrs during xml serialization or deserialization
 * of a bean.
 */
public class XmlException extends Exception {
	/**
	 * Keeps the cause so the underlying JAXB failure stays in the stack trace.
	 */
	public XmlException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public XmlException(String pMessage) {
		super(pMessage);
	}
}
