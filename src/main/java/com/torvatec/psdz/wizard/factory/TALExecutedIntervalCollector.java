/*
 * Collects named start/end intervals in call order and exposes them as a read-only view; process
 * stores its values as given, without checking them.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.SimpleInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TALExecutedIntervalCollector {

    private final List<SimpleInterval> intervals = new ArrayList<>();

    public void process(long Start, long End, String name) {
        intervals.add(new SimpleInterval(Start, End, name));
    }

    public List<SimpleInterval> getIntervals() {
        return Collections.unmodifiableList(intervals);
    }
}
