package com.torvatec.psdz.http.server.bci;

import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.http.server.HttpServer;

import java.net.URI;

import javax.annotation.Nullable;

/**
 * Interface for handling the http server which delivers flash files to hosts on the network.
 * Please call {@link #updateRootDir()} if gateway addresses change at runtime.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = HttpServer.class)
public interface HttpServerBCI {

    /**
     * stops the http server
     * 
     * @return true iff the http server stopped successfully, false otherwise
     * @throws PSdZRuntimeException something failed on stopping http service
     */
    boolean stop() throws PSdZRuntimeException;

    /**
     * 
     * @return true iff the http server is running
     */
    boolean isRunning();

    /**
     * Subscribes a new host
     * 
     * @param pUri the host to subscribe. The uri must contain an IP address and a port.
     * @return true iff the host has been subscribed to the http server
     */
    boolean subscribeConnector(@Nullable URI pUri);

    /**
     * Unsubscribes a host
     * 
     * @param pUri the host to unsubscribe. The uri must contain an IP address and a port.
     * @return true iff the host has been unsubscribed from the http server
     */
    boolean unsubscribeConnector(@Nullable URI pUri);

    /**
     * Starts the http server
     * 
     * @return true iff the http server started successfully, false otherwise
     * @throws PSdZRuntimeException something failed on starting http service
     */
    boolean start() throws PSdZRuntimeException;

    /**
     * 
     * returns the current status of the http server
     * 
     * @return current status
     */
    ServerStatus getStatus();

    /**
     * Update the root dir of the http server based on the address of the gateway.
     */
    void updateRootDir();
}
