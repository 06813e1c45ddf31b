package com.torvatec.psdz.api.iconf;

/**
 * This class keeps the default error text, timeout handling and no port mapping from its parent.
 */
public class FlexrayInterfaceConfigurator extends AbstractDefaultInterfaceConfigurator
{

	/**
	 * This method gets the interface dll.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		return "bmw_partj_ccm_flex.dll";
	}

	/**
	 * This method gets the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		return "Flexray";
	}

}
