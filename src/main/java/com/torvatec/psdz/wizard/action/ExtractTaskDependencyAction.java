/*
 * Writes each task dependency text of a parsed PSdZ log to its own XML file in the log's
 * directory, named after the date the map holds it under.
 */
package com.torvatec.psdz.wizard.action;

import java.io.File;
import java.io.IOException;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ExtractTaskDependencyAction extends PSdZLogAction {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd_HHmmss");
	
	public ExtractTaskDependencyAction() {
	}

	@Override
	public void process(File file) throws IOException {
		super.process(file);
		
		System.out.println(file + ": " + this.getClass().getName() + " started");

		for(Map.Entry<Date, String> entry: getLog().getTaskDependencyMap().entrySet())
		{
			Date date = entry.getKey();
			StringBuffer filename = new StringBuffer();
			FieldPosition pos = new FieldPosition(0);
			// The yyMMdd_HHmmss pattern keeps only whole seconds, so two entries within the same
			// second share a file name and the later one written replaces the earlier. The
			// FieldPosition is only needed by this overload, which appends into the buffer.
			DATE_FORMAT.format(date, filename, pos);			
			filename.append("_taskdependencies.xml");
			File out = new File(getDir(), filename.toString());
			if (out.exists()) {
				out.delete();
			}

			FileUtils.writeStringToFile(out, entry.getValue());
		}
		
		System.out.println(file + ": " + this.getClass().getName() + " finished");
	}
}
