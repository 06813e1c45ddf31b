/*
 * Loads the CVN position mapping from an XML properties file located through the global repository
 * and turns each entry into an SGBMID-to-position pair. Every getCVNpositions call rereads the
 * file into the same CvnPositions instance. Entries therefore accumulate across calls, and a
 * repeated key overwrites its earlier position. Read and format failures are rethrown as
 * PSdZResourceException.
 */
package com.torvatec.psdz.vehicle.base.cvn;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.pdx.repository.GlobalRepository;
import com.torvatec.psdz.vehicle.base.bci.CvnPositionRepositoryBCI;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Repository holds all data from the resources cvnpos.xml
 */
public class CvnPositionRepository implements CvnPositionRepositoryBCI {

    private static final String CVN_POSITION_PROP_FILE = "cvnpos.xml";
    private final GlobalRepository mRepository;
    /**
     * Every parse writes into this one instance, and the instance itself is returned, not a copy.
     */
    private CvnPositions mCVNPositions;

    public CvnPositionRepository(GlobalRepository pRepository) {
        mRepository = pRepository;
        mCVNPositions = new CvnPositions();
    }

    @Override
    public CvnPositions getCVNpositions() throws PSdZResourceException {
        return parseCVNpositions(mRepository);
    }

    @Override
    public GlobalRepository getGlobalRepository() {
        return mRepository;
    }

    @Override
    public String getCvnPositionPropFileAsString() {
        return CVN_POSITION_PROP_FILE;
    }

    private CvnPositions parseCVNpositions(GlobalRepository pRepository) {
        try (InputStream is = new FileInputStream(
                pRepository.getMappingFile(CVN_POSITION_PROP_FILE))) {
            Properties properties = new Properties();
            try {
                properties.loadFromXML(is);
            } catch (InvalidPropertiesFormatException e) {
                throw new PSdZResourceException(PSdZErrorCodes.PROPERTIES_FILE_INVALID_FORMAT__, e,
                        new Object[] {CVN_POSITION_PROP_FILE});
            } catch (IOException e) {
                throw new PSdZResourceException(PSdZErrorCodes.COULD_NOT_READ_CVN_POS_FILE__, e,
                        new Object[] {CVN_POSITION_PROP_FILE});
            }
            Set<Map.Entry<Object, Object>> fromXML = properties.entrySet();
            for (Map.Entry<Object, Object> entry : fromXML) {
                String sgbmnummerString = entry.getKey().toString();
                // Keys are split by position: the first four characters give the process class and
                // the characters at indices 5 to 12 are an 8-digit hex ID, so "0000001F" there
                // gives 31. The character at index 4 is skipped.
                ProcessClass processClass = ProcessClass.parse(sgbmnummerString.substring(0, 4));
                long id = Long.parseLong(sgbmnummerString.substring(5, 13), 16);
                // The version parts are set to zero, since lookup in CvnPositions compares only ID
                // and process class.
                SGBMID sgbmid = new SGBMID(processClass, id, 0, 0, 0);
                // The value must be a decimal integer; otherwise the general catch reports a parse
                // error.
                Integer position = Integer.valueOf(entry.getValue().toString());
                mCVNPositions.addCVNposition(sgbmid, position);
            }
        } catch (FileNotFoundException e) {
            throw new PSdZResourceException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, e, new Object[0]);
        } catch (Exception e) {
            throw new PSdZResourceException(PSdZErrorCodes.COULD_NOT_PARSE__FILE, e,
                    new Object[] {CVN_POSITION_PROP_FILE});
        }
        return mCVNPositions;
    }
}
