package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the Info Data Group of each Function Block
 * 
 * 
 */
public class DataGroupInternal extends AbstractDataGroup<FunctionInternal> {

	private final CafInternal mCaf;
	private final List<FunctionInternal> mFunctions;

	/**
	 * Constructor
	 */
	public DataGroupInternal(CafInternal pCaf) {
		mFunctions = new ArrayList<FunctionInternal>();
		mCaf = pCaf;
	}

	/**
	 * Add a function to the Info Data Group
	 */
	public void addFunction(FunctionInternal pFunction) {
		mFunctions.add(pFunction);

	}

	/**
	 * Gets the Caf internal parent
	 */
	public CafInternal getCaf() {
		return mCaf;
	}

	/**
	 * Gets all functions of the Info Data group
	 * 
	 */
	@Override
	public List<FunctionInternal> getFunctions() {
		// The live list is returned, so callers that add to or clear it change this group's
		// functions.
		return mFunctions;
	}

	@Override
	public InterpretationInternal getInterpretation(String pFunctionName) {

		// Functions are searched in insertion order and the first with an equal name wins; names
		// are compared with equals, so a function with a null name throws here.
		for (FunctionInternal function : mFunctions) {
			if (function.getName().equals(pFunctionName)) {
				return function.getInterpretation();
			}
		}

		// Null, not an exception, when no function has the given name.
		return null;
	}

	/**
	 * Gets the Memory model of the Info Data Group
	 */
	@Override
	public MemoryLayout getMemoryLayout() {
		return mCaf.getMemoryLayout();
	}

	/**
	 * Executes the parsing and interpretation of the reference Function
	 * 
	 */
	public void makeFDL(NCD pNCD) {

		for (FunctionInternal function : mFunctions) {

			function.makeFDL(pNCD);

		}

	}
}
