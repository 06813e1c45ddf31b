/*
 * Exposes two SVT operations behind the VcmIk interface: requesting the SVT of version SVT_IST
 * over a connection, and writing a StandardSVT to it. Both are delegated to VcmBCI with the
 * unwrapped internal connection. Each public method builds an AspectJ join point from a static
 * part prepared in the class initializer and passes it to an advice method. The advice logs before
 * the call and runs the body. After a normal return it logs again; on any throwable it logs the
 * throwable, raises a warning event for PSdZRuntimeException, and rethrows it unchanged.
 */
package com.torvatec.psdz.facade.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.VcmIk;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.vcm.spec.VcmBCI;

import javax.annotation.Nonnull;

import org.aspectj.lang.JoinPoint;

@SuppressWarnings("Guava")
public class VcmIkBF implements VcmIk {
  /**
   * The VcmBCI is kept without a null check; both operations read it through the mVcmBCI field.
   */
  public VcmIkBF(VcmBCI pVcmInternal) {
    mVcmBCI = pVcmInternal;
  }

  /**
   * @see com.torvatec.psdz.api.ik.VcmIk#requestSvtIst(com.torvatec.psdz.api.Connection)
   */
  @Override
  public StandardSVT requestSvtIst(@Nonnull Connection pConnection) throws PSdZRuntimeException {
	   com.torvatec.psdz.api.Connection preparedTjpVar_pConnection=pConnection;
	   org.aspectj.lang.JoinPoint requestSvtIstTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(requestSvtIstTjp, this, this,preparedTjpVar_pConnection);
	   APILoggingAspect aspect=APILoggingAspect.aspectOf();
	   // The advice returns Object, so its result is cast to the declared StandardSVT.
	   return (com.torvatec.psdz.api.data.StandardSVT)requestSvtIstAdvice(this,preparedTjpVar_pConnection,requestSvtIstTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)requestSvtIstTjpVar);
  }

  /**
   * @see com.torvatec.psdz.api.ik.VcmIk#writeSVT(com.torvatec.psdz.api.Connection,
   *      com.torvatec.psdz.api.data.StandardSVT)
   */
  @Override
  public void writeSVT(@Nonnull Connection pConnection, @Nonnull StandardSVT pStandardSVT) {
	  com.torvatec.psdz.api.Connection preparedTjpVar_pConnection=pConnection;
	  com.torvatec.psdz.api.data.StandardSVT preparedTjpVar_pStandardSVT=pStandardSVT;
	  org.aspectj.lang.JoinPoint writeSvtTjpVar = org.aspectj.runtime.reflect.Factory.makeJP(writeSvtTjp, this, this,preparedTjpVar_pConnection ,preparedTjpVar_pStandardSVT);
	  APILoggingAspect aspect=APILoggingAspect.aspectOf();
	  // The Object returned by the advice is discarded, since writeSVT returns nothing.
	  writeSvtAdvice(this,preparedTjpVar_pConnection,preparedTjpVar_pStandardSVT,writeSvtTjpVar, aspect,(org.aspectj.lang.ProceedingJoinPoint)writeSvtTjpVar);
	  
  }

  /**
   * Checks the connection for null and unwraps it, then always requests the SVT_IST version; no
   * other version can be read through this method.
   */
  private static final StandardSVT requestSvtIstBody(VcmIkBF vcmIkBF,Connection pConnection, org.aspectj.lang.JoinPoint thisJoinPoint) {
	Precondition.notNull(pConnection, "pConnection");
    final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return vcmIkBF.mVcmBCI.requestSVT(connectionInternal, SVTVersion.SVT_IST);
  }
  /**
   * Same sequence as the other advice methods: before-log, then body, then after-log on success
   * only. On failure the throwable is logged, a PSdZRuntimeException also becomes a warning event,
   * and the throwable is rethrown unchanged.
   */
  private static final java.lang.Object requestSvtIstAdvice(final VcmIkBF vcmIkBF, final com.torvatec.psdz.api.Connection pConnection, org.aspectj.lang.JoinPoint pJoinPoint, final com.torvatec.psdz.facade.aspect.APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {{
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	result=requestSvtIstBody(vcmIkBF,pConnection,pProceedingJoinPoint);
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
	  
  }
  /**
   * Both arguments are null-checked before the connection is unwrapped, so VcmBCI never receives a
   * null SVT from here.
   */
  private static final void writeSvtBody(final VcmIkBF vcmIkBF, final Connection pConnection, final StandardSVT pStandardSVT, org.aspectj.lang.JoinPoint thisJoinPoint) {
	  Precondition.notNull(pConnection, "pConnection");
	  Precondition.notNull(pStandardSVT, "pStandardSVT");
	  final ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
	  // The third argument is fixed to false for every write made through this class; what it
	  // controls is decided inside VcmBCI.
	  vcmIkBF.mVcmBCI.writeSVT(connectionInternal, pStandardSVT, false);
  }
  private static final Object writeSvtAdvice(final VcmIkBF vcmIkBF, final Connection pConnection, final StandardSVT pStandardSVT, org.aspectj.lang.JoinPoint pJoinPoint, final com.torvatec.psdz.facade.aspect.APILoggingAspect apiLoggingAspect, org.aspectj.lang.ProceedingJoinPoint pProceedingJoinPoint) {
	    // The result is never assigned because the body is void, so this advice returns null on
	    // success.
	    java.lang.Object result=null;
	    final BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
	    beforeExecutionLogger.log();
	    try {
	    	writeSvtBody(vcmIkBF,pConnection,pStandardSVT,pProceedingJoinPoint);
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
 * Set once by the constructor and read by both bodies.
 */
private VcmBCI mVcmBCI;
private static org.aspectj.lang.JoinPoint.StaticPart requestSvtIstTjp;
private static org.aspectj.lang.JoinPoint.StaticPart writeSvtTjp;
static {
    // Runs at class initialisation, so both static parts exist before any instance method builds a
    // join point.
    initJoinPoints();
}
private static void initJoinPoints() {
    // The writeSVT signature lists no declared exception, matching the public method, which has no
    // throws clause.
    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("VcmIkBF.java", VcmIkBF.class);
    // public StandardSVT requestSvtIst(Connection) throws PSdZRuntimeException
    requestSvtIstTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "requestSvtIst", "com.torvatec.psdz.facade.ik.VcmIkBF", "com.torvatec.psdz.api.Connection", "pConnection", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "com.torvatec.psdz.api.data.StandardSVT"),36);
    // public void writeSVT(Connection,StandardSVT)
	writeSvtTjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "writeSVT", "com.torvatec.psdz.facade.ik.VcmIkBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT", "pConnection:pStandardSVT", "","void"),46);
	}
}
