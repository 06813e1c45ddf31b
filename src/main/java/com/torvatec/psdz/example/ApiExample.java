package com.torvatec.psdz.example;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.HttpConfiguration;
import com.torvatec.psdz.api.HttpServer;
import com.torvatec.psdz.api.Log;
import com.torvatec.psdz.api.Logic;
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.Version;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceParams;
import com.torvatec.psdz.api.data.swt.SWTDiagServices;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.ecustatus.ECUStatusTracker;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.api.macros.Macros;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;
import com.torvatec.psdz.security.api.XMLSecurity;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.xml.sax.InputSource;

/**
 * Short use of the library: locates each service through ServiceLocator and calls it.
 * The first argument (optional) is the log file, by default psdz-example.log in the temp directory;
 * for the others see {@link #pdxHttpSecurity(File, String)}.
 */
public final class ApiExample {

    private ApiExample() {
    }

    public static void main(String[] pArgs) throws InterruptedException {
        System.out.println("PSdZ API version " + Version.VERSION);

        // Log: console on, threshold, session log file
        Log log = ServiceLocator.locate(Log.class);
        log.activateConsoleLog();
        log.setThreshold(Log.THRESHOLD_INFO);
        File logFile = pArgs.length > 0 ? new File(pArgs[0]) : new File(System.getProperty("java.io.tmpdir"), "psdz-example.log");
        log.setLogId("example", logFile);
        System.out.println("log threshold " + log.getThreshold() + ", log id " + log.getCurrentLogId() + ", file " + logFile);

        // EventManager: a listener receives the warn event the library raises for a refused call
        EventManager eventManager = ServiceLocator.locate(EventManager.class);
        // The warn event raised below takes this thread's event ID, so the listener sees it tagged
        // "example".
        eventManager.setEventID("example");
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        // API listeners run on the event thread, not on this one. The thread-safe queue hands
        // events across, and the queue is unbounded, so add never fails for lack of capacity.
        PSdZEventListener listener = events::add;
        // Null ID and null types subscribe to every event.
        eventManager.addPSdZEventListener(listener, null, null);
        // Stays -1 when the call is not refused, and that -1 is then what gets mapped below.
        int refusedMessageId = -1;
        try {
            log.setThreshold(9);
        } catch (PSdZArgumentException e) {
            refusedMessageId = e.getMessageId();
            System.out.println("refused: " + e.getMessage());
        }
        // Delivery is asynchronous, so this waits up to 5 seconds. The result is null if no event
        // arrives in that time.
        PSdZEvent event = events.poll(5, TimeUnit.SECONDS);
        System.out.println("event " + (event == null ? "none" : event.getType() + " [" + event.getEventID() + "] " + event.getMessage()));
        // Removed here so later library events do not pile up in a queue nobody reads.
        eventManager.removePSdZEventListener(listener);

        // LanguageMapper (no Service, so found through the Registry): a message in a locale's language
        LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
        String language = languageMapper.getLanguageCodeForIsoCode(Locale.US);
        // The array fills the message's placeholder with the refused value 9.
        System.out.println("language " + language + ": " + languageMapper.map(language, refusedMessageId, new Object[] {9}, null, null));

        configuration();
        tal();
        // Missing second or third arguments become null, and the PDX part and the file lookup are
        // then skipped.
        pdxHttpSecurity(pArgs.length > 1 ? new File(pArgs[1]) : null, pArgs.length > 2 ? pArgs[2] : null);
        vehicle();
        logic();
        programming();

        log.deactivateConsoleLog();
        // the HTTP server's bandwidth timer keeps the JVM alive, as a host program's would
        System.exit(0);
    }

