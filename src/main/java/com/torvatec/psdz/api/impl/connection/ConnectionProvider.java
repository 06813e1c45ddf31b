/*
 * Registry-declared service that builds a ConnectionInternal from a target selector, Baureihe,
 * IStufe, access link and interface configurator, and then opens such a connection through
 * safeOpen.
 */
package com.torvatec.psdz.api.impl.connection;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.connection.facade.ConnectionProviderImpl")
public interface ConnectionProvider {
    /**
     * The throws clause lists only unchecked types, so callers are not forced to catch anything.
     */
    ConnectionInternal create(final TargetSelector targetSelector, final Baureihe baureihe, final IStufe iStufe,
            final AccessLink accessLink, final InterfaceConfigurator interfaceConfigurator)
            throws RuntimeException, Error, PSdZRuntimeException;

    void safeOpen(final ConnectionInternal connection );
}
