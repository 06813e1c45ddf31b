package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.UnitSize;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing the basic information of an NCD Function Block
 * 
 * 
 */
public class FunctionExternal extends AbstractFunktion<InterpretationExternal, ConditionParameterExternal> {

	private String mDefaultExpression;
	private int[] mDefaultValue;
	private Map<String, int[]> mDefaultValueForMainSeries;
	private boolean mIsOBDRelevant;

	/**
	 * Constructor
	 */
	public FunctionExternal() {

		mDefaultValue = new int[0];
		mDefaultValueForMainSeries = new HashMap<String, int[]>();
		mIsOBDRelevant = false;
	}

	public void accept(MainSeriesSpecificCafVisitor pVisitor, String pMainSeries) {

		pVisitor.visit(this);

		for (ConditionParameterExternal conditionParameter : getConditionParameters()) {
			conditionParameter.accept(pVisitor, pMainSeries);
		}
	}

	/**
	 * Creates an array from the map values, ordered by their keys 0 to size - 1.
	 * A missing key is reported as an error.
	 */
	public static int[] getMapValuesAsArray(Map<Integer, Integer> pMap) {
		// The size of the map sets the length, so keys must be exactly 0..n-1; for the keys 0, 1
		// and 3 the missing 2 is found and the call throws.
		int n = pMap.size();
		int[] result = new int[n];

		for (int i = 0; i < n; i++) {
			if (!pMap.containsKey(i)) {
				throw new PSdZStateException(PSdZErrorCodes.FOUND_HOLE_IN_INT2INT_MAP);
			}
			result[i] = pMap.get(i);
		}
		return result;
	}

	/**
	 * Gets the expression of the default value of the Function Block
	 */
	public String getDefaultExpression() {
		return mDefaultExpression;
	}

	/**
	 * Gets the default value of the Function Block corresponding to the main
	 * series
	 */
	public int[] getDefaultExpressionForMainSeries(String pMainSeries) {

		int[] result = null;

		// Null when the main series has no entry; the stored array itself is returned, not a copy.
		if (mDefaultValueForMainSeries.containsKey(pMainSeries)) {
			result = mDefaultValueForMainSeries.get(pMainSeries);
		}

		return result;
	}

	/**
	 * Gets a map containing all the default value for every main series of the
	 * Function Block
	 */
	public Map<String, int[]> getDefaults() {
		// The live map is returned, and setDefaults keeps the caller's map, so changes on either
		// side are shared.
		return mDefaultValueForMainSeries;
	}

	/**
	 * Gets a copy of the default value of the Function Block
	 */
	public int[] getDefaultValue() {
		int[] copyOfDefaultValue = new int[mDefaultValue.length];
		System.arraycopy(mDefaultValue, 0, copyOfDefaultValue, 0, mDefaultValue.length);
		return copyOfDefaultValue;
	}

	/**
	 * Get the value of the Function Block
	 * 
	 */
	private int[] getFunctionValue(NCD pNcd) {

		Map<Integer, Integer> result = new HashMap<>();

		// A unit smaller than one cell: only the masked bits of the start cell are kept and passed
		// through andShiftLeft with the same mask, giving a single value.
		if (getSize() == UnitSize.US_LTUNIT) {
			int value = pNcd.getValue(getBlockAdress(), getStart()) & getBitMask();
			result.put(0, andShiftLeft(value, getBitMask()));
		}

		// A value over several cells: one entry per cell from start to end inclusive, keyed from
		// 0, so start 3 and end 5 give keys 0, 1 and 2.
		if (getSize() == UnitSize.US_GTUNIT) {
			for (int i = getStart(); i <= getEnd(); i++) {

				if (getMemoryLayout() == MemoryLayout.ML_BYTE) {
					// A byte layout keeps 8 bits of each cell; any other layout keeps 16 bits.
					result.put(i - getStart(), pNcd.getValue(getBlockAdress(), i) & 255);
				} else
					result.put(i - getStart(), pNcd.getValue(getBlockAdress(), i) & 65535);
			}
		}

		if (getSize() == UnitSize.US_EQUNIT) {
			if (getMemoryLayout() == MemoryLayout.ML_BYTE) {
				result.put(0, pNcd.getValue(getBlockAdress(), getStart()) & 255);
			} else
				result.put(0, pNcd.getValue(getBlockAdress(), getStart()) & 65535);
		}

		// If the size matches none of the three units the map stays empty and an empty array comes
		// back.
		return getMapValuesAsArray(result);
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

		// The inherited list is cleared in place, so results from an earlier call never mix with
		// this one.
		List<InterpretationExternal> mInterpretations = getInterpretations();
		mInterpretations.clear();
		int[] value = getFunctionValue(pNCD);

		// A function with a calculation value is not matched against condition parameters; its raw
		// value is stored under a fixed name.
		if (mCalcValue != null) {
			{
				InterpretationExternal ipr = new InterpretationExternal();
				ipr.setValue(value);
				ipr.setParamName("Calculated Value");
				mInterpretations.add(ipr);
			}

		} else {

			int n = getConditionParameters().size();

			for (int i = 0; i < n; i++) {
				ConditionParameterExternal condParam = getConditionParameters().get(i);

				// Every parameter whose value equals the read value element by element adds an
				// entry, so duplicate values give several interpretations.
				if (Arrays.equals(condParam.getValue(), value)) {
					InterpretationExternal ipr = new InterpretationExternal();
					ipr.setParamName(condParam.getName());
					ipr.setTestID(condParam.getTestId());
					ipr.setValue(value);
					mInterpretations.add(ipr);
				}
			}

			// When nothing matched, a single UNKNOWN entry still carries the read value, so the
			// list is never empty after this method.
			if (mInterpretations.isEmpty()) {
				InterpretationExternal ipr = new InterpretationExternal();
				ipr.setParamName("UNKNOWN");
				ipr.setValue(value);
				mInterpretations.add(ipr);
			}
		}

	}

	/**
	 * Sets the expression of the default value of the Function Block
	 * 
	 */
	public void setDefaultExpression(String pDefaultExpression) {
		mDefaultExpression = pDefaultExpression;
	}

	/**
	 * Sets the MAP of all default values for every main series of the Function
	 * Block
	 * 
	 */
	public void setDefaults(Map<String, int[]> pDefaults) {

		mDefaultValueForMainSeries = pDefaults;
	}

	/**
	 * Sets the default value of the Function Block
	 * 
	 */
	public void setDefaultValue(int... pValue) {
		// The array is copied, so later changes to the caller's array do not reach this function.
		Precondition.notNull(pValue, "pValue");
		mDefaultValue = new int[pValue.length];
		System.arraycopy(pValue, 0, mDefaultValue, 0, pValue.length);
	}

	/**
	 * Sets if the Function relevant for the vehicle information
	 */
	public void setIsOBDRelevant(boolean pIsOBDRelevant) {
		this.mIsOBDRelevant = pIsOBDRelevant;
	}
}
