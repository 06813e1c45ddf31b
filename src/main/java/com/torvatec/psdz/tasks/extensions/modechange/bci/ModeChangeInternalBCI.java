/*
 * Internal interface for switching gateway ECUs into programming mode for a TAL, and for returning
 * all of them to application mode.
 */
package com.torvatec.psdz.tasks.extensions.modechange.bci;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.extensions.modechange.ModeChange;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Registered as an internal, session-scoped type implemented by ModeChange.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ModeChange.class)
public interface ModeChangeInternalBCI {

    /**
     * Takes the diagnostic addresses of the gateway ECUs to switch; the TAL must not be null.
     */
    public ModeChangeResult activateProgrammingMode(@Nonnull List<DiagAddress> pGatewayECUsToBeSwitched,
            @Nonnull TAL tal, String pGroupName);
    
    /**
     * Unlike activation, this accepts a null TAL and is driven by the deactivate job name.
     */
    public ModeChangeResult activateApplicationModeOnAll(@Nonnull DeactivateProgModeJobName pDeactivateProgModeJobName,
            @Nullable TAL tal, String pGroupName);

}
