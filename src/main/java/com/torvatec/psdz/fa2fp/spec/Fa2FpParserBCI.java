package com.torvatec.psdz.fa2fp.spec;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.fa2fp.facade.Fa2FpParserImpl;
import com.torvatec.psdz.fa2fp.spec.to.Fa2FpETO;

import org.xml.sax.InputSource;

/**
 * Reads an FA2FP document.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = Fa2FpParserImpl.class)
public interface Fa2FpParserBCI {

    /**
     * Unless pNoSignatureVerify is set, the document's signature is verified first.
     */
    Fa2FpETO parseFromXml(InputSource pInputSource, boolean pNoSignatureVerify);
}
