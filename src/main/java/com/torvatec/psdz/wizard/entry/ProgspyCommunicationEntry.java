/*
 * Progspy entry for a communication message that adds send and receive flags and a DA, which stays
 * -1 until set; the two flags are independent and may both be true.
 */
package com.torvatec.psdz.wizard.entry;

public class ProgspyCommunicationEntry extends ProgspyEntry {

	private boolean isSend = false;
	private boolean isReceive = false;
	private int da = -1;
	
	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public boolean isReceive() {
		return isReceive;
	}

	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public int getDa() {
		return da;
	}

	public void setDa(int da) {
		this.da = da;
	}

}
