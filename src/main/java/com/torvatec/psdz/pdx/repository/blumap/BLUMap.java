/*
 * Parses one or more XML map files into flash targets keyed by their hexadecimal SGBM-Soll number,
 * each holding mappings from an Ist SGBMID to an updater SGBM number, and answers which updater
 * flashes a target. Each constructor calls loadFromFile once per file; a load reads the base
 * variant from the file name, records it, then adds every Flashziel element, and a later target
 * with the same number replaces an earlier one. getUpdater and getUpdaterByMultiplePossibleIst
 * look up the target, let the inner Flashziel pick the mapping, and build the updater SGBMID from
 * the target's version. Missing targets or mappings raise PSdZStateException carrying the base
 * variant of the file loaded last.
 */
package com.torvatec.psdz.pdx.repository.blumap;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * this class represents the content of one or more BLU map files
 */
public class BLUMap {
	/**
	 * XML element and attribute names read by loadFromFile; DOM lookups are case-sensitive, so
	 * they must match the files exactly.
	 */
	private static final String EEK = "EE-KomponenteName";
	private static final String FLASHZIEL = "Flashziel";
	private static final String SGBM_PROZESSKLASSE = "SGBM-Prozessklasse";
	private static final String SGBM_SOLL = "SGBM-Soll";
	private static final String MAPPING = "Mapping";
	private static final String SGBM_IST_AB = "SGBM-Ist-Ab";
	private static final String HV = "HV";
	private static final String UV = "UV";
	private static final String PV = "PV";
	private static final String UPDATER = "Updater";
	private static final String SGBM = "SGBM";

	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * Keyed by SGBM-Soll number only, so targets from all loaded files share one key space.
	 */
	private final Map<Long, Flashziel> mFlashziele = new HashMap<Long, Flashziel>();
	/**
	 * Base variant of the file loaded last; it feeds the warning check and the context of the
	 * exceptions thrown here.
	 */
	private String mBasevariantName;
	/**
	 * Holds one file per base variant, so a second file for the same variant replaces the first
	 * entry; only toString reads it.
	 */
	private final Map<String, File> mBaseVariantToBluMapFile = new HashMap<>();
	/**
	 * Incremented after each load, including one that failed if the exception handler returns; it
	 * only matters through the <= 0 test in the warning check.
	 */
	private int mNumberOfFiles;
	private boolean mForFLSLs = false;

	/**
	 * The first file never warns, because mBasevariantName is still null at that point.
	 */
	public BLUMap(Collection<File> pBLUMapFiles) {
		mNumberOfFiles = 0;
		for (final File blumapFile : pBLUMapFiles) {
			loadFromFile(blumapFile);
		}
	}

	/**
	 * Starts at 1 here, and the first load still cannot warn because mBasevariantName is null.
	 */
	public BLUMap(File pBLUMapFile) {
		mNumberOfFiles = 1;
		loadFromFile(pBLUMapFile);
	}

	/**
	 * a BLUmap for flsls allows loading files for different basevariants into a
	 * single BLUmap without a warning
	 */
	public BLUMap(Collection<File> pBLUMapFiles, boolean pFLSLs) {
		// Sets the flag that suppresses the mixed-variant warning in loadFromFile.
		mForFLSLs = true;
		mNumberOfFiles = 0;
		for (final File blumapFile : pBLUMapFiles) {
			loadFromFile(blumapFile);
		}
	}

