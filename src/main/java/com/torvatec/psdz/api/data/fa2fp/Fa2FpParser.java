/*
 * Registry-resolved service that builds an FA2FP from XML input; FA2FP.parseXML passes its static
 * no-signature-verify flag as the boolean.
 */
package com.torvatec.psdz.api.data.fa2fp;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;

import org.xml.sax.InputSource;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.facade.Fa2FpParserBF")
public interface Fa2FpParser
{
	FA2FP parseFromXml(@Nonnull InputSource pInputSource, boolean pNoSignatureVerify);
}
