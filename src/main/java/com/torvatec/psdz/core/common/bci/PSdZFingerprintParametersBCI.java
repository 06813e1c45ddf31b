package com.torvatec.psdz.core.common.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.core.common.configuration.PSdZFingerprintParameters;

import java.util.Properties;

/**
 * Registered as a singleton, so every user shares one fingerprint parameter set.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PSdZFingerprintParameters.class)
public interface PSdZFingerprintParametersBCI {
	/**
	 * Get descriptor as properties
	 * 
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         </ul>
	 */
	Properties getAsProperties();

	/**
	 * Replaces all stored parameters with the given ones; the implementing class also derives and
	 * adds the organization ID.
	 */
	void setFromProperties(Properties pProperties);

	/**
	 * Get a value as string
	 * 
	 * @param pKey
	 *                 <ul>
	 *                 <li>May be any string (case sensitive)</li>
	 *                 </ul>
	 * @return
	 *         <ul>
	 *         <li>May be <code>null</code></li>
	 *         <li>Else is a string (case sensitive)</li>
	 *         </ul>
	 */
	String get(String pKey);

	/**
	 * Get a value as integer
	 * 
	 * @param pKey
	 *                 <ul>
	 *                 <li>May be any string</li>
	 *                 </ul>
	 * @return
	 *         <ul>
	 *         <li>May be <code>null</code></li>
	 *         <li>If != <code>null</code>, value of the key can be parsed to an
	 *         integer</li>
	 *         </ul>
	 * @throws PSdZArgumentException
	 *                                   if the value of key could not be parsed to
	 *                                   integer
	 */
	Integer getAsInt(String pKey);

	/**
	 * Get a value as integer with default to return in case key is unknown
	 * 
	 * @param pKey
	 *                          <ul>
	 *                          <li>May be any string</li>
	 *                          </ul>
	 * @param pDefaultValue
	 *                          <ul>
	 *                          <li>This is the value to return if the key is not
	 *                          known</li>
	 *                          </ul>
	 * @return
	 *         <ul>
	 *         <li>Any integer value</li>
	 *         </ul>
	 */
	int getAsInt(String pKey, int pDefaultValue);

}
