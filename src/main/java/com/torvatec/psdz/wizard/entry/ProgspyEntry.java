package com.torvatec.psdz.wizard.entry;

/**
 * One line of a Progspy trace with its line number and time of day.
 */
public class ProgspyEntry {

	private String mLine;
	private int mLineNumber;
	private long mTimestamp;

	/**
	 * Returns the line as set; null until setLine is called.
	 */
	public String getLine() {
		return mLine;
	}

	public void setLine(String pLine) {
		mLine = pLine;
	}

	public void setLineNumber(int pLineNumber) {
		mLineNumber = pLineNumber;
	}

	public void setTimestamp(long pTimestamp) {
		mTimestamp = pTimestamp;
	}

}
