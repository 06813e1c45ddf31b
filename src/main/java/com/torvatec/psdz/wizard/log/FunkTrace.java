package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.wizard.entry.FunkTraceEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

/**
 * Parses a trace log file.
 *
 */
public class FunkTrace {

	/**
	 * Receive line with a 4-digit count in parentheses, then "01", two hex bytes and the literal
	 * "#40 |".
	 */
	private final static String SUCCESS = " <- SUCCESS              \\(\\d{4}\\) 01 [0-9A-F]{2} [0-9A-F]{2} #40 \\|";
	/**
	 * Send line of telegram type 23 with "17" and two hex bytes; spacing must match the trace
	 * exactly.
	 */
	private final static String SEND_23 = " -> SEND_TELEGRAM_23     \\(\\d{4}\\) 17 [0-9A-F]{2} [0-9A-F]{2}     \\|";
	private final static String TIME = "^(\\d{2}\\:\\d{2}\\:\\d{2}\\.\\d{3})";
	/**
	 * The leading '|' is escaped by the "\\" added where the patterns are built, so it matches a
	 * literal bar.
	 */
	private final static String TRAILER = "|  [0-9A-F]{2} [0-9A-F]{2} $";
	private final static String ERR_INDICATOR = "err_";
	private final static String ERR_IGNORE = "klemmenstatus";
	
	/**
	 * Parses time of day only, so results are milliseconds on 1970-01-01 in the default time zone;
	 * not thread-safe.
	 */
	private final static DateFormat HH_MM_SS_SSS = new SimpleDateFormat(
	    "HH:mm:ss.SSS");
	
	// ok: 21:32:27.634 <- SUCCESS ...| 2F F1 02 .|22 F1 86 |76 22 F1 86 31 |65 52 |
	private final static Pattern FROM_PATTERN = Pattern.compile(
	    "^" + TIME + SUCCESS + " [0-9A-F]{2} F1 ([0-9A-F]{2}) .*"
	        + "\\" + TRAILER);
	
	// ok: 21:32:27.522 -> SEND_TELEGRAM_23 ...| 2F 01 F1 .2|22 F1 86 |76 22 F1 86 31 |65 52 |
	private final static Pattern TO_PATTERN = Pattern.compile(
	    "^" + TIME + SEND_23 + " [0-9A-F]{2} ([0-9A-F]{2}) F1 .*"
	        + "\\" + TRAILER);
	
	
	private final File file;
	
	/**
	 * Cache of the list of entries.
	 */
	private List<FunkTraceEntry> entryCache;
	
	/**
	 * Filled as a side effect of the first getEntries() call; empty until then.
	 */
	private final List<String> errorLines = new ArrayList<>();
	
	
	public static FunkTrace create(File file) {
		if (file == null) {
			throw new IllegalArgumentException("argument 'file' is null");
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("file does not exist: "
			    + file);
		}
		
		// cache for reducing the reloading of file
		String path = file.getPath();
		// Only the last created trace is cached; a new path evicts it.
		if (cache != null && cache.getFile().getPath().equals(path)) {
			return cache;
		}
		
		cache = new FunkTrace(file);
		return cache;
	}
	
	private FunkTrace(File file) {
		this.file = file;
	}
	
	
	public File getFile() {
		return file;
	}
	
