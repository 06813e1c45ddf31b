package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.TALExecutedEntry;
import com.torvatec.psdz.wizard.log.TaskXML;

import java.util.HashSet;

/**
 * Singleton; each create call starts a new collector, so no intervals carry over from one call to
 * the next.
 */
public class TaskXMLFactory {

    private static final TaskXMLFactory SINGLETON = new TaskXMLFactory();

    public static TaskXMLFactory getInstance() {
        return SINGLETON;
    }

    private TaskXML TaskXML;

    public TaskXML create(HashSet<TALExecutedEntry> TALExecutedEntries) {
        
        // Each call returns a new TaskXML filled with the intervals of the given entries only.
        TaskXML = new TaskXML();
        final TALExecutedIntervalCollector comCollector = new TALExecutedIntervalCollector();
        for (TALExecutedEntry entry : TALExecutedEntries) {
            comCollector.process(entry.getStartTimestamp(), entry.getEndTimestamp(), entry.Getname());
        }
        
        TaskXML.addComTimes(comCollector.getIntervals());

        return TaskXML;
    }
}
