/*
 * Exposes the logging control API, including log id, threshold, console output and properties, by
 * delegating each call to one wrapped LogInternal. Every public method follows the same path. It
 * builds a JoinPoint from a static descriptor plus its arguments and hands it to a private static
 * advice method. The advice logs before the call, runs the matching body method that calls
 * LogInternal, and then logs after the call. If the body throws, the advice logs the throwable and
 * raises a warning event for a PSdZRuntimeException, then rethrows it unchanged. The static
 * descriptors must be built by the class initializer before any of this can run.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Log;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.log.spec.LogInternal;

import java.io.File;
import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each public method returns what the wrapped LogInternal returns, or throws what it throws;
 * logging and event creation are the only extra effects.
 */
public class LogBF implements Log {
    /**
     * Set once in the constructor and never replaced, so all calls on one instance reach the same
     * LogInternal; the constructor does no null check, so a null here fails only in a body method,
     * where the advice logs and rethrows the resulting NullPointerException.
     */
    private final LogInternal mLogInternal;
    /**
     * Each of these static join point descriptors stays null until the static initializer runs
     * initJoinPoints, which assigns all eleven; Factory.makeJP in the public methods relies on
     * them already being set.
     */
    private static JoinPoint.StaticPart setLogIdJp;

    private static JoinPoint.StaticPart setLogIdWithFileJp;

    private static JoinPoint.StaticPart setThresholdJp;

    private static JoinPoint.StaticPart getThresholdJp;

    private static JoinPoint.StaticPart closeLogJp;

    private static JoinPoint.StaticPart activateConsoleLogJp;

    private static JoinPoint.StaticPart deactivateConsoleLogJp;

    private static JoinPoint.StaticPart setPropertiesJp;

    private static JoinPoint.StaticPart getPropertiesJp;

    private static JoinPoint.StaticPart getCurrentLogIdJp;

    private static JoinPoint.StaticPart getCurrentLogIdOrDefaultJp;

    /**
     * Stores the delegate only; no logging or join point work happens at construction.
     */
    public LogBF(LogInternal pLogInternal){
        this.mLogInternal = pLogInternal;
    }

