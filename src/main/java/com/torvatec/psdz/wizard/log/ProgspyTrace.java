/*
 * Parses a trace text file line by line into two indexes: communication lines that involve the
 * tester address, grouped by the other side's diagnostic address, and MCtl UNLOCK lines. Instances
 * come only from create. It checks the file, returns the last parsed trace when the path text is
 * the same, and otherwise parses at once and replaces that single static cache. Timestamps carry
 * only a time of day, so they are only comparable with each other.
 */
package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.wizard.entry.ProgspyCommunicationEntry;
import com.torvatec.psdz.wizard.entry.ProgspyUnlockEntry;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

public class ProgspyTrace {

    /**
     * Matches times such as "13:04:59.123": the hour starts with 0 to 2, and there are exactly
     * three millisecond digits.
     */
    private static final String TIME = "([0-2][0-9]:[0-9]{2}:[0-9]{2}\\.[0-9]{3})";

    /**
     * Captures the sender and receiver bytes: "12->40" gives 12 and 40.
     */
    private static final String REQ = "([0-9A-Fa-f]{2})->([0-9A-Fa-f]{2})";

    /**
     * The whole line must match, and the address pair needs a space on both sides. Because ".*" is
     * greedy, a line with several pairs yields the last pair that is followed by a space.
     */
    private static final Pattern COMMUNICATION_PATTERN = Pattern.compile(
            "^" + TIME + ".* " + REQ + " .*");

    /**
     * Tried only on lines that did not match the communication pattern.
     */
    private static final Pattern UNLOCK_PATTERN = Pattern.compile(
            "^([0-2][0-9]:[0-9]{2}:[0-9]{2}\\.[0-9]{3}).*MCtl.+UNLOCK");

    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    private final File file;

    /**
     * Lists keep file order, keyed by the address of the party that is not the tester.
     */
    private Map<Integer, List<ProgspyCommunicationEntry>> comEntryCache;

    private List<ProgspyUnlockEntry> unlockEntryCache;

    // the most recently parsed trace
    private static ProgspyTrace cache;

    public static ProgspyTrace create(File file) {
        if (file == null) {
            throw new IllegalArgumentException("argument 'file' is null");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("file does not exist: " + file);
        }
        final String path = file.getPath();
        // Reuse is decided by path text alone, so a file rewritten under the same path is not
        // parsed again.
        if (cache != null && cache.getFile().getPath().equals(path)) {
            return cache;
        }
        cache = new ProgspyTrace(file);
        cache.processEntries();
        return cache;
    }

    private ProgspyTrace(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * @return map with communication entries (da, entries)
     */
    public Map<Integer, List<ProgspyCommunicationEntry>> getCommunicationEntries() {
        // Returns the internal map itself, unlike getUnlockEntries, which returns a new list.
        return comEntryCache;
    }

    public List<ProgspyUnlockEntry> getUnlockEntries() {
        return new ArrayList<>(unlockEntryCache);
    }

    private void processEntries() {
        comEntryCache = new HashMap<>();
        unlockEntryCache = new ArrayList<>();
        // Line numbers are counted from 1 and include lines that match neither pattern.
        int lineNo = 0;
        final LineIterator lineIterator = getLineIterator();
        try {
            while (lineIterator.hasNext()) {
                lineNo++;
                String line = lineIterator.nextLine();
                Matcher matcher = COMMUNICATION_PATTERN.matcher(line);
                if (matcher.matches()) {
                    final String time = matcher.group(1);
                    final String from = matcher.group(2);
                    final String to = matcher.group(3);
                    // Parsing cannot fail here because the pattern allows only hex digits.
                    final int fromDa = Integer.parseInt(from, 16);
                    final int toDa = Integer.parseInt(to, 16);
                    // only communication with the tester is of interest
                    if (fromDa != Const.TESTER_ADDRESS && toDa != Const.TESTER_ADDRESS) {
                        continue;
                    }
                    ProgspyCommunicationEntry entry = new ProgspyCommunicationEntry();
                    entry.setSend(fromDa == Const.TESTER_ADDRESS);
                    entry.setReceive(toDa == Const.TESTER_ADDRESS);
                    // When both ends are the tester, send and receive are both true and the
                    // address stored is the tester's.
                    entry.setDa(fromDa == Const.TESTER_ADDRESS ? toDa : fromDa);
                    entry.setTimestamp(getDate(time));
                    entry.setLineNumber(lineNo);
                    entry.setLine(line);
                    List<ProgspyCommunicationEntry> entries = comEntryCache.get(entry.getDa());
                    if (entries == null) {
                        entries = new ArrayList<>();
                        comEntryCache.put(entry.getDa(), entries);
                    }
                    entries.add(entry);
                } else {
                    matcher = UNLOCK_PATTERN.matcher(line);
                    if (matcher.matches()) {
                        String time = matcher.group(1);
                        ProgspyUnlockEntry entry = new ProgspyUnlockEntry();
                        entry.setTimestamp(getDate(time));
                        entry.setLine(line);
                        entry.setLineNumber(lineNo);
                        entry.setUnlock(true);
                        unlockEntryCache.add(entry);
                    }
                }
            }
        } finally {
            // Closes the reader even when parsing throws.
            LineIterator.closeQuietly(lineIterator);
        }
    }

    private LineIterator getLineIterator() {
        try {
            return new LineIterator(new FileReader(file));
        } catch (FileNotFoundException e) {
            // Rethrown unchecked, so create's callers see IllegalStateException if the file
            // disappears after the exists check.
            throw new IllegalStateException("file not found", e);
        }
    }

    /**
     * Returns 0 for null or unparseable text; otherwise milliseconds for that time of day on the
     * formatter's default date.
     */
    private long getDate(String s) {
        if (s == null) {
            return 0;
        }
        try {
            final Date d = DATE_FORMAT.parse(s);
            return d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

}
