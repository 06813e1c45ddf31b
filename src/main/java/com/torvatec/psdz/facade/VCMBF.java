/*
 * Exposes the VCM operations to API callers by passing each one to the VcmBCI held in
 * mVCMInternal, with logging of entry, exit and failure around every call. Each public method
 * builds an AspectJ JoinPoint from its own static part and its arguments, then hands that join
 * point to a matching static ...Advice method. The advice logs entry, runs the ...Body method,
 * which unwraps the Connection through ConnectionBF.unwrapConnectionInternal and makes the
 * delegate call, and then logs the exit. On any Throwable the advice logs it, raises a warning
 * event for a PSdZRuntimeException and rethrows it unchanged. The static parts are shared by all
 * instances and are filled in once by ajc$preClinit during class initialization, before any public
 * method can run.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.vcm.spec.VcmBCI;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Instances keep no mutable state of their own. mVCMInternal is final, and the static parts are
 * written only while the class initializes, so two facades differ only in the delegate they were
 * given.
 */
public class VCMBF implements VCM {
	/**
	 * Receives every call once the Connection has been unwrapped. It is set once by the
	 * constructor and never reassigned.
	 */
	private final VcmBCI mVCMInternal;
	/**
	 * Static parts numbered 0 to 23, one for each public method in the order the methods appear:
	 * tjp_0 is requestFA, tjp_10 is writeIStufe and tjp_23 is clearSVTSoll. The fields are listed
	 * by name as text, so tjp_10 to tjp_19 come before tjp_2.
	 */
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_1;
	/**
	 * tjp_10 to tjp_19 belong to writeIStufe, writeIStufen, writeIStufeToBackup,
	 * writeIStufenToBackup, requestSVT, writeSVT, requestVINFromMaster, requestVINFromBackup,
	 * generateSVTIst and getAddedECUList, in that order.
	 */
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_10;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_11;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_12;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_13;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_14;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_15;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_16;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_17;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_18;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_19;
	/**
	 * Belongs to writeFA. tjp_3 to tjp_9 continue with writeFAToBackup, requestFP, writeFP,
	 * requestIStufe, requestIStufen, requestIStufeFromBackup and requestIStufenFromBackup.
	 */
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_2;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_20;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_21;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_22;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_23;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_3;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_4;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_5;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_6;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_7;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_8;
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_9;

	/**
	 * Stores the delegate without checking it. With a null delegate, the failure appears only on
	 * the first call, as a NullPointerException inside a body method, and the advice logs it and
	 * rethrows it.
	 */
	public VCMBF(VcmBCI pVCMInternal) {
		this.mVCMInternal = pVCMInternal;
	}

