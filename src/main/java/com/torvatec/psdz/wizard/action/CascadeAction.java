/*
 * For each PruefstandScreen*.log file, writes that cascade log's error messages, one per line,
 * into a sibling file with ".err" appended. It keeps no per-directory state. The log and directory
 * of the last processed file stay available to subclasses through the protected getters.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.CascadeEntry;
import com.torvatec.psdz.wizard.log.CascadeLog;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CascadeAction implements FileAction {
    private CascadeLog log;

    private File dir;

    public void notifyDirectoryFinished() {
        // do nothing
    }

    /**
     * Example: PruefstandScreen1.log produces PruefstandScreen1.log.err. Any old output is deleted
     * first, and the file is still created, empty, when there are no errors.
     */
    public void process(File file) throws IOException {
        System.out.println(file + ": " + getClass().getName() + " started");
        log = CascadeLog.create(file);
        dir = file.getParentFile();
        List<CascadeEntry> errors = log.getErrors();
        String fileName = file.getName() + ".err";
        File out = new File(getDir(), fileName);
        if (out.exists()) {
            out.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(out);
            for (CascadeEntry entry : errors) {
                writer.write(entry.getMessage());
                writer.write(Const.LINE_SEP);
            }
        } finally {
            IOUtils.closeQuietly(writer);
        }
        System.out.println(file + ": " + getClass().getName() + " finished");
    }

    /**
     * Both name checks are case-sensitive.
     */
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }
        if (!file.getName().startsWith("PruefstandScreen")) {
            return false;
        }
        if (!file.getName().endsWith(".log")) {
            return false;
        }
        return true;
    }

    protected CascadeLog getLog() {
        return log;
    }

    protected File getDir() {
        return dir;
    }

}
