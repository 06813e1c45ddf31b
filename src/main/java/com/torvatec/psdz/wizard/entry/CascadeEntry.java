package com.torvatec.psdz.wizard.entry;

import java.util.Locale;

/**
 * One line of a cascade (PruefstandScreen) log. It is an error when its message names an error.
 */
public class CascadeEntry {

	private static final String ERR_INDICATOR = "error";
	private static final String ERR_INDICATOR_DE = "fehler";

	private String mId;
	private long mTimestamp;
	private String mMessage;

	public void setId(String pId) {
		mId = pId;
	}

	public void setTimestamp(long pTimestamp) {
		mTimestamp = pTimestamp;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String pMessage) {
		mMessage = pMessage;
	}

	/**
	 * True when the message contains "error" or "fehler", in any case.
	 */
	public boolean isError() {
		if (mMessage == null) {
			return false;
		}
		// A fixed locale makes the result independent of the default locale. The match is by
		// substring, so "errors" or "Fehlercode" count as well.
		String message = mMessage.toLowerCase(Locale.ENGLISH);
		return message.contains(ERR_INDICATOR) || message.contains(ERR_INDICATOR_DE);
	}

}
