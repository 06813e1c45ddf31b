/*
 * Creates FDL objects, either empty or filled from a CAF that is read through the injected reader
 * and turned into an FDL by the given NCD. Every FDL created here shares this factory's parser and
 * evaluator factory.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;
import com.torvatec.psdz.tasks.coding.ncd.CafParser;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.FDLFactory;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

public class FDLFactoryImpl implements FDLFactory {

    private final CafEvaluatorFactory mCafEvaluatorFactory;
    private final CafParser mCafParser;
    private final CafReader mCafReader;

    public FDLFactoryImpl(CafReader pCafReader, CafParser pCafParser,
            CafEvaluatorFactory pCafEvaluatorFactory) {
        mCafReader = pCafReader;
        mCafParser = pCafParser;
        mCafEvaluatorFactory = pCafEvaluatorFactory;
    }

    @Override
    public FDL createEmptyFdl() {
        return new FDLImpl(new CafInternal(), mCafParser, mCafEvaluatorFactory);
    }

    @Override
    public FDL createFdl(SGBMID pSgbmId, NCD pNcd) {
        // The series is passed as null, so the reader must work without one. makeFDL changes this
        // CAF in place before it is wrapped.
        CafInternal caf = mCafReader.getCaf(pSgbmId, null);
        caf.makeFDL(pNcd);
        return new FDLImpl(caf, mCafParser, mCafEvaluatorFactory);
    }

}
