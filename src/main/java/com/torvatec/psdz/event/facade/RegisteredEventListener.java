package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The RegisteredEventListener class holds a WeakReference to a listener and only calls the
 * listener if it is registered for this event type and event ID.
 *
 */
class RegisteredEventListener implements PSdZEventListener {

    /**
     * Weak so registration alone does not keep the listener alive; callers must hold their own
     * reference.
     */
    private final WeakReference<PSdZEventListener> mListenerReference;
    private final String mEventID;
    private final List<PSdZEventType> mEventTypes;

    /**
     * Creates a listener reference for the given listener with respect to the event types and the
     * event ID.
     *
     * @param pListener the listener that should be called back
     * @param pEventID Specify the event ID to filter events based on the source that fired the
     *            event.
     * @param pEventTypes Specify for which event types you want to be notified.
     */
    public RegisteredEventListener(PSdZEventListener pListener, String pEventID, List<PSdZEventType> pEventTypes) {
        mListenerReference = new WeakReference<>(pListener);
        mEventID = pEventID;
        mEventTypes = pEventTypes;
    }

    @Override
    public void eventReceived(PSdZEvent pEvent) {
        PSdZEventListener listener = mListenerReference.get();
        if (listener != null) {
            // A null event ID matches events from any source; otherwise IDs must be equal.
            if ((mEventID == null || mEventID.equals(pEvent.getEventID()))
                    && mEventTypes.contains(pEvent.getType())) {
                listener.eventReceived(pEvent);
            }
        } else {
            // Signals the handler to unregister this entry; it is thrown even if the event would
            // not have matched.
            throw new EmptyWeakReferenceException("Weak reference for Listener is not valid");
        }
    }

    /**
     * May return null once the listener was collected.
     */
    PSdZEventListener getListener() {
        return mListenerReference.get();
    }
}
