/*
 * Handles tester-side vehicle security work behind one license validator: it signs an MSM
 * challenge seed, computes and checks RFC 2104 keyed-hash signatures of VCM data per bootloader
 * ID, verifies an MSM certificate chain, and builds an encrypted transport key list for a set of
 * CSM entries. init must run first, because it stores the validator and the parsed transport key
 * file in static fields that every instance shares. Most operations check that validator, and the
 * key-based ones also check the parser, before doing any work. updateTransportKeyList calls
 * verifyCertificate, and verifyVCMData recomputes the signature through signVCMData.
 */
package com.torvatec.psdz.security.impl;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.api.FzgSecurity;
import com.torvatec.psdz.security.api.data.FsCSM;
import com.torvatec.psdz.security.api.data.MSMVersion;
import com.torvatec.psdz.security.data.PdxKey;
import com.torvatec.psdz.security.parsers.SecFileParser;
import com.torvatec.psdz.security.utils.BasicCrypto;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class FzgSCrypto implements FzgSecurity {

    private static final Logger log = LoggerFactory.create();

    /**
     * Static, so a single validator is shared by all instances; it stays null until init, and the
     * null checks in the methods rely on that to detect a missing init call.
     */
    private static LicenseValidator licenseValidator = null;

    /**
     * Parsed sec_transkeys.xml, set only by init and shared across instances like the validator.
     */
    private static SecFileParser transportKeyParser;

    /**
     * Parsing is refused unless init has set a validator with a valid license. Afterwards the
     * file's encryption key reference must match a session key the validator holds, so a file
     * whose keys cannot be unlocked is rejected at init rather than at the first key lookup.
     */
    private SecFileParser parseTransportKeyFile(File transportKeyFile) {
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_READ_TRANS_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[]{getClass().getName()});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZSecurityException(PSdZErrorCodes.INVALID_CALL_FOR_READING_TRANSPORT_KEYS_NO_VALID_LICENSE_GIVEN);
        }
        SecFileParser result = new SecFileParser(transportKeyFile);
        if (!licenseValidator.hasSessionKey(result.getEncKeyRef())) {
            throw new PSdZSecurityException(PSdZErrorCodes.UNSOLVED_ENC_KEY_REF_GIVEN_IN_TRANSPORT_KEY_FILES);
        }
        return result;
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public void clear() {
        log.info("Try to clear all FzgSec instance variables...");
        if (transportKeyParser != null) {
            transportKeyParser.clear();
        }
        if (licenseValidator != null) {
            licenseValidator.reset();
        }
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public void init(File licenseFileLocation, File transportKeyFileLocation) {
        // The field is assigned before it is checked, so a failed init still replaces the shared
        // validator. The checks run in order: instance present, then license valid, then the
        // transport key file, which is always sec_transkeys.xml inside the given directory.
        licenseValidator = LicenseValidator.getInstance(licenseFileLocation, transportKeyFileLocation);
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_INSTANTIATE_CLASS_LICENSE_VALIDATOR_PLEASE_CHECK_IF_ALL_SECURITY_FILES_ARE_ACCESSIBLE);
        }
        if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST);
        }
        transportKeyParser = parseTransportKeyFile(new File(transportKeyFileLocation, "sec_transkeys.xml"));
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public byte[] signChallengeMSM(byte[] msmSeed) {
        Certificate testerCertificate;
        byte[] signData;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (msmSeed == null || msmSeed.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_PARAMETER_SEED_GET_FIRST_SEED_FROM_MSM);
        } else if (msmSeed.length != 20) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED__, new Object[]{Integer.valueOf(msmSeed.length)});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_SIGNING_MSM_CHALLENGE_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
        } else {
            testerCertificate = licenseValidator.getTesterCertificate();
            if (testerCertificate == null) {
                throw new PSdZSecurityException(PSdZErrorCodes.LICENSE_KEY_IS_NOT_INITIALISED_OR_NOT_VALID);
            }
            // The validator signs the seed with SHA1; no license null check runs here, so this
            // relies on init having run.
            signData = licenseValidator.signData(20, msmSeed, "SHA1");
            try {
                byte[] certificate = testerCertificate.getEncoded();
                outStream.write(signData);
                outStream.write(certificate);
                // The bytes are taken before flush and close; closing a ByteArrayOutputStream does
                // not clear its contents.
                byte[] outBytes = outStream.toByteArray();
                outStream.flush();
                outStream.close();
                return outBytes;
            } catch (IOException e2) {
                throw new PSdZSecurityException(PSdZErrorCodes.ERROR_BUILDING_RESPONSE_FOR_MSM, e2);
            } catch (CertificateEncodingException e3) {
                throw new PSdZSecurityException(PSdZErrorCodes.ERROR_ENCODING_TESTER_LICENSE_CERTIFICATE, e3);
            }
        }
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public byte[] signVCMData(byte[] vcmDataToSign, SGBMID ecuBtldSgbmId) {
        if (vcmDataToSign == null || vcmDataToSign.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_DATA_TO_BE_SIGNED_PLEASE_SEND_VCM_DATA_TO_BE_SIGNED);
        } else if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_SIGN_VCMDATA_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[]{getClass().getName()});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_SIGNING_VCM_DATA_PLEASE_INITIALIZE_THIS_OBJECT_FIRST);
        } else if (transportKeyParser == null) {
            throw new PSdZSecurityException(PSdZErrorCodes.INTERNAL_ERROR_COULDN_T_NOT_GET_TRANSPORT_KEY_LIST__IS_PATH_TO_PDX_DATA_CORRECT, new Object[]{"sec_transkeys.xml"});
        } else {
            PdxKey key4Ecu;
            try {
                key4Ecu = transportKeyParser.getPdxKeyData(ecuBtldSgbmId);
            } catch (IllegalArgumentException e) {
                throw new PSdZArgumentException(PSdZErrorCodes.NO_ENTRY_IN_TRANSPORT_KEY_FILE__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__, new Object[]{"sec_transkeys.xml", ecuBtldSgbmId.toString()});
            }
            Key sessionKey = licenseValidator.getSessionKey(key4Ecu, transportKeyParser.getEncKeyRef());
            return BasicCrypto.signDataRFC2104(key4Ecu.getKeyTypeId(), sessionKey, vcmDataToSign, "SHA1");
        }
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public byte[] updateTransportKeyList(MSMVersion msmVersion, byte[] msmCertificate, List listCSM) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_UPDATE_TRANSPORT_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[]{getClass().getName()});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_UPDATE_TRANSPORT_KEY_LIST_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
        } else if (msmCertificate == null || msmCertificate.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.GIVEN_CERTIFICATE_IS_NULL_OR_CONTAIN_NO_DATA);
        } else if (listCSM == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.LIST_OF_ECU_ELEMENTS_IS_NULL_PLEASE_GENERATE_ECULIST_TO_BE_UPDATED_FIRST);
        } else if (listCSM.size() > 255) {
            throw new PSdZArgumentException(PSdZErrorCodes.ECU_LIST_HAS_TO_MANY_ENTRIES_MAX_ENTRIES_ARE__YOUR_ECU_LIST_HAS__ENTRIES, new Object[]{255, Integer.valueOf(listCSM.size())});
        } else if (!verifyCertificate(msmCertificate)) {
            throw new PSdZSecurityException(PSdZErrorCodes.MSM_CERTIFICATE_IS_NOT_VALID_PLEASE_CHECK_IF_YOU_HAVE_CHOOSEN_THE_CORRECT_CERTIFICATE_OR_IF_IS_REALLY_VALID);
        } else {
            X509Certificate cert2 = BasicCrypto.createX509cert(msmCertificate);
            if (transportKeyParser == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.INTERNAL_ERROR_COULDN_T_GET_TRANSPORT_KEYS);
            }
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Start parsing CSM objects to retrive transport keys. Amount of CSM ecus: " + ((byte) listCSM.size()));
            }
            for (int i = 0; i < listCSM.size(); i++) {
                FsCSM csm = (FsCSM) listCSM.get(i);
                SGBMID btldID = csm.getBtldSgbmID();
                PdxKey pdxKeyData;
                try {
                    pdxKeyData = transportKeyParser.getPdxKeyData(btldID);
                } catch (IllegalArgumentException e) {
                    throw new PSdZArgumentException(PSdZErrorCodes.NO_ENTRY_IN__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__, new Object[]{"sec_transkeys.xml", btldID.toString()});
                }
                Key tskForEcu = licenseValidator.getSessionKey(pdxKeyData, transportKeyParser.getEncKeyRef());
                // Rejects a session key whose encoded length does not fit the key type id from the
                // transport key file, before the key is placed in the list.
                if (!BasicCrypto.checkKeyLength(pdxKeyData.getKeyTypeId(), tskForEcu.getEncoded())) {
                    throw new PSdZSecurityException(PSdZErrorCodes.WRONG_KEY_LENGTH_FOR_TRANSPORT_KEY);
                }
                try {
                    outStream.write(csm.getBytes4TSL(msmVersion, tskForEcu.getEncoded()));
                } catch (IOException e2) {
                    throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_BUILD_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM_TO_SIGN, e2);
                }
            }
            byte[] tssCSM = outStream.toByteArray();
            log.info("##### Retrived a request to build a TSL for MSM LH version: " + msmVersion);
            try {
                // The entry bytes were copied out first, so the buffer can be reused for the
                // header. For ELEVEN with 2 entries the plaintext starts 0x00, version byte, 0x02,
                // then the entries; other versions start with the count.
                outStream.reset();
                if (msmVersion.equals(MSMVersion.ELEVEN)) {
                    outStream.write(0);
                    outStream.write(msmVersion.getVersionAsByte());
                }
                outStream.write((byte) listCSM.size());
                outStream.write(tssCSM);
            } catch (IOException e6) {
                throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ADD_KEY_ENTRIES_TO_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM, e6);
            }
            SecretKey msgKey;
            IvParameterSpec iv;
            byte[] encMssageWithIV;
            try {
                // A new random AES key is generated for every call, so two responses for the same
                // list differ.
                msgKey = KeyGenerator.getInstance("AES").generateKey();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the cipher picks one, and it
                // is read back so that the receiver can decrypt.
                cipher.init(1, msgKey);
                iv = new IvParameterSpec(cipher.getIV());
                encMssageWithIV = cipher.doFinal(outStream.toByteArray());
            } catch (Exception e5) {
                throw new PSdZSecurityException(PSdZErrorCodes.SIGNING_OF_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM_FAILED, e5);
            }
            byte[] response;
            try {
                // Response: message key encrypted for the MSM certificate, then IV, then encrypted TSL
                byte[] msgKeyEnc = BasicCrypto.encryptWithLicense(msgKey.getEncoded(), cert2.getPublicKey());
                // The buffer is reset again, so the response holds only the encrypted key, the IV
                // and the ciphertext.
                outStream.reset();
                outStream.write(msgKeyEnc);
                outStream.write(iv.getIV());
                outStream.write(encMssageWithIV);
                response = outStream.toByteArray();
                if (log.isEnabledFor(Level.DEBUG)) {
                    log.debug("Context of enc TSLK and TSL: " + BasicUtils.toHexString(response));
                }
            } catch (IOException e3) {
                throw new PSdZSecurityException(PSdZErrorCodes.BUILDING_RESPONSE_BYTE_STREAM_FAILD, e3);
            } finally {
                // Closing a ByteArrayOutputStream has no effect on the bytes already taken, so an
                // IOException here is ignored.
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e4) {
                }
            }
            return response;
        }
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public boolean verifyCertificate(byte[] msmCertificate) {
        X509Certificate[] certChain = new X509Certificate[3];
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_VERIFY_CERTIFICATE_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[]{getClass().getName()});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_TESTING_CERTIFICATES_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
        } else if (msmCertificate == null || msmCertificate.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_DATA_TO_WORK_WITH_PLEASE_SEND_A_CERTIFICATE_TO_CHECK);
        } else {
            certChain[0] = BasicCrypto.createX509cert(msmCertificate);
            certChain[1] = licenseValidator.getCaCertificate();
            certChain[2] = licenseValidator.getRootCertificate();
            LicenseValidator.verifyCertificateChain(certChain);
            return true;
        }
    }

    @Override // com.torvatec.psdz.security.api.FzgSecurity
    public boolean verifyVCMData(byte[] dataToVerify, byte[] signedVcmData, SGBMID ecuBtldSgbmId) {
        byte[] verifyData = null;
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_VERIFY_VCMDATA_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[]{getClass().getName()});
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_VERIFING_VCM_DATA_PLEASE_CALL_INIT_METHOD_FIRST);
        } else if (signedVcmData == null || signedVcmData.length == 0 || dataToVerify == null || dataToVerify.length == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_DATA_TO_WORK_WITH_PLEASE_SEND_A_VCM_DATA_AND_OR_A_SIGNATURE_TO_VERIFY);
        } else {
            boolean result = true;
            verifyData = signVCMData(dataToVerify, ecuBtldSgbmId);
            // Arrays of different length are unequal without comparing bytes; for example, a
            // 20-byte result against a 32-byte signature returns false at once.
            if (verifyData.length != signedVcmData.length) {
                result = false;
            } else {
                int i = 0;
                // Compares byte by byte and stops at the first mismatch; result stays true only if
                // every position matches.
                while (true) {
                    if (i >= verifyData.length) {
                        break;
                    } else if (verifyData[i] != signedVcmData[i]) {
                        result = false;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            return result;
        }
    }
}
