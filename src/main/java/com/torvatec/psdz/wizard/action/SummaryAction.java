/*
 * After the parent action has read a directory, writes the one log it holds to an Excel summary
 * file in that directory, named from the log's end time, and does nothing if no log was kept;
 * process only adds a console note after the parent's work.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.poi.ExcelSummary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SummaryAction extends PSdZLogAction {

	@Override
	public void notifyDirectoryFinished() throws IOException {
		super.notifyDirectoryFinished();		
		if (getLog()== null) {
			return;
		}
		// Two logs with the same getEndHHMM value give the same file name, and FileOutputStream
		// then overwrites the earlier summary.
		File out = new File(getDir(), "summary-"+ getLog().getEndHHMM() + ".xls");
		List<PSdZLog> oneLog = new ArrayList<PSdZLog>();
		oneLog.add(getLog());
		ExcelSummary excelSummary = new ExcelSummary(oneLog);
		FileOutputStream os = new FileOutputStream(out);
		try {
			excelSummary.write(os);
		} finally {
			IOUtils.closeQuietly(os);
		}

	}

	@Override
	public void process(File file) throws IOException {
		super.process(file);
		System.out.println(file + ": " + getClass().getName() + " finished");
	}
}
