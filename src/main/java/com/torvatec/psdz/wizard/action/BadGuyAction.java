/*
 * Writes one semicolon-separated CSV per PSdZ log that breaks the run time down by category.
 * Intervals for each category are added cumulatively to a single IntervalMerger. After each
 * category, one row records the merger's total, the change since the previous row, and both values
 * as fractions of the log duration. Because the totals are cumulative, the row order decides which
 * category each increment is credited to.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.IntervalMerger;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.io.IOUtils;

public class BadGuyAction extends PSdZLogAction {

    private static final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HHmm");

    /** Format to print percent values */
    private static final NumberFormat PERCENT = new DecimalFormat("0.0%");

    /**
     * Replaced at the start of each file, so totals never mix data from two logs.
     */
    private IntervalMerger iList = null;

    /** time in milliseconds */
    private long oldsum;

    private double oldpart;

    private FileWriter writer = null;

    @Override
    public void process(File file) throws IOException {
        super.process(file);
        long time = getLog().getEnd();
        String date = DATE_FORMAT_HH_MM.format(time);
        // The file name uses the HHmm of the log end time; for example, an end time of 09:45 gives
        // bad-guys-0945.csv.
        File out = new File(getDir(), "bad-guys-" + date + ".csv");
        try {
            writer = new FileWriter(out);
            oldsum = 0;
            oldpart = 0;
            iList = new IntervalMerger();
            writer.write("Bad Guy;Summe;Verbrauch;Anteil Summe;Anteil Verbrauch\n");

            // Callings of Services
            for (TaskLog taskLog : getLog().getTaskLogs()) {
                iList.addAll(taskLog.getServices());
            }
            writeCsvLine("Services");

            for (TaskLog taskLog : getLog().getTaskLogs()) {
                iList.addAll(taskLog.getSleeps());
            }
            writeCsvLine("Sleepzeiten");

            for (TaskLog taskLog : getLog().getTaskLogs()) {
                iList.addAll(taskLog.getDsysCalls());
            }
            writeCsvLine("D-System");

            for (TaskLog taskLog : getLog().getTaskLogs()) {
                iList.addAll(taskLog.getKisCalls());
            }
            writeCsvLine("KIS Auswertelogik");

            // Security
            for (TaskLog taskLog : getLog().getTaskLogs()) {
                iList.addAll(taskLog.getSecurityCalls());
            }
            writeCsvLine("Security Library");

            // Usecases
            iList.addAll(getLog().getUsecaseCalls());
            writeCsvLine("PSdZ");

            // The final row adds a single interval covering the log's whole start-to-end span,
            // labelled Cascade.
            iList.add(new SimpleInterval(getLog().getStart(), getLog().getEnd(), "Cascade"));
            writeCsvLine("Cascade");

        } finally {
            IOUtils.closeQuietly(writer);
        }

        System.out.println(file + ": " + getClass().getName() + " finished");
    }

    /**
     * Example: with a duration of 20000 and a total of 5000, the shares are 25.0% and 25.0%; if
     * the next total is 8000, the row shows an increment of 3000, 40.0% and 15.0%. A zero duration
     * makes the double division yield Infinity or NaN.
     */
    private void writeCsvLine(String badGuy) throws IOException {
        long all = getLog().getDuration();
        long sum = iList.getSum();
        double part = (double) sum / all;
        writer.write(badGuy + ";" + sum + ";" + (sum - oldsum) + ";" + PERCENT.format(part) + ";"
                + PERCENT.format(part - oldpart) + "\n");
        oldsum = sum;
        oldpart = part;
    }

}
