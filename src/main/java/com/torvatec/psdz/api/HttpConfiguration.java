package com.torvatec.psdz.api;

import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.net.InetAddress;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Declares singleton settings for an HTTP server: address and port, a separate NAT address and
 * port, and a maximum bandwidth, each with a getter.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.HttpConfigurationBF")
public interface HttpConfiguration extends Service {
    /**
     * The server address may be null, while the NAT address setter requires a non-null value.
     */
    void setHttpServerAddress(@Nullable InetAddress inetAddress) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    void setHttpServerPort(int port) ;

    void setHttpServerNatAddress(@Nonnull InetAddress inetAddress) ;

    void setHttpServerNatPort(int port) ;

    /**
     * Bandwidth is a plain int; the signature states no unit.
     */
    void setMaxHttpBandwidth(int value) ;

    InetAddress getHttpServerAddress() ;

    int getHttpServerPort() ;

    InetAddress getHttpServerNatAddress() ;

    int getHttpServerNatPort() ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    int getMaxHttpBandwidth() ;
}
