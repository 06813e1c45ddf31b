/*
 * Writes the executed TAL of a parsed PSdZ log as XML to executed-tal.xml in the log's directory.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.api.data.tal.TAL;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ExtractTALAction extends PSdZLogAction {

	@Override
	public void process(File file) throws IOException {
		super.process(file);

		System.out.println(file + ": " + this.getClass().getName() + " started");

		TAL tal = getLog().getExecutedTal();
		
		// Without an executed TAL the method returns before touching the output, so an earlier
		// executed-tal.xml stays in place.
		if (tal == null) {
			return;
		}
		
		final File out = new File(getDir(), "executed-tal.xml");
		if (out.exists()) {
			out.delete();
		}

		FileUtils.writeStringToFile(out, tal.getAsXML());
	}
}
