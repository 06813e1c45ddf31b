/*
 * Logs one INFO line once an intercepted API method has returned, e.g. "API: open(String host)
 * finished", under a logger named after the method's declaring class.
 */
package com.torvatec.psdz.api.impl.api.internal.logging;

import com.torvatec.psdz.common.base.LoggerFactory;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

public class AfterExecutionLogger extends BaseLog {

	/**
	 * The constructor.
	 */
	public AfterExecutionLogger(final JoinPoint jp) {
		// The cast holds for the method-execution join points the logging aspect passes in.
		MethodSignature ms = (MethodSignature) jp.getSignature();
		setSignature(ms);
	}

	/**
	 * Builds the logging message.
	 */
	public void log() {
		Logger sLogger = LoggerFactory.getLoggerForAspectj(getClassInfo());
		String logString = SEPARATOR_API + buildFunctionSignature() + PARAMETERS_SEPARATOR_EMPTY_SPACE + LOG_STRING_FINISHED;
		sLogger.info(logString);
	}
}
