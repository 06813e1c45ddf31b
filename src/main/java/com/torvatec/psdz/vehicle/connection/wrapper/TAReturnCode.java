/*
 * Lists the outcomes an action can report. toString gives the stored text, which differs from the
 * constant name for all but ABORTED_BY_REQUEST; CANCEL_TAL, for example, prints cancel TAL
 * execution.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

public enum TAReturnCode {
    ABORTED_BY_REQUEST("ABORTED_BY_REQUEST"),
	CANCEL("cancel"),
	CANCEL_ECU_REQUIRES_FINALIZE("cancel ecu requires finalize"),
	CANCEL_TAL("cancel TAL execution"),
	REPEAT("repeat"),
	SUCCESS("success"),
	FAILED("failed"),
	NOT_REQUIRED("not required");
	
	private final String mKey;

	private TAReturnCode(String pKey) {
		mKey = pKey;
	}
	
	@Override
	public String toString() {
		return mKey;
	}
	
}
