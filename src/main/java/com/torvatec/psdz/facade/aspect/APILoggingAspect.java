/*
 * Wraps every public method of Service subtypes, and the public open methods of
 * ConnectionsImpl.BuilderImpl that return a Connection, with logging before the call, after it and
 * on failure. Service methods that carry ExcludeFromApiLogging are left out of the advice. One
 * instance is built in the static initializer and handed out by aspectOf; if building it throws,
 * the cause is kept and aspectOf reports it. A PSdZRuntimeException also raises a warn event
 * through the event manager from the Registry before it is rethrown.
 */
package com.torvatec.psdz.facade.aspect;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BaseLog;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class APILoggingAspect extends BaseLog {
    /**
     * Looked up once when the class loads, so the Registry must already hold an
     * EventManagerInternal at that point.
     */
    private static EventManagerInternal mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);

    /**
     * Why creating the instance failed, reported by aspectOf.
     */
    private static Throwable ajc$initFailureCause;

    private static APILoggingAspect ajc$perSingletonInstance;

    static {
        // Every Throwable is caught so class loading still completes; the instance stays null and
        // aspectOf then throws NoAspectBoundException carrying the cause.
        try {
            ajc$perSingletonInstance = new APILoggingAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    @Pointcut(value = "execution(public * com.torvatec.psdz.api.Service+.*(..))")
    public void pointcutBF() {
    }

    /**
     * Matches only Service methods that also carry the annotation, so the advice below can
     * subtract them.
     */
    @Pointcut(value = "execution(public * com.torvatec.psdz.api.Service+.*(..)) && execution(@com.torvatec.psdz.facade.aspect.ExcludeFromApiLogging * *(..))")
    public void pointcutExcludedMethodsFromApiLogging() {
    }

    @Pointcut(value = "within(com.torvatec.psdz.facade.connection.ConnectionsImpl.BuilderImpl) && execution(public com.torvatec.psdz.api.Connection open*(..))")
    public void pointcutConnectionBuilderOpen() {
    }

    /**
     * Excluded Service methods skip this advice, but the builder's open methods are advised
     * whatever annotations they carry.
     */
    @Around(value = "(pointcutBF() && !pointcutExcludedMethodsFromApiLogging()) || pointcutConnectionBuilderOpen()", argNames = "pProceedingJoinPoint")
    public Object logExecutionAndHandleThrowables(ProceedingJoinPoint pProceedingJoinPoint) throws Throwable {
        Object result = null;

        // Logging before proceed records the call even when it then fails.
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
        beforeLogger.log();

        try {
            result = pProceedingJoinPoint.proceed();

            // The after-logger sits inside the try, so an exception it throws also goes through
            // the catch path and is rethrown.
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(pProceedingJoinPoint);
            afterLogger.log();

        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(pProceedingJoinPoint);
            exceptionLogger.log(throwable);

            // Only PSdZRuntimeException yields a warn event; any other throwable is logged and
            // rethrown unchanged.
            if (throwable instanceof PSdZRuntimeException) {
                mEventManagerInternal.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
            }

            // Rethrowing the same object leaves the caller's exception type as it was.
            throw throwable;
        }

        // Example: a void service method proceeds to null, and that null is returned as is.
        return result;
    }

    /**
     * Returns the one instance the woven facade methods pass to their advice.
     */
    public static APILoggingAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.torvatec.psdz.facade.aspect.APILoggingAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Gives the woven facade methods the event manager for their warn events.
     */
    public static EventManagerInternal ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal() {
        return mEventManagerInternal;
    }
}
