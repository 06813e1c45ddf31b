/*
 * Declares a security service that is set up from an init folder and a file and released with
 * clear. It signs challenges and VCM data, verifies certificates and VCM signatures, and builds an
 * updated transport key list from FsCSM entries.
 */
package com.torvatec.psdz.security.api;

import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.security.api.data.FsCSM;
import com.torvatec.psdz.security.api.data.MSMVersion;

import java.io.File;
import java.util.List;

public interface FzgSecurity extends Service {

    public static final int iMAX_SIZE_TLU_ENTRIES = 255;

    public static final int iMSM_KEY_TYPE = 0x14;

    void init(final File pInitFolderPath, final File pBinDate) throws PSdZSecurityException, PSdZArgumentException;

    void clear();

    byte[] signChallengeMSM(byte[] bChallenge) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    byte[] signVCMData(byte[] bVCMdata, SGBMID bSGBMID) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    /**
     * MSMVersion is the same type that FsCSM.getBytes4TSL uses to choose between its short and
     * extended byte layout.
     */
    byte[] updateTransportKeyList(MSMVersion pMSMVersion, byte[] bTLUList, List<FsCSM> pTLUListArg) throws PSdZSecurityException;

    boolean verifyCertificate(byte[] cert) throws PSdZSecurityException;

    boolean verifyVCMData(byte[] bVCMdata, byte[] bSignatur, SGBMID bSGBMID) throws PSdZSecurityException;

}
