/*
 * Holds what was read from one PSdZ log file: header values (vehicle, host, version, parallel
 * settings), per-thread TaskLog entries, the executed TAL, CPU ticks, use-case intervals,
 * estimations and error lists. Lookups join the two sides by diagnostic address and TA category. A
 * TaskLog supplies bus, ECU and duration, and the matching TALLine supplies the execution status.
 * toCsv merges both into a semicolon-separated summary, so the TAL must be set and tasks added
 * first, or it returns only a placeholder. Instances sort by start time.
 */
package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.PSdZGlobalExecutionEstimation;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.util.Const;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PSdZLog implements Comparable<PSdZLog> {

    /**
     * Each log owns its own formatter instances; all of them format in the default time zone and
     * locale.
     */
    private final SimpleDateFormat DATE_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");

    private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HH:mm");

    private final SimpleDateFormat DATE_FORMAT_HHMM = new SimpleDateFormat("HHmm");

    /**
     * "d. MMMMM" prints the day number and the full month name, taken from the end time, not the
     * start.
     */
    private final SimpleDateFormat DATE_FORMAT_D_MMMMM = new SimpleDateFormat("d. MMMMM");

    /**
     * Bounds are compared with the float parsed from the first three characters of the version
     * text: "4.5.2" gives 4.5, which is inside the range, and "5.1.0" gives 5.1, which is above it
     * and triggers the warning.
     */
    private final float MIN_VERSION = 4.3f;

    private final float MAX_VERSION = 5f;

    private String vehicle;

    private String project;

    private String vehicleInfo;

    private String psdzVersion;

    /**
     * These parallel settings default to 0 when never set and appear in toCsv as "par cdDeploy",
     * "par swDeploy", "par blFlash" and "par fscDeploy".
     */
    private int parCDD;

    private int parSWD;

    private int parBLF;

    private int parFSC;

    private String comm;

    private String host;

    // Log Daten
    private File file;

    /**
     * TaskLogs that are equal are stored once, and the iteration order is unspecified, so a lookup
     * that several entries match returns whichever one is visited first.
     */
    private Set<TaskLog> tasks = new HashSet<>();

    private TAL executedTal;

    /**
     * A second dependency with an equal Date replaces the earlier XML.
     */
    private final Map<Date, String> mTaskDependencyMap = new HashMap<Date, String>();

    // die verwendeten Threads
    private Set<String> threads = new HashSet<>();

    /**
     * Start and end are epoch milliseconds: the format helpers pass them to SimpleDateFormat as
     * numbers, and toCsv divides their difference by 1000 to report seconds.
     */
    private long start;

    private long end;

    // CPU-Werte
    private final List<CpuTick> ticks = new ArrayList<>();

    private final List<SimpleInterval> usecaseCalls = new ArrayList<>();

    private final List<PSdZGlobalExecutionEstimation> mEstimations = new ArrayList<>();

    private final List<String> cascadeErrors = new ArrayList<>();

    private final List<String> funkErrors = new ArrayList<>();

    /**
     * A null file is rejected because the version warning prints its absolute path.
     */
    public PSdZLog(File logFile) {
        if (logFile == null) {
            throw new IllegalArgumentException("Given File not valid");
        }
        this.file = logFile;
    }

    public void setExecutedTal(TAL executedTal) {
        this.executedTal = executedTal;
    }

    public File getFile() {
        return file;
    }

    public TAL getExecutedTal() {
        return executedTal;
    }

    public Collection<TaskLog> getTaskLogs() {
        return tasks;
    }

    /**
     * Returns the first task whose thread equals the argument, or null if none matches.
     */
    public TaskLog getTaskLogByThread(String pThread) {

        for (TaskLog tasklog : this.tasks) {
            if (tasklog.getThread().equals(pThread)) {
                return tasklog;
            }
        }

        return null;
    }

    /**
     * Builds a new set on each call, so changes to the result do not affect this log.
     */
    public Collection<TaskLog> getCodingTaskLogs() {
        Set<TaskLog> taskLogs = new HashSet<>();
        for (TaskLog log : tasks) {
            if (log.isCodingTask()) {
                taskLogs.add(log);
            }
        }
        return taskLogs;
    }

    public Collection<TaskLog> getTATasks() {
        Set<TaskLog> taskLogs = new HashSet<>();
        for (TaskLog log : tasks) {
            if (log.isTATask()) {
                taskLogs.add(log);
            }
        }
        return taskLogs;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void addTask(TaskLog task) {
        tasks.add(task);
    }

    /**
     * Copies the argument, so later changes to the caller's set are not seen here.
     */
    public void setTasks(Set<TaskLog> tasks) {
        this.tasks = new HashSet<>(tasks);
    }

    public Set<String> getThreads() {
        return threads;
    }

    /**
     * After this call addThread throws UnsupportedOperationException, because the field is a
     * read-only view; changes made to the passed set itself still show through the view.
     */
    public void setThreads(Set<String> threads) {
        this.threads = Collections.unmodifiableSet(threads);
    }

    public void addThread(String thread) {
        threads.add(thread);
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getPsdzVersion() {
        return psdzVersion;
    }

    /**
     * Only the first call stores a value. Later calls are ignored, so the warning can appear at
     * most once per log unless the stored value stays null.
     */
    public void setPsdzVersion(String psdzVersion) {
        if (this.psdzVersion == null) {
            this.psdzVersion = psdzVersion;

            Float psdzVersionf = 0.0f;
            try {
                // "4.3.1" becomes "4.3", which parses to 4.3f. A null, too short or non-numeric
                // value throws, the exception is only printed, and 0.0 remains; that is below the
                // minimum, so the warning still appears.
                psdzVersionf = Float.parseFloat(psdzVersion.substring(0, 3));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // warn the user if the log was written by a PsDZ version outside the supported range
            if (psdzVersionf < MIN_VERSION || psdzVersionf > MAX_VERSION) {
                // The dialog has no owner and is non-modal, so setVisible returns at once and
                // parsing continues while the warning is shown.
                final JDialog dialog = new JDialog((JFrame) null, false);
                final JOptionPane optionPane = new JOptionPane("Diese Version des PSdZ-Wizards wurde f\u00fcr Log-Dateien von PsDZ " + MIN_VERSION + " bis "
                        + MAX_VERSION + " entwickelt, die Datei " + file.getAbsolutePath() + "\n"
                        + "wurde jedoch von PsDZ " + psdzVersionf
                        + " erstellt. Eine korrekte Funktionalit\u00e4t kann nicht gew\u00e4hrleistet werden.\n\nDie Verarbeitung l\u00e4uft bereits automatisch weiter, dieser Dialog wird in K\u00fcrze automatisch geschlossen.",
                        JOptionPane.WARNING_MESSAGE);
                // Disposes the dialog once the user presses OK; see the listener below.
                optionPane.addPropertyChangeListener(new DialogCloseListener(dialog));
                dialog.getContentPane().add(optionPane);
                dialog.pack();
                dialog.setVisible(true);
            }
        }
    }

    public int getParCDD() {
        return parCDD;
    }

    public void setParCDD(int parCDD) {
        this.parCDD = parCDD;
    }

    public int getParSWD() {
        return parSWD;
    }

    public void setParSWD(int parSWD) {
        this.parSWD = parSWD;
    }

    public int getParBLF() {
        return parBLF;
    }

    public void setParBLF(int parBLF) {
        this.parBLF = parBLF;
    }

    public int getParFSC() {
        return parFSC;
    }

    public void setParFSC(int parFSC) {
        this.parFSC = parFSC;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    /**
     * Counts only TA tasks, not every entry in the set.
     */
    public int getNoTasks() {
        int no = 0;
        for (TaskLog log : tasks) {
            if (log.isTATask()) {
                no++;
            }
        }
        return no;
    }

    /**
     * Uses the TaskLog's own success flag, not wasSuccessful(TaskLog) below, which reads the TAL
     * status instead.
     */
    public int getNoNIOTasks() {
        int no = 0;
        for (TaskLog log : tasks) {
            if (log.isTATask() && !log.wasSuccessful()) {
                no++;
            }
        }
        return no;
    }

    public long getDuration() {
        return getEnd() - getStart();
    }

    /**
     * "HHmm" has no separator: a start at 09:05 gives "0905".
     */
    public String getStartHHMM() {
        return DATE_FORMAT_HHMM.format(getStart());
    }

    public String getStartHH_MM() {
        return DATE_FORMAT_HH_MM.format(getStart());
    }

    public String getEndHH_MM() {
        return DATE_FORMAT_HH_MM.format(getEnd());
    }

    public String getEndHHMM() {
        return DATE_FORMAT_HHMM.format(getEnd());
    }

    public String getDateDMMMMM() {
        return DATE_FORMAT_D_MMMMM.format(getEnd());
    }

    /**
     * Writes one row per TAL line: category, bus, base variant, hex address, status and duration.
     * Bus and duration are looked up through getTaskLog by address and category and left empty
     * when no task matches. The header block comes before the rows.
     */
    public String toCsv() {
        if (executedTal == null) {
            return "no TAL set";
        }
        List<String> summaryLines = new ArrayList<>();
        List<TALLine> lines = executedTal.getTALLines();
        for (TALLine line : lines) {
            DiagAddress da = line.getECUIdentifier().getDiagAddress();
            TACategories category = line.getTACategories();
            TaskLog log = getTaskLog(da.getOffsetAsInt(), category);
            StringBuffer buffer = new StringBuffer();
            buffer.append(line.getTACategories()).append(';');
            if (log != null) {
                buffer.append(log.getBus());
            }
            buffer.append(";");
            buffer.append(line.getECUIdentifier().getBaseVariant()).append(';');
            // "0x" is prefixed here because getOffsetAsHex is appended without one.
            buffer.append("0x").append(da.getOffsetAsHex()).append(';');
            buffer.append(line.getStatus()).append(';');
            if (log != null) {
                buffer.append(log.getDuration());
            }
            buffer.append(";");
            buffer.append(Const.LINE_SEP);
            summaryLines.add(buffer.toString());
        }

        // Rows are sorted as whole strings, so they group by category text first and then by bus,
        // not by TAL order.
        Collections.sort(summaryLines);

        StringBuffer summary = new StringBuffer();
        summary.append("start; ").append(DATE_FORMAT_HH_MM_SS.format(getStart())).append(" ").append(Const.LINE_SEP);
        summary.append("end; ").append(DATE_FORMAT_HH_MM_SS.format(getEnd())).append(" ").append(Const.LINE_SEP);
        // Integer division truncates: 90,500 ms is reported as 90.
        summary.append("duration (s);").append(getDuration() / 1000).append(Const.LINE_SEP);
        summary.append("version;").append(getPsdzVersion()).append(Const.LINE_SEP);
        summary.append("host;").append(getHost()).append(Const.LINE_SEP);
        summary.append("vin;").append(getVehicle()).append(Const.LINE_SEP);
        summary.append("project;").append(getProject()).append(Const.LINE_SEP);
        summary.append("vehicleinfo;").append(getVehicleInfo()).append(Const.LINE_SEP);
        summary.append("communication;").append(getComm()).append(Const.LINE_SEP);
        summary.append("par cdDeploy;").append(getParCDD()).append(Const.LINE_SEP);
        summary.append("par swDeploy;").append(getParSWD()).append(Const.LINE_SEP);
        summary.append("par blFlash;").append(getParBLF()).append(Const.LINE_SEP);
        summary.append("par fscDeploy;").append(getParFSC()).append(Const.LINE_SEP);
        for (String line : summaryLines) {
            summary.append(line);
        }
        return summary.toString();
    }

    /**
     * Diagnostic addresses of all coding tasks; several tasks on one address give one entry.
     */
    public Set<Integer> getCodingDas() {
        Set<Integer> das = new HashSet<>();
        for (TaskLog task : tasks) {
            if (!task.isCodingTask()) {
                continue;
            }
            das.add(task.getDa());
        }
        return das;
    }

    /**
     * Returns the first CD_DEPLOY TAL line for the address, or null when no TAL is set or nothing
     * matches; lines without an address are skipped.
     */
    private TALLine getCodingLine(int requested) {
        if (executedTal == null) {
            return null;
        }
        List<TALLine> lines = executedTal.getTALLines();
        for (TALLine line : lines) {
            TACategories category = line.getTACategories();
            if (!TACategories.CD_DEPLOY.equals(category)) {
                continue;
            }
            Integer da = line.getECUIdentifier().getDiagAddress().getOffsetAsInt();
            if (da != null && da.intValue() == requested) {
                return line;
            }
        }
        return null;
    }

    /**
     * Like getCodingLine, but the category comes from the task; returns null when the task, its
     * category or the TAL is missing.
     */
    private TALLine getTALLine(TaskLog task) {
        if (task == null) {
            return null;
        }
        int requestedDa = task.getDa();
        TACategories requestedCat = task.getCategory();
        if (requestedCat == null) {
            return null;
        }
        if (executedTal == null) {
            return null;
        }
        List<TALLine> lines = executedTal.getTALLines();
        for (TALLine line : lines) {
            if (!requestedCat.equals(line.getTACategories())) {
                continue;
            }
            Integer da = line.getECUIdentifier().getDiagAddress().getOffsetAsInt();
            if (da != null && da.intValue() == requestedDa) {
                return line;
            }
        }
        return null;
    }

    /**
     * Tries CD_DEPLOY, then SW_DEPLOY, then BL_FLASH and returns the bus of the first task found;
     * FSC tasks are not consulted.
     */
    public String getBus(int da) {
        TaskLog taskLog = getTaskLog(da, TACategories.CD_DEPLOY);
        if (taskLog != null) {
            return taskLog.getBus();
        }
        taskLog = getTaskLog(da, TACategories.SW_DEPLOY);
        if (taskLog != null) {
            return taskLog.getBus();
        }
        taskLog = getTaskLog(da, TACategories.BL_FLASH);
        if (taskLog != null) {
            return taskLog.getBus();
        }
        return null;
    }

    /**
     * Uses the same category order as getBus.
     */
    public String getEcu(int da) {
        TaskLog taskLog = getTaskLog(da, TACategories.CD_DEPLOY);
        if (taskLog != null) {
            return taskLog.getEcu();
        }
        taskLog = getTaskLog(da, TACategories.SW_DEPLOY);
        if (taskLog != null) {
            return taskLog.getEcu();
        }
        taskLog = getTaskLog(da, TACategories.BL_FLASH);
        if (taskLog != null) {
            return taskLog.getEcu();
        }
        return null;
    }

    /**
     * Returns three states: null when the TAL has no coding line for the address, true only when
     * its status is FINISHED, otherwise false.
     */
    public Boolean wasCodingSuccessful(int da) {
        TALLine line = getCodingLine(da);
        if (line == null) {
            return null;
        }
        ExecutionStatus status = line.getStatus();
        return ExecutionStatus.FINISHED.equals(status);
    }

    /**
     * Returns null when no TAL line matches the task's address and category.
     */
    public Boolean wasSuccessful(TaskLog task) {
        if (task == null) {
            return null;
        }
        TALLine line = getTALLine(task);
        if (line == null) {
            return null;
        }
        ExecutionStatus status = line.getStatus();
        return ExecutionStatus.FINISHED.equals(status);
    }

    /**
     * Clamps the long difference into int range, and a null argument sorts this log after it.
     * Starts 30 days apart differ by 2,592,000,000 ms, which is above Integer.MAX_VALUE, so the
     * result becomes Integer.MAX_VALUE.
     */
    @Override
    public int compareTo(PSdZLog other) {
        if (other == null) {
            return Integer.MAX_VALUE;
        }
        long diff = getStart() - other.getStart();
        if (diff > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (diff < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) diff;
    }

    public void condense() {
        for (TaskLog taskLog : tasks) {
            taskLog.condense();
        }
    }

    /**
     * A null category matches any task on that address; with several matches the set's iteration
     * order decides.
     */
    public TaskLog getTaskLog(int da, TACategories category) {
        for (TaskLog log : tasks) {
            if (log.getDa() != da) {
                continue;
            }
            if (category == null) {
                return log;
            }
            if (category.equals(log.getCategory())) {
                return log;
            }
        }
        return null;
    }

    /**
     * The same lookup as above, but matching on the type string; a null type matches any task on
     * the address.
     */
    public TaskLog getTaskLog(int da, String type) {
        for (TaskLog log : tasks) {
            if (log.getDa() != da) {
                continue;
            }
            if (type == null) {
                return log;
            }
            if (type.equals(log.getType())) {
                return log;
            }
        }
        return null;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void addCpuTick(CpuTick tick) {
        ticks.add(tick);
    }

    /**
     * An index past the end returns null, while a negative index reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public SimpleInterval getUsecase(int index) {
        if (usecaseCalls.size() <= index) {
            return null;
        }
        return usecaseCalls.get(index);
    }

    /**
     * The read-only views returned here and by the other list getters still show entries added
     * later.
     */
    public List<SimpleInterval> getUsecaseCalls() {
        return Collections.unmodifiableList(usecaseCalls);
    }

    public void addUsecaseCall(SimpleInterval call) {
        usecaseCalls.add(call);
    }

    public void addUsecaseCalls(Collection<? extends SimpleInterval> calls) {
        for (SimpleInterval call : calls) {
            addUsecaseCall(call);
        }
    }

    public List<CpuTick> getTicks() {
        return Collections.unmodifiableList(ticks);
    }

    public List<String> getCascadeErrors() {
        return Collections.unmodifiableList(cascadeErrors);
    }

    public void addCascadeError(String error) {
        cascadeErrors.add(error);
    }

    public List<String> getFunkErrors() {
        return Collections.unmodifiableList(funkErrors);
    }

    public void addFunkError(String error) {
        funkErrors.add(error);
    }

    public void addTaskDependency(Date pDate, String pDependecyAsXML) {
        mTaskDependencyMap.put(pDate, pDependecyAsXML);
    }

    public Map<Date, String> getTaskDependencyMap() {
        return Collections.unmodifiableMap(mTaskDependencyMap);
    }

    /**
     * Appends in the given list's order after any earlier estimations.
     */
    public void addEstimations(List<PSdZGlobalExecutionEstimation> pEstimations) {
        for (PSdZGlobalExecutionEstimation lEstimation : pEstimations) {
            mEstimations.add(lEstimation);
        }
    }

    public List<PSdZGlobalExecutionEstimation> getEstimations() {
        return Collections.unmodifiableList(mEstimations);
    }

    // Dialog muss geschlossen werden sobald eine Entscheidung getroffen wurde,
    // die PropertyChange wird genutzt um zu bemerken dass eine Auswahl getroffen wurde
    private class DialogCloseListener implements PropertyChangeListener {

        /**
         * The dialog this listener disposes; it is set once by the constructor.
         */
        private JDialog dialog;

        public DialogCloseListener(JDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // JOptionPane reports the user's choice through its "value" property; other property
            // changes are ignored.
            if (e.getPropertyName().equals("value")) {
                // The new value is cast to Integer and compared with OK_OPTION (0); any other
                // value leaves the dialog open.
                int answer = (Integer) e.getNewValue();
                if (answer == JOptionPane.OK_OPTION) {
                    dialog.dispose();
                }
            }
        }
    }
}
