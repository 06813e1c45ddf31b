/*
 * Mutable record of one trace message that gathers its text lines, each cut to at most 100
 * characters and ended by a newline, together with its timestamp, DA, send or receive flags and
 * line number.
 */
package com.torvatec.psdz.wizard.entry;

public class FunkTraceEntry {
	
	private boolean isSend = false;
	private boolean isReceive = false;
	private int da = -1;
	private long timestamp;
	private int lineNumber;

	private final StringBuffer lines = new StringBuffer();

	private static final int MAX_LENGTH = 100;

	public String getLines() {
		return lines.toString();
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public boolean isReceive() {
		return isReceive;
	}

	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public int getDa() {
		return da;
	}

	public void setDa(int da) {
		this.da = da;
	}

	public void appendLine(String line) {
		lines.append(trim(line));
		lines.append("\n");
	}

	/**
	 * A 150-character line keeps its first 100 characters, while an 80-character line is returned
	 * unchanged; a null line throws on length().
	 */
	private final static String trim(String line) {
		int length = line.length();
		if (length < MAX_LENGTH) {
			return line;
		}
		return line.substring(0, MAX_LENGTH);
	}

}
