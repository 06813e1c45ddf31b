package com.torvatec.psdz.api.iconf;

/**
 * portMappingAlgorithm returns one of NO_PORT_MAPPING or ICOM_PORT_MAPPING.
 */
public interface InterfaceConfigurator
{

	/**
	 * 
	 * This field stores the no port mapping
	 * 
	 */
	int NO_PORT_MAPPING = 0;
	
	/**
	 * 
	 * This field stores the icom port mapping
	 * 
	 */
	int ICOM_PORT_MAPPING = 1;

	/**
	 * This method returns the interface dll.
	 * 
	 * @return the desired return class.
	 */
	String getInterfaceDLL();
	
	/**
	 * This method returns the additional transmission timeout.
	 * 
	 * @return the desired return class.
	 */
	int getAdditionalTransmissionTimeout();
	
	/**
	 * This method sets the additional transmission timeout.
	 * 
	 * @param pAdditionalTransmissionTimeout  additional transmission timeout
	 */
	void setAdditionalTransmissionTimeout(int pAdditionalTransmissionTimeout);
	
	/**
	 * This method initialize.
	 */
	void initialize();
	
	/**
	 * This method terminates.
	 */
	void terminate();
	
	/**
	 * This method gets the resource name.
	 * 
	 * @return the desired return class.
	 */
	String getResourceName();
	
	/**
	 * This method support poll after zgw reset.
	 * 
	 * @return the desired return class.
	 */
	boolean supportsPollAfterZGWReset();
	
	/**
	 * This method gets the error description.
	 * 
	 * @param pErrorCode the parameter value for pErrorCode
	 * 
	 * @return the desired return class.
	 */
	String getErrorDescription(int pErrorCode);
	
	/**
	 * This method gets the port mapping algorithm.
	 * 
	 * @return the desired return class.
	 */
	int portMappingAlgorithm();
}
