/*
 * Signs authentication challenges and coding data for control units, and checks FSC certificates,
 * through a license validator and key-file parsers held in static fields. init must run first: it
 * gets the validator, stores a four-byte tester ID, and loads parsers for levels 3, 4 and
 * optionally 5, plus the NCD key file. Each parser is accepted only when the validator holds a
 * session key for its key reference. signChallengeECU joins the tester ID, the extended value and
 * the seed into one message and signs it with the level's key, while signCodingData joins NCD
 * block ranges and signs them. RSA signatures are then wrapped by buildSignatureBlock with a
 * length prefix.
 */
package com.torvatec.psdz.security.impl;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.api.AuSSecurity;
import com.torvatec.psdz.security.api.data.NcdSecurityParams;
import com.torvatec.psdz.security.api.data.NcdSecurityValues;
import com.torvatec.psdz.security.data.PdxKey;
import com.torvatec.psdz.security.parsers.FscParser;
import com.torvatec.psdz.security.parsers.SecFileParser;
import com.torvatec.psdz.security.utils.BasicCrypto;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements AuSSecurity; all key material lives in static fields, so every instance shares one
 * initialised state apart from level5Available.
 */
public final class AuSCrypto implements AuSSecurity {
    private static final Logger logger = LoggerFactory.create();
    /**
     * Raw map from authentication level to the parser of that level's key file, filled by init; it
     * is static, so all instances see what the last init loaded. Keys are put as autoboxed ints
     * and looked up with Integer.valueOf, which compare equal.
     */
    static Map authParsers = new HashMap();
    static SecFileParser ncdKeyParser;
    /**
     * Copy of the four-byte tester ID given to init; it forms the first four bytes of every
     * challenge message, and getTesterID hands out copies of it.
     */
    static byte[] testerId;
    private final int maxAuthLevel = 5;
    /**
     * Kept per instance while the parsers are static: it starts true and only init changes it, so
     * an instance that never ran init reports level 5 as available.
     */
    private boolean level5Available = true;
    /**
     * Set only by init; null means init has not run, which most public methods reject with a state
     * exception.
     */
    private static LicenseValidator licenseValidator = null;

