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
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.Version;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;
import com.torvatec.psdz.security.api.XMLSecurity;

import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
        eventManager.setEventID("example");
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        PSdZEventListener listener = events::add;
        eventManager.addPSdZEventListener(listener, null, null);
        int refusedMessageId = -1;
        try {
            log.setThreshold(9);
        } catch (PSdZArgumentException e) {
            refusedMessageId = e.getMessageId();
            System.out.println("refused: " + e.getMessage());
        }
        PSdZEvent event = events.poll(5, TimeUnit.SECONDS);
        System.out.println("event " + (event == null ? "none" : event.getType() + " [" + event.getEventID() + "] " + event.getMessage()));
        eventManager.removePSdZEventListener(listener);

        // LanguageMapper (no Service, so found through the Registry): a message in a locale's language
        LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
        String language = languageMapper.getLanguageCodeForIsoCode(Locale.US);
        System.out.println("language " + language + ": " + languageMapper.map(language, refusedMessageId, new Object[] {9}, null, null));

        configuration();
        tal();
        pdxHttpSecurity(pArgs.length > 1 ? new File(pArgs[1]) : null, pArgs.length > 2 ? pArgs[2] : null);
        vehicle();

        log.deactivateConsoleLog();
    }

    /**
     * Configuration: the PSdZ properties, the versions of the parts and the interface channel limits.
     */
    private static void configuration() {
        Configuration configuration = ServiceLocator.locate(Configuration.class);
        Properties properties = new Properties();
        properties.setProperty("Testereinsatzkennung", "example");
        configuration.setPSdZProperties(properties);
        VersionInfo version = configuration.getVersion();
        System.out.println("PSdZ " + version.requestPSdZVersion() + ", MCD " + version.requestMCDVersion()
                + ", least job version " + version.requestPSdZJobMinVersion() + ", properties " + configuration.getPSdZProperties());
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
            configuration.importPDX(root, new File[] {pContainer}, false, false, null);
            configuration.setRootDirectory(root);
            System.out.println("imported " + pContainer + " into " + configuration.getRootDirectory() + ", I-levels "
                    + configuration.requestInstalledIStufen());
            if (pSgbmid != null) {
                System.out.println("flash file of " + pSgbmid + ": " + configuration.getFile(SGBMID.valueOf(pSgbmid), "bin"));
            }
        }

        // HttpConfiguration: the server listens on loopback, on a port of the allowed range
        HttpConfiguration httpConfiguration = ServiceLocator.locate(HttpConfiguration.class);
        httpConfiguration.setHttpServerAddress(InetAddress.getLoopbackAddress());
        httpConfiguration.setHttpServerPort(12000);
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
            throw new IllegalStateException(e);
        } catch (PSdZRuntimeException e) {
            System.out.println("http server not started: " + e.getMessage());
        }
        httpServer.stop();
        System.out.println("http server " + httpServer.getStatus());

        // XMLSecurity: without a tester licence the security library refuses to start
        try {
            File securityDir = new File(root, "psdzdata/security");
            ServiceLocator.locate(XMLSecurity.class).init(securityDir, securityDir);
        } catch (PSdZRuntimeException e) {
            System.out.println("security refused: " + e.getMessage());
        }
    }

    /**
     * Vehicle communication: lists the diagnostic projects, opens an Ethernet connection to the
     * vehicle's gateway (setting example.gateway, by default port 6801 on this machine), reads ECU
     * and VCM data, and lists the vehicles that answer the identification broadcast.
     */
    private static void vehicle() {
        File dataRoot = new File(System.getProperty("java.io.tmpdir"), "psdz-example-data");
        dataRoot.mkdirs();
        ServiceLocator.locate(Configuration.class).setRootDirectory(dataRoot);
        ConnectionFactory connectionFactory = ServiceLocator.locate(ConnectionFactory.class);
        TargetSelector[] targets = connectionFactory.getTargetSelectors();
        System.out.println("target selectors " + Arrays.toString(targets));

        URI gateway = URI.create(System.getProperty("example.gateway",
                "tcp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":6801"));
        Connection connection = Connections.buildEthernet(gateway).project(targets[targets.length - 1].getProject()).open();
        try {
            System.out.println("connection " + connection.getTargetSelector() + ", check " + connection.check());
            ECU ecu = ServiceLocator.locate(ECU.class);
            ECUIdentifier gatewayEcu = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
            System.out.println("gateway serial number " + new String(ecu.requestECUSerialNumber(connection, gatewayEcu),
                    StandardCharsets.US_ASCII) + ", busses " + ecu.requestECUConnectedBusses(connection, gatewayEcu)
                    + ", GWSZ " + ecu.requestGWSZ(connection).getGWSZAbsRAM() + " km");
            VCM vcm = ServiceLocator.locate(VCM.class);
            System.out.println("VIN " + vcm.requestVINFromMaster(connection) + ", FA " + vcm.requestFA(connection).getAsString()
                    + ", FP " + vcm.requestFP(connection).getAsString() + ", I-levels " + vcm.requestIStufen(connection));
        } finally {
            connection.close();
        }
        System.out.println("vehicles answering " + Arrays.toString(connectionFactory.requestAvailableVehicles()));
    }
}
