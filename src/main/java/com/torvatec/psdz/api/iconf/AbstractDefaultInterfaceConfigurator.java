package com.torvatec.psdz.api.iconf;

public abstract class AbstractDefaultInterfaceConfigurator implements InterfaceConfigurator
{

	/**
	 * The value defaults to 0 unless it is set by a subclass or by the setter.
	 */
	protected int mAdditionalTransmissionTimeout;
	
	/**
	 * This method returns the additional transmission timeout.
	 * 
	 * @return the desired return class.
	 */
	@Override
	public int getAdditionalTransmissionTimeout()
	{
		return mAdditionalTransmissionTimeout;
	}
	
	/**
	 * This method sets the additional transmission timeout.
	 * 
	 * @param pAdditionalTransmissionTimeout  additional transmission timeout
	 */
	@Override
	public void setAdditionalTransmissionTimeout(int pAdditionalTransmissionTimeout)
	{
		this.mAdditionalTransmissionTimeout = pAdditionalTransmissionTimeout;
	}
	
	/**
	 * This method is empty.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#initialize()
	 */
	@Override
	public void initialize()
	{
	}
	
	/**
	 * This method is empty.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#terminate()
	 */
	@Override
	public void terminate()
	{
	}
	
	/**
	 * This method supports poll after zgw reset.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#supportsPollAfterZGWReset()
	 */
	@Override
	public boolean supportsPollAfterZGWReset()
	{
		// Subclasses return false where polling after a ZGW reset is not supported, as
		// ICOMInterfaceConfigurator does.
		return true;
	}
	
	/**
	 * This method gets the error description.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getErrorDescription(int)
	 */
	@Override
	public String getErrorDescription(int pErrorCode)
	{
		// Used as the fallback text by subclasses when a code is not in their own table.
		return "no description available";
	}
	
	/**
	 * This method gets the port mapping algorithm.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#portMappingAlgorithm()
	 */
	@Override
	public int portMappingAlgorithm()
	{
		// no port mapping
		return InterfaceConfigurator.NO_PORT_MAPPING;
	}
}
