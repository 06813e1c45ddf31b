/*
 * Delivers each event to the internal listeners synchronously, on the calling thread, before
 * handleEvent returns.
 */
package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Receives event and immediately sends them to registered internal listeners.
 */
class InternalSynchronizedHandler extends AbstractSynchronizedHandler {

    private static final Logger sLogger = LoggerFactory.create();

    @Override
    public void handleEvent(PSdZEvent pEvent) {
        List<PSdZEventListener> listeners = getEventListeners();
        // Holding the list's lock blocks adds and removes from other threads until every listener
        // has been called.
        synchronized (listeners) {
            Iterator<PSdZEventListener> it = listeners.iterator();
            while (it.hasNext()) {
                PSdZEventListener listener = it.next();
                try {
                    listener.eventReceived(pEvent);
                } catch (EmptyWeakReferenceException e) {
                    sLogger.warn("A weak reference to a listener is not valid anymore. " +
                            "Unregistering the forgotten listener");
                    it.remove();
                }
            }
        }
    }

    @Override
    public void shutdown() {
        // nothing to release here
    }

}
