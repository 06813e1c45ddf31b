/*
 * Exposes four TAL programming operations behind the ProgrammingIk interface: starting an
 * asynchronous execution, cancelling it, joining it with a timeout, and reading its status. Each
 * public method packs its arguments into an AspectJ join point, built from a static part that the
 * class initializer prepares once, and passes it to a matching advice method. The advice logs
 * before the call and runs the body. After a normal return it logs again; on any throwable it logs
 * the throwable, raises a warning event for PSdZRuntimeException, and rethrows. Starting an
 * execution goes to the ProgrammingBCI field, while every operation addressed by execution id goes
 * to the ProgrammingBF field.
 */
package com.torvatec.psdz.facade.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.ProgrammingIk;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.facade.ProgrammingBF;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.programming.spec.ProgrammingBCI;

import javax.annotation.Nonnull;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("Guava")
public class ProgrammingIkBF implements ProgrammingIk {

  /**
   * Backend that starts TAL executions; only executeAsyncBody reads it, and it receives the
   * unwrapped internal connection rather than the public Connection.
   */
  private final ProgrammingBCI mProgramming;

  /**
   * Facade that owns executions addressed by id; cancel, join and status requests all go through
   * it.
   */
  private final ProgrammingBF mProgrammingBF;

  /**
   * Both collaborators are stored as given without a null check, so a null here only shows up when
   * the matching operation runs.
   */
  public ProgrammingIkBF(ProgrammingBCI pProgramming, ProgrammingBF pProgrammingBF) {
    mProgramming = pProgramming;
    mProgrammingBF = pProgrammingBF;
  }

