package com.torvatec.psdz.common.base;

import org.apache.log4j.Logger;

/**
 * Sleeps of the calling thread that callers need not guard: an interruption ends the sleep early,
 * is logged, and leaves the thread's interrupt flag set for the caller to see.
 */
public final class ThreadUtil {

	private static final Logger S_LOGGER = LoggerFactory.create();

	private ThreadUtil() {
	}

	/**
	 * Sleeps pMillis milliseconds and writes the wait to the trace log.
	 */
	public static void sleep(long pMillis) {
		S_LOGGER.trace("sleeping " + pMillis + " ms");
		sleepUnlogged(pMillis);
	}

	/**
	 * Sleeps like {@link #sleep(long)} but writes no trace line, for loops that sleep on every
	 * pass.
	 */
	public static void sleepUnlogged(long pMillis) {
		try {
			// A negative pMillis makes Thread.sleep throw IllegalArgumentException, which is not
			// caught here.
			Thread.sleep(pMillis);
		} catch (InterruptedException e) {
			S_LOGGER.debug("interrupted while sleeping " + pMillis + " ms");
			// Catching InterruptedException clears the flag, so it is set again for the caller to
			// check.
			Thread.currentThread().interrupt();
		}
	}
}
