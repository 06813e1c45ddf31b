package com.torvatec.psdz.core.common.data;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Helpers for the main series (Baureihenverbund) used by session data and file lookups.
 */
public final class BaureihenverbundManager {
	private static final Logger sLogger = LoggerFactory.create();

	private BaureihenverbundManager() {
		// Nichts zu tun.
	}

	/**
	 * Tries to determine the main series from the target selector. The main series
	 * can be null if: <br>
	 * a) No target selector was set, or <br>
	 * b) The target selector has no valid main series set.
	 * 
	 * @return the valid main series from the target selector or null.
	 */
	public static Baureihenverbund determineBaureihenverbund(
			@Nonnull ConnectionSessionData pConnectionSessionData) {
		// Returns null when there is no target selector or its value is not valid, never an
		// exception.
		if (pConnectionSessionData.getTargetSelector() != null) {
			String brvStr = pConnectionSessionData.getTargetSelector().getBaureihenverbund();

			if (Baureihenverbund.isValid(brvStr)) {
				return Baureihenverbund.valueOf(brvStr);
			}
		}

		return null;
	}

	public static Set<String> createSubRootsForGiven(
			@Nonnull String pPrefix,
			@Nonnull Set<Baureihenverbund> pMainParts,
			@Nonnull String pSuffix) {
		Precondition.notNull(pPrefix, "pPrefix");
		Precondition.notNull(pMainParts, "pMainParts");
		Precondition.notNull(pSuffix, "pSuffix");

		Set<String> result = new HashSet<>();
		for (Baureihenverbund mainPart : pMainParts) {
			// One entry per main series, for example prefix "a/", series X and suffix "/b" give
			// "a/X/b".
			result.add(pPrefix + mainPart + pSuffix);
		}
		return result;
	}

	public static Baureihenverbund tryToExtractBrvFromFile(@Nonnull String nameOnly) {
		Precondition.notNull(nameOnly, "nameOnly");

		Baureihenverbund extractedMainseries = null;
		try {
			// Takes the text before the first '_'. A name without '_' makes substring throw
			// StringIndexOutOfBoundsException, which this catch also handles.
			extractedMainseries = Baureihenverbund.valueOf(nameOnly.substring(0, nameOnly.indexOf('_')));
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException ignoredIllegalArgumentException) { // NOSONAR
			sLogger.warn("main series in file " + nameOnly + " is invalid");
		}

		return extractedMainseries;
	}
}
