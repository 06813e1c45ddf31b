package com.torvatec.psdz.http.server.bci;

import com.torvatec.psdz.api.impl.api.internal.ConnectionLifecycleListener;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.http.server.HttpServiceImpl;

import java.net.URI;

/**
 * Api used to communicate http connection status from application to internal server via connection
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = HttpServiceImpl.class)
public interface HttpService extends ConnectionLifecycleListener {

    /**
     * @return uri for http server for current session or null if no server is available
     */
    URI getServerUri();

    /**
     * Indicates if Http Service is available. Means, Http server is running and active.
     * 
     * @return true if the Http Service is available
     */
    public boolean isAvailable();
}
