/*
 * Unmarshals task extension XML from a stream or a file into a TaskExtensionConfiguration. Before
 * returning it, the parser has each extension pass its ECU on to its rules, so the result is ready
 * for applyTo.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.common.base.xml.XmlParser;

import java.io.File;
import java.io.InputStream;

public class TaskExtensionParser {

	private final XmlParser<TaskExtensionConfiguration> mXmlParser;

	/**
	 * The XML parser is built once for this class and reused by both parse methods. Building it
	 * can fail with XmlException.
	 */
	public TaskExtensionParser() throws XmlException {
		mXmlParser = XmlParser.newInstance(TaskExtensionConfiguration.class);
	}

	public TaskExtensionConfiguration parse(InputStream pInputStream) throws XmlException {
		return postProcess(mXmlParser.parse(pInputStream));
	}

	public TaskExtensionConfiguration parse(File pFile) throws XmlException {
		return postProcess(mXmlParser.parse(pFile));
	}

	private static TaskExtensionConfiguration postProcess(TaskExtensionConfiguration pConfiguration) {
		pConfiguration.letExtensionsPassOnEcuToTheirRules();
		return pConfiguration;
	}
}
