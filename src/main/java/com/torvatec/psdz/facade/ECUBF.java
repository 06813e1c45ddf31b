/*
 * Exposes ECU requests on a vehicle connection by forwarding each one to an ECUInternal and
 * wrapping every call in logging. Each public method turns its arguments into a join point built
 * from a static signature record, then hands that join point to a matching advice method. The
 * advice logs before the call, runs a body method that unwraps the Connection and delegates to the
 * internal ECU, then logs either the result or the failure, and rethrows any failure. The static
 * signature records are shared by all instances and are filled once by the static initializer, so
 * they exist before any public method can run.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.data.GWSZ;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.ecu.spec.ECUInternal;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.facade.mapper.GwszMapper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Adds no state beyond the delegate, so every answer comes from mEcuInternal; this class only adds
 * logging, unwrapping of connections and, for GWSZ, one conversion step.
 */
public class ECUBF implements ECU {
    /**
     * Set once by the constructor and read by every body method; no null check is made here, so a
     * null delegate only fails at the first request.
     */
    private final ECUInternal mEcuInternal;
    /**
     * One static signature record per public method, all assigned in ajc$preClinit and only read
     * afterwards; each carries the method name, parameter types and parameter names that the
     * loggers receive through the join point.
     */
    private static JoinPoint.StaticPart tjpCheckECUConnectedBussesInSVT;
    private static JoinPoint.StaticPart tjpFillECU;
    private static JoinPoint.StaticPart tjpRequestCPS;
    private static JoinPoint.StaticPart tjpRequestContextInfoFromVehicle;
    private static JoinPoint.StaticPart tjpRequestDevelopmentInfo;
    private static JoinPoint.StaticPart tjpRequestECUConnectedBusses;
    private static JoinPoint.StaticPart tjpRequestECUSGBDID;
    private static JoinPoint.StaticPart tjpRequestECUSerialNumber;
    private static JoinPoint.StaticPart tjpRequestGWSZ;
    private static JoinPoint.StaticPart tjpRequestNCD;
    /**
     * Separate from tjpRequestNCD because the two requestNCD overloads differ only in their third
     * parameter type (NCD here, SGBMID there), and the join point must report which overload ran.
     */
    private static JoinPoint.StaticPart tjpRequestNCDPrepared;
    private static JoinPoint.StaticPart tjpRequestSVT;
    /**
     * Kept apart from tjpRequestSVT so the overload taking an installed-ECU list is logged with
     * its own two-parameter signature rather than the one-parameter one.
     */
    private static JoinPoint.StaticPart tjpRequestSVTList;

    /**
     * Takes the internal ECU that will serve every request; the instance keeps no other
     * per-instance state.
     */
    public ECUBF(ECUInternal pEcuInternal) {
        this.mEcuInternal = pEcuInternal;
    }

    /**
     * Returns the raw bytes from the internal ECU unchanged; the join point holds the static
     * record for this method, this object as both caller and target, and the two arguments in
     * order.
     */
    @Override // com.torvatec.psdz.api.ECU
    public byte[] requestCPS(Connection pConnection, ECUIdentifier pECUIdentifier) {
        JoinPoint.StaticPart staticPart = tjpRequestCPS;
        // Two arguments fit the AspectJ Factory.makeJP overload that takes them one by one, so no
        // array is built here.
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pECUIdentifier);
        // The advice receives the same join point twice, once as a plain JoinPoint and once cast
        // to ProceedingJoinPoint, and the loggers are handed the cast one.
        Object requestCPS_aroundBody1$advice = requestCPS_aroundBody1$advice(this, pConnection, pECUIdentifier, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        // The advice returns Object for every method, so each public method casts back to its
        // declared type; the body already returns byte[], so this cast matches.
        return (byte[]) requestCPS_aroundBody1$advice;
    }

