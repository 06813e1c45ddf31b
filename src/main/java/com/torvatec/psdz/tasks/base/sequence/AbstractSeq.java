package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.tal.Prerequisite;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An ECU order read from a sequence file (fseq.xml, cseq.xml, gwtbseq.xml), for example
 * 
 * <pre>
 * &lt;cseq&gt;
 *   &lt;order before="ZGW" after="KOMBI"/&gt;
 * &lt;/cseq&gt;
 * </pre>
 * 
 * ECUs are named by base variant, case ignored. Applied to a TAL, each line of the sequence's
 * categories gets as prerequisites the lines of those categories of every ECU ordered before its
 * own, directly or through other ECUs. An empty sequence (no file) leaves the TAL as it is.
 */
abstract class AbstractSeq {

	private static final String ORDER = "order";
	private static final String BEFORE = "before";
	private static final String AFTER = "after";

	/** Base variant (lower case) to the base variants that must run directly before it. */
	private final Map<String, Set<String>> mPredecessors = new HashMap<>();

	/**
	 * @return the TAL line categories this sequence orders
	 */
	protected abstract Set<TACategories> getCategories();

	/**
	 * @return the error code raised when the file cannot be read
	 */
	protected abstract PSdZErrorCodes getReadErrorCode();

	/**
	 * Reads the sequence from the given XML.
	 * 
	 * @throws PSdZStateException if the XML cannot be read
	 */
	public void parseXML(InputSource pSource) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are turned off so entity references in the file cannot read other
			// files or URLs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Element root = factory.newDocumentBuilder().parse(pSource).getDocumentElement();
			// Order elements are found at any depth, not only directly under the root.
			NodeList orders = root.getElementsByTagName(ORDER);
			for (int i = 0; i < orders.getLength(); i++) {
				Element order = (Element) orders.item(i);
				String before = order.getAttribute(BEFORE);
				String after = order.getAttribute(AFTER);
				// A missing attribute reads as the empty string. The exception is turned into the
				// read error below.
				if (before.isEmpty() || after.isEmpty()) {
					throw new IllegalArgumentException("order element without before or after");
				}
				// The map is keyed by the later ECU. For example, before="ZGW" after="KOMBI" gives
				// "kombi" -> {"zgw"}. A repeated order collapses in the set.
				mPredecessors.computeIfAbsent(normalize(after), k -> new HashSet<>()).add(normalize(before));
			}
			// readMore runs inside the try, so its failures also raise the read error code.
			readMore(root);
		} catch (Exception e) {
			// Every failure, including a malformed order element, is reported with the source's
			// system ID.
			throw new PSdZStateException(getReadErrorCode(), e, new Object[] { pSource.getSystemId() });
		}
	}

	/**
	 * Reads the given file; see {@link #parseXML(InputSource)}.
	 */
	void parseXML(File pFile) {
		// The file URI becomes the system ID shown in a read error.
		parseXML(new InputSource(pFile.toURI().toString()));
	}

	/**
	 * Reads elements other than the order; nothing by default.
	 */
	protected void readMore(Element pRoot) {
	}

	/**
	 * Adds the prerequisites this sequence demands to the lines of the TAL.
	 */
	public void apply(TAL pTAL) {
		List<TALLine> lines = new ArrayList<>();
		for (TALLine line : pTAL.getTALLines()) {
			if (getCategories().contains(line.getTACategories())) {
				lines.add(line);
			}
		}
		// Lines of other categories neither gain nor give prerequisites. Every pair of selected
		// lines is checked.
		for (TALLine line : lines) {
			Set<String> before = getAllPredecessors(line.getECUIdentifier().getBaseVariant());
			for (TALLine other : lines) {
				// Lines of the same ECU never depend on each other, since an ECU is never its own
				// predecessor.
				if (other != line && before.contains(normalize(other.getECUIdentifier().getBaseVariant()))) {
					line.addPrerequisite(new Prerequisite(other.getID()));
				}
			}
		}
	}

	/**
	 * Every base variant ordered before the given one, following the order elements transitively.
	 * An order loop ends at the base variant itself, which is not returned.
	 */
	private Set<String> getAllPredecessors(String pBaseVariant) {
		// For example, if B is before A and C is before B, the predecessors of A are {b, c}.
		String start = normalize(pBaseVariant);
		Set<String> result = new HashSet<>();
		List<String> open = new ArrayList<>();
		open.add(start);
		while (!open.isEmpty()) {
			Set<String> direct = mPredecessors.get(open.remove(open.size() - 1));
			if (direct != null) {
				for (String predecessor : direct) {
					// Skipping the start and names already seen ends loops. With A before B and B
					// before A, the predecessors of A are {b}.
					if (!predecessor.equals(start) && result.add(predecessor)) {
						open.add(predecessor);
					}
				}
			}
		}
		return result;
	}

	static String normalize(String pName) {
		// Locale.ROOT keeps case folding independent of the default locale. A null name throws.
		return pName.trim().toLowerCase(Locale.ROOT);
	}
}
