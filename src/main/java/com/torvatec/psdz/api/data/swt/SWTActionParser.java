package com.torvatec.psdz.api.data.swt;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import org.w3c.dom.Element;

/**
 * Writes a {@link SWTAction} as XML and reads it back.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.parser.SWTActionParserXml")
public interface SWTActionParser {

	/**
	 * @return the SWTAction as an XML string
	 */
	String serialize(SWTAction pSWTAction);

	/**
	 * @return the SWTAction held by the given SWTAction element
	 */
	SWTAction parse(Element pElement);
}
