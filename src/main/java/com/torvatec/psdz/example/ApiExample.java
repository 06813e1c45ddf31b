package com.torvatec.psdz.example;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.Log;
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.Version;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pdx.access.bci.PdxAccessManagerBCI;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Short use of the library: locates each service through ServiceLocator and calls it.
 * The one argument (optional) is the log file, by default psdz-example.log in the temp directory.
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

        vehicle();

        log.deactivateConsoleLog();
    }

    /**
     * Vehicle communication: lists the diagnostic projects, opens an Ethernet connection to the
     * vehicle's gateway (setting example.gateway, by default port 6801 on this machine), reads ECU
     * and VCM data, and lists the vehicles that answer the identification broadcast.
     */
    private static void vehicle() {
        File dataRoot = new File(System.getProperty("java.io.tmpdir"), "psdz-example-data");
        Registry.getInstance().get(PdxAccessManagerBCI.class).setPdxRoot(new PdxRoot(dataRoot));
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
