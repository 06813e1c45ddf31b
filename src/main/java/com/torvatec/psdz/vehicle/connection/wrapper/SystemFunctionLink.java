package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

/**
 * A subclass of {@link Link} that is bound to a target {@link ECUIdentifier}.
 * 
 */
public class SystemFunctionLink extends Link {
	
	private final ECUIdentifier mTarget;
	
	/**
	 * Shares the root link's MCD logical link; only the target ECU is added.
	 */
	public SystemFunctionLink(Link pRoot, ECUIdentifier pTarget) {
		super(pRoot.getMCDLogicalLink());
		mTarget = pTarget;
	}
	
	public ECUIdentifier getECUIdentifier() {
		return mTarget;
	}
}
