package com.torvatec.psdz.core.common.data;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.collections.Arrays;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Some methods to deal with SGBMIDs
 * 
 */
public final class SgbmIDs {

	private SgbmIDs() {
	};

	/**
	 * String to use for a file name that should identify that for a SGBMID no valid
	 * file name could be derived
	 */
	public static final String INVALID_FILE_NAME = "INVALID_FILE_NAME";

	private static final String BIN = "bin";
	private static final String CAF = "caf";

	private static final String FILE_PARTS_SEPARATOR = ".";

	/**
	 * Returns a list of SGBMIDs that have only those process classes included that
	 * are in pProcessClasses.
	 * 
	 * @param pSgbmIds
	 * @param pProcessClasses
	 *                            <ul>
	 *                            <li>May be any set</li>
	 *                            </ul>
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         <li>Contains all SGBMIDs from pSgbmIds with a processClass contained
	 *         in pProcessClasses</li>
	 *         </ul>
	 */
	public static List<SGBMID> getForProcessClasses(List<SGBMID> pSgbmIds, Set<ProcessClass> pProcessClasses) {
		List<SGBMID> result = new ArrayList<>();

		for (SGBMID sgbmId : pSgbmIds) {

			// Keeps the input order, including duplicates.
			if (pProcessClasses.contains(sgbmId.getProcessClass())) {
				result.add(sgbmId);
			}
		}

		return result;
	}

	/**
	 * Returns a list of SGBMIDs that have only those process classes included that
	 * are in pProcessClasses.
	 * 
	 * @param pSgbmIds
	 * @param pProcessClasses
	 *                            <ul>
	 *                            <li>May be any array</li>
	 *                            </ul>
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         <li>Contains all SGBMIDs from pSgbmIds with a processClass contained
	 *         in pProcessClasses</li>
	 *         </ul>
	 */
	public static List<SGBMID> getForProcessClasses(List<SGBMID> pSgbmIds, ProcessClass... pProcessClasses) {
		return getForProcessClasses(pSgbmIds, Arrays.asSet(pProcessClasses));
	}

	/**
	 * Gets a filename for a sgbmid. The extension depends on the process class.
	 * 
	 * @param pSgbmID
	 *                    <ul>
	 *                    <li>May be any sgbmid</li>
	 *                    </ul>
	 * @return
	 *         <ul>
	 *         <li>Will not be empty</li>
	 *         <li>{@link #INVALID_FILE_NAME} if no extension is known for the
	 *         process class</li>
	 *         </ul>
	 */
	public static String buildFileName(SGBMID pSgbmID) {
		Precondition.notNull(pSgbmID, "pSgbmID");

		ProcessClass processClass = pSgbmID.getProcessClass();
		// Process classes that are not in FILE_EXTENSIONS give the marker name rather than an
		// exception.
		if (!FILE_EXTENSIONS.containsKey(processClass)) {
			return INVALID_FILE_NAME;
		}

		return buildFileName(pSgbmID, FILE_EXTENSIONS.get(processClass));
	}

	/**
	 * Gets a filename for a sgbmid with the given extension.
	 * 
	 * @param pSgbmID
	 *                            <ul>
	 *                            <li>May be any sgbmid</li>
	 *                            </ul>
	 * @param pFileNameExtension
	 *                            <ul>
	 *                            <li>May be any string</li>
	 *                            </ul>
	 * @return
	 *         <ul>
	 *         <li>Will not be empty</li>
	 *         <li>Consists of the file name prefix, the lower case extension and
	 *         the version part, separated by a dot</li>
	 *         </ul>
	 */
	public static String buildFileName(SGBMID pSgbmID, String pFileNameExtension) {
		Precondition.notNull(pSgbmID, "pSgbmID");
		Precondition.notNull(pFileNameExtension, "pFileNameExtension");

		String[] fileParts = getAsFileNamePrefix(pSgbmID);

		// For example prefix "swfl_abc", extension "BIN" and version "1_2_3" give
		// "swfl_abc.bin.1_2_3".
		String result = fileParts[0] + FILE_PARTS_SEPARATOR + pFileNameExtension.toLowerCase()
				+ FILE_PARTS_SEPARATOR + fileParts[1];
		return result;
	}

	/**
	 * Stores the file extensions for all SGBMD Process Classes
	 */
	private static final Map<ProcessClass, String> FILE_EXTENSIONS = initFileExtensions();

	private static Map<ProcessClass, String> initFileExtensions() {
		Map<ProcessClass, String> result = new HashMap<>();

		result.put(ProcessClass.PC_SWFL, BIN);
		result.put(ProcessClass.PC_SWFK, BIN);
		result.put(ProcessClass.PC_CAFD, CAF);
		result.put(ProcessClass.PC_BTLD, BIN);
		result.put(ProcessClass.PC_FLSL, BIN);
		result.put(ProcessClass.PC_BLUP, BIN);
		result.put(ProcessClass.PC_FLUP, BIN);
		result.put(ProcessClass.PC_IBAD, BIN);

		// Made read-only so callers cannot change the extension mapping.
		result = Collections.unmodifiableMap(result);
		return result;
	}

