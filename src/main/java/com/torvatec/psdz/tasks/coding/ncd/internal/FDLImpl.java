/*
 * Wraps a CAF as an FDL that can be written out as XML, replaced by parsing XML, or evaluated into
 * an NCD. The CAF field is the only mutable state: each parseXML call swaps in a newly parsed CAF,
 * and later getAsXML, getAsCaf and toNCD calls see the new one.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.classloading.ExtLibClassLoader;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;
import com.torvatec.psdz.tasks.coding.ncd.CafParser;
import com.torvatec.psdz.tasks.coding.ncd.CafSerializer;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

import java.io.StringReader;

import org.xml.sax.InputSource;

public class FDLImpl implements FDL {

    private CafInternal mCaf;

    private final CafEvaluatorFactory mCafEvaluatorFactory;

    private final CafParser mCafParser;

    public FDLImpl(CafInternal pCaf, CafParser pCafParser,
            CafEvaluatorFactory pCafEvaluatorFactory) {
        mCaf = pCaf;
        mCafParser = pCafParser;
        mCafEvaluatorFactory = pCafEvaluatorFactory;
    }

    public CafInternal getAsCaf() {
        return mCaf;
    }

    @Override
    public String getAsXML() {
        return CafSerializer.compose(mCaf);
    }

    @Override
    public void parseXML(InputSource pXml, SGBMID pCafId) {
        // The parser gets no series. The old CAF is replaced only once parsing has returned.
        mCaf = mCafParser.parseXml(pXml, pCafId, null);
    }

    @Override
    public void parseXML(String pXml, SGBMID pCafId) {
        Precondition.notNull(pXml, "pXml");
        parseXML(new InputSource(new StringReader(pXml)), pCafId);
    }

    @Override
    public NCD toNCD() {
        // With FA and FP both null, the factory builds its evaluator over an empty "<DATA/>"
        // document, so evaluation works from the CAF contents alone.
        CafEvaluator cafEvaluator = mCafEvaluatorFactory.createCafEvaluator(null, null,
                CafEvaluationMode.FROM_FDL_WITHOUT_FA);

        NCD result = cafEvaluator.evaluate(mCaf);
        // The class loader children are removed only after evaluate returns normally.
        ExtLibClassLoader.removeExtLibClassLoaderChildren();
        return result;
    }
}