    /**
     * Configuration: the PSdZ properties, the versions of the parts and the interface channel limits.
     */
    private static void configuration() {
        Configuration configuration = ServiceLocator.locate(Configuration.class);
        Properties properties = new Properties();
        // Set before the read-back, so the printed properties show it.
        properties.setProperty("Testereinsatzkennung", "example");
        configuration.setPSdZProperties(properties);
        VersionInfo version = configuration.getVersion();
        System.out.println("PSdZ " + version.requestPSdZVersion() + ", MCD " + version.requestMCDVersion()
                + ", least job version " + version.requestPSdZJobMinVersion() + ", properties " + configuration.getPSdZProperties());
        // Declares at most 4 FLASH_TA channels for the Ethernet bus. The query below asks for that
        // bus and category with the interface type ICOM.
        configuration.loadInterfaceChannelConfig(new InputSource(new StringReader(
                "<interfaceChannelConfig><channels bus=\"ETHERNET\" category=\"FLASH_TA\" max=\"4\"/></interfaceChannelConfig>")));
        System.out.println("flash channels over Ethernet: " + configuration.getInterfaceChannelConfig()
                .getMaxChannels(BusName.BUSNAME_ETHERNET, "ICOM", InterfaceChannelConfig.TAChannelCategory.FLASH_TA));
    }

    /**
     * TAL parser and serializer: a TAL written as XML and read back.
     */
    private static void tal() {
        TAL tal = new TAL();
        ECUIdentifier kombi = new ECUIdentifier(new DiagAddress(0x60), "KOMBI");
        tal.createBLDeployTA(kombi, SGBMID.valueOf("btld_00004321-001_000_000"), true);
        tal.createSWDeployTA(kombi, SGBMID.valueOf("swfl_00001234-001_002_003"));
        String xml = tal.getAsXML();
        TAL parsed = new TAL();
        parsed.parseXML(new InputSource(new StringReader(xml)));
        // Equal strings mean serializing, parsing and serializing again gives the same XML.
        System.out.println("TAL XML of " + xml.length() + " characters read back: " + parsed.getTALLines().size()
                + " lines, the same XML again: " + xml.equals(parsed.getAsXML()));
    }

    /**
     * PDX import, HTTP server and security. The second argument (optional) is a PDX container: it is
     * imported into a temp directory, the root directory then, where the flash file of the SGBMID given
     * as third argument (e.g. swfl_0000abcd-001_002_003) is looked up. The security library has no
     * tester licence here, so it refuses its work.
     */
    static void pdxHttpSecurity(File pContainer, String pSgbmid) {
        File root = new File(System.getProperty("java.io.tmpdir"), "psdz-example-root");
        // Configuration: imports the container and takes the import folder as root directory
        if (pContainer != null) {
            Configuration configuration = ServiceLocator.locate(Configuration.class);
            // The import goes into root, and only afterwards does root become the root directory.
            configuration.importPDX(root, new File[] {pContainer}, false, false, null);
            configuration.setRootDirectory(root);
            System.out.println("imported " + pContainer + " into " + configuration.getRootDirectory() + ", I-levels "
                    + configuration.requestInstalledIStufen());
            if (pSgbmid != null) {
                // Looks up the file for this SGBMID with extension "bin".
                System.out.println("flash file of " + pSgbmid + ": " + configuration.getFile(SGBMID.valueOf(pSgbmid), "bin"));
            }
        }

        // HttpConfiguration: the server listens on loopback, on a port of the allowed range
        HttpConfiguration httpConfiguration = ServiceLocator.locate(HttpConfiguration.class);
        httpConfiguration.setHttpServerAddress(InetAddress.getLoopbackAddress());
        httpConfiguration.setHttpServerPort(12000);
        // 1 << 20 = 1,048,576 bytes per second.
        httpConfiguration.setMaxHttpBandwidth(1 << 20);
        System.out.println("http server " + httpConfiguration.getHttpServerAddress().getHostAddress() + ":"
                + httpConfiguration.getHttpServerPort() + ", at most " + httpConfiguration.getMaxHttpBandwidth()
                + " bytes per second");

        // HttpServer: serves the flash files of the root directory below /IStufenFlash/<SGBMID>
        HttpServer httpServer = ServiceLocator.locate(HttpServer.class);
        try {
            httpServer.start();
            URI connector = new URI("http", null, httpConfiguration.getHttpServerAddress().getHostAddress(),
                    httpConfiguration.getHttpServerPort(), "/IStufenFlash/", null, null);
            boolean listening = Registry.getInstance().get(HttpServerBCI.class).subscribeConnector(connector);
            System.out.println("http server " + httpServer.getStatus() + (listening ? " on " + connector : ""));
        } catch (URISyntaxException e) {
            // The parts are fixed and only the host comes from the configuration, so a syntax
            // error is not expected and is rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (PSdZRuntimeException e) {
            // A refused start is only printed, so the stop below still runs.
            System.out.println("http server not started: " + e.getMessage());
        }
        // Runs whether or not start succeeded.
        httpServer.stop();
        System.out.println("http server " + httpServer.getStatus());

        // XMLSecurity: without a tester licence the security library refuses to start
        try {
            File securityDir = new File(root, "psdzdata/security");
            // The same directory is passed as both arguments.
            ServiceLocator.locate(XMLSecurity.class).init(securityDir, securityDir);
        } catch (PSdZRuntimeException e) {
            System.out.println("security refused: " + e.getMessage());
        }
    }

