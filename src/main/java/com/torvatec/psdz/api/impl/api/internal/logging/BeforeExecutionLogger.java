package com.torvatec.psdz.api.impl.api.internal.logging;

import com.torvatec.psdz.common.base.LoggerFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Logs the start of an API call and captures the argument names and values.
 */
public class BeforeExecutionLogger extends BaseLog {

	/**
	 * The constructor.
	 *
	 * @param pJp The join point we are working on
	 */
	public BeforeExecutionLogger(final JoinPoint pJp) {
		MethodSignature ms = (MethodSignature) pJp.getSignature();
		setSignature(ms);

		Object[] args = pJp.getArgs();
		String[] argNames = ms.getParameterNames();

		for (int i = 0, length = args.length; i < length; i++) {
			// This assumes the parameter names are available and match the argument count;
			// otherwise the array access fails.
			addParameter(new Parameter(argNames[i], args[i]));
		}
	}

	/**
	 * Builds and logs the message. The parameters are only appended if the parent logger's level is below INFO.
	 */
	public void log() {
		Logger sLogger = LoggerFactory.getLoggerForAspectj(getClassInfo());
		String logString = SEPARATOR_API + buildFunctionSignature() + PARAMETERS_SEPARATOR_EMPTY_SPACE + LOG_STRING_STARTED;
		try {
			// A parent logger without an explicit level makes getLevel() return null. The
			// resulting exception is caught below, and the plain message goes to stdout.
			int currentLevelInt = sLogger.getParent().getLevel().toInt();
			// Argument values are appended only when the parent logger's level is set to DEBUG or
			// finer.
			if (currentLevelInt != Integer.MAX_VALUE && currentLevelInt < Level.INFO_INT) {
				if (!getParameters().isEmpty()) {
					logString += "\n" + "Parameters: " + buildParametersString();
				}
			}
			sLogger.info(logString);
		} catch (Exception e) {
			System.out.println(logString);
		}
	}
}
