/*
 * Writes the usecase calls of the parsed log to a CSV file named usecases- plus the log end time
 * as HHmm, under a German header. Each row comes from SimpleInterval.toCsv, given the end of the
 * previous usecase.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class UsecaseAction extends PSdZLogAction {

	private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HHmm");

	@Override
	public void process(File file) throws IOException {
		super.process(file);
		long time = getLog().getEnd();
		String date = DATE_FORMAT_HH_MM.format(time);	
		File outseq = new File(getDir(), "usecases-"+ date + ".csv");
		FileWriter writerseq = new FileWriter(outseq);
		try {
			writerseq.write("Start;Ende;Dauer;Lücke davor;Name\n");
			List<SimpleInterval> usecases = getLog().getUsecaseCalls();
			long predecessor = 0;
			for (SimpleInterval usecase : usecases) {
				// The first usecase gets its own start as the reference point; every later one
				// gets the previous usecase's end.
				if (predecessor == 0) {
					predecessor = usecase.getStart();
				}
				String csv = usecase.toCsv(predecessor);
				predecessor = usecase.getEnd();
				writerseq.write(csv);
				writerseq.write(Const.LINE_SEP);
			}
		} finally {
			IOUtils.closeQuietly(writerseq);
		}
		System.out.println(file + ": " + getClass().getName() + " finished");
	}


}