    /**
     * Vehicle communication: lists the diagnostic projects, opens an Ethernet connection to the
     * vehicle's gateway (setting example.gateway, by default port 6801 on this machine) with the
     * latest I-level of the data root for the vehicle's series, reads ECU data (SVT, coding data of a
     * CAF, OBD data) and VCM data (SVT, added and exchanged ECUs), and lists the vehicles that answer
     * the identification broadcast. The data root holds what these jobs read: the installed I-level
     * and its series, the descriptions of the bootloaders naming their base variants, the CVN
     * positions and the CAF of the BDC.
     */
    private static void vehicle() {
        File data = new File(System.getProperty("java.io.tmpdir"), "psdz-example-data/psdzdata");
        // The directory of the installed I-level S15A_19_03_520 of series group S15A.
        new File(data, "mainseries/S15A/S15A_19_03_520").mkdirs();
        // Maps the main series S15A to the series S015.
        write(new File(data, "mapping/brref.xml"), "<brref><mainSeries name=\"S15A\" fa2fpId=\"f001\"><series>S015</series></mainSeries></brref>");
        writeBootloaderDescriptions(data, "btld_00001a02-003_001_000 ZGW", "btld_00002b02-005_000_002 DME",
                "btld_00003c02-002_004_000 BDC", "btld_00004d02-001_000_003 KOMBI");
        // Written in the XML format of java.util.Properties, with its DOCTYPE.
        write(new File(data, "mapping/cvnpos.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM "
                + "\"http://java.sun.com/dtd/properties.dtd\"><properties><entry key=\"SWFL_00002b03\">1</entry></properties>");
        SGBMID caf = SGBMID.valueOf("cafd_00003c04-001_001_001");
        // A CAF with one CODING datagroup at address 3000 of four units. Its function spans units
        // 0 to 3, all defaulting to 00.
        write(new File(data, "swe/cafd/" + SgbmIDs.buildFileName(caf, "caf")), "<caf><sweHeader date='2020-01-31' "
                + "ecuName='released' memoryLayout='BYTE' defVal='ff'><cafIdent><processClass>CAFD</processClass><id>00003C04"
                + "</id><mainVersion>001</mainVersion><subVersion>001</subVersion><patchVersion>001</patchVersion></cafIdent>"
                + "</sweHeader><data><datagroup name='LIGHT' address='3000' units='04' datagroupClass='CODING'><function "
                + "name='LIGHT_MODE'><storageInfo><start>0</start><end>3</end><size>greater than unit</size><mask>11111111b"
                + "</mask></storageInfo><defVal><unitVal position='0'>00</unitVal><unitVal position='1'>00</unitVal><unitVal "
                + "position='2'>00</unitVal><unitVal position='3'>00</unitVal></defVal></function></datagroup></data></caf>");
        // The root directory is the parent of psdzdata, that is psdz-example-data. It is set only
        // after all files are written.
        ServiceLocator.locate(Configuration.class).setRootDirectory(data.getParentFile());
        ConnectionFactory connectionFactory = ServiceLocator.locate(ConnectionFactory.class);
        TargetSelector[] targets = connectionFactory.getTargetSelectors();
        System.out.println("target selectors " + Arrays.toString(targets));

        Connection connection = Connections.buildEthernet(gateway()).openAndIdentify();
        // The finally block closes the connection even when a job throws.
        try {
            System.out.println("connection " + connection.getTargetSelector() + ", check " + connection.check());
            ECU ecu = ServiceLocator.locate(ECU.class);
            ECUIdentifier gatewayEcu = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
            // The serial number comes back as bytes and is read as US-ASCII text.
            System.out.println("gateway serial number " + new String(ecu.requestECUSerialNumber(connection, gatewayEcu),
                    StandardCharsets.US_ASCII) + ", busses " + ecu.requestECUConnectedBusses(connection, gatewayEcu)
                    + ", GWSZ " + ecu.requestGWSZ(connection).getGWSZAbsRAM() + " km");
            VCM vcm = ServiceLocator.locate(VCM.class);
            System.out.println("VIN " + vcm.requestVINFromMaster(connection) + ", FA " + vcm.requestFA(connection).getAsString()
                    + ", FP " + vcm.requestFP(connection).getAsString() + ", I-levels " + vcm.requestIStufen(connection));
            ECUIdentifier bdc = new ECUIdentifier(new DiagAddress(0x40), "BDC");
            StandardSVT svt = ecu.requestSVT(connection, Arrays.asList(gatewayEcu, bdc));
            StringBuilder ecus = new StringBuilder();
            // Written fully qualified because the simple name ECU is taken by the imported
            // service.
            for (com.torvatec.psdz.api.data.ecu.ECU each : svt.getECUs()) {
                ecus.append(' ').append(each.getBaseVariant()).append(each.getSVK().getSGBMIDs());
            }
            System.out.println("SVT of the vehicle:" + ecus + "; " + ecu.requestSVT(connection).getECUs().size()
                    + " ECUs answer, " + vcm.requestSVT(connection, SVTVersion.SVT_SOLL).getECUs().size()
                    + " in the VCM's target SVT, added " + vcm.getAddedECUList(connection) + ", exchanged "
                    + vcm.getExchangedECUList(connection));
            // The key 0x3000 is the datagroup address 3000 of the CAF written above.
            NCDEntry coding = ecu.requestNCD(connection, bdc, caf).getNCD().get(0x3000);
            // copyOf keeps the bytes up to getLastAddress inclusive, hence the + 1.
            System.out.println("coding block 0x3000 of the BDC " + Arrays.toString(Arrays.copyOf(coding.getByteArray(),
                    coding.getLastAddress() + 1)) + ", OBD data " + ServiceLocator.locate(Logic.class)
                    .requestRelevantObdData(connection, new SVT(svt)));
        } finally {
            connection.close();
        }
        // Runs after the connection is closed and uses only the factory.
        System.out.println("vehicles answering " + Arrays.toString(connectionFactory.requestAvailableVehicles()));
    }

    /**
     * Logic on the KIS rule library: a data root with a knowledge base of the series group S15A (the
     * software of two ECUs per I-level, and which gateway the order takes) and the descriptions of
     * the bootloaders is set as root directory, which starts KIS on it; then the I-levels of an
     * order, the target configuration of a vehicle for the newest one, the successors of an ECU, the
     * refusal of an unknown I-level, the files of the target the data root lacks, a TAL for an enabling
     * code and the coding data of an ECU from its CAF.
     */
    private static void logic() {
        File root = new File(System.getProperty("java.io.tmpdir"), "psdz-example-logic");
        File data = new File(root, "psdzdata");
        // Each line of the knowledge base is a record. ISTUFE lines list the I-levels, and
        // 19-07-530 is the newest. HW lines give the hardware per ECU, and SW lines give the
        // bootloader and software per I-level.
        write(new File(data, "kiswb/S15A/S15A.wb"), "WB S15A 1.0.0 2019-02-28 SERIE 1 example\n"
                + "TYP A10B\nISTUFE S15A-19-03-520 P\nISTUFE S15A-19-07-530 P\n"
                + "BNTN 10 ZGW *\nHW 10 hwel_00001a01-001_000_000 6810001 ZGW_BASIS !6AC\n"
                + "HW 10 hwel_00001a05-001_000_000 6810005 ZGW_TELEMATIK 6AC\n"
                + "SW 10 S15A-19-03-520 btld_00001a02-003_001_000 swfl_00001a03-010_002_001\n"
                + "BNTN 12 DME *\nHW 12 hwel_00002b01-004_000_000 6812004 DME_8B *\n"
                + "SW 12 S15A-19-03-520 btld_00002b02-005_000_002 swfl_00002b03-020_001_000\n"
                + "SW 12 S15A-19-07-530 btld_00002b02-005_000_002 swfl_00002b03-021_000_000\n");
        // Written empty: only the file at this path is provided.
        write(new File(data, "extLibs/kis.jar"), "");
        writeBootloaderDescriptions(data, "btld_00001a02-003_001_000 ZGW", "btld_00002b02-005_000_002 DME");
        // Setting the root starts KIS on this data, so it must come after everything above is
        // written.
        ServiceLocator.locate(Configuration.class).setRootDirectory(root);

        Logic logic = ServiceLocator.locate(Logic.class);
        FA fa = new FA();
        fa.parse("S15A*A10B#0718%0475&LCSW-+$205");
        System.out.println("I-levels for the order: " + Arrays.toString(logic.getPossibleIStufe(fa)));
        SVT vehicle = new SVT();
        // Each entry is a diagnostic address, a base variant, then the SGBMIDs. The address is
        // parsed as decimal, so 16 is 0x10 for the ZGW and 18 is 0x12 for the DME.
        for (String ecu : new String[] {"16 ZGW hwel_00001a01-001_000_000 btld_00001a02-003_001_000 swfl_00001a03-010_002_001",
            "18 DME hwel_00002b01-004_000_000 btld_00002b02-005_000_002 swfl_00002b03-020_001_000"}) {
            String[] parts = ecu.split(" ");
            com.torvatec.psdz.api.data.ecu.ECU installed = new com.torvatec.psdz.api.data.ecu.ECU();
            installed.getDiagAddresses().add(new DiagAddress(Integer.parseInt(parts[0])));
            installed.setBaseVariant(parts[1]);
            // Everything from index 2 on goes into the SVK.
            for (int i = 2; i < parts.length; i++) {
                installed.getSVK().add(SGBMID.valueOf(parts[i]));
            }
            vehicle.addECU(installed);
        }
        SollverbauungGenerateConfig config = new SollverbauungGenerateConfig();
        // The newest I-level in the knowledge base.
        config.setIStufeSoll(IStufe.valueOf("S15A-19-07-530"));
        config.setTALFilter(new TALFilter());
        Sollverbauung target = logic.generateSollverbauungGesamtflash(null, vehicle, fa, config);
        for (com.torvatec.psdz.api.data.ecu.ECU ecu : target.getSVT().getECUs()) {
            System.out.println("target of " + ecu.getBaseVariant() + ": " + ecu.getSVK().getSGBMIDs());
        }
        for (Successor successor : logic.requestSuccessor(null, vehicle, new DiagAddress(0x10), "S15A-19-07-530")) {
            System.out.println("successor of the gateway: part " + successor.getSachNrTAIS());
        }
        try {
            // This I-level is not in the knowledge base, so generation is refused.
            config.setIStufeSoll(IStufe.valueOf("S15A-20-03-540"));
            logic.generateSollverbauungGesamtflash(null, vehicle, fa, config);
        } catch (PSdZRuntimeException e) {
            // Only the first line of the message is printed.
            System.out.println("refused: " + e.getMessage().split("\n")[0]);
        }
        System.out.println("not in the data root: " + Arrays.toString(logic.getMissingSGBMIDs(target.getSVT())));

        // an enabling code at hand goes to the ECU the FSC mapping of the data root names for its application
        write(new File(data, "mapping/fcfnlist.xml"), "<FCFNLIST><FCFN SGBMID='fcfn_0000002a-001_000_000' "
                + "APPLICATION-NUMBER='0x2A' UPGRADE-INDEX='0' DIAG-ADDRESS='0x10'/></FCFNLIST>");
        SWTApplication code = new SWTApplication();
        code.setSWTApplicationID(new SWTApplicationID(0x2A, 0));
        code.setSWTActionType(SWTActionType.TYPE_ACTIVATE_STORE);
        code.setFSC(new byte[] {1, 2, 3});
        for (TALLine line : logic.generateFCFNTAL(Collections.singletonList(code), target.getSVT(), new TALFilter()).getTALLines()) {
            System.out.println("enabling code TAL: " + line.getECUIdentifier() + " " + line.getTACategories());
        }

        // the coding data of the gateway from its CAF (no vehicle order, so the default values) and the
        // CVN of its OBD relevant part; the security library would check the CAF's signature, but
        // without a tester licence it refuses
        SGBMID caf = SGBMID.valueOf("cafd_00001a04-002_000_005");
        // The function is OBD relevant, masks the two low bits with default 01, and is active for
        // main series S15A.
        write(new File(data, "swe/cafd/" + SgbmIDs.buildFileName(caf, "caf")), "<caf><sweHeader date='2019-02-28' "
                + "ecuName='released' memoryLayout='BYTE' defVal='ff'><cafIdent><processClass>CAFD</processClass><id>00001A04</id>"
                + "<mainVersion>002</mainVersion><subVersion>000</subVersion><patchVersion>005</patchVersion></cafIdent>"
                + "</sweHeader><data><datagroup name='EMISSION' address='3000' units='01' datagroupClass='CODING'>"
                + "<activatingCondition><boolExpression mainSeries='S15A'>true()</boolExpression></activatingCondition>"
                + "<function name='CATALYST_CHECK' comment='' isObdRelevant='true'><storageInfo><start>0</start><end>0</end>"
                + "<size>less than unit</size><mask>00000011b</mask></storageInfo><defVal><unitVal position='0'>01</unitVal>"
                + "</defVal></function></datagroup></data></caf>");
        // One NCD is returned per SGBMID given, so [0] is the only one.
        NCD coding = logic.generateNCD(new SGBMID[] {caf})[0];
        // Trimmed, with line breaks replaced, so the S-record text prints on one line.
        System.out.println("coding of the gateway " + coding.getAsMotorolaSString().trim().replace('\n', ' ') + ", CVN "
                + logic.generateSubCVN(coding).getValue());
        try {
            logic.decryptVerifyCAF(caf);
        } catch (PSdZRuntimeException e) {
            System.out.println("CAF not verified: " + e.getMessage().split("\n")[0]);
        }
    }

    /**
     * The vehicle's gateway: the setting example.gateway, else the stand-in's default on this machine.
     */
    private static URI gateway() {
        // The system property example.gateway wins when it is set.
        return URI.create(System.getProperty("example.gateway",
                "tcp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":6801"));
    }

    /**
     * The descriptions of the bootloaders, each given as its SGBMID and the base variant it names.
     */
    private static void writeBootloaderDescriptions(File pData, String... pBootloaders) {
        for (String bootloader : pBootloaders) {
            // Splits on one space into the SGBMID and the base variant, so a base variant cannot
            // contain spaces.
            String[] parts = bootloader.split(" ");
            write(new File(pData, "swe/btld/" + SgbmIDs.buildFileName(SGBMID.valueOf(parts[0]), "xml")),
                    "<BINARY-HEADER><BINARY-FLASHBLOCK><SDGS><SDG><SDG-CAPTION><SHORT-NAME>SWEInfo</SHORT-NAME>"
                            + "</SDG-CAPTION><SD SI=\"BASE-VARIANT\">" + parts[1] + "</SD></SDG></SDGS></BINARY-FLASHBLOCK>"
                            + "</BINARY-HEADER>");
        }
    }

    private static void write(File pFile, String pText) {
        try {
            // Every caller passes a path with a parent directory, so getParentFile is not null
            // here.
            Files.createDirectories(pFile.getParentFile().toPath());
            // The default options create or truncate the file, so a second run overwrites the
            // files of the first.
            Files.write(pFile.toPath(), pText.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Rethrown unchecked, so the example stops at the first file it cannot write.
            throw new IllegalStateException(e);
        }
    }

    /**
     * TAL execution and other programming calls against the vehicle behind the diagnostic server
     * (the stand-in vehicle psdz.properties binds): the individual data of the instrument cluster are
     * backed up, deleted and restored, the TAL status is read while and after it runs and a listener
     * follows the state of each ECU; then the feature codes and the security master are read. The
     * security master's key distribution needs the tester licence, so it is refused.
     */
    private static void programming() {
        File dataRoot = new File(System.getProperty("java.io.tmpdir"), "psdz-example-programming");
        write(new File(dataRoot, "psdzdata/mapping/taskextensions.xml"),
                "<TaskExtensions xmlns=\"http://torvatec.com/2005/psdz.data.taskextensions\"/>");
        ServiceLocator.locate(Configuration.class).setRootDirectory(dataRoot);
        TargetSelector[] targets = ServiceLocator.locate(ConnectionFactory.class).getTargetSelectors();
        // Takes the project of the last target selector, which needs at least one selector.
        Connection connection = Connections.buildEthernet(gateway()).project(targets[targets.length - 1].getProject()).open();
        try {
            Programming programming = ServiceLocator.locate(Programming.class);
            ECUIdentifier zgw = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
            ECUIdentifier kombi = new ECUIdentifier(new DiagAddress(0x60), "KOMBI");
            TAL tal = new TAL();
            byte[] memoryObject = {0, 1};
            // Backup, delete and restore are added in this order on the same memory object.
            tal.createIDBackupTA(kombi, memoryObject, 16);
            tal.createIDDeleteTA(kombi, memoryObject);
            tal.createIDRestoreTA(kombi, memoryObject, 16, null);
            List<ECUIdentifier> installed = Arrays.asList(zgw, new ECUIdentifier(new DiagAddress(0x12), "DME"),
                    new ECUIdentifier(new DiagAddress(0x40), "BDC"), kombi);
            tal.setInstalledECUList_ist(installed);
            // The actual and target ECU lists are the same, so no ECU is added or removed.
            tal.setInstalledECUList_soll(installed);
            ECUStatusTracker tracker = new ECUStatusTracker(installed.toArray(new ECUIdentifier[0]));
            EventManager eventManager = ServiceLocator.locate(EventManager.class);
            // Registered before execution starts, so the tracker sees every state change of the
            // run.
            eventManager.addPSdZEventListener(tracker, null, null);
            String id = programming.executeAsync(connection, tal, null, null, null, null, new TALExecutionConfig());
            // Read while the TAL may still be running.
            System.out.println("TAL " + id + " " + programming.requestExecutionStatus(id).getExecutionStatus());
            // Blocks until the execution ends and returns the TAL with each line's status.
            TAL result = programming.join(id);
            // Removed only after join, so no state event of this run is missed.
            eventManager.removePSdZEventListener(tracker);
            System.out.println("state of the instrument cluster " + tracker.getECUStatus(kombi).getState().getClass().getSimpleName());
            StringBuilder lines = new StringBuilder();
            for (TALLine line : result.getTALLines()) {
                lines.append(' ').append(line.getTACategories()).append('=').append(line.getStatus());
            }
            System.out.println("TAL " + result.getExecutionStatus() + ":" + lines);
            // Released once the result has been read.
            programming.release(id);
            // The first ECU in the SWT status result is read.
            System.out.println("feature codes of the gateway "
                    + programming.requestSWTStatus(connection, zgw, null, true).getSWTECUs().get(0).getSWTApplications().size()
                    + ", programming counter exhausted for " + programming.checkProgrammingCounter(connection, tal));
            // ServiceGetStatus takes an empty parameter map, and its routine return is cast to
            // StatusLesenResult.
            StatusLesenResult status = (StatusLesenResult) programming.callSWTDiagService(connection, zgw,
                    SWTDiagServices.ServiceGetStatus, new HashMap<SWTDiagServiceParams, Object>()).getRoutineReturn();
            System.out.println("SWT status of the gateway: root certificate " + status.getRootCertStatus() + ", "
                    + status.getSWIDStatusses().size() + " feature codes; security master version "
                    + programming.msm_F11_readStatus(connection).getMsmVersion());
            try {
                // The key distribution needs the tester licence, so the refusal is expected and
                // only printed.
                programming.msm_F50_distributeVehicleKey(connection);
            } catch (PSdZRuntimeException e) {
                System.out.println("refused: " + e.getMessage().split("\n")[0]);
            }
            Macros macros = ServiceLocator.locate(Macros.class);
            System.out.println("VIN " + macros.requestVIN(connection) + ", I-levels " + macros.requestIStufen(connection));
        } finally {
            connection.close();
        }
    }
}
