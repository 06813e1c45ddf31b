/*
 * Builds PDX containers as zip files with an index.xml catalog and imports them into a temporary
 * root, through PdxImportBCI or the Configuration service. It then checks the psdzdata tree that
 * results, the PdxAccessBCI lookups and the events sent. container() builds the common case: a
 * versioned mapping file and, if asked, an SWFL packed as a zip of its flash image and its XML
 * description. write() turns an index of names and mime types into a catalog for I-Stufe
 * F001-17-03-500 and zips it with the files; zip() does the packing. Events are caught by
 * registering a queue as the listener and polling it with a timeout, because listeners get events
 * on a thread of their own.
 */
package com.torvatec.psdz.system.pdximport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pdx.access.bci.PdxAccessBCI;
import com.torvatec.psdz.pdx.access.swemetadata.L4TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionType;
import com.torvatec.psdz.system.pdximport.bci.PdxImportBCI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imports PDX containers the test builds, through the import and PDX access services of the Registry.
 */
public class PdxImportTest {

    /**
     * In the container, the files of this SGBMID are named swfl_0000abcd with '.bin.' or '.xml.'
     * before the version 001_002_003.
     */
    static final SGBMID SWFL = SGBMID.valueOf("swfl_0000abcd-001_002_003");
    /**
     * Comparing these bytes after the import shows the flash image was unpacked unchanged.
     */
    static final byte[] FLASH = "flash image of swfl_0000abcd".getBytes(StandardCharsets.US_ASCII);

    @TempDir
    Path mDir;

    @Test
    void importsAContainerAndReadsItsSweThroughPdxAccess() throws IOException {
        File root = mDir.resolve("root").toFile();
        PdxImportBCI pdxImport = Registry.getInstance().get(PdxImportBCI.class);
        File first = container("first.pdx", "1.2.3", "001_000_000", true);
        // With its SWE present the container passes the consistency check, and the same file is
        // then imported.
        assertTrue(pdxImport.checkConsistencyOfPDXFiles(first, root, null, new HashMap<>(), false));
        pdxImport.importPDX(root, new File[] {first}, false, false, null);

        // PdxAccess reads from the Configuration root, so that root must be the folder the import
        // wrote to.
        ServiceLocator.locate(Configuration.class).setRootDirectory(root);
        PdxAccessBCI pdxAccess = Registry.getInstance().get(PdxAccessBCI.class);
        assertArrayEquals(FLASH, Files.readAllBytes(pdxAccess.getFile(SWFL, "bin").toPath()));
        assertTrue(pdxAccess.existsFileForSGBMID(SWFL));
        assertFalse(pdxAccess.existsFileForSGBMID(SGBMID.valueOf("swfl_0000abce-001_002_003")));
        assertInstanceOf(L4TransactionData.class, pdxAccess.createTransactionData(SWFL, TransactionType.SWDeploy));
        // The mapping file is unpacked without its version suffix.
        assertTrue(new File(root, "psdzdata/mapping/fcfnlist.xml").isFile());
        // The template global version comes from TemplateVersion "1.2.3" in the catalog.
        assertEquals(new Version(1, 2, 3), pdxAccess.getTemplateGlobalVersion());

        // A later container with a newer mapping file replaces the global template version.
        pdxImport.importPDX(root, new File[] {container("second.pdx", "1.2.4", "001_000_001", true)}, false, false,
                null);
        assertEquals(new Version(1, 2, 4), pdxAccess.getTemplateGlobalVersion());
        // After the second import, only one template_global.* file is left in temp.
        assertEquals(1, new File(root, "psdzdata/temp").list((d, n) -> n.startsWith("template_global.")).length);
    }

