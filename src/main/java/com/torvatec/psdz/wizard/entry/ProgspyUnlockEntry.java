/*
 * Progspy entry that carries a single unlock flag, false until setUnlock is called.
 */
package com.torvatec.psdz.wizard.entry;

public class ProgspyUnlockEntry extends ProgspyEntry {

	private boolean isUnlock = false;

	public boolean isUnlock() {
		return isUnlock;
	}

	public void setUnlock(boolean pUnlock) {
		this.isUnlock = pUnlock;
	}

}
