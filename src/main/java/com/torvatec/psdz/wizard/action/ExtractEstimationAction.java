/*
 * Turns the global execution estimations of a parsed PSdZ log into estimation.log.csv in the log's
 * directory, one semicolon-separated row per estimation. Each row is joined with the task log
 * found by the estimating thread to get the task type. Two helpers split the ECU text into ECU and
 * DA columns.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.PSdZGlobalExecutionEstimation;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * Writes the global execution estimations of a PSdZ log into a CSV file
 */
public class ExtractEstimationAction extends PSdZLogAction {

	private static final String sECUPattern = "ecu:";
	private static final String sDAPattern = "da:";
	
	@Override
	public void process(File file) throws IOException {
		super.process(file);

		File output = new File(getDir(), "estimation.log.csv");
		FileOutputStream os = new FileOutputStream(output);
		// A line break is written before each row, so the file ends without a trailing one.
		byte[] linebreak = "\n".getBytes();

		PSdZLog psdzLog = getLog();
		
		long previousEstimation = 0;
		
		try {
			os.write("Timestamp;estimating Thread;ECU;DA;TaskType;estimation (ms);estimation (min);diff previous;"
					.getBytes());

			for (PSdZGlobalExecutionEstimation estimation : psdzLog
					.getEstimations()) {
				os.write(linebreak);
				// When no task log matches the thread, the TaskType column stays empty.
				TaskLog tasklog = psdzLog.getTaskLogByThread(estimation
						.getEstimatingThread());
				StringBuffer sb = new StringBuffer();
				// Minutes come from integer division, e.g. 150000 ms / 1000 / 60 gives 2.
				sb.append(estimation.getTimestamp())
						.append(';')
						.append(estimation.getEstimatingThread())
						.append(';')
						.append(extractEcu(estimation.getEcu()))
						.append(';')
						.append(extractDA(estimation.getEcu()))
						.append(';')
						.append(tasklog == null ? ""
								: tasklog.getType())
						.append(';').append(estimation.getEstimation())
						.append(';').append(estimation.getEstimation() / 1000L / 60L)
						.append(';');

				// Difference to the previous row's estimation, e.g. 90000 after 120000 gives
				// -30000. It is left blank on the first row and whenever the previous estimation
				// was 0.
				sb.append(previousEstimation == 0 ? "" : estimation.getEstimation()-previousEstimation).append(';');
				os.write(sb.toString().getBytes());
				previousEstimation = estimation.getEstimation();
			}
		} finally {
			IOUtils.closeQuietly(os);
		}

		System.out.println(file + ": " + this.getClass().getName()
				+ " finished");
	}
	
	/**
	 * Returns the text after "ecu:" up to the next space, e.g. "ecu:12 da:40" gives "12"; without
	 * "ecu:" the whole text comes back unchanged.
	 */
	private String extractEcu(String pECUInfo) {
		if(pECUInfo.contains(sECUPattern)) {
			int start = pECUInfo.indexOf(sECUPattern)+sECUPattern.length();
			// The ECU value ends at the next space, or at the end of the text when there is
			// none.
			int stop = pECUInfo.indexOf(" ",start);
			if (stop < 0) {
				stop = pECUInfo.length();
			}
			return pECUInfo.substring(start,stop);
		}
		return pECUInfo;
	}

	/**
	 * Returns everything after the first "da:" that follows "ecu:", e.g. "ecu:12 da:40" gives
	 * "40"; without "ecu:" the DA column is empty.
	 */
	private String extractDA(String pECUInfo) {
		if(pECUInfo.contains(sECUPattern)) {
			int start = pECUInfo.indexOf(sDAPattern, pECUInfo.indexOf(sECUPattern))+sDAPattern.length();
			return pECUInfo.substring(start);
		}
		return "";
	}
}
