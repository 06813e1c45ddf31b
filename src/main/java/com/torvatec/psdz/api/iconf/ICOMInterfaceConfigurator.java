package com.torvatec.psdz.api.iconf;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import javax.annotation.Nonnull;

public class ICOMInterfaceConfigurator extends AbstractDefaultInterfaceConfigurator
{

	/**
	 * 
	 * This field stores the port factor.
	 * 
	 */
	private static final int PORT_FACTOR = 10;

	/**
	 * 
	 * This field stores the base port.
	 * 
	 */
	private final int mBasePort;
	
	/**
	 * Initializes a new instance of the {@link ICOMInterfaceConfigurator} class.
	 * 
	 * @param pBasePort the value for the {@link #mBasePort}
	 * @param pAdditionalTransmissionTimeout the value for the {@link #mAdditionalTransmissionTimeout}
	 */
	public ICOMInterfaceConfigurator(int pBasePort, int pAdditionalTransmissionTimeout)
	{
		this.mBasePort = pBasePort;
		this.mAdditionalTransmissionTimeout = pAdditionalTransmissionTimeout;
	}

	/**
	 * This method returns the interface dll.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		return "bmw_partj_icom.dll";
	}

	/**
	 * This method gets the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		return "ICOM";
	}

	/**
	 * This method supports poll after zgw reset.
	 * 
	 * @see com.torvatec.psdz.api.iconf.AbstractDefaultInterfaceConfigurator#supportsPollAfterZGWReset()
	 */
	@Override
	public boolean supportsPollAfterZGWReset()
	{
		return false;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// mConType is always printed as null.
		return "ICOMInterfaceConfigurator{" + "mBasePort=" + mBasePort + ", mConType=" + null + '}';
	}
	
	/**
	 * This method gets the port mapping algorithm.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#portMappingAlgorithm()
	 */
	@Override
	public int portMappingAlgorithm()
	{
		// Callers that read this value are expected to use getPort to find the connection port.
		return InterfaceConfigurator.ICOM_PORT_MAPPING;
	}

	/**
	 * This method returns the port for the given ECU, derived from the base port and the diag address.
	 * 
	 * @param pECUId the ECU identifier
	 * @return the port.
	 */
	public int getPort(@Nonnull ECUIdentifier pECUId)
	{
		// For example, base port 50000 and diag address offset 0x12 (18) give 50000 + 10 × 18 =
		// 50180. The diag address validity is not checked.
		return mBasePort + PORT_FACTOR * pECUId.getDiagAddress().getOffsetAsInt();
	}
}
