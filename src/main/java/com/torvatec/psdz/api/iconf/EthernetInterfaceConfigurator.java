package com.torvatec.psdz.api.iconf;

import java.util.HashMap;
import java.util.Map;

public class EthernetInterfaceConfigurator extends AbstractDefaultInterfaceConfigurator
{

	/**
	 * 
	 * This field stores the error codes.
	 * 
	 */
	private static final Map<Integer, String> sErrorCodes = new HashMap<>();

	static
	{
		// These entries are keyed by code value, so codes outside this table fall back to the
		// default text.
		sErrorCodes.put(0x41, "invalid control word");
		sErrorCodes.put(0x42, "invalid format");
		sErrorCodes.put(0x43, "invalid target address");
		sErrorCodes.put(0x44, "internal buffer overflow (message too long)");
		sErrorCodes.put(0xFF, "out of memory");
	}

	/**
	 * This method returns the interface dll.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		return "bmw_partj_tcpip.dll";
	}

	/**
	 * This method returns the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		return "Ethernet";
	}

	/**
	 * This method returns the error descriptions.
	 * 
	 * @see com.torvatec.psdz.api.iconf.AbstractDefaultInterfaceConfigurator#getErrorDescription(int)
	 */
	@Override
	public String getErrorDescription(int pErrorCode)
	{
		String errorDescription = sErrorCodes.get(pErrorCode);
		if (errorDescription == null)
		{
			errorDescription = super.getErrorDescription(pErrorCode);
		}
		// For example, 0x42 gives "HSFZ: invalid format", and 7 gives "HSFZ: no description
		// available".
		return "HSFZ: " + errorDescription;
	}

}
