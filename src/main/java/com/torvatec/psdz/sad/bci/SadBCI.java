/*
 * Declares the security operations offered to the rest of the code: challenge signing for ECUs and
 * the MSM, coding-data and VCM signing and verification, certificate checks, XML decryption and
 * verification, authentication levels and the tester ID. It also covers set-up and clearing of
 * four security libraries and building TSL data from MSM results or default values.
 */
package com.torvatec.psdz.sad.bci;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.sad.bf.SadBF;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityParams;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityValues;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Marked as a singleton registry type whose implementor is SadBF.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = SadBF.class)
public interface SadBCI {
    int diagnosticID2AuthLevel(int diagnosticId);

    /**
     * There is one clear method per security kind (AuS, Fzg, KIS, XML), matching the four
     * implementations that InitSecurityLibraryBA initialises or re-registers.
     */
    void clearAusSec();

    void clearFzgSec();

    void clearKisSec();

    void clearXmlSec();

    boolean checkFSCCertificate(byte[] certificateData, byte[] verificationData) throws PSdZSecurityException, PSdZArgumentException;

    /**
     * Takes the MSM result and a set of target diagnostic addresses in addition to the version,
     * data and ECUs that createTSLOnDefaultValues takes.
     */
    byte[] createTSLOnCSMResult(MSMVersion msmVersion, byte[] data, Set<DiagAddress> diagAddresses, MSMResultF11 msmResult, Collection<ECU> ecus);

    byte[] createTSLOnDefaultValues(MSMVersion msmVersion, byte[] data, Collection<ECU> ecus);

    Document decryptVerifyXML(Document document);

    /**
     * Overload that takes a file instead of an already parsed Document; both overloads return a
     * Document.
     */
    Document decryptVerifyXML(File file);

    byte[] getCertificate4fscClassic(byte[] data);

    AuthenticationLevelEnum getAuthenticationLevelCoding();

    AuthenticationLevelEnum getAuthenticationLevelProg();

    AuthenticationLevelEnum getAuthenticationLevelSafety();

    byte[] getTesterID() throws PSdZStateException;

    /**
     * Takes the same root directory and security directory name pair as
     * InitSecurityLibraryBA.initSecurityLibrary.
     */
    void initSecurityLibrary(File rootDirectory, String securityDirectoryName);

    boolean initKisSecurity(File rootDir, File pTruststoreDir);

    boolean verifyKIS(final File rootDir, final File sigFile);

    byte[] signChallengeECU(int ecuAddress, byte[] challenge, SGBMID sgbmid) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    /**
     * Same as the three-argument overload plus an extra byte array of additional data; both
     * declare the same three checked exceptions.
     */
    byte[] signChallengeECU(int ecuAddress, byte[] challenge, SGBMID sgbmid, byte[] additionalData) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    byte[] signChallengeMSM(byte[] challenge) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    PsdzNcdSecurityValues signCodingData(NCDEntry[] ncdEntries, PsdzNcdSecurityParams securityParams, SGBMID sgbmid, boolean flag) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    byte[] signVCMData(byte[] vcmData, SGBMID sgbmid) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException;

    /**
     * Counterpart to signVCMData, taking the signature alongside the same data and SGBMID; unlike
     * the signing methods it declares no checked exceptions.
     */
    boolean verifyVCMData(byte[] vcmData, byte[] signature, SGBMID sgbmid);

    boolean vC(byte[] certificate) throws PSdZSecurityException;
}
