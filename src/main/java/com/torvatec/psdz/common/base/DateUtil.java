package com.torvatec.psdz.common.base;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	private static final String DATE_STRING = "yyyy-MM-dd";
	private static final String TIME_STRING = "HH:mm:ss";
	private static final String DATE_TIME_STRING = DATE_STRING + " " + TIME_STRING;
	
	private DateUtil() {
	}

	/**
	 * 
	 * Parsen eines Date-Strings. Wenn der String langer ist als die gewünschte Darstellung wird ab Stelle 0 bis zur Länge der Darstellung genommen.
	 * Format ist <code>DATE_STRING</code>  
	 * @param[in]  dateText ist ein Date-String
	 * @return     geparstes Date
	 * @throws     ParseException bei Parse-Fehlerern
	 * */
	public static Date parseDate(final String dateText) throws ParseException {
		{
			// Null or shorter than "yyyy-MM-dd" (10 chars) is rejected, with error offset 0.
			if (dateText == null || dateText.length() < DATE_STRING.length()) {
				throw new ParseException("illegal date string " + dateText + " detected", 0);
			}
			
			final String date;
			// Longer text is cut to its first 10 chars, so a date followed by a time part parses
			// as the date only.
			if (dateText.length() > DATE_STRING.length()) {
				date = dateText.substring(0, DATE_STRING.length());
			} else {
				date = dateText;
			}
		
			// A new SimpleDateFormat is built per call because instances are not thread-safe.
			// Parsing is lenient and uses the default time zone.
			final DateFormat parser = new SimpleDateFormat(DATE_STRING);
			return parser.parse(date);
		}
	}
	/**
	 * 
	 * Parsen eines Date- und eines Time-Strings. Wenn der Date-String langer ist als die gewünschte Darstellung wird ab Stelle 0 bis zur Länge der Darstellung genommen.
	 * Format ist <code>DATE_TIME_STRING</code>  
	 * @param[in]  dateText ist ein Datum
	 * @param[in]  timeText ist eine Zeitangabe
	 * @return     Datum inklusive Zeit
	 * @throws     ParseException bei Parse-Fehlerern
	 * */
	public static Date parseDateTime(final String dateText, final String timeText) throws ParseException {
		if (dateText == null || dateText.length() < DATE_STRING.length()) {
			throw new ParseException("illegal date string " + dateText + " detected", 0);
		}
		// The time text is only length-checked, not truncated. Text after "HH:mm:ss" is left
		// unparsed.
		if (timeText == null || timeText.length() < TIME_STRING.length()) {
			throw new ParseException("illegal time string " + timeText + " detected", 0);
		}
		
		final String date;
		if (dateText.length() > DATE_STRING.length()) {
			date = dateText.substring(0, DATE_STRING.length());
		} else {
			date = dateText;
		}
	
		String dateTime = date + ' ' + timeText;
		// Removes whitespace trailing the time text before parsing.
		dateTime = dateTime.trim();
		final DateFormat parser = new SimpleDateFormat(DATE_TIME_STRING);
		return parser.parse(dateTime);
	}

}
