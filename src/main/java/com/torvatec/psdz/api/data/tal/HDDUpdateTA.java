/*
 * A transaction that tracks an HDD download through a status and the number of seconds left until
 * it completes.
 */
package com.torvatec.psdz.api.data.tal;

public class HDDUpdateTA extends TA {
	private HDDDownloadStatus mHDDDownloadStatus;
	private long mSecondsToCompletion;

	public HDDUpdateTA() {
		this.mHDDDownloadStatus = HDDDownloadStatus.UNKNOWN;
		// A new instance starts with status UNKNOWN and -1 seconds, meaning no completion time is
		// known yet.
		this.mSecondsToCompletion = -1L;
	}

	public HDDUpdateTA(HDDUpdateTA ta) {
		super(ta);
		// The status is an enum constant with a final field, so sharing the reference shares no
		// mutable state.
		this.mHDDDownloadStatus = ta.mHDDDownloadStatus;
		this.mSecondsToCompletion = ta.mSecondsToCompletion;
	}

	public HDDDownloadStatus getHDDDownloadStatus() {
		return this.mHDDDownloadStatus;
	}

	public void setHDDDownloadStatus(HDDDownloadStatus pStatus) {
		this.mHDDDownloadStatus = pStatus;
	}

	public long getSecondsToCompletion() {
		return this.mSecondsToCompletion;
	}

	public void setSecondsToCompletion(long pSeconds) {
		this.mSecondsToCompletion = pSeconds;
	}

	public TA getCopyTA() {
		return new HDDUpdateTA(this);
	}
}
