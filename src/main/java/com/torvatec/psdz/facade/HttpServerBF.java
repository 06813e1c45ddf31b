/*
 * Exposes starting, stopping and status queries of an HTTP server through the HttpServer
 * interface, and forwards each call to the held HttpServerBCI inside one shared logging routine.
 * Each public method builds a join point from its static descriptor and hands it to the matching
 * advice method. The advice logs before the call, runs the Impl method that delegates to
 * mHttpServerBCI, and logs after success. On any throwable it logs it, raises a warn event for
 * PSdZRuntimeException and rethrows. Boolean results travel through the advice as boxed Objects
 * and are unboxed in the public method. The descriptors are set once at class load and shared by
 * all instances.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.HttpServer;
import com.torvatec.psdz.api.data.ServerStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.http.server.bci.HttpServerBCI;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class HttpServerBF implements HttpServer {
    /**
     * Receives all three forwarded calls; it is assigned once in the constructor and never
     * changed.
     */
    private final HttpServerBCI mHttpServerBCI;
    /**
     * Each descriptor marks start, stop or getStatus as a public ("1") method execution with its
     * declared exception and return type, so the loggers can read the signature from the join
     * point.
     */
    private static JoinPoint.StaticPart tjpStart;
    private static JoinPoint.StaticPart tjpStop;
    private static JoinPoint.StaticPart tjpGetStatus;

    // Static join point descriptors used by the woven API logging advice
    static {
        Factory factory = new Factory("HttpServerBF.java", HttpServerBF.class);
        tjpStart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "start", "com.torvatec.psdz.facade.HttpServerBF", "", "", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "boolean"), 24);
        tjpStop = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stop", "com.torvatec.psdz.facade.HttpServerBF", "", "", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "boolean"), 29);
        tjpGetStatus = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getStatus", "com.torvatec.psdz.facade.HttpServerBF", "", "", "", "com.torvatec.psdz.api.data.ServerStatus"), 34);
    }

    /**
     * The delegate is not null-checked here; with null, each call fails in its Impl method with a
     * NullPointerException, which is logged and rethrown without a warn event.
     */
    public HttpServerBF(HttpServerBCI pHttpServerBCI) {
        this.mHttpServerBCI = pHttpServerBCI;
    }

    public boolean start() throws PSdZRuntimeException {
        // The server object is passed as both this and target, and the cast below works because
        // Factory.makeJP returns an object that also implements ProceedingJoinPoint.
        JoinPoint point = Factory.makeJP(tjpStart, this, this);
        // startAdvice returns the delegate's boolean boxed by Conversions.booleanObject, and
        // booleanValue unboxes it, so true from mHttpServerBCI.start comes back as true.
        return Conversions.booleanValue(startAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) point));
    }

    public boolean stop() throws PSdZRuntimeException {
        JoinPoint point = Factory.makeJP(tjpStop, this, this);
        return Conversions.booleanValue(stopAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) point));
    }

    public ServerStatus getStatus() {
        JoinPoint point = Factory.makeJP(tjpGetStatus, this, this);
        // getStatusAdvice returns the delegate's ServerStatus as an Object, so the cast only
        // restores the type; a null status comes back as null.
        return (ServerStatus) getStatusAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final boolean startImpl(HttpServerBF httpServerBF, JoinPoint joinPoint) {
        // Holds the real work of start; its boolean becomes the value start finally returns.
        return httpServerBF.mHttpServerBCI.start();
    }

    // Logs before/after execution; on failure logs the throwable, raises a warn event for PSdZ exceptions and rethrows
    private static final Object startAdvice(HttpServerBF httpServerBF, JoinPoint joinPoint,
            APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        // This logging runs before the try, so an exception thrown while logging here escapes
        // without the ThrowableLogger or a warn event.
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = Conversions.booleanObject(startImpl(httpServerBF, proceedingJoinPoint));
            // After-logging sits inside the try, so if it throws, that throwable is handled like a
            // failed call even though the delegate already succeeded.
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            // Only PSdZRuntimeException gets a warn event; other throwables, such as a
            // NullPointerException, are only logged.
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
            }
            // The same object is rethrown, so callers see the original exception type.
            throw throwable;
        }
    }

    private static final boolean stopImpl(HttpServerBF httpServerBF, JoinPoint joinPoint) {
        return  httpServerBF.mHttpServerBCI.stop();
    }

    /**
     * Follows the same log, call, log-or-report-and-rethrow sequence as startAdvice, with stopImpl
     * as the call.
     */
    private static final Object stopAdvice(HttpServerBF httpServerBF, JoinPoint joinPoint,
            APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = Conversions.booleanObject(stopImpl(httpServerBF, proceedingJoinPoint));
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    private static final ServerStatus getStatusImpl(HttpServerBF httpServerBF, JoinPoint joinPoint) {
        return httpServerBF.mHttpServerBCI.getStatus();
    }

    /**
     * Same sequence as the other advice methods, but the result needs no boxing because
     * ServerStatus is already an object.
     */
    private static final Object getStatusAdvice(HttpServerBF httpServerBF, JoinPoint joinPoint,
            APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = getStatusImpl(httpServerBF, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }
}
