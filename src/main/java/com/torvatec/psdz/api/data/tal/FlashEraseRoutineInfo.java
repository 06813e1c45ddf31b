/*
 * A plain mutable pair of SGBMIDs for an erase routine and a flash routine. Either one may be
 * null, since the no-argument constructor leaves both unset and the setters accept any value.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;

public class FlashEraseRoutineInfo {
	private SGBMID mEraseRoutine;
	private SGBMID mFlashRoutine;

	public FlashEraseRoutineInfo(SGBMID pEraseRoutine, SGBMID pFlashRoutine) {
		this.mEraseRoutine = pEraseRoutine;
		this.mFlashRoutine = pFlashRoutine;
	}

	public FlashEraseRoutineInfo() {
	}

	public SGBMID getEraseRoutine() {
		return this.mEraseRoutine;
	}

	public void setEraseRoutine(SGBMID pEraseRoutine) {
		this.mEraseRoutine = pEraseRoutine;
	}

	public SGBMID getFlashRoutine() {
		return this.mFlashRoutine;
	}

	public void setFlashRoutine(SGBMID pFlashRoutine) {
		this.mFlashRoutine = pFlashRoutine;
	}
}
