package com.torvatec.psdz.api.iconf;

/**
 * Configurator of a Vector bus interface; it keeps the default error text, timeout handling and no
 * port mapping from its parent.
 */
public class VectorInterfaceConfigurator extends AbstractDefaultInterfaceConfigurator
{

	/**
	 * This method gets the interface dll.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		// A constant, so every instance names the same library.
		return "bmw_partj_vector.dll";
	}

	/**
	 * This method gets the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		// Mixed case, unlike the STD_ resource names; the text is returned exactly as written.
		return "Vector";
	}

}
