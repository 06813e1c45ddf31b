/*
 * A category limited to HWInstallTA objects. checkTA throws PSdZArgumentException, carrying the
 * rejected object, for any other object, including null.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class HWInstall extends TACategory {
	public HWInstall() {
	}

	public HWInstall(HWInstall pHWInstall) {
		super(pHWInstall);
	}

	protected void checkTA(Object pObject) {
		if (!(pObject instanceof HWInstallTA)) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_HWINSTALL_TA, new Object[] { pObject });
		}
	}
}
