/*
 * Holds KIS optimisation parameters: a result limit, a runtime limit and a fault-tolerance flag,
 * stored as given with no range checks.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.Optimierungsparameter;

public class KISOPT implements Optimierungsparameter {

	private final int mMaxResult;
	private final int mMaxRuntime;
	private final Boolean mFaultTolerant;

	public KISOPT(int pMaxResult, int pMaxRuntime, boolean pFaultTolerant) {
		this.mMaxResult = pMaxResult;
		this.mMaxRuntime = pMaxRuntime;
		// The primitive flag is autoboxed, so getFehlertolerant never returns null.
		this.mFaultTolerant = pFaultTolerant;
	}

	public Boolean getFehlertolerant() {
		return this.mFaultTolerant;
	}

	public int getMaximaleErgebnisanzahl() {
		return this.mMaxResult;
	}

	public int getMaximaleLaufzeit() {
		return this.mMaxRuntime;
	}
}