    /**
     * A version may follow an underscore or be separated by dots: the whole version is cut off the
     * name that the file is unpacked under.
     */
    @Test
    void unpacksAFileUnderItsNameWithoutTheWholeVersion() throws IOException {
        File root = mDir.resolve("root").toFile();
        PdxImportBCI pdxImport = Registry.getInstance().get(PdxImportBCI.class);
        // The dotted version 001.000.000 is cut off whole, leaving fcfnlist.xml.
        pdxImport.importPDX(root, new File[] {container("dots.pdx", "1.2.3", "001.000.000", true)}, false, false, null);
        assertTrue(new File(root, "psdzdata/mapping/fcfnlist.xml").isFile());

        // The version after the underscore is cut off as well, so the file lands as plain
        // fcfnlist.
        String name = "mapping/fcfnlist_001_000_001";
        pdxImport.importPDX(root, new File[] {write(mDir, "underscore.pdx", "1.2.3", Map.of(name, "FCFNLIST/XML"),
                Map.of(name, "<FCFNLIST/>".getBytes(StandardCharsets.US_ASCII)))}, false, false, null);
        assertTrue(new File(root, "psdzdata/mapping/fcfnlist").isFile());
    }

    @Test
    void consistencyCheckEventsNameEachContainerOfAnImport() throws Exception {
        File root = mDir.resolve("root").toFile();
        EventManager eventManager = ServiceLocator.locate(EventManager.class);
        // A LinkedBlockingQueue can take events from the listener's thread while the test thread
        // polls it.
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        PSdZEventListener listener = events::add;
        eventManager.addPSdZEventListener(listener, null, new PSdZEventType[] {PSdZEventType.PDXIMPORT});
        Registry.getInstance().get(PdxImportBCI.class).importPDX(root, new File[] {
                container("first.pdx", "1.2.3", "001_000_000", true), container("second.pdx", "1.2.4", "001_000_001", true)},
                false, false, null);
        List<String> checks = new ArrayList<>();
        PSdZEvent event;
        // Stops after four consistency messages, or when no event arrives for 5 s; other import
        // messages are skipped.
        while (checks.size() < 4 && (event = events.poll(5, TimeUnit.SECONDS)) != null) {
            if (event.getMessage().startsWith("Consistency check")) {
                checks.add(event.getMessage());
            }
        }
        eventManager.removePSdZEventListener(listener);
        // Each container is checked from start to finish before the next one is checked.
        assertEquals(List.of("Consistency check of PDX-Container first.pdx started",
                "Consistency check of PDX-Container first.pdx finished",
                "Consistency check of PDX-Container second.pdx started",
                "Consistency check of PDX-Container second.pdx finished"), checks);
    }

    @Test
    void refusesBrokenContainers() throws IOException {
        File root = mDir.resolve("root").toFile();
        PdxImportBCI pdxImport = Registry.getInstance().get(PdxImportBCI.class);

        File notAZip = mDir.resolve("broken.pdx").toFile();
        Files.write(notAZip.toPath(), "no zip".getBytes(StandardCharsets.US_ASCII));
        // A file that is not a zip fails at opening, with the zip-reading error code.
        assertCode(PSdZErrorCodes.CAUGHT_EXCEPTION_WHILE_OPENING_READING_ZIP_FILE, assertThrows(PSdZStateException.class,
                () -> pdxImport.importPDX(root, new File[] {notAZip}, false, false, null)));

        // The index still lists swe/swfl_0000abcd.bsw while its file is left out, so the check
        // returns false and the import names the missing files.
        File withoutSwe = container("incomplete.pdx", "1.2.3", "001_000_000", false);
        assertFalse(pdxImport.checkConsistencyOfPDXFiles(withoutSwe, root, null, new HashMap<>(), false));
        assertCode(PSdZErrorCodes.PDX_CONTAINER__IS_INCONSISTENT_THE_FOLLOWING_FILES_ARE_MISSING__,
                assertThrows(PSdZStateException.class,
                        () -> pdxImport.importPDX(root, new File[] {withoutSwe}, false, false, null)));

        Map<String, String> oldJobs = new LinkedHashMap<>();
        // The job archive has version 005_005_000, and the import refuses it as below the minimum
        // with PSdZSystemException.
        oldJobs.put("jobs/psdz_jobs.jar.005_005_000", "APPLICATION/X-JAVA-ARCHIVE");
        File withOldJobs = write(mDir, "oldjobs.pdx", "1.2.3", oldJobs, Map.of("jobs/psdz_jobs.jar.005_005_000", new byte[1]));
        assertCode(PSdZErrorCodes.FOUND_CONTAINER__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__,
                assertThrows(PSdZSystemException.class,
                        () -> pdxImport.importPDX(root, new File[] {withOldJobs}, false, false, null)));
        // None of the refused imports created the swe folder.
        assertFalse(new File(root, "psdzdata/swe").exists());
    }

