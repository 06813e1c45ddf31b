/*
 * Adapts the Fa2FpParser API to Fa2FpParserBCI: the parsing is done there, and
 * FaToFpMapper.INSTANCE converts the returned object into the FA2FP entity.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.data.fa2fp.Fa2FpParser;
import com.torvatec.psdz.fa2fp.spec.Fa2FpParserBCI;
import com.torvatec.psdz.facade.mapper.FaToFpMapper;

import org.xml.sax.InputSource;

public class Fa2FpParserBF implements Fa2FpParser {

    private final Fa2FpParserBCI mFa2FpParserBCI;

    public Fa2FpParserBF(Fa2FpParserBCI pFa2FpParserBCI) {
        mFa2FpParserBCI = pFa2FpParserBCI;
    }

    @Override
    public FA2FP parseFromXml(InputSource pInputSource, boolean pNoSignatureVerify) {
        // The signature flag is forwarded unchanged, and the mapper receives the parser's output
        // as is.
        return FaToFpMapper.INSTANCE.mapToEntity(mFa2FpParserBCI.parseFromXml(pInputSource, pNoSignatureVerify));
    }
}
