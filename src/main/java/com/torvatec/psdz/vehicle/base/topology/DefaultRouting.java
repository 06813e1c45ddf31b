package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Simple implementation of {@link Routing}. it is assumed that an Access link is always available.
 */
@Immutable
public class DefaultRouting implements Routing {

    /** The internal connection to the vehicle. **/
    private final ConnectionInternal mConnection;

    /**
     * Constructor.
     * 
     * @param pConnection
     *            the vehicle interaction to the vehicle. must not be <code>null</code>.
     */
    public DefaultRouting(@Nonnull final ConnectionInternal pConnection) {
        this.mConnection = pConnection;
    }

    @Override
    public Set<AccessLink> getAvailableAccessLinks() {
        // Always a one-element set, because every address routes through the master gateway link.
        final Set<AccessLink> result = new HashSet<AccessLink>();
        result.add(this.mConnection.getAccessLinkToMasterGateway());
        return result;
    }

    @Override
    public AccessLink getAccessLink(final DiagAddress pFor) {
        // The address is ignored; every ECU is reached over the same master gateway link.
        return this.mConnection.getAccessLinkToMasterGateway();
    }

}
