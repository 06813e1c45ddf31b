/*
 * Builds a FunctionExternal from a FunctionInternal, turning byte arrays into int arrays and
 * copying the other fields across. Condition parameters and interpretations are handed one at a
 * time to their own converters and added in their source order. The default value and every
 * per-main-series default go through the same byte-to-int helper.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.common.base.ByteUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will convert an internal function to an external one
 * 
 * @see AbstractFunktion
 */
public class FunctionConverter {

	/**
	 * Each element goes through ByteUtil.byteToUnsignedByte at the same index, so the result has
	 * the same length and order as the input, and an empty array gives an empty one.
	 */
	private static int[] convertBytesToInt(byte[] toConvert) {

		int counter = 0;
		int[] unsignedBytes = new int[toConvert.length];

		for (byte signedByte : toConvert) {
			unsignedBytes[counter] = ByteUtil.byteToUnsignedByte(signedByte);
			counter++;
		}

		return unsignedBytes;
	}

	/**
	 * Builds a new HashMap with the same keys, and each value is a new array from
	 * convertBytesToInt, so the external map shares no map or arrays with the internal one.
	 */
	private static Map<String, int[]> convertBytesToInts(Map<String, byte[]> toConvert) {

		Map<String, int[]> result = new HashMap<String, int[]>();

		for (Map.Entry<String, byte[]> oneValue : toConvert.entrySet()) {

			result.put(oneValue.getKey(), convertBytesToInt(oneValue.getValue()));

		}

		return result;
	}

	/**
	 * Converts the internal function to an external
	 * 
	 */
	public static FunctionExternal convertInternalToExternal(FunctionInternal pInternal) {

		FunctionExternal external = new FunctionExternal();

		// Source order is kept here, and FunctionExternal.makeFDL later walks the condition
		// parameters in this order when it adds matching interpretations.
		for (ConditionParameterInternal conditionParameterInternal : pInternal.getConditionParameters()) {
			ConditionParameterExternal conditionParameterExternal = ConditionParameterConverter
					.convertInternalToExternal(conditionParameterInternal);
			external.addConditionParameter(conditionParameterExternal);
		}

		for (InterpretationInternal interpretationInternal : pInternal.getInterpretations()) {
			InterpretationExternal interpretationExternal = InterpretationConverter
					.convertInternalToExternal(interpretationInternal);
			external.addInterpretation(interpretationExternal);
		}

		external.setBitMask(pInternal.getBitMask());
		external.setComment(pInternal.getComment());

		// The internal default value is a byte array, but FunctionExternal.setDefaultValue takes
		// ints, so it is widened here before being set.
		int[] unsignedBytes = convertBytesToInt(pInternal.getDefaultValue());

		external.setDefaultValue(unsignedBytes);
		external.setDefaults(convertBytesToInts(pInternal.getDefaults()));
		external.setEnd(pInternal.getEnd());
		external.setCalcValue(pInternal.getCalcValue());
		external.setName(pInternal.getName());
		external.setSize(pInternal.getSize());
		external.setStart(pInternal.getStart());
		external.setmMemoryLayout(pInternal.getMemoryLayout());
		external.setBlockAdress(pInternal.getBlockAdress());
		external.setIsOBDRelevant(pInternal.isIsOBDRelevant());

		return external;
	}
}
