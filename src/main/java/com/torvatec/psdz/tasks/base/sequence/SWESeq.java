package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The SWE sequence of one bootloader: which SWEs must be flashed before a SWE of an ECU with this
 * bootloader. Read from sweseq.xml, which holds one section per bootloader ID:
 * 
 * <pre>
 * &lt;sweseq&gt;
 *   &lt;btld id="0000ABCD"&gt;
 *     &lt;swe sgbm="SWFL_00001234"&gt;
 *       &lt;precondition sgbm="SWFL_00001233"/&gt;
 *     &lt;/swe&gt;
 *   &lt;/btld&gt;
 * &lt;/sweseq&gt;
 * </pre>
 * 
 * SWEs are named by process class and ID; versions do not matter.
 */
public class SWESeq {

	private final Map<String, Set<String>> mPreconditions = new HashMap<>();
	private final String mSweseqFileStatusInfo;

	/**
	 * Reads the section of the given bootloader from the file; a missing file or section gives an
	 * empty sequence.
	 * 
	 * @throws PSdZStateException if the file cannot be read
	 */
	SWESeq(File pFile, SGBMID pBootloader) {
		// A missing bootloader or file is not an error. It leaves the preconditions empty.
		if (pBootloader == null || !pFile.isFile()) {
			mSweseqFileStatusInfo = "no SWE sequence file " + pFile + " for bootloader " + pBootloader
					+ ", the TAs keep their order";
			return;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Element root = factory.newDocumentBuilder().parse(pFile).getDocumentElement();
			NodeList btlds = root.getElementsByTagName("btld");
			for (int i = 0; i < btlds.getLength(); i++) {
				Element btld = (Element) btlds.item(i);
				// The id is hex and compared as a number, so "0000ABCD" matches 43981 whatever its
				// leading zeros or case. Sections with the same id merge.
				if (Long.parseLong(btld.getAttribute("id"), 16) == pBootloader.getIDAsLong()) {
					readSwes(btld);
				}
			}
		} catch (Exception e) {
			// A bad id, a bad sgbm value or unreadable XML all end here. Nothing partly read is
			// kept, because the constructor throws.
			throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_READ_SWESEQ_FILE__, e, new Object[] { pFile });
		}
		mSweseqFileStatusInfo = "SWE sequence file " + pFile + " for bootloader " + pBootloader + ": "
				+ mPreconditions.size() + " SWE(s) with preconditions";
	}

	private void readSwes(Element pBtld) {
		NodeList swes = pBtld.getElementsByTagName("swe");
		for (int i = 0; i < swes.getLength(); i++) {
			Element swe = (Element) swes.item(i);
			NodeList preconditions = swe.getElementsByTagName("precondition");
			// A swe without preconditions still gets an empty entry, and that entry is counted in
			// the status line.
			Set<String> keys = mPreconditions.computeIfAbsent(parseKey(swe.getAttribute("sgbm")), k -> new HashSet<>());
			for (int j = 0; j < preconditions.getLength(); j++) {
				keys.add(parseKey(((Element) preconditions.item(j)).getAttribute("sgbm")));
			}
		}
	}

	/**
	 * "SWFL_00001234" to the key of {@link #key(SGBMID)}.
	 */
	private static String parseKey(String pSgbm) {
		// For example, "SWFL_00001234" becomes the parsed SWFL process class followed by "_4660".
		// A value without '_' makes substring throw, which becomes the read error.
		int separator = pSgbm.indexOf('_');
		ProcessClass processClass = ProcessClass.parse(pSgbm.substring(0, separator));
		return processClass + "_" + Long.parseLong(pSgbm.substring(separator + 1), 16);
	}

	private static String key(SGBMID pSgbmid) {
		// The version is not part of the key, so all versions of a SWE share its preconditions.
		return pSgbmid.getProcessClass() + "_" + pSgbmid.getIDAsLong();
	}

	/**
	 * @return a line for the log telling which file was read and what it held
	 */
	public String getSweseqFileStatusInfo() {
		return mSweseqFileStatusInfo;
	}

	/**
	 * @return whether the SWE of any of the TAs must wait for other SWEs
	 */
	public boolean atLeastOneSgbmidHasPreconditions(ECUIdentifier pEcu, Collection<TA> pTAs) {
		for (TA ta : pTAs) {
			if (!getPreconditions(ta.getSGBMID()).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the SWE pBefore must be flashed before the SWE pAfter
	 */
	boolean isPrecondition(SGBMID pBefore, SGBMID pAfter) {
		// A null pBefore is never a precondition.
		return pBefore != null && getPreconditions(pAfter).contains(key(pBefore));
	}

	private Set<String> getPreconditions(SGBMID pSgbmid) {
		Set<String> result = pSgbmid == null ? null : mPreconditions.get(key(pSgbmid));
		// A null or unlisted SGBMID has no preconditions.
		return result == null ? Collections.<String> emptySet() : result;
	}
}
