/*
 * Turns an internal interpretation into an external one by copying its parameter name and test ID
 * and widening its byte value into an int array of the same length and order.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.common.base.ByteUtil;

/**
 * This class will convert an internal interpretation to an external one
 * 
 * @see AbstractInterpretation
 */
public class InterpretationConverter {

	public static InterpretationExternal convertInternalToExternal(InterpretationInternal pInternal) {

		int counter = 0;
		byte[] signedByteValues = pInternal.getValue();
		int[] unsignedByteValues = new int[signedByteValues.length];

		InterpretationExternal external = new InterpretationExternal();

		for (byte signedByte : signedByteValues) {

			// The for-each loop gives no index, so counter tracks the target slot.
			unsignedByteValues[counter] = ByteUtil.byteToUnsignedByte(signedByte);
			counter++;
		}

		external.setParamName(pInternal.getParamName());
		external.setTestID(pInternal.getTestID());
		external.setValue(unsignedByteValues);

		return external;

	}

}
