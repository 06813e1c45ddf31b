package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

/**
 * Deprecated; the implementor is looked up by its class name in the registry.
 */
@SuppressWarnings("deprecation")
@Deprecated
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.tal.xml.TALXMLSerializer")
public interface TALSerializer
{
	/**
	 * @param pTAL The {@link TAL} which shall be returned as an XML string.
	 * @return The {@link TAL} as an XML string.
	 */
	public String getAsXml(final TAL pTAL);
}
