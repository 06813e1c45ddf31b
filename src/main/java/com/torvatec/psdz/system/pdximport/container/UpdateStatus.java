package com.torvatec.psdz.system.pdximport.container;

/**
 * Update status of a file in the container, the UPD attribute of its ABLOCK in index.xml. Only
 * files without a status (UNDEFINED) are imported.
 */
public enum UpdateStatus {
	/** No UPD attribute: the file is imported. */
	UNDEFINED,
	/** The file is in the container but not used. */
	UNUSED,
	/** Any other UPD value; such files are not imported. */
	UNKNOWN;

	/**
	 * A missing or empty value gives UNDEFINED, a value that names no constant UNKNOWN.
	 */
	public static UpdateStatus parse(String pName) {
		// DOM returns the empty string for a missing attribute, so empty and null must both mean
		// UNDEFINED.
		if (pName == null || pName.isEmpty()) {
			return UNDEFINED;
		}
		for (UpdateStatus status : values()) {
			// The match is case sensitive: "unused" gives UNKNOWN.
			if (status.name().equals(pName)) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
