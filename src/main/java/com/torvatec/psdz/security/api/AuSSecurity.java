/*
 * Declares a security service that is set up from a certificate directory and a configuration
 * file, optionally with a user PIN, and released with clear. Its operations check and fetch
 * certificates, map a diagnostic ID to an authentication level, sign ECU challenges at a given
 * level, sign coding data into NcdSecurityValues, and report a tester ID.
 */
package com.torvatec.psdz.security.api;

import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZInterfaceException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.security.api.data.NcdSecurityParams;
import com.torvatec.psdz.security.api.data.NcdSecurityValues;

import java.io.File;

public interface AuSSecurity extends Service {

    /**
     * The three level codes equal the int values of AuthenticationLevelEnum, so getIntValue of a
     * constant there gives the same number as the matching constant here.
     */
    public static final int AUTH_LEVEL_SAFTEY = 0x43;

    public static final int AUTH_LEVEL_PROG = 0x02;

    public static final int AUTH_LEVEL_CODING = 0x41;

    /**
     * This field has no modifiers, but as an interface field it is still public, static and final;
     * it has no counterpart in AuthenticationLevelEnum.
     */
    int AUTH_LEVEL_DEV = 0x4F;

    public static final byte[] TESTER_ID = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

    public static final int SEED_LENGTH = 8;

    public static final int EXT_AUTH_LENGTH = 4;

    void init(File pDigitalCertContDir, File pHsm2ConfigFile) throws PSdZSecurityException, PSdZArgumentException;

    void init(File pDigitalCertContDir, File pHsm2ConfigFile, byte[] pUserPin) throws PSdZSecurityException, PSdZArgumentException;

    void clear();

    public boolean checkFSCCertificate(byte[] pCertChain, byte[] pCertificates) throws PSdZSecurityException, PSdZArgumentException;

    byte[] getCertificate4fscClassic(byte[] pFscData) throws PSdZSecurityException, PSdZArgumentException, PSdZStateException, PSdZInterfaceException;

    public int diagnosticID2AuthLevel(int pDiagnosticId);

    /**
     * Both overloads take the level as a plain int, such as AUTH_LEVEL_PROG (0x02), not as the
     * enum.
     */
    public byte[] signChallengeECU(int pAuthLevel, byte[] pChallenge, SGBMID pSgbmId) throws PSdZSecurityException, PSdZStateException,
            PSdZArgumentException;

    public byte[] signChallengeECU(int pAuthLevel, byte[] pChallenge, SGBMID pSgbmId, byte[] pExternalAuthentication) throws PSdZSecurityException,
            PSdZStateException, PSdZArgumentException;

    /**
     * Signs the coding data.
     */
    public NcdSecurityValues signCodingData(NCDEntry[] pNcdEntry, NcdSecurityParams pNcdSecurityParams, SGBMID pSgbmId, boolean pUseTlid) throws PSdZSecurityException,
            PSdZStateException, PSdZArgumentException;

    public byte[] getTesterID() throws PSdZStateException;

}
