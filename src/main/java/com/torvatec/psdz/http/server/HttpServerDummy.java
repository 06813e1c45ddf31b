package com.torvatec.psdz.http.server;

import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;

import java.net.URI;

/**
 * Implements HttpServerBCI without serving anything: start, stop, subscribeConnector and
 * unsubscribeConnector all return false, isRunning is false, getStatus reports STOPPED and
 * updateRootDir does nothing.
 */
public class HttpServerDummy implements HttpServerBCI {
    @Override
    public boolean stop() throws PSdZRuntimeException {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean subscribeConnector(URI pConnectorURI) {
        return false;
    }

    @Override
    public boolean unsubscribeConnector(URI pConnectorURI) {
        return false;
    }

    @Override
    public boolean start() throws PSdZRuntimeException {
        // Returns false instead of throwing, so a caller that checks the result learns that no
        // server is listening.
        return false;
    }

    @Override
    public ServerStatus getStatus() {
        return ServerStatus.STOPPED;
    }

    @Override
    public void updateRootDir() {

    }
}
