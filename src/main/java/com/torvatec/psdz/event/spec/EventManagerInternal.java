package com.torvatec.psdz.event.spec;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.facade.EventManagerImpl;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Internal event service: the code fires its events here, and both the API listeners and the
 * internal listeners receive them. One instance is shared by the whole process.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = EventManagerImpl.class)
public interface EventManagerInternal {

    /**
     * Adds an API listener; it is called on the event thread. A null event ID or type array
     * means all.
     */
    void addPSdZEventListener(@Nonnull PSdZEventListener pListener, @Nullable String pEventID,
            @Nullable PSdZEventType[] pEventTypes);

    /**
     * Takes off a listener added with addPSdZEventListener. Null is allowed by the contract.
     */
    void removePSdZEventListener(@Nullable PSdZEventListener pListener);

    /**
     * Adds an internal listener; it is called synchronously on the firing thread.
     */
    void addInternalPSdZEventListener(@Nonnull PSdZEventListener pListener, @Nullable String pEventID,
            @Nullable PSdZEventType[] pEventTypes);

    /**
     * Takes off a listener added with addInternalPSdZEventListener. The API and internal lists are
     * separate, so a listener must be removed through the method that matches how it was added.
     */
    void removeInternalPSdZEventListener(@Nullable PSdZEventListener pListener);

    /**
     * Logs the event and hands it to the internal and then to the API listeners; null is ignored.
     */
    void firePSdZEvent(@Nullable PSdZEvent pEvent);

    /**
     * Fires a logged warn event wrapping the exception; null is ignored.
     */
    void createWarnEventForException(@Nullable PSdZRuntimeException pException);

    /**
     * Fires a warn event wrapping the exception without logging it (the caller has logged it).
     */
    void createWarnEventForExceptionUnlogged(@Nonnull PSdZRuntimeException pException);

    /**
     * Sets the event ID of the current thread and the threads it starts afterwards.
     */
    void setEventID(@Nonnull String pEventID);

    /**
     * Returns the event ID of the current thread, "default" when none was set.
     */
    String getCurrentEventID();

    /**
     * Stops the event thread after it has delivered the queued events.
     */
    void shutdown();

    /**
     * Drops the event IDs of all threads.
     */
    void removeThreadLocal();
}