    /**
     * Returns a parsed key file only if init has set the validator, the validator is valid, and it
     * holds a session key for the file's encryption key reference. The three failures raise
     * distinct exceptions, and the unresolved key reference is the PSdZSecurityException that
     * init's level 5 handling catches.
     */
    private SecFileParser loadAuthParser(File file) {
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_READ_AUTH_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST, getClass().getName());
        }
        if (licenseValidator.isValid()) {
            SecFileParser secFileParser = new SecFileParser(file);
            if (licenseValidator.hasSessionKey(secFileParser.getEncKeyRef())) {
                return secFileParser;
            }
            throw new PSdZSecurityException(PSdZErrorCodes.UNSOLVED_ENC_KEY_REF__GIVEN_IN_AUTHENTICATION_KEY_FILE, secFileParser.getEncKeyRef());
        }
        throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_READ_AUTH_KEY_LIST_PLEASE_AUTHENTICATE_TESTER_FIRST);
    }

    /* Prefixes the byte-swapped signature with its 4-byte length. */
    private static byte[] buildSignatureBlock(byte[] signathureRaw) {
        byte[] signatureLength = BasicUtils.calcHexLength(signathureRaw, 4, true);
        byte[] signatureData = BasicCrypto.byteOrderSwap32(signathureRaw);
        ByteArrayOutputStream responseData = null;
        try {
            responseData = new ByteArrayOutputStream();
            // Left-pads the length to four bytes: if calcHexLength returns two bytes, two zero
            // bytes come first, while a result of four or more bytes gets no padding.
            for (int i = 0; i < 4 - signatureLength.length; i++) {
                responseData.write(0);
            }
            responseData.write(signatureLength);
            responseData.write(signatureData);
            return responseData.toByteArray();
        } catch (IOException e) {
            throw new PSdZArgumentException(PSdZErrorCodes.FAILED_TO_CONCATENATE_LENGTH_OF_SIGNATURE_SIGNATURE, e);
        } finally {
            // Flush and close act on an in-memory stream, and any IOException here is ignored
            // because toByteArray has already produced the result.
            if (responseData != null) {
                try {
                    responseData.flush();
                    responseData.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Builds the signed data from the entries in array order, skipping any entry whose block
     * address equals ignoreBlockAddress, which signCodingData sets to the signature block. It then
     * signs with the session key for the NCD key file entry that matches the bootloader SGBM ID.
     * For RSA keys the signature gets a length block, and flag adds another 32-bit swap; other
     * algorithms return the raw signature.
     */
    private byte[] signNcdEntries(NCDEntry[] uARRAY_NCDs, int ignoreBlockAddress, SGBMID uSGBM_ID, boolean flag) {
        byte[] bytesToCrypt;
        if (uARRAY_NCDs == null || uARRAY_NCDs.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_NCDENTRY_OBJECT_NOTHING_TO_SIGN_PLEASE_SEND_A_VALID_NCD_ARRAY);
        }
        if (ncdKeyParser == null) {
            throw new PSdZSecurityException(PSdZErrorCodes.INTERNAL_ERROR_COULDN_T_GET_NCD_SIGN_KEY_ENCRYPTED_FROM__, "sec_ncdkeys.xml");
        }
        PdxKey key;
        try {
            key = ncdKeyParser.getPdxKeyData(uSGBM_ID);
        } catch (IllegalArgumentException e2) {
            throw new PSdZSecurityException(PSdZErrorCodes.NO_ENTRY_IN__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__, "sec_ncdkeys.xml", uSGBM_ID.toString());
        }
        ByteArrayOutputStream outstream = null;
        // licenseValidator is not null-checked here; signCodingData's precondition covers it
        // before this method is reached.
        Key t = licenseValidator.getSessionKey(key, ncdKeyParser.getEncKeyRef());
        logger.debug("Using BTLD SGBM-No " + uSGBM_ID.getID());
        try {
            outstream = new ByteArrayOutputStream();
            for (NCDEntry ncd : uARRAY_NCDs) {
                if (ncd == null) {
                    // This exception is thrown inside the try, so the catch below rewraps it with
                    // the concatenation error code; an out-of-range address is reported the same
                    // way.
                    throw new PSdZArgumentException(PSdZErrorCodes.INVALID_CONTENT_IN_NCD_ARRAY_PLEASE_SEND_A_NCD_ARRAY_WITH_NOT_NULL_CONTENT);
                }
                if (ncd.getBlockAddress() != ignoreBlockAddress) {
                    // The range is inclusive: a first address of 0x10 and a last address of 0x1F
                    // give 16 bytes, copied from the entry's byte array starting at the first
                    // address.
                    byte[] bytesOfCurrentBlock = new byte[((ncd.getLastAddress() - ncd.getFirstAddress()) + 1)];
                    System.arraycopy(ncd.getByteArray(), ncd.getFirstAddress(), bytesOfCurrentBlock, 0, bytesOfCurrentBlock.length);
                    outstream.write(bytesOfCurrentBlock);
                }
            }
            bytesToCrypt = outstream.toByteArray();
        } catch (Exception ioexception) {
            throw new PSdZArgumentException(PSdZErrorCodes.FAILED_TO_CONCATENATE_NCD_ENTRIES_FOR_SIGNING, ioexception);
        } finally {
            if (outstream != null) {
                try {
                    outstream.flush();
                    outstream.close();
                } catch (IOException e) {
                }
            }
        }
        byte[] result = BasicCrypto.signData(key.getKeyTypeId(), t, bytesToCrypt, key.getDigestAlgorithm());
        // A compareTo result of 0 means the algorithm name is exactly RSA.
        if (t.getAlgorithm().compareTo("RSA") == 0) {
            result = buildSignatureBlock(result);
            if (flag) {
                // byteOrderSwap32 runs again over the whole block, length prefix included, after
                // buildSignatureBlock has already swapped the signature part.
                result = BasicCrypto.byteOrderSwap32(result);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Complete builded response for ECU: " + BasicUtils.toHexString(result));
        }
        return result;
    }

    /**
     * Empties the shared parser map, clears the NCD parser and resets the validator, but keeps the
     * references and testerId. Because these are static, the reset affects every instance.
     */
    public void clear() {
        logger.info("Try to clear all A&S instance variables...");
        if (authParsers != null) {
            authParsers.clear();
        }
        if (ncdKeyParser != null) {
            ncdKeyParser.clear();
        }
        if (licenseValidator != null) {
            licenseValidator.reset();
        }
    }

    /**
     * Uses the interface's TESTER_ID constant as the tester ID.
     */
    public void init(File gateway, File pdx) {
        init(gateway, pdx, TESTER_ID);
    }

    /**
     * Order matters: the validator must be set and valid before loadAuthParser runs. testerId is
     * replaced before any key file is read, so a failure on level 3, level 4 or the NCD keys
     * leaves the new ID in place with a partly refreshed parser map.
     */
    public void init(File gateway, File pdx, byte[] testerID) {
        licenseValidator = LicenseValidator.getInstance(gateway, pdx);
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_INSTANTIATE_CLASS_LICENSE_VALIDATOR_PLEASE_CHECK_IF_ALL_SECURITY_FILES_ARE_ACCESSIBLE);
        }
        if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR__PLEASE_AUTHENTICATE_TESTER_FIRST, getClass().getName());
        }
        // The ID must be exactly four bytes because it is written without padding at the start of
        // each challenge message.
        if (testerID == null || testerID.length != 4) {
            throw new PSdZArgumentException(PSdZErrorCodes.WRONG_TESTER_ID_LENGTH_LENGTH_MUST_BE__, 4);
        }
        testerId = (byte[]) testerID.clone();
        File level3 = new File(pdx.getAbsolutePath(), "sec_auth_l3.xml");
        authParsers.put(3, loadAuthParser(level3));
        File level4 = new File(pdx.getAbsolutePath(), "sec_auth_l4.xml");
        authParsers.put(4, loadAuthParser(level4));
        // Only level 5 is optional here: either exception disables it and init goes on. The same
        // failures for level 3, level 4 or the NCD key file reach the caller.
        try {
            File level5 = new File(pdx.getAbsolutePath(), "sec_auth_l5.xml");
            authParsers.put(5, loadAuthParser(level5));
            this.level5Available = true;
        } catch (PSdZArgumentException e) {
            logger.info("Authentication file for level 5 not found! Therefore only authentication up to level 4 is possible!");
            this.level5Available = false;
        } catch (PSdZSecurityException ex) {
            logger.warn("Authentication file for level 5 isn't valid again given key reference file. Check data consinstency within pdx root directory! Level 5 authentication is deactivated! ");
            this.level5Available = false;
        }
        // Loaded last and not optional; signNcdEntries refuses to sign while this is null.
        ncdKeyParser = loadAuthParser(new File(pdx.getAbsolutePath(), "sec_ncdkeys.xml"));
    }

    /**
     * Does not need init: it compares the serial number parsed from the FSC with the certificate's
     * serial number, using the low 64 bits from longValue. It returns false on a mismatch, and for
     * serial 1026 also when the validity check fails; otherwise it returns true.
     */
    public boolean checkFSCCertificate(byte[] dataFSC, byte[] dataCert) {
        boolean result = true;
        Precondition.notNull(dataFSC, "dataFSC");
        Precondition.notNull(dataCert, "dataCert");
        // FSC arrays of 12 or 20 bytes count as short FSCs without a serial number and are
        // rejected with an argument exception; any other length goes to FscParser.
        if (dataFSC.length != 12 && dataFSC.length != 20) {
            long l = new FscParser(dataFSC).getFscsSerialNumber();
            X509Certificate cert = BasicCrypto.createX509cert(dataCert);
            long l_cert = cert.getSerialNumber().longValue();
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug("Certificate serial number: " + Long.toHexString(l_cert) + " Comparing serial number of FSC with certificate serialnumber ...");
            }
            if (l == l_cert) {
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug("... serial numbers of certificate and FSC are equal!");
                }
                boolean isValid = true;
                // The certificate with serial number 1026 is additionally checked for validity at a fixed date.
                if (1026L == l_cert) {
                    try {
                        // checkValidity throws on either side of the window. A not-yet-valid
                        // certificate is logged as an error and an expired one as a warning, and
                        // both give false; a failure to parse the fixed pattern becomes an
                        // argument exception.
                        cert.checkValidity(new SimpleDateFormat("yyyyMMddHHmm").parse("201208130815"));
                        if (logger.isEnabledFor(Level.DEBUG)) {
                            logger.debug("... validity date of FSCS is OKAY!");
                        }
                    } catch (CertificateNotYetValidException e) {
                        logger.error("... \"validity from\" date of FSCS certificate is incorrect!");
                        isValid = false;
                    } catch (CertificateExpiredException e2) {
                        logger.warn("... \"validity to\" date of FSCS certificate is incorrect!");
                        isValid = false;
                    } catch (ParseException e3) {
                        throw new PSdZArgumentException(PSdZErrorCodes.INVALID_DATE);
                    }
                }
                result = isValid;
            } else {
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug("... serial numbers of FSCs and certificates aren't equal!");
                }
                result = false;
            }
        } else {
            throw new PSdZArgumentException(PSdZErrorCodes.THE_FSC_CONTAINED_AS_PARAMETER_SEEMS_TO_BE_AN_FSC_SHORT_THERE_ARE_NO_SERIAL_NUMBER_INFORMATIONS_CONTAINED_THEREFORE_NO_SERIAL_NUMBERCHECK_WILL_BE_POSSIBLE);
        }
        return result;
    }

    /**
     * Requires an initialised, valid validator and rejects null, empty and short (12 or 20 byte)
     * FSCs. It then looks up the certificate by the FSC's serial number and returns its DER
     * encoding. A missing certificate is a state exception and an encoding failure is a security
     * exception.
     */
    public byte[] getCertificate4fscClassic(byte[] uFSC) {
        X509Certificate fscsCert = null;
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.PLEASE_CALL_INIT_METHOD_OF__FIRST, getClass().getName());
        }
        if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR__PLEASE_AUTHENTICATE_TESTER_FIRST, getClass().getName());
        }
        if (uFSC == null || uFSC.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.FSC_BYTE_ARRAY_OBJECT_IS_NULL_PLEASE_CALL_THIS_METHOD_WITH_AN_CORRECT_FSC_BYTE_ARRAY_OBJECT);
        }
        if (uFSC.length == 12 || uFSC.length == 20) {
            throw new PSdZSecurityException(PSdZErrorCodes.THE_FSC_CONTAINED_AS_PARAMETER_SEEMS_TO_BE_AN_FSC_SHORT_THERE_ARE_NO_SERIAL_NUMBER_INFORMATIONS_CONTAINED_THEREFORE_NO_SERIAL_NUMBERPARSING_WILL_BE_POSSIBLE);
        }
        long csn = new FscParser(uFSC).getFscsSerialNumber();
        try {
            fscsCert = licenseValidator.getFscsCertificate(csn);
            if (fscsCert != null) {
                return fscsCert.getEncoded();
            }
            throw new PSdZStateException(PSdZErrorCodes.UNABLE_TO_GET_CERTIFICATE_FOR_SERIAL_NUMBER__PLEASE_CHECK_IF_INITIALIZATION_OF_THIS_CLASS_WAS_DONE, Long.valueOf(csn));
        } catch (CertificateEncodingException e) {
            throw new PSdZSecurityException(PSdZErrorCodes.A_M_FSCS_CERTIFICATE_FOUND_BUT_ENCODING_FAILED, e);
        }
    }

    /**
     * Example: 2 and 65 give 3, 67 gives 4, 79 gives 5, and any other ID gives -1. No parser is
     * stored under -1, so signChallengeECU would reject that level.
     */
    public int diagnosticID2AuthLevel(int DiagnosticID) {
        switch (DiagnosticID) {
            case 2:
            case 65:
                return 3;
            case 67:
                return 4;
            case 79:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Checks run in a fixed order: validator, SGBM ID, level 5 availability, seed, extended value,
     * then whether a parser exists for the level. A level such as 6 fails only at the last check.
     */
    public byte[] signChallengeECU(int authLevel, byte[] uSSEC2SN, SGBMID uSGBM_ID, byte[] uUAE) {
        byte[] result = null;
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.PLEASE_CALL_INIT_METHOD_OF__FIRST, getClass().getName());
        }
        if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR__PLEASE_AUTHENTICATE_TESTER_FIRST);
        }
        if (uSGBM_ID == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.SGBM_ID_OBJECT_IS_NULL_PLEASE_CALL_THIS_METHOD_WITH_AN_CORRECT_SGBM_ID_OBJECT);
        }
        // This check comes before the length checks, so an unavailable level 5 is reported even
        // when the seed is also wrong.
        if (!this.level5Available && authLevel == 5) {
            throw new PSdZSecurityException(PSdZErrorCodes.SELECTED_AUTHENTICATION_LEVEL__IS_NOTSUPPORTED_AUTHENTICATION_FILE_NOT_IN_PDX_TEMPLATE_ONLY_MAXIMUM_AUTHENTICATION_LEVEL__IS_SUPPORTED, Integer.valueOf(authLevel), 4);
        } else if (uSSEC2SN == null || uSSEC2SN.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.SEED_IS_NULL_OR_LENGTH_IS_ZERO_0_BYTES_PLEASE_SEND_SEED_WITH__BYTE_LENGTH, 8);
        } else if (uSSEC2SN.length != 8) {
            throw new PSdZArgumentException(PSdZErrorCodes.WRONG_LENGTH_OF_SEED__BYTES_LENGTH_OF_SEED_HAS_TO_BE__BYTES, Integer.valueOf(uSSEC2SN.length), 8);
        } else if (uUAE == null || uUAE.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.EXTENDED_AUTHENTICATION_VALUE_IS_NULL_OR_LENGTH_IS_ZERO_0_BYTES_PLEASE_SEND_EXTENDED_AUTHENTICATION_WITH__BYTE_LENGTH, 4);
        } else if (uUAE.length != 4) {
            throw new PSdZArgumentException(PSdZErrorCodes.WRONG_LENGTH_OF_EXTENDED_AUTHENTICATION_VALUE__BYTES_LENGTH_OF_EXTENDED_AUTHENTICATON_VALUE_MUSTO_BE__BYTES, Integer.valueOf(uUAE.length), 4);
        } else if (!authParsers.containsKey(Integer.valueOf(authLevel))) {
            throw new PSdZSecurityException(PSdZErrorCodes.INTERNAL_ERROR_COULDN_T_GET_DOCUMENT_FOR_AUTHENTICATION_LEVEL__, Integer.valueOf(authLevel));
        } else {
            SecFileParser auStrm = (SecFileParser) authParsers.get(Integer.valueOf(authLevel));
            PdxKey key;
            try {
                key = auStrm.getPdxKeyData(uSGBM_ID);
            } catch (IllegalArgumentException e3) {
                throw new PSdZArgumentException(PSdZErrorCodes.NO_ENTRY_IN_AUTHENTICATION_KEY_FILE_IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__, uSGBM_ID.toString());
            }
            Key t = licenseValidator.getSessionKey(key, auStrm.getEncKeyRef());
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] bytesToCrypt;
            // Message layout is testerId, then uUAE, then the seed: 4 + 4 + 8 = 16 bytes, signed
            // with signDataAuS rather than the signData used for NCDs.
            try {
                outstream.write(testerId);
                outstream.write(uUAE);
                outstream.write(uSSEC2SN);
                bytesToCrypt = outstream.toByteArray();
                outstream.close();
            } catch (Exception ioexception) {
                throw new PSdZArgumentException(PSdZErrorCodes.FAILED_TO_CONCATENATE_TESTER_ID_SSECUSN_SEED_FOR_SEND_KEY, ioexception);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Authentication level: " + authLevel);
            }
            result = BasicCrypto.signDataAuS(key.getKeyTypeId(), t, bytesToCrypt, key.getDigestAlgorithm());
            // Unlike NCD signing, no optional second swap is applied to the RSA block here.
            if (t.getAlgorithm().compareTo("RSA") == 0) {
                result = buildSignatureBlock(result);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Complete builded response for ECU:\t" + BasicUtils.toHexString(result));
            }
            return result;
        }
    }

    /**
     * Derives the extended authentication value from the SGBM ID's hex string. The converted bytes
     * must be exactly four long, or the four-argument overload rejects them.
     */
    public byte[] signChallengeECU(int authLevel, byte[] uSSEC2SN, SGBMID uSGBM_ID) {
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.PLEASE_CALL_INIT_METHOD_OF__FIRST, getClass().getName());
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR__PLEASE_AUTHENTICATE_TESTER_FIRST, getClass().getName());
        } else if (uSGBM_ID == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.SGBM_ID_OBJECT_IS_NULL_PLEASE_CALL_THIS_METHOD_WITH_AN_CORRECT_SGBM_ID_OBJECT);
        } else {
            byte[] btrUTID = BasicUtils.hex2Bytes(uSGBM_ID.getID());
            return signChallengeECU(authLevel, uSSEC2SN, uSGBM_ID, btrUTID);
        }
    }

    /**
     * When TLID is used, the validator's certificate serial number becomes the TLID. It is written
     * into every entry whose block address matches the TLID block before signing, so the signature
     * covers it. The signature block itself is left out of the signed data, and byteorderswap
     * reaches signNcdEntries as its flag.
     */
    public NcdSecurityValues signCodingData(NCDEntry[] uARRAY_NCDs, NcdSecurityParams pNcdSecParams, SGBMID uSGBM_ID, boolean byteorderswap) {
        Precondition.notNull(pNcdSecParams, "pNcdSecParams");
        Precondition.notNull(licenseValidator, "licVal");
        NcdSecurityValues result = new NcdSecurityValues(pNcdSecParams);
        if (pNcdSecParams.isTLIDused()) {
            result.setTLID(licenseValidator.getCertSerialNumber());
            for (NCDEntry ncd : uARRAY_NCDs) {
                if (ncd.getBlockAddress() == pNcdSecParams.getTLIDblockAddr()) {
                    // Byte i of the TLID goes to index i through setByteValue, so the TLID takes
                    // the lowest indexes of each matching entry.
                    for (int i = 0; i < result.getTLID().length; i++) {
                        ncd.setByteValue(i, result.getTLID()[i]);
                    }
                }
            }
        }
        result.setNCDsignature(signNcdEntries(uARRAY_NCDs, pNcdSecParams.getSignatureBlockAddr(), uSGBM_ID, byteorderswap));
        if (result.isTLIDused() && logger.isDebugEnabled()) {
            logger.debug("Stored TL_ID in return value: " + BasicUtils.toHexString(result.getTLID()));
        }
        return result;
    }

    /**
     * Returns a copy so callers cannot change the shared ID used in challenge messages. When the
     * validator is set but not valid, it reports the init-required error code.
     */
    public byte[] getTesterID() {
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_GET_TESTER_ID_PLEASE_INSTANTIATE__AND_CALL_INIT_METHOD_FIRST, getClass().getName());
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.PLEASE_CALL_INIT_METHOD_OF__FIRST, getClass().getName());
        } else {
            return (byte[]) testerId.clone();
        }
    }
}
