package com.torvatec.psdz.common.base;

import org.apache.log4j.Logger;

public final class LoggerFactory {
	
	/** Index des Aufrufers von create im Stacktrace (0 = getStackTrace, 1 = create) */
	public static final int DIRECT_CALLER_STACK_TRACE_INDEX = 2;

	public static final int DIRECT_CALLER_STACK_TRACE_INDEX_ASPECTJ = 4;
	
	private LoggerFactory() {
	}

	/**
	 * Erzeugt einen Logger, dessen Name der Klassenname des direkten Aufrufers ist.
	 */
	public static Logger create() {
		// Index 2 is the method that called create. Calling create through a helper would name the
		// helper's class instead.
		final StackTraceElement directCaller = Thread.currentThread().getStackTrace()[DIRECT_CALLER_STACK_TRACE_INDEX];
		return Logger.getLogger(directCaller.getClassName());
	}
	
	/**
	 * The name is taken as given; the stack is not inspected.
	 */
	public static Logger getLoggerForAspectj(String loggerName) {
		return Logger.getLogger(loggerName);
	}
}
