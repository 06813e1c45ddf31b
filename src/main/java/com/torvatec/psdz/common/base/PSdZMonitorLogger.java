/*
 * Supplies log4j loggers of this subclass, named after the calling class, through a private log4j
 * logger factory.
 */
package com.torvatec.psdz.common.base;

import org.apache.log4j.Logger;

public class PSdZMonitorLogger extends Logger {

	private static class PSdZMonitorLoggerFactory implements org.apache.log4j.spi.LoggerFactory {
		@Override
		public Logger makeNewLoggerInstance(String name) {
			return new PSdZMonitorLogger(name);
		}
	}
	
	private static PSdZMonitorLoggerFactory sFactory = new PSdZMonitorLoggerFactory();
	
	public static Logger getLogger() {
    	// Index 2 is the caller of getLogger. log4j uses sFactory only when no logger with that
    	// name exists yet.
    	final StackTraceElement directCaller = Thread.currentThread().getStackTrace()[2];
		return Logger.getLogger(directCaller.getClassName(), sFactory);
	}
	
	protected PSdZMonitorLogger(String name) {
		super(name);
	}
}
