/*
 * Turns one task's ordered log entries into a TaskLog holding its type, start and end times,
 * thread, bus, ECU, VIN, diagnostic address, success flag, NCD times, services, errors and timing
 * intervals. create resets the per-call state kept in instance fields, configures five interval
 * collectors and chooses the bus format by looking at the first entry. It then passes each entry
 * to every collector and to a fixed sequence of extractor methods. Several extractors keep only
 * their first match: bus, ECU, start and end. When the loop ends, the collected intervals are
 * added to the task log. The singleton reuses these fields on every call.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.entry.Service;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TaskError;
import com.torvatec.psdz.wizard.entry.TaskErrorType;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TaskLogFactory {

    /**
     * Every bus pattern captures the bus name in group 2; for example, "acquired resource BUS(name
     * = CAN, channels = 2) x" yields "CAN".
     */
    private static final Pattern PATT_BUS_OLD_ACQUIRED = Pattern.compile("^(.*)acquired resource (?:after wait )?BUS\\(name = (\\w*), channels = \\d*\\) .*$");
    private static final Pattern PATT_BUS_NEW_ACQUIRED_4_6 = Pattern.compile("^(.*)acquired resource (?:after wait )?(?:simulation of )?BusResource\\((\\w*)\\) ?.*$");
    /**
     * Format 4.7 writes the bus name in brackets: "starting execution with diagnostic bus:
     * [CAN_1]" yields "CAN_1".
     */
    private static final Pattern PATT_BUS_NEW_ACQUIRED_4_7 = Pattern.compile("^(starting execution with diagnostic bus: )\\[([A-Za-z_0-9]+)\\]$");
    private static final Pattern PATT_BUS_RELEASED_4_6 = Pattern.compile("^(.*)released resource (?:after wait )?(?:simulation of )?BusResource\\((\\w*)\\) ?.*$");
    /**
     * In format 4.7 the bus release is taken from the task-finished line, so a communication
     * interval ends when the task ends. Text may come before and after that line, which
     * PATT_FINISHED_NEW does not allow.
     */
    private static final Pattern PATT_BUS_RELEASED_4_7 = Pattern.compile("^(.*)Task [a-zA-Z0-9]*Task/[a-zA-Z0-9]*Task.* finished with TaskReturnCode \"(finished|failed.*)\".*$");
    private static final Pattern PATT_ECU_OLD = Pattern.compile("^(.*) - 0x([0-9a-fA-F]{2})$");
    /**
     * "vin:ABC1234 - ecu:DME - da:0x12" gives VIN "ABC1234", ECU "DME" and address text "12". A
     * leading word followed by " - " is optional.
     */
    private static final Pattern PATT_ECU_NEW = Pattern.compile("^(?:[A-Za-z]* - )?vin:(.*) - ecu:(.*) - da:0x(.*)$");
    private static final Pattern PATT_NCD_OLD = Pattern.compile("^(.*) - 0x([0-9a-fA-F]{2}) generateNCD finished$");
    /**
     * Matches only the ECUId form ending in a two-digit hex address, for example "ECUId:DME_0x12
     * generateNCD finished".
     */
    private static final Pattern PATT_NCD_NEW = Pattern.compile("^ECUId:(.*)_0x([0-9a-fA-F]{2}) generateNCD finished$");
    private static final Pattern PATT_SERVICE_END = Pattern.compile("^MCD service ([a-zA-Z_]*) finished$");
    private static final Pattern PATT_SERVICE_START = Pattern.compile("^MCD service ([a-zA-Z_]*) started$");
    private static final Pattern PATT_START_OLD = Pattern.compile("^Task com\\.torvatec\\.psdz\\..*\\.([^\\.]*Task) started$");
    private static final Pattern PATT_START_NEW = Pattern.compile("^Task (.*Task) started$");
    private static final Pattern PATT_FINISHED_NEW = Pattern.compile("^Task [a-zA-Z0-9]*Task/[a-zA-Z0-9]*Task.* finished with TaskReturnCode \"(finished|failed.*)\"$");
    private static final Pattern PATT_FINISHED_OLD = Pattern.compile("^Task com\\.torvatec\\.psdz\\..*\\.([^\\.]*Task) finished$");
    /**
     * Any task line that finished with a return code beginning "failed" marks the task as failed,
     * wherever it occurs.
     */
    private static final Pattern PATT_FAILED = Pattern.compile("^Task [a-zA-Z0-9]*Task/.*Task.*finished with TaskReturnCode \"failed.*\"$");

    private static final String POSTF_NCD = "generateNCD finished";
    private static final String POSTF_RESET_END = "finalizeECUCoding finished";
    private static final String POSTF_RESET_START_KWP = "MCD service ER_KWP finished";
    private static final String POSTF_RESET_START_UDS = "MCD service ER finished";
    private static final String POSTF_SLEEP_END = "sleep finished";
    private static final String POSTF_SLEEP_START = "sleep started";
    private static final String POSTF_START = "Task started";
    private static final String PREF_RESOURCE_4_6 = "acquired resource";
    private static final String PREF_RESOURCE_4_7 = "starting execution with diagnostic bus:";
    private static final String PREF_CAUSE = "add error cause";
    private static final String PREF_SERVICE = "MCD service";
    private static final String SUBSTR_BUS_OLD = "BUS(name =";
    private static final String SUBSTR_BUS_NEW = "BusResource(";

    private static final TaskLogFactory SINGLETON = new TaskLogFactory();

    public static TaskLogFactory getInstance() {
        return SINGLETON;
    }

    private TaskLog taskLog;
    
    /**
     * Set once the first task-finished line has been seen, so later finished lines no longer move
     * the end time.
     */
    private boolean PATT_FINISHED_FOUND = false;
    /**
     * True only when the first entry announced a resource acquisition; this selects the 4.6 bus
     * format in both create and setBus.
     */
    private boolean PATT_STARTED_FOUND = false;

    private PSdZIntervalCollector kisCollector;

    private PSdZIntervalCollector sleepCollector;

    private PSdZIntervalCollector securityCollector;

    private PSdZIntervalCollector dsysCollector;

    private PSdZIntervalCollector comCollector;

    /**
     * A start or end of 0 means that part is not yet seen. This drives the small state machine in
     * setReset.
     */
    private SimpleInterval reset = new SimpleInterval();

    /**
     * These hold the most recent "MCD service X started" entry until a finished line with the same
     * name pairs with it.
     */
    private PSdZEntry serviceStart = null;

    private String serviceStartName = null;

    /**
     * Creates task log corresponding to log entries.
     * 
     * @param entries log entries
     * @return task log
     */
    public TaskLog create(List<PSdZEntry> entries) {

        // The singleton is reused across calls, so all per-task state is reset here. Otherwise
        // values from the previous task would leak into this one.
        PATT_STARTED_FOUND = false;
        PATT_FINISHED_FOUND = false;
        taskLog = new TaskLog();
        reset = new SimpleInterval();
        serviceStart = null;
        serviceStartName = null;

        kisCollector = new PSdZIntervalCollector();
        kisCollector.setLevelFilter("KIS_TIMING");
        // The security collector uses the same setup as the KIS collector, but filters on the
        // SEC_TIMING level.
        securityCollector = new PSdZIntervalCollector();
        securityCollector.setLevelFilter("SEC_TIMING");
        // Empty postfixes leave the dsys collector to the two regexes, which pair "started" and
        // "finished" lines of connection and project-selection operations.
        dsysCollector = new PSdZIntervalCollector();
        dsysCollector.setPostfixFinished("");
        dsysCollector.setPostfixStarted("");
        dsysCollector.setPatternStart("^(select MCDProject.*|select MCDDbVehicleInfo.*|openLink|openECUConnection|closeECUConnection|getTargetSelectors|deselectProgrammingTarget) started.*$");
        dsysCollector.setPatternEnd("^(select MCDProject.*|select MCDDbVehicleInfo.*|openLink|openECUConnection|closeECUConnection|getTargetSelectors|deselectProgrammingTarget) finished.*$");

        if (!PATT_STARTED_FOUND) {
            // only the first entry decides the bus log format
            for (PSdZEntry entry : entries) {
                String msg = entry.getMessage();
                if (msg.contains("acquire resource")) {
                    comCollector = new PSdZIntervalCollector();
                    comCollector.setPostfixFinished("");
                    comCollector.setPostfixStarted("");
                    comCollector.setIgnoreStartEndEquality(true);
                    comCollector.setPatternStart(PATT_BUS_NEW_ACQUIRED_4_6.pattern());
                    comCollector.setPatternEnd(PATT_BUS_RELEASED_4_6.pattern());
                    PATT_STARTED_FOUND = true;
                }
                break;
            }
        }
        // Without a 4.6 acquisition in the first entry, the collector falls back to the 4.7
        // patterns. Start is the "starting execution with diagnostic bus" line and end is the
        // task-finished line. An empty entry list also lands here.
        if (!PATT_STARTED_FOUND) {
            
            comCollector = new PSdZIntervalCollector();
            comCollector.setPostfixFinished("");
            comCollector.setPostfixStarted("");
            comCollector.setIgnoreStartEndEquality(true);
            comCollector.setPatternStart(PATT_BUS_NEW_ACQUIRED_4_7.pattern());
            comCollector.setPatternEnd(PATT_BUS_RELEASED_4_7.pattern());
        }
        // The sleep collector takes TRACE entries and pairs "sleep started" lines with "sleep
        // finished" lines.
        sleepCollector = new PSdZIntervalCollector();
        sleepCollector.setLevelFilter("TRACE");
        sleepCollector.setPostfixStarted("sleep started");
        sleepCollector.setPostfixFinished("sleep finished");
        sleepCollector.setIgnoreStartEndEquality(true);

        // Collections.unmodifiableList is a read-only view of the caller's list, not a copy.
        taskLog.setEntries(Collections.unmodifiableList(entries));
        // The list must not be empty: get(0) throws IndexOutOfBoundsException, and no TaskLog is
        // returned.
        final PSdZEntry firstEntry = entries.get(0);
        taskLog.setThread(firstEntry.getThread());

        // All five collectors see every entry before the extractors run. The extractors run in a
        // fixed order, and any of them may throw IllegalStateException on a malformed line, which
        // aborts the whole create call.
        for (PSdZEntry entry : entries) {
            final String ecu = entry.getEcu();
            final long timestamp = entry.getTimestamp();
            final String line = entry.getMessage();

            kisCollector.process(entry);
            securityCollector.process(entry);
            sleepCollector.process(entry);
            dsysCollector.process(entry);
            comCollector.process(entry);

            setNcdFinished(line, timestamp);
            // setStartAndType also seeds the end time with the start time, so a task with no
            // finished line ends up with zero duration.
            setStartAndType(line, timestamp);
            setEnd(line, timestamp);
            setEcu(ecu);
            setBus(line);
            setSuccess(line);
            addService(entry);
            addCause(entry);
            setReset(line, timestamp);
        }

        // Intervals are handed to the task log only after the loop, once every start/end pair has
        // had a chance to close.
        taskLog.addKisCalls(kisCollector.getIntervals());
        taskLog.addSecurityCalls(securityCollector.getIntervals());
        taskLog.addSleeps(sleepCollector.getIntervals());
        taskLog.addDsysCalls(dsysCollector.getIntervals());
        taskLog.addComTimes(comCollector.getIntervals());

        return taskLog;
    }

    /**
     * Only lines starting with "add error cause" are checked. The two substring tests are
     * independent, so one line can add both error types.
     */
    private void addCause(PSdZEntry entry) {
        final String line = entry.getMessage();
        if (!line.startsWith(PREF_CAUSE)) {
            return;
        }
        if (line.contains("SVK-Ist does not match")) {
            taskLog.addError(new TaskError(TaskErrorType.SVK_DOES_NOT_MATCH, entry));
        }
        if (line.contains("does not match CAF mainversion")) {
            taskLog.addError(new TaskError(TaskErrorType.CODIERINDEX, entry));
        }
    }

    private void addService(PSdZEntry entry) {
        final String line = entry.getMessage();
        if (!line.contains(PREF_SERVICE)) {
            return;
        }
        // MCD service end is logged
        Matcher matcher = PATT_SERVICE_END.matcher(line);
        // A finished line always clears the pending start. A name mismatch, or a finish with no
        // start, discards the pair without recording a service.
        if (matcher.matches()) {
            final String currentServiceName = matcher.group(1);
            final PSdZEntry currentServiceEnd = entry;

            // A second start before any finish overwrites the first. With "MCD service ER started"
            // then "MCD service ER finished", one Service is built from those two entries.
            if (currentServiceName.equals(serviceStartName)) {
                Service service = new Service(serviceStart, currentServiceEnd);
                taskLog.addService(service);
                
                // add application errors if found
                if (service.isP2Timeout()) {
                    taskLog.addError(new TaskError(TaskErrorType.P2_TIMEOUT, entry, service));
                }
                if (service.isT2Timeout()) {
                    taskLog.addError(new TaskError(TaskErrorType.T2_TIMEOUT, entry, service));
                }
                if (service.isConditionsNotCorrect()) {
                    taskLog.addError(new TaskError(TaskErrorType.CONDITIONS, entry, service));
                }
                if (service.isGpdUnknown()) {
                    taskLog.addError(new TaskError(TaskErrorType.GPD_UNKNOWN, entry, service));
                }
                if (service.isInternalError()) {
                    taskLog.addError(new TaskError(TaskErrorType.INTERNAL, entry, service));
                }
                if (service.isInvalidKey()) {
                    taskLog.addError(new TaskError(TaskErrorType.INVALID_KEY, entry, service));
                }
                if (service.isSecAccessDenied()) {
                    taskLog.addError(new TaskError(TaskErrorType.SEC_ACC_DENIED, entry, service));
                }
                if (service.isRequestOutOfRange()) {
                    taskLog.addError(new TaskError(TaskErrorType.REQUESTOOR, entry, service));
                }
                if (service.isNotSupported()) {
                    taskLog.addError(new TaskError(TaskErrorType.SERVICENOTSUPP, entry, service));
                }
                if (service.isVciError()) {
                    taskLog.addError(new TaskError(TaskErrorType.VCI, entry, service));
                }
                if (service.isNoMatchingResponse()) {
                    taskLog.addError(new TaskError(TaskErrorType.NO_MATCHING_RESP, entry, service));
                }
            }

            // return to initial state
            serviceStart = null;
            serviceStartName = null;
            return;
        }

        // MCD service start is logged
        matcher = PATT_SERVICE_START.matcher(line);
        if (matcher.matches()) {
            serviceStartName = matcher.group(1);
            serviceStart = entry;
        }
    }

    /**
     * The first bus found wins; later bus lines are ignored once a non-empty name is set.
     */
    private void setBus(String line) {
        if (taskLog.getBus() != null && taskLog.getBus().length() > 0) {
            return;
        }
        // A 4.7 bus line must match its pattern exactly. Any other line containing the prefix
        // throws rather than being skipped.
        if (line.contains(PREF_RESOURCE_4_7)) {
            final Matcher matcher_4_7 = PATT_BUS_NEW_ACQUIRED_4_7.matcher(line);
            if (!matcher_4_7.matches()) {
                throw new IllegalStateException("bus message has unexpected pattern: " + line);
            }
            taskLog.setBus(matcher_4_7.group(2));
        }
        if (!line.contains(PREF_RESOURCE_4_6)) {
            return;
        }
        final boolean matchOld = line.contains(SUBSTR_BUS_OLD);
        final boolean matchNew = line.contains(SUBSTR_BUS_NEW);
        
        // 4.6 resource lines are parsed only when the first entry chose the 4.6 format. Otherwise
        // they are ignored even if they contain a bus name.
        if (!PATT_STARTED_FOUND) {
            return;
        }
        if (!matchOld && !matchNew) {
            return;
        }
        // The old BUS(name = …) pattern takes precedence when the line contains it; otherwise the
        // BusResource pattern is used.
        final Matcher matcher = matchOld ? PATT_BUS_OLD_ACQUIRED.matcher(line) : PATT_BUS_NEW_ACQUIRED_4_6.matcher(line);
        if (!matcher.matches()) {
            throw new IllegalStateException("bus message has unexpected pattern: " + line);
        }

        taskLog.setBus(matcher.group(2));
    }

    /**
     * Only the first entry with a non-empty ECU that matches either pattern fills ECU, VIN and
     * address. Entries matching neither are skipped, and later entries are tried.
     */
    private void setEcu(String ecu) {
        if (!StringUtils.isEmpty(taskLog.getEcu())) {
            return;
        }
        if (ecu == null) {
            return;
        }
        if (ecu.length() == 0) {
            return;
        }
        
        // "DME - 0x12" gives ECU "DME" and address 18. The old format carries no VIN, so a fixed
        // marker text is stored instead.
        Matcher matcher = PATT_ECU_OLD.matcher(ecu);
        if (matcher.matches()) {
            taskLog.setVin("OLDLOGGINGFORMAT!");
            taskLog.setEcu(matcher.group(1));
            taskLog.setDa(parseHex(matcher.group(2)));
            return;
        }
        matcher = PATT_ECU_NEW.matcher(ecu);
        if (matcher.matches()) {
            taskLog.setVin(matcher.group(1));
            // A VIN of fewer than seven characters throws and stops building this task log.
            if (taskLog.getVin().length() < 7) {
                throw new IllegalStateException("vin too short: " + taskLog.getVin());
            }
            taskLog.setEcu(matcher.group(2));
            taskLog.setDa(parseHex(matcher.group(3)));
            return;
        }
    }

    /**
     * An address that is not valid hex is rethrown unchecked, so it aborts create instead of being
     * skipped.
     */
    private int parseHex(String hex) {
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both the new TaskReturnCode form and the old fully-qualified form count; only the first
     * finished line sets the end.
     */
    private void setEnd(String line, long timestamp) {
        if (PATT_FINISHED_FOUND) {
            return;
        }
        
        final Matcher matcher_new = PATT_FINISHED_NEW.matcher(line);
        final Matcher matcher_old = PATT_FINISHED_OLD.matcher(line);
        if (!matcher_new.matches() && !matcher_old.matches()) {
            return;
        }
        taskLog.setEnd(timestamp);
        PATT_FINISHED_FOUND = true;
    }

    /**
     * Every line ending with "generateNCD finished" must match one of the two NCD patterns or
     * create throws. Each matching line appends its timestamp, so a task can record several.
     */
    private void setNcdFinished(String line, long timestamp) {
        if (!line.endsWith(POSTF_NCD)) {
            return;
        }
        final Matcher matcher_old = PATT_NCD_OLD.matcher(line);
        final Matcher matcher_new = PATT_NCD_NEW.matcher(line);
        if (!matcher_old.matches() && !matcher_new.matches()) {
            throw new IllegalStateException("ncd message has unexpected pattern: " + line);
        }
        taskLog.addNcdFinished(timestamp);
    }

    /**
     * Records at most one reset per task. It starts at the first "MCD service ER finished" or
     * "ER_KWP finished" line and ends at the next line ending "finalizeECUCoding finished". It is
     * stored as a sleep interval.
     */
    private void setReset(String line, long timestamp) {
        if (reset.getEnd() != 0) {
            return;
        }
        // "MCD service ER_KWP finished" does not end with "MCD service ER finished", so both
        // suffixes must be checked.
        if (reset.getStart() == 0 && (line.endsWith(POSTF_RESET_START_UDS) || line.endsWith(POSTF_RESET_START_KWP))) {
            reset.setStart(timestamp);
            return;
        }
        if (reset.getStart() == 0) {
            return;
        }
        if (line.endsWith(POSTF_RESET_END)) {
            reset.setEnd(timestamp);
            taskLog.addSleep(reset);
            return;
        }
    }

    /**
     * A start of 0 counts as not yet found, so the first line of the form "Task … Task started"
     * sets start, end and type. A line with that suffix that fits neither pattern throws.
     */
    private void setStartAndType(String line, long timestamp) {
        if (taskLog.getStart() != 0) {
            return;
        }
        if (!line.endsWith(POSTF_START)) {
            return;
        }
        if (!line.startsWith("Task")) {
            return;
        }
        // The old pattern is tried first because the new one would also match the fully qualified
        // name; the old pattern captures only the simple class name, e.g. "Task
        // com.torvatec.psdz.x.FooTask started" gives "FooTask".
        Matcher matcher = PATT_START_OLD.matcher(line);
        if (!matcher.matches()) {
            matcher = PATT_START_NEW.matcher(line);
            if (!matcher.matches()) {
                throw new IllegalStateException("pattern must match: " + line);
            }
        }
        taskLog.setStart(timestamp);
        taskLog.setEnd(timestamp);
        taskLog.setType(matcher.group(1));
    }

    /**
     * This only ever sets success to false. Without a failed line, the flag keeps whatever value
     * TaskLog starts with.
     */
    private void setSuccess(String line) {
        final Matcher matcher = PATT_FAILED.matcher(line);
        if (!matcher.matches()) {
            return;
        }
        taskLog.setSuccess(false);
    }
}
