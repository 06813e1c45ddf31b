/*
 * Loads and checks a tester's security material, then serves keys and certificates for signing,
 * decryption and certificate lookup. getInstance builds one shared validator through init, which
 * runs a fixed sequence. It tries to reach the EST-CM component by reflection, reads trusted
 * certificates from a PEM file, opens the PKCS12 tester license, verifies the client certificate
 * chains, and finally decrypts the session keys meant for this tester. The license counts as valid
 * only after verifyClientCertificates succeeds and loadSessionKeys does not revoke it; most
 * accessors throw or return null while it is not valid. The CA and root loaded first are shared by
 * every later chain check through slots 1 and 2 of certificateChain, so the order of steps in init
 * matters, and reset tears the shared state down so the next getInstance rebuilds it.
 */
package com.torvatec.psdz.security.impl;

import com.torvatec.est.cm.api.IEstCmESI;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.data.CertData;
import com.torvatec.psdz.security.data.PdxKey;
import com.torvatec.psdz.security.data.PdxSessionKey;
import com.torvatec.psdz.security.img.ResourceImgReader;
import com.torvatec.psdz.security.parsers.SecKeyRefParser;
import com.torvatec.psdz.security.parsers.TldParser;
import com.torvatec.psdz.security.parsers.ZDparser;
import com.torvatec.psdz.security.utils.BasicCrypto;
import com.torvatec.psdz.security.utils.BasicUtils;

import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.security.provider.IAIK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.crypto.SecretKey;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Package-private and final; callers obtain it only through getInstance, since init is private and
 * runs only from there.
 */
final class LicenseValidator {
  private static final Logger logger = LoggerFactory.create();
  /**
   * Both names are resolved inside the directories passed to getInstance; licenseFileName also
   * appears in the error raised when the license lacks a tester or encryption certificate.
   */
  private final String licenseFileName = "sec_security.lic";
  private final String certificatesFileName = "sec_certificates.pem";

  private final String noLicenseMessage = "No valid tester license file given.";
  /**
   * Shared instance handed out by getInstance; together with keyRefLastModified, lastDirectory and
   * lastLicenseFile it decides whether the cached instance can be reused.
   */
  private static LicenseValidator instance = null;
  /**
   * Timestamp reported by the key reference parser after the last successful session key load; if
   * sec_keyreference.xml later shows a different modification time, getInstance rebuilds.
   */
  private static long keyRefLastModified = 0L;
  /**
   * Set by connectEstCm; gates returning the developer coding certificate and reading the EST
   * serial number.
   */
  private boolean estConnected = false;
  /**
   * Alias of the license entry containing "-sys"; findPrivateKey matches it as a substring to pick
   * the tester private key.
   */
  private String testerAlias = "";
  private boolean licenseValid = false;
  private KeyStore keyStore;
  /**
   * Fixed layout: index 0 is a scratch slot for the client certificate being verified, index 1
   * holds the CA and index 2 the root, both filled by loadCertificates. Index 0 is set back to
   * null after each batch of checks.
   */
  private X509Certificate[] certificateChain = new X509Certificate[3];
  private X509Certificate testerCertificate = null;
  private X509Certificate developCertificate = null;
  private X509Certificate fieldCertificate = null;
  private X509Certificate kisCertificate = null;
  /**
   * Hex of the SHA-1 hash of the public key encoding of the developer and field coding
   * certificates; empty until loadCertificates finds the matching certificate.
   */
  private String developFingerprint = "";
  private String fieldFingerprint = "";
  /**
   * Inputs of the last successful build, compared by getInstance; they are not cleared by reset.
   */
  private static File lastDirectory = null;
  private static File lastLicenseFile = null;
  /**
   * Key reference string to decrypted Key, holding only entries addressed to this tester's
   * license.
   */
  private Hashtable sessionKeys;
  /**
   * Certificate serial as BigInteger to FSCS certificate.
   */
  private Hashtable fscsCertificates;
  /**
   * Encryption certificate to the license alias holding its private key; read by getTldAliasFor.
   */
  private Hashtable encryptCertAliases;

  /**
   * Cached across instances so connectEstCm loads the class and instance once; reset nulls both.
   */
  private static Class estCmClass = null;
  private static IEstCmESI estCmInstance = null;
  /**
   * License alias to private key, filled by loadTldKeys for every entry in the PKCS12 store.
   */
  private Hashtable privateKeys;

