/*
 * Immutable holder for one HDD update poll: the download status, a text description and the
 * seconds still expected until completion, all fixed at construction.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;

public class HDDDownloadStatusResult {
	private final HDDDownloadStatus mStatus;
	private final String mStatusDescription;
	/**
	 * Taken as given; checkEcuHddUpdate fills it from the HDDU_STC response parameter.
	 */
	private final long mSecondsToCompletion;

	public HDDDownloadStatusResult(HDDDownloadStatus pStatus, String pStatusDescription, long pSecondsToCompletion) {
		super();
		this.mStatus = pStatus;
		this.mStatusDescription = pStatusDescription;
		this.mSecondsToCompletion = pSecondsToCompletion;
	}

	/**
	 * @return the status
	 */
	public HDDDownloadStatus getStatus() {
		return mStatus;
	}

	/**
	 * @return the statusDescription
	 */
	public String getStatusDescription() {
		return mStatusDescription;
	}

	/**
	 * 
	 * @return the secondsToCompletion
	 */
	public long getSecondsToCompletion() {
		return mSecondsToCompletion;
	}
}
