/*
 * Chooses the CAF source for a coding type: the CAF inside a supplied FDL, an empty CAF, or a CAF
 * parsed from file through the shared configuration and parser.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.tasks.coding.bci.CafReaderFactoryBCI;
import com.torvatec.psdz.tasks.coding.ncd.CafParser;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;

public class CafReaderFactoryImpl implements CafReaderFactoryBCI {

    private final CafParser mCafParser;
    private final ConfigurationBCI mConfigurationInternal;

    public CafReaderFactoryImpl(ConfigurationBCI pConfigurationInternal, CafParser pCafParser) {
        mConfigurationInternal = pConfigurationInternal;
        mCafParser = pCafParser;
    }

    @Override
    public CafReader createCafReader(FDL pFDL, CodingType pCodingType) {
        // A new reader is built on each call. FDL requires pFDL to be an FDLImpl, and any type
        // other than FDL and NCD_PROVIDED reads from file. A null coding type throws
        // NullPointerException at the switch.
        switch (pCodingType) {
            case FDL:
                return new CafFdlReader(pFDL);

            case NCD_PROVIDED:
                return new CafNcdReader();

            default:
                return new CafFileReader(mConfigurationInternal, mCafParser);
        }
    }

}
