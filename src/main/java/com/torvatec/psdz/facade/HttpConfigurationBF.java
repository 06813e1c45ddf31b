/*
 * Exposes the HTTP server settings (bind address, port, NAT address and port, bandwidth limit)
 * through the HttpConfiguration API and logs every call. Each public method builds an AspectJ join
 * point from a static part prepared once when the class loads, then hands it to a private static
 * advice method. The advice logs entry, runs a body method that forwards to the held
 * HttpConfigurationInternal, and logs completion. On any throwable it logs it, raises a warning
 * event for PSdZRuntimeException, and rethrows. Getters return their value as Object through the
 * advice, and the public method casts or unboxes it; the only shared state is the delegate and the
 * ten static join point parts.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.HttpConfiguration;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.http.server.bci.HttpConfigurationInternal;

import java.net.InetAddress;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no configuration values itself; each getter returns whatever the delegate reports at the
 * moment of the call.
 */
public class HttpConfigurationBF implements HttpConfiguration {
    /**
     * Set once in the constructor and read by every body method through the target parameter,
     * since those methods are static and have no this.
     */
    private final HttpConfigurationInternal mHttpConfigurationInternal;

    static {
        // Fills the ten static join point parts before any instance method can run. The field
        // declarations further down carry no initializers; adding one such as = null would run
        // after this block in textual order and wipe the values again.
        initJoinPoints();
    }

    public HttpConfigurationBF(HttpConfigurationInternal pHttpConfigurationImpl) {
        this.mHttpConfigurationInternal = pHttpConfigurationImpl;
    }

