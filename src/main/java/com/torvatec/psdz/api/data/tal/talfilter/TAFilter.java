/*
 * Holds one mutable action value, starting as EMPTY until setValue replaces it.
 */
package com.torvatec.psdz.api.data.tal.talfilter;

import javax.annotation.Nonnull;

class TAFilter {

	private ActionValues mValue = ActionValues.EMPTY;

	ActionValues getValue() {
		return mValue;
	}
	
	void setValue(@Nonnull ActionValues pValue) {
		mValue = pValue;
	}
}
