/*
 * Immutable pair holding a routine's result string and its return object, either of which may be
 * null; both are set once in the constructor.
 */
package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nullable;

public class SWTDiagServiceResult {
	
	private final String mRoutineResult;
	private final Object mRoutineReturn;

	public SWTDiagServiceResult(@Nullable String pRoutineResult, @Nullable Object pRoutineReturn) {
		mRoutineResult = pRoutineResult;
		mRoutineReturn = pRoutineReturn;
	}
	
	public String getRoutineResult() {
		return mRoutineResult;
	}
	
	public Object getRoutineReturn() {
		return mRoutineReturn;
	}

}
