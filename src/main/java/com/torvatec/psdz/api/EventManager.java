/*
 * Declares the singleton event service: listeners are added with an optional event id and optional
 * type filter and can be removed, the current event id can be set and read, and a shutdown method
 * is declared as well.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.EventManagerBF")
public interface EventManager extends Service {
    /**
     * eventId and types are both nullable, so a listener may be added without either.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    void addPSdZEventListener(@Nonnull final PSdZEventListener listener, @Nullable final String eventId
            , @Nullable final PSdZEventType[] types);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    void removePSdZEventListener(@Nullable final PSdZEventListener listener);

    void setEventID(@Nonnull final String eventId);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    String getCurrentEventID();

    void shutdown();
}
