package com.torvatec.psdz.wizard.entry;

/**
 * One entry of a PSdZ log: the parsed fields of its first line and the lines that follow it
 * (extended message) up to the next entry.
 */
public class PSdZEntry {

	private String mLine;
	private int mLineNumber;
	private long mTimestamp;
	private String mThread;
	private String mLevel;
	private String mEcu;
	private String mClazz;
	private String mMessage;

	/**
	 * Continuation lines, joined by "\n" with no trailing separator; empty when there are none.
	 */
	private final StringBuilder mExtMessage = new StringBuilder();

	public void setLine(String pLine) {
		mLine = pLine;
	}

	public void setLineNumber(int pLineNumber) {
		mLineNumber = pLineNumber;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long pTimestamp) {
		mTimestamp = pTimestamp;
	}

	public String getThread() {
		return mThread;
	}

	public void setThread(String pThread) {
		mThread = pThread;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String pLevel) {
		mLevel = pLevel;
	}

	public String getEcu() {
		return mEcu;
	}

	public void setEcu(String pEcu) {
		mEcu = pEcu;
	}

	public String getClazz() {
		return mClazz;
	}

	public void setClazz(String pClazz) {
		mClazz = pClazz;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String pMessage) {
		mMessage = pMessage;
	}

	/**
	 * Never null: an entry without continuation lines has an empty extended message.
	 */
	public String getExtMessage() {
		return mExtMessage.toString();
	}

	public void setExtMessage(String pExtMessage) {
		// Replaces rather than appends; null leaves the extended message empty.
		mExtMessage.setLength(0);
		if (pExtMessage != null) {
			mExtMessage.append(pExtMessage);
		}
	}

	public void appendExtMsgLine(String pLine) {
		// The separator goes only between lines, and the check is on length. Appending "" and then
		// "b" gives "b", not "\nb".
		if (mExtMessage.length() > 0) {
			mExtMessage.append("\n");
		}
		mExtMessage.append(pLine);
	}

	/**
	 * The entry as it stood in the log: its first line and its extended message, every line ended
	 * by "\n".
	 */
	public String getText() {
		// mLine must be set first: a null line makes the StringBuilder constructor throw.
		StringBuilder text = new StringBuilder(mLine).append("\n");
		if (mExtMessage.length() > 0) {
			text.append(mExtMessage);
			// A message set through setExtMessage may already end in "\n"; no second one is added.
			// With line "x" and "a\nb" the text is "x\na\nb\n".
			if (mExtMessage.charAt(mExtMessage.length() - 1) != '\n') {
				text.append("\n");
			}
		}
		return text.toString();
	}

}
