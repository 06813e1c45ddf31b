package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Orders the TAs of an ECU so that every SWE comes after the SWEs its SWE sequence names as
 * preconditions. TAs without such a relation keep their given order.
 */
public final class TopologicalOrder {

	private TopologicalOrder() {
	}

	/**
	 * @throws PSdZStateException if the preconditions among the TAs form a loop
	 */
	public static TA[] topologicalSort(ECUIdentifier pEcu, SWESeq pSeq, Collection<TA> pTAs) {
		List<TA> open = new ArrayList<>(pTAs);
		List<TA> result = new ArrayList<>(open.size());
		// Each round takes the first open TA that waits for no other open TA, so unrelated TAs
		// keep the order of pTAs.
		while (!open.isEmpty()) {
			TA next = null;
			for (TA candidate : open) {
				if (!waitsForAny(pSeq, candidate, open)) {
					next = candidate;
					break;
				}
			}
			// Every open TA waits for another open one, so the remaining preconditions form a
			// loop.
			if (next == null) {
				throw new PSdZStateException(PSdZErrorCodes.CIRCULAR_DEPENDENCIES_BETWEEN_SWES,
						new ExecutionContext(ContextCategory.TAL, pEcu));
			}
			open.remove(next);
			result.add(next);
		}
		return result.toArray(new TA[result.size()]);
	}

	private static boolean waitsForAny(SWESeq pSeq, TA pTA, List<TA> pOpen) {
		for (TA other : pOpen) {
			// A TA is never counted as waiting for itself. The comparison is by identity, not
			// equals.
			if (other != pTA && pSeq.isPrecondition(other.getSGBMID(), pTA.getSGBMID())) {
				return true;
			}
		}
		return false;
	}
}
