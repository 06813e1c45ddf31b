package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import org.apache.log4j.Logger;

/**
 * Routes events first to internal listeners on the calling thread, then queues them for external
 * listeners on a separate thread.
 */
public class EventManagerImpl implements EventManagerInternal {

    private static final Logger SLOGGER = LoggerFactory.create();

    /**
     * Index 0 is getStackTrace itself and 1 is createWarnEvent, so 2 is the method that called it.
     */
    private static final int DIRECT_CALLER_STACK_TRACE_INDEX = 2;

    /**
     * Per-thread event ID; child threads inherit the parent's value at creation time.
     */
    private InheritableThreadLocal<String> sCurrentEventID;

    /**
     * The ThreadLocal class for the EventID.
     */
    private static class CurrentEventIDThreadLocal extends InheritableThreadLocal<String> {
        @Override
        protected String initialValue() {
            // Threads that never called setEventID see "default".
            return "default";
        }
    }

    private final SynchronizedHandler mExternalSynchronizedHandler = new ExternalSynchronizedHandler();
    private final SynchronizedHandler mInternalSynchronizedHandler = new InternalSynchronizedHandler();

    public EventManagerImpl() {
        this.sCurrentEventID = new CurrentEventIDThreadLocal();
    }

    @Override
    public void addPSdZEventListener(PSdZEventListener pListener, String pEventID,
            PSdZEventType[] pEventTypes) {
        Precondition.notNull(pListener, "Listener");
        mExternalSynchronizedHandler.addPSdZEventListener(pListener, pEventID, pEventTypes);
    }

    @Override
    public void removePSdZEventListener(PSdZEventListener pListener) {
        mExternalSynchronizedHandler.removePSdZEventListener(pListener);
    }

    @Override
    public void addInternalPSdZEventListener(PSdZEventListener pListener, String pEventID,
            PSdZEventType[] pEventTypes) {
        Precondition.notNull(pListener, "Listener");
        mInternalSynchronizedHandler.addPSdZEventListener(pListener, pEventID, pEventTypes);
    }

    @Override
    public void removeInternalPSdZEventListener(PSdZEventListener pListener) {
        mInternalSynchronizedHandler.removePSdZEventListener(pListener);
    }

    /**
     * Fire a new event.
     * 
     * @param pEvent To be fired Event
     */
    @Override
    public void firePSdZEvent(PSdZEvent pEvent) {
        if (pEvent == null) {
            return;
        }
        // Null events are dropped before logging, so the private overload may assume a non-null
        // event.
        firePSdZEvent(pEvent, true);
    }

    /**
     * Fire a new event.
     * 
     * @param pEvent To be fired Event
     * @param pLogEvent <b>True</b> if event shall be added to log; <b>False</b> if event is only to
     *            be sent to listeners.
     */
    private void firePSdZEvent(PSdZEvent pEvent, boolean pLogEvent) {
        if (pLogEvent) {
            if (SLOGGER.isTraceEnabled()) {
                SLOGGER.trace("PSdZEvent: " + pEvent.getFormattedMessage());
            }
            // Only WARN events are cast to PSdZWarnEvent, so the cast relies on the type matching
            // the class.
            if (pEvent.getType() == PSdZEventType.WARN) {
                SLOGGER.warn(pEvent.getFormattedMessage(),
                        ((PSdZWarnEvent) pEvent).getThrowable());
            }
        }
        // sending event synchronously to internal listeners
        mInternalSynchronizedHandler.handleEvent(pEvent);
        // sending event to external listeners
        mExternalSynchronizedHandler.handleEvent(pEvent);
    }

    /***
     * Create a warn event around exception and notify listeners
     *
     * @param pException contain information for the warn event
     */
    @Override
    public void createWarnEventForException(PSdZRuntimeException pException) {
        if (pException == null) {
            return;
        }
        PSdZWarnEvent warnEvent = createWarnEvent(pException);
        firePSdZEvent(warnEvent);
    }


    /***
     * Create a warn event around exception and notify listeners without logging the event
     *
     * @param pException contain information for the warn event
     */

    @Override
    public void createWarnEventForExceptionUnlogged(PSdZRuntimeException pException) {
        // Unlike the logged variant there is no null check here; the event still reaches listeners
        // but skips the log.
        PSdZWarnEvent event = createWarnEvent(pException);
        firePSdZEvent(event, false);
    }

    private static PSdZWarnEvent createWarnEvent(PSdZRuntimeException pException) {
        // The class taken is that of the StackTraceElement, not of the calling code.
        PSdZWarnEvent warnEvent = new PSdZWarnEvent(
                Thread.currentThread().getStackTrace()[DIRECT_CALLER_STACK_TRACE_INDEX].getClass(),
                pException, PSdZErrorCodes.GENERIC_ERROR);
        return warnEvent;
    }

    /**
     * Sets the identifier that identifies the source of the next event for the
     * current thread.
     * 
     * @param pEventID the eventID, not null.
     */
    @Override
    public void setEventID(String pEventID) {
        Precondition.notNull(pEventID, "EventID");
        getCurrentEventIDInternal().set(pEventID);
    }

    @Override
    public String getCurrentEventID() {
        return getCurrentEventIDInternal().get();
    }

    /**
     * Recreates the thread local after removeThreadLocal cleared it; the new instance holds no
     * values set before, so every thread falls back to "default".
     */
    public synchronized InheritableThreadLocal<String> getCurrentEventIDInternal() {
        if (sCurrentEventID == null) {
            sCurrentEventID = new CurrentEventIDThreadLocal();
        }
        return sCurrentEventID;
    }

    @Override
    public void shutdown() {
        SLOGGER.debug("shutdown InternalSynchronizedHandler");
        // Internal handler is stopped first; the external one is then drained and joined.
        mInternalSynchronizedHandler.shutdown();
        SLOGGER.debug("shutdown ExternalSnchronizedHandler");
        mExternalSynchronizedHandler.shutdown();
        SLOGGER.debug("shutdown completed");
    }

    @Override
    public synchronized void removeThreadLocal() {
        // Drops the reference to all per-thread values at once, not only the calling thread's.
        sCurrentEventID = null;
    }

}
