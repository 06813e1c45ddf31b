/*
 * Ties one connection to the shared HTTP server that delivers flash files. onOpen picks a server
 * address and a free local port, stores them as a URI and subscribes that URI as a connector, and
 * onClose unsubscribes it. Non-Ethernet connections do nothing on open or close, report a null
 * server URI and are never available. The stored URI and the activation flag are written by
 * onOpen, so getServerUri and isAvailable depend on onOpen having run first.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.http.server.bci.HttpConfigurationInternal;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;
import com.torvatec.psdz.http.server.bci.HttpService;
import com.torvatec.psdz.http.server.flash.HttpConfigurationProvider;
import com.torvatec.psdz.vehicle.base.topology.access.EthernetAccessLink;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class HttpServiceImpl implements HttpService {
  private static final Logger sLogger = LoggerFactory.create();

  /**
   * true if an http connection is available
   **/
  private boolean mHttpActivated;

  /**
   * access link to the master gateway
   **/
  private final EthernetAccessLink mLinkToMasterGateway;

  /**
   * Access to server-wide http configuration
   **/
  private final HttpConfigurationInternal mHttpConfigurationInternal;

  /**
   * Connection this service belongs to
   **/
  private final ConnectionInternal mConnectionInternal;

  /**
   * Url for connection
   **/
  private URI mURI;

  private final HttpServerBCI mPSdZHttpServer;

  public HttpServiceImpl(final HttpServerBCI pPSdZHttpServer,
      final HttpConfigurationInternal pHttpConfigurationInternal,
      final ConnectionInternal pConnectionInternal) {
    this.mPSdZHttpServer = pPSdZHttpServer;
    this.mHttpConfigurationInternal = pHttpConfigurationInternal;
    this.mConnectionInternal = pConnectionInternal;
    if (!mConnectionInternal.isEthernet()) {
      this.mLinkToMasterGateway = null;
    } else {
      this.mLinkToMasterGateway =
          (EthernetAccessLink) pConnectionInternal.getAccessLinkToMasterGateway();
    }
  }

  private static URI buildURI(@Nonnull final String pHost, final int pPort,
      final HttpServerBCI pPSdZHttpServer) throws IllegalStateException {
    if (pPSdZHttpServer != null) {
      pPSdZHttpServer.updateRootDir();
    }
    try {
      return new URI("http", null, pHost, pPort, "/IStufenFlash/", null, null);
    } catch (URISyntaxException e) {
      throw new IllegalStateException(
          "creation of http server uri failed for host " + pHost + " and port " + pPort, e);
    }
  }

  /**
   * Called from onOpen only for Ethernet connections, where the gateway link used below is set.
   * Returns false without touching mURI when no address is found; otherwise it returns the
   * server's answer to the subscription.
   */
  private boolean activateHttpServerConnection() {
    /*
     * check if http server has any non default configured connection address; if not, use the
     * master gateway address by default
     */
    InetAddress serverAddress = mHttpConfigurationInternal.getHttpServerAddress();
    if (serverAddress == null) {
      final int socketTimeout = HttpConfigurationProvider.getInstance().getSocketTimeout();
      serverAddress = mLinkToMasterGateway.getSocketAddress(socketTimeout);
    }

    if (null == serverAddress) {
      sLogger.warn(
          "no http server address could be determined. Connection will not be http enabled.");
      return false;
    }

    // get "free" port by checking if port can be opened
    int port = mHttpConfigurationInternal.getHttpServerPort();
    port = lookupFreePort(port);

    try {
      // build connection path and subscribe in http server
      mURI =
          new URI("http", null, serverAddress.getHostAddress(), port, null, null, null);
    } catch (URISyntaxException e) {
      throw new IllegalStateException(
          "creation of http server uri failed for host " + serverAddress.getHostAddress()
              + " and port " + mHttpConfigurationInternal.getHttpServerNatPort(),
          e);
    }
    // The path is added later by buildURI, so only the bare host and port are subscribed here.
    return mPSdZHttpServer.subscribeConnector(mURI);
  }

  /**
   * Probes each candidate port by binding a server socket and closing it again, moving to
   * getNextPossiblePort after each failure. At most getMaxNumberPortsToTry probes are made: with a
   * limit of 2, if the wanted port and its first successor both fail, the second successor is
   * returned without a probe. With a limit of 0, the wanted port comes back unchecked.
   */
  private int lookupFreePort(final int pWantedPort) {
    int freePort = pWantedPort;
    boolean isPortFree = false;

    final int numberOfPortsToTry =
        HttpConfigurationProvider.getInstance().getMaxNumberPortsToTry();

    // Try to open socket ports until a free port is discovered
    int numberAttempts = 0;
    while (!isPortFree && (numberAttempts < numberOfPortsToTry)) {
      try {
        new ServerSocket(freePort).close();
        isPortFree = true;
      } catch (IOException ignoredIoException) {
        sLogger.info("Port [" + freePort + "] in use. Trying next one to open connection");
        freePort = mHttpConfigurationInternal.getNextPossiblePort(freePort);
      }
      numberAttempts++;
    }
    return freePort;
  }

  private EthernetAccessLink getLinkToMasterGateway() {
    return mLinkToMasterGateway;
  }

  @Override
  public URI getServerUri() {

    if (!mConnectionInternal.isEthernet()) {
      return null;
    }

    // A configured NAT address overrides the subscribed one, so a URI is reported even before
    // onOpen, and the canonical host name may be a DNS name rather than an IP.
    InetAddress httpServerHost = mHttpConfigurationInternal.getHttpServerNatAddress();
    try {
      if (null != httpServerHost) {
        return buildURI(httpServerHost.getCanonicalHostName(),
            mHttpConfigurationInternal.getHttpServerNatPort(), mPSdZHttpServer);
      }
      // mURI is set only after a successful onOpen; before that there is no server address to
      // report, so null is returned.
      if (mURI == null) {
        return null;
      }
      return buildURI(mURI.getHost(), mURI.getPort(), mPSdZHttpServer);
    } catch (IllegalStateException ignoredIllegalStateException) {
      // ignored illegal state exception => return null URI
    }
    return null;
  }

  @Override
  public boolean isAvailable() {
    // True only when the gateway link exists, the server is running and onOpen's subscription
    // succeeded.
    return !(getLinkToMasterGateway() == null || !mPSdZHttpServer.isRunning()
        || !mHttpActivated);
  }

  @Override
  public void onClose() {
    if (mConnectionInternal.isEthernet()) {
      // mURI may still be null here; the server interface marks the parameter as nullable.
      mPSdZHttpServer.unsubscribeConnector(mURI);
    }
  }

  @Override
  public void onOpen() {
    if (mConnectionInternal.isEthernet()) {
      if (activateHttpServerConnection()) {
        mHttpActivated = true;
      } else {
        mHttpActivated = false;
        sLogger.info("Http-Server is stopped. Http Flash is not available");
      }
    }
  }
}
