/*
 * Loads a CAF from the XML file that the configuration maps to the requested SGBMID and parses it.
 * The parser is given an SGBMID rebuilt from the file's own name, not the requested one. The
 * configuration and parser are supplied by the caller and shared across calls.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Closeables;
import com.torvatec.psdz.tasks.coding.ncd.CafParser;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.xml.sax.InputSource;

public class CafFileReader implements CafReader {

    private final CafParser mCafParser;
    private final ConfigurationBCI mConfigurationInternal;

    public CafFileReader(ConfigurationBCI pConfigurationInternal, CafParser pCafParser) {
        mConfigurationInternal = pConfigurationInternal;
        mCafParser = pCafParser;
    }

    /**
     * Rewrites the file name into an SGBMID. For "cafd_00001234_001_002_003.caf.bin", ".caf." and
     * every "_" become ".", the characters at index 4 and 13 become "-", and indices 5 to 24 give
     * "CAFD-00001234-001.002.003". A name too short or malformed for this raises an argument
     * exception carrying the file name.
     */
    private static SGBMID getCAFDSGBMIDfromFile(File pFile) {
        try {
            String fn = pFile.getName();
            fn = fn.replaceAll("\\.caf\\.", "_");
            fn = fn.replaceAll("_", ".");
            fn = fn.substring(0, 4) + '-' + fn.substring(5, 13) + '-' + fn.substring(14);
            return SGBMID.valueOf("CAFD-" + fn.substring(5, 25));
        } catch (Exception exc) {
            throw new PSdZArgumentException(PSdZErrorCodes.NOT_A_VALID_SGBMID_FILE_NAME__, exc,
                    pFile.getName());
        }
    }

    @Override
    public CafInternal getCaf(SGBMID pSgbmId, String pSeries) {
        File xml = mConfigurationInternal.getFileCafd(pSgbmId);
        InputStream in = null;
        // The stream is closed in finally whether parsing succeeds or throws. Only a file that
        // cannot be opened is wrapped in a system exception naming the requested SGBMID.
        try {
            in = new FileInputStream(xml);
            return mCafParser.parseXml(new InputSource(in), getCAFDSGBMIDfromFile(xml), pSeries);
        } catch (FileNotFoundException e) {
            throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_ACCESS_CAF_FOR_SGBMID__, e,
                    pSgbmId);
        } finally {
            Closeables.closeQuietly(in);
        }
    }

}