  /**
   * Returns the shared validator, building a new one when none exists, the current one is not
   * valid, either directory differs from the last build, or the key reference file's modification
   * time no longer equals the stored one.
   */
  public static LicenseValidator getInstance(File licenseFile, File keyRefFile) {
    if ((licenseFile == null) | (keyRefFile == null)) {
      PSdZArgumentException ex =
          new PSdZArgumentException(
              PSdZErrorCodes
                  .NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CHECK_PATH_TO_SECURITY_FILESAND_PASSPHRASE_PARAMETERS);
      throw ex;
    }
    try {
      // Checked on every call because reset unregisters the provider; a SecurityException is only
      // logged and construction continues.
      if (Security.getProvider("iaik.security.provider.IAIK") == null) {
        IAIK.addAsProvider();
        logger.debug("****** Successfully added provider iaik.security.provider.IAIK");
      }
    } catch (SecurityException s) {
      logger.warn("****** Unable to add security provider:iaik.security.provider.IAIK");
    }

    // Used here only for its modification time.
    File keyRef = new File(keyRefFile.getAbsolutePath(), "sec_keyreference.xml");
    // Because | binds tighter than ||, a non-null instance makes every remaining check run;
    // lastDirectory and lastLicenseFile are non-null whenever instance was set here, since all
    // three are assigned on the same path.
    if ((instance == null)
        || (!instance.isValid())
        | (!lastDirectory.equals(keyRefFile))
        | (!lastLicenseFile.equals(licenseFile))
        | (!(keyRef.lastModified() == keyRefLastModified))) {
      if (logger.isDebugEnabled()) {
        logger.debug("Generate real new Instance of license validator");
      }
      LicenseValidator c = new LicenseValidator();
      // init throws on any failure, which leaves the previous instance and stored paths in place
      // and passes the exception to the caller.
      c.init(licenseFile, keyRefFile);
      instance = c;

      // Stored only after init succeeds, so the reuse test compares against the inputs of the
      // current instance.
      lastDirectory = keyRefFile;
      lastLicenseFile = licenseFile;

    } else if (logger.isEnabledFor(Level.DEBUG)) {
      logger.debug("Return a existing Instance of license validator");
    }

    return instance;
  }

  public boolean isValid() {
    return this.licenseValid;
  }

