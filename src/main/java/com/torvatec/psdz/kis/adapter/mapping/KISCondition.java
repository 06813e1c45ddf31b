/*
 * Builds a KIS boundary condition from two optional arrays of diagnostic addresses, one for
 * hardware exchange and one for software update. The constructor turns each address into a
 * fragment with no technical units. Exchanges come first with type 0, then updates with type 1.
 * toString lists both address sets in hex.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.BNTNFragment;
import com.torvatec.kis.v4.export.Randbedingung;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class KISCondition implements Randbedingung {

	private final Collection<DiagAddress> mExchange;
	private final Collection<DiagAddress> mUpdate;

	private final BNTNFragment[] mThrowOut;

	public KISCondition(DiagAddress[] pExchange,
			DiagAddress[] pUpdate) {
		// A null array is treated as empty, so either argument may be null.
		this.mExchange = (pExchange != null ? Arrays.asList(pExchange) : Collections.emptyList());
		this.mUpdate = (pUpdate != null ? Arrays.asList(pUpdate) : Collections.emptyList());
		// Sized to both lists so the two loops fill every slot, e.g. 2 exchanges and 1 update fill
		// slots 0 and 1 with exchanges and slot 2 with the update.
		this.mThrowOut = new BNTNFragment[this.mExchange.size() + this.mUpdate.size()];
		int j = 0;
		for (DiagAddress da : this.mExchange) {
			this.mThrowOut[j++] = new KISBNTNFragment(da, false, new ArrayList<>());
		}
		for (DiagAddress da : this.mUpdate) {
			this.mThrowOut[j++] = new KISBNTNFragment(da, true, new ArrayList<>());
		}
	}

	public BNTNFragment[] getBNTNFragmente() {
		return this.mThrowOut;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SWUpdate zwingend erforderlich für: ").append(DiagAddresses.formatHexString(mUpdate));
		sb.append(", HWTausch zwingend erforderlich für: ").append(DiagAddresses.formatHexString(mExchange));
		return sb.toString();
	}
}
