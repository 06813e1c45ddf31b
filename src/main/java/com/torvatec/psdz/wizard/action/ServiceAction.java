/*
 * Writes the services of every task log of a parsed PSdZ log to a CSV file in its directory, one
 * row per service produced by Service.toCsv, in the task logs' iteration order.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.Service;
import com.torvatec.psdz.wizard.log.TaskLog;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Writes the services of all task logs into a CSV file.
 */
public class ServiceAction extends PSdZLogAction {

	/**
	 * Only hour and minute are formatted, in the default time zone, so logs ending in the same
	 * minute of a day map to the same file name.
	 */
	private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HHmm");

	@Override
	public void process(File file) throws IOException {
		super.process(file);

		long time = getLog().getEnd();
		// E.g. a log ending at 14:05 gives services-1405.csv, and FileWriter replaces an existing
		// file of that name.
		String date = DATE_FORMAT_HH_MM.format(time);
		File out = new File(getDir(), "services-" + date + ".csv");
		FileWriter writer = new FileWriter(out);
		try {
			// The header ends with "\n", while rows end with Const.LINE_SEP.
			writer.write("Start;Ende;Dauer (ms);Name;Link;Beschreibung\n");

			Collection<TaskLog> logs = getLog().getTaskLogs();
			for (TaskLog log : logs) {
				List<Service> services = log.getServices();
				for (Service service : services) {
					String csv = service.toCsv();
					writer.write(csv);
					writer.write(Const.LINE_SEP);
				}
			}
		} finally {
			IOUtils.closeQuietly(writer);
		}

		System.out.println(file + ": " + this.getClass().getName() + " finished");
	}
}
