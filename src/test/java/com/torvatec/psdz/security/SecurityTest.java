/*
 * Checks the security services that ServiceLocator hands out, against files written into a
 * per-test temporary directory. XMLSecurity must be initialised before it decrypts. Because no
 * licence file is ever written, initialisation fails and decryption stays refused. AuSSecurity
 * checks an FSC against a certificate by its serial number. SecFileParser reads a PDX
 * authentication key file and rejects a file whose level, content or name does not fit.
 */
package com.torvatec.psdz.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.api.AuSSecurity;
import com.torvatec.psdz.security.api.XMLSecurity;
import com.torvatec.psdz.security.data.CertData;
import com.torvatec.psdz.security.parsers.SecFileParser;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateEncodingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The security jobs through the services as ServiceLocator hands them out. The licence check stays in
 * force: no licence is made, so XML decryption ends in its refusal.
 */
class SecurityTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so files written by
     * one test never reach another.
     */
    @TempDir
    Path mDir;

    @Test
    void xmlDecryptionIsRefusedWithoutTesterLicence() throws IOException {
        XMLSecurity xmlSecurity = ServiceLocator.locate(XMLSecurity.class);
        File caf = mDir.resolve("caf.xml").toFile();
        // The CAF is marked encrypted, so decryptVerifyXML has to use the security state. Calling
        // it before any init fails with the code that asks for init first.
        Files.write(caf.toPath(), "<caf isEncrypted=\"true\"><encryptedData>AA==</encryptedData></caf>"
                .getBytes(StandardCharsets.UTF_8));
        assertCode(PSdZErrorCodes.INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST,
                assertThrows(PSdZStateException.class, () -> xmlSecurity.decryptVerifyXML(caf)));

        // The PDX key store holds its certificates; the licence directory has no sec_security.lic.
        File keyStore = Files.createDirectories(mDir.resolve("pdx")).toFile();
        // An empty certificates file is enough for the key store directory to exist. The init
        // failure that follows therefore comes from the missing licence, not from the key store.
        Files.write(keyStore.toPath().resolve("sec_certificates.pem"), new byte[0]);
        File licenceDir = Files.createDirectories(mDir.resolve("licence")).toFile();
        assertCode(PSdZErrorCodes.TESTER_LICENSE_FILE_NOT_FOUND__,
                assertThrows(PSdZArgumentException.class, () -> xmlSecurity.init(licenceDir, keyStore)));
        // A failed init leaves the service uninitialised, so decryption is still refused with the
        // same state exception.
        assertThrows(PSdZStateException.class, () -> xmlSecurity.decryptVerifyXML(caf));
        // AuSSecurity uses the same licence check and reports the same code for the same
        // directories.
        assertCode(PSdZErrorCodes.TESTER_LICENSE_FILE_NOT_FOUND__, assertThrows(PSdZArgumentException.class,
                () -> ServiceLocator.locate(AuSSecurity.class).init(licenceDir, keyStore)));
    }

    @Test
    void checksTheSerialNumberOfAnFscAgainstItsCertificate() throws CertificateEncodingException {
        AuSSecurity auSSecurity = ServiceLocator.locate(AuSSecurity.class);
        byte[] certificate = CertData.getCert(CertData.CODING_SUBJECT).getEncoded();
        // The serial is reduced to a long because fsc() writes it as an eight-byte value.
        long serial = CertData.getCert(CertData.CODING_SUBJECT).getSerialNumber().longValue();
        assertTrue(auSSecurity.checkFSCCertificate(fsc(serial), certificate));
        // An FSC that differs only in its serial number (serial + 1) is rejected, so the serial is
        // what ties the FSC to the certificate.
        assertFalse(auSSecurity.checkFSCCertificate(fsc(serial + 1), certificate));

        // An FSC short (12 or 20 bytes) has no serial number; a cut-off one cannot be parsed.
        assertThrows(PSdZArgumentException.class, () -> auSSecurity.checkFSCCertificate(new byte[12], certificate));
        // fsc() places the serial in bytes 29 to 36. Keeping the first 30 bytes leaves only one of
        // its eight bytes, so the serial cannot be read in full.
        byte[] cutOff = new byte[30];
        System.arraycopy(fsc(serial), 0, cutOff, 0, cutOff.length);
        assertCode(PSdZErrorCodes.UNABLE_TO_PARSE_FSC,
                assertThrows(PSdZArgumentException.class, () -> auSSecurity.checkFSCCertificate(cutOff, certificate)));
    }

    @Test
    void parsesAnAuthenticationKeyFileAgainstItsSchema() throws IOException {
        // This bootloader ID matches the BL_ID that keyFile writes, so the parser can find its
        // key.
        SGBMID bootloader = SGBMID.valueOf("btld_00001234-001_000_000");
        // The level in the file name and the Level attribute agree (both 3), so parsing succeeds.
        SecFileParser parser = SecFileParser.parsePDXkeyfile(keyFile("sec_auth_l3.xml", "3"));
        assertEquals(3, parser.getAuthLevel());
        assertEquals("authRef", parser.getEncKeyRef());
        assertEquals("00", parser.getPdxKeyData(bootloader).getHexKeyData());
        // A bootloader with no AuthenticationKey in the file gets an IllegalArgumentException
        // rather than an empty result.
        assertThrows(IllegalArgumentException.class,
                () -> parser.getPdxKeyData(SGBMID.valueOf("btld_00001235-001_000_000")));

        // The name says level 4 but the content says Level 3. This mismatch is reported as
        // ERROR_ANALYSING__.
        assertCode(PSdZErrorCodes.ERROR_ANALYSING__, assertThrows(PSdZSecurityException.class,
                () -> SecFileParser.parsePDXkeyfile(keyFile("sec_auth_l4.xml", "3"))));
        File noSchema = keyFile("sec_auth_l3.xml", "3");
        // The file is overwritten with a root that has no Level, no encKeyRef and no keys, so it
        // fails with a PSdZArgumentException.
        Files.write(noSchema.toPath(), "<AuthenticationKeys Version=\"1\"/>".getBytes(StandardCharsets.UTF_8));
        assertThrows(PSdZArgumentException.class, () -> SecFileParser.parsePDXkeyfile(noSchema));
        // A name outside the sec_auth_l<level> form is rejected before the content is looked at.
        assertThrows(IllegalArgumentException.class, () -> SecFileParser.parsePDXkeyfile(keyFile("sec_other.xml", "3")));
    }

    /**
     * Writes a key file holding one plain key (data "00") for bootloader 00001234, with the given
     * level as the Level attribute, under the given name in the temporary directory.
     */
    private File keyFile(String pName, String pLevel) throws IOException {
        String xml = "<AuthenticationKeys Version=\"1\" Level=\"" + pLevel + "\" encKeyRef=\"authRef\">"
                + "<AuthenticationKey plain=\"true\"><BL_ID>btld_00001234-001_000_000</BL_ID>"
                + "<keyData type=\"21\" digestAlg=\"SHA1\">00</keyData></AuthenticationKey></AuthenticationKeys>";
        Path file = mDir.resolve(pName);
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        return file.toFile();
    }

    /**
     * An FSC with register type 0, no index feature, no validity group and the given serial number.
     */
    private static byte[] fsc(long pSerial) {
        // The buffer starts zero-filled, so every byte that is skipped here stays 0. The 37 bytes
        // end exactly where the eight-byte serial ends.
        ByteBuffer fsc = ByteBuffer.allocate(37);
        // Bytes 0 to 13 are skipped and left zero. The register type goes at byte 14.
        fsc.position(6 + 8);
        // Another 12 bytes are skipped, so the next two writes land at bytes 27 and 28.
        fsc.put((byte) 0).position(fsc.position() + 8 + 4);
        // putLong writes big-endian (ByteBuffer's default), filling bytes 29 to 36 with the
        // serial.
        fsc.put((byte) 0).put((byte) 0).putLong(pSerial);
        return fsc.array();
    }

    private static void assertCode(PSdZErrorCodes pCode, PSdZRuntimeException pException) {
        // The exception's own message is the failure text, so a wrong code shows what was actually
        // raised.
        assertEquals(pCode.getId(), pException.getMessageId(), pException.getMessage());
    }
}