	/**
	 * Uses this facade as both the this object and the target of the join point, with the
	 * connection as its single argument. The advice returns Object, which is cast back to
	 * StandardFA.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public StandardFA requestFA(Connection pConnection) {
		// Factory.makeJP has overloads that take zero, one or two arguments directly, so
		// one-argument methods like this one build no array.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, pConnection);
		// The same join point object is passed twice, once as a JoinPoint and once cast to
		// ProceedingJoinPoint. The cast works because the object that Factory.makeJP returns
		// implements both interfaces.
		return (StandardFA) requestFAAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Follows the same path as requestFA but through tj_1 and the delegate's requestFAFromBackup,
	 * so the loggers receive a join point that names this method.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public StandardFA requestFAFromBackup(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, pConnection);
		return (StandardFA) requestFAFromBackupAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * The connection and the StandardFA fit the two-argument makeJP overload. The advice always
	 * returns null for this void method, and that result is discarded.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeFA(Connection pConnection, StandardFA pStandardFA) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, pConnection, pStandardFA);
		writeFAAdvice(this, pConnection, pStandardFA, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Matches writeFA except for its static part, tjp_3, and the delegate method it reaches. The
	 * StandardFA is passed on exactly as received.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeFAToBackup(Connection pConnection, StandardFA pStandardFA) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, pConnection, pStandardFA);
		writeFAToBackupAdvice(this, pConnection, pStandardFA, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * One-argument path like requestFA, using tjp_4. The advice's Object result is cast to
	 * StandardFP.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public StandardFP requestFP(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, pConnection);
		return (StandardFP) requestFPAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Two-argument path using tjp_5. The StandardFP is handed on unchanged to the delegate's
	 * writeFP.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeFP(Connection pConnection, StandardFP pStandardFP) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, pConnection, pStandardFP);
		writeFPAdvice(this, pConnection, pStandardFP, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Passes the IStufeType as the second join point argument, so it travels with the call into
	 * the loggers. The result is cast to String.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public String requestIStufe(Connection pConnection, IStufeType pIStufeType) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, pConnection, pIStufeType);
		return (String) requestIStufeAdvice(this, pConnection, pIStufeType, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * One-argument read through tjp_7. The delegate's IStufenTriple comes back as Object and is
	 * cast here.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public IStufenTriple requestIStufen(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, pConnection);
		return (IStufenTriple) requestIStufenAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Same shape as requestIStufe, but through tjp_8 to the delegate's backup read.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public String requestIStufeFromBackup(Connection pConnection, IStufeType pIStufeType) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, pConnection, pIStufeType);
		return (String) requestIStufeFromBackupAdvice(this, pConnection, pIStufeType, joinPoint,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * The only public method that declares a checked exception. The advice rethrows whatever the
	 * delegate throws, so PSdZVehicleResponseWrongException reaches the caller as the same object.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public IStufenTriple requestIStufenFromBackup(Connection pConnection) throws PSdZVehicleResponseWrongException {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, pConnection);
		return (IStufenTriple) requestIStufenFromBackupAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Three arguments go beyond the fixed makeJP overloads, so they are packed into an Object[]
	 * instead.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeIStufe(Connection pConnection, IStufeType pIStufeType, String pIStufe) {
		JoinPoint.StaticPart staticPart = ajc$tjp_10;
		// The array follows parameter order, which must match the names
		// pConnection:pIStufeType:pIStufe recorded for tjp_10. If two entries were swapped, the
		// loggers would pair values with the wrong names.
		Object[] args = new Object[3];
		args[0] = pConnection;
		args[1] = pIStufeType;
		args[2] = pIStufe;
		JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
		// The advice receives the arguments twice: typed, for the delegate call, and boxed in the
		// join point, for logging.
		writeIStufeAdvice(this, pConnection, pIStufeType, pIStufe, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Four arguments, so an Object[] of size 4 is used. The three strings are kept in the order
	 * shipment, last, current.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeIStufen(Connection pConnection, String pIStufeShipment, String pIStufeLast,
			String pIStufeCurrent) {
		JoinPoint.StaticPart staticPart = ajc$tjp_11;
		// Index 1 to 3 hold pIStufeShipment, pIStufeLast and pIStufeCurrent. This matches the
		// colon-separated name list stored in tjp_11.
		Object[] args = new Object[4];
		args[0] = pConnection;
		args[1] = pIStufeShipment;
		args[2] = pIStufeLast;
		args[3] = pIStufeCurrent;
		JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
		writeIStufenAdvice(this, pConnection, pIStufeShipment, pIStufeLast, pIStufeCurrent, joinPoint,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Same array construction as writeIStufe, bound to tjp_12 and sent on to the delegate's backup
	 * write.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeIStufeToBackup(Connection pConnection, IStufeType pIStufeType, String pIStufe) {
		JoinPoint.StaticPart staticPart = ajc$tjp_12;
		Object[] args = new Object[3];
		args[0] = pConnection;
		args[1] = pIStufeType;
		args[2] = pIStufe;
		JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
		writeIStufeToBackupAdvice(this, pConnection, pIStufeType, pIStufe, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Four-argument array as in writeIStufen, bound to tjp_13. The string order must match the
	 * delegate's writeIStufenToBackup parameters.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeIStufenToBackup(Connection pConnection, String pIStufeShipment, String pIStufeLast,
			String pIStufeCurrent) {
		JoinPoint.StaticPart staticPart = ajc$tjp_13;
		Object[] args = new Object[4];
		args[0] = pConnection;
		args[1] = pIStufeShipment;
		args[2] = pIStufeLast;
		args[3] = pIStufeCurrent;
		JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
		writeIStufenToBackupAdvice(this, pConnection, pIStufeShipment, pIStufeLast, pIStufeCurrent, joinPoint,
				APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Two-argument overload with the SVTVersion as the second argument. The result is cast to
	 * StandardSVT.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public StandardSVT requestSVT(Connection pConnection, SVTVersion pSVTVersion) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, pConnection, pSVTVersion);
		return (StandardSVT) requestSVTAdvice(this, pConnection, pSVTVersion, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Three arguments, one of them a primitive boolean, so an array is built and the boolean must
	 * be boxed first.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void writeSVT(Connection pConnection, StandardSVT pStandardSVT, boolean pGenerateListOfSerialNo) {
		JoinPoint.StaticPart staticPart = ajc$tjp_15;
		Object[] args = new Object[3];
		args[0] = pConnection;
		args[1] = pStandardSVT;
		// An Object[] cannot hold a primitive, so the flag becomes a Boolean through
		// Conversions.booleanObject. Either branch gives the same result as boxing
		// pGenerateListOfSerialNo directly. The primitive value is still what reaches the
		// delegate.
		args[2] = pGenerateListOfSerialNo ? Conversions.booleanObject(true) : Conversions.booleanObject(false);
		JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
		writeSVTAdvice(this, pConnection, pStandardSVT, pGenerateListOfSerialNo, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * One-argument read through tjp_16. The String comes back from the delegate unchanged.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public String requestVINFromMaster(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, pConnection);
		return (String) requestVINFromMasterAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Same path as requestVINFromMaster, through tjp_17 to the delegate's backup read.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public String requestVINFromBackup(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, pConnection);
		return (String) requestVINFromBackupAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Void one-argument call through tjp_18. Only logging and any thrown exception are visible to
	 * the caller.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void generateSVTIst(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, pConnection);
		generateSVTIstAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * The advice returns Object and the body returns a raw List, so this cast to List<DiagAddress>
	 * is unchecked. Element types are not checked here.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public List<DiagAddress> getAddedECUList(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, pConnection);
		return (List) getAddedECUListAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Same unchecked raw-List path as getAddedECUList, using tjp_20 and the delegate's
	 * getExchangedECUList.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public List<DiagAddress> getExchangedECUList(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, pConnection);
		return (List) getExchangedECUListAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Void call through tjp_21. Compare writeSVT, where a flag is passed to the delegate together
	 * with the SVT.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void generateListOfSerialNoInVCM(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, pConnection);
		generateListOfSerialNoInVCMAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * One-argument call through tjp_22 that returns the delegate's VINSyncStatus after a cast.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public VINSyncStatus updateVINFromMaster(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, pConnection);
		return (VINSyncStatus) updateVINFromMasterAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Void call through tjp_23, the last static part.
	 */
	@Override // com.torvatec.psdz.api.VCM
	public void clearSVTSoll(Connection pConnection) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, pConnection);
		clearSVTSollAdvice(this, pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Makes the actual call: the public Connection is turned into the form the delegate expects by
	 * ConnectionBF.unwrapConnectionInternal, and the delegate's answer is returned unchanged.
	 */
	private static final StandardFA requestFABody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		return facade.mVCMInternal.requestFA(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Puts the logging around requestFABody. It logs on entry, calls the body, and logs on exit.
	 * On failure it logs the throwable, may raise a warning event, and rethrows. All the other
	 * ...Advice methods follow this sequence.
	 */
	private static final Object requestFAAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		// Entry is logged outside the try. If BeforeExecutionLogger fails, that failure leaves
		// without going to ThrowableLogger, and the body never runs.
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			result = requestFABody(facade, pConnection, thisJoinPoint);
			// After-logging runs inside the try. If it throws, that throwable goes through the
			// catch like a body failure, and the StandardFA that was already fetched is lost.
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			// Every throwable is logged first, whether checked, unchecked or an Error.
			new ThrowableLogger(thisJoinPoint).log(throwable);
			// Only a PSdZRuntimeException or one of its subclasses also creates a warning event.
			// The event manager is read from APILoggingAspect's mEventManagerInternal. A
			// NullPointerException from a null delegate gets only the log entry.
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// Rethrows the same object, so callers see the delegate's exception type and stack
			// trace, not a wrapper.
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and reads the StandardFA from the delegate's backup path.
	 */
	private static final StandardFA requestFAFromBackupBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestFAFromBackup(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Same envelope as requestFAAdvice. Only the body it calls is different.
	 */
	private static final Object requestFAFromBackupAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// If the delegate throws, result stays null, and control goes straight to the catch
			// without after-logging.
			result = requestFAFromBackupBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			// The warning event comes from the same shared event manager used by every advice
			// method in this class.
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// Nothing is swallowed. After logging, the failure always leaves this method.
			throw throwable;
		}
	}

	/**
	 * Passes the caller's StandardFA to the delegate together with the unwrapped connection.
	 */
	private static final void writeFABody(VCMBF facade, Connection pConnection, StandardFA pStandardFA,
			JoinPoint joinPoint) {
		facade.mVCMInternal.writeFA(ConnectionBF.unwrapConnectionInternal(pConnection), pStandardFA);
	}

	/**
	 * Void variant of the envelope. It still returns Object so that every advice method has the
	 * same return type.
	 */
	private static final Object writeFAAdvice(VCMBF facade, Connection pConnection, StandardFA pStandardFA,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			writeFABody(facade, pConnection, pStandardFA, thisJoinPoint);
			// The body has no value, so result is set to null explicitly. writeFA ignores it.
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			// A failed write is logged here before the caller learns of it from the rethrow.
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// Rethrows, so a failed write is never reported as success.
			throw throwable;
		}
	}

	/**
	 * Sends the StandardFA to the delegate's backup write. It does not touch the primary write
	 * path.
	 */
	private static final void writeFAToBackupBody(VCMBF facade, Connection pConnection, StandardFA pStandardFA,
			JoinPoint joinPoint) {
		facade.mVCMInternal.writeFAToBackup(ConnectionBF.unwrapConnectionInternal(pConnection), pStandardFA);
	}

	/**
	 * Void envelope around writeFAToBackupBody, the same as writeFAAdvice.
	 */
	private static final Object writeFAToBackupAdvice(VCMBF facade, Connection pConnection, StandardFA pStandardFA,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			writeFAToBackupBody(facade, pConnection, pStandardFA, thisJoinPoint);
			// Null result, as in every advice for a void method.
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			// Warning event only for PSdZRuntimeException, as in the other advice methods.
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and returns the delegate's StandardFP as it is.
	 */
	private static final StandardFP requestFPBody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		return facade.mVCMInternal.requestFP(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for requestFP. The value goes back as Object and is cast by requestFP.
	 */
	private static final Object requestFPAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The StandardFP is held only until after-logging succeeds.
			result = requestFPBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Hands the StandardFP to the delegate's writeFP along with the unwrapped connection.
	 */
	private static final void writeFPBody(VCMBF facade, Connection pConnection, StandardFP pStandardFP,
			JoinPoint joinPoint) {
		facade.mVCMInternal.writeFP(ConnectionBF.unwrapConnectionInternal(pConnection), pStandardFP);
	}

	/**
	 * Void envelope around writeFPBody.
	 */
	private static final Object writeFPAdvice(VCMBF facade, Connection pConnection, StandardFP pStandardFP,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			writeFPBody(facade, pConnection, pStandardFP, thisJoinPoint);
			// Explicit null keeps the void and non-void advice methods the same shape.
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes the IStufeType on unchanged and returns the delegate's String.
	 */
	private static final String requestIStufeBody(VCMBF facade, Connection pConnection, IStufeType pIStufeType,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestIStufe(ConnectionBF.unwrapConnectionInternal(pConnection), pIStufeType);
	}

	/**
	 * Envelope for requestIStufe. The IStufeType is also held in the join point, so it is
	 * available to the loggers.
	 */
	private static final Object requestIStufeAdvice(VCMBF facade, Connection pConnection, IStufeType pIStufeType,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// A null String from the delegate is passed back as null, because no check is made on
			// the result.
			result = requestIStufeBody(facade, pConnection, pIStufeType, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and returns the delegate's IStufenTriple.
	 */
	private static final IStufenTriple requestIStufenBody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		return facade.mVCMInternal.requestIStufen(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for requestIStufen. It returns the triple as Object.
	 */
	private static final Object requestIStufenAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// After-logging runs only once this call has returned normally.
			result = requestIStufenBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Backup read: the IStufeType is passed on and the String is returned.
	 */
	private static final String requestIStufeFromBackupBody(VCMBF facade, Connection pConnection,
			IStufeType pIStufeType, JoinPoint joinPoint) {
		return facade.mVCMInternal.requestIStufeFromBackup(ConnectionBF.unwrapConnectionInternal(pConnection),
				pIStufeType);
	}

	/**
	 * Envelope for requestIStufeFromBackup. The catch behaves the same as in requestIStufeAdvice.
	 */
	private static final Object requestIStufeFromBackupAdvice(VCMBF facade, Connection pConnection,
			IStufeType pIStufeType, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The IStufeType reaches the body separately from the join point's own copy.
			result = requestIStufeFromBackupBody(facade, pConnection, pIStufeType, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * The delegate's requestIStufenFromBackup is the one that can raise
	 * PSdZVehicleResponseWrongException.
	 */
	private static final IStufenTriple requestIStufenFromBackupBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestIStufenFromBackup(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * A PSdZVehicleResponseWrongException goes through the catch like any other Throwable. It gets
	 * the warning event only if it is also a PSdZRuntimeException.
	 */
	private static final Object requestIStufenFromBackupAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// A wrong-response failure skips after-logging and goes straight to ThrowableLogger.
			result = requestIStufenFromBackupBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// The declared checked exception reaches requestIStufenFromBackup and its caller
			// unchanged.
			throw throwable;
		}
	}

	/**
	 * Passes the type and the value to the delegate's writeIStufe.
	 */
	private static final void writeIStufeBody(VCMBF facade, Connection pConnection, IStufeType pIStufeType, String pIStufe,
			JoinPoint joinPoint) {
		facade.mVCMInternal.writeIStufe(ConnectionBF.unwrapConnectionInternal(pConnection), pIStufeType, pIStufe);
	}

	/**
	 * Void envelope for writeIStufe. Its join point carries the boxed three-element array.
	 */
	private static final Object writeIStufeAdvice(VCMBF facade, Connection pConnection, IStufeType pIStufeType,
			String pIStufe, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The typed parameters, not the join point array, are what reach the delegate.
			writeIStufeBody(facade, pConnection, pIStufeType, pIStufe, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * The three strings go to the delegate in the order shipment, last, current. Changing the
	 * order here would write the values to the wrong slots.
	 */
	private static final void writeIStufenBody(VCMBF facade, Connection pConnection, String pIStufeShipment,
			String pIStufeLast, String pIStufeCurrent, JoinPoint joinPoint) {
		facade.mVCMInternal.writeIStufen(ConnectionBF.unwrapConnectionInternal(pConnection), pIStufeShipment, pIStufeLast,
				pIStufeCurrent);
	}

	/**
	 * Void envelope for writeIStufen.
	 */
	private static final Object writeIStufenAdvice(VCMBF facade, Connection pConnection, String pIStufeShipment,
			String pIStufeLast, String pIStufeCurrent, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The same three strings are also held in the join point array in the same order.
			writeIStufenBody(facade, pConnection, pIStufeShipment, pIStufeLast, pIStufeCurrent, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Sends the type and the value to the delegate's backup write.
	 */
	private static final void writeIStufeToBackupBody(VCMBF facade, Connection pConnection, IStufeType pIStufeType,
			String pIStufe, JoinPoint joinPoint) {
		facade.mVCMInternal.writeIStufeToBackup(ConnectionBF.unwrapConnectionInternal(pConnection), pIStufeType,
				pIStufe);
	}

	/**
	 * Void envelope for writeIStufeToBackup.
	 */
	private static final Object writeIStufeToBackupAdvice(VCMBF facade, Connection pConnection, IStufeType pIStufeType,
			String pIStufe, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// A failure here is logged and rethrown, and never reported as a completed write.
			writeIStufeToBackupBody(facade, pConnection, pIStufeType, pIStufe, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Backup counterpart of writeIStufenBody. It keeps the same order of the three strings.
	 */
	private static final void writeIStufenToBackupBody(VCMBF facade, Connection pConnection, String pIStufeShipment,
			String pIStufeLast, String pIStufeCurrent, JoinPoint joinPoint) {
		facade.mVCMInternal.writeIStufenToBackup(ConnectionBF.unwrapConnectionInternal(pConnection), pIStufeShipment,
				pIStufeLast, pIStufeCurrent);
	}

	/**
	 * Void envelope for writeIStufenToBackup.
	 */
	private static final Object writeIStufenToBackupAdvice(VCMBF facade, Connection pConnection, String pIStufeShipment,
			String pIStufeLast, String pIStufeCurrent, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// After-logging runs only if all three values were handed over without a throw.
			writeIStufenToBackupBody(facade, pConnection, pIStufeShipment, pIStufeLast, pIStufeCurrent, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes the SVTVersion to the delegate and returns its StandardSVT.
	 */
	private static final StandardSVT requestSVTBody(VCMBF facade, Connection pConnection, SVTVersion pSVTVersion,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestSVT(ConnectionBF.unwrapConnectionInternal(pConnection), pSVTVersion);
	}

	/**
	 * Envelope for requestSVT. It returns the SVT as Object for the cast in requestSVT.
	 */
	private static final Object requestSVTAdvice(VCMBF facade, Connection pConnection, SVTVersion pSVTVersion,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The version argument is also logged through the join point before this call.
			result = requestSVTBody(facade, pConnection, pSVTVersion, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Passes the primitive flag on as received. The boxed copy exists only in the join point.
	 */
	private static final void writeSVTBody(VCMBF facade, Connection pConnection, StandardSVT pStandardSVT,
			boolean pGenerateListOfSerialNo, JoinPoint joinPoint) {
		facade.mVCMInternal.writeSVT(ConnectionBF.unwrapConnectionInternal(pConnection), pStandardSVT,
				pGenerateListOfSerialNo);
	}

	/**
	 * Void envelope for writeSVT. The boolean is carried as a typed parameter alongside the join
	 * point.
	 */
	private static final Object writeSVTAdvice(VCMBF facade, Connection pConnection, StandardSVT pStandardSVT,
			boolean pGenerateListOfSerialNo, JoinPoint joinPoint, APILoggingAspect aspectInstance,
			ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// With the flag set to true or false, the call path is identical. Only the delegate
			// sees the difference.
			writeSVTBody(facade, pConnection, pStandardSVT, pGenerateListOfSerialNo, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Unwraps the connection and returns the delegate's VIN string.
	 */
	private static final String requestVINFromMasterBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestVINFromMaster(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for requestVINFromMaster.
	 */
	private static final Object requestVINFromMasterAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The string is returned only after after-logging succeeds.
			result = requestVINFromMasterBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Backup counterpart of requestVINFromMasterBody.
	 */
	private static final String requestVINFromBackupBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.requestVINFromBackup(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for requestVINFromBackup.
	 */
	private static final Object requestVINFromBackupAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// A throw here means after-logging never runs for this call.
			result = requestVINFromBackupBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Makes the delegate call and returns nothing.
	 */
	private static final void generateSVTIstBody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		facade.mVCMInternal.generateSVTIst(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Void envelope for generateSVTIst.
	 */
	private static final Object generateSVTIstAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			generateSVTIstBody(facade, pConnection, thisJoinPoint);
			// Null result, as for every void operation.
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Returns the delegate's list as a raw List. The element type is restored only by the
	 * unchecked cast in getAddedECUList.
	 */
	private static final List getAddedECUListBody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		return facade.mVCMInternal.getAddedECUList(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for getAddedECUList.
	 */
	private static final Object getAddedECUListAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The list is passed on as it is, without being copied or filtered.
			result = getAddedECUListBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Raw-List counterpart for the exchanged list.
	 */
	private static final List getExchangedECUListBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.getExchangedECUList(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for getExchangedECUList.
	 */
	private static final Object getExchangedECUListAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// No null or empty check: an empty or null list from the delegate reaches the caller
			// as it is.
			result = getExchangedECUListBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Makes the delegate call with only the unwrapped connection.
	 */
	private static final void generateListOfSerialNoInVCMBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		facade.mVCMInternal.generateListOfSerialNoInVCM(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Void envelope for generateListOfSerialNoInVCM.
	 */
	private static final Object generateListOfSerialNoInVCMAdvice(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// Runs only after entry logging has succeeded.
			generateListOfSerialNoInVCMBody(facade, pConnection, thisJoinPoint);
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Returns the delegate's VINSyncStatus without changing it.
	 */
	private static final VINSyncStatus updateVINFromMasterBody(VCMBF facade, Connection pConnection,
			JoinPoint joinPoint) {
		return facade.mVCMInternal.updateVINFromMaster(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Envelope for updateVINFromMaster.
	 */
	private static final Object updateVINFromMasterAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			// The status is kept until after-logging finishes.
			result = updateVINFromMasterBody(facade, pConnection, thisJoinPoint);
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			throw throwable;
		}
	}

	/**
	 * Makes the delegate's clearSVTSoll call, with no result.
	 */
	private static final void clearSVTSollBody(VCMBF facade, Connection pConnection, JoinPoint joinPoint) {
		facade.mVCMInternal.clearSVTSoll(ConnectionBF.unwrapConnectionInternal(pConnection));
	}

	/**
	 * Void envelope for clearSVTSoll, the last of the advice methods.
	 */
	private static final Object clearSVTSollAdvice(VCMBF facade, Connection pConnection, JoinPoint joinPoint,
			APILoggingAspect aspectInstance, ProceedingJoinPoint thisJoinPoint) {
		Object result = null;
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(thisJoinPoint);
		beforeLogger.log();
		try {
			clearSVTSollBody(facade, pConnection, thisJoinPoint);
			// Null result, returned only if after-logging also succeeds.
			result = null;
			new AfterExecutionLogger(thisJoinPoint).log();
			return result;
		} catch (Throwable throwable) {
			new ThrowableLogger(thisJoinPoint).log(throwable);
			if (throwable instanceof PSdZRuntimeException) {
				APILoggingAspect
						.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
						.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// Failures are rethrown here as in every other advice method.
			throw throwable;
		}
	}

	/**
	 * Builds all twenty-four static parts from one Factory bound to VCMBF.java. Each method
	 * signature gives the modifiers, the name, the declaring type, the parameter types and names
	 * joined by colons, the exceptions and the return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("VCMBF.java", VCMBF.class);
		// "method-execution" marks each static part as the execution of one of this facade's
		// public methods.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestFA", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "",
						"com.torvatec.psdz.api.data.StandardFA"), 29);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestFAFromBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "",
						"com.torvatec.psdz.api.data.StandardFA"), 36);
		// Several parameters become one colon-joined type string and one name string in matching
		// order, e.g. three types and three names for writeIStufe.
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeIStufe", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.IStufeType:java.lang.String",
						"pConnection:pIStufeType:pIStufe", "", "void"), 100);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeIStufen", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:java.lang.String:java.lang.String:java.lang.String",
						"pConnection:pIStufeShipment:pIStufeLast:pIStufeCurrent", "", "void"), 107);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeIStufeToBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.IStufeType:java.lang.String",
						"pConnection:pIStufeType:pIStufe", "", "void"), 115);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeIStufenToBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:java.lang.String:java.lang.String:java.lang.String",
						"pConnection:pIStufeShipment:pIStufeLast:pIStufeCurrent", "", "void"), 122);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestSVT", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.versions.SVTVersion",
						"pConnection:pSVTVersion", "",
						"com.torvatec.psdz.api.data.StandardSVT"), 130);
		// boolean is recorded as a primitive type name, even though the argument is boxed in the
		// join point.
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeSVT", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:boolean",
						"pConnection:pStandardSVT:pGenerateListOfSerialNo", "", "void"), 137);
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestVINFromMaster", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "java.lang.String"), 145);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestVINFromBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "java.lang.String"), 152);
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "generateSVTIst", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "void"), 159);
		// The return type is recorded as java.util.List with no element type.
		ajc$tjp_19 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAddedECUList", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "java.util.List"), 166);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeFA", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardFA",
						"pConnection:pStandardFA", "", "void"), 43);
		// Same raw java.util.List return type as getAddedECUList.
		ajc$tjp_20 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getExchangedECUList", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "java.util.List"), 173);
		ajc$tjp_21 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "generateListOfSerialNoInVCM", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "void"), 180);
		ajc$tjp_22 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateVINFromMaster", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "",
						"com.torvatec.psdz.api.data.VINSyncStatus"), 187);
		// Last static part, used by clearSVTSoll.
		ajc$tjp_23 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearSVTSoll", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "", "void"), 194);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeFAToBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardFA",
						"pConnection:pStandardFA", "", "void"), 50);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestFP", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "",
						"com.torvatec.psdz.api.data.StandardFP"), 57);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "writeFP", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardFP",
						"pConnection:pStandardFP", "", "void"), 64);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestIStufe", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.IStufeType",
						"pConnection:pIStufeType", "", "java.lang.String"), 71);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestIStufen", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection", "",
						"com.torvatec.psdz.api.data.IStufenTriple"), 78);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestIStufeFromBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.IStufeType",
						"pConnection:pIStufeType", "", "java.lang.String"), 85);
		// The only signature with a non-empty exception entry. It names
		// PSdZVehicleResponseWrongException, which requestIStufenFromBackup declares.
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestIStufenFromBackup", "com.torvatec.psdz.facade.VCMBF",
						"com.torvatec.psdz.api.Connection", "pConnection",
						"com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException",
						"com.torvatec.psdz.api.data.IStufenTriple"), 92);
	}

	static {
		// Runs once, when the class initializes, so every ajc$tjp field is set before any public
		// method can build a join point. The fields have no initializers that could overwrite them
		// afterwards.
		ajc$preClinit();
	}
}