	/**
	 * @param da Adress to filter for.
	 * @return List of entries with specified DA
	 */
	public List<FunkTraceEntry> getEntries(int da) {
		List<FunkTraceEntry> result = new ArrayList<>();
		
		List<FunkTraceEntry> entries = getEntries();
		for (FunkTraceEntry e : entries) {
			if (e.getDa() == da) {
				result.add(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Filter by DA and time range (ignores the day).
	 * 
	 * @param da DA of ECU to return the entries for
	 * @param min Earlier bound in milliseconds since 1970
	 * @param max Later bound in milliseconds since 1970
	 * @return sub-list of entries
	 */
	public List<FunkTraceEntry> getEntries(int da, long min, long max) {
		// normalize time values
		Calendar cMin = Calendar.getInstance();
		// Keeps the time of day and moves the date to 1970-01-01 so bounds compare with entry
		// timestamps, which carry no date. A range crossing midnight yields min > max and matches
		// nothing.
		cMin.setTimeInMillis(min);
		cMin.set(1970, 0, 1);
		min = cMin.getTimeInMillis();
		
		Calendar cMax = Calendar.getInstance();
		cMax.setTimeInMillis(max);
		cMax.set(1970, 0, 1);
		max = cMax.getTimeInMillis();
		
		List<FunkTraceEntry> result = new ArrayList<>();
		
		List<FunkTraceEntry> entries = getEntries();
		for (FunkTraceEntry e : entries) {
			if (e.getDa() == da && e.getTimestamp() >= min
			    && e.getTimestamp() <= max) {
				result.add(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the list of entries.
	 * 
	 * @return the list of entries
	 */
	public List<FunkTraceEntry> getEntries() {
		if (entryCache != null) {
			return new ArrayList<>(entryCache);
		}
		// Parsed once per instance; error lines are collected only during this first pass, so they
		// are never duplicated.
		entryCache = new ArrayList<>();
		
		int lineNo = 0;
		
		LineIterator lineIterator = getLineIterator();
		
		try {
			FunkTraceEntry entry = null;
			while (lineIterator.hasNext()) {
				lineNo++;
				String line = lineIterator.nextLine();
			
				// an empty line ends the current entry
				if (line.length() == 0) {
					// Blank lines separate entries; consecutive blank lines create no empty entries.
					entry = null;
					continue; // the next line will create a new entry
				}
			
				// check if line contains error string (but ignore Klemmenstatus) 
				if (line.contains(ERR_INDICATOR)
				    && !line.contains(ERR_IGNORE)) {
					errorLines.add(line);
				}
			
				if (entry == null) {
					// start a new entry
					entry = new FunkTraceEntry();
					// The entry is added before its lines are read, so entries with no matching line
					// keep default DA and timestamp.
					entryCache.add(entry);
					entry.setLineNumber(lineNo);
				}
			
				entry.appendLine(line);
			
				Matcher fromMatcher = FROM_PATTERN.matcher(line);
				if (fromMatcher.matches()) {
					entry.setReceive(true);
				
					entry.setTimestamp(parseTime(
					    fromMatcher.group(1)));
				
					// Receive lines carry the ECU address after "F1", e.g. "F1 02" gives DA 2.
					entry.setDa(Integer.parseInt(
					    fromMatcher.group(2), 16));
				}
			
				Matcher toMatcher = TO_PATTERN.matcher(line);
				if (toMatcher.matches()) {
					entry.setSend(true);
				
					entry.setTimestamp(parseTime(
					    toMatcher.group(1)));
				
					// Send lines carry the ECU address before "F1"; if several lines match, the last
					// one wins.
					entry.setDa(Integer.parseInt(
					    toMatcher.group(2), 16));
				}
			}
		}
		finally {
			LineIterator.closeQuietly(lineIterator);
		}
		
		return new ArrayList<>(entryCache);
	}
	
	private long parseTime(String dateString) {
		try {
			return HH_MM_SS_SSS.parse(dateString).getTime();
		}
		catch (ParseException e) {
			// Unparsable times are logged and become 0 (midnight) instead of aborting the parse.
			System.out.println("cannot parse time: " + dateString);
			return 0L;
		}
	}
	
	
	/**
	 * Includes the default DA of entries that matched neither pattern.
	 */
	public Set<Integer> getDas() {
		Set<Integer> das = new HashSet<>();
		
		List<FunkTraceEntry> entries = getEntries();
		for (FunkTraceEntry e : entries) {
			das.add(e.getDa());
		}
		
		return das;
	}
	
	private LineIterator getLineIterator() {
		try {
			return new LineIterator(new FileReader(file));
		}
		catch (FileNotFoundException e) {
			throw new IllegalStateException("file not found", e);
		}
	}
	
	
	public List<String> getErrorLines() {
		// Read-only view of the live list; empty if getEntries() has not run yet.
		return Collections.unmodifiableList(errorLines);
	}
	
	
	/**
	 * This is used to avoid massive reloading of the log file, if the same
	 * file is needed over and over.
	 */
	private static FunkTrace cache;
	
}
