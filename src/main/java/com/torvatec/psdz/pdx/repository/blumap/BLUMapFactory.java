package com.torvatec.psdz.pdx.repository.blumap;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * this class is responsible for making a blumap available
 */
public class BLUMapFactory {
	/**
	 * BLUMaps are cached per project and basevariant in a plain static HashMap with no
	 * synchronization, so concurrent callers may load the same map twice.
	 */
	private static final Logger sLogger = LoggerFactory.create();

	private static final Map<String, BLUMap> BLUMAPS = new HashMap<String, BLUMap>();

	/**
	 * @return true, if a BLUMap for the basevariant of the target exists and
	 *         contains the given flashziel
	 */
	public static boolean isBLUMapAvailable(ConnectionSessionData pConnectionSessionData, String pBaseVariant,
			SGBMID pSGBMIDFlashziel) {
		final String projectName = pConnectionSessionData.getTargetSelector().getProject();
		final String key = createKey(projectName, pBaseVariant);

		final ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);

		// A map already cached counts as available without searching the files again; otherwise an
		// empty file search ends the check before getBLUMap could return null.
		if (!BLUMAPS.containsKey(key) && configuration.findBLUMapFiles(projectName, pBaseVariant).isEmpty()) {
			return false;
		}

		final BLUMap blumap = getBLUMap(pConnectionSessionData, pBaseVariant);

		return blumap.containsFlashziel(pSGBMIDFlashziel);
	}

	/**
	 * delivers the BLUMap for the basevariant of the target
	 *
	 * @return the BLUMap, or null if no BLUMap files are found
	 */
	public static BLUMap getBLUMap(ConnectionSessionData pConnectionSessionData, String pBaseVariant) {
		BLUMap retval = null;
		final String projectName = pConnectionSessionData.getTargetSelector().getProject();
		final String key = createKey(projectName, pBaseVariant);
		if (BLUMAPS.containsKey(key)) {
			sLogger.info("returning cached BLUMap for basevariant " + pBaseVariant);
			retval = BLUMAPS.get(key);
		} else {
			sLogger.info("lazy loading of BLUMap for basevariant " + pBaseVariant + " started.");
			final ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);
			final Collection<File> blumapFiles = configuration.findBLUMapFiles(projectName, pBaseVariant);
			if (blumapFiles.isEmpty()) {
				retval = null;
			} else {
				// All files found for the basevariant are merged into one map. An empty result is
				// never cached, so the search runs again on every call.
				retval = new BLUMap(blumapFiles);
				BLUMAPS.put(key, retval);
			}
		}
		return retval;
	}

	private static String createKey(String pProjectName, String pBasevariant) {
		// Both parts are lower-cased, so lookups ignore the case of project and basevariant names.
		return "_Prj_" + pProjectName.toLowerCase() + "_BV_" + pBasevariant.toLowerCase();
	}

	/**
	 * @return the number of blumap instances that were removed
	 */
	public static int clearRegistry() {
		final int retval = BLUMAPS.size();
		sLogger.info("clearing loaded BLUMaps. " + retval + " BLUMaps were loaded.");
		// Maps loaded after this call are read again from their files on next use.
		BLUMAPS.clear();
		return retval;
	}

	private BLUMapFactory() {
	}

	/**
	 * delivers one blumap per blumap file found for the given istufe
	 */
	private static Collection<BLUMap> getBLUMapsByIStufe(String pIStufe) {
		final Collection<BLUMap> retval = new ArrayList<>();
		final ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);
		final Collection<File> blumapFiles = configuration.findBLUMapFilesByIStufe(pIStufe);

		for (File blumapFile : blumapFiles) {
			// One map per file, not merged, and these maps are never cached.
			retval.add(new BLUMap(blumapFile));
		}

		return retval;
	}

	/**
	 * delivers blumaps for multiple istufen
	 */
	public static Collection<BLUMap> getBLUMapsByIStufen(Collection<String> pIStufen) {
		final Collection<BLUMap> retval = new ArrayList<>();

		for (String iStufe : pIStufen) {
			retval.addAll(getBLUMapsByIStufe(iStufe));
		}

		return retval;
	}
}
