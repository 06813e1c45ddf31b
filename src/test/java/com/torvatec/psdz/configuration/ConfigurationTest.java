/*
 * Exercises the configuration service the way a caller of the library uses it. Each test lays out
 * files in a JUnit temporary directory, points the service at them with setRootDirectory or
 * importPDX, and then checks what the service reads back. The tests reach the same state through
 * Configuration, ConfigurationIk and the Registry's ConfigurationBCI. The assertions show that
 * these views share one root directory and one set of properties. Several tests therefore set the
 * root they need before they assert anything.
 */
package com.torvatec.psdz.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.BlupBCI;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.InterfaceChannelConfig.TAChannelCategory;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.ik.ConfigurationIk;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.system.pdximport.PdxImportTest;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The jobs of the configuration service, through ServiceLocator as a caller of the library runs them.
 */
class ConfigurationTest {

    /**
     * JUnit fills this instance field with a new empty directory for each test method, so files
     * from one test never show up in another.
     */
    @TempDir
    Path mDir;

    /**
     * JUnit creates a new test instance for each method, so this lookup runs once per test. The
     * service behind it keeps its state between tests.
     */
    private final Configuration mConfiguration = ServiceLocator.locate(Configuration.class);

    @Test
    void setsReadsAndUnsetsTheRootDirectory() throws IOException {
        File root = mDir.toFile();
        // The root is set through the public view and then checked through ConfigurationIk, which
        // shows that both views hold one and the same root.
        mConfiguration.setRootDirectory(root);
        assertEquals(root, mConfiguration.getRootDirectory());
        assertTrue(ServiceLocator.locate(ConfigurationIk.class).isRootDirectorySet());
        // Unsetting clears the root completely: getRootDirectory then returns null instead of
        // keeping the last value.
        mConfiguration.unsetRootDirectory();
        assertFalse(mConfiguration.isRootDirectorySet());
        assertNull(mConfiguration.getRootDirectory());

        // An empty regular file stands in for a path that exists but is not a directory. It is
        // refused with the message ID __IS_NOT_A_DIRECTORY.
        File notADirectory = Files.write(mDir.resolve("file"), new byte[0]).toFile();
        PSdZArgumentException refused = assertThrows(PSdZArgumentException.class,
                () -> mConfiguration.setRootDirectory(notADirectory));
        assertEquals(PSdZErrorCodes.__IS_NOT_A_DIRECTORY.getId(), refused.getMessageId());
        // The IK view rejects null with a NullPointerException; it does not treat null as an unset
        // request.
        assertThrows(NullPointerException.class, () -> ServiceLocator.locate(ConfigurationIk.class).setRootDirectory(null));
        // Neither of the refused calls above leaves a root behind.
        assertFalse(mConfiguration.isRootDirectorySet());
    }

    @Test
    void holdsThePropertiesAndNamesTheVersions() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("Testereinsatzkennung", "WERK");
        ServiceLocator.locate(ConfigurationIk.class).setPSdZProperties(properties);
        // The service keeps the very Properties object it was given (assertSame), so later changes
        // to that object are visible to the service.
        assertSame(properties, mConfiguration.getPSdZProperties());
        // The internal BCI view reads the same properties, so "WERK" set through IK comes back
        // here.
        assertEquals("WERK", Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties().get("Testereinsatzkennung"));