    /**
     * Requests an NCD for one ECU and one SGBMID; this overload uses tjpRequestNCD, while the
     * overload taking a prepared NCD uses tjpRequestNCDPrepared.
     */
    @Override // com.torvatec.psdz.api.ECU
    public NCD requestNCD(Connection pConnection, ECUIdentifier pECUIdentifier, SGBMID pCAF) {
        JoinPoint.StaticPart staticPart = tjpRequestNCD;
        // Three arguments go through the Object[] form of Factory.makeJP, since the
        // argument-by-argument forms stop at two; the array order must match the parameter names
        // listed in the static record.
        JoinPoint makeJP = Factory.makeJP(staticPart, (Object) this, (Object) this, new Object[]{pConnection, pECUIdentifier, pCAF});
        Object requestNCD_aroundBody3$advice = requestNCD_aroundBody3$advice(this, pConnection, pECUIdentifier, pCAF, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (NCD) requestNCD_aroundBody3$advice;
    }

    /**
     * Fills the passed ECU data object through the internal ECU and returns nothing; any result
     * data reaches the caller only through pECU.
     */
    @Override // com.torvatec.psdz.api.ECU
    public void fillECU(Connection pConnection, com.torvatec.psdz.api.data.ecu.ECU pECU) {
        JoinPoint.StaticPart staticPart = tjpFillECU;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pECU);
        // The advice still returns Object for this void method, always null on success, so the
        // value is dropped.
        fillECU_aroundBody5$advice(this, pConnection, pECU, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Reads the SVT with no ECU list; the one-argument join point uses the makeJP overload for a
     * single argument.
     */
    @Override // com.torvatec.psdz.api.ECU
    public StandardSVT requestSVT(Connection pConnection) {
        JoinPoint.StaticPart staticPart = tjpRequestSVT;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection);
        Object requestSVT_aroundBody7$advice = requestSVT_aroundBody7$advice(this, pConnection, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (StandardSVT) requestSVT_aroundBody7$advice;
    }

    /**
     * Reads the SVT for a given list of installed ECUs; the generic list type is not in the
     * signature record, which names only java.util.List.
     */
    @Override // com.torvatec.psdz.api.ECU
    public StandardSVT requestSVT(Connection pConnection, List<ECUIdentifier> pInstalledECUList) {
        JoinPoint.StaticPart staticPart = tjpRequestSVTList;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pInstalledECUList);
        Object requestSVT_aroundBody9$advice = requestSVT_aroundBody9$advice(this, pConnection, pInstalledECUList, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (StandardSVT) requestSVT_aroundBody9$advice;
    }

    /**
     * Same result type as the other requestNCD, but the third argument is an already prepared NCD
     * that is handed straight to the internal ECU.
     */
    @Override // com.torvatec.psdz.api.ECU
    public NCD requestNCD(Connection pConnection, ECUIdentifier pECUIdentifier, NCD pNCDPrepared) {
        JoinPoint.StaticPart staticPart = tjpRequestNCDPrepared;
        JoinPoint makeJP = Factory.makeJP(staticPart, (Object) this, (Object) this, new Object[]{pConnection, pECUIdentifier, pNCDPrepared});
        Object requestNCD_aroundBody11$advice = requestNCD_aroundBody11$advice(this, pConnection, pECUIdentifier, pNCDPrepared, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (NCD) requestNCD_aroundBody11$advice;
    }

    /**
     * Returns the serial number bytes exactly as the internal ECU returns them; no copy or
     * conversion is made here.
     */
    @Override // com.torvatec.psdz.api.ECU
    public byte[] requestECUSerialNumber(Connection pConnection, ECUIdentifier pECUId) {
        JoinPoint.StaticPart staticPart = tjpRequestECUSerialNumber;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pECUId);
        Object requestECUSerialNumber_aroundBody13$advice = requestECUSerialNumber_aroundBody13$advice(this, pConnection, pECUId, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (byte[]) requestECUSerialNumber_aroundBody13$advice;
    }

    /**
     * Returns the bytes from the internal ECU's requestECUSGBDID for the given ECU, unchanged.
     */
    @Override // com.torvatec.psdz.api.ECU
    public byte[] requestECUSGBDID(Connection pConnection, ECUIdentifier pECUId) {
        JoinPoint.StaticPart staticPart = tjpRequestECUSGBDID;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pECUId);
        Object requestECUSGBDID_aroundBody15$advice = requestECUSGBDID_aroundBody15$advice(this, pConnection, pECUId, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (byte[]) requestECUSGBDID_aroundBody15$advice;
    }

    /**
     * Takes three arguments, so it also uses the Object[] join-point form; the result bytes come
     * straight from the internal ECU.
     */
    @Override // com.torvatec.psdz.api.ECU
    public byte[] requestDevelopmentInfo(Connection pConnection, ECUIdentifier pECUID, SGBMID pSGBMID) {
        JoinPoint.StaticPart staticPart = tjpRequestDevelopmentInfo;
        JoinPoint makeJP = Factory.makeJP(staticPart, (Object) this, (Object) this, new Object[]{pConnection, pECUID, pSGBMID});
        Object requestDevelopmentInfo_aroundBody17$advice = requestDevelopmentInfo_aroundBody17$advice(this, pConnection, pECUID, pSGBMID, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (byte[]) requestDevelopmentInfo_aroundBody17$advice;
    }

    /**
     * Unlike the other methods, the internal result is converted by GwszMapper before it reaches
     * the caller; that conversion happens inside the logged section.
     */
    @Override // com.torvatec.psdz.api.ECU
    public GWSZ requestGWSZ(Connection pConnection) {
        JoinPoint.StaticPart staticPart = tjpRequestGWSZ;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection);
        Object requestGWSZ_aroundBody19$advice = requestGWSZ_aroundBody19$advice(this, pConnection, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (GWSZ) requestGWSZ_aroundBody19$advice;
    }

    /**
     * The body returns a raw List, so the cast to List<BusName> here is unchecked and relies on
     * the internal ECU returning BusName elements.
     */
    @Override // com.torvatec.psdz.api.ECU
    public List<BusName> requestECUConnectedBusses(Connection pConnection, ECUIdentifier pECUID) {
        JoinPoint.StaticPart staticPart = tjpRequestECUConnectedBusses;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pECUID);
        Object requestECUConnectedBusses_aroundBody21$advice = requestECUConnectedBusses_aroundBody21$advice(this, pConnection, pECUID, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (List) requestECUConnectedBusses_aroundBody21$advice;
    }

    /**
     * Passes the SVT through unchanged and returns the internal ECU's list of identifiers as an
     * unchecked raw List.
     */
    @Override // com.torvatec.psdz.api.ECU
    public List<ECUIdentifier> checkECUConnectedBussesInSVT(Connection pConnection, SVT pSVT) {
        JoinPoint.StaticPart staticPart = tjpCheckECUConnectedBussesInSVT;
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, pConnection, pSVT);
        Object checkECUConnectedBussesInSVT_aroundBody23$advice = checkECUConnectedBussesInSVT_aroundBody23$advice(this, pConnection, pSVT, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (List) checkECUConnectedBussesInSVT_aroundBody23$advice;
    }

    /**
     * Both list arguments are passed through as given, and the returned list is cast without
     * checking its element type.
     */
    @Override // com.torvatec.psdz.api.ECU
    public List<ECUContextInfo> requestContextInfoFromVehicle(Connection pConnection, List<ECUIdentifier> pECUs, List<ECUContextItem> pContextItems) {
        JoinPoint.StaticPart staticPart = tjpRequestContextInfoFromVehicle;
        JoinPoint makeJP = Factory.makeJP(staticPart, (Object) this, (Object) this, new Object[]{pConnection, pECUs, pContextItems});
        Object requestContextInfoFromVehicle_aroundBody25$advice = requestContextInfoFromVehicle_aroundBody25$advice(this, pConnection, pECUs, pContextItems, makeJP, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        return (List) requestContextInfoFromVehicle_aroundBody25$advice;
    }

    /**
     * Body of requestCPS: the public Connection is unwrapped into the internal connection type
     * before delegating, since the internal ECU works on that type and not on the public
     * interface.
     */
    private static final byte[] requestCPS_aroundBody0(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestCPS(ConnectionBF.unwrapConnectionInternal(pConnection), pECUIdentifier);
    }

    /**
     * Runs around requestCPS, and every other advice method in this class follows the same steps
     * for its own body. Before-logging runs outside the try, so if it fails the delegate is never
     * called and no throwable logging happens. After-logging runs inside the try, so a failure
     * while logging the result is caught, logged and rethrown like a failure of the delegate.
     */
    private static final Object requestCPS_aroundBody1$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            // The join point passed to the body is the proceeding one, so the body sees the same
            // join point the loggers use.
            obj = requestCPS_aroundBody0(this_, pConnection, pECUIdentifier, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            // Only PSdZRuntimeException also raises a warning event through the aspect's event
            // manager; other throwables are logged and rethrown without an event.
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            // The original throwable is rethrown unchanged, so callers see the same exception type
            // the internal ECU threw.
            throw th;
        }
    }

    /**
     * Delegates with the SGBMID as the third argument; the overload that takes an NCD uses
     * requestNCD_aroundBody10 instead.
     */
    private static final NCD requestNCD_aroundBody2(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, SGBMID pCAF, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestNCD(ConnectionBF.unwrapConnectionInternal(pConnection), pECUIdentifier, pCAF);
    }

    /**
     * Same logging steps as requestCPS_aroundBody1$advice, here with three request arguments
     * forwarded to requestNCD_aroundBody2.
     */
    private static final Object requestNCD_aroundBody3$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, SGBMID pCAF, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestNCD_aroundBody2(this_, pConnection, pECUIdentifier, pCAF, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Only the connection is unwrapped; pECU is passed through as given, so any changes the
     * internal ECU makes land in the caller's object.
     */
    private static final void fillECU_aroundBody4(ECUBF this_, Connection pConnection, com.torvatec.psdz.api.data.ecu.ECU pECU, JoinPoint thisJoinPoint) {
        this_.mEcuInternal.fillECU(ConnectionBF.unwrapConnectionInternal(pConnection), pECU);
    }

    /**
     * Returns Object even though fillECU is void, so that its shape matches the other advice
     * methods.
     */
    private static final Object fillECU_aroundBody5$advice(ECUBF this_, Connection pConnection, com.torvatec.psdz.api.data.ecu.ECU pECU, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            fillECU_aroundBody4(this_, pConnection, pECU, proceedingJoinPoint);
            // The void body gives no value, so null is set explicitly, and that null is what the
            // after-logging step runs with.
            obj = null;
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Calls the internal requestSVT overload that takes only the connection.
     */
    private static final StandardSVT requestSVT_aroundBody6(ECUBF this_, Connection pConnection, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestSVT(ConnectionBF.unwrapConnectionInternal(pConnection));
    }

    /**
     * Wraps the one-argument requestSVT; on failure, a PSdZRuntimeException raises a warning event
     * just as in the other advice methods.
     */
    private static final Object requestSVT_aroundBody7$advice(ECUBF this_, Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestSVT_aroundBody6(this_, pConnection, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * The raw List parameter is handed to the internal ECU's two-argument requestSVT without
     * copying or checking.
     */
    private static final StandardSVT requestSVT_aroundBody8(ECUBF this_, Connection pConnection, List pInstalledECUList, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestSVT(ConnectionBF.unwrapConnectionInternal(pConnection), pInstalledECUList);
    }

    /**
     * Wraps the list overload of requestSVT; its join point carries tjpRequestSVTList, so its log
     * records are told apart from those of the one-argument overload.
     */
    private static final Object requestSVT_aroundBody9$advice(ECUBF this_, Connection pConnection, List pInstalledECUList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestSVT_aroundBody8(this_, pConnection, pInstalledECUList, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Delegates the prepared-NCD overload: the NCD argument goes to the internal ECU as given, and
     * the internal ECU returns the resulting NCD.
     */
    private static final NCD requestNCD_aroundBody10(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, NCD pNCDPrepared, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestNCD(ConnectionBF.unwrapConnectionInternal(pConnection), pECUIdentifier, pNCDPrepared);
    }

    /**
     * Wraps requestNCD_aroundBody10, so a failure of the prepared-NCD request is logged against
     * the NCDPrepared signature, not the SGBMID one.
     */
    private static final Object requestNCD_aroundBody11$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUIdentifier, NCD pNCDPrepared, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestNCD_aroundBody10(this_, pConnection, pECUIdentifier, pNCDPrepared, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Unwraps the connection and returns the internal ECU's serial-number bytes.
     */
    private static final byte[] requestECUSerialNumber_aroundBody12(ECUBF this_, Connection pConnection, ECUIdentifier pECUId, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestECUSerialNumber(ConnectionBF.unwrapConnectionInternal(pConnection), pECUId);
    }

    /**
     * Wraps the serial-number request; its result goes back as Object and is cast to byte[] by
     * requestECUSerialNumber.
     */
    private static final Object requestECUSerialNumber_aroundBody13$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUId, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestECUSerialNumber_aroundBody12(this_, pConnection, pECUId, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Unwraps the connection and asks the internal ECU's requestECUSGBDID for the given ECU.
     */
    private static final byte[] requestECUSGBDID_aroundBody14(ECUBF this_, Connection pConnection, ECUIdentifier pECUId, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestECUSGBDID(ConnectionBF.unwrapConnectionInternal(pConnection), pECUId);
    }

    /**
     * Wraps requestECUSGBDID_aroundBody14 with the same before, after and throwable logging.
     */
    private static final Object requestECUSGBDID_aroundBody15$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUId, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestECUSGBDID_aroundBody14(this_, pConnection, pECUId, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Forwards both the ECU identifier and the SGBMID; only the connection is unwrapped.
     */
    private static final byte[] requestDevelopmentInfo_aroundBody16(ECUBF this_, Connection pConnection, ECUIdentifier pECUID, SGBMID pSGBMID, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestDevelopmentInfo(ConnectionBF.unwrapConnectionInternal(pConnection), pECUID, pSGBMID);
    }

    /**
     * Wraps the development-info request, whose join point was built from an Object[] of three
     * arguments.
     */
    private static final Object requestDevelopmentInfo_aroundBody17$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUID, SGBMID pSGBMID, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestDevelopmentInfo_aroundBody16(this_, pConnection, pECUID, pSGBMID, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Two steps: the internal ECU returns its own GWSZ form, then GwszMapper.INSTANCE converts it
     * to the public GWSZ type; a failure in either step reaches the throwable logging in the
     * advice.
     */
    private static final GWSZ requestGWSZ_aroundBody18(ECUBF this_, Connection pConnection, JoinPoint thisJoinPoint) {
        return GwszMapper.INSTANCE.mapTo2Entity(this_.mEcuInternal.requestGWSZ(ConnectionBF.unwrapConnectionInternal(pConnection)));
    }

    /**
     * Because mapping happens inside requestGWSZ_aroundBody18, the after-logging step runs with
     * the already mapped public GWSZ.
     */
    private static final Object requestGWSZ_aroundBody19$advice(ECUBF this_, Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestGWSZ_aroundBody18(this_, pConnection, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Returns the internal ECU's raw list of connected buses unchanged.
     */
    private static final List requestECUConnectedBusses_aroundBody20(ECUBF this_, Connection pConnection, ECUIdentifier pECUID, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestECUConnectedBusses(ConnectionBF.unwrapConnectionInternal(pConnection), pECUID);
    }

    /**
     * Wraps the connected-bus request; the list is not copied on its way to the caller.
     */
    private static final Object requestECUConnectedBusses_aroundBody21$advice(ECUBF this_, Connection pConnection, ECUIdentifier pECUID, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestECUConnectedBusses_aroundBody20(this_, pConnection, pECUID, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Hands the caller's SVT to the internal ECU for the bus check and returns the resulting raw
     * list.
     */
    private static final List checkECUConnectedBussesInSVT_aroundBody22(ECUBF this_, Connection pConnection, SVT pSVT, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.checkECUConnectedBussesInSVT(ConnectionBF.unwrapConnectionInternal(pConnection), pSVT);
    }

    /**
     * Wraps the SVT bus check with the same steps as the other advice methods, including the
     * warning event for PSdZRuntimeException.
     */
    private static final Object checkECUConnectedBussesInSVT_aroundBody23$advice(ECUBF this_, Connection pConnection, SVT pSVT, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = checkECUConnectedBussesInSVT_aroundBody22(this_, pConnection, pSVT, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    /**
     * Both lists are forwarded unchanged, in the order pECUs then pContextItems, matching the
     * internal method's parameter order.
     */
    private static final List requestContextInfoFromVehicle_aroundBody24(ECUBF this_, Connection pConnection, List pECUs, List pContextItems, JoinPoint thisJoinPoint) {
        return this_.mEcuInternal.requestContextInfoFromVehicle(ConnectionBF.unwrapConnectionInternal(pConnection), pECUs, pContextItems);
    }

    /**
     * Wraps the context-info request, the only three-argument call whose arguments include two
     * lists.
     */
    private static final Object requestContextInfoFromVehicle_aroundBody25$advice(ECUBF this_, Connection pConnection, List pECUs, List pContextItems, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj = null;
        BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(proceedingJoinPoint);
        beforeExecutionLogger.log();
        try {
            obj = requestContextInfoFromVehicle_aroundBody24(this_, pConnection, pECUs, pContextItems, proceedingJoinPoint);
            AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(proceedingJoinPoint);
            afterExecutionLogger.log();
            return obj;
        } catch (Throwable th) {
            ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
            throwableLogger.log(th);
            if (th instanceof PSdZRuntimeException) {
                APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException) th);
            }
            throw th;
        }
    }

    static {
        // Runs once when the class is initialized, before any constructor or instance method, so
        // the public methods never read an unset static record.
        ajc$preClinit();
    }

    /**
     * Builds the static record for each public method from AspectJ Factory signature strings:
     * modifiers, method name, declaring type, colon-separated parameter types, colon-separated
     * parameter names, thrown types (empty here) and return type.
     */
    private static void ajc$preClinit() {
        // The factory is bound to ECUBF, so every record it makes names this class as its source.
        Factory factory = new Factory("ECUBF.java", ECUBF.class);
        // The return type "[B" is the JVM descriptor for byte[]; the two parameter types split on
        // ':' line up with the two names "pConnection:pECUIdentifier".
        tjpRequestCPS = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestCPS", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier", "pConnection:pECUIdentifier", "", "[B"), 30);
        // This record and tjpRequestNCDPrepared share the name requestNCD and differ only in the
        // third parameter type, SGBMID here.
        tjpRequestNCD = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestNCD", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:com.torvatec.psdz.api.data.SGBMID", "pConnection:pECUIdentifier:pCAF", "", "com.torvatec.psdz.api.data.caf.NCD"), 37);
        // Generic lists show up as plain java.util.List in both the return type and the
        // parameters, since the signature strings carry only erased types.
        tjpRequestECUConnectedBusses = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestECUConnectedBusses", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier", "pConnection:pECUID", "", "java.util.List"), 100);
        tjpCheckECUConnectedBussesInSVT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkECUConnectedBussesInSVT", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT", "pConnection:pSVT", "", "java.util.List"), 107);
        // Three parameter types, two of them java.util.List, line up in order with the three names
        // pConnection, pECUs and pContextItems.
        tjpRequestContextInfoFromVehicle = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestContextInfoFromVehicle", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:java.util.List:java.util.List", "pConnection:pECUs:pContextItems", "", "java.util.List"), 114);
        // The return type is given as "void", the same word the Java language uses for this
        // method.
        tjpFillECU = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fillECU", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECU", "pConnection:pECU", "", "void"), 44);
        tjpRequestSVT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVT", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.StandardSVT"), 51);
        // Uses the same method name as tjpRequestSVT; only the extra java.util.List parameter and
        // the name pInstalledECUList tell the two records apart.
        tjpRequestSVTList = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVT", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:java.util.List", "pConnection:pInstalledECUList", "", "com.torvatec.psdz.api.data.StandardSVT"), 58);
        // The third parameter type here is NCD, which is what separates this record from
        // tjpRequestNCD.
        tjpRequestNCDPrepared = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestNCD", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:com.torvatec.psdz.api.data.caf.NCD", "pConnection:pECUIdentifier:pNCDPrepared", "", "com.torvatec.psdz.api.data.caf.NCD"), 65);
        tjpRequestECUSerialNumber = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestECUSerialNumber", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier", "pConnection:pECUId", "", "[B"), 72);
        tjpRequestECUSGBDID = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestECUSGBDID", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier", "pConnection:pECUId", "", "[B"), 79);
        tjpRequestDevelopmentInfo = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDevelopmentInfo", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.ECUIdentifier:com.torvatec.psdz.api.data.SGBMID", "pConnection:pECUID:pSGBMID", "", "[B"), 86);
        // Last of the thirteen assignments; after it, every static record field in the class has
        // been set.
        tjpRequestGWSZ = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestGWSZ", "com.torvatec.psdz.facade.ECUBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.GWSZ"), 93);
    }
}
