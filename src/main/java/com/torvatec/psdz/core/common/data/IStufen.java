package com.torvatec.psdz.core.common.data;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Some help methods for istufen
 * 
 */
public final class IStufen {
	private static final Logger sLogger = LoggerFactory.create();

	private IStufen() {
	};

	/**
	 * Return a set of string representations of the given istufen
	 * 
	 * @param pIStufen
	 * @return
	 */
	public static Set<String> getAsStrings(Collection<IStufe> pIStufen) {
		Set<String> result = new HashSet<>();

		// Duplicates collapse, since the result is a set.
		for (IStufe iStufe : pIStufen) {
			result.add(iStufe.toString());
		}

		return result;
	}

	/**
	 * Parses an array of istufe strings to a list of valid istufen ignoring the
	 * invalid ones
	 * 
	 * @param pIStufen
	 *                     <ul>
	 *                     <li>May be any array</li>
	 *                     </ul>
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         <li>Contains all string in pIStufen that can be converted from their
	 *         string representation to an istufe (using IStufe.valueOf)</li>
	 *         </ul>
	 */
	public static List<IStufe> parseIStufen(String[] pIStufen) {
		List<IStufe> result = new ArrayList<>();
		for (String aPi : pIStufen) {
			try {
				IStufe istufe = IStufe.valueOf(aPi);
				result.add(istufe);
			} catch (IllegalArgumentException e) {
				sLogger.warn("Could not parse IStufe " + aPi, e);
				// Invalid istufen are skipped on purpose
			}
		}

		return result;
	}

	/**
	 * Returns null when the name is shorter than 9 characters or cannot be parsed. A name that
	 * starts with the main series and is at least 14 characters long is read from its first 14
	 * characters. Otherwise the main series, a '-' and the first 9 characters are joined.
	 */
	private static IStufe parseDirNameToIStufe(String pMainSeries, String pDirName) {
		IStufe istufe;
		if (pDirName.length() < 9) {
			istufe = null;
		} else {
			try {
				if (pDirName.startsWith(pMainSeries) && pDirName.length() >= 14) {
					istufe = IStufe.valueOf(pDirName.substring(0, 14));
				} else {
					istufe = IStufe.valueOf(pMainSeries + "-" + pDirName.substring(0, 9));
				}
			} catch (IllegalArgumentException e) {
				sLogger.warn("Could not parse IStufe " + pDirName, e);
				istufe = null;
			}
		}
		return istufe;
	}

	/**
	 * Returns all istufen from a given parent dir that contains subdirs with
	 * istufen names.
	 * 
	 * @param seriesDir
	 * @param mainSeries
	 * @param pRetainOnlyThese
	 * @return
	 */
	public static Set<IStufe> getAllIStufenFromParentDir(
			File seriesDir,
			String mainSeries,
			Collection<IStufe> pRetainOnlyThese) {

		Set<IStufe> retVal;
		retVal = new HashSet<>();
		// listFiles returns null when seriesDir is not a readable directory, so the loop would
		// then throw NullPointerException.
		File[] listFiles = seriesDir.listFiles();
		for (File listFile : listFiles) {
			if (listFile.isDirectory()) {
				String name = listFile.getName();
				// check for 9 digit IStufe at begin of name
				IStufe istufe = parseDirNameToIStufe(mainSeries, name);
				// Only istufen that are also in pRetainOnlyThese are kept.
				if (istufe != null && pRetainOnlyThese.contains(istufe)) {
					retVal.add(istufe);
				}
			}
		}

		return retVal;
	}

}
