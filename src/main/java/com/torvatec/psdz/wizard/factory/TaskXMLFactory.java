package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.TALExecutedEntry;
import com.torvatec.psdz.wizard.log.TaskXML;

import java.util.HashSet;

/**
 * Singleton; its collector lives as long as the instance, so intervals persist across create
 * calls.
 */
public class TaskXMLFactory {

    private static final TaskXMLFactory SINGLETON = new TaskXMLFactory();

    public static TaskXMLFactory getInstance() {
        return SINGLETON;
    }

    private TaskXML TaskXML;

    private TALExecutedIntervalCollector comCollector = new TALExecutedIntervalCollector();

    public TaskXML create(HashSet<TALExecutedEntry> TALExecutedEntries) {
        
        // Each call returns a new TaskXML filled with the collector's current intervals.
        TaskXML = new TaskXML();
        
        TaskXML.addComTimes(comCollector.getIntervals());

        return TaskXML;
    }
}
