/*
 * Around advice that wraps each public method executed in a class of the bf package, except
 * methods carrying ExcludeFromApiLogging. It logs the start, runs the method, then logs the finish
 * or, on any throwable, logs a warning, raises a warn event for a PSdZRuntimeException and
 * rethrows the same throwable unchanged. The event manager is looked up from the Registry once,
 * when the class initializes.
 */
package com.torvatec.psdz.api.impl.bf.aspect;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BaseLog;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class APILoggingAspect extends BaseLog {

	/**
	 * A {@link EventManagerInternal} for creating warn events for errors which are not visible in the API (RunTimeExceptions)
	 */
	private static EventManagerInternal mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);

	@Pointcut("within(com.torvatec.psdz.api.impl.bf.*) && execution(public * *(..))")
	public void pointcutBF() {
	}

	/**
	 * Matches only methods that carry the annotation themselves.
	 */
	@Pointcut("within(com.torvatec.psdz.api.impl.bf.*) && execution(@com.torvatec.psdz.api.impl.bf.aspect.ExcludeFromApiLogging * *(..))")
	public void pointcutExcludedMethodsFromApiLogging() {
	}

	@Around(value = "(pointcutBF() && !pointcutExcludedMethodsFromApiLogging())", argNames = "pProceedingJoinPoint")
	public Object logExecutionAndHandleThrowables(ProceedingJoinPoint pProceedingJoinPoint) throws Throwable {
		Object result = null;

		// The start is logged before proceed, so it appears even when the method then throws.
		BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
		beforeLogger.log();

		try {
			result = pProceedingJoinPoint.proceed();

			AfterExecutionLogger afterLogger;
			afterLogger = new AfterExecutionLogger(pProceedingJoinPoint);
			afterLogger.log();
		} catch (Throwable throwable) {
			ThrowableLogger ExceptionLogger = new ThrowableLogger(pProceedingJoinPoint);
			ExceptionLogger.log(throwable);

			// Subclasses of PSdZRuntimeException also match; any other throwable is only logged.
			if (throwable instanceof PSdZRuntimeException) { // for warn events
				mEventManagerInternal.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
			}
			// continue with the original AOP flow to return the original exception
			throw throwable;
		}
		// Holds what proceed returned, which is null for void methods.
		return result;
	}
}