        Path extLibs = Files.createDirectories(mDir.resolve("psdzdata/extLibs"));
        // The versionless jar and its copy with a version suffix sit side by side in extLibs.
        Files.write(extLibs.resolve("codesys.jar"), new byte[0]);
        // The CodeSys library version is read from this suffix: "002_011_004" becomes "2.11.4",
        // with leading zeros dropped and underscores turned into dots.
        Files.write(extLibs.resolve("codesys.jar.002_011_004"), new byte[0]);
        // The root must be set before getVersion, because the library versions are read from files
        // under it.
        mConfiguration.setRootDirectory(mDir.toFile());
        VersionInfo version = mConfiguration.getVersion();
        // The PSdZ version reported is the library's own compile-time constant, not a value from
        // the root.
        assertEquals(com.torvatec.psdz.api.Version.VERSION, version.requestPSdZVersion());
        assertEquals("2.11.4", version.requestCodeSysLibVersion());
        assertEquals("5.6.0", version.requestPSdZJobMinVersion());
        assertEquals("1.0.0", version.requestMCDVersion());
    }

    /**
     * A container of the I-level F001-17-03-500 holding a BLUP, its BLU map, the series mapping and
     * the FCFN mapping, imported twice: as it is and as the project F001_17_07_510.
     */
    @Test
    void readsTheIStufenAndMappingsOfImportedContainers() throws IOException {
        // LinkedHashMap keeps the order of insertion, so the container's index lists its entries
        // in the order they were added.
        Map<String, String> index = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        index.put("swe/blup_0000beef.bsw", "BLUP/BSW");
        // The BLUP entry is itself a zip that holds the binary and its XML header, both at version
        // 001_000_000.
        files.put("swe/blup_0000beef.bsw", PdxImportTest.zip(Map.of("blup_0000beef.bin.001_000_000", new byte[4],
                "blup_0000beef.xml.001_000_000", ascii("<BINARY-HEADER/>"))));
        index.put("mapping/blumap_ZGW.xml.001_000_000", "BLUPMAP/XML");
        files.put("mapping/blumap_ZGW.xml.001_000_000", ascii("<BLUMap/>"));
        index.put("mapping/brref.xml.001_000_000", "BRREF/XML");
        files.put("mapping/brref.xml.001_000_000",
                ascii("<brref><mainSeries name=\"F001\" fa2fpId=\"f001\"><series>F020</series></mainSeries></brref>"));
        index.put("mapping/fcfnlist.xml.001_000_000", "FCFNLIST/XML");
        // This FCFN mapping sends application 0x1A with upgrade index 1 to diagnostic address
        // 0x40. The SWID and SGBMID lookups below rely on it.
        files.put("mapping/fcfnlist.xml.001_000_000", ascii("<FCFNLIST><FCFN SGBMID=\"fcfn_0000001a-001_000_000\" "
                + "APPLICATION-NUMBER=\"0x1A\" UPGRADE-INDEX=\"1\" DIAG-ADDRESS=\"0x40\"/></FCFNLIST>"));
        File container = PdxImportTest.write(mDir, "F001.pdx", "1.0.0", index, files);
        File root = mDir.resolve("root").toFile();
        // Imported as it is, the container gives the I-level F001-17-03-500.
        mConfiguration.importPDX(root, new File[] {container}, false, false, null);
        // Importing the same container under project "17_07_510" adds a second I-level,
        // F001-17-07-510, to the same root.
        mConfiguration.importPDX(root, new File[] {container}, false, false, "17_07_510");
        // The root is set only after both imports have filled it, so the service reads the
        // finished data.
        mConfiguration.setRootDirectory(root);

        // The installed I-levels come back in ascending order, the older first.
        assertEquals(Arrays.asList("F001-17-03-500", "F001-17-07-510"), mConfiguration.requestInstalledIStufen());
        ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);
        // The latest I-level of F001 is the one added by the project import. For S15A, which has
        // no I-level, the lookup gives null rather than an exception.
        assertEquals(IStufe.valueOf("F001-17-07-510"), configuration.findLatestIStufe(Baureihenverbund.valueOf("F001")));
        assertNull(configuration.findLatestIStufe(Baureihenverbund.valueOf("S15A")));
        assertEquals(Arrays.asList("F001"), Arrays.asList(mConfiguration.requestMainseries()));
        // Only one BLU map belongs to the first I-level, although the container was imported
        // twice.
        assertEquals(1, configuration.findBLUMapFilesByIStufe("F001-17-03-500").size());
        // The BLUP is known by the number in its file name, blup_0000beef; the number next to it,
        // 0xbeee, is not.
        assertTrue(Registry.getInstance().get(BlupBCI.class).isKnownBlup(0xbeef));
        assertFalse(Registry.getInstance().get(BlupBCI.class).isKnownBlup(0xbeee));

        assertEquals(Baureihenverbund.valueOf("F001"), mConfiguration.requestBaureihenverbund(Baureihe.valueOf("F020")));
        PSdZStateException unknownSeries = assertThrows(PSdZStateException.class,
                () -> mConfiguration.requestBaureihenverbund(Baureihe.valueOf("F021")));
        // A series missing from the mapping is a state error with NO_MAPPING_FOUND_FOR_SERIES, not
        // an argument error.
        assertEquals(PSdZErrorCodes.NO_MAPPING_FOUND_FOR_SERIES.getId(), unknownSeries.getMessageId());

        SWTApplicationID navigation = new SWTApplicationID(0x1a, 1);
        // The lookup matches on the application number only. Version 002_000_000 differs from the
        // mapped 001_000_000, yet it still gives application 0x1A with the mapped upgrade index 1.
        assertEquals(navigation, mConfiguration.requestSWID(SGBMID.valueOf("fcfn_0000001a-002_000_000")));
        // The reverse lookup gives the SGBMID exactly as it stands in the mapping, version
        // included.
        assertEquals(SGBMID.valueOf("fcfn_0000001a-001_000_000"), configuration.requestSGBMID(navigation));
        assertTrue(configuration.isFCFN(0x1a));
        assertEquals(0x40, configuration.getDaForAn(0x1a));
        PSdZArgumentException unknownApplication = assertThrows(PSdZArgumentException.class,
                () -> mConfiguration.requestSWID(SGBMID.valueOf("fcfa_0000001b-001_000_000")));
        assertEquals(PSdZErrorCodes.APPLICATION_NUMBER__NOT_FOUND_IN_FCFN_MAPPING.getId(), unknownApplication.getMessageId());
    }

    /**
     * The root holds the KIS knowledge base of S15A (its library marked present), two of its I-levels
     * and three flash files: one of the older I-level, one of the newer, one of none.
     */
    @Test
    void deletesAnIStufeAndTheSoftwareOnlyItUsed() throws Exception {
        Path data = mDir.resolve("psdzdata");
        Files.createDirectories(data.resolve("kiswb/S15A"));
        // The knowledge base is copied from the test resources on the class path.
        Files.copy(Path.of(getClass().getResource("/kiswb/S15A/S15A.wb").toURI()), data.resolve("kiswb/S15A/S15A.wb"));
        // An empty kis.jar in extLibs is enough to mark the KIS library as present.
        Files.write(Files.createDirectories(data.resolve("extLibs")).resolve("kis.jar"), new byte[0]);
        Files.createDirectories(data.resolve("mainseries/S15A/S15A_19_03_520"));
        Files.createDirectories(data.resolve("mainseries/S15A/S15A_19_07_530"));
        Path swfl = Files.createDirectories(data.resolve("swe/swfl"));
        // These are the three flash files the javadoc describes: version 020_001_000 for the older
        // I-level, 021_000_000 for the newer one, and unit ffff for neither.
        for (String name : new String[] {"swfl_00002b03.bin.020_001_000", "swfl_00002b03.bin.021_000_000", "swfl_0000ffff.bin.001_000_000"}) {
            Files.write(swfl.resolve(name), new byte[1]);
        }
        mConfiguration.setRootDirectory(mDir.toFile());

        // Only the newer I-level is deleted.
        mConfiguration.deleteIStufen(Collections.singleton(IStufe.valueOf("S15A-19-07-530")));
        assertEquals(Arrays.asList("S15A-19-03-520"), mConfiguration.requestInstalledIStufen());
        // Afterwards only the older I-level's flash file is left: the newer I-level's file and the
        // file of no I-level are both removed.
        assertEquals(Arrays.asList("swfl_00002b03.bin.020_001_000"), Arrays.asList(swfl.toFile().list()));
    }

    @Test
    void loadsTheInterfaceChannelLimits() throws IOException {
        // The first entry limits FLASH_TA to 4 for Ethernet through ICOM. The second names neither
        // bus nor interface and applies wherever the first does not match.
        File config = Files.write(mDir.resolve("channels.xml"), ascii("<interfaceChannelConfig>"
                + "<channels bus=\"ETHERNET\" interface=\"ICOM\" category=\"FLASH_TA\" max=\"4\"/>"
                + "<channels category=\"FLASH_TA\" max=\"1\"/></interfaceChannelConfig>")).toFile();
        mConfiguration.loadInterfaceChannelConfig(config);
        InterfaceChannelConfig limits = mConfiguration.getInterfaceChannelConfig();
        assertEquals(4, limits.getMaxChannels(BusName.BUSNAME_ETHERNET, "ICOM", TAChannelCategory.FLASH_TA));
        // D-CAN through ICOM matches only the general entry, so its limit is 1.
        assertEquals(1, limits.getMaxChannels(BusName.BUSNAME_D_CAN, "ICOM", TAChannelCategory.FLASH_TA));

        // a limit without category is refused and the limits held stay
        assertThrows(PSdZRuntimeException.class, () -> mConfiguration.loadInterfaceChannelConfig(
                new InputSource(new StringReader("<interfaceChannelConfig><channels max=\"2\"/></interfaceChannelConfig>"))));
        // The failed load keeps the same limits object; it is not replaced by a partial result.
        assertSame(limits, mConfiguration.getInterfaceChannelConfig());
        // Loading a null source drops all limits, so every lookup then returns UNLIMITED.
        mConfiguration.loadInterfaceChannelConfig((InputSource) null);
        assertEquals(InterfaceChannelConfig.UNLIMITED,
                mConfiguration.getInterfaceChannelConfig().getMaxChannels(BusName.BUSNAME_ETHERNET, "ICOM", TAChannelCategory.FLASH_TA));
    }

    /**
     * Encodes the test texts as US-ASCII. All of them are plain ASCII, so each character becomes
     * one byte.
     */
    private static byte[] ascii(String pText) {
        return pText.getBytes(StandardCharsets.US_ASCII);
    }
}
