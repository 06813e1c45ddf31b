package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.Interpretation;

/**
 * Class representing the interpretation of an NCD Function block
 * 
 * 
 */
public class InterpretationExternal extends AbstractInterpretation implements Interpretation {

	private int[] mValue;

	public InterpretationExternal() {
		mValue = new int[0];
	}

	/**
	 * Gets the value of the interpretation
	 */
	@Override
	public int[] getValue() {

		// A copy is returned, so callers cannot change the stored value.
		int[] copyOfValue = new int[mValue.length];
		System.arraycopy(mValue, 0, copyOfValue, 0, mValue.length);

		return copyOfValue;
	}

	/**
	 * Sets the value of the interpretation
	 */
	public void setValue(int... pValue) {

		// The values are copied; a null argument fails on the length read.
		mValue = new int[pValue.length];
		System.arraycopy(pValue, 0, mValue, 0, pValue.length);
	}

}
