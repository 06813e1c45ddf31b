/*
 * A category limited to IDDeleteTA objects. checkTA throws PSdZArgumentException, carrying the
 * rejected object, for any other object, including null.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class IDDelete extends TACategory {
	public IDDelete() {
	}

	public IDDelete(IDDelete pIDDelete) {
		super(pIDDelete);
	}

	protected void checkTA(Object pObject) {
		if (!(pObject instanceof IDDeleteTA)) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_IDDELETE_TA, new Object[] { pObject });
		}
	}
}
