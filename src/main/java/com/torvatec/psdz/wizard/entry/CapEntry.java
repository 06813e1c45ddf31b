/*
 * Mutable record of one captured message, rendered as a single text line by getLine and by
 * toString.
 */
package com.torvatec.psdz.wizard.entry;

import com.torvatec.psdz.wizard.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CapEntry {

	private boolean isSend = false;
	private boolean isReceive = false;
	private int da = -1;
	private long timestamp;
	
	private String data;

	private static SimpleDateFormat DATE = new SimpleDateFormat("HH:mm:ss,SSS");

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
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
	
	/**
	 * Builds the formatted time, a space, the DA through StringUtil.toHex2, a padded SEND and/or
	 * RECEIVE marker for each flag set, then the data. With neither flag set, the data follows the
	 * DA directly.
	 */
	public String getLine() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(DATE.format(new Date(timestamp)));
		buffer.append(" ").append(StringUtil.toHex2(da));
		buffer.append(isSend ? " SEND    " : "");
		buffer.append(isReceive ? " RECEIVE " : "");
		buffer.append(data);
		return buffer.toString();
	}

	@Override
	public String toString() {
		return getLine();
	}
}