    @Override
    public void setLogId(String pLogId) {
        // The argument is stored in the join point so that its argument list matches the
        // intercepted method's parameters.
        JoinPoint point = Factory.makeJP(setLogIdJp, this, this, pLogId);
        // The same join point object is passed both as the plain JoinPoint and as the
        // ProceedingJoinPoint; the advice hands the latter to all three loggers and to the body
        // method.
        LogBF.setLogIdAdvice(this, pLogId, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public void setLogId(String pSessionLogId, File pLogFile) {
        // Two arguments go into the join point in declaration order, matching the parameter names
        // pSessionLogId and pLogFile in the setLogIdWithFileJp signature.
        JoinPoint point = Factory.makeJP(setLogIdWithFileJp, this, this, pSessionLogId, pLogFile);
        LogBF.setLogIdWithFileAdvice(this, pSessionLogId, pLogFile, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public void setThreshold(int pThreshold) {
        // The int is boxed because join point arguments are Objects; for a threshold of 5, the
        // join point holds Integer 5, while the advice still receives the primitive 5.
        JoinPoint point = Factory.makeJP(setThresholdJp, this, this, Conversions.intObject(pThreshold));
        LogBF.setThresholdAdvice(this, pThreshold, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public int getThreshold() {
        JoinPoint point = Factory.makeJP(getThresholdJp, this, this);
        // The advice returns a boxed Integer, and Conversions.intValue unboxes it; for example,
        // Integer 3 from getThresholdAdvice becomes the int 3 returned here.
        return Conversions.intValue(LogBF.getThresholdAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point));
    }

    @Override
    public void closeLog(String pSessionLogId) {
        JoinPoint point = Factory.makeJP(closeLogJp, this, this, pSessionLogId);
        // The advice result for void methods is always null and is discarded here.
        LogBF.closeLogAdvice(this, pSessionLogId, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public void activateConsoleLog() {
        JoinPoint point = Factory.makeJP(activateConsoleLogJp, this, this);
        LogBF.activateConsoleLogAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public void deactivateConsoleLog() {
        JoinPoint point = Factory.makeJP(deactivateConsoleLogJp, this, this);
        LogBF.deactivateConsoleLogAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public void setProperties(Properties pProperties) {
        JoinPoint point = Factory.makeJP(setPropertiesJp, this, this, pProperties);
        LogBF.setPropertiesAdvice(this, pProperties, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public Properties getProperties() {
        JoinPoint point = Factory.makeJP(getPropertiesJp, this, this);
        // The cast is safe only because getPropertiesAdvice stores in result exactly the
        // Properties object returned by getPropertiesBody.
        return (Properties)LogBF.getPropertiesAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public String getCurrentLogId() {
        JoinPoint point = Factory.makeJP(getCurrentLogIdJp, this, this);
        // As with getProperties, the Object from the advice is the String from
        // getCurrentLogIdBody, and a null from LogInternal passes through as null.
        return (String)LogBF.getCurrentLogIdAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    @Override
    public String getCurrentLogIdOrDefault() {
        JoinPoint point = Factory.makeJP(getCurrentLogIdOrDefaultJp, this, this);
        return (String)LogBF.getCurrentLogIdOrDefaultAdvice(this, point, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)point);
    }

    /**
     * Body methods hold the real work of each API call, a single delegation to mLogInternal; the
     * point parameter keeps every body signature the same but is not read.
     */
    private static final void setLogIdBody(LogBF self, String pLogId, JoinPoint point) {
        self.mLogInternal.setLogId(pLogId);
    }

    /**
     * Runs the around-logging sequence for setLogId: log before, run the body, then log after on
     * success, or log the throwable and rethrow it on failure.
     */
    private static final Object setLogIdAdvice(LogBF self, String pLogId, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        // The before log sits outside the try, so an exception from BeforeExecutionLogger escapes
        // directly, without the throwable log or the warning event, and the body never runs.
        beforeLogger.log();

        try {
            LogBF.setLogIdBody(self, pLogId, proceedingJoinPoint);
            // A void method has no value, so result stays null.
            result = null;
            // The after log is inside the try, so it runs only when the body finished normally; if
            // the after logger itself throws, that throwable takes the same catch path as a body
            // failure.
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            // Logs any Throwable, including errors and non-PSdZ runtime exceptions, before the
            // type check below.
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                // Only PSdZRuntimeException triggers a warning event; the event manager is reached
                // through the static ajc$inlineAccessFieldGet accessor on APILoggingAspect, not
                // through the aspectInstance parameter.
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            // Rethrows the same throwable object, so callers see the original type and stack
            // trace; no wrapping or translation happens here.
            throw throwable;
        }
    }

    private static final void setLogIdWithFileBody(LogBF self, String pSessionLogId, File pLogFile, JoinPoint point) {
        // Passes the log id and file to LogInternal unchanged; any checks on a null file or id
        // happen there, if anywhere.
        self.mLogInternal.setLogId(pSessionLogId, pLogFile);
    }

    /**
     * Same logging sequence as setLogIdAdvice, with both arguments forwarded to
     * setLogIdWithFileBody.
     */
    private static final Object setLogIdWithFileAdvice(LogBF self, String pSessionLogId, File pLogFile, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.setLogIdWithFileBody(self, pSessionLogId, pLogFile, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final void setThresholdBody(LogBF self, int pThreshold, JoinPoint point) {
        // Passes the int threshold through unchanged; no range check happens in this class.
        self.mLogInternal.setThreshold(pThreshold);
    }

    /**
     * Same sequence as setLogIdAdvice; the primitive threshold is forwarded, while the join point
     * holds its boxed copy for the loggers.
     */
    private static final Object setThresholdAdvice(LogBF self, int pThreshold, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.setThresholdBody(self, pThreshold, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final int getThresholdBody(LogBF self, JoinPoint point) {
        return self.mLogInternal.getThreshold();
    }

    /**
     * Returns Object, not int, so the shared result variable can hold the boxed value that
     * getThreshold later unboxes.
     */
    private static final Object getThresholdAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            int threshold = LogBF.getThresholdBody(self, proceedingJoinPoint);
            // The value is boxed before the after log runs, so a later failure in
            // AfterExecutionLogger discards it and the throwable is rethrown instead.
            result = Conversions.intObject(threshold);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final void closeLogBody(LogBF self, String pSessionLogId, JoinPoint point) {
        // The session id from the caller is passed on unchanged; which log gets closed is decided
        // by LogInternal.
        self.mLogInternal.closeLog(pSessionLogId);
    }

    /**
     * Same sequence as setLogIdAdvice; closeLog ends up logged like any other call, with its
     * before log written prior to the close.
     */
    private static final Object closeLogAdvice(LogBF self, String pSessionLogId, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.closeLogBody(self, pSessionLogId, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final void activateConsoleLogBody(LogBF self, JoinPoint point) {
        // Takes no arguments, so the join point built for it carries an empty argument list.
        self.mLogInternal.activateConsoleLog();
    }

    /**
     * Same logging sequence as setLogIdAdvice, applied to activateConsoleLog.
     */
    private static final Object activateConsoleLogAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.activateConsoleLogBody(self, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final void deactivateConsoleLogBody(LogBF self, JoinPoint point) {
        self.mLogInternal.deactivateConsoleLog();
    }

    /**
     * Same logging sequence as setLogIdAdvice, applied to deactivateConsoleLog.
     */
    private static final Object deactivateConsoleLogAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.deactivateConsoleLogBody(self, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final void setPropertiesBody(LogBF self, Properties pProperties, JoinPoint point) {
        // The Properties object is handed over as is; this class neither copies nor checks it.
        self.mLogInternal.setProperties(pProperties);
    }

    /**
     * Same sequence as setLogIdAdvice; the Properties reference is both stored in the join point
     * and forwarded to the body.
     */
    private static final Object setPropertiesAdvice(LogBF self, Properties pProperties, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            LogBF.setPropertiesBody(self, pProperties, proceedingJoinPoint);
            result = null;
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    /**
     * Returns the reference that LogInternal gives back, with no copy made here, so any change to
     * it follows whatever sharing LogInternal uses.
     */
    private static final Properties getPropertiesBody(LogBF self, JoinPoint point) {
        Properties properties = self.mLogInternal.getProperties();
        return properties;
    }

    /**
     * Unlike the void advice methods, this one assigns the body's return value straight to result,
     * and that value reaches the caller only when the after log succeeds.
     */
    private static final Object getPropertiesAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            result = LogBF.getPropertiesBody(self, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final String getCurrentLogIdBody(LogBF self, JoinPoint point) {
        // Whatever LogInternal returns, null included, becomes the advice result unchanged.
        String logId = self.mLogInternal.getCurrentLogId();
        return logId;
    }

    /**
     * Same sequence as getPropertiesAdvice, with a String result that getCurrentLogId casts back.
     */
    private static final Object getCurrentLogIdAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            result = LogBF.getCurrentLogIdBody(self, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    private static final String getCurrentLogIdOrDefaultBody(LogBF self, JoinPoint point) {
        // Any fallback when no current id exists is chosen by LogInternal, not here.
        String logId = self.mLogInternal.getCurrentLogIdOrDefault();
        return logId;
    }

    /**
     * Same sequence as getCurrentLogIdAdvice, delegating to getCurrentLogIdOrDefaultBody instead.
     */
    private static final Object getCurrentLogIdOrDefaultAdvice(LogBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();

        try {
            result = LogBF.getCurrentLogIdOrDefaultBody(self, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
            exceptionLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
            }

            throw throwable;
        }
    }

    // Static join point descriptors used by the logging advice for each API method.
    private static void initJoinPoints() {
        // One Factory, tied to this class and its source name, builds every static descriptor so
        // that all join points report the same declaring type.
        Factory factory = new Factory("LogBF.java", LogBF.class);
        // Each descriptor is a method-execution signature giving the name, the declaring type, the
        // parameter types and names joined by colons, and the return type; these strings should
        // match the public method if it is renamed or its parameters change.
        setLogIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLogId", "com.torvatec.psdz.facade.LogBF", "java.lang.String", "pLogId", "", "void"), 18);
        // The two setLogId overloads are kept apart only by their parameter type lists, a String
        // alone versus String:java.io.File, so those strings must stay distinct.
        setLogIdWithFileJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLogId", "com.torvatec.psdz.facade.LogBF", "java.lang.String:java.io.File", "pSessionLogId:pLogFile", "", "void"), 23);
        // The assignment order here does not matter, because every field is set before the
        // initializer finishes and no public method can run before then.
        getCurrentLogIdOrDefaultJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCurrentLogIdOrDefault", "com.torvatec.psdz.facade.LogBF", "", "", "", "java.lang.String"), 68);
        setThresholdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setThreshold", "com.torvatec.psdz.facade.LogBF", "int", "pThreshold", "", "void"), 28);
        getThresholdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getThreshold", "com.torvatec.psdz.facade.LogBF", "", "", "", "int"), 33);
        closeLogJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "closeLog", "com.torvatec.psdz.facade.LogBF", "java.lang.String", "pSessionLogId", "", "void"), 38);
        activateConsoleLogJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "activateConsoleLog", "com.torvatec.psdz.facade.LogBF", "", "", "", "void"), 43);
        deactivateConsoleLogJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deactivateConsoleLog", "com.torvatec.psdz.facade.LogBF", "", "", "", "void"), 48);
        setPropertiesJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProperties", "com.torvatec.psdz.facade.LogBF", "java.util.Properties", "pProperties", "", "void"), 53);
        getPropertiesJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProperties", "com.torvatec.psdz.facade.LogBF", "", "", "", "java.util.Properties"), 58);
        getCurrentLogIdJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCurrentLogId", "com.torvatec.psdz.facade.LogBF", "", "", "", "java.lang.String"), 63);
    }

    static {
        // Class initialization runs this before any instance exists, which guarantees the static
        // descriptors are non-null when the first public method calls Factory.makeJP.
        LogBF.initJoinPoints();
    }
}
