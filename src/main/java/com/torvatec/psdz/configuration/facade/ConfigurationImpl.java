package com.torvatec.psdz.configuration.facade;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.BlupBCI;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.classloading.ExtLibClassLoader;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.configuration.util.BLUMapFilenameFilter;
import com.torvatec.psdz.kis.adapter.data.KisALFile;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.pdx.access.bci.PdxAccessBCI;
import com.torvatec.psdz.pdx.access.bci.PdxAccessManagerBCI;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;
import com.torvatec.psdz.pdx.access.constants.FileNamesAndPathsForImport;
import com.torvatec.psdz.pdx.access.data.PdxRoot;
import com.torvatec.psdz.pdx.access.swemetadata.XPathProcessor;
import com.torvatec.psdz.pdx.repository.blumap.BLUMapFactory;
import com.torvatec.psdz.pdx.repository.clearing.DataClearing;
import com.torvatec.psdz.pdx.repository.seriesmapping.SeriesMapping;
import com.torvatec.psdz.pdx.repository.seriesmapping.SeriesMappingFactory;
import com.torvatec.psdz.util.classloading.CodeSysLibClassLoader;
import com.torvatec.psdz.vehicle.connection.bci.DServerGlobalBCI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The configuration of the library (also the BLUP lookup of {@link BlupBCI}): its data root (the PSdZ data of the imported PDX containers,
 * handed on to the PDX access), the PSdZ properties, the interface channel limits and the lookups in
 * the data root: SWE files by SGBMID, mapping files, I-levels and main series, the FSC
 * applications of the FCFN mapping and what the XML description of a bootloader says about it.
 * <p>
 * The description of a bootloader (the .xml file next to its data) names its facts in an SDG with
 * the caption "SWEInfo", e.g. {@code <SD SI="BASE-VARIANT">DME</SD>}: BASE-VARIANT and BYTE-ORDER
 * (LITTLE-ENDIAN or BIG-ENDIAN).
 * <p>
 * The FCFN mapping ({@code psdzdata/mapping/fcfnlist.xml}, imported as FCFNLIST/XML) names one
 * FSC application an element: {@code <FCFN SGBMID="fcfn_0000001a-001_000_000"
 * APPLICATION-NUMBER="0x1A" UPGRADE-INDEX="1" DIAG-ADDRESS="0x40"/>}.
 */
public class ConfigurationImpl implements ConfigurationBCI, BlupBCI {

	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * %s takes the SI name, e.g. "BYTE-ORDER". The path selects that SD below the SDG whose
	 * caption is SWEInfo.
	 */
	private static final String SWE_INFO = "/BINARY-HEADER/BINARY-FLASHBLOCK/SDGS/SDG[SDG-CAPTION/SHORT-NAME=\"SWEInfo\"]/SD[@SI=\"%s\"]";
	private static final String FCFN_MAPPING = "fcfnlist.xml";
	private static final String BLUMAPS = "blumaps";
	/** The I-level part of a project folder's name, as the data clearing reads it, e.g. 19_03_520. */
	private static final Pattern ISTUFE_OF_PROJECT = Pattern.compile("[0-9]{2}[_][01][0-9][_][0-9]{3}");

	private final PdxAccessManagerBCI mPdxAccessManager;
	private final PdxAccessBCI mPdxAccess;
	/**
	 * Guarded by its own monitor in putFA2FPMapping and getFA2FP, not by the lock on this.
	 */
	private final Map<String, SGBMID> mFa2Fp = new HashMap<>();
	/**
	 * This field and mInterfaceChannelConfig are replaced, never changed, under the lock on this.
	 * A reader gets the object held at that moment.
	 */
	private Properties mPSdZProperties = new Properties();
	private InterfaceChannelConfig mInterfaceChannelConfig = new InterfaceChannelConfig();

	ConfigurationImpl(PdxAccessManagerBCI pPdxAccessManager, PdxAccessBCI pPdxAccess) {
		mPdxAccessManager = pPdxAccessManager;
		mPdxAccess = pPdxAccess;
	}

	// ---- the data root