    @Test
    void warnsWithTheNameOfAVersionedFileItCouldNotCreate() throws Exception {
        // the container has no local template data, so its MCD project folder for the marker is missing
        PSdZEvent event = importAndAwaitWarning(mDir.resolve("root").toFile(),
                container("first.pdx", "1.2.3", "001_000_000", true), PSdZEventCodes.COULD_NOT_CREATE_FILE__TO_FOLDER__);
        // The warning names the file together with its version suffix.
        assertTrue(event.getMessage().matches("could not create file .*template_local\\.001_002_003 to folder .*"),
                event.getMessage());
    }

    @Test
    void knowledgeBaseCheckIsRefusedWithoutTesterLicenceAndTheKnowledgeBaseUnpackedIntoItsSeries() throws Exception {
        File root = mDir.resolve("root").toFile();
        // The security folder holds the certificates file but no tester licence (sec_security.lic).
        Path security = Files.createDirectories(root.toPath().resolve("psdzdata/security"));
        // An empty certificates file and no licence file, so the licence check is the one that
        // refuses.
        Files.write(security.resolve("sec_certificates.pem"), new byte[0]);
        byte[] wb = "WB F001 1.0.0".getBytes(StandardCharsets.US_ASCII);
        String name = "kiswb/kiswb_F001.zip.001_000_000";
        // The container holds a knowledge-base zip of series F001, which itself holds F001.wb.
        File kis = write(mDir, "kis.pdx", "1.2.3", Map.of(name, "KISWB/ZIP"), Map.of(name, zip(Map.of("F001.wb", wb))));
        PSdZEvent event = importAndAwaitWarning(root, kis, PSdZEventCodes.KISWB_SIGNATURE_IS_INVALID);
        assertInstanceOf(PSdZWarnEvent.class, event);
        // The knowledge base check reached the security library, whose licence check refused it.
        assertCode(PSdZErrorCodes.TESTER_LICENSE_FILE_NOT_FOUND__,
                assertInstanceOf(PSdZRuntimeException.class, ((PSdZWarnEvent) event).getThrowable()));
        // The importer then unpacks it into the folder of its series, beside an empty version marker.
        File data = new File(root, "psdzdata");
        // The content is unpacked unchanged into kiswb/F001, beside an empty file named like the
        // container entry.
        assertArrayEquals(wb, Files.readAllBytes(data.toPath().resolve("kiswb/F001/F001.wb")));
        assertEquals(Set.of("F001.wb", "kiswb_F001.zip.001_000_000"), Set.of(new File(data, "kiswb/F001").list()));
        assertEquals(0, new File(data, "kiswb/F001/kiswb_F001.zip.001_000_000").length());
        // No other folder is created under psdzdata.
        assertEquals(Set.of("kiswb", "security", "temp"), Set.of(data.list()));
    }

    /**
     * Imports the container through the Configuration service and returns the first warning of the code,
     * or null; outside listeners get events on their own thread, so the listener stays until it arrives.
     */
    private static PSdZEvent importAndAwaitWarning(File pRoot, File pContainer, PSdZEventCodes pCode)
            throws InterruptedException {
        EventManager eventManager = ServiceLocator.locate(EventManager.class);
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        PSdZEventListener listener = events::add;
        // Listens only to WARN events, so the loop sees warnings alone.
        eventManager.addPSdZEventListener(listener, null, new PSdZEventType[] {PSdZEventType.WARN});
        ServiceLocator.locate(Configuration.class).importPDX(pRoot, new File[] {pContainer}, false, false, null);
        PSdZEvent event;
        // Polls until an event with the wanted code arrives; if 5 s pass with no event, the poll
        // returns null and so does the method.
        do {
            event = events.poll(5, TimeUnit.SECONDS);
        } while (event != null && event.getMessageId() != pCode.getId());
        eventManager.removePSdZEventListener(listener);
        return event;
    }

