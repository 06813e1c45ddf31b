/*
 * Pairs 'started' and 'finished' log messages into named intervals. process drops entries that
 * fail the active flag, level or thread filters, or that lack either postfix. It then tries to
 * close the open interval before trying to open one, so at most one interval is open at a time and
 * a start arriving while one is open is ignored. Closed intervals accumulate in order, and a start
 * never closed is not reported.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.entry.SimpleInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PSdZIntervalCollector
{
    private String postfixStarted = "started";

    private String postfixFinished = "finished";

    private Pattern patternStart = Pattern.compile("^(.*) started$");

    private Pattern patternEnd = Pattern.compile("^(.*) finished$");

    /**
     * A null filter accepts every level; the thread filter works the same way.
     */
    private String levelFilter = null;

    private String threadFilter = null;

    private boolean active = true;

    private PSdZEntry startEntry = null;

    private String startName = null;

    private final List<SimpleInterval> intervals = new ArrayList<SimpleInterval>();

    private boolean ignoreStartEndEquality = false;

    public PSdZIntervalCollector()
    {
        super();
    }

    public void setIgnoreStartEndEquality(Boolean pIgnoreStartEndEquality)
    {
        ignoreStartEndEquality = pIgnoreStartEndEquality;
    }

    public void setLevelFilter(String levelFilter)
    {
        this.levelFilter = levelFilter;
    }

    public void setThreadFilter(String threadFilter)
    {
        this.threadFilter = threadFilter;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setPostfixStarted(String postfixStarted)
    {
        this.postfixStarted = postfixStarted;
    }

    public void setPostfixFinished(String postfixFinished)
    {
        this.postfixFinished = postfixFinished;
    }

    /**
     * Custom patterns need a capturing group, since group(1) supplies the interval name. The
     * postfix check in process still runs first, so both the postfix and the pattern must match.
     */
    public void setPatternStart(String patternStart)
    {
        this.patternStart = Pattern.compile(patternStart);
    }

    public void setPatternEnd(String patternEnd)
    {
        this.patternEnd = Pattern.compile(patternEnd);
    }

    public void process(PSdZEntry entry)
    {
        if (!active)
        {
            return;
        }

        if (levelFilter != null && !levelFilter.equals(entry.getLevel()))
        {
            return;
        }

        if (threadFilter != null && !threadFilter.equals(entry.getThread()))
        {
            return;
        }

        String message = entry.getMessage();
        if (!message.endsWith(postfixFinished) && !message.endsWith(postfixStarted))
        {
            return;
        }

        // Ending first lets one entry close the open interval and, if it also fits the start
        // pattern, open the next.
        processEnd(entry);
        processStart(entry);
    }

    private void processStart(PSdZEntry entry)
    {
        if (startEntry != null)
        {
            return;
        }

        String message = entry.getMessage();
        Matcher startMatcher = patternStart.matcher(message);

        if (!startMatcher.matches())
        {
            return;
        }

        startName = startMatcher.group(1);
        startEntry = entry;
    }

    /**
     * For example, 'A started' at 100, 'B started' at 150 (ignored) and 'A finished' at 300 yield
     * A from 100 to 300. A 'B finished' in between is skipped unless ignoreStartEndEquality is
     * set, in which case it closes the interval under the name A.
     */
    private void processEnd(PSdZEntry entry)
    {
        if (startEntry == null)
        {
            return;
        }

        String message = entry.getMessage();
        Matcher endMatcher = patternEnd.matcher(message);

        if (!endMatcher.matches())
        {
            return;
        }

        String endName = endMatcher.group(1);

        // ignore wrong pairs, since start and end should be equal
        if (!endName.equals(startName) && !ignoreStartEndEquality)
        {
            return;
        }

        intervals.add(new SimpleInterval(startEntry.getTimestamp(), entry.getTimestamp(), startName));
        startEntry = null;
        startName = null;
    }

    /**
     * Read-only view that still reflects intervals added later.
     */
    public List<SimpleInterval> getIntervals()
    {
        return Collections.unmodifiableList(intervals);
    }

}