    @Override
    public void setHttpServerAddress(final InetAddress pInetAddress) {
        // The join point records this instance as both this and target, plus the address as its
        // only argument, so the loggers receive the call's argument through the join point.
        JoinPoint joinPoint = Factory.makeJP(setHttpServerAddressJoinPoint, this,
                this, pInetAddress);
        // The same object is passed twice, once as JoinPoint and once cast to ProceedingJoinPoint;
        // the cast holds because the object Factory.makeJP returns also implements
        // ProceedingJoinPoint. The advice result, always null for setters, is dropped.
        setHttpServerAddressAdvice(this, pInetAddress, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void setHttpServerPort(final int pPort) {
        // The int is boxed with Conversions.intObject because join point arguments are held as
        // Objects; a port of 8080, for example, is stored as an Integer 8080.
        JoinPoint joinPoint = Factory.makeJP(setHttpServerPortJoinPoint, this,
                this, Conversions.intObject(pPort));
        setHttpServerPortAdvice(this, pPort, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void setHttpServerNatAddress(InetAddress pAddress) {
        JoinPoint joinPoint = Factory.makeJP(setHttpServerNatAddressJoinPoint, this,
                this, pAddress);
        setHttpServerNatAddressAdvice(this, pAddress,
                joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void setHttpServerNatPort(int pPort) {
        JoinPoint joinPoint = Factory.makeJP(setHttpServerNatPortJoinPoint, this,
                this, Conversions.intObject(pPort));
        setHttpServerNatPortAdvice(this, pPort, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void setMaxHttpBandwidth(int pBytesPerSecond) {
        JoinPoint joinPoint = Factory.makeJP(setMaxHttpBandwidthJoinPoint, this,
                this, Conversions.intObject(pBytesPerSecond));
        setMaxHttpBandwidthAdvice(this, pBytesPerSecond,
                joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public InetAddress getHttpServerAddress() {
        JoinPoint joinPoint = Factory.makeJP(getHttpServerAddressJoinPoint, this, this);
        // The advice returns Object, so the result is cast back; a null returned by the delegate
        // passes through the cast unchanged.
        return (InetAddress) getHttpServerAddressAdvice(this, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public int getHttpServerPort() {
        JoinPoint joinPoint = Factory.makeJP(getHttpServerPortJoinPoint, this, this);
        // Conversions.intValue unboxes the Integer built in the advice; on a normal return the
        // advice always hands back a value boxed by Conversions.intObject.
        return Conversions.intValue(getHttpServerPortAdvice(this, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint));
    }

    @Override
    public InetAddress getHttpServerNatAddress() {
        JoinPoint joinPoint = Factory.makeJP(getHttpServerNatAddressJoinPoint, this, this);
        return (InetAddress) getHttpServerNatAddressAdvice(this, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public int getHttpServerNatPort() {
        JoinPoint joinPoint = Factory.makeJP(getHttpServerNatPortJoinPoint, this, this);
        return Conversions.intValue(getHttpServerNatPortAdvice(this, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint));
    }

    @Override
    public int getMaxHttpBandwidth() {
        JoinPoint joinPoint = Factory.makeJP(getMaxHttpBandwidthJoinPoint, this, this);
        return Conversions.intValue(getMaxHttpBandwidthAdvice(this, joinPoint,
                APILoggingAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint));
    }

    // Aspect Joinpoint stuff
    private static JoinPoint.StaticPart setHttpServerAddressJoinPoint;
    /**
     * Each static part describes one public method as a method-execution join point. All ten are
     * assigned only in initJoinPoints, and Factory.makeJP pairs them with the per-call this,
     * target and arguments.
     */
    private static JoinPoint.StaticPart setHttpServerPortJoinPoint;
    private static JoinPoint.StaticPart setHttpServerNatAddressJoinPoint;
    private static JoinPoint.StaticPart setHttpServerNatPortJoinPoint;
    private static JoinPoint.StaticPart setMaxHttpBandwidthJoinPoint;
    private static JoinPoint.StaticPart getHttpServerAddressJoinPoint;
    private static JoinPoint.StaticPart getHttpServerPortJoinPoint;
    private static JoinPoint.StaticPart getHttpServerNatAddressJoinPoint;
    private static JoinPoint.StaticPart getHttpServerNatPortJoinPoint;
    private static JoinPoint.StaticPart getMaxHttpBandwidthJoinPoint;

    /**
     * Does the actual work behind the advice by forwarding the address to the delegate. It is
     * static, so it reaches the delegate through target rather than this.
     */
    private static final void setHttpServerAddressBody(HttpConfigurationBF target,
                                               InetAddress pInetAddress, JoinPoint joinPoint) {
        target.mHttpConfigurationInternal.setHttpServerAddress(pInetAddress);
    }

    /**
     * Wraps setHttpServerAddressBody with logging in the order before-log, body, after-log. The
     * after-log runs only if the body returned normally; otherwise the catch block takes over. The
     * result stays null because the setter returns nothing.
     */
    private static final Object setHttpServerAddressAdvice(HttpConfigurationBF target,
                                                   InetAddress pInetAddress, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
                                                   ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        // The entry log is written outside the try, so a throwable from the before-logger
        // propagates without reaching ThrowableLogger or raising an event.
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = null;
            setHttpServerAddressBody(target, pInetAddress, proceedingJoinPoint);
            // Because this sits inside the try, a throwable from the after-logger itself is also
            // caught below, logged and rethrown, even though the delegate call already succeeded.
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            // Only PSdZRuntimeException gets the extra warning event; other runtime exceptions and
            // errors are only logged and rethrown.
            if (throwable instanceof PSdZRuntimeException) {
                // The event manager is fetched from the aspect class through a static accessor,
                // not from aspectInstance, so the warning goes to whichever manager the aspect
                // holds at that moment.
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            // The original throwable is rethrown unchanged, so callers see the same exception type
            // and stack trace that the delegate produced.
            throw throwable;
        }
        // Reached only after a normal return; the public setter ignores this value.
        return result;
    }

    /**
     * Forwards the port unchanged; no range check happens here, so any int, including 0 or a
     * negative value, reaches the delegate as passed.
     */
    private static final void setHttpServerPortBody(HttpConfigurationBF target, int pPort,
                                            JoinPoint joinPoint) {
        target.mHttpConfigurationInternal.setHttpServerPort(pPort);
    }

    /**
     * Same logging sequence as the address setter's advice. The primitive port goes straight to
     * the body, while the join point holds its boxed copy.
     */
    private static final Object setHttpServerPortAdvice(HttpConfigurationBF target, int pPort,
                                                JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
                                                ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = null;
            setHttpServerPortBody(target, pPort, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
        return result;
    }

    /**
     * Forwards the NAT address exactly as given, including null if the caller passes null.
     */
    private static final void setHttpServerNatAddressBody(HttpConfigurationBF target,
                                                  InetAddress pAddress, JoinPoint joinPoint) {
        target.mHttpConfigurationInternal.setHttpServerNatAddress(pAddress);
    }

    /**
     * Follows the same before, body, after and throwable sequence as the other advice methods. A
     * change to the logging or event steps has to be repeated in each of the ten advice methods to
     * keep them consistent.
     */
    private static final Object setHttpServerNatAddressAdvice(HttpConfigurationBF target,
                                                      InetAddress pAddress, JoinPoint thisJoinPoint,
                                                      APILoggingAspect aspectInstance,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = null;
            setHttpServerNatAddressBody(target, pAddress, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
        return result;
    }

    /**
     * Forwards the NAT port to the delegate without any validation here.
     */
    private static final void setHttpServerNatPortBody(HttpConfigurationBF target,
                                               int pPort, JoinPoint joinPoint) {
        target.mHttpConfigurationInternal.setHttpServerNatPort(pPort);
    }

    /**
     * Same structure as setHttpServerPortAdvice; the only difference is which body method it
     * calls.
     */
    private static final Object setHttpServerNatPortAdvice(HttpConfigurationBF target, int pPort,
                                                   JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
                                                   ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = null;
            setHttpServerNatPortBody(target, pPort, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
        return result;
    }

    /**
     * Passes the bytes-per-second limit straight through; what special values such as 0 mean is
     * left to the delegate.
     */
    private static final void setMaxHttpBandwidthBody(HttpConfigurationBF target,
                                              int pBytesPerSecond, JoinPoint joinPoint) {
        target.mHttpConfigurationInternal.setMaxHttpBandwidth(pBytesPerSecond);
    }

    /**
     * Logging wrapper for the bandwidth setter; like every setter advice, it returns null on
     * success.
     */
    private static final Object setMaxHttpBandwidthAdvice(HttpConfigurationBF target,
                                                  int pBytesPerSecond, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
                                                  ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = null;
            setMaxHttpBandwidthBody(target, pBytesPerSecond, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
        return result;
    }

    /**
     * Returns the delegate's current address without caching, so each call queries the delegate
     * again.
     */
    private static final InetAddress getHttpServerAddressBody(HttpConfigurationBF target,
                                                      JoinPoint joinPoint) {
        return target.mHttpConfigurationInternal.getHttpServerAddress();
    }

    /**
     * Getter form of the advice: the result is produced and returned inside the try, so the
     * after-log runs before the value reaches the caller. No return follows the catch because that
     * block always rethrows.
     */
    private static final Object getHttpServerAddressAdvice(HttpConfigurationBF target, JoinPoint thisJoinPoint,
                                                   APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = getHttpServerAddressBody(target, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Returns the delegate's port as a primitive; boxing happens in the advice.
     */
    private static final int getHttpServerPortBody(HttpConfigurationBF target,
                                           JoinPoint joinPoint) {
        return target.mHttpConfigurationInternal.getHttpServerPort();
    }

    /**
     * Boxes the port so it fits the Object return type shared by all advice methods. For a port of
     * 443, result becomes an Integer 443, and getHttpServerPort unboxes it back to 443.
     */
    private static final Object getHttpServerPortAdvice(HttpConfigurationBF target, JoinPoint thisJoinPoint,
                                                APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = Conversions.intObject(getHttpServerPortBody(target, proceedingJoinPoint));
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Reads the NAT address from the delegate on every call.
     */
    private static final InetAddress getHttpServerNatAddressBody(HttpConfigurationBF target,
                                                         JoinPoint joinPoint) {
        return target.mHttpConfigurationInternal.getHttpServerNatAddress();
    }

    /**
     * Same shape as getHttpServerAddressAdvice; the InetAddress travels as Object and is cast back
     * by the public getter.
     */
    private static final Object getHttpServerNatAddressAdvice(HttpConfigurationBF target,
                                                      JoinPoint thisJoinPoint, APILoggingAspect aspectInstance,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = getHttpServerNatAddressBody(target, proceedingJoinPoint);
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Returns the NAT port from the delegate as an int.
     */
    private static final int getHttpServerNatPortBody(HttpConfigurationBF target,
                                              JoinPoint joinPoint) {
        return target.mHttpConfigurationInternal.getHttpServerNatPort();
    }

    /**
     * Boxes the NAT port for the shared Object return type; getHttpServerNatPort unboxes it with
     * Conversions.intValue.
     */
    private static final Object getHttpServerNatPortAdvice(HttpConfigurationBF target, JoinPoint thisJoinPoint,
                                                   APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = Conversions.intObject(getHttpServerNatPortBody(target, proceedingJoinPoint));
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Returns the bandwidth limit as the delegate reports it.
     */
    private static final int getMaxHttpBandwidthBody(HttpConfigurationBF target,
                                             JoinPoint joinPoint) {
        return target.mHttpConfigurationInternal.getMaxHttpBandwidth();
    }

    /**
     * The boxing here and the unboxing in getMaxHttpBandwidth preserve the value, so a limit of
     * 1048576 reaches the caller as 1048576.
     */
    private static final Object getMaxHttpBandwidthAdvice(HttpConfigurationBF target, JoinPoint thisJoinPoint,
                                                  APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeLogger.log();
        try {
            result = Conversions.intObject(getMaxHttpBandwidthBody(target, proceedingJoinPoint));
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterLogger.log();
            return result;
        } catch (Throwable throwable) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(throwable);
            if (throwable instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
                        .createWarnEventForExceptionUnlogged(
                                (PSdZRuntimeException) throwable);
            }
            throw throwable;
        }
    }

    /**
     * Builds one static part per public method with a Factory tied to this class, and runs once
     * from the static initializer. Each makeMethodSig call takes a modifier string, method name,
     * declaring type, parameter types, parameter names, exception types and return type, with
     * empty strings where there are none.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("HttpConfigurationBF.java",
                HttpConfigurationBF.class);
        // The modifier string "1" matches the public flag of these methods. The type and parameter
        // names given here are what the join point's signature exposes to the loggers.
        setHttpServerAddressJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setHttpServerAddress",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "java.net.InetAddress",
                        "pInetAddress", "", "void"), 27);
        // A renamed or retyped public method needs its strings updated here, or its join point
        // will describe a signature that no longer matches the method.
        setHttpServerPortJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setHttpServerPort",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "int", "pPort", "", "void"),
                32);
        setHttpServerNatAddressJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setHttpServerNatAddress",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "java.net.InetAddress",
                        "pAddress", "", "void"), 37);
        setHttpServerNatPortJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setHttpServerNatPort",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "int", "pPort", "", "void"),
                42);
        setMaxHttpBandwidthJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setMaxHttpBandwidth",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "int", "pBytesPerSecond", "",
                        "void"), 47);
        // Getters have no parameters, so the parameter type and name strings are empty; the last
        // string names the getter's return type.
        getHttpServerAddressJoinPoint = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "getHttpServerAddress",
                                "com.torvatec.psdz.facade.HttpConfigurationBF", "", "", "",
                                "java.net.InetAddress"), 52);
        getHttpServerPortJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getHttpServerPort",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "", "", "", "int"), 57);
        getHttpServerNatAddressJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getHttpServerNatAddress",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "", "", "",
                        "java.net.InetAddress"), 62);
        getHttpServerNatPortJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getHttpServerNatPort",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "", "", "", "int"), 67);
        getMaxHttpBandwidthJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMaxHttpBandwidth",
                        "com.torvatec.psdz.facade.HttpConfigurationBF", "", "", "", "int"), 72);
    }
}
