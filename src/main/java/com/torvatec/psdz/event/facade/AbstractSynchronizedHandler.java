/*
 * Keeps the listener registry that both event handlers share: each added listener is wrapped in a
 * RegisteredEventListener, which holds it weakly and filters by event ID and event type.
 * Subclasses iterate the same list to deliver events. Removal and delivery lock on the list
 * itself, the monitor that Collections.synchronizedList uses, so an iteration never overlaps an
 * add or a remove.
 */
package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractSynchronizedHandler implements SynchronizedHandler {
    /**
     * Holds only RegisteredEventListener wrappers, which removal relies on when it casts each
     * entry.
     */
    private final List<PSdZEventListener> mEventListeners;

    public AbstractSynchronizedHandler() {
        this.mEventListeners = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Adds a registered listener.
     * 
     * @param pListener the listener.
     * @param pEventID (optional) the event ID the listener is interested in.
     * @param pEventTypes the event types the listener is interested in.
     */
    @Override
    public void addPSdZEventListener(PSdZEventListener pListener, String pEventID,
            PSdZEventType[] pEventTypes) {
        Precondition.notNull(pListener, "Listener");
        List<PSdZEventType> eventTypes;
        // A null array registers the listener for every PSdZEventType value, while an empty array
        // matches no event at all.
        if (pEventTypes == null) {
            eventTypes = Arrays.asList(PSdZEventType.values());
        } else {
            eventTypes = Arrays.asList(pEventTypes);
        }
        RegisteredEventListener listener = new RegisteredEventListener(pListener, pEventID,
                eventTypes);
        mEventListeners.add(listener);
    }

    @Override
    public void removePSdZEventListener(PSdZEventListener pListener) {
        synchronized (mEventListeners) {
            Iterator<PSdZEventListener> it = mEventListeners.iterator();
            while (it.hasNext()) {
                PSdZEventListener listener = it.next();
                // Compares the weakly held referent by identity, so every wrapper of that listener
                // is removed, including duplicates from repeated adds.
                if (((RegisteredEventListener) listener).getListener() == pListener) {
                    it.remove();
                }
            }
        }
    }

    protected List<PSdZEventListener> getEventListeners() {
        return mEventListeners;
    }
}
