/*
 * An SWDeployTA subtype with no added state; getCopyTA returns this same type.
 */
package com.torvatec.psdz.api.data.tal;

public class IBADeployTA extends SWDeployTA {
	public IBADeployTA() {
	}

	public IBADeployTA(IBADeployTA pOther) {
		super(pOther);
	}

	public TA getCopyTA() {
		return new IBADeployTA(this);
	}
}
