package com.torvatec.psdz.vehicle.base.topology;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Find {@link AccessLink} to be used to communicate with ECUs.
 * <p>
 * The implementation is registered with session scope, so each session may have its own
 * {@link Routing} object.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = DefaultRouting.class)
public interface Routing {

    /**
     * Returns available {@link AccessLink}s
     * 
     * @return {@link Set} of available {@link AccessLink}s
     */
    Set<AccessLink> getAvailableAccessLinks();

    /**
     * @param pGoalAddress UDS address of ECU that we would like to communicate with.
     * @return {@link AccessLink} to be used to communicate with ECU, or
     *         <code>null</code> if there is none.
     */
    AccessLink getAccessLink(@Nullable DiagAddress pGoalAddress);
}
