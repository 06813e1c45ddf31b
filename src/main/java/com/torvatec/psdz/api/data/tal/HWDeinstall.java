/*
 * A category limited to HWDeinstallTA objects. checkTA throws PSdZArgumentException, carrying the
 * rejected object, for any other object, including null.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class HWDeinstall extends TACategory {
	public HWDeinstall() {
	}

	public HWDeinstall(HWDeinstall pHWDeinstall) {
		super(pHWDeinstall);
	}

	protected void checkTA(Object pObject) {
		if (!(pObject instanceof HWDeinstallTA)) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_HWDEINSTALL_TA, new Object[] { pObject });
		}
	}
}
