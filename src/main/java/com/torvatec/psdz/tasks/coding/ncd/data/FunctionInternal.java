package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.UnitSize;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing an NCD Function Block belonging to an Info Data Group
 * 
 * 
 */
public class FunctionInternal extends AbstractFunktion<InterpretationInternal, ConditionParameterInternal> {

	private byte[] mDefaultValue;
	private final Map<String, byte[]> mDefaultValueForMainSeries;
	private boolean mIsOBDRelevant;
	private final DataGroupInternal mDataGroup;

	/**
	 * Constructor
	 */
	public FunctionInternal(DataGroupInternal pDataGroup) {

		mDefaultValue = new byte[0];
		mDefaultValueForMainSeries = new HashMap<String, byte[]>();
		mIsOBDRelevant = false;
		mDataGroup = pDataGroup;
	}

	/**
	 * Add the default value for a particular main series
	 */
	public void addToDefaults(String pMainSeries, byte... pDefaultValue) {

		// The caller's array is stored without a copy; a second call for the same main series
		// replaces the first value.
		mDefaultValueForMainSeries.put(pMainSeries, pDefaultValue);

	}

	/**
	 * Creates a byte array from the map values, ordered by their keys 0 to
	 * size - 1. A missing key is reported as an error.
	 */
	public static byte[] getMapValuesAsArray(Map<Integer, Integer> pMap) {
		// Same key rule as the int version: keys 0..n-1 without gaps, or the call throws.
		int n = pMap.size();
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			if (!pMap.containsKey(i)) {
				throw new PSdZStateException(PSdZErrorCodes.FOUND_HOLE_IN_INT2INT_MAP);
			}
			/*
			 * Only the lowest byte of each value is kept.
			 */
			result[i] = ByteUtil.extractByte(0, pMap.get(i));
		}
		return result;
	}

	/**
	 * Gets the parent Info Data Group of the current function
	 * 
	 */
	public DataGroupInternal getDataGroup() {
		return mDataGroup;
	}

	/**
	 * Gets all default values for every main series as a map
	 */
	public Map<String, byte[]> getDefaults() {
		// The live map is returned, so callers can change the stored defaults.
		return mDefaultValueForMainSeries;
	}

	/**
	 * Gets the default value of the Function
	 */
	public byte[] getDefaultValue() {
		byte[] copyOfDefaultValue = new byte[mDefaultValue.length];
		System.arraycopy(mDefaultValue, 0, copyOfDefaultValue, 0, mDefaultValue.length);
		return copyOfDefaultValue;
	}

	/**
	 * Get the value of the Function
	 * 
	 */
	private byte[] getFunctionValue(NCD pNcd) {

		// The same cell reading as in the external function, but the block address comes from the
		// parent group.
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();

		if (getSize() == UnitSize.US_LTUNIT) {
			int value = pNcd.getValue(mDataGroup.getBlockAddress(), getStart()) & getBitMask();
			result.put(0, andShiftLeft(value, getBitMask()));
		}

		if (getSize() == UnitSize.US_GTUNIT) {
			for (int i = getStart(); i <= getEnd(); i++) {

				if (getMemoryLayout() == MemoryLayout.ML_BYTE) {
					// A 16-bit value is reduced to its lowest byte when the array is built, so
					// 0x1234 is stored as 0x34.
					result.put(i - getStart(), pNcd.getValue(mDataGroup.getBlockAddress(), i) & 255);
				} else
					result.put(i - getStart(), pNcd.getValue(mDataGroup.getBlockAddress(), i) & 65535);
			}
		}

		if (getSize() == UnitSize.US_EQUNIT) {
			if (getMemoryLayout() == MemoryLayout.ML_BYTE) {
				result.put(0, pNcd.getValue(mDataGroup.getBlockAddress(), getStart()) & 255);
			} else
				result.put(0, pNcd.getValue(mDataGroup.getBlockAddress(), getStart()) & 65535);
		}

		// An unknown size leaves the map empty and gives an empty array.
		return getMapValuesAsArray(result);
	}

	@Override
	public MemoryLayout getMemoryLayout() {
		// The layout is always taken from the parent group, so functions of one group never differ
		// in layout.
		return mDataGroup.getMemoryLayout();
	}

	/**
	 * Tells if the Function is relevant for vehicle information
	 * 
	 */
	public boolean isIsOBDRelevant() {
		return mIsOBDRelevant;
	}

	/**
	 * Executes the parsing and interpretation of the value of the current
	 * Function Block
	 * 
	 */
	@Override
	public void makeFDL(NCD pNCD) {

		// Old interpretations are removed first, so a repeated call only reflects the current NCD.
		mInterpretations.clear();
		byte[] value = getFunctionValue(pNCD);

		if (mCalcValue != null) {
			{
				InterpretationInternal ipr = new InterpretationInternal();
				ipr.setValue(value);
				ipr.setParamName("Calculated Value");
				mInterpretations.add(ipr);
			}

		} else {

			int n = getConditionParameters().size();

			for (int i = 0; i < n; i++) {
				ConditionParameterInternal condParam = getConditionParameters().get(i);

				// Matching compares bytes, so a condition value must hold the same signed bytes as
				// the read value.
				if (Arrays.equals(condParam.getValue(), value)) {
					InterpretationInternal ipr = new InterpretationInternal();
					ipr.setParamName(condParam.getName());
					ipr.setTestID(condParam.getTestId());
					ipr.setValue(value);
					mInterpretations.add(ipr);
				}
			}

			// With no matching parameter an UNKNOWN entry holds the raw value.
			if (mInterpretations.isEmpty()) {
				InterpretationInternal ipr = new InterpretationInternal();
				ipr.setParamName("UNKNOWN");
				ipr.setValue(value);
				mInterpretations.add(ipr);
			}
		}

	}

	/**
	 * Sets the default value of the Function Block
	 * 
	 */
	public void setDefaultValue(byte... pValue) {

		Precondition.notNull(pValue, "pValue");
		mDefaultValue = new byte[pValue.length];
		System.arraycopy(pValue, 0, mDefaultValue, 0, pValue.length);
	}

	/**
	 * Sets if the Function relevant for the vehicle information
	 */
	public void setIsOBDRelevant(boolean pIsOBDRelevant) {
		this.mIsOBDRelevant = pIsOBDRelevant;
	}
}
