/*
 * Defines custom log4j levels and two lookups. toLevel finds a level by its integer through a
 * registry filled by the Level constructor, and getLevel maps a small setting number to a level.
 */
package com.torvatec.psdz.common.base;

import java.util.HashMap;
import java.util.Map;

/**
 * LogLevels.
 */
@Deprecated
public class LogLevel {
	public static class Level extends org.apache.log4j.Level {

		private static final long serialVersionUID = 1381777009545029199L;

		/**
		 * Filled as each constant is constructed. A later level with the same integer replaces an
		 * earlier one, so 7500 maps to SEC_TIMING, not KIS_TIMING.
		 */
		private static Map<Integer, Level> sLevelMap = new HashMap<Integer, Level>();

		protected Level(final int level, final String levelStr, final int syslogEquivalent) {
			super(level, levelStr, syslogEquivalent);

			sLevelMap.put(new Integer(level), this);
		}

		/**
		 * Convert an integer passed as argument to a level. If the conversion fails, then this method returns {@link LogLevel#DEBUG}.
		 * 
		 */
		public static org.apache.log4j.Level toLevel(final int num) {

			final Level dl = sLevelMap.get(num);

			if (dl != null) {
				return dl;
			} else {
				// Integers with no registered level, such as log4j's 40000, fall back to DEBUG.
				return LogLevel.DEBUG;
			}
		}

	};

	/* anderere daneben nutzlos.*/
	public final static Level NONE = new Level(Integer.MAX_VALUE, "NONE", 0);

	public final static Level WARN = new Level(30000, "WARN", 4);
	public final static Level INFO = new Level(20000, "INFO", 6);
	public final static Level FINE = new Level(15000, "FINE", 6);
	public final static Level UC_TIMING = new Level(13333, "UC_TIMING", 6);
	public final static Level DEBUG = new Level(10000, "DEBUG", 7);
	public final static Level KIS_TIMING = new Level(7500, "KIS_TIMING", 7);
	public final static Level SEC_TIMING = new Level(7500, "SEC_TIMING", 7);
	public final static Level TRACE = new Level(6666, "TRACE", 8);
	public final static Level DEEP_TRACE = new Level(5000, "DEEP_TRACE", 8);

	public static org.apache.log4j.Level getLevel(final int logLevel) {
		org.apache.log4j.Level level;
		switch (logLevel) {
		case 0:
			level = WARN;
			break;

		case 1:
			level = INFO;
			break;

		case 2:
			level = FINE;
			break;

		case 3:
			level = DEBUG;
			break;

		case 4:
			level = TRACE;
			break;

		case 5:
			level = DEEP_TRACE;
			break;

		// Settings 0 to 5 run from WARN down to DEEP_TRACE. Any other value gives NONE, whose
		// Integer.MAX_VALUE lies above every level here, so no event at these levels passes.
		default:
			level = NONE;
			break;
		}

		return level;
	}
}
