/*
 * Writes one semicolon-separated line per task of the parsed log to task-duration.log.csv in the
 * log's directory, overwriting that file on each processed file. For TAL-line tasks the connection
 * interval is the span around all communication times; for other tasks it is the task's own start
 * and end. Zero estimation, flash metric and computed speed become empty fields, and so do all ECU
 * columns when a task has no ECU information.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.ECUInformation;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class TaskDurationLogAction extends PSdZLogAction {

	@Override
	public void process(File file) throws IOException {
		super.process(file);
		
		File output = new File(getDir(), "task-duration.log.csv");
		FileOutputStream os = new FileOutputStream(output);		
		// Each record is written after a newline rather than before one, so the header has no
		// leading break and the file ends without a trailing one.
		byte[] linebreak = "\n".getBytes();
		PSdZLog psdzLog = getLog();		
		try {
			os.write("# DA;ECU;TaskType;Start;Finish;TaskDuration;openECUConnection;closeECUConnection;ECUConnectionDuration;TaskEstimation;FlashMetric(Bytes);resetTime(from ECU);authTime(from ECU);checkMemoryTime(from ECU);eraseMemoryTime(from ECU);FlashWriteSpeed(from ODX);bootloaderInstallationTime(from ECU);FlashWriteSpeed(calculated with respect to reset+authTime)".getBytes());
			Iterator<TaskLog> iterator = psdzLog.getTaskLogs().iterator();
			while (iterator.hasNext()) {
				TaskLog taskLog = iterator.next();
				if ("".equals(taskLog.getType())) {
					continue;
				}
				Interval interval = null;
				// A TAL-line task with no communication times keeps interval null, which empties
				// the three connection columns and leaves the computed speed at zero.
				if (taskLog.isTallineTask()) {
					List<Interval> comTimes = taskLog.getComTimes();
					if (!comTimes.isEmpty()) {
						interval = SimpleInterval.getSurroundingIntervall(comTimes);
					}
				} else {
					interval = new SimpleInterval(taskLog.getStart(), taskLog.getEnd());
				}
				
				os.write(linebreak);
				StringBuffer sb = new StringBuffer();				
				// The 0x prefix is added only for a non-empty DA hex string, so an empty DA gives
				// an empty field rather than a bare prefix.
				sb.append("".equals(taskLog.getDaHex()) ? "" : "0x").append(taskLog.getDaHex()).append(';')
				  .append(taskLog.getEcu()).append(';')
				  .append(taskLog.getType()).append(';')
				  .append(taskLog.getStart()).append(';')
				  .append(taskLog.getEnd()).append(';')
				  .append(taskLog.getDuration()).append(';')				
				  .append(interval != null ? interval.getStart() : "").append(';')
				  .append(interval != null ? interval.getEnd() : "").append(';')
				  .append(interval != null ? interval.getDuration() : "").append(';')
				  .append(taskLog.getEstimation() != 0 ? taskLog.getEstimation() : "").append(';')
				  .append(taskLog.getFlashMetric() != 0 ? taskLog.getFlashMetric() : "").append(';');

				ECUInformation ecuInfo = taskLog.getECUInformation();
				sb.append(ecuInfo != null ? ecuInfo.getResetTime() : "").append(';')
				.append(ecuInfo != null ? ecuInfo.getAuthenticationTime() : "").append(';')
				.append(ecuInfo != null ? ecuInfo.getCheckMemoryTime() : "").append(';')
				.append(ecuInfo != null ? ecuInfo.getEraseMemoryTime() : "").append(';')
				.append(ecuInfo != null ? ecuInfo.getFlashWriteSpeed() : "").append(';')
				.append(ecuInfo != null ? ecuInfo.getBootloaderInstallationTime() : "").append(';');

				// The speed is the flash metric divided by the connection duration minus
				// authentication and reset times, then divided by 1000 with integer truncation.
				// Example: duration 12500, authentication 1000 and reset 1500 give (12500 - 2500)
				// / 1000 = 10, so a metric of 500000 yields 50000. If the remainder truncates to
				// 0, the field stays empty.
				long flashwritespeed = 0;
				if(ecuInfo != null && interval != null) {
					if(interval.getDuration() != 0) {
						long denominator;
						if(interval.getDuration() == 0) {
							denominator = 1;
						} else {
							denominator = interval.getDuration();
						}
						denominator -=  ecuInfo.getAuthenticationTime();
						denominator -=  ecuInfo.getResetTime();
						denominator /= 1000;
						if(denominator == 0) {
							flashwritespeed = 0;
						}else {
							flashwritespeed = taskLog.getFlashMetric()/denominator;
						}

					}
				}
				sb.append(flashwritespeed != 0 ? flashwritespeed : "").append(';');


				
				os.write(sb.toString().getBytes());
			}
		} finally {
			IOUtils.closeQuietly(os);
		}
		System.out.println(file + ": " + getClass().getName() + " finished");
	}

}
