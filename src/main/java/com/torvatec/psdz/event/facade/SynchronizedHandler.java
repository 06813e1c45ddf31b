package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;

/**
 * Receives PSdZ events and handles their invocation of the registered listeners.
 */
interface SynchronizedHandler {

    /**
     * Handles the given event.
     * 
     * @param pEvent The event to handle.
     */
    void handleEvent(PSdZEvent pEvent);

    /**
     * Adds a registered listener.
     * 
     * @param pListener the listener.
     * @param pEventID (optional) the event ID the listener is interested in.
     * @param pEventTypes the event types the listener is interested in.
     */
    void addPSdZEventListener(PSdZEventListener pListener, String pEventID, PSdZEventType[] pEventTypes);

    /**
     * Removes the given listener. If this given listener is a registered listener, it will receive
     * no more notifications about new events.
     * 
     * @param pListener the listener to remove, not null.
     */
    void removePSdZEventListener(PSdZEventListener pListener);

    /**
     * Shuts down the handler. This includes cleaning up and releasing any resources.
     */
    void shutdown();

}
