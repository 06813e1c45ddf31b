package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

/**
 * Declares a singleton HTTP server service with start and stop, each returning a boolean and
 * declaring PSdZRuntimeException, plus a status query returning ServerStatus.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.HttpServerBF")
public interface HttpServer extends Service {
    boolean start() throws PSdZRuntimeException;

    boolean stop() throws PSdZRuntimeException;

    ServerStatus getStatus();
}
