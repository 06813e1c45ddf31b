/*
 * For each task in a PSdZ log, writes that task's raw entry text to its own file, named from the
 * input file plus the task type, DA in hex, ECU and thread. Any old file with the same name is
 * deleted first.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class CommunicationAction extends PSdZLogAction {

    @Override
    public void process(File file) throws IOException {
        super.process(file);
        Collection<TaskLog> taskLogs = getLog().getTaskLogs();
        for (TaskLog taskLog : taskLogs) {
            String thread = taskLog.getThread();
            String type = taskLog.getType();
            // Empty or null type, ECU and DA each become "XX", so the name keeps its four
            // dash-separated parts.
            if (StringUtils.isEmpty(type)) {
                type = "XX";
            }
            String ecu = taskLog.getEcu();
            if (StringUtils.isEmpty(ecu)) {
                ecu = "XX";
            }
            String da = taskLog.getDaHex();
            if (StringUtils.isEmpty(da)) {
                da = "XX";
            }
            // Example: psdz.log with type A, DA 12, ECU B and thread 7 gives
            // psdz.log.A-12-B-7.log.
            String fileName = file.getName() + "." + type + "-" + da + "-" + ecu + "-" + thread + ".log";
            File out = new File(getDir(), fileName);
            if (out.exists()) {
                out.delete();
            }
            FileWriter writer = null;
            try {
                writer = new FileWriter(out);
                List<PSdZEntry> entries = taskLog.getEntries();
                for (PSdZEntry entry : entries) {
                    // Entry texts are written back to back with no separator added.
                    writer.write(entry.getText());
                }
            } finally {
                IOUtils.closeQuietly(writer);
            }
        }

        System.out.println(file + ": " + getClass().getName() + " finished");
    }
}
