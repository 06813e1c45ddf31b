/*
 * Verifies signed KIS jar files against certificates from a licence and can unpack their content.
 * init stores a LicenseValidator in a static field shared by every instance, and both verifyKIS
 * methods refuse to work until that field is set, valid and holds a KIS certificate; clear resets
 * it. Verification opens the jar without JDK checks, checks its single signature file and
 * signature block, then compares each content entry's SHA1 digest with the manifest. The unpacking
 * overload runs that verification first and copies the content entries out of the jar it returns.
 */
package com.torvatec.psdz.security.impl;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.api.KISSecurity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

public final class KISCrypto implements KISSecurity {

    private static final Logger log = LoggerFactory.create();

    /**
     * Static, so one init call configures every instance; it is null until init runs, and clear
     * only resets the validator without clearing this field.
     */
    private static LicenseValidator licenseValidator = null;

    /**
     * Takes the licence as the other security libraries do. The licence must also hold the KIS
     * certificate that the knowledge bases are signed with.
     */
    @Override // com.torvatec.psdz.security.api.KISSecurity
    public boolean init(File licenseFileLocation, File certificateFileLocation) {
        // getInstance can yield null, taken here as unreadable security files; validity is checked
        // before the KIS certificate, so an invalid licence is reported even when the certificate
        // is also missing.
        licenseValidator = LicenseValidator.getInstance(licenseFileLocation, certificateFileLocation);
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_INSTANTIATE_CLASS_LICENSE_VALIDATOR_PLEASE_CHECK_IF_ALL_SECURITY_FILES_ARE_ACCESSIBLE);
        }
        if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST);
        }
        if (licenseValidator.getKisCertificate() == null) {
            throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_GET_KIS_CERTIFICATE);
        }
        // Every failure throws, so the result is always true.
        return true;
    }

    @Override // com.torvatec.psdz.security.api.KISSecurity
    public void clear() {
        log.info("Try to clear all KIS instance variables...");
        // The null check lets clear run before init, or after an init whose getInstance gave null.
        if (licenseValidator != null) {
            licenseValidator.reset();
        }
    }

    /**
     * Checks the signed jar: one signer, whose single certificate is the licence's KIS certificate
     * under the licence's CA; its signature over the signature file; the signature file's digest of
     * the manifest; and the manifest's SHA1 digest of every entry outside META-INF. The caller closes
     * the returned jar.
     */
    @Override // com.torvatec.psdz.security.api.KISSecurity
    public JarFile verifyKIS(File kisFile) {
        // The licence state is checked before the file arguments, so with no init even a missing
        // file reports the init error.
        if (licenseValidator == null) {
            throw new PSdZStateException(PSdZErrorCodes.KIS_WAS_NOT_SUCCESSFULLY_INITIALISED_BE_SHURE_YOU_CALLED_INIT_METHODE_FIRST_OR_YOU_USE_A_CORRECT_ZD_FILE_CONTAININGA_KIS_CERTIFICATE);
        } else if (!licenseValidator.isValid()) {
            throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_IF_VERIFING_KIS_DATA_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
        } else if (licenseValidator.getKisCertificate() == null) {
            throw new PSdZSecurityException(PSdZErrorCodes.KIS_WAS_NOT_SUCCESSFULLY_INITIALISED_BE_SHURE_YOU_CALLED_INIT_METHODE_FIRST_AND_USING_A_CORRECT_ZD_FILE_CONTAININGA_VALID_KIS_CERTIFICATE);
        } else if (kisFile == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_A_CORRECT_PATHTO_A_KIS_WB_ZIP_FILE);
        } else if (!kisFile.exists()) {
            throw new PSdZArgumentException(PSdZErrorCodes.KIS_WB_ZIP_FILE_WASN_T_FOUND_IN_PATH__PLEASE_GIVE_A_CORRECT_PATH_TO_A_KIS_WB_ZIP_FILE, kisFile.getAbsolutePath());
        } else if (kisFile.isDirectory()) {
            throw new PSdZArgumentException(PSdZErrorCodes.PATH_TO_KIS_WB__IS_A_DIRECTORY_PLEASE_GIVE_A_CORRECT_PATH_TO_A_KIS_WB_ZIP_FILE, kisFile.getAbsolutePath());
        }
        JarFile jar = null;
        // verified stays false on every exit by exception, including the unchecked
        // PSdZSecurityException from the checks, so finally closes the jar then; after a
        // successful check the open jar goes to the caller.
        boolean verified = false;
        try {
            // The jar is opened without the JDK's own verification, which takes SHA1 signed jars
            // as unsigned; the checks below follow the SHA1-Digest entries themselves.
            jar = new JarFile(kisFile, false);
            Manifest manifest = jar.getManifest();
            // The digests that verifyEntries compares live in the manifest, so without one there
            // is nothing to check.
            if (manifest == null) {
                throw new PSdZSecurityException(PSdZErrorCodes.NO_MANIFEST_CONTAINED_WITHIN_KIS_FILE_THEREFORE_NO_SIGNATURE_CHECK_POSSIBLE);
            }
            // The signature file is checked first: it proves the manifest's digest, and only then
            // do the manifest's per-entry digests mean anything.
            verifySignatureFile(jar, licenseValidator.getKisCertificate(), licenseValidator.getCaCertificate(), licenseValidator.getRootCertificate());
            verifyEntries(jar, manifest);
            verified = true;
            return jar;
        } catch (IOException e) {
            throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_VERIFY_SIGNATURE_FROM_KIS_JAR_OR_ZIP_FILE, e);
        } finally {
            if (!verified && jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Verifies the jar and then unpacks its entries outside META-INF into the folder.
     */
    @Override // com.torvatec.psdz.security.api.KISSecurity
    public boolean verifyKIS(File kisFile, File unpackFolder) {
        // The jar is verified before unpackFolder is looked at, and try-with-resources closes it
        // whether unpacking succeeds or throws.
        try (JarFile jar = verifyKIS(kisFile)) {
            if (unpackFolder == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.ARGUMENTS_CONTAINING_NULL_AREN_T_ALLOWED_PLEASE_GIVE_A_FOLDER_TO_UNPACK_KIS_CONTEND);
            } else if (unpackFolder.exists() && !unpackFolder.isDirectory()) {
                throw new PSdZArgumentException(PSdZErrorCodes.GIVEN_UNZIP_DESTINATION_FOLDER__IS_NOT_A_DIRECTORY_PLEASE_GIVE_A_CORECT_PATH_TO_A_FOLDER_TO_UNPACK_KIS_CONTEND, unpackFolder.getAbsolutePath());
            } else if (!unpackFolder.exists() && !unpackFolder.mkdirs()) {
                throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_GENERATE_UNZIP_FOLDER__, unpackFolder.getAbsolutePath());
            }
            // Each file's parent folders are made on the fly, since directory entries are never in
            // this list.
            for (JarEntry entry : contentEntries(jar)) {
                File target = new File(unpackFolder, entry.getName());
                target.getParentFile().mkdirs();
                try (InputStream in = jar.getInputStream(entry)) {
                    // Files already in the folder with the same name are overwritten.
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            // String.valueOf keeps the message text even when unpackFolder is null.
            throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_UNZIP_KIS_FILE_TO_FOLDER__, e, String.valueOf(unpackFolder));
        }
    }

    /**
     * Checks the one signature file of the jar against its signature block, whose certificate chain
     * must be the KIS certificate alone, issued under the given CA and root.
     */
    private static void verifySignatureFile(JarFile jar, X509Certificate kisCertificate, X509Certificate caCertificate, X509Certificate rootCertificate) throws IOException {
        List<JarEntry> signatureFiles = new ArrayList<JarEntry>();
        List<JarEntry> signatureBlocks = new ArrayList<JarEntry>();
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            JarEntry entry = e.nextElement();
            // Names are upper-cased before the tests, so the suffixes match in any case; the index
            // test keeps only entries directly inside META_INF and skips those in its subfolders.
            String name = entry.getName().toUpperCase();
            if (name.startsWith(META_INF + "/") && name.indexOf('/', META_INF.length() + 1) < 0) {
                if (name.endsWith(".SF")) {
                    signatureFiles.add(entry);
                } else if (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC")) {
                    signatureBlocks.add(entry);
                }
            }
        }
        // Exactly one of each is required, so the code never has to pick which signer to trust.
        if (signatureFiles.size() != 1 || signatureBlocks.size() != 1) {
            throw new PSdZSecurityException(PSdZErrorCodes.AMOUNT_OF_MANIFEST_OF_JAR_TO_BE_VERIFIED_ISN_T_CORRECT);
        }
        byte[] signatureFile = read(jar, signatureFiles.get(0));
        byte[] signatureBlock = read(jar, signatureBlocks.get(0));
        Collection<? extends Certificate> chain;
        try {
            // The signature block is read as a certificate collection, which yields the
            // certificates embedded in the signed data.
            chain = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(signatureBlock));
        } catch (CertificateException e) {
            throw new PSdZSecurityException(PSdZErrorCodes.COULDN_T_PARSE_X509CERTIFICATE_OF_KIS_SIGNATURE_BLOCK_FILE, e);
        }
        if (chain.size() != KIS_CERT_CHAIN_LENGTH) {
            throw new PSdZSecurityException(PSdZErrorCodes.WRONG_LENGTH_OF_KIS_CERTIFICATE_CHAIN_LENGTH_LENGTH_MUST_BE__FOUND_ARE__, KIS_CERT_CHAIN_LENGTH, chain.size());
        }
        // The first certificate is taken as the signer; its subject must match the licence's KIS
        // certificate by the text of the distinguished name.
        X509Certificate signer = (X509Certificate) chain.iterator().next();
        String subject = signer.getSubjectDN().getName();
        if (!subject.equals(kisCertificate.getSubjectDN().getName())) {
            throw new PSdZSecurityException(PSdZErrorCodes.WRONG_SUBJECT_DN_FOUND__MUST_BE__, subject, kisCertificate.getSubjectDN().getName());
        }
        // The chain is built from the block's signer and the licence's CA and root certificates,
        // not from further certificates in the block, and LicenseValidator checks it.
        LicenseValidator.verifyCertificateChain(new X509Certificate[] {signer, caCertificate, rootCertificate});
        try {
            // The signature is detached: the signature file's bytes are the signed content,
            // checked with the public key of the certificate already matched above.
            Collection<SignerInformation> signers = new CMSSignedData(new CMSProcessableByteArray(signatureFile), signatureBlock).getSignerInfos().getSigners();
            // More than one signer info fails just as a failed signature does.
            if (signers.size() != 1 || !signers.iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().build(signer))) {
                throw new PSdZSecurityException(PSdZErrorCodes.SIGNATURE_OF_KIS_JAR_FILE_ISN_T_CORRECT);
            }
        } catch (CMSException | OperatorCreationException e) {
            throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_VERIFY_SIGNATURE_FROM_KIS_JAR_OR_ZIP_FILE, e);
        }
        // The signature file holds the digest of the whole manifest ("SHA1-Digest-Manifest").
        String manifestDigest = new Manifest(new ByteArrayInputStream(signatureFile)).getMainAttributes().getValue(DIGEST_ATTRIBUT + "-Manifest");
        // The manifest entry is digested as raw bytes, so any change to it, including an added or
        // altered per-entry digest, fails here; a missing attribute fails too.
        if (manifestDigest == null || !manifestDigest.equals(digest(jar.getInputStream(jar.getJarEntry(JarFile.MANIFEST_NAME))))) {
            throw new PSdZSecurityException(PSdZErrorCodes.SIGNATURE_OF_KIS_JAR_FILE_ISN_T_CORRECT);
        }
    }

    /**
     * Every entry outside META-INF must have its SHA1 digest in the manifest, equal to the digest of
     * its content.
     */
    private static void verifyEntries(JarFile jar, Manifest manifest) throws IOException {
        for (JarEntry entry : contentEntries(jar)) {
            // Each entry's section in the manifest is keyed by the entry's exact name.
            Attributes attributes = manifest.getAttributes(entry.getName());
            String digest = attributes == null ? null : attributes.getValue(DIGEST_ATTRIBUT);
            // A missing section, a missing digest attribute and a wrong digest all fail, and the
            // first bad entry ends the check.
            if (digest == null || !digest.equals(digest(jar.getInputStream(entry)))) {
                log.warn("KIS entry " + entry.getName() + " does not match its digest in the manifest");
                throw new PSdZSecurityException(PSdZErrorCodes.SIGNATURE_OF_KIS_JAR_FILE_ISN_T_CORRECT);
            }
        }
    }

    private static List<JarEntry> contentEntries(JarFile jar) {
        List<JarEntry> result = new ArrayList<JarEntry>();
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            JarEntry entry = e.nextElement();
            // Directory entries and anything under META_INF are left out, so the signature files
            // are neither digested nor unpacked.
            if (!entry.isDirectory() && !entry.getName().startsWith(META_INF + "/")) {
                result.add(entry);
            }
        }
        return result;
    }

    private static byte[] read(JarFile jar, JarEntry entry) throws IOException {
        try (InputStream in = jar.getInputStream(entry)) {
            // The whole entry is held in memory; signature files and blocks are read this way.
            return in.readAllBytes();
        }
    }

    /**
     * The Base64 SHA1 digest of the stream, read in blocks of BUFFER_SIZE; closes the stream.
     */
    private static String digest(InputStream in) throws IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new PSdZSecurityException(PSdZErrorCodes.DIGEST_ALGORITHM__NOT_SUPPORTED, e, "SHA1");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream stream = in) {
            // read returns a negative count at the end of the stream, which ends the loop; a zero
            // count adds nothing.
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
                messageDigest.update(buffer, 0, n);
            }
        }
        // Base64 text of the raw digest, the form compared with the manifest's digest attributes.
        return Base64.getEncoder().encodeToString(messageDigest.digest());
    }
}