	/**
	 * loads the xml and adds it to the blumap
	 */
	private void loadFromFile(File pBLUMapFile) {
		sLogger.debug("loading BLUMap from: " + pBLUMapFile.getAbsolutePath());

		// The variant comes from the file name, not from the XML content.
		final String basevariantName = getBasivariantNameFromBLUMapFile(pBLUMapFile);
		// Warns only when an earlier file set a different variant and the FLSL flag is off.
		if ((mBasevariantName == null) || mBasevariantName.equals(basevariantName) || (mNumberOfFiles <= 0)
				|| mForFLSLs) {
			// no worries
		} else {
			sLogger.warn("loading a blumap file for " + basevariantName + " into a blumap for " + mBasevariantName
					+ ". Is this your intention?");
		}
		mBasevariantName = basevariantName;
		// Recorded before parsing, so a file that then fails to parse is still listed by toString.
		mBaseVariantToBluMapFile.put(basevariantName, pBLUMapFile);

		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These two features turn off resolution of external general and parameter entities
			// during parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document document = builder.parse(pBLUMapFile);
			final Element root = document.getDocumentElement();
			final String eeKompName = root.getAttribute(EEK);
			// getElementsByTagName matches descendants at any depth, in document order.
			final NodeList flashziele = root.getElementsByTagName(FLASHZIEL);
			for (int i = 0; i < flashziele.getLength(); i++) {
				final Element flashzielElement = (Element) flashziele.item(i);
				final ProcessClass flashzielPC = ProcessClass.parse(flashzielElement.getAttribute(SGBM_PROZESSKLASSE));
				// SGBM-Soll is read as hexadecimal, e.g. "1A2B" gives 6699; HV, UV and PV below
				// are read as decimal.
				final long id = Long.parseLong(flashzielElement.getAttribute(SGBM_SOLL), 16);
				final Long sgbmSoll = id;

				final Flashziel flashziel = new Flashziel(eeKompName, flashzielPC, sgbmSoll);

				final NodeList mappings = flashzielElement.getElementsByTagName(MAPPING);
				for (int k = 0; k < mappings.getLength(); k++) {
					final Element mapping = (Element) mappings.item(k);
					final long idIst = Long.parseLong(mapping.getAttribute(SGBM_IST_AB), 16);
					final int hv = Integer.parseInt(mapping.getAttribute(HV));
					final int uv = Integer.parseInt(mapping.getAttribute(UV));
					final int pv = Integer.parseInt(mapping.getAttribute(PV));
					final SGBMID sgbmidIstAb = new SGBMID(flashzielPC, idIst, hv, uv, pv);
					// Only the first Updater element is used; if there is none, item(0) is null
					// and the next line throws into the catch below.
					final Element updater = (Element) mapping.getElementsByTagName(UPDATER).item(0);
					final long updaterSGBM = Long.parseLong(updater.getAttribute(SGBM), 16);
					final Long updaterSGBMNumber = Long.valueOf(updaterSGBM);
					flashziel.addMapping(sgbmidIstAb, updaterSGBMNumber);
				}
				// A duplicate number keeps the later target and only logs a warning.
				if (mFlashziele.put(sgbmSoll, flashziel) != null) {
					sLogger.warn("there was already a flashziel for SGBMSoll " + Long.toHexString(sgbmSoll)
							+ " this is unlikely to happen in production as different basevariants use different bootloaders");
				}
			}
		} catch (Exception e) {
			// Any parse, number or missing-element failure ends this file's load; targets already
			// put stay in the map, and what follows depends on the handler.
			ExceptionHandler.handleXMLException(e);
		}
		mNumberOfFiles++;
	}

	/**
	 * @param pSDBMIDFlashziel
	 * @return true, if the {@link SGBMID} pSDBMIDFlashziel is contained in this
	 *         blumap
	 */
	public boolean containsFlashziel(SGBMID pSDBMIDFlashziel) {
		// Only the numeric id is compared; process class and version of the argument are ignored.
		return mFlashziele.containsKey(pSDBMIDFlashziel.getIDAsLong());
	}

	/**
	 * Throws instead of returning null, so callers never see a missing target as null.
	 */
	private Flashziel getFlashzielBySGBMID(SGBMID pSGBMID) {
		final Flashziel flashziel = mFlashziele.get(pSGBMID.getIDAsLong());
		if (flashziel == null) {
			throw new PSdZStateException(PSdZErrorCodes.NO_FLASHZIEL_ENTRY_FOUND_FOR__,
					new ExecutionContext(ContextCategory.DATA, mBasevariantName), pSGBMID);
		}
		return flashziel;
	}

	/**
	 * @param pSGBMIDSoll
	 * @param pSGBMIDIst
	 * @return the {@link SGBMID} of the updater that has to be used to flash the
	 *         {@link SGBMID} pSGBMIDSoll from the {@link SGBMID} pSGBMIDIst
	 */
	public SGBMID getUpdater(SGBMID pSGBMIDSoll, SGBMID pSGBMIDIst) {
		final Flashziel flashziel = getFlashzielBySGBMID(pSGBMIDSoll);
		// Bootloader targets (PC_BTLD) get a PC_BLUP updater, all others a PC_FLUP one.
		final ProcessClass processClass = (pSGBMIDSoll.getProcessClass() == ProcessClass.PC_BTLD) ? ProcessClass.PC_BLUP
				: ProcessClass.PC_FLUP;
		final long id = flashziel.getUpdaterSGBM(pSGBMIDIst);
		// The updater takes the target's main, sub and patch version; only process class and id
		// come from elsewhere.
		final int mainVersion = pSGBMIDSoll.getMainVersionAsInt();
		final int subVersion = pSGBMIDSoll.getSubVersionAsInt();
		final int patchVersion = pSGBMIDSoll.getPatchVersionAsInt();
		return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
	}

	/**
	 * delivers the updater according to the instance ranges
	 *
	 * @param pSGBMIDFlashziel {@link SGBMID} of the flashziel
	 * @param pSGBMIDIst       a collection containing at least 1 sgbm id
	 *
	 * @return the updater that has to be used to flash pSGBMIDFlashziel from one of
	 *         pSGBMIDIst
	 */
	public SGBMID getUpdaterByMultiplePossibleIst(SGBMID pSGBMIDFlashziel, Collection<SGBMID> pSGBMIDIst) {
		// A single candidate skips the intersection checks below; a missing mapping then surfaces
		// as the exception from getUpdaterSGBM instead.
		if (pSGBMIDIst.size() == 1) {
			return getUpdater(pSGBMIDFlashziel, pSGBMIDIst.iterator().next());
		}

		// A set, so candidates sharing an id but differing in version collapse to one number and
		// cannot trigger the more-than-one error; an empty collection leads to the none-found
		// error.
		Collection<Long> sGBMNumbersIstAsLong = extractSGBMIDsToLong(pSGBMIDIst);
		// copy needed due to the fact that retainAll() will modify
		// sGBMNumbersIstAsLong
		final Collection<Long> sGBMNumbersIstAsLongCopy = new ArrayList<>(sGBMNumbersIstAsLong);
		final Collection<Long> sGBMNumbersIstAsLongFromMapping = getPotentialSGBMIstByFlashziel(pSGBMIDFlashziel);

		// Keeps only candidate numbers the target has mappings for, e.g. candidates {A, B} and
		// mapping ids {B, C} leave {B}.
		sGBMNumbersIstAsLong.retainAll(sGBMNumbersIstAsLongFromMapping);

		// With mapping ids {C} the example above leaves nothing and fails here; with {A, B} both
		// remain and the next branch fails.
		if (sGBMNumbersIstAsLong.size() < 1) {
			throw new PSdZStateException(
					PSdZErrorCodes.NONE_OF_THE_SGBMNUMBERS_IST__IS_CONTAINED_IN_THE_MAPPING_FOR_FLASHZIEL__THIS_FLASHZIEL_CONTAINS_MAPPINGS_ONLY_FOR__,
					new ExecutionContext(ContextCategory.TAL, mBasevariantName),
					longCollectionToHexString(sGBMNumbersIstAsLongCopy), pSGBMIDFlashziel,
					longCollectionToHexString(sGBMNumbersIstAsLongFromMapping));
		} else if (sGBMNumbersIstAsLong.size() > 1) {
			throw new PSdZStateException(
					PSdZErrorCodes.MORE_THAN_ONE_OF_THE_SGBMNUMBERS_IST__IS_CONTAINED_IN_THE_MAPPING_FOR_FLASHZIEL__THIS_FLASHZIEL_CONTAINS_MAPPINGS_FOR__,
					new ExecutionContext(ContextCategory.TAL, mBasevariantName),
					longCollectionToHexString(sGBMNumbersIstAsLongCopy), pSGBMIDFlashziel,
					longCollectionToHexString(sGBMNumbersIstAsLongFromMapping));
		}

		final Long sgbmNumberIst = sGBMNumbersIstAsLong.iterator().next();

		// Returns the first candidate with that number in the collection's iteration order, so
		// with several versions of one id that order decides which is passed on.
		for (final SGBMID sgbmid : pSGBMIDIst) {
			if (sgbmid.getIDAsLong() == sgbmNumberIst) {
				return getUpdater(pSGBMIDFlashziel, sgbmid);
			}
		}

		throw new PSdZStateException(PSdZErrorCodes.NO_UPDATER_FOUND_THIS_SHOULD_REALLY_NEVER_HAPPEN,
				new ExecutionContext(ContextCategory.DATA, mBasevariantName));

	}

	/**
	 * Takes the text between the first and second underscore, e.g. "x_ABC_1.xml" gives "ABC"; a
	 * name with fewer than two underscores makes substring throw.
	 */
	private static String getBasivariantNameFromBLUMapFile(File pFile) {
		final String filename = pFile.getName();
		final int idxFirst = filename.indexOf('_');
		final int idxSecond = filename.indexOf('_', idxFirst + 1);
		return filename.substring(idxFirst + 1, idxSecond);
	}

	/**
	 * @param pSDBMIDFlashziel
	 * @return a collection of SGBM numbers as longs being potential IST values to
	 *         the given flashziel (pSDBMIDFlashziel)
	 */
	private Collection<Long> getPotentialSGBMIstByFlashziel(SGBMID pSDBMIDFlashziel) {
		// Throws PSdZStateException through getFlashzielBySGBMID when the target is unknown.
		final Flashziel flashziel = getFlashzielBySGBMID(pSDBMIDFlashziel);

		return flashziel.getPotentialSGBMIst();
	}

	/**
	 * Delivers all responsible updaters for a SGBM-ID.
	 *
	 * @param pSgbmid SGBMID of the flashziel the updaters are wanted for
	 * @return a Set of the Updater-SGBMs used to flash the given flashziel
	 * @throws IllegalArgumentException if pSgbmid is null or there is no flashziel
	 *                                  for it
	 */
	public Set<Long> getUpdaters(@Nonnull SGBMID pSgbmid) throws IllegalArgumentException {

		// The @Nonnull annotation is not checked at run time, hence the explicit test.
		if (pSgbmid == null) {
			throw new IllegalArgumentException("SGBMID must not be null!");
		}

		final Set<Long> result = new HashSet<Long>();
		// An unknown target gives IllegalArgumentException here, unlike the PSdZStateException of
		// getFlashzielBySGBMID.
		Flashziel flashZiel = mFlashziele.get(pSgbmid.getIDAsLong());
		if (flashZiel != null) {
			// Each Ist mapping contributes its updater number; the set drops duplicates.
			for (final SGBMID current : flashZiel.getMappings().keySet()) {
				result.add(flashZiel.getMappings().get(current));
			}
		} else {
			throw new IllegalArgumentException("No Updaters found for given SGBMID: " + pSgbmid);
		}
		return result;
	}

	/**
	 * delivers a map with KEY = updater and VALUE = flashziel
	 */
	public Map<Long, Long> getAllUpdaters() {
		final Map<Long, Long> retval = new HashMap<Long, Long>();

		final Set<Map.Entry<Long, Flashziel>> entrySet = mFlashziele.entrySet();
		for (Entry<Long, Flashziel> entry : entrySet) {
			final Flashziel flashziel = entry.getValue();
			// When one updater serves several targets, the target visited last in HashMap order
			// overwrites the others, so which one remains is not fixed.
			for (Long updater : flashziel.getAllUpdaters()) {
				retval.put(updater, flashziel.getSGBMSoll());
			}
		}

		return retval;
	}

	private static String longCollectionToHexString(Collection<Long> pCollection) {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		final Iterator<Long> iterator = pCollection.iterator();
		while (iterator.hasNext()) {
			final Long id = iterator.next();
			sb.append(getIDAsPaddedHex(id));
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Pads to eight upper-case hex digits, e.g. 6699 gives "00001A2B"; longer values stay as they
	 * are, and negatives give sixteen digits.
	 */
	private static String getIDAsPaddedHex(long pValue) {
		final String padding = "00000000";
		String back = Long.toHexString(pValue);
		final int length = back.length();
		if (length < 8) {
			back = padding.substring(0, 8 - length) + back;
		}
		return back.toUpperCase();
	}

	/**
	 * Duplicate ids collapse into one entry, which getUpdaterByMultiplePossibleIst relies on.
	 */
	private static Set<Long> extractSGBMIDsToLong(Collection<SGBMID> pIn) {
		final Set<Long> retVal = new HashSet<>();

		for (final SGBMID sgbmid : pIn) {
			retVal.add(sgbmid.getIDAsLong());
		}

		return retVal;
	}

	/**
	 * Non-static, so its methods use the enclosing map's mBasevariantName as it stands when they
	 * throw.
	 */
	private class Flashziel {
		@SuppressWarnings("unused")
		private final String mEeKompName;
		@SuppressWarnings("unused")
		private final ProcessClass mProcessClass;
		private final long mSGBMSoll;
		private final Map<SGBMID, Long> mMappings = new HashMap<SGBMID, Long>();

		public Flashziel(String pEeKompName, ProcessClass pProcessClass, Long pSGBMSoll) {
			mEeKompName = pEeKompName;
			mProcessClass = pProcessClass;
			mSGBMSoll = pSGBMSoll;
		}

		public void addMapping(SGBMID pSGBMIDIstAb, Long pUpdaterSGBMNummer) {
			// A duplicate Ist SGBMID keeps the later updater and logs an error.
			if (mMappings.put(pSGBMIDIstAb, pUpdaterSGBMNummer) != null) {
				sLogger.error("There were more than one Flashziel entries for " + pSGBMIDIstAb);
			}
		}

		/**
		 * @return the updater SGBM of the highest mapping with the same id that is
		 *         not greater than pSGBMIDIst
		 */
		public long getUpdaterSGBM(SGBMID pSGBMIDIst) {

			// Sorted copy in SGBMID compareTo order; the removal below works on the copy and
			// leaves mMappings intact.
			final SortedSet<SGBMID> mappingkeys = new TreeSet<SGBMID>(mMappings.keySet());
			final Iterator<SGBMID> iterator = mappingkeys.iterator();
			while (iterator.hasNext()) {
				final SGBMID sgbmid = iterator.next();
				if (sgbmid.getIDAsLong() != pSGBMIDIst.getIDAsLong()) {
					iterator.remove();
				}
			}

			// E.g. keys A < B < C with the Ist id and pSGBMIDIst between B and C: A and B are
			// taken, C stops the loop, result B; an equal key counts as not greater.
			SGBMID match = null;
			for (final SGBMID sGBMIDIstAb : mappingkeys) {
				if (pSGBMIDIst.compareTo(sGBMIDIstAb) < 0) {
					break;
				}
				match = sGBMIDIstAb;
			}

			// match stays null when no key has the id or every key is greater; HashMap.get(null)
			// then yields null and this exception is thrown.
			if (mMappings.get(match) == null) {
				throw new PSdZStateException(PSdZErrorCodes.NO_UPDATER_FOUND_FOR_SGBMID_IST__,
						new ExecutionContext(ContextCategory.DATA, mBasevariantName), pSGBMIDIst);
			}

			return mMappings.get(match);
		}

		public Collection<Long> getAllUpdaters() {
			final Collection<Long> retVal = new HashSet<>();
			retVal.addAll(mMappings.values());
			return retVal;
		}

		public Long getSGBMSoll() {
			return mSGBMSoll;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("Flashziel{");
			builder.append("mEeKompName='").append(mEeKompName).append('\'');
			builder.append(", mProcessClass=").append(mProcessClass);
			// Calls the inner no-argument getIDAsPaddedHex, which formats mSGBMSoll.
			builder.append(", mSGBMSoll=").append(getIDAsPaddedHex());
			builder.append(", mMappings=").append(getMappingsAsString());
			builder.append('}');
			return builder.toString();
		}

		private String getMappingsAsString() {
			final StringBuilder sb = new StringBuilder();
			final Iterator<Entry<SGBMID, Long>> iterator = mMappings.entrySet().iterator();
			while (iterator.hasNext()) {
				final Entry<SGBMID, Long> me = iterator.next();
				sb.append(me.getKey()).append("->").append(Long.toHexString(me.getValue()));
				if (iterator.hasNext()) {
					sb.append(',');
				}
			}
			return sb.toString();
		}

		/**
		 * Returns a copy, so callers cannot change the mappings; each call builds a new map.
		 */
		public Map<SGBMID, Long> getMappings() {
			return new HashMap<>(mMappings);
		}

		private String getIDAsPaddedHex() {
			final String padding = "00000000";
			String back = Long.toHexString(mSGBMSoll);
			final int length = back.length();
			if (length < 8) {
				back = padding.substring(0, 8 - length) + back;
			}
			return back.toUpperCase();
		}

		/**
		 * @return an unmodifiable view of the potential SGBM-ID Ist values as longs.
		 */
		public Collection<Long> getPotentialSGBMIst() {
			// A fresh set on each call, wrapped read-only; callers that need to modify it must
			// copy it first.
			return Collections.unmodifiableSet(extractSGBMIDsToLong(mMappings.keySet()));
		}
	}

	@Override
	public String toString() {
		// Shows only the variant-to-file map, not the loaded targets.
		return "BLUMap [mBaseVariantToBluMapFile=" + mBaseVariantToBluMapFile + "]";
	}
}
