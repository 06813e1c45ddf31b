/*
 * A category limited to HDDUpdateTA objects. checkTA throws PSdZArgumentException, carrying the
 * rejected object, for anything else, including null.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class HDDUpdate extends TACategory {
	public HDDUpdate() {
	}

	public HDDUpdate(HDDUpdate pHDDUpdate) {
		super(pHDDUpdate);
	}

	protected void checkTA(Object pObject) {
		if (!(pObject instanceof HDDUpdateTA)) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_HDDUPDATE_TA, new Object[] { pObject });
		}
	}
}
