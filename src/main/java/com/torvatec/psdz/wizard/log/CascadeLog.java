package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.wizard.entry.CascadeEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

/**
 * Parses a cascade log file.
 *
 */
public class CascadeLog {

	
	/**
	 * Timestamp with milliseconds after a colon, e.g. "2020-01-02 03:04:05:678"; captured as group
	 * 1 and parsed by DATE_FORMAT.
	 */
	private final static String DATE = "(\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d\\d\\d)";
	private final static Pattern LINE_PATTERN = Pattern
	    .compile("^" + DATE + " PSdZ ID:([\\w@ÄÖÜäöü]*), (.*)$");
	
	/**
	 * SimpleDateFormat is not thread-safe; this shared static instance must only be used from one
	 * thread at a time.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat(
	    "yyyy-MM-dd HH:mm:ss:SSS");
	
	
	/**
	 * the log file
	 */
	private final File file;
	
	/**
	 * cache of the list of entries
	 */
	private List<CascadeEntry> entryCache;
	
	
	public static CascadeLog create(File file) {
		if (file == null) {
			throw new IllegalArgumentException("argument 'file' is null");
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("file does not exist: "
			    + file);
		}
		
		// cache for reducing the reloading of file
		String path = file.getPath();
		// Only the most recently created log is kept; a different path replaces it, so alternating
		// between two files reloads each time.
		if (cache != null && cache.getFile().getPath().equals(path)) {
			return cache;
		}
		
		cache = new CascadeLog(file);
		return cache;
	}
	
	private CascadeLog(File file) {
		this.file = file;
	}
	
	
	public File getFile() {
		return file;
	}
	
	
	/**
	 * Returns the errors of this cascade log.
	 * 
	 * @return the errors of this cascade log
	 */
	public List<CascadeEntry> getErrors() {
		List<CascadeEntry> result = new ArrayList<>();
		for (CascadeEntry e : getEntries()) {
			if (e.isError()) {
				result.add(e);
			}
		}
		return result;
	}
	
	/**
	 * Returns the list of entries.
	 * 
	 * @return The list of entries.
	 */
	public List<CascadeEntry> getEntries() {
		// Entries are parsed once per instance; later changes to the file are not seen. Callers
		// get a copy, so they cannot alter the cache.
		if (entryCache != null) {
			return new ArrayList<>(entryCache);
		}
		
		entryCache = new ArrayList<>();
		
		// The reader is closed once the file has been read.
		LineIterator lineIterator = getLineIterator();
		
		try {
			while (lineIterator.hasNext()) {
				String line = lineIterator.nextLine();
				
				Matcher matcher = LINE_PATTERN.matcher(line);
				// Lines not in the "<date> PSdZ ID:<id>, <message>" shape, including continuation
				// lines, are dropped.
				if (!matcher.matches()) {
					continue;
				}
				
				CascadeEntry entry = new CascadeEntry();
				entry.setId(matcher.group(2));
				entry.setTimestamp(getDate(matcher.group(1)));
				entry.setMessage(matcher.group(3));
				
				entryCache.add(entry);
			}
		}
		finally {
			LineIterator.closeQuietly(lineIterator);
		}
		
		return new ArrayList<>(entryCache);
	}
	
	private LineIterator getLineIterator() {
		try {
			return new LineIterator(new FileReader(file));
		}
		catch (FileNotFoundException e) {
			throw new IllegalStateException("file not found", e);
		}
	}
	
	/**
	 * A missing or unparsable timestamp becomes 0 rather than failing the whole parse.
	 */
	private long getDate(String dateString) {
		if (dateString == null) {
			return 0L;
		}
		
		try {
			return DATE_FORMAT.parse(dateString).getTime();
		}
		catch (ParseException e) {
			return 0L;
		}
	}
	
	
	/**
	 * This is used to avoid massive reloading of the log file, if the 'same'
	 * file is needed over and over again.
	 */
	private static CascadeLog cache;
	
}
