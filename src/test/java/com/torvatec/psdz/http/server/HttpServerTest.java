/*
 * Serves flash files from a PDX root over HTTP on the loopback interface, using the server and
 * configuration services of the library. One temporary root is shared by all tests and set as the
 * configuration root once, in BeforeAll. Each test sets address, port and bandwidth through
 * HttpConfiguration, starts the server, and subscribes a connector URI through the Registry's
 * HttpServerBCI. It then fetches /IStufenFlash/<SGBMID> with the JDK's HTTP client. Ports come
 * from freePort. The server and root are shared, so tests that change them stop the server, and
 * restore the root, in finally blocks.
 */
package com.torvatec.psdz.http.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.HttpConfiguration;
import com.torvatec.psdz.api.HttpServer;
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Serves a flash file of a PDX root over loopback, on the address and port of the HTTP configuration.
 */
class HttpServerTest {

    /**
     * Static, so JUnit creates one directory for the whole class before BeforeAll runs.
     */
    @TempDir
    static Path sRoot;

    /**
     * The server serves the root directory of the configuration service.
     */
    @BeforeAll
    static void setRootDirectory() {
        // The server serves files from this root, so it must be set before any server starts.
        ServiceLocator.locate(Configuration.class).setRootDirectory(sRoot.toFile());
    }

    @Test
    void servesAFlashFileOnTheConfiguredLoopbackPortUntilStopped() throws Exception {
        byte[] flash = "flash image of swfl_0000abcd".getBytes(StandardCharsets.US_ASCII);
        Path sweDir = Files.createDirectories(sRoot.resolve("psdzdata/swe/swfl"));
        // The file name uses the on-disk form "name.bin.version". The request below asks for the
        // SGBMID form "name-version", and the server maps one to the other.
        Files.write(sweDir.resolve("swfl_0000abcd.bin.001_002_003"), flash);

        HttpConfiguration configuration = ServiceLocator.locate(HttpConfiguration.class);
        configuration.setHttpServerAddress(InetAddress.getLoopbackAddress());
        configuration.setHttpServerPort(freePort());
        // The bandwidth is set to 1 << 20 = 1,048,576; the refusal test below shows that 500 is
        // too low.
        configuration.setMaxHttpBandwidth(1 << 20);
        // A URI of only scheme, host and port, with no path; requests resolve their paths against
        // it.
        URI connector = new URI("http", null, configuration.getHttpServerAddress().getHostAddress(),
                configuration.getHttpServerPort(), null, null, null);

        HttpServer server = ServiceLocator.locate(HttpServer.class);
        assertTrue(server.start());
        assertEquals(ServerStatus.RUNNING, server.getStatus());
        // Subscribing the connector makes the server listen on that address; the fetch below needs
        // it.
        assertTrue(Registry.getInstance().get(HttpServerBCI.class).subscribeConnector(connector));
        HttpURLConnection connection = (HttpURLConnection) connector
                .resolve("/IStufenFlash/swfl_0000abcd-001_002_003").toURL().openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(flash, in.readAllBytes());
        }
        HttpURLConnection missing = (HttpURLConnection) connector
                .resolve("/IStufenFlash/swfl_0000abce-001_002_003").toURL().openConnection();
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, missing.getResponseCode());

        assertTrue(server.stop());
        assertEquals(ServerStatus.STOPPED, server.getStatus());
        // After stop, nothing listens on the port any more, so opening a stream fails with an
        // IOException.
        assertThrows(IOException.class, () -> connector.resolve("/").toURL().openConnection().getInputStream());
    }

    @Test
    void aSubscribedConnectorServesTheNewRootAfterTheRootDirectoryChanges() throws Exception {
        Path otherRoot = Files.createDirectories(sRoot.resolve("other"));
        byte[] flash = "flash image of swfl_0000abcf".getBytes(StandardCharsets.US_ASCII);
        // The flash file exists only under the other root, so a successful fetch proves the new
        // root is being served.
        Files.write(Files.createDirectories(otherRoot.resolve("psdzdata/swe/swfl")).resolve("swfl_0000abcf.bin.001_002_003"), flash);
        URI connector = new URI("http", null, InetAddress.getLoopbackAddress().getHostAddress(), freePort(), null, null, null);
        Configuration configuration = ServiceLocator.locate(Configuration.class);
        HttpServerBCI server = Registry.getInstance().get(HttpServerBCI.class);
        assertTrue(server.start());
        assertTrue(server.subscribeConnector(connector));
        try {
            // the new root restarts the server, which listens again on the subscribed connector
            configuration.setRootDirectory(otherRoot.toFile());
            // updateRootDir picks up the root just set in the configuration; without it the server
            // would keep serving the old root.
            server.updateRootDir();
            try (InputStream in = connector.resolve("/IStufenFlash/swfl_0000abcf-001_002_003").toURL().openStream()) {
                assertArrayEquals(flash, in.readAllBytes());
            }
        } finally {
            // The finally block undoes everything for the tests that follow: the subscription, the
            // running server and the changed root.
            server.unsubscribeConnector(connector);
            server.stop();
            configuration.setRootDirectory(sRoot.toFile());
        }
    }

    @Test
    void refusesAPortInUseAndPortsOutsideTheAllowedOnes() throws Exception {
        HttpConfiguration configuration = ServiceLocator.locate(HttpConfiguration.class);
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        PSdZEventListener listener = events::add;
        ServiceLocator.locate(EventManager.class).addPSdZEventListener(listener, null, null);
        // Port 9000 is refused: the port then reads 8888, and a warning event is fired.
        configuration.setHttpServerPort(9000);
        assertEquals(8888, configuration.getHttpServerPort());
        // Events are delivered asynchronously, so the test waits up to 5 seconds for the warning.
        assertInstanceOf(PSdZWarnEvent.class, events.poll(5, TimeUnit.SECONDS));
        // The listener is removed so that it does not collect events of later tests.
        ServiceLocator.locate(EventManager.class).removePSdZEventListener(listener);
        // A bandwidth of 500 is below the allowed range and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> configuration.setMaxHttpBandwidth(500));

        HttpServerBCI server = Registry.getInstance().get(HttpServerBCI.class);
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // Subscribing before the server has started fails.
        assertFalse(server.subscribeConnector(new URI("http", null, loopback, freePort(), null, null, null)));
        assertTrue(server.start());
        // Port 0 makes the system choose a free port. The socket stays open in this block, so the
        // server cannot bind to it and the subscription fails.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertFalse(server.subscribeConnector(new URI("http", null, loopback, taken.getLocalPort(), null, null, null)));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first port from 12000 to 13000 that can be bound on loopback. The probe socket
     * is closed before returning, so the server can bind the port.
     */
    private static int freePort() {
        for (int port = 12000; port <= 13000; port++) {
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                return port;
            } catch (IOException inUse) {
                // try the next one
            }
        }
        // The exception is reached only if all 1001 ports in the range are taken.
        throw new IllegalStateException("no free port from 12000 to 13000");
    }
}
