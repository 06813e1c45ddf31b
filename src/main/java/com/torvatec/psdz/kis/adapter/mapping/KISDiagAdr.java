/*
 * Wraps a plain integer diagnostic address as the KIS Diagnoseadresse type.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.Diagnoseadresse;

public class KISDiagAdr implements Diagnoseadresse {
	private final int mDA;

	public KISDiagAdr(int pDA) {
		this.mDA = pDA;
	}

	@Override
	public int getDiagnoseadresse() {
		return this.mDA;
	}
}