	@Override
	public File getRootDirectory() {
		PdxRoot root = mPdxAccessManager.getPdxRoot();
		// The root reported is the parent of the PSdZ data folder.
		return root == null ? null : root.getPsdzDataDir().getParentFile();
	}

	@Override
	public void setRootDirectory(@Nonnull File pRootDirectory) {
		Precondition.notNull(pRootDirectory, "rootDirectory");
		// isDirectory is also false for a path that does not exist.
		if (!pRootDirectory.isDirectory()) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_DIRECTORY, pRootDirectory);
		}
		// the BLU maps read so far belong to the former root
		BLUMapFactory.clearRegistry();
		mPdxAccessManager.setPdxRoot(new PdxRoot(pRootDirectory));
		KisALFile kisJar = new KisALFile(pRootDirectory, DirectoryNames.EXTLIB_PREFIX, FileNamesAndPathsForImport.KIS_JAR);
		// KIS works on the knowledge bases of the data root, if the data root holds its library
		if (kisJar.isAvailable()) {
			KisManagerBCI kis = Registry.getInstance().get(KisManagerBCI.class);
			kis.buildAndRegisterKisClassloader(kisJar);
			// getKisRoot resolves against the PDX root set above, so that root must be set before
			// KIS is started.
			kis.start(getKisRoot(), false);
		}
	}

	@Override
	public void unsetRootDirectory() {
		// KIS is shut down before the root is unset, whether or not setRootDirectory started it.
		Registry.getInstance().get(KisManagerBCI.class).shutdown();
		mPdxAccessManager.unsetPdxRoot();
		BLUMapFactory.clearRegistry();
	}

	@Override
	public boolean isRootDirectorySet() {
		return mPdxAccessManager.getPdxRoot() != null;
	}

	/**
	 * A folder below the PSdZ data folder, or null while no root is set.
	 */
	private File getDataDir(String... pPath) {
		PdxRoot root = mPdxAccessManager.getPdxRoot();
		if (root == null) {
			return null;
		}
		File result = root.getPsdzDataDir();
		// Each name is one folder level. With no names the result is the data folder itself.
		for (String each : pPath) {
			result = new File(result, each);
		}
		return result;
	}

	private static File[] listFiles(File pDir) {
		// File.listFiles gives null for a missing folder or an I/O error. Both cases, and a null
		// folder, become an empty array so callers can loop without checks.
		File[] files = pDir == null ? null : pDir.listFiles();
		return files == null ? new File[0] : files;
	}

	@Override
	public File getKisRoot() {
		return getDataDir(DirectoryNames.KISWB);
	}

	@Override
	public File createTempDirForVehicle(String pVin) {
		File dir = getDataDir(DirectoryNames.TEMP, pVin);
		// && binds tighter than ||: this fails with no root, or when the folder neither exists nor
		// can be created. An existing folder is reused.
		if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
			throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_CREATE_TEMPORARY_FILE_FOR_VEHICLE_WITH_VIN__, pVin);
		}
		return dir;
	}

	@Override
	public boolean shutdownPsdz() {
		// Always true; a failure of the shutdown surfaces as an exception instead.
		unsetRootDirectory();
		return true;
	}

	@Override
	public void setSessionId(@Nonnull String pSessionId) {
		ExceptionHandler.setSessionID(pSessionId);
	}

	// ---- SWE files

	@Override
	public File getFile(@Nonnull SGBMID pSgbmid, @Nonnull String pFileExtension) {
		return mPdxAccess.getFile(pSgbmid, pFileExtension);
	}

	@Override
	public File getFileCafd(SGBMID pSgbmid) throws PSdZResourceException {
		return mPdxAccess.getFileCafd(pSgbmid);
	}

	@Override
	public boolean existsFileForSGBMID(@Nonnull SGBMID pSgbmid) {
		return mPdxAccess.existsFileForSGBMID(pSgbmid);
	}

	/**
	 * The SWEs of a process class, from the names of the files in its folder of the data root.
	 */
	@Override
	public Set<SGBMID> requestSWEsForProcessClass(@Nonnull ProcessClass pProcessClass) {
		Set<SGBMID> result = new TreeSet<>();
		// A file whose name SGBMID.fromFileName rejects is logged at debug level and skipped. The
		// TreeSet sorts the result and drops duplicates.
		for (File file : listFiles(getDataDir(DirectoryNames.SWE_PLAIN, pProcessClass.toString().toLowerCase()))) {
			try {
				// e.g. swfl_00002b03.bin.020_001_000
				result.add(SGBMID.fromFileName(file.getName()));
			} catch (RuntimeException e) {
				sLogger.debug("no SWE file: " + file, e);
			}
		}
		return result;
	}

	/**
	 * Whether the data root holds a bootloader updater (process class BLUP) with this ID.
	 */
	@Override
	public boolean isKnownBlup(long pRequestedBlupVersion) {
		for (SGBMID blup : requestSWEsForProcessClass(ProcessClass.PC_BLUP)) {
			// Only the ID is compared, so any version of the BLUP counts.
			if (blup.getIDAsLong() == pRequestedBlupVersion) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getBaseVariant(SGBMID pBootloader) {
		// A null bootloader and a description without BASE-VARIANT end in the same
		// PSdZArgumentException.
		String baseVariant = pBootloader == null ? null : readSweInfo(pBootloader, "BASE-VARIANT");
		if (baseVariant == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.BOOTLOADER__NOT_FOUND_IN_BASE_VARIANT_MAPPER, pBootloader);
		}
		return baseVariant;
	}

	@Override
	public boolean isLittleEndian(SGBMID pBootloader) {
		// A missing description or fact gives null, which equalsIgnoreCase treats as no match, so
		// such an SWE counts as big-endian.
		return "LITTLE-ENDIAN".equalsIgnoreCase(readSweInfo(pBootloader, "BYTE-ORDER"));
	}

	/**
	 * The SWE of the application, from the FCFN mapping.
	 */
	@Override
	public SGBMID requestSGBMID(SWTApplicationID pSwtAppId) {
		for (Element fcfn : readFcfnMapping()) {
			// Matches application number and upgrade index; the first entry in the file wins.
			if (pSwtAppId.equals(applicationID(fcfn))) {
				return SGBMID.valueOf(fcfn.getAttribute("SGBMID"));
			}
		}
		throw new PSdZArgumentException(PSdZErrorCodes.APPLICATION_NUMBER__NOT_FOUND_IN_FCFN_MAPPING,
				Integer.valueOf(pSwtAppId.getApplicationNumber()));
	}

	/**
	 * The application of an FSC SWE (any version of it), from the FCFN mapping.
	 */
	@Override
	public SWTApplicationID requestSWID(@Nonnull SGBMID pSgbmid) {
		for (Element fcfn : readFcfnMapping()) {
			SGBMID sgbmid = SGBMID.valueOf(fcfn.getAttribute("SGBMID"));
			// Process class and ID are compared and the version is ignored, so every version of
			// the FSC SWE maps to one application.
			if (sgbmid.getProcessClass() == pSgbmid.getProcessClass() && sgbmid.getIDAsLong() == pSgbmid.getIDAsLong()) {
				return applicationID(fcfn);
			}
		}
		throw new PSdZArgumentException(PSdZErrorCodes.APPLICATION_NUMBER__NOT_FOUND_IN_FCFN_MAPPING, pSgbmid);
	}

	/**
	 * Whether the FCFN mapping names the application with an SWE of process class FCFN (a
	 * functional application, not an FCFA).
	 */
	@Override
	public boolean isFCFN(int pApplicationNumber) {
		for (Element fcfn : readFcfnMapping()) {
			if (applicationID(fcfn).getApplicationNumber() == pApplicationNumber
					&& SGBMID.valueOf(fcfn.getAttribute("SGBMID")).getProcessClass() == ProcessClass.PC_FCFN) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The diagnostic address of the ECU that holds the application.
	 */
	@Override
	public int getDaForAn(int pApplicationNumber) {
		for (Element fcfn : readFcfnMapping()) {
			// Entries without DIAG-ADDRESS are skipped and the first one with it wins.
			// Integer.decode takes hex and decimal: "0x40" gives 64.
			if (applicationID(fcfn).getApplicationNumber() == pApplicationNumber && fcfn.hasAttribute("DIAG-ADDRESS")) {
				return Integer.decode(fcfn.getAttribute("DIAG-ADDRESS")).intValue();
			}
		}
		throw new PSdZArgumentException(PSdZErrorCodes.APPLICATION_NUMBER__NOT_FOUND_IN_FCFN_MAPPING,
				Integer.valueOf(pApplicationNumber));
	}

	private static SWTApplicationID applicationID(Element pFcfn) {
		// An absent or empty UPGRADE-INDEX counts as 0. A missing APPLICATION-NUMBER makes
		// Integer.decode throw NumberFormatException. "0x1A" gives 26.
		String upgradeIndex = pFcfn.getAttribute("UPGRADE-INDEX");
		return new SWTApplicationID(Integer.decode(pFcfn.getAttribute("APPLICATION-NUMBER")).intValue(),
				upgradeIndex.isEmpty() ? 0 : Integer.decode(upgradeIndex).intValue());
	}

	/**
	 * The entries of the FCFN mapping; none while no root is set or the root holds no mapping.
	 */
	private List<Element> readFcfnMapping() {
		// The mapping is parsed again on every call and nothing is cached, so a changed file takes
		// effect at once.
		List<Element> result = new ArrayList<>();
		File mapping = getDataDir(DirectoryNames.MAPPING_NAME, FCFN_MAPPING);
		if (mapping != null && mapping.isFile()) {
			try {
				NodeList entries = newDocumentBuilderFactory().newDocumentBuilder().parse(mapping).getDocumentElement()
						.getElementsByTagName("FCFN");
				for (int i = 0; i < entries.getLength(); i++) {
					result.add((Element) entries.item(i));
				}
			} catch (Exception e) {
				// The entries are added only after a successful parse, so if the handler returns,
				// the list is empty.
				ExceptionHandler.handleXMLException(e);
			}
		}
		return result;
	}

	private static DocumentBuilderFactory newDocumentBuilderFactory() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities are not loaded. A DOCTYPE itself is still
		// accepted here, unlike in readFa2FpBaureihenverbund.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory;
	}

	/**
	 * A fact of the SWE's description, or null if it has no description or the description does not
	 * name the fact.
	 */
	private String readSweInfo(SGBMID pSgbmid, String pName) {
		File description = mPdxAccess.getFile(pSgbmid, "xml");
		if (description == null) {
			return null;
		}
		try (InputStream in = new FileInputStream(description)) {
			return XPathProcessor.newFromXml(in).getTextContent(String.format(SWE_INFO, pName));
		} catch (Exception e) {
			sLogger.warn("could not read the description " + description, e);
			return null;
		}
	}

	// ---- mapping files

	/**
	 * The mapping file of a component and type, e.g. {@code psdzdata/mapping/ZGW_btld.xml}, or null
	 * if there is none.
	 */
	@Override
	public File getMappingFile(String pComponent, String pType) {
		String name = pComponent + "_" + pType + ".xml";
		for (File file : listFiles(getDataDir(DirectoryNames.MAPPING_NAME))) {
			// Compared without case, so "zgw_BTLD.xml" matches too. If several files match, the
			// first in listing order wins.
			if (file.getName().equalsIgnoreCase(name)) {
				return file;
			}
		}
		return null;
	}

	/**
	 * The BLU map files of a project ({@code mainseries/<main series>/<project>/mapping/blumaps},
	 * where the import puts them), of all base variants if none is given.
	 */
	@Override
	public Collection<File> findBLUMapFiles(String pProject, String pBaseVariant) {
		List<File> result = new ArrayList<>();
		if (pProject != null) {
			for (File dir : listFiles(getDataDir(DirectoryNames.MAINSERIES))) {
				// The project is looked up below every main series and the files of all of them
				// are collected. A missing folder makes listFiles return null, and it is skipped.
				File[] files = new File(new File(new File(dir, pProject), DirectoryNames.MAPPING_NAME), BLUMAPS)
						.listFiles(new BLUMapFilenameFilter(pBaseVariant));
				if (files != null) {
					result.addAll(Arrays.asList(files));
				}
			}
		}
		return result;
	}

	/**
	 * The BLU map files of the project of an I-level ("S15A-19-03-520" is the project
	 * S15A_19_03_520).
	 */
	@Override
	public Collection<File> findBLUMapFilesByIStufe(String pIStufe) {
		// Only '-' is replaced: "S15A-19-03-520" becomes "S15A_19_03_520".
		return findBLUMapFiles(pIStufe.replace('-', '_'), null);
	}

	@Override
	public SGBMID putFA2FPMapping(String pFa, SGBMID pFp) {
		synchronized (mFa2Fp) {
			// Returns the mapping this one replaces, or null.
			return mFa2Fp.put(pFa, pFp);
		}
	}

	/**
	 * The FA2FP of a series: the one put for it, else the one the series mapping names for it
	 * (brref.xml), else the one whose baureihenverbund attribute names the series (a .fap file of
	 * process class FAFP); in the latest version the data root holds, null if there is none.
	 */
	@Override
	public SGBMID getFA2FP(String pFa) {
		synchronized (mFa2Fp) {
			SGBMID result = mFa2Fp.get(pFa);
			if (result == null) {
				SeriesMapping seriesMapping = readSeriesMapping();
				// Once the series mapping names the series, only the ID counts and the
				// baureihenverbund attribute is not read.
				Long id = seriesMapping.getAllSeries().contains(pFa)
						? Long.valueOf(seriesMapping.requestFa2FpSgbmidForSeries(pFa).getIDAsLong()) : null;
				for (SGBMID fa2fp : requestSWEsForProcessClass(ProcessClass.PC_FAFP)) {
					// No break: the TreeSet is ascending, so the last match, the latest version,
					// is kept. A result found here is not stored in mFa2Fp and is searched again
					// on the next call.
					if (id != null ? fa2fp.getIDAsLong() == id.longValue() : pFa.equals(readFa2FpBaureihenverbund(fa2fp))) {
						result = fa2fp;
					}
				}
			}
			return result;
		}
	}

	private String readFa2FpBaureihenverbund(SGBMID pFa2Fp) {
		File file = mPdxAccess.getFile(pFa2Fp, "fap");
		if (file == null) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file that holds a DOCTYPE fails to parse and gives null like an unreadable one.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(file).getDocumentElement().getAttribute("baureihenverbund");
		} catch (Exception e) {
			sLogger.warn("could not read the FA2FP " + file, e);
			return null;
		}
	}

	// ---- I-levels and main series

	/**
	 * The I-levels of the projects held in the data root, in order: a project folder
	 * {@code mainseries/<main series>/<project>} whose name holds an I-level part, e.g.
	 * {@code mainseries/S15A/S15A_19_03_520}, holds the I-level S15A-19-03-520 (the data clearing
	 * reads the folders alike).
	 */
	@Override
	public List<String> requestInstalledIStufen() {
		List<String> names = new ArrayList<>();
		for (IStufe iStufe : installedIStufen()) {
			names.add(iStufe.toString());
		}
		return names;
	}

	/**
	 * The I-levels of {@link #requestInstalledIStufen()}, in order.
	 */
	private TreeSet<IStufe> installedIStufen() {
		TreeSet<IStufe> result = new TreeSet<>();
		for (File dir : listFiles(getDataDir(DirectoryNames.MAINSERIES))) {
			for (File project : listFiles(dir)) {
				Matcher matcher = ISTUFE_OF_PROJECT.matcher(project.getName());
				// Underscores become hyphens: main series S15A and the part 19_03_520 give
				// "S15A-19-03-520".
				String name = (dir.getName() + '_' + (matcher.find() ? matcher.group() : "")).replace('_', '-');
				// Plain files, folders of an invalid main series and names that are no valid
				// I-level are skipped without a log line.
				if (project.isDirectory() && Baureihenverbund.isValid(dir.getName()) && IStufe.isValid(name)) {
					result.add(IStufe.valueOf(name));
				}
			}
		}
		return result;
	}

	@Override
	public IStufe findLatestIStufe() {
		TreeSet<IStufe> installed = installedIStufen();
		// The TreeSet is in I-level order, so last() is the highest installed.
		return installed.isEmpty() ? null : installed.last();
	}

	@Override
	public IStufe findLatestIStufe(Baureihenverbund pBaureihenverbund) {
		IStufe result = null;
		for (IStufe iStufe : installedIStufen()) {
			if (iStufe.getBaureihenverbund().equals(pBaureihenverbund)) {
				// Iteration is ascending, so the last match is the highest I-level of that main
				// series.
				result = iStufe;
			}
		}
		return result;
	}

	@Override
	public String[] requestMainseries() {
		Set<String> result = new TreeSet<>();
		for (File dir : listFiles(getDataDir(DirectoryNames.MAINSERIES))) {
			if (dir.isDirectory() && Baureihenverbund.isValid(dir.getName())) {
				result.add(dir.getName());
			}
		}
		// Sorted by name, without duplicates.
		return result.toArray(new String[result.size()]);
	}

	/**
	 * The main series that the series mapping of the data root (brref.xml) names for the series.
	 */
	@Override
	public Baureihenverbund requestBaureihenverbund(@Nonnull Baureihe pBaureihe) {
		return Baureihenverbund.valueOf(readSeriesMapping().requestMainSeriesForSeries(pBaureihe.toString()));
	}

	/**
	 * The series mapping of the data root, empty while no root is set.
	 */
	private SeriesMapping readSeriesMapping() {
		return isRootDirectorySet() ? Registry.getInstance().get(SeriesMappingFactory.class).create() : new SeriesMapping();
	}

	/**
	 * Deletes what no installed I-level uses: SWE files and I-level folders (the data clearing).
	 */
	@Override
	public void deleteUnusedIStufen() {
		if (isRootDirectorySet()) {
			// Both clearings are given the I-levels installed at the time of the call. Nothing
			// happens while no root is set.
			new DataClearing(getRootDirectory(), installedIStufen()).deleteUnusedSWEAndIStufen();
		}
	}

	/**
	 * Deletes the I-levels, and what only they used (the data clearing).
	 */
	@Override
	public void deleteIStufen(@Nonnull Set<IStufe> pIStufen) {
		if (isRootDirectorySet()) {
			new DataClearing(getRootDirectory(), installedIStufen()).deleteIStufen(pIStufen);
		}
	}

	// ---- versions, properties, channels

	@Override
	public String getTemplateGlobalVersion() {
		return mPdxAccess.getTemplateGlobalVersion().toString();
	}

	@Override
	public String getTemplateLocalVersion(String pBaureihenverbund) {
		return mPdxAccess.getTemplateLocalVersion(pBaureihenverbund).toString();
	}

	/**
	 * The versions of the parts: KIS, the diagnostic server, this library, the CodeSysLib of the
	 * data root (the version its import marked, {@code extLibs/codesys.jar.001_002_003}) and the
	 * least job version this library takes.
	 */
	@Override
	public VersionInfo getVersion() {
		String mcdVersion = String.valueOf(Registry.getInstance().get(DServerGlobalBCI.class).getVersion());
		// Stays "" when no marker file exists. With several markers the last one listed wins.
		String codeSysLibVersion = "";
		for (File marker : listFiles(getDataDir(DirectoryNames.EXT_LIBS))) {
			if (marker.getName().startsWith(FileNamesAndPathsForImport.CODESYS_JAR + '.')) {
				// The suffix "001_002_003" is parsed with "_" and printed as "1.2.3". A suffix
				// that is no version throws NumberFormatException.
				codeSysLibVersion = Version.valueOf(marker.getName().substring(FileNamesAndPathsForImport.CODESYS_JAR.length() + 1),
						Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString()).toString();
			}
		}
		return new VersionInfo(Registry.getInstance().get(KisManagerBCI.class).getVersion(), mcdVersion,
				com.torvatec.psdz.api.Version.VERSION, codeSysLibVersion,
				com.torvatec.psdz.api.Version.getMinimumRequiredJobVersion().toString());
	}

	@Override
	public synchronized Properties getPSdZProperties() {
		return mPSdZProperties;
	}

	@Override
	public synchronized void setPSdZProperties(@Nonnull Properties pProperties) {
		Precondition.notNull(pProperties, "properties");
		mPSdZProperties = pProperties;
	}

	/**
	 * The busses of all diagnostic projects.
	 */
	@Override
	@Deprecated
	public BusName[] getAvailableBusses() {
		ConnectionFactoryInternal connectionFactory = Registry.getInstance().get(ConnectionFactoryInternal.class);
		Set<BusName> result = new LinkedHashSet<>();
		for (TargetSelector targetSelector : connectionFactory.getTargetSelectors()) {
			result.addAll(Arrays.asList(connectionFactory.getAvailableBusses(targetSelector)));
		}
		return result.toArray(new BusName[result.size()]);
	}

	@Override
	public synchronized InterfaceChannelConfig getInterfaceChannelConfig() {
		return mInterfaceChannelConfig;
	}

	@Override
	public void loadInterfaceChannelConfig(@Nonnull File pConfigFile) {
		Precondition.notNull(pConfigFile, "configFile");
		// The file URI is used as system ID, so the parser opens the file itself.
		loadInterfaceChannelConfig(new InputSource(pConfigFile.toURI().toString()));
	}

	/**
	 * Reads the channel limits, e.g.
	 * {@code <interfaceChannelConfig><channels bus="ETHERNET" interface="ICOM" category="FLASH_TA" max="4"/></interfaceChannelConfig>};
	 * bus and interface may be left out. Null keeps no limits.
	 */
	@Override
	public void loadInterfaceChannelConfig(@Nullable InputSource pInputSource) {
		// The config is built completely before it is published below. With null, an empty config
		// replaces the former one.
		InterfaceChannelConfig config = new InterfaceChannelConfig();
		if (pInputSource != null) {
			try {
				NodeList channels = newDocumentBuilderFactory().newDocumentBuilder().parse(pInputSource).getDocumentElement()
						.getElementsByTagName("channels");
				for (int i = 0; i < channels.getLength(); i++) {
					Element channel = (Element) channels.item(i);
					// An absent bus or interface is passed as null. The category must name an enum
					// constant and max must be a decimal number, otherwise an exception goes to
					// the handler.
					config.setMaxChannels(channel.hasAttribute("bus") ? busName(channel.getAttribute("bus")) : null,
							channel.hasAttribute("interface") ? channel.getAttribute("interface") : null,
							InterfaceChannelConfig.TAChannelCategory.valueOf(channel.getAttribute("category")),
							Integer.parseInt(channel.getAttribute("max")));
				}
			} catch (Exception e) {
				ExceptionHandler.handleXMLException(e);
			}
		}
		synchronized (this) {
			mInterfaceChannelConfig = config;
		}
	}

	private static BusName busName(String pName) {
		// Only these five busses are accepted; any other name throws IllegalArgumentException.
		BusName bus = BusName.getBusName(new BusName[] { BusName.BUSNAME_D_CAN, BusName.BUSNAME_ETHERNET,
				BusName.BUSNAME_FLEXRAY, BusName.BUSNAME_K_CAN, BusName.BUSNAME_MOST }, pName);
		if (bus == BusName.BUSNAME_UNKNOWN) {
			throw new IllegalArgumentException("unknown bus " + pName);
		}
		return bus;
	}

	/**
	 * Lets the current thread load the classes of the CodeSysLib jar of the data root
	 * ({@code psdzdata/extLibs/codesys.jar}), which the CAF expressions call.
	 */
	@Override
	public void adjustCodeSysLibClassLoading() {
		File jar = getDataDir(DirectoryNames.EXT_LIBS, FileNamesAndPathsForImport.CODESYS_JAR);
		// Nothing is changed while no root is set or the data root holds no CodeSysLib jar.
		if (jar != null && jar.isFile()) {
			ExtLibClassLoader.extendClassLoadingOfCurrentThread(new CodeSysLibClassLoader(jar));
		}
	}
}
