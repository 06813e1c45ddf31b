/*
 * Checks that TAL XML is parsed into a TAL object and written back out, using a shared SGBM
 * template and a three-line document. Two tests parse, serialize with getAsXML, parse that output
 * again and compare the two serialized strings, so anything the writer emits that the parser drops
 * shows as a text difference. The other tests read through character Readers with non-ASCII text
 * and reject truncated XML with PSdZSystemException.
 */
package com.torvatec.psdz.tal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.Prerequisite;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The TAL parser and serializer job: a TAL XML file read into a TAL and written back.
 */
class TalXmlTest {

    /**
     * Two placeholders, process class then id, with the version fields fixed; SWFL and 00001234
     * give the SGBMID that the first test builds from swfl_00001234-001_000_000.
     */
    private static final String SGBM = "<sgbmid><processClass>%s</processClass><id>%s</id><mainVersion>001</mainVersion>"
            + "<subVersion>000</subVersion><patchVersion>000</patchVersion></sgbmid>";

    /**
     * Three lines: tl_1 flashes the bootloader, tl_2 deploys software and names tl_1 as its
     * prerequisite, and tl_3 deploys an FSC on base variant ZGW. ZGW occurs nowhere else, which
     * the Reader test relies on when it replaces it.
     */
    private static final String TAL_XML = "<tal xmlns=\"http://torvatec.com/2005/psdz.data.tal\" status=\"Executable\" schemaVersion=\"1.12.0\">"
            + "<talLine id=\"tl_1\" status=\"Executable\" baseVariant=\"KOMBI\" diagAddress=\"60\"><blFlash status=\"Executable\">"
            + "<blFlashTA status=\"Executable\">" + String.format(SGBM, "BTLD", "00004321") + "</blFlashTA></blFlash></talLine>"
            + "<talLine id=\"tl_2\" status=\"Executable\" baseVariant=\"KOMBI\" diagAddress=\"60\"><prerequisite talLineID=\"tl_1\"/>"
            + "<swDeploy status=\"Executable\"><swDeployTA status=\"Executable\">" + String.format(SGBM, "SWFL", "00001234")
            + "</swDeployTA></swDeploy></talLine>"
            + "<talLine id=\"tl_3\" status=\"Executable\" baseVariant=\"ZGW\" diagAddress=\"10\"><fscDeploy status=\"Executable\">"
            + "<fscDeployTA action=\"1\" position=\"1\" fsc=\"010203\" fscCert=\"\" status=\"Executable\">"
            + "<applicationID applicationNo=\"42\" updateIndex=\"0\"/></fscDeployTA></fscDeploy></talLine></tal>";

    /**
     * JUnit makes a fresh directory for each test, so both file tests can write the same tal.xml
     * name.
     */
    @TempDir
    Path mDir;

    @Test
    void parsesATalFileAndSerializesItBack() throws IOException {
        Path file = mDir.resolve("tal.xml");
        Files.write(file, TAL_XML.getBytes("UTF-8"));
        TAL tal = new TAL();
        try (InputStream in = Files.newInputStream(file)) {
            // An InputSource over a byte stream leaves decoding to the parser.
            tal.parseXML(new InputSource(in));
        }

        assertEquals(3, tal.getTALLines().size());
        // getLineById takes the number after tl_ in the id attribute, so 2 finds the swDeploy
        // line.
        assertEquals(TACategories.SW_DEPLOY, tal.getLineById(2).getTACategories());
        assertEquals(SGBMID.valueOf("swfl_00001234-001_000_000"), tal.getLineById(2).getSWDeploy().getTAs().get(0).getSGBMID());
        assertTrue(tal.getLineById(2).getPrerequisites().contains(new Prerequisite(1)));
        // getTAs gives the general TA type, so the cast is needed for the FSC fields. The
        // assertions show action 1 read as TYPE_ACTIVATE_STORE and fsc 010203 read as the three
        // bytes 1, 2, 3.
        FSCDeployTA fsc = (FSCDeployTA) tal.getLineById(3).getFSCDeploy().getTAs().get(0);
        assertEquals(SWTActionType.TYPE_ACTIVATE_STORE, fsc.getAction());
        assertEquals(42, fsc.getApplicationID().getApplicationNumber());
        assertArrayEquals(new byte[] {1, 2, 3}, fsc.getFSC());

        String xml = tal.getAsXML();
        TAL again = new TAL();
        again.parseXML(xml);
        // The test compares against a second serialization, not TAL_XML, so the writer's
        // formatting may differ from the input but must be stable.
        assertEquals(xml, again.getAsXML());
    }

    /**
     * The signature of a coding NCD is the list of its byte values in the file, and comes back as the
     * same bytes when the TAL is written and read again.
     */
    @Test
    void keepsTheSignatureOfACodingNcdWhenWrittenAndReadAgain() {
        TAL tal = new TAL();
        tal.parseXML("<tal xmlns=\"http://torvatec.com/2005/psdz.data.tal\" status=\"Executable\" schemaVersion=\"1.12.0\">"
                + "<talLine id=\"tl_1\" status=\"Executable\" baseVariant=\"BDC\" diagAddress=\"40\"><cdDeploy status=\"Executable\">"
                + "<cdDeployTA status=\"Executable\">" + String.format(SGBM, "CAFD", "00003C04") + "<ncd><content>S0050000414277\n"
                + "S20530000012B8\nS5030001FB\n</content><signature>[1, -2]</signature><signatureaddress>0</signatureaddress>"
                + "<memorylayout>BYTE</memorylayout></ncd></cdDeployTA></cdDeploy></talLine></tal>");
        CDDeployTA coding = (CDDeployTA) tal.getLineById(1).getCDDeploy().getTAs().get(0);
        // The -2 shows that the list holds signed byte values.
        assertArrayEquals(new byte[] {1, -2}, coding.getNCD().getSignature());

        String xml = tal.getAsXML();
        TAL again = new TAL();
        again.parseXML(xml);
        assertArrayEquals(new byte[] {1, -2}, ((CDDeployTA) again.getLineById(1).getCDDeploy().getTAs().get(0)).getNCD()
                .getSignature());
        assertEquals(xml, again.getAsXML());
    }

    @Test
    void readsATalFileThroughAReaderWithItsCharactersUnchanged() throws IOException {
        Path file = mDir.resolve("tal.xml");
        // The characters appended to ZGW need multi-byte UTF-8 sequences, and some lie outside
        // ISO-8859-1, so a wrong decoding step would change them.
        Files.write(file, TAL_XML.replace("ZGW", "ZGW_\u00c4\u20ac\u0141").getBytes(StandardCharsets.UTF_8));
        // Runs the same check once through an InputStreamReader and once through
        // Files.newBufferedReader, which decodes UTF-8.
        for (boolean buffered : new boolean[] {false, true}) {
            TAL tal = new TAL();
            try (Reader in = buffered ? Files.newBufferedReader(file) : new InputStreamReader(Files.newInputStream(file),
                    StandardCharsets.UTF_8)) {
                // An InputSource over a Reader hands the parser characters that are already
                // decoded.
                tal.parseXML(new InputSource(in));
            }
            assertEquals("ZGW_\u00c4\u20ac\u0141", tal.getLineById(3).getECUIdentifier().getBaseVariant());
        }
    }

    @Test
    void refusesXmlThatIsNoTal() {
        // The document stops inside an attribute, so it is not well-formed XML.
        assertThrows(PSdZSystemException.class, () -> new TAL().parseXML("<tal><talLine id="));
    }
}
