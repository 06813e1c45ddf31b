package com.torvatec.psdz.system.pdximport.pdximporter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to measure the time between two points in time (in seconds).
 *
 */
public class TimeMeasurementHelper {
	private BigDecimal timeStart;
	private BigDecimal timeStop;

	/**
	 * Sets the starting point in time (e.g. when function that is being measured
	 * starts). This is expected to happen only once, i.e. each instance can only be
	 * used for one function at a time.
	 */
	public void start() {
		// Wall-clock milliseconds. A system clock change between start and stop distorts the
		// delta, and it can even become negative.
		timeStart = BigDecimal.valueOf(System.currentTimeMillis());
	}

	/**
	 * Sets the stop point in time (e.g. when function that is being measured is
	 * finished). This is expected to happen only once, i.e. each instance can only
	 * be used for one function at a time.
	 */
	public void stop() {
		timeStop = BigDecimal.valueOf(System.currentTimeMillis());
	}

	/**
	 * Returns the delta between start and stop point in time (in seconds).
	 *
	 * @return delta in seconds
	 */
	public BigDecimal getDeltaInSeconds() {
		// Throws NullPointerException if start or stop has not been called.
		BigDecimal deltaTimeInMs = timeStop.subtract(timeStart);
		// Rounds up to three decimals: 1234 ms gives 1.234, and a 0.5 ms delta cannot occur
		// because the input is whole milliseconds.
		return deltaTimeInMs.divide(BigDecimal.valueOf(1000), 3, RoundingMode.CEILING);
	}

}
