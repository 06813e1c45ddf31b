/*
 * Maps lowercase text keys to process class filter values, with ALL for keys that match no
 * constant.
 */
package com.torvatec.psdz.api.data.tal.talfilter;

import javax.annotation.Nonnull;

enum ProcessClassValues {

	ALL("all"),
	SWFL("swfl"),
	SWFK("swfk");
	
	private final String mKey;
	
	private ProcessClassValues(@Nonnull String pKey) {
		mKey = pKey;
	}

	public String getKey() {
		return mKey;
	}
	
	static ProcessClassValues valueOfOrReturnAllWhenNotFound(@Nonnull String pKey) {
		
		for (ProcessClassValues current : ProcessClassValues.values()) {
			if (current.getKey().equals(pKey)) {
				return current;
			}
		}
		
		// Matching is case-sensitive; a null key matches nothing and also gives ALL.
		return ProcessClassValues.ALL;
	}
}