    private static void assertCode(PSdZErrorCodes pCode, PSdZRuntimeException pException) {
        // The exception message is the assertion message, so a wrong code shows its text.
        assertEquals(pCode.getId(), pException.getMessageId(), pException.getMessage());
    }

    /**
     * An I-Stufe container of main series F001 with a mapping file and, if wanted, the binary SWE of
     * {@link #SWFL} (a zip of its flash image and XML description).
     */
    private File container(String pName, String pTemplateVersion, String pMappingVersion, boolean pWithSwe)
            throws IOException {
        // The index keeps insertion order for the ABLOCKs; the order of the files map does not
        // matter, because write copies it.
        Map<String, String> index = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        index.put("mapping/fcfnlist.xml." + pMappingVersion, "FCFNLIST/XML");
        files.put("mapping/fcfnlist.xml." + pMappingVersion, "<FCFNLIST/>".getBytes(StandardCharsets.US_ASCII));
        // The SWE is always listed in the index, even when its file is left out; the incomplete
        // container is built this way.
        index.put("swe/swfl_0000abcd.bsw", "SWFL/BSW");
        if (pWithSwe) {
            String description = "<BINARY-HEADER><BINARY-FLASHBLOCK><DESC>$REFERENCE ABC123</DESC><FLASH-SEGMENTS>"
                    + "<FLASH-SEGMENT><TARGET-START-ADDRESS>0x00080000</TARGET-START-ADDRESS></FLASH-SEGMENT>"
                    + "</FLASH-SEGMENTS></BINARY-FLASHBLOCK></BINARY-HEADER>";
            // The .bsw entry is itself a zip of the .bin and .xml files, both named with the
            // version of SWFL.
            files.put("swe/swfl_0000abcd.bsw", zip(Map.of("swfl_0000abcd.bin.001_002_003", FLASH,
                    "swfl_0000abcd.xml.001_002_003", description.getBytes(StandardCharsets.US_ASCII))));
        }
        return write(mDir, pName, pTemplateVersion, index, files);
    }

    /**
     * A container of the I-Stufe F001-17-03-500 in the folder, with the files (and their mime types)
     * of the index.
     */
    public static File write(Path pDir, String pName, String pTemplateVersion, Map<String, String> pIndex,
            Map<String, byte[]> pFiles) throws IOException {
        // The catalog marks an I-Stufen container of main series F001 and carries the template
        // version given.
        StringBuilder xml = new StringBuilder("<CATALOG><SHORT-NAME>F001_17_03_500</SHORT-NAME><SDGS><SDG>")
                .append("<SDG-CAPTION><SHORT-NAME>PDX-Info</SHORT-NAME></SDG-CAPTION>")
                .append("<SD SI=\"ContainerType\">ISTUFEN_CONTAINER</SD><SD SI=\"MainSeries\">F001</SD>")
                .append("<SD SI=\"IStufe\">F001-17-03-500</SD><SD SI=\"TemplateVersion\">").append(pTemplateVersion)
                .append("</SD></SDG></SDGS><ABLOCKS>");
        // One ABLOCK per index entry, with the path used as both the short name and the file.
        pIndex.forEach((file, mimeType) -> xml.append("<ABLOCK><SHORT-NAME>").append(file)
                .append("</SHORT-NAME><FILES><FILE MIME-TYPE=\"").append(mimeType).append("\">").append(file)
                .append("</FILE></FILES></ABLOCK>"));
        // Copies pFiles, so the caller's map stays unchanged and index.xml is added as the last
        // entry.
        Map<String, byte[]> entries = new LinkedHashMap<>(pFiles);
        entries.put("index.xml", xml.append("</ABLOCKS></CATALOG>").toString().getBytes(StandardCharsets.UTF_8));
        File result = pDir.resolve(pName).toFile();
        Files.write(result.toPath(), zip(entries));
        return result;
    }

    public static byte[] zip(Map<String, byte[]> pEntries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which writes the central directory,
        // before the bytes are taken; taken earlier, the bytes would not form a complete zip. Map
        // keys are unique, so no entry name repeats.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : pEntries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }
}