	/**
	 * Utility generating a SGBMID object from the xml filename for easier parsing.
	 * 
	 * @param pFile
	 *                  <ul>
	 *                  <li>Must be a suitable filename</li>
	 *                  </ul>
	 * @return the SGBMID generated from the filename
	 * @throws IllegalArgumentException
	 */
	public static SGBMID getSgbmidFromGivenXml(File pFile) throws IllegalArgumentException {
		// Turns the first ".xml." in the name into "-" before parsing; a name that does not match
		// throws IllegalArgumentException.
		return SGBMID.valueOf(pFile.getName().replace(".xml.", "-"));
	}

	/**
	 * Checks if the process class of a SGBMID is either BLUP or FLUP
	 * 
	 * @param pSgbmid
	 * @return
	 *         <ul>
	 *         <li>false if {@code pSgbmid} is {@code null}</li>
	 *         <li>true if the process class of {@code pSgbmid} is either BLUP or
	 *         FLUP</li>
	 *         <li>false otherwise</li>
	 *         </ul>
	 */
	public static boolean isBlupOrFlup(@Nonnull SGBMID pSgbmid) {
		// The null check stays even though the parameter is marked @Nonnull, so null gives false.
		if (pSgbmid == null) {
			return false;
		}

		return pSgbmid.getProcessClass() == ProcessClass.PC_BLUP
				|| pSgbmid.getProcessClass() == ProcessClass.PC_FLUP;
	}

	/**
	 * Helper method to get the fragments of a sgbmid as filename prefix fragments
	 * 
	 * @param pSgbmid
	 *                    <ul>
	 *                    <li>May be any sgbmid</li>
	 *                    </ul>
	 * @return 2 entries:
	 *         <ul>
	 *         <li>[0] contains the processclass and the ID, separated by an
	 *         underscore, all characters lower case</li>
	 *         <li>[1] contains main version, sub version and patch version,
	 *         separated by underscores</li>
	 *         </ul>
	 */
	public static String[] getAsFileNamePrefix(SGBMID pSgbmid) {
		String[] res = new String[2];

		StringBuilder sb = new StringBuilder();
		sb.append(pSgbmid.getProcessClassAsString()).append('_');
		sb.append(pSgbmid.getID());
		// Only the process class and ID are lower-cased; the version numbers are used as they are.
		res[0] = sb.toString().toLowerCase();

		sb = new StringBuilder();
		sb.append(pSgbmid.getMainVersionAsIntStr()).append('_');
		sb.append(pSgbmid.getSubVersionAsIntStr()).append('_');
		sb.append(pSgbmid.getPatchVersionAsIntStr());
		res[1] = sb.toString();

		return res;
	}

	/**
	 * Try to find a SGBMID in a list based on the process class.
	 * 
	 * @param pSgbmids
	 *                          <ul>
	 *                          <li>May be any list of SGBMIDs</li>
	 *                          </ul>
	 * @param pProcessClass
	 *                          <ul>
	 *                          <li>May be any process class</li>
	 *                          </ul>
	 * 
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         <li>Will be a sgbmid with the given process class</li>
	 *         </ul>
	 * @throws IllegalArgumentException
	 */
	public static SGBMID searchWithGivenProcessClass(List<SGBMID> pSgbmids, ProcessClass pProcessClass)
			throws IllegalArgumentException {

		for (SGBMID current : pSgbmids) {
			if (current.getProcessClass() == pProcessClass) {
				return current;
			}
		}

		// Returns the first match in list order; no match throws rather than returning null.
		throw new IllegalArgumentException("SGBMID with " + pProcessClass + " not found");

	}

	/**
	 * Try to find SGBMIDS in a list based on the process class.
	 * 
	 * @param pSgbmids
	 *                            <ul>
	 *                            <li>May be any list of SGBMIDs</li>
	 *                            </ul>
	 * @param pProcessClass
	 *                            <ul>
	 *                            <li>May be any array of process class</li>
	 *                            </ul>
	 * 
	 * @return
	 *         <ul>
	 *         <li>Will not be <code>null</code></li>
	 *         <li>Will be a sgbmids with the given process classes</li>
	 *         </ul>
	 */
	public static List<SGBMID> searchWithGivenProcessClasses(List<SGBMID> pSgbmids,
			ProcessClass... pProcessClass) {
		List<SGBMID> result = new ArrayList<>();

		for (SGBMID current : pSgbmids) {
			// A process class listed twice in the arguments adds the same SGBMID twice.
			for (ProcessClass oneProcessClass : pProcessClass) {
				if (current.getProcessClass() == oneProcessClass) {
					result.add(current);
				}
			}
		}
		return result;
	}

}
