package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.entry.PSdZTaskExecutionEstimation;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.io.LineIterator;

/**
 * Factory class for creating PSdZ objects.
 */
public class PSdZLogFactory {

    private static final DecimalFormat DECIMAL = new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.GERMANY));

    private static final String TIME = "([0-9]{2}-[0-9]{2}-[0-9]{2} [0-2][0-9]:[0-9]{2}:[0-9]{2},[0-9]{3})";
    private static final String DATE_PATTERN = "[0-9]{2}-[0-1][0-9]-[0-3][0-9]";
    private static final String THREAD = "\\[([ A-Za-z0-9_\\-\\.@\\$\\(\\)]*)\\]";

    private static final String THREAD_PRODIAS_2_9 = "\\[([ A-Za-z0-9_\\-\\:\\.@\\$\\(\\)]*)\\]";

    private static final Pattern PATT_OPEN = Pattern.compile("^open started for TargetSelector: Project=(\\w.*), VehicleInfo=(\\w*).*$");
    private static final Pattern PATT_CHANNEL = Pattern.compile("^add CHANNEL\\(interface = (\\w*), bus = \\w*, TACategory = (\\w*)\\) with max channels = (\\d*)$");
    private static final Pattern PATT_CPUTICK = Pattern.compile("^javamem:(.*); procmem:(.*); proccpu:(.*); systcpu:(.*)$");
    private static final Pattern PATT_VIN = Pattern.compile(".*favin=(\\w*).*", Pattern.DOTALL);
    private static final String PREF_JOIN_USECASE = "join";
    private static final String PREF_CPUTHREAD = "CPU-Logger-";
    private static final String PREF_TAL = "executeTAL";
    private static final String PREF_CHANNEL = "add CHANNEL(interface = ";
    private static final String PREF_START_OLD = "selectProgrammingTarget started";
    private static final String PREF_START_NEW = "executeTALAsync started with parameters";
    private static final String PREF_END = "close finished";
    private static final String PREF_OPEN = "open started for TargetSelector:";
    private static final String PREF_VERSION_OLD = "psdz version: ";
    private static final String PREF_VERSION_NEW = "psdz core version: ";
    private static final Pattern PATT_VERSION_OLD = Pattern.compile("^psdz version: (.*)$");
    private static final Pattern PATT_VERSION_NEW = Pattern.compile("^psdz core version: (.*)$");
    private static final String PREF_HOST = "host name: ";
    private static final String PREF_COMM_OLD = "use interface ";
    private static final String PREF_COMM_NEW = "Interface: ";
    private static final String POSTF_TAL = "started with parameters: ";
    private static final String USECASE_DISABLE_ESTIMATES = "disableTALExecutionTimeEstimates";
    private static final String USECASE_ADJUST_KIS = "adjustKISClassLoading";

    private static final String JOB_THREAD = "\\[LogListener@port[0-9]*\\]";

    private static final String LEVEL = "\\[([A-Za-z_]*)\\]";
    private static final String ECU = "\\[([ A-Za-z0-9_\\-:.]*)\\]";
    private static final String CLAZZ = "((com\\.|de\\.|org\\.|init|system\\.)[\\w\\.\\$]*)";
    private static final String MESSAGE = "(.*)";
    private static final String JOBLOGID = "( JOBLOGID=[0-9]*)?";

    private static final Pattern PSDZ_ENTRY_PATTERN = Pattern.compile(
            "^" + TIME + " " + THREAD + " " + LEVEL + " " + ECU + " " + CLAZZ + ": " + MESSAGE + "$");

    private static final Pattern JOB_ENTRY_PATTERN = Pattern.compile(
            "^" + TIME + " " + JOB_THREAD + " " + LEVEL + " \\[\\] " //
                    + "com\\.torvatec\\.psdz\\.util\\.LogServer: " + CLAZZ + THREAD + ":" + JOBLOGID + " "
                    + MESSAGE + "$");
	
    private static final Pattern PSDZ_ENTRY_ESYS_PATTERN = Pattern.compile("^" + TIME + " " + LEVEL + " " + ECU + " " + CLAZZ + ": " + MESSAGE + " " + THREAD + "$");

    private static final Pattern PSDZ_ENTRY_ESYS_PRODIAS_2_9_PATTERN = Pattern.compile("^" + TIME + " " + THREAD_PRODIAS_2_9 + " " + LEVEL + " " + ECU + " " + ECU + " " + CLAZZ + ": " + MESSAGE + "$");

    private static final Pattern JOB_ENTRY_ESYS_PATTERN = Pattern.compile("^" + TIME + " " //
            + LEVEL + " \\[\\] com\\.torvatec\\.psdz\\.util\\.LogServer: " + CLAZZ //
            + THREAD + ":" + JOBLOGID + " " + MESSAGE + " " + JOB_THREAD + "$");

    private static final Pattern PSDZ_ENTRY_WITHOUT_THREAD_ESYS_PATTERN = Pattern.compile(
            "^" + TIME + " " + LEVEL + " " + ECU + " " + CLAZZ + ": " + MESSAGE + "$");

    private static final Pattern PSDZ_ENTRY_WITHOUT_THREAD_ESYS_PRODIAS_2_9_PATTERN = Pattern.compile(
            "^" + TIME + " " + THREAD_PRODIAS_2_9 + " " + LEVEL + " " + ECU + " " + CLAZZ + ": " + MESSAGE + "$");

    private static final Pattern ESYS_EXT_MESSAGE_PATTERN = Pattern.compile(
            "^" + MESSAGE + " " + THREAD + "(\\s{0,2})" + "$", Pattern.DOTALL);

    /**
     * SimpleDateFormat keeps mutable state; its use here relies on create being synchronized.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss,SSS");

    private static final String JOIN_TAL_FINISHED = "joinTAL finished with ExecutionStatus=Finished";

    private static final String EXECUTE_TAL_SYNC_FINISHED = "executeTALSync finished with ExecutionStatus=Finished";

    private static final String EXECUTED_TAL = "executed TAL:";

    private static final String TASK_DEPENDENCY = "analysing taskdependencies:";

    private static final String XML_START = "<?xml";

    /** Maximal capacity of cache for PSdZ logs. */
    private static final int MAX_CACHE_SIZE = 500;

    /**
     * Static singleton.
     */
    private static final PSdZLogFactory SINGLETON = new PSdZLogFactory();
    /**
     * Returns singleton of factory.
     */
    public static PSdZLogFactory getInstance() {
        return SINGLETON;
    }

    /**
     * Cache of all PSdZ logs which are allready created. Bounded to max capacity of 500 entries.
     */
    private final LRUMap cache = new LRUMap(MAX_CACHE_SIZE);
    /** File where all log are read from. */
    private File file;
    /** Log file for current build process. */
    private PSdZLog log;
    /** All entries of the log. Grouped per thread. */
    private Map<String, List<PSdZEntry>> taskEntries;
    /** Indicator, if TAL was allready found. */
    private boolean gotTal = false;
    /** Indicator, if log is in esys format or not. */
    private Boolean esysFormat = null;
    /**
     * Collector for timing of sections.
     */
    private PSdZIntervalCollector usecaseCollector = null;
    /**
     * Collector for estimations.
     */
    private PSdZEstimationCollector mEstimationCollector = null;
    /**
     * Collector for flash metrics.
     */
    private PSdZFlashMetricCollector mFlashMetricCollector = null;
    /**
     * Collector for ecu info.
     */
    private PSdZECUInformationCollector mPSdZECUInformationCollector = null;

    /**
     * Returns all objects.
     * 
     * @return All objects.
     */
    public List<PSdZLog> getAll() {
        List<PSdZLog> list = new ArrayList<PSdZLog>(this.cache.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Create psdz object for specified file.
     * 
     * @param file File for creating psdz object.
     * @return Corresponding psdz object.
     * @throws IOException In case of access problems.
     */
    public synchronized PSdZLog create(File file) throws IOException {
        // Check parameter
        if (file == null) {
            throw new IllegalArgumentException("argument 'file' is null");
        }
        if (file.exists() == false) {
            throw new IllegalArgumentException("file does not exist: " + file);
        }
        // Check if item is in cache
        String key = file.getCanonicalPath();
        // Logs are cached by canonical path, so two paths to the same file give the same object.
        // The LRU keeps at most 500 and evicts the least recently used.
        this.log = (PSdZLog) this.cache.get(key);
        if (this.log != null) {
            return this.log;
        }
        // Init instance fields
        this.file = file;
        this.esysFormat = null;
        // Create psdz log object
        this.log = new PSdZLog(file);
        this.taskEntries = new HashMap<String, List<PSdZEntry>>();
        this.gotTal = false;
        this.usecaseCollector = new PSdZIntervalCollector();
        this.usecaseCollector.setLevelFilter("UC_TIMING");
        this.mEstimationCollector = new PSdZEstimationCollector();
        this.mFlashMetricCollector = new PSdZFlashMetricCollector();
	this.mPSdZECUInformationCollector = new PSdZECUInformationCollector();
        System.out.println("File: " + file);
        // Process psdz file
        processFile();
        // Add it to cache
        this.cache.put(key, this.log);
        return this.log;
    }

    /**
     * Process psdz log file.
     */
    private void processFile() {
        System.out.println("psdz log processing started");
        PSdZEntry prev = null;
        LineIterator iter = getLineIterator();
        try {
            int line = 1;
            while (iter.hasNext()) {
                String currentLine = iter.nextLine();
                PSdZEntry entry = createEntry(currentLine, line);
                if ((line % 100000) == 0) {
                    System.out.println("psdz log processing line " + line);
                }
                // An entry is only processed once the next entry or the end of file is seen,
                // because lines that are not entries are appended to the previous entry's extended
                // message first. Processing earlier would miss those lines, e.g. the TAL XML read
                // by setTal.
                if ((entry != null) && (prev != null)) {
                    processEntry(prev);
                }
                // Lines before the first entry have no owner and are dropped.
                if ((entry == null) && (prev != null)) {
                    prev.appendExtMsgLine(currentLine);
                }
                if (entry != null) {
                    prev = entry;
                }
                line++;
            }
        }
        finally {
            LineIterator.closeQuietly(iter);
        }
        // The last entry has no successor to trigger it, so it is flushed after the loop.
        if (prev != null) {
            processEntry(prev);
        }
        this.log.addUsecaseCalls(refineUsecases());
        // Add collected estimations to log if present
        this.log.addEstimations(this.mEstimationCollector.getGlobalEstimations());
        // Several thread keys may share one list, so the lists are put into a set to build one
        // task log per list.
        HashSet<List<PSdZEntry>> logs = new HashSet<List<PSdZEntry>>();
        logs.addAll(this.taskEntries.values());
        TaskLogFactory tlFactory = TaskLogFactory.getInstance();
        for (List<PSdZEntry> taskEntries : logs) {
            TaskLog taskLog = tlFactory.create(taskEntries);
            this.log.addTask(taskLog);
        }
        // Runs after all task logs are added, since the collectors' results are attached to
        // existing task logs by ECU, diagnostic address and type.
        addCollectedInformationToTaskLog();
        System.out.println("psdz log processing finished");
    }

    /**
     * Add all collected information to task logs.
     */
    private void addCollectedInformationToTaskLog() {
        addTaskEstimationsToTaskLogs();
        addFlashMetricsToTaskLogs();
	addECUInformationToTaskLogs();
    }

    /**
     * Add collected flash metrics to task logs if present.
     */
    private void addFlashMetricsToTaskLogs() {
        for (TaskLog tasklog : this.log.getTaskLogs()) {
            // Only flash-type tasks get flash metrics; coding tasks also get ECU information
            // below.
            if (!tasklog.isBLFlashTask() && !tasklog.isFlashTask() && !tasklog.isIBAFlashTask()) {
                continue;
            }
            ECUIdentifier ecuId = new ECUIdentifier(new DiagAddress(tasklog.getDa()), tasklog.getEcu());
            tasklog.setFlashMetric(mFlashMetricCollector.getFlashMetric(ecuId, tasklog.getType()));
        }
    }

    /**
     * Add collected ecu information to task logs if present.
     */
    private void addECUInformationToTaskLogs() {
        for (TaskLog tasklog : this.log.getTaskLogs()) {
            if (!tasklog.isBLFlashTask() && !tasklog.isFlashTask() && !tasklog.isCodingTask() && !tasklog.isIBAFlashTask()) {
                continue;
            }
            ECUIdentifier ecuId = new ECUIdentifier(new DiagAddress(tasklog.getDa()), tasklog.getEcu());
            tasklog.setECUInformation(mPSdZECUInformationCollector.getECUInformation(ecuId));
        }
    }

    /**
     * Merges join calls into the preceding usecase and removes internal calls.
     */
    private List<SimpleInterval> refineUsecases() {
        List<SimpleInterval> usecases = new ArrayList<SimpleInterval>(this.usecaseCollector.getIntervals());
        SimpleInterval last = null;
        Iterator<SimpleInterval> iter = usecases.iterator();
        // A join extends the nearest earlier kept use case up to the join's end and is then
        // dropped. A leading join with nothing before it is kept.
        while (iter.hasNext()) {
            SimpleInterval usecase = iter.next();
            // Delete all joins.
            if ((last != null) && (usecase.getName().startsWith(PREF_JOIN_USECASE))) {
                last.setEnd(usecase.getEnd());
                iter.remove();
                continue;
            }
            // Delete all disable estimates calls.
            if (usecase.getName().equals(USECASE_DISABLE_ESTIMATES)) {
                iter.remove();
                continue;
            }
            // Delete all adjust KIS class loading calls.
            if (usecase.getName().equals(USECASE_ADJUST_KIS)) {
                iter.remove();
                continue;
            }
            last = usecase;
        }
        return usecases;
    }

    /**
     * Process log entry.
     * 
     * @param e Log entry.
     */
    private void processEntry(PSdZEntry e) {
        // The eSys repair must run before the thread is read below, because it may set the thread
        // that groups the entry.
        if (Boolean.TRUE.equals(this.esysFormat)) {
            postProcessEntryEsysFormat(e);
        }
        String msg = e.getMessage();
        String ext = e.getExtMessage();
        String thread = e.getThread();
        long timestamp = e.getTimestamp();
        setStart(msg, timestamp, thread);
        setVin(msg, ext);
        setComm(msg);
        setHost(msg);
        setProject(msg);
        setVersion(msg);
        setParallelity(msg);
        // Only the first finished TAL with XML is kept; later ones are ignored.
        if (this.gotTal == false) {
            this.gotTal = setTal(msg, ext);
        }
        setTaskDependencies(timestamp, msg, ext);
        addTaskEntry(e);
        this.log.addThread(thread);
        this.usecaseCollector.process(e);
        this.mEstimationCollector.process(e);
        this.mFlashMetricCollector.process(e);
        this.mPSdZECUInformationCollector.process(e);
        addCpuTick(e);
        setEnd(msg, timestamp);
    }

    /**
     * Prettify extended message in case of esys format. The thread is stored in last line after message.
     */
    private void postProcessEntryEsysFormat(PSdZEntry e) {
        String extMsg = e.getExtMessage();
        // Only entries parsed without a thread, given "" by the without-thread parser, are
        // repaired here; all others keep their extended message.
        String thread = e.getThread();

        // msg already oK
        if (!"".equals(thread) || extMsg == null) {
            return;
        }
        String[] lines = extMsg.split("\n");

        // Look for thread backwards.
        for (int i = lines.length - 1; i >= 0; i--) {
            Matcher m = ESYS_EXT_MESSAGE_PATTERN.matcher(lines[i]);
            if (m.matches()) {
                // Found thread in last matching line.
                lines[i] = m.group(1) + m.group(3);
                thread = m.group(2);
                break;
            }
        }

        StringBuilder fixedMessage = new StringBuilder();
        for (String line : lines) {
            // Every line, the last included, gets "\n" after the rejoin, so the message can grow
            // by one newline.
            fixedMessage.append(line).append("\n");
        }
        e.setExtMessage(fixedMessage.toString());
        e.setThread(thread);
    }

    /**
     * Check if start entry for log.
     * 
     * @param msg Message.
     * @param timestamp Timestamp.
     * @param thread Thread.
     */
    private void setStart(String msg, long timestamp, String thread) {
        // Beginning recorded already
        if (this.log.getStart() > 0) {
            return;
        }
        if ((msg.startsWith(PREF_START_NEW) || msg.startsWith(PREF_START_OLD)) == false) {
            return;
        }
        this.usecaseCollector.setThreadFilter(thread);
        this.log.setStart(timestamp);
    }

    /**
     * Check if end entry for log.
     * 
     * @param msg Message.
     * @param timestamp Timestamp.
     */
    private void setEnd(String msg, long timestamp) {
        // End recorded already
        if (this.log.getEnd() > 0) {
            return;
        }
        if (msg.startsWith(PREF_END) == false) {
            return;
        }
        this.log.setEnd(timestamp);
    }

    /**
     * Add a cpu tick to the psdz log.
     *
     * @param e Current entry.
     */
    private void addCpuTick(PSdZEntry e) {
        String msg = e.getMessage();
        String thread = e.getThread();
        long timestamp = e.getTimestamp();
        if (!thread.startsWith(PREF_CPUTHREAD)) {
            return;
        }
        Matcher m = PATT_CPUTICK.matcher(msg);
        if (!m.matches()) {
            return;
        }
        // The two memory values use "," as the grouping separator, so it is first swapped to "."
        // for DECIMAL, which uses "." for grouping; the CPU values swap "." to ",", which DECIMAL
        // uses as its decimal separator, e.g. "1,234" becomes "1.234" and parses as 1234.
        String javamemS = m.group(1).replaceAll(",", ".");
        String procmemS = m.group(2).replaceAll(",", ".");
        // "12.5" becomes "12,5" and parses as 12.5, independent of the default locale.
        String proccpuS = m.group(3).replaceAll("\\.", ",");
        String systcpuS = m.group(4).replaceAll("\\.", ",");
        try {
            long javamem = DECIMAL.parse(javamemS).longValue();
            long procmem = DECIMAL.parse(procmemS).longValue();
            double proccpu = DECIMAL.parse(proccpuS).doubleValue();
            double systcpu = DECIMAL.parse(systcpuS).doubleValue();
            this.log.addCpuTick(new CpuTick(timestamp, javamem, procmem, proccpu, systcpu));
        }
        catch (ParseException ex) {
            // A tick line that matches PATT_CPUTICK but carries no number aborts the whole file as
            // an unchecked exception.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the parallelity properties for the log.
     * 
     * @param msg Current entry message.
     */
    private void setParallelity(String msg) {
        if (msg.startsWith(PREF_CHANNEL) == false) {
            return;
        }
        // A message with the channel prefix but in another shape aborts processing.
        Matcher m = PATT_CHANNEL.matcher(msg);
        if (m.matches() == false) {
            throw new IllegalStateException("channel message has unexpected pattern: " + msg);
        }
        String comm = m.group(1);
        String category = m.group(2);
        String par = m.group(3);
        this.log.setComm(comm);
        // Categories other than these four set only the interface.
        if (TACategories.CD_DEPLOY.toString().equals(category)) {
            this.log.setParCDD(Integer.parseInt(par));
        }
        if (TACategories.SW_DEPLOY.toString().equals(category)) {
            this.log.setParSWD(Integer.parseInt(par));
        }
        if (TACategories.BL_FLASH.toString().equals(category)) {
            this.log.setParBLF(Integer.parseInt(par));
        }
        if (TACategories.FSC_DEPLOY.toString().equals(category)) {
            this.log.setParFSC(Integer.parseInt(par));
        }
    }

    /**
     * Sets the VIN property for the log.
     * 
     * @param msg Current entry message.
     * @param ext Current extended message.
     */
    private void setVin(String msg, String ext) {
        if (msg.startsWith(PREF_TAL) == false) {
            return;
        }
        if (msg.endsWith(POSTF_TAL) == false) {
            return;
        }
        Matcher m = PATT_VIN.matcher(ext);
        if (m.matches() == false) {
            return;
        }
        this.log.setVehicle(m.group(1));
    }

    /**
     * Sets the project property for the log.
     * 
     * @param msg Current entry message.
     */
    private void setProject(String msg) {
        if (msg.startsWith(PREF_OPEN) == false) {
            return;
        }
        Matcher m = PATT_OPEN.matcher(msg);
        if (m.matches() == false) {
            throw new IllegalStateException("open message has unexpected pattern: " + msg);
        }
        this.log.setProject(m.group(1));
        this.log.setVehicleInfo(m.group(2));
    }

    /**
     * Sets the version property for the log.
     * 
     * @param msg Current entry message.
     */
    private void setVersion(String msg) {
        boolean oldVersion = msg.startsWith(PREF_VERSION_OLD);
        boolean newVersion = msg.startsWith(PREF_VERSION_NEW);
        if ((newVersion || oldVersion) == false) {
            return;
        }
        Matcher m = oldVersion ? PATT_VERSION_OLD.matcher(msg) : PATT_VERSION_NEW.matcher(msg);
        if (m.matches() == false) {
            throw new IllegalStateException("psdz version has unexpected pattern: " + msg);
        }
        this.log.setPsdzVersion(m.group(1));
    }

    /**
     * Sets the host property for the log.
     * 
     * @param msg Current entry message.
     */
    private void setHost(String msg) {
        // host name: <xyz>
        if (msg.startsWith(PREF_HOST) == false) {
            return;
        }
        // Everything after "host name: " is kept as is, including trailing spaces.
        int pl = PREF_HOST.length();
        this.log.setHost(msg.substring(pl));
    }

    /**
     * Sets the communication property for the log.
     * 
     * @param msg Current entry message.
     */
    private void setComm(String msg) {
        boolean commNew = msg.startsWith(PREF_COMM_NEW);
        boolean commOld = msg.startsWith(PREF_COMM_OLD);
        if ((commNew || commOld) == false) {
            return;
        }
        // If a message starts with both prefixes, the old prefix length wins.
        int pl = commOld ? PREF_COMM_OLD.length() : PREF_COMM_NEW.length();
        this.log.setComm(msg.substring(pl));
    }

    /**
     * Add entrry to message list.
     * 
     * @param entry Log entry.
     */
    private void addTaskEntry(PSdZEntry entry) {
        String thread = entry.getThread();
        // Log started not already
        if (this.log.getStart() == 0) {
            return;
        }
        List<PSdZEntry> entries = this.taskEntries.get(thread);
        if (entries == null) {
            entries = new ArrayList<PSdZEntry>();
            this.taskEntries.put(thread, entries);
        }
        entries.add(entry);
    }

    private int setTaskDependencies(long pTimestamp, String pMessage, String pExtMessage) {
        if (!pMessage.startsWith(TASK_DEPENDENCY)) {
            return this.log.getTaskDependencyMap().size();
        }
        // Only text from the first "<?xml" onward is stored; a message with no XML adds nothing.
        int begin = pExtMessage.indexOf(XML_START);
        if (begin < 0) {
            return this.log.getTaskDependencyMap().size();
        }
        int end = pExtMessage.length();
        String taskDependenciesAsXml = pExtMessage.substring(begin, end);
        this.log.addTaskDependency(new Date(pTimestamp), taskDependenciesAsXml);
        return this.log.getTaskDependencyMap().size();
    }

    /**
     * Sets a TAL in the project.
     * 
     * @param msg Current entry message.
     * @param ext Current extended message.
     */
    private boolean setTal(String msg, String ext) {
        boolean joined = msg.startsWith(JOIN_TAL_FINISHED);
        boolean execute = msg.startsWith(EXECUTE_TAL_SYNC_FINISHED);
        boolean executed = msg.startsWith(EXECUTED_TAL);
        if ((joined || execute || executed) == false) {
            return false;
        }
        // The XML is taken from "<?xml" to the end of the extended message. Without it the entry
        // is skipped, so a later finished message may still supply the TAL.
        int begin = ext.indexOf(XML_START);
        int end = ext.length();
        if (begin >= 0) {
            try {
                String talAsXml = ext.substring(begin, end);
                TAL tal = new TAL();
                tal.parseXML(talAsXml);
                this.log.setExecutedTal(tal);
                return true;
            }
            catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns line iterator.
     * 
     * @return Line iterator.
     */
    private LineIterator getLineIterator() {
        try {
            return new LineIterator(new FileReader(this.file));
        }
        catch (FileNotFoundException e) {
            throw new IllegalStateException("file not found", e);
        }
    }

    /**
     * Create entry.
     * 
     * @param msg Message.
     * @param line Line number.
     * @return Entry.
     */

    private PSdZEntry createEntry(String msg, int line) {
        // Lines shorter than eight characters, blank lines included, are continuation lines.
        if (msg.length() < 8) {
            return null;
        }
        // The first eight characters must look like yy-MM-dd; otherwise the line counts as a
        // continuation of the previous entry.
        if (!msg.substring(0, 8).matches(DATE_PATTERN)) {
            return null;
        }
        // The format is fixed by the first line that parses. Null tries both formats, false then
        // allows only the default format and true only eSys.
        if (!Boolean.TRUE.equals(this.esysFormat)) {
            // default DiaS format
            PSdZEntry entry = createEntryDefaultFormat(msg, line);
            if (entry != null) {
                this.esysFormat = false;
                return entry;
            }
        }
        if (!Boolean.FALSE.equals(this.esysFormat)) {
            // eSys format
            PSdZEntry entry = createEntryEsysFormat(msg, line);
            if (entry != null) {
                this.esysFormat = true;
                return entry;
            }
        }
        // A line that starts with a date but matches no pattern of the chosen format aborts
        // processing with an unchecked exception.
        throw new IllegalStateException("line is not an entry: " + msg);
    }

    private PSdZEntry createEntryEsysFormat(String msg, int line) {
        PSdZEntry entry;
        // The order matters: the job pattern is more specific than the general eSys pattern, and
        // the patterns without a trailing thread come last, since they also match lines that end
        // in a thread.
        if ((entry = createJobEntryEsysFormat(msg, line)) != null) {
            return entry;
        }
        if ((entry = createPsdzEntryEsysFormat(msg, line)) != null) {
            return entry;
        }
        if ((entry = createPsdzEntryEsysProDiaS2_9Format(msg, line)) != null) {
            return entry;
        }
        if ((entry = createPsdzEntryWithoutThreadEsysFormat(msg, line)) != null) {
            return entry;
        }
        if ((entry = createPsdzEntryWithoutThreadEsysProDiaS2_9Format(msg, line)) != null) {
            return entry;
        }
        return null;
    }

    private PSdZEntry createEntryDefaultFormat(String msg, int line) {
        PSdZEntry entry;
        if ((entry = createJobEntry(msg, line)) != null) {
            return entry;
        }
        if ((entry = createPsdzEntry(msg, line)) != null) {
            return entry;
        }
        return null;
    }

    /**
     * Create PSdZ entry class.
     * 
     * @param msg Message.
     * @param line Line number.
     * @return PSdZ entry object.
     */
    private PSdZEntry createPsdzEntry(String msg, int line) {
        Matcher m = PSDZ_ENTRY_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(5));
        entry.setEcu(m.group(4));
        entry.setLevel(m.group(3));
        entry.setMessage(m.group(7));
        entry.setThread(m.group(2));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    /**
     * Create PSdZ entry class.
     * 
     * @param msg Message.
     * @param line Line number.
     * @return PSdZ entry object.
     */
    private PSdZEntry createPsdzEntryEsysFormat(String msg, int line) {
        Matcher m = PSDZ_ENTRY_ESYS_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(4));
        entry.setEcu(m.group(3));
        entry.setLevel(m.group(2));
        entry.setMessage(m.group(6));
        entry.setThread(m.group(7));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    private PSdZEntry createPsdzEntryEsysProDiaS2_9Format(String msg, int line) {
        Matcher m = PSDZ_ENTRY_ESYS_PRODIAS_2_9_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(6));
        entry.setEcu(m.group(4));
        entry.setLevel(m.group(3));
        entry.setMessage(m.group(8));
        entry.setThread(m.group(2));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    private PSdZEntry createPsdzEntryWithoutThreadEsysFormat(String msg, int line) {
        Matcher m = PSDZ_ENTRY_WITHOUT_THREAD_ESYS_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(4));
        entry.setEcu(m.group(3));
        entry.setLevel(m.group(2));
        entry.setMessage(m.group(6));
        entry.setThread("");
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    private PSdZEntry createPsdzEntryWithoutThreadEsysProDiaS2_9Format(String msg, int line) {
        Matcher m = PSDZ_ENTRY_WITHOUT_THREAD_ESYS_PRODIAS_2_9_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(5));
        entry.setEcu(m.group(4));
        entry.setLevel(m.group(3));
        entry.setMessage(m.group(7));
        entry.setThread(m.group(2));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    /**
     * Create PSdZ entry class for job logs.
     * 
     * @param msg Message.
     * @param line Line number.
     * @return PSdZ entry object.
     */
    private PSdZEntry createJobEntry(String msg, int line) {
        Matcher m = JOB_ENTRY_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(3));
        entry.setEcu("");
        entry.setLevel(m.group(2));
        entry.setMessage(m.group(7));
        entry.setThread(m.group(5));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    /**
     * Create PSdZ entry class for job logs.
     * 
     * @param msg Message.
     * @param line Line number.
     * @return PSdZ entry object.
     */
    private PSdZEntry createJobEntryEsysFormat(String msg, int line) {
        Matcher m = JOB_ENTRY_ESYS_PATTERN.matcher(msg);
        if (!m.matches()) {
            return null;
        }
        PSdZEntry entry = new PSdZEntry();
        entry.setLine(msg);
        entry.setLineNumber(line);
        entry.setClazz(m.group(3));
        entry.setEcu("");
        entry.setLevel(m.group(2));
        entry.setMessage(m.group(7));
        entry.setThread(m.group(5));
        entry.setTimestamp(getDate(m.group(1)));
        return entry;
    }

    /**
     * Returns the date as long value for specified timestamp string.
     * 
     * @param timestamp Timestamp.
     * @return Date as long value.
     */
    private long getDate(String timestamp) {
        if (timestamp == null) {
            return 0;
        }
        try {
            Date date = DATE_FORMAT.parse(timestamp);
            return date.getTime();
        }
        catch (ParseException e) {
            // ignore
        }
        // Unparseable or null timestamps become 0, which setStart and setEnd treat as not set.
        return 0;
    }

    /**
     * Add collected estimations to task logs if present.
     */
    private void addTaskEstimationsToTaskLogs() {
        for (PSdZTaskExecutionEstimation taskEstimation : this.mEstimationCollector.getTaskEstimations()) {
            String ecu = taskEstimation.getEcu();
            String tasktype = taskEstimation.getTaskType();
            int da = taskEstimation.getDa();
            TaskLog tasklog = findTaskLog(ecu, tasktype, da);
            if (tasklog != null) {
                tasklog.setEstimation(taskEstimation.getEstimation());
            }
        }
    }

    /**
     * Finds a task log for the given parameters.
     * 
     * @param pEcu Ecu.
     * @param pTasktype Task type.
     * @param pDA Diagnostic address.
     * @return Task log or null if not found.
     */
    private TaskLog findTaskLog(String pEcu, String pTasktype, int pDA) {
        for (TaskLog tasklog : this.log.getTaskLogs()) {
            // Find task with same type, ECU and diagnostic address.
            if (tasklog.getType().equals(pTasktype) && tasklog.getEcu().equals(pEcu) && tasklog.getDa() == pDA) {
                return tasklog;
            }
        }
        return null;
    }

}
