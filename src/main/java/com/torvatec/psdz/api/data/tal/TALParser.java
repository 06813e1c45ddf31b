package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import org.xml.sax.InputSource;

/**
 * This interface provides technical operations on {@link TAL}s.
 * 
 * @see TAL
 *
 */
@SuppressWarnings("deprecation")
@Deprecated
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.tal.xml.TALXMLParser")
public interface TALParser
{
	/**
	 * @param pTALInputSource The {@link TAL} InputSource holding content which shall be parsed.
	 * @return a new {@link TAL}
	 */
	public TAL parseFromXml(InputSource pTALInputSource);
	
	/**
	 * Parses the version of the TAL schema used for generating a TAL.
	 * @param pTALInputSource The {@link TAL} content of which the version shall be parsed.
	 * @return The version of the TAL schema used for the TAL XML.
	 */
	public Version parseTalSchemaVersion(final String pTALInputSource);
}
