package com.torvatec.psdz.api.impl.api.internal.logging;

import com.torvatec.psdz.common.base.LoggerFactory;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * This class prepares the printing of the function argument types and names which has thrown an exception for later logging.
 */
public class ThrowableLogger extends BaseLog {

	/**
	 * The constructor.
	 *
	 * @param pJp The join point we are working on
	 */
	public ThrowableLogger(final JoinPoint pJp) {
		MethodSignature ms = (MethodSignature) pJp.getSignature();
		setSignature(ms);

		Object[] args = pJp.getArgs();
		String[] argNames = ms.getParameterNames();

		// Parameters are collected for consistency with the start logger, but log() prints only
		// the signature.
		for (int i = 0, length = args.length; i < length; i++) {
			addParameter(new Parameter(argNames[i], args[i]));
		}
	}

	/**
	 * This method does the logging.
	 *
	 * @param pThrowable the throwable thrown by the API method
	 */
	public void log(Throwable pThrowable) {
		Logger sLogger = LoggerFactory.getLoggerForAspectj(getClassInfo());
		// This is logged at WARN with the full stack trace, and the throwable itself is not
		// changed.
		sLogger.warn("ERROR: an exception occured in an API method: " + buildFunctionSignature(), pThrowable);
	}
}
