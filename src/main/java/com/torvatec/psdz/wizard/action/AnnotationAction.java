/*
 * Gathers a PSdZ log, a funk trace and a PruefstandScreen cascade log from the files of one
 * directory as the walker passes them to process, then merges them when the directory finishes.
 * Funk and cascade error lines are added to the PSdZ log, and funk entries near each failed
 * service are attached to that task error. The three fields are the only state linking process to
 * notifyDirectoryFinished, so a directory's files must all be processed before its finish call.
 * When several files in one directory match the same pattern, the last one processed is the one
 * kept.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.CascadeEntry;
import com.torvatec.psdz.wizard.entry.FunkTraceEntry;
import com.torvatec.psdz.wizard.entry.Service;
import com.torvatec.psdz.wizard.entry.TaskError;
import com.torvatec.psdz.wizard.factory.PSdZLogFactory;
import com.torvatec.psdz.wizard.log.CascadeLog;
import com.torvatec.psdz.wizard.log.FunkTrace;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class AnnotationAction implements FileAction {

    /** contains entries of pruefstandScreen.log */
    private CascadeLog cascadeLog;

    /** contains entries of funk.log */
    private FunkTrace funkTrace;

    /** contains entries of psdz.log */
    private PSdZLog psdzLog;

    /**
     * Annotates only when a PSdZ log was found. The fields are reset in either case so that data
     * never carries over into the next directory.
     */
    public void notifyDirectoryFinished() {
        System.out.println(getClass().getName() + " started");
        if (psdzLog == null) {
            funkTrace = null;
            cascadeLog = null;
            return;
        }
        annotateFunk();
        annotateCascade();
        funkTrace = null;
        psdzLog = null;
        cascadeLog = null;
        System.out.println(getClass().getName() + " finished");
    }

    /**
     * Copies every funk error line into the PSdZ log, then annotates each task error that has a
     * service with the funk entries for that task's da within a time window around the service.
     */
    private void annotateFunk() {

        if (funkTrace == null) {
            return;
        }

        List<String> errorLines = funkTrace.getErrorLines();
        for (String error : errorLines) {
            psdzLog.addFunkError(error);
        }

        Collection<TaskLog> taskLogs = psdzLog.getTaskLogs();
        for (TaskLog taskLog : taskLogs) {
            List<TaskError> errors = taskLog.getErrors();

            // Tasks with a null or empty error list add no annotations.
            if (errors == null) {
                continue;
            }
            if (errors.isEmpty()) {
                continue;
            }

            int da = taskLog.getDa();

            for (TaskError error : errors) {
                Service service = error.getService();
                // An error without a service has no start or end, so it gets no annotation.
                if (service == null) {
                    continue;
                }
                long start = service.getStart();
                long end = service.getEnd();
                // window: 250 ms before the service start, 500 ms after its end
                List<FunkTraceEntry> entries = funkTrace.getEntries(da, start - 250, end + 500);
                for (FunkTraceEntry entry : entries) {
                    error.addAnnotation(entry.getLines());
                }
            }

        }

    }

    /**
     * adds annotated data to {@link #psdzLog}
     */
    private void annotateCascade() {
        if (cascadeLog == null) {
            return;
        }

        List<CascadeEntry> errors = cascadeLog.getErrors();
        for (CascadeEntry error : errors) {
            psdzLog.addCascadeError(error.getMessage());
        }

    }

    /**
     * The name tests here must stay in step with accept, because a file that accept rejects is
     * never passed to this method.
     */
    public void process(File file) throws IOException {
        String name = file.getName();

        if (("psdz.log").equals(name) || Const.PATT_OUT.matcher(name).matches()
                || Const.PATT_ESYS_LOG.matcher(name).matches()) {
            psdzLog = PSdZLogFactory.getInstance().create(file);
        }

        if (("funk.log").equals(name)) {
            funkTrace = FunkTrace.create(file);
        }

        if (name.startsWith("PruefstandScreen") && name.endsWith(".log")) {
            cascadeLog = CascadeLog.create(file);
        }
    }

    /**
     * Accepts psdz.log, names matching PATT_OUT or PATT_ESYS_LOG, funk.log, and
     * PruefstandScreen*.log.
     */
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }

        String name = file.getName();

        if (("psdz.log").equals(name)) {
            return true;
        }

        if (Const.PATT_OUT.matcher(name).matches()) {
            return true;
        }

        if (Const.PATT_ESYS_LOG.matcher(name).matches()) {
            return true;
        }

        if ("funk.log".equals(name)) {
            return true;
        }

        if (name.startsWith("PruefstandScreen") && name.endsWith(".log")) {
            return true;
        }

        return false;
    }

}
