/*
 * Runs an embedded Jetty server that serves the configured root directory and lets callers open
 * and close listening connectors by URI. Connectors are reference-counted, so several subscribers
 * can share one host and port. start builds the server through HttpServerConfiguration, then
 * re-creates every connector still recorded in mConnectors with its earlier count. stop discards
 * the server but keeps that map. A connector is closed and removed only when its last subscriber
 * unsubscribes. The lifecycle and subscription methods are synchronized on the instance, which
 * guards mServer, mConnectors and mCurrentRootDir.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.http.server.bci.HttpConfigurationInternal;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;
import com.torvatec.psdz.http.server.flash.HttpConfigurationProvider;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.util.IO;

public class HttpServer implements HttpServerBCI {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Connector type value from the configuration provider that selects the blocking socket
     * connector; any other value selects the NIO connector.
     */
    private static final String SOCKET_CONNECTOR = "SOCKET_CONNECTOR";
    /**
     * Root directory in use at the last successful start; updateRootDir compares against it to
     * decide whether a restart is needed.
     */
    private File mCurrentRootDir;
    private final ConfigurationBCI mConfig;
    private final HttpConfigurationInternal mHttpConfiguration;

    public HttpServer(final ConfigurationBCI pConfig, final HttpConfigurationInternal pHttpConfiguration) {
        this.mConfig = pConfig;
        this.mHttpConfiguration = pHttpConfiguration;
    }

    private static void closeAsync(final Connector pConnector) {
        // Closing runs on a new thread, so unsubscribeConnector does not wait for the close while
        // it holds the instance lock; an IOException is only logged.
        final Thread closerThread = new Thread() {
            @Override
            public void run() {
                try {
                    pConnector.close();
                } catch (final IOException e) {
                    HttpServer.sLogger.warn("could not stop Connector " + pConnector + " due to exception: ", //$NON-NLS-2$
                            e);
                }
            }
        };
        closerThread.start();
    }

    private final HttpConfigurationProvider confProvider = HttpConfigurationProvider.getInstance();

    /**
     * Subscriber count per connector URI; an entry exists only while at least one subscription is
     * open, and the map outlives stop so start can restore it.
     */
    private final Map<URI, Integer> mConnectors = new HashMap<URI, Integer>();
    /**
     * Null whenever the server is not running; isRunning and the subscription methods rely on
     * this.
     */
    private Server mServer;

    private void changeBufferSizeOfRangeRequest() {
        final int bufferSize = confProvider.getResponseBufferSize();
        if (bufferSize != 0) {
            // IO.bufferSize is a static Jetty field, so a non-zero provider value changes the
            // buffer for all Jetty I/O in the process, not only this server.
            IO.bufferSize = bufferSize;
            sLogger.debug(String.format("Jetty Range-Request buffer size (IO.bufferSize) was set to: %d bytes", //$NON-NLS-1$
                    bufferSize));
        } else {
            sLogger.debug(
                    String.format("Leaving Jetty Range-Request buffer size (IO.bufferSize) " //$NON-NLS-1$
                            + "at its default value of: %d bytes",
                            IO.bufferSize));
        }
    }

    private Connector chooseConnectorImplementation(final String connType) {
        // A null connector type falls through to the NIO connector.
        if (connType != null && SOCKET_CONNECTOR.equals(connType)) {
            return new SocketConnector();
        } else {
            // the default is an SelectChannelConnector with NIO support
            return new SelectChannelConnector();
        }
    }

    private Connector createConnector(@Nonnull final URI pConnectorURI) {
        Precondition.notNull(pConnectorURI, "pConnectorURI"); //$NON-NLS-1$
        final Connector con = chooseConnectorImplementation(confProvider.getConnectorType());
        con.setHost(pConnectorURI.getHost());
        // Host and port come straight from the URI, so findConnector can later match the connector
        // by the same two values.
        con.setPort(pConnectorURI.getPort());

        final int bufferSize = confProvider.getResponseBufferSize();
        // A buffer size of 0 leaves the connector's own default response buffer size in place.
        if (bufferSize != 0) {
            con.setResponseBufferSize(bufferSize);
        }
        sLogger.debug("Connector type and properties: " + con + //$NON-NLS-1$
                ", ResponseBufferSize=" + con.getResponseBufferSize()); //$NON-NLS-1$

        return con;
    }

    private Connector findConnector(@Nonnull final URI pKey) {
        Precondition.notNull(pKey, "pKey"); //$NON-NLS-1$

        Connector connector = null;

        // Returns null when there is no server, no connector list, or no connector whose host and
        // port equal the URI's.
        if (this.mServer == null) {
            return null;
        }

        if (this.mServer.getConnectors() == null) {
            return null;
        }

        for (final Connector con : this.mServer.getConnectors()) {
            if (con.getHost().equals(pKey.getHost()) && (con.getPort() == pKey.getPort())) {
                connector = con;
                break;
            }
        }

        return connector;
    }

    @Override
    public synchronized boolean isRunning() {
        // Running means only that a server object exists; stop clears it even when Jetty fails to
        // stop.
        return (this.mServer != null);
    }

    @Override
    public synchronized boolean start() throws PSdZRuntimeException {
        sLogger.info("starting server");
        // Calling start while running is a no-op that reports success.
        if (this.mServer != null) {
            return true;
        }

        try {
            changeBufferSizeOfRangeRequest();

            new HttpServerConfiguration();
            // The bandwidth limit and cache init parameters are read at each start, so changes to
            // them take effect only after a restart.
            this.mServer = HttpServerConfiguration.configureServer(
                    this.mConfig.getRootDirectory(),
                    this.mHttpConfiguration.getMaxHttpBandwidth(),
                    confProvider.getCacheInitParams()
                    );
            this.mServer.start();
            // Connectors subscribed before a stop listen again on the new server, with their counts.
            final Map<URI, Integer> subscribed = new HashMap<URI, Integer>(this.mConnectors);
            // The map must be emptied first, because subscribeConnector only increments the count
            // of a URI it already knows and would create no connector; after a successful
            // re-subscribe the saved count is written back over the 1 it stored, so a URI held by
            // three subscribers before a stop is again held by three.
            this.mConnectors.clear();
            for (final Map.Entry<URI, Integer> subscription : subscribed.entrySet()) {
                if (subscribeConnector(subscription.getKey())) {
                    this.mConnectors.put(subscription.getKey(), subscription.getValue());
                }
            }
            // Recorded only after all connectors are restored, so a failed start leaves the
            // previous root in place.
            this.mCurrentRootDir = this.mConfig.getRootDirectory();

            return true;
        } catch (final Exception e) {
            // Cleared so that a failed start leaves the object reporting not running, and the
            // failure is rethrown as a PSdZRuntimeException.
            this.mServer = null;
            sLogger.warn("could not start server", e); //$NON-NLS-1$
            final PSdZRuntimeException runtimeException = new PSdZRuntimeException(
                    PSdZErrorCodes.PSDZ_HTTP_SERVER_START_ERROR, e);
            throw runtimeException;
        }
    }

    @Override
    public synchronized boolean stop() throws PSdZRuntimeException {
        sLogger.info("Stopping Server");

        if (this.mServer == null) {
            return true;
        }

        try {
            // The finally block clears mServer even when Jetty's stop throws, so a later start
            // always builds a fresh server; mConnectors is kept for that start.
            this.mServer.stop();
            return true;
        } catch (final Exception jettyException) {
            sLogger.warn("could not stop server", jettyException);
            throw new PSdZRuntimeException(
                    PSdZErrorCodes.PSDZ_HTTP_SERVER_STOP_ERROR,
                    jettyException);
        } finally {
            this.mServer = null;
        }
    }

    @Override
    public synchronized boolean subscribeConnector(@Nullable final URI pConnectorURI) {
        sLogger.info("subscribing Connector " + pConnectorURI); //$NON-NLS-1$

        Connector con = null;

        try {
            // No subscription is possible for a null URI or while the server is stopped.
            if (pConnectorURI == null) {
                return false;
            }

            if (this.mServer == null) {
                return false;
            }

            if (this.mConnectors.containsKey(pConnectorURI)) {
                // there is already a connector registered use it again.
                HttpServer.sLogger.info("Connector has already been subscribed");
                // An existing subscription only raises the count, so a second subscriber of the
                // same URI gets no second connector.
                this.mConnectors.put(pConnectorURI, this.mConnectors.get(pConnectorURI) + 1);
            } else {
                // there is no connector registered -> create a new one
                HttpServer.sLogger.info("creating new Connector to subscribe");
                con = createConnector(pConnectorURI);
                // The connector is added to the server and counted before it is started, so a
                // failing start is undone by the catch block, which removes both.
                this.mServer.addConnector(con);

                this.mConnectors.put(pConnectorURI, 1);
                con.start();
            }
        } catch (final Exception e) {
            // con is still null when the failure came before a connector was created, so only the
            // map entry is dropped then.
            if ((con != null) && (this.mServer != null)) {
                this.mServer.removeConnector(con);
            }

            this.mConnectors.remove(pConnectorURI);
            HttpServer.sLogger.warn("could not subscribe connector", e);

            return false;
        }

        return true;
    }

    @Override
    public synchronized boolean unsubscribeConnector(@Nullable final URI pConnectorURI) {
        HttpServer.sLogger.info("unsubscribing Connector " + pConnectorURI); //$NON-NLS-1$

        if (pConnectorURI == null) {
            return false;
        }

        if (this.mConnectors.containsKey(pConnectorURI)) {
            final int count = this.mConnectors.get(pConnectorURI);
            // With a count of 3, the count becomes 2 and the connector stays open; only at a count
            // of 1 is it removed and closed.
            if (count > 1) {
                // there more than one subscriber for this connector -> return after decrementing
                // ref counter.
                HttpServer.sLogger
                .info("Connector is in use by other connections. Just decrementing the counter. new Value is "
                        + (count - 1));
                this.mConnectors.put(pConnectorURI, count - 1);
            } else {
                HttpServer.sLogger.info("removing Connector");
                this.mConnectors.remove(pConnectorURI);
                // Found by host and port on the live server; when the server is stopped this
                // returns null, so only the map entry is removed.
                final Connector connector = findConnector(pConnectorURI);

                if (connector != null) {
                    closeAsync(connector);
                    this.mServer.removeConnector(connector);
                } else {
                    HttpServer.sLogger.info("no connector is registered for PSdZConnector " + pConnectorURI
                            + " at the server");
                }
            }

        } else {
            HttpServer.sLogger.info("PSdZConnector " + pConnectorURI + " is unknown to server adapter");

            return false;
        }

        return true;
    }

    @Override
    public synchronized void updateRootDir() {
        // Before the first successful start mCurrentRootDir is null, so a non-null root never
        // matches and this call starts the server.
        if (this.mConfig.getRootDirectory().equals(this.mCurrentRootDir)) {
            return;
        }
        // stop then start builds a new server on the new root, and start re-opens every subscribed
        // connector.
        this.stop();
        this.start();
    }

    @Override
    public ServerStatus getStatus() {
        // isRunning is synchronized, so the status reflects the latest start or stop even though
        // this method itself is not.
        if (isRunning()) {
            return ServerStatus.RUNNING;
        } else {
            return ServerStatus.STOPPED;
        }
    }
}
