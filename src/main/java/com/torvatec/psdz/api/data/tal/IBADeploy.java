/*
 * A category limited to IBADeployTA objects. checkTA throws PSdZArgumentException, carrying the
 * rejected object, for any other object, including null.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class IBADeploy extends TACategory {
	public IBADeploy() {
	}

	public IBADeploy(IBADeploy pIBADeploy) {
		super(pIBADeploy);
	}

	protected void checkTA(Object pObject) {
		if (!(pObject instanceof IBADeployTA)) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_IBADEPLOY_TA, new Object[] { pObject });
		}
	}
}
