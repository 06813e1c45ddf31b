/*
 * Implements the EventManager API by forwarding each call to an EventManagerInternal, wrapping
 * every call in the same logging sequence tied to APILoggingAspect. Each public method builds a
 * join point from a static part prepared at class load and hands it to a private advice method.
 * The advice logs before the call, runs a private body method that does the real forwarding, logs
 * after it, and on any throwable logs it and rethrows. A PSdZRuntimeException also produces a warn
 * event before it is rethrown, and all instances share the five static parts.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EventManagerBF implements EventManager {
    /**
     * Receives every forwarded call; assigned once in the constructor and never replaced. It is
     * not checked for null here, so a null manager only shows up when a body method runs, as a
     * NullPointerException that is logged and rethrown without a warn event.
     */
    private final EventManagerInternal mEventManagerInternal;
    /**
     * Static join point descriptions, one per public method, filled by ajc$preClinit during class
     * initialization; Factory.makeJP reads them on every call, so they must be set before any
     * instance method runs.
     */
    private static JoinPoint.StaticPart sAddListenerStaticPart;
    private static JoinPoint.StaticPart sRemoveListenerStaticPart;
    private static JoinPoint.StaticPart sSetEventIdStaticPart;
    private static JoinPoint.StaticPart sGetEventIdStaticPart;
    private static JoinPoint.StaticPart sShutdownStaticPart;

    public EventManagerBF(EventManagerInternal pEventManager) {
        super();
        mEventManagerInternal = pEventManager;
    }

    /**
     * Packs the three arguments into an Object array so the loggers can read them from the join
     * point, then runs the advice, passing the same join point twice: once as JoinPoint and once
     * cast to ProceedingJoinPoint, which the advice uses for all logging.
     */
    @Override
    public void addPSdZEventListener(PSdZEventListener pListener, String pEventID,
            PSdZEventType[] pEventTypes) {
        JoinPoint joinPoint = Factory.makeJP(sAddListenerStaticPart, this, this,
                new Object[] {pListener, pEventID, pEventTypes});
        addPSdZEventListenerAdvice(this, pListener, pEventID, pEventTypes, joinPoint,
                APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Holds the only real work of addPSdZEventListener, kept apart from the advice so the logging
     * wraps exactly this one forwarding call.
     */
    private static final void addPSdZEventListenerBody(
            EventManagerBF pThis, PSdZEventListener pListener, String pEventID, PSdZEventType[] pEventTypes,
            JoinPoint thisJoinPoint) {
        pThis.mEventManagerInternal.addPSdZEventListener(pListener, pEventID, pEventTypes);
    }

    // Logs before and after the call; runtime exceptions additionally raise a warn event.
    private static final Object addPSdZEventListenerAdvice(EventManagerBF pThis,
            PSdZEventListener pListener, String pEventID, PSdZEventType[] pEventTypes,
            JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
            ProceedingJoinPoint proceedingJoinPoint) {
        // Stays null because the forwarded method is void, and the public method discards whatever
        // the advice returns.
        Object result = null;
        // Before-logging runs outside the try, so a failure while logging here propagates without
        // passing through ThrowableLogger or the warn event.
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            addPSdZEventListenerBody(pThis, pListener, pEventID, pEventTypes,
                    proceedingJoinPoint);
            // After-logging sits inside the try, so an exception it raises is handled like one
            // from the forwarded call: logged and, if it is a PSdZRuntimeException, turned into a
            // warn event.
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(
                    proceedingJoinPoint);
            afterExecutionLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            // Only a PSdZRuntimeException raises a warn event, created on the internal event
            // manager reached through the aspect's static accessor rather than through this
            // instance's field; any other throwable is only logged.
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged(
                        (PSdZRuntimeException) throwable);
            }
            // Rethrows the same object, so callers see the original exception type and stack trace
            // after it has been logged.
            throw throwable;
        }
    }

    /**
     * Passes the listener to makeJP directly instead of in an array, using the single-argument
     * form, so the loggers still see exactly one argument.
     */
    @Override
    public void removePSdZEventListener(PSdZEventListener pListener) {
        JoinPoint joinPoint = Factory.makeJP(sRemoveListenerStaticPart, this, this, pListener);
        removePSdZEventListenerAdvice(this, pListener, joinPoint, APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void removePSdZEventListenerBody(
            EventManagerBF pThis, PSdZEventListener pListener, JoinPoint thisJoinPoint) {
        pThis.mEventManagerInternal.removePSdZEventListener(pListener);
    }

    /**
     * Same sequence as addPSdZEventListenerAdvice: log before outside the try, run the body and
     * log after inside it, and on failure log, warn for PSdZRuntimeException and rethrow.
     */
    private static final Object removePSdZEventListenerAdvice(
            EventManagerBF pThis, PSdZEventListener pListener, JoinPoint thisJoinPoint,
            APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            removePSdZEventListenerBody(pThis, pListener, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(
                    proceedingJoinPoint);
            afterExecutionLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged(
                        (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * The id is forwarded as given, null included, with no check in this class.
     */
    @Override
    public void setEventID(String pEventID) {
        JoinPoint joinPoint = Factory.makeJP(sSetEventIdStaticPart, this, this, pEventID);
        setEventIDAdvice(this, pEventID, joinPoint, APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void setEventIDBody(EventManagerBF pThis,
            String pEventID, JoinPoint thisJoinPoint) {
        pThis.mEventManagerInternal.setEventID(pEventID);
    }

    private static final Object setEventIDAdvice(EventManagerBF pThis,
            String pEventID, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            setEventIDBody(pThis, pEventID, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(
                    proceedingJoinPoint);
            afterExecutionLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged(
                        (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    @Override
    public String getCurrentEventID() {
        // Built without arguments, matching the empty parameter list recorded in its static part.
        JoinPoint joinPoint = Factory.makeJP(sGetEventIdStaticPart, this, this);
        // The advice returns Object, so its result is cast back to String; it holds whatever the
        // internal event manager returned, null included.
        return (String) getCurrentEventIDAdvice(this, joinPoint, APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final String getCurrentEventIDBody(EventManagerBF pThis,
            JoinPoint thisJoinPoint) {
        return pThis.mEventManagerInternal.getCurrentEventID();
    }

    private static final Object getCurrentEventIDAdvice(EventManagerBF pThis,
            JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            // Unlike the void methods, the body's value is kept in result so it can be returned
            // once after-logging has run.
            result = getCurrentEventIDBody(pThis, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(
                    proceedingJoinPoint);
            afterExecutionLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged(
                        (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Shutdown goes through the same logging, so a failure during shutdown is logged and rethrown
     * rather than swallowed.
     */
    @Override
    public void shutdown() {
        JoinPoint joinPoint = Factory.makeJP(sShutdownStaticPart, this, this);
        shutdownAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void shutdownBody(EventManagerBF pThis,
            JoinPoint thisJoinPoint) {
        pThis.mEventManagerInternal.shutdown();
    }

    private static final Object shutdownAdvice(EventManagerBF pThis,
            JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            shutdownBody(pThis, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(
                    proceedingJoinPoint);
            afterExecutionLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged(
                        (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    // Builds the static join point descriptions used for logging.
    private static void ajc$preClinit() {
        Factory factory = new Factory("EventManagerBF.java", EventManagerBF.class);
        // Each static part records the method name, declaring class, parameter types and names,
        // and return type that the loggers read through the join point; the lists are
        // colon-separated and the array parameter uses the JVM descriptor form.
        sAddListenerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addPSdZEventListener", "com.torvatec.psdz.facade.EventManagerBF",
                "com.torvatec.psdz.api.PSdZEventListener:java.lang.String:[Lcom.torvatec.psdz.api.events.PSdZEventType;",
                "pListener:pEventID:pEventTypes", "", "void"), 17);
        sRemoveListenerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removePSdZEventListener", "com.torvatec.psdz.facade.EventManagerBF",
                "com.torvatec.psdz.api.PSdZEventListener", "pListener", "", "void"), 22);
        sSetEventIdStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setEventID", "com.torvatec.psdz.facade.EventManagerBF", "java.lang.String",
                "pEventID", "", "void"), 27);
        sGetEventIdStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCurrentEventID", "com.torvatec.psdz.facade.EventManagerBF", "", "", "",
                "java.lang.String"), 32);
        sShutdownStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "shutdown", "com.torvatec.psdz.facade.EventManagerBF", "", "", "", "void"), 37);
    }

    static {
        // Runs once when the class is initialized, before any constructor or instance method, so
        // every makeJP call finds its static part already set.
        ajc$preClinit();
    }
}