  /**
   * Returns the execution id produced by ProgrammingBCI. The null checks run inside the body,
   * after the before-log, so a null argument is reported by the throwable logger and then
   * rethrown.
   */
  @Override
  public String executeAsync(@Nonnull Connection pConnection, @Nonnull TAL pTAL)
    throws PSdZRuntimeException {
	com.torvatec.psdz.api.Connection preparedTjpVar_pConnection=pConnection;
	com.torvatec.psdz.api.data.tal.TAL preparedTjpVar_pTAL=pTAL;
	// The join point carries this object as both this and target, plus the two arguments, so the
	// loggers can print the call with its values.
	org.aspectj.lang.JoinPoint executeAsyncTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(executeAsyncTjp, this, this,preparedTjpVar_pConnection,preparedTjpVar_pTAL);
	com.torvatec.psdz.facade.aspect.APILoggingAspect aspect=com.torvatec.psdz.facade.aspect.APILoggingAspect.aspectOf();
	// The cast to ProceedingJoinPoint works because the factory's join point also implements that
	// interface; the advice returns Object, so its result is cast back to the declared String.
	return (java.lang.String)executeAsyncAdvice(this,preparedTjpVar_pConnection,preparedTjpVar_pTAL,executeAsyncTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)executeAsyncTjpVar);
  }

  /**
   * Cancels the execution with the given id and returns the TAL that ProgrammingBF hands back; no
   * null check is made here, so the id reaches ProgrammingBF as given.
   */
  @Override
  public TAL cancel(@Nonnull final String pTalExecutionId) throws PSdZRuntimeException {
	java.lang.String preparedTjpVar_pTalExecutionId=pTalExecutionId;
	org.aspectj.lang.JoinPoint cancelTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(cancelTjp, this, this,preparedTjpVar_pTalExecutionId);
	com.torvatec.psdz.facade.aspect.APILoggingAspect aspect=com.torvatec.psdz.facade.aspect.APILoggingAspect.aspectOf();
	return (com.torvatec.psdz.api.data.tal.TAL)cancelAdvice(this,preparedTjpVar_pTalExecutionId,cancelTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)cancelTjpVar);
  }

  @Override
  public TAL join(@Nonnull String pTalExecutionId, long pTimeout) throws PSdZRuntimeException {
	java.lang.String preparedTjpVar_pTalExecutionId=pTalExecutionId;
	long preparedTjpVar_pTimeout=pTimeout;
	// Join point arguments are objects, so the primitive timeout is boxed to a Long for logging
	// while the advice still receives the raw long.
	org.aspectj.lang.JoinPoint joinTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(joinTjp, this, this,preparedTjpVar_pTalExecutionId,Conversions.longObject(preparedTjpVar_pTimeout));
	com.torvatec.psdz.facade.aspect.APILoggingAspect aspect=com.torvatec.psdz.facade.aspect.APILoggingAspect.aspectOf();
	return (com.torvatec.psdz.api.data.tal.TAL)joinAdvice(this,preparedTjpVar_pTalExecutionId,preparedTjpVar_pTimeout,joinTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)joinTjpVar);
  }

  /**
   * Reduces the TAL that ProgrammingBF reports for the id to its execution status alone.
   */
  @Override
  public TALExecutionStatus requestExecutionStatus(@Nonnull String pTalExecutionId)
    throws PSdZRuntimeException {
	java.lang.String preparedTjpVar_pTalExecutionId=pTalExecutionId;
	org.aspectj.lang.JoinPoint requestExecutionStatusTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(requestExecutionStatusTjp, this, this,preparedTjpVar_pTalExecutionId);
	com.torvatec.psdz.facade.aspect.APILoggingAspect aspect=com.torvatec.psdz.facade.aspect.APILoggingAspect.aspectOf();
	return (com.torvatec.psdz.api.data.tal.TALExecutionStatus)requestExecutionStatusAdvice(this,preparedTjpVar_pTalExecutionId,requestExecutionStatusTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)requestExecutionStatusTjpVar);
  }
  /**
   * Rejects a null connection or TAL before unwrapping, so ProgrammingBCI only ever receives a
   * ConnectionInternal and a non-null TAL from here.
   */
  private static final java.lang.String executeAsyncBody(ProgrammingIkBF programmingIkBF, Connection pConnection, TAL pTAL, org.aspectj.lang.JoinPoint thisJoinPoint) {
    Precondition.notNull(pConnection, "pConnection");
    Precondition.notNull(pTAL, "pTAL");
    // ProgrammingBCI works on the internal connection type, so the public handle is converted
    // through ConnectionBF first.
    final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return programmingIkBF.mProgramming.executeAsync(connectionInternal, pTAL);
  }
  /**
   * The result stays null until the body returns; on the failure path nothing is returned because
   * the throwable is rethrown.
   */
  private static final java.lang.Object executeAsyncAdvice(final ProgrammingIkBF programmingIkBF, final com.torvatec.psdz.api.Connection pConnection, final com.torvatec.psdz.api.data.tal.TAL pTAL, org.aspectj.lang.JoinPoint pJoinPoint, final APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	result=executeAsyncBody(programmingIkBF,pConnection,pTAL,pProceedingJoinPoint);
	    	// The after-log is written only when the body returned normally; a failed call gets
	    	// the throwable log instead, never both.
	    	final AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
	    	afterExecutionLogger.log();
		}
	    catch (Throwable throwable) {
	    	final ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
		    throwableLogger.log(throwable);
		    // Only a PSdZRuntimeException gets an extra warning event from the aspect's event
		    // manager; any other throwable is logged and rethrown with no event.
		    if (throwable instanceof PSdZRuntimeException) {
		    	APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
		    } 
		    // The original throwable is rethrown unchanged, so callers see the same exception type
		    // the body raised.
		    throw throwable;
	    }
	    return result;
	  }
  /**
   * Delegates directly; the id is neither checked nor transformed before it reaches ProgrammingBF.
   */
  private static final TAL cancelBody(ProgrammingIkBF programmingIkBF, final String pTalExecutionId, org.aspectj.lang.JoinPoint thisJoinPoint) {
	  return programmingIkBF.mProgrammingBF.cancel(pTalExecutionId);
  }
  private static final java.lang.Object cancelAdvice(ProgrammingIkBF programmingIkBF, final java.lang.String pTalExecutionId, org.aspectj.lang.JoinPoint pJoinPoint, final com.torvatec.psdz.facade.aspect.APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	result=cancelBody(programmingIkBF,pTalExecutionId,pProceedingJoinPoint);
	    	final AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
	    	afterExecutionLogger.log();
		}
	    catch (Throwable throwable) {
	    	final ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
		    throwableLogger.log(throwable);
		    if (throwable instanceof PSdZRuntimeException) {
		    	APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
		    } 
		    throw throwable;
	    }
	    return result;
}
  /**
   * The timeout goes to ProgrammingBF.join unchanged, so its unit and the handling of zero or
   * negative values are decided there.
   */
  private static final TAL joinBody(ProgrammingIkBF programmingIkBF, final String pTalExecutionId, final long pTimeout, org.aspectj.lang.JoinPoint thisJoinPoint) {
	  return programmingIkBF.mProgrammingBF.join(pTalExecutionId, pTimeout);
  }
  /**
   * Same logging sequence as executeAsyncAdvice, but it keeps the timeout as a primitive long when
   * calling the body.
   */
  private static final java.lang.Object joinAdvice(ProgrammingIkBF programmingIkBF, final java.lang.String pTalExecutionId, final long pTimeout, org.aspectj.lang.JoinPoint pJoinPoint, final com.torvatec.psdz.facade.aspect.APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	result=joinBody(programmingIkBF,pTalExecutionId,pTimeout,pProceedingJoinPoint);
	    	final AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
	    	afterExecutionLogger.log();
		}
	    catch (Throwable throwable) {
	    	final ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
		    throwableLogger.log(throwable);
		    if (throwable instanceof PSdZRuntimeException) {
		    	APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
		    } 
		    throw throwable;
	    }
	    return result;
	  }
  /**
   * Asks ProgrammingBF for the TAL currently executed under the id and returns only its execution
   * status, not the TAL itself.
   */
  private static final TALExecutionStatus requestExecutionStatusBody(ProgrammingIkBF programmingIkBF, String pTalExecutionId, org.aspectj.lang.JoinPoint thisJoinPoint) {
	    final TAL currentlyExecutedTal = programmingIkBF.mProgrammingBF.requestExecutionStatus(pTalExecutionId);
	    return currentlyExecutedTal.getExecutionStatus();
  }
  private static final java.lang.Object requestExecutionStatusAdvice(ProgrammingIkBF programmingIkBF, final java.lang.String pTalExecutionId, org.aspectj.lang.JoinPoint pJoinPoint, final com.torvatec.psdz.facade.aspect.APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	result=requestExecutionStatusBody(programmingIkBF,pTalExecutionId,pProceedingJoinPoint);
	    	final AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
	    	afterExecutionLogger.log();
		}
	    catch (Throwable throwable) {
	    	final ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
		    throwableLogger.log(throwable);
		    if (throwable instanceof PSdZRuntimeException) {
		    	APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
		    } 
		    throw throwable;
	    }
	    return result;
	  }

  /**
   * Each static part describes one method's signature once; every call pairs it with that call's
   * own arguments in a fresh join point.
   */
  private static org.aspectj.lang.JoinPoint.StaticPart executeAsyncTjp;
  private static org.aspectj.lang.JoinPoint.StaticPart cancelTjp;
  private static org.aspectj.lang.JoinPoint.StaticPart joinTjp;
  private static org.aspectj.lang.JoinPoint.StaticPart requestExecutionStatusTjp;
  static {
    // Runs when the class is initialised, so all four static parts are set before any instance
    // method can build a join point.
    initJoinPoints();
  }
  private static void initJoinPoints() {
    // One factory, bound to this class and its source file name, builds the signatures for all
    // four methods.
    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ProgrammingIkBF.java", ProgrammingIkBF.class);
    // public String ProgrammingIkBF.executeAsync(Connection,TAL) throws PSdZRuntimeException
    executeAsyncTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "executeAsync", "com.torvatec.psdz.facade.ik.ProgrammingIkBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL", "pConnection:pTAL", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "java.lang.String"),42);
    // public TAL ProgrammingIkBF.cancel(String) throws PSdZRuntimeException
    cancelTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "cancel", "com.torvatec.psdz.facade.ik.ProgrammingIkBF", "java.lang.String", "pTalExecutionId", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "com.torvatec.psdz.api.data.tal.TAL"),51);
    // public TAL ProgrammingIkBF.join(String,long) throws PSdZRuntimeException
    joinTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "join", "com.torvatec.psdz.facade.ik.ProgrammingIkBF", "java.lang.String:long", "pTalExecutionId:pTimeout", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "com.torvatec.psdz.api.data.tal.TAL"),57);
    // public TALExecutionStatus ProgrammingIkBF.requestExecutionStatus(String) throws PSdZRuntimeException
    requestExecutionStatusTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "requestExecutionStatus", "com.torvatec.psdz.facade.ik.ProgrammingIkBF", "java.lang.String", "pTalExecutionId", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "com.torvatec.psdz.api.data.tal.TALExecutionStatus"),63);
}
}
