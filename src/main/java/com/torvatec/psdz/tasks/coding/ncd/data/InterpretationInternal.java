package com.torvatec.psdz.tasks.coding.ncd.data;

/**
 * Class representing the interpretation of an NCD Info Function Block
 * 
 * 
 */
public class InterpretationInternal extends AbstractInterpretation {
	private byte[] mValue;

	public InterpretationInternal() {
		mValue = new byte[0];
	}

	/**
	 * Gets the value of the interpretation
	 */
	public byte[] getValue() {

		// Callers get a copy and cannot change the stored bytes.
		byte[] copyOfValue = new byte[mValue.length];
		System.arraycopy(mValue, 0, copyOfValue, 0, mValue.length);

		return copyOfValue;
	}

	/**
	 * Sets the value of the interpretation
	 */
	public void setValue(byte... pValue) {

		// The stored array is a copy of the argument; null throws on the length read.
		mValue = new byte[pValue.length];
		System.arraycopy(pValue, 0, mValue, 0, pValue.length);
	}

}