  /**
   * Signs with the tester private key, the license entry whose alias contains testerAlias;
   * certificateVersion and hashAlgorithm are passed unchanged to BasicCrypto.signDataRFC2104.
   */
  byte[] signData(int certificateVersion, byte[] data, String hashAlgorithm) {
    PrivateKey k = null;
    if (!isValid()) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_CALL_FOR_CRYPTO_ROUTINES_FOR_MSM__,
          new Object[] {"No valid tester license file given."});
    }

    k = findPrivateKey(this.testerAlias);

    return BasicCrypto.signDataRFC2104(certificateVersion, k, data, hashAlgorithm);
  }

  /**
   * Unwraps a PKCS#7 recipient's content key with the private key whose alias contains name;
   * getTldAliasFor maps a recipient's issuer and serial to such an alias. Validity is checked
   * before the null check on ri.
   */
  SecretKey decryptSessionKey(RecipientInfo ri, String name)
      throws PKCSException, InvalidKeyException {
    if (!isValid()) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_CALL_XML_CRYPTO_OPERATIONEN__,
          new Object[] {"No valid tester license file given."});
    }
    if (ri == null) {
      throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENT_ISN_T_ALLOWED);
    }
    return ri.decryptKey(findPrivateKey(name));
  }

  /**
   * Plain keys are converted directly from their hex data and key type, others are decrypted with
   * the session key stored under keyRef. keyRef must be non-null even for plain keys, because the
   * null checks run before that choice.
   */
  Key getSessionKey(PdxKey enc, String keyRef) {
    if (!isValid()) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_CALL_FOR_DECRYPT_WITH_SESSION_KEY__,
          new Object[] {"No valid tester license file given."});
    }
    if ((enc == null)
        || (enc.getHexKeyData() == null)
        || (enc.getBtldSgbmNo() == null)
        || (keyRef == null)) {
      PSdZArgumentException ex =
          new PSdZArgumentException(
              PSdZErrorCodes
                  .NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);
      throw ex;
    }
    Key k = null;

    if (!enc.getIsPlain()) {
      k = BasicCrypto.decryptWithSessionKey(enc, findSessionKey(keyRef));
    } else {
      k = BasicCrypto.toKey(enc.getHexKeyData(), enc.getKeyTypeId());
    }
    return k;
  }

  /**
   * Returns null rather than throwing when the license is not valid; getCaCertificate,
   * getRootCertificate and getKisCertificate follow the same rule.
   */
  X509Certificate getTesterCertificate() {
    X509Certificate result = null;
    if (isValid()) {
      result = this.testerCertificate;
    }
    return result;
  }

  /**
   * The lookup key is a BigInteger so it matches the keys stored from getSerialNumber in
   * loadCertificates. Example: asking for serial 255 when it is absent raises an error carrying
   * "ff". Returns null when the license is not valid.
   */
  X509Certificate getFscsCertificate(long serialNumber) {
    X509Certificate result = null;
    BigInteger bSerialNo = BigInteger.valueOf(serialNumber);
    if (isValid()) {
      if (!this.fscsCertificates.containsKey(bSerialNo)) {
        throw new PSdZSecurityException(
            PSdZErrorCodes
                .UNABLE_TO_FIND_A_SUITABLE_M_FSCS_CERTIFICATE_FOR_GIVEN_SERIAL_NUMBER__,
            new Object[] {bSerialNo.toString(16)});
      }
      result = (X509Certificate) this.fscsCertificates.get(bSerialNo);
    }
    return result;
  }

  /**
   * Slot 1 of the chain array, filled by loadCertificates.
   */
  X509Certificate getCaCertificate() {
    X509Certificate result = null;
    if (isValid()) {
      result = this.certificateChain[1];
    }
    return result;
  }

  /**
   * Slot 2, the root whose subject and issuer must match during chain checks.
   */
  X509Certificate getRootCertificate() {
    X509Certificate result = null;
    if (isValid()) {
      result = this.certificateChain[2];
    }
    return result;
  }

  /**
   * Compares case-insensitively with the stored hex strings, checking the field fingerprint first.
   * The developer certificate is returned only when EST-CM was reached in connectEstCm. Unlike the
   * other getters, this one throws when the license is not valid.
   */
  X509Certificate getCertificateByFingerprint(String fp) {
    X509Certificate result = null;
    if (isValid()) {
      if (fp.equalsIgnoreCase(this.fieldFingerprint)) {
        result = this.fieldCertificate;
      } else if (fp.equalsIgnoreCase(this.developFingerprint)) {
        if (this.estConnected) {
          result = this.developCertificate;
        } else {

          throw new PSdZSecurityException(
              PSdZErrorCodes
                  .DEVELOPER_SIGNED_CAF_SIGNED_WITH_PERSONAL_EST_FILE_CANNOT_BE_PROCESSED_NO_EST_OR_EST_CM_FOUND);
        }
      } else {
        throw new PSdZSecurityException(
            PSdZErrorCodes.CERTIFICATE_FOR_FINGERPRINT__NOT_FOUND, new Object[] {fp});
      }
    } else {
      throw new PSdZSecurityException(
          PSdZErrorCodes.PSD_Z_SEC_LIB_NOT_CORRECT_INITIALIZED_PLEASE_CALL_INIT_FIRST);
    }
    return result;
  }

  X509Certificate getKisCertificate() {
    X509Certificate result = null;
    if (isValid()) {
      result = this.kisCertificate;
    }
    return result;
  }

  /**
   * Throws instead of returning false when no session keys were loaded; otherwise it does an
   * exact, case-sensitive lookup of the reference.
   */
  public boolean hasSessionKey(String keyReference) {
    boolean result = false;
    if (!isValid()) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_CALL_VALIDATE_SESSION_KEY_REFERENCE__,
          new Object[] {"No valid tester license file given."});
    }
    if ((keyReference == null) || (keyReference.length() == 0)) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_NOT_NULL_ARGUMENT);
    }
    if ((this.sessionKeys == null) || (this.sessionKeys.isEmpty())) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.SESSION_KEY_LIST_IS_NULL_OR_CONTAINS_NO_SESSION_KEYS);
    }
    result = this.sessionKeys.containsKey(keyReference);
    return result;
  }

  /**
   * Drops loaded material and the shared instance so the next getInstance builds afresh. The
   * static EST-CM cache is cleared too, so connectEstCm loads the class again. The IAIK provider
   * is unregistered and getInstance registers it again.
   */
  void reset() {
    this.estConnected = false;
    this.licenseValid = false;
    estCmClass = null;
    estCmInstance = null;
    this.keyStore = null;
    if (this.sessionKeys != null) {
      this.sessionKeys.clear();
    }
    if (this.fscsCertificates != null) {
      this.fscsCertificates.clear();
    }
    if (this.encryptCertAliases != null) {
      this.encryptCertAliases.clear();
    }
    instance = null;
    if (this.certificateChain != null) {
      for (int i = 0; i < this.certificateChain.length; i++) {
        this.certificateChain[i] = null;
      }
    }
    this.testerCertificate = null;
    this.developCertificate = null;
    this.fieldCertificate = null;
    this.kisCertificate = null;
    try {
      Security.removeProvider("iaik.security.provider.IAIK");
    } catch (SecurityException s) {
      logger.warn("****** Unable to remove security provider:iaik.security.provider.IAIK");
    }
  }

  /**
   * Exact lookup in sessionKeys; a missing reference raises an argument error that names it.
   */
  private Key findSessionKey(String keyRef) {
    Key key = null;

    if (!isValid()) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_CALL_FOR_KEY_REFERENCE_KEYS__,
          new Object[] {"No valid tester license file given."});
    }
    if ((keyRef == null) || (keyRef.length() == 0)) {
      throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED);
    }
    key = (Key) this.sessionKeys.get(keyRef);
    if (key == null) {
      throw new PSdZArgumentException(
          PSdZErrorCodes.UNABLE_TO_GET_SESSION_KEY_WITH_NAME__, new Object[] {keyRef});
    }

    return key;
  }

  /**
   * Takes the first alias, in Hashtable enumeration order, that contains alias as a substring, so
   * an alias contained in several names may match any of them. An empty alias matches whichever
   * key is enumerated first. Throws when nothing matches.
   */
  private PrivateKey findPrivateKey(String alias) {
    PrivateKey key = null;
    for (Enumeration e = this.privateKeys.keys(); e.hasMoreElements(); ) {
      String certalias = (String) e.nextElement();
      if ((certalias != null) && (certalias.indexOf(alias) >= 0)) {
        key = (PrivateKey) this.privateKeys.get(certalias);
        break;
      }
    }
    if (key == null) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.TLD_RSA_KEY_WAS_NOT_FOUND_WITHIN_THE_TLD_INVALID_TLD_FILE);
    }
    return key;
  }

  /**
   * Expects a chain ordered from leaf at index 0 to root at the last index, each element non-null,
   * and walks it from the root down. Example with [client, ca, root]: root must name itself as
   * issuer and verify with its own key; ca's issuer must equal root's subject and verify with
   * root's key; client's issuer must equal ca's subject and verify with ca's key.
   */
  static void verifyCertificateChain(Certificate[] chain) {
    X509Certificate clientCert = null;
    X509Certificate parentCert = null;
    String clientSubject = "";
    String parentSubject = "";
    if ((chain == null) || (chain.length == 0)) {
      throw new PSdZSecurityException(PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED);
    }
    try {
      for (int i = chain.length - 1; i >= 0; i--) {
        clientCert = BasicCrypto.createX509cert(chain[i].getEncoded());
        // Subjects and issuers are compared as exact strings from getName, so any difference in
        // spacing or case fails the check.
        clientSubject = clientCert.getSubjectDN().getName();
        String clientIssuer = clientCert.getIssuerDN().getName();
        if (parentCert == null) {
          if (clientSubject.compareTo(clientIssuer) != 0) {
            throw new PSdZSecurityException(
                PSdZErrorCodes.SUBJECT__AND_ISSUER__FROM_ROOT_CERTIFICATE_DOESN_T_MATCH,
                new Object[] {clientSubject, clientIssuer});
          }
          clientCert.verify(clientCert.getPublicKey());
        } else {
          if (parentSubject.compareTo(clientIssuer) != 0) {
            throw new PSdZSecurityException(
                PSdZErrorCodes
                    .SUBJECT_OF_PARENT_CERTIFICATE__DOESN_T_MATCH_TO_ISSUER_OF_CLIENT_CERTIFICATE__,
                new Object[] {parentSubject, clientIssuer});
          }
          clientCert.verify(parentCert.getPublicKey());
        }
        // Date problems do not fail the chain; they are only logged as warnings.
        try {
          clientCert.checkValidity();
        } catch (CertificateNotYetValidException c) {
          logger.warn("Client Certificate " + clientSubject + " is not yet valid!");
        } catch (CertificateExpiredException c) {
          logger.warn("Client certificate " + clientSubject + " validity has expired!");
        }
        // The current certificate becomes the expected issuer for the next, lower index.
        parentCert = clientCert;
        parentSubject = clientSubject;
      }
    } catch (SignatureException h) {
      // clientSubject still names the certificate whose signature check failed.
      throw new PSdZSecurityException(
          PSdZErrorCodes.COULDN_T_VERIFY_CLIENT_SIGNATURE_OF_CERTIFICATE__,
          h,
          new Object[] {clientSubject});
    } catch (NoSuchProviderException e1) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.COULDN_T_USE_JCE_PROVIDER_TO_VERIFY_CERTIFICATE_SIGNATURE, e1);
    } catch (CertificateException e2) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.COULDN_T_CHECK_CERTIFICATE_CHAIN, e2);
    } catch (InvalidKeyException e3) {
      throw new PSdZSecurityException(
          PSdZErrorCodes.INVALID_KEY_USED_TO_CHECK_CERTIFICATE_SIGNATURE, e3);
    } catch (NoSuchAlgorithmException e4) {
      throw new PSdZSecurityException(
          PSdZErrorCodes
              .UNABLE_TO_OPTAIN_CRYPTOGRAPHIKAL_ALGORITHM_TO_CHECK_CERTIFICATE_SIGNATURE,
          e4);
    }
  }

  private void setValid(boolean value) {
    this.licenseValid = value;
  }

  /**
   * Order matters: loadTldKeys verifies tester chains against the CA and root loaded by
   * loadCertificates, verifyClientCertificates is the only step that sets the license valid, and
   * loadSessionKeys needs the tester certificate and private key from loadTldKeys.
   */
  private void init(File licenseFile, File keyRefFile) {
    connectEstCm();
    loadCertificates(new File(keyRefFile.getAbsolutePath(), this.certificatesFileName));
    loadTldKeys(new File(licenseFile.getAbsolutePath(), this.licenseFileName));
    verifyClientCertificates();
    if (!isValid()) {
      throw new PSdZStateException(
          PSdZErrorCodes
              .INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST);
    }
    // Session keys are filtered by the tester subject DN with all spaces removed, so "CN=a-sys,
    // O=b" becomes "CN=a-sys,O=b", which is then compared ignoring case with each entry's TLD
    // reference.
    loadSessionKeys(keyRefFile, this.testerCertificate.getSubjectDN().toString().replaceAll(" ", ""));
  }

  /**
   * Returns the SHA-1 of data as hex in a char array, the form KeyStore.load and getKey take as a
   * PKCS12 password.
   */
  private char[] computeHexHash(byte[] data) {
    byte[] hashedData = null;
    hashedData = BasicCrypto.hash(data, "SHA1");
    String hashedDataString = BasicUtils.toHexString(hashedData);
    return hashedDataString.toCharArray();
  }

  /**
   * Sorts every certificate from the PEM file into a role by substring of its lowercased subject,
   * testing root, CA, coding signer, KIS signer and FSCS in that order, so a subject matching
   * several names takes the first role. When two certificates fall into the same single role, the
   * one enumerated last wins, and Hashtable order is unspecified.
   */
  private void loadCertificates(File fullFileName) {
    String subject = "";
    String rootCN = "fzg-root-ca";
    String caCN = "fzgsec-ca";
    String signCodierCN = "codier-sign";
    String signKisCN = "kis-sign";
    String fscsCN = "zentrale master freischaltcodestelle";
    String devCodierUID = "uid=develop";
    String fielddevCodierUID = "uid=field";

    // Stays invalid until verifyClientCertificates passes.
    setValid(false);

    ZDparser parser = new ZDparser(fullFileName);

    this.fscsCertificates = new Hashtable();
    logger.info(
        "Found " + parser.getAllParsedCertificates().size() + " certificates within PEM file.");

    Hashtable certList = parser.getAllParsedCertificates();
    for (Enumeration e = certList.keys(); e.hasMoreElements(); ) {
      subject = (String) e.nextElement();
      X509Certificate cert = (X509Certificate) certList.get(subject);
      subject = subject.toLowerCase();
      if (subject.indexOf(rootCN) >= 0) {
        // The issuer string is checked as returned, without lowercasing, for the root name.
        String certIssuer = cert.getIssuerDN().getName();
        if (certIssuer.indexOf(rootCN) < 0) {
          throw new PSdZSecurityException(
              PSdZErrorCodes.ROOT_CERTIFICATE_IS_NOT_SELF_SIGNED_ISSUER_IS__SUBJECT_IS__,
              new Object[] {certIssuer, rootCN});
        }
        this.certificateChain[2] = cert;
      } else if (subject.indexOf(caCN) >= 0) {
        this.certificateChain[1] = cert;
      } else if (subject.indexOf(signCodierCN) >= 0) {

        // The fingerprint is the hex SHA-1 of the public key encoding, the value
        // getCertificateByFingerprint compares against.
        byte[] encoded = cert.getPublicKey().getEncoded();
        byte[] hash = BasicCrypto.hashSHA1(encoded);
        // Subjects were lowercased, so these lowercase prefixes match any case in the file; a
        // coding certificate with another prefix is only logged and left unused.
        if (subject.startsWith(devCodierUID)) {
          this.developFingerprint = BasicUtils.toHexString(hash);
          this.developCertificate = cert;
        } else if (subject.startsWith(fielddevCodierUID)) {
          this.fieldFingerprint = BasicUtils.toHexString(hash);
          this.fieldCertificate = cert;
        } else {
          logger.warn("Found a coding certficate with an wrong UID in Subject: " + subject);
        }
      } else if (subject.indexOf(signKisCN) >= 0) {
        this.kisCertificate = cert;
      } else if (subject.indexOf(fscsCN) >= 0) {
        logger.info("Found a FSCS certificate: " + subject);
        // Stored by serial so getFscsCertificate can find it with BigInteger.valueOf.
        this.fscsCertificates.put(cert.getSerialNumber(), cert);
      } else {
        logger.warn(
            "Certificate is not listed as trusted certificates! This certificate is not used! SubjectCN is: "
                + subject);
      }
    }
  }

  /**
   * The field coding certificate is required; the developer and KIS certificates are checked only
   * when present. Each is placed in slot 0 and verified against the CA and root, and any failure
   * throws before setValid(true).
   */
  private void verifyClientCertificates() {
    if (this.fieldCertificate == null) {
      setValid(false);
      throw new PSdZStateException(
          PSdZErrorCodes.ERROR_CHECKING_CERTIFICATE_CHAIN_NO_CLIENT_CERTIFICATES_WERE_READ);
    }

    this.certificateChain[0] = this.fieldCertificate;
    verifyCertificateChain(this.certificateChain);
    if (this.developCertificate != null) {
      this.certificateChain[0] = this.developCertificate;
      verifyCertificateChain(this.certificateChain);
    }
    if (this.kisCertificate != null) {
      this.certificateChain[0] = this.kisCertificate;
      verifyCertificateChain(this.certificateChain);
    }
    this.certificateChain[0] = null;
    setValid(true);
  }

  /**
   * Decrypts, with the tester private key, only those encrypted session keys whose TLD reference
   * equals tldReference ignoring case, and stores them by key reference. Any exception clears the
   * table, marks the license invalid and is rethrown wrapped. An empty result after filtering is
   * also an error.
   */
  private void loadSessionKeys(File keyRefFile, String tldReference) {
    SecKeyRefParser parser = null;
    try {
      parser = SecKeyRefParser.parsePdxKeyRefFile(keyRefFile);
      this.sessionKeys = new Hashtable();

      PrivateKey key = findPrivateKey(this.testerAlias);

      for (Enumeration e = parser.getParsedEncSessionKeys().keys(); e.hasMoreElements(); ) {
        String keyReference = (String) e.nextElement();

        PdxSessionKey encKey = (PdxSessionKey) parser.getParsedEncSessionKeys().get(keyReference);
        if (encKey.getTldReference().compareToIgnoreCase(tldReference) != 0) {
          continue;
        }
        byte[] sKey =
            BasicCrypto.decryptWithLicense(encKey.getHexSessionKeyData(), key);

        Key decKey = BasicCrypto.toKey(sKey, encKey.getKeyTypeId());
        try {
          this.sessionKeys.put(keyReference, decKey);
        } catch (Exception ex) {
          throw new Exception(
              "Double keyReference entry for same license key." + ex.toString());
        }
      }

      // Stored only on success; getInstance compares it with the file's modification time to
      // decide whether to rebuild.
      keyRefLastModified = parser.getKeyRefLastModified();
    } catch (Exception ex) {
      logger.warn("Clearing key reference table!");
      if (this.sessionKeys != null) {
        this.sessionKeys.clear();
      }
      setValid(false);
      throw new PSdZSecurityException(PSdZErrorCodes.ERROR_ANALYSING_KEYREFERENCE_FILE, ex);
    } finally {
      parser = null;
    }
    // Also reached when every entry was skipped by the TLD reference filter.
    if ((this.sessionKeys == null) || (this.sessionKeys.isEmpty())) {
      setValid(false);
      throw new PSdZSecurityException(
          PSdZErrorCodes.NO_SESSION_KEY_FOUND_FOR_TLD_ACCESS_TO_AUTH_AND_NCD_KEYS_AREN_T_ALLOWED);
    }
  }

  /**
   * Opens the PKCS12 license and sorts its entries: aliases containing codier-encrypt become
   * encryption keys, aliases containing -sys become the tester key, and anything else is rejected.
   * Every entry's private key goes into privateKeys under its alias.
   */
  private void loadTldKeys(File licenseFile) {
    String TESTER_ALIAS_SUFFIX = "-sys";
    String ENCRYPT_ALIAS_SUFFIX2 = "codier-encrypt";
    String alias = "";
    setValid(false);
    TldParser parser = new TldParser(licenseFile);
    this.encryptCertAliases = new Hashtable();
    this.privateKeys = new Hashtable();
    try {
      // The password is the hex SHA-1 of resource metadata selected by the license's PPid; the
      // same chars unlock both the store and each key.
      char[] passPhrase =
          computeHexHash(new ResourceImgReader().getMetaData(parser.getPPid()));

      this.keyStore = KeyStore.getInstance("PKCS12");
      this.keyStore.load(parser.getTldInputStream(), passPhrase);

      for (Enumeration en = this.keyStore.aliases(); en.hasMoreElements(); ) {
        alias = (String) en.nextElement();
        Certificate[] certs = this.keyStore.getCertificateChain(alias);
        if (certs == null) {
          setValid(false);
          throw new PSdZSecurityException(PSdZErrorCodes.NO_CERTIFICATES_FOUND_IN_TLD);
        }
        // A chain with a single certificate gets that certificate replaced from CertData for the
        // two alias kinds tested here; other aliases keep the certificate from the store.
        if (certs.length == 1) {
          logger.warn("****** Using workaround for buggy TLD.");
          if (alias.indexOf(ENCRYPT_ALIAS_SUFFIX2) >= 0) {
            certs[0] = CertData.getCert("codier-encrypt");
          } else if (alias.indexOf("e-sys") >= 0) {
            certs[0] = CertData.getCert("e-sys");
          }
        }
        // The alias must equal the subject DN string ignoring case, which ties each key to its own
        // certificate.
        if (!((X509Certificate) certs[0])
            .getSubjectDN()
            .toString()
            .equalsIgnoreCase(alias)) {
          String errMsg =
              "[Different TLD alias ("
                  + alias
                  + ") and Certificate subject: "
                  + ((X509Certificate) certs[0]).getSubjectDN().toString()
                  + "]";
          throw new PSdZSecurityException(
              PSdZErrorCodes.CERTIFICATE_SUBJECT__IS_NOT_A_WELL_DEFINED_TLD_SUBJECT,
              new Object[] {errMsg});
        }
        Key key = this.keyStore.getKey(alias, passPhrase);
        if (key == null) {
          throw new PSdZSecurityException(
              PSdZErrorCodes.NO_CRYPTOGRAPHIC_KEYS_FOUND_WITHIN_TLD_INVALID_TLD_FILE);
        }
        this.privateKeys.put(
            alias,
            (PrivateKey) key);

        if (alias.indexOf(ENCRYPT_ALIAS_SUFFIX2) >= 0) {
          this.encryptCertAliases.put((X509Certificate) certs[0], alias);
        } else if (alias.indexOf(TESTER_ALIAS_SUFFIX) >= 0) {
          this.testerCertificate = (X509Certificate) certs[0];
          this.testerAlias = alias;
        } else {
          setValid(false);
          throw new PSdZSecurityException(
              PSdZErrorCodes.CERTIFICATE_SUBJECT__IS_NOT_A_WELL_DEFINED_TLD_SUBJECT,
              new Object[] {alias});
        }
      }
    } catch (IllegalArgumentException e) {
      setValid(false);
      throw new PSdZArgumentException(
          PSdZErrorCodes.TESTER_LICENSE_FILE__NOT_FOUND,
          e,
          new Object[] {licenseFile.getAbsolutePath()});
    } catch (FileNotFoundException e) {
      setValid(false);
      throw new PSdZArgumentException(
          PSdZErrorCodes.TESTER_LICENSE_FILE__NOT_FOUND,
          e,
          new Object[] {licenseFile.getAbsolutePath()});
    } catch (IOException e1) {
      setValid(false);
      throw new PSdZArgumentException(
          PSdZErrorCodes.COULDN_T_READ__, e1, new Object[] {licenseFile.getAbsolutePath()});
    } catch (KeyStoreException e2) {
      setValid(false);
      throw new PSdZSecurityException(
          PSdZErrorCodes.UNABLE_TO_DECRYPT_TLD__,
          e2,
          new Object[] {licenseFile.getAbsolutePath()});
    } catch (CertificateException e3) {
      setValid(false);
      throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_DECRYPT_TLD__, e3);
    } catch (UnrecoverableKeyException e4) {
      setValid(false);
      throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_DECRYPT_TLD__, e4);
    } catch (NoSuchAlgorithmException e5) {
      setValid(false);
      throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_DECRYPT_TLD__, e5);
    } finally {
      // parser is non-null here because it is created before the try.
      parser.clear();
      parser = null;
    }
    // At least one encryption certificate and a tester certificate are required.
    if ((this.encryptCertAliases.isEmpty()) || (this.testerCertificate == null)) {
      setValid(false);
      throw new PSdZSecurityException(
          PSdZErrorCodes.IT_WAS_NOT_POSSIBLE_TO_READ_COMPLETE_CERTIFICATE_CHAIN_FROM__,
          new Object[] {this.licenseFileName});
    }
    // Uses the CA and root already in slots 1 and 2, so loadCertificates must have run first.
    this.certificateChain[0] = this.testerCertificate;
    verifyCertificateChain(this.certificateChain);
    for (Enumeration e = this.encryptCertAliases.keys(); e.hasMoreElements(); ) {
      this.certificateChain[0] = ((X509Certificate) e.nextElement());
      verifyCertificateChain(this.certificateChain);
    }
    this.certificateChain[0] = null;
  }

  /**
   * Loads the EST-CM class by name through the context class loader without initializing it, then
   * calls its no-argument getInstance by reflection and reads its version; success sets
   * estConnected. A missing class logs only at debug, and any other failure, including a wrong
   * return type, logs a warning.
   */
  private void connectEstCm() {
    String estClassName = "com.torvatec.est.cm.core.ESTCM";
    String instanceMethod = "getInstance";
    String estVersion = null;
    try {
      Object args[] = new Object[0];
      Class params[] = new Class[0];

      if (estCmClass == null) {
        estCmClass =
            Class.forName(estClassName, false, Thread.currentThread().getContextClassLoader());
      }
      Method getInstMethod = estCmClass.getDeclaredMethod(instanceMethod, params);

      if (estCmInstance == null) {
        // The first argument to invoke is the receiver, which reflection ignores when getInstance
        // is static; the empty array in second place supplies zero arguments.
        estCmInstance = (IEstCmESI) getInstMethod.invoke(args, args);
      }

      if (estVersion == null) {
        estVersion = estCmInstance.getVersion();
      }
      logger.log(
          Level.INFO, "Connection to est-cm established (est-cm Version: " + estVersion + ").");

      this.estConnected = true;
    } catch (ClassNotFoundException e) {
      this.estConnected = false;
      logger.log(
          Level.DEBUG,
          "CAF / FDL developer mode deactivated. Working with developer signed CAFs / FDLs aren't allowed!");
    } catch (Exception e) {
      this.estConnected = false;
      logger.log(
          Level.WARN,
          "Unexpected error while connection to est-cm. Working with developer signed CAFs aren't allowed!",
          e);
    }
  }

  /**
   * Returns the EST certificate serial as bytes decoded from the hex string that EST-CM reports.
   * It throws a RuntimeException when EST-CM is not connected or the call fails, and
   * getCertSerialNumber relies on that to fall back.
   */
  private byte[] readEstSerialNo() {
    byte[] byteSerialNo = null;
    String eSerialNoMethod = "getEstSerialNo";
    String serialNo = null;
    if (this.estConnected) {
      try {
        Method eSerialNoMeth = estCmClass.getMethod(eSerialNoMethod);

        serialNo = estCmInstance.getEstSerialNo();
        byteSerialNo = BasicUtils.hex2Bytes(serialNo);
      } catch (Exception e) {
        logger.log(
            Level.WARN,
            "EST-CM object may not be initialized or EST is not activated. Unable to read EST certificate serial number!");
        throw new RuntimeException("Unable to read EST certificate serial number.", e);
      }
    } else {
      throw new RuntimeException(
          "EST-CM isn't connected; unable to read EST certificate serial number.");
    }
    return byteSerialNo;
  }

  /**
   * Prefers the EST serial and otherwise falls back to the tester certificate serial from
   * BigInteger.toByteArray, which is two's complement and may carry a leading zero byte; serial
   * 128, for example, gives {0x00, 0x80}. It does not check validity but needs testerCertificate,
   * so call it on an initialized instance.
   */
  byte[] getCertSerialNumber() {
    byte[] result = null;
    try {
      result = readEstSerialNo();

      if (logger.isDebugEnabled()) {
        logger.debug("Got EST certificate serial number: " + BasicUtils.toHexString(result));
      }
    } catch (RuntimeException e) {
      result = this.testerCertificate.getSerialNumber().toByteArray();

      if (logger.isDebugEnabled()) {
        logger.debug("Got TLD certificate serial number: " + BasicUtils.toHexString(result));
      }
    }
    return result;
  }

  /**
   * Returns the alias of the first encryption certificate that issuerSerial reports as issued by
   * it, or an empty string when none matches; enumeration order is unspecified.
   */
  String getTldAliasFor(IssuerAndSerialNumber issuerSerial) {
    String result = "";
    for (Enumeration e = this.encryptCertAliases.keys(); e.hasMoreElements(); ) {
      X509Certificate cert = (X509Certificate) e.nextElement();

      if (issuerSerial.isIssuerOf(cert)) {
        result = (String) this.encryptCertAliases.get(cert);
        break;
      }
    }
    return result;
  }
}
