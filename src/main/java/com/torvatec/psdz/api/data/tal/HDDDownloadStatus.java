/*
 * Lists download states, each tied to a display name that toString returns. parse maps a name back
 * to its constant by exact, case-sensitive match on that name, not on the constant's identifier.
 * So parse("DownloadFinished") gives DLFIN, while parse("DLFIN"), null or any unmatched text gives
 * UNKNOWN.
 */
package com.torvatec.psdz.api.data.tal;

public enum HDDDownloadStatus {
	UNKNOWN("Unknown"), DLSTA("DownloadStarted"), DLSTP("DownloadStopped"), DLFIN("DownloadFinished"),
	DLIP("DownloadInProgress"), DLERR("DownloadError"), DSACCFAILED("DataServerAccessFailed"),
	ECUDLTIMEOUT("ECUDownloadTimeout"), DSDATAFAILED("ServerDataFailed"), ECURESERROR("ECUResourceError"),
	ECUDLERROR("ECUDownloadError"), HTTPACCDEN("HTTPAccessDenied"), URLNOTFOUND("URLNotFound");

	private final String mName;

	private HDDDownloadStatus(String pName) {
		this.mName = pName;
	}

	public String getName() {
		return this.mName;
	}

	public String toString() {
		return getName();
	}

	public static HDDDownloadStatus parse(String pName) {
		HDDDownloadStatus[] statuses;
		int count = (statuses = values()).length;
		for (int index = 0; index < count; index++) {
			HDDDownloadStatus status = statuses[index];
			if (status.getName().equals(pName)) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
