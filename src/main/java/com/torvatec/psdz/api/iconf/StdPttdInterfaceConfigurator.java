package com.torvatec.psdz.api.iconf;

/**
 * Configurator of a PTT interface; it inherits the IFH error code table, so its descriptions carry
 * the "IFH_n" prefix.
 */
public class StdPttdInterfaceConfigurator extends AbstractStdInterfaceConfigurator
{
	/**
	 * This method gets the interface DLL.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		// This class has no state and both names are constants, so all instances are
		// interchangeable.
		return "bmw_partj_XSTD_PTTD32.dll";
	}

	/**
	 * This method gets the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		// Follows the STD_ prefix of the other standard interface names.
		return "STD_PTTD";
	}
}
