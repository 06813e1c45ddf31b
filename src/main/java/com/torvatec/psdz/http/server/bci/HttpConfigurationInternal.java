package com.torvatec.psdz.http.server.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.http.server.HttpConfigurationImpl;

import java.net.InetAddress;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Settings of internal http server are to be modified via interface. Default address is the
 * address of the active master gateway.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = HttpConfigurationImpl.class)
public interface HttpConfigurationInternal {

    /**
     * 
     * setHttpServerAddress sets the connection ip address of the http server.<br>
     * <br>
     * null -> no specific address assigned, the master gateway address will be used <br>
     * address different of null -> address is used as address for the connection
     * 
     * @param pIpAddress IP address of http server
     */
    public void setHttpServerAddress(@Nullable final InetAddress pIpAddress);

    /**
     * 
     * setHttpServerPort sets the connection ip port of the http server.
     * 
     * @param pPort http server port
     */
    public void setHttpServerPort(final int pPort);

    /**
     * 
     * setHttpServerNatAddress sets the connection nat address of the http server.
     * 
     * @param pNatAddress nat address of http server
     */
    public void setHttpServerNatAddress(@Nonnull final InetAddress pNatAddress);

    /**
     * 
     * setHttpServerNatPort sets the connection nat port of the http server
     * 
     * @param pNatPort nat port of http server
     */
    public void setHttpServerNatPort(final int pNatPort);

    /**
     * 
     * setMaxHttpBandwidth sets the max http bandwidth
     * 
     * @param pMaxBandwidth max bandwidth
     */
    public void setMaxHttpBandwidth(final int pMaxBandwidth);

    /**
     * 
     * getHttpServerAddress returns the configured address of the http server.
     * Returns null if the master gateway address is to be used.
     * 
     * @return returns the address of the http server or null
     */
    public InetAddress getHttpServerAddress();

    /**
     * 
     * getHttpServerPort returns the currently used port the http server will be active on
     * 
     * @return port of the http server
     */
    public int getHttpServerPort();

    /**
     * 
     * getHttpServerNatAddress returns the currently used nat address the http server will be active
     * on
     * 
     * @return nat address of the http server
     */
    public InetAddress getHttpServerNatAddress();

    /**
     * 
     * getHttpServerNatPort returns the currently used nat port the http server will be active on
     * 
     * @return nat port of the http server
     */
    public int getHttpServerNatPort();

    /**
     * 
     * getMaxHttpBandwidth returns the max transfer throughput.
     * 
     * @return max http bandwidth
     */
    public int getMaxHttpBandwidth();

    /**
     * @param pPort port that could not be used
     * @return the port to try next
     */
    int getNextPossiblePort(int pPort);
}
