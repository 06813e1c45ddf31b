package com.torvatec.psdz.programmer.behavior;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.behavior.impl.LinkPoolBAImpl;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;

/**
 * Pool for opened vehicle connections and ecu connections for one vehicle of a session.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = LinkPoolBAImpl.class)
public interface LinkPoolBA {

    /**
     * Returns an ECU-Connection to a specified ECU.
     *
     * @param pEcuIdentifier
     *            ecu identifier of the ECU to connect to
     * @param pUsedByProgrammer
     *            used value of the connection
     * @return EcuConnection related to specified ECU
     */
    Link openECUConnection(ECUIdentifier pEcuIdentifier, boolean pUsedByProgrammer);

    /**
     * Closes a specified Connection.
     *
     * @param pLink
     *            connection to close
     */
    void closeECUConnection(Link pLink);

    /**
     * @return a connection to multiple ecus
     */
    Link openMultipleEcuConnection() throws MCDException;

    /**
     * Callers may check doesSystemFunctionExist first.
     */
    SystemFunctionLink openSystemFunction(SystemFunction pSystemFunction);

    boolean doesSystemFunctionExist(SystemFunction pSystemFunction);

    /**
     * Closes the given connection.
     *
     * @param pLink
     */
    void closeSilently(final Link pLink);

    /**
     * Closes all acquired connections.
     */
    void closeAllLinks();
}
