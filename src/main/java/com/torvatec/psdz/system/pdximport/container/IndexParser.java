/*
 * Turns a PDX container's index.xml stream into an immutable Index. parseIndex parses the whole
 * stream into a DOM and takes the container name from the catalog's SHORT-NAME. It fills the
 * PDX-Info fields from the SD elements of the first matching SDG, then makes one Index.Entry per
 * FILE of each ABLOCK, carrying that ABLOCK's update status and category. The static helpers walk
 * direct child elements only, so elements nested deeper than the documented layout are not seen.
 * The parser keeps no state between calls.
 */
package com.torvatec.psdz.system.pdximport.container;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.pdx.access.constants.MimeType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the index.xml of a PDX container, an ODX catalog:
 *
 * <pre>
 * &lt;CATALOG&gt;
 *   &lt;SHORT-NAME&gt;container name&lt;/SHORT-NAME&gt;
 *   &lt;SDGS&gt;&lt;SDG&gt;&lt;SDG-CAPTION&gt;&lt;SHORT-NAME&gt;PDX-Info&lt;/SHORT-NAME&gt;&lt;/SDG-CAPTION&gt;
 *     &lt;SD SI="ContainerType"&gt;ISTUFEN_CONTAINER&lt;/SD&gt;
 *     &lt;SD SI="MainSeries"&gt;F001&lt;/SD&gt; (one per main series)
 *     &lt;SD SI="IStufe"&gt;F001-17-03-500&lt;/SD&gt;
 *     &lt;SD SI="TemplateVersion"&gt;1.2.3&lt;/SD&gt;
 *   &lt;/SDG&gt;&lt;/SDGS&gt;
 *   &lt;ABLOCKS&gt;
 *     &lt;ABLOCK UPD="..."&gt; (UPD optional, see {@link UpdateStatus})
 *       &lt;SHORT-NAME&gt;...&lt;/SHORT-NAME&gt;
 *       &lt;CATEGORY&gt;Template&lt;/CATEGORY&gt; (optional, see {@link Category})
 *       &lt;FILES&gt;&lt;FILE MIME-TYPE="SWFL/BSW"&gt;path in the zip&lt;/FILE&gt;...&lt;/FILES&gt;
 *     &lt;/ABLOCK&gt;
 *   &lt;/ABLOCKS&gt;
 * &lt;/CATALOG&gt;
 * </pre>
 *
 * Each SD of PDX-Info is optional.
 */
public class IndexParser {

	private static final Logger S_LOGGER = LoggerFactory.create();

	private static final String PDX_INFO = "PDX-Info";

	/**
	 * @param pIndexXml the index.xml; closed here
	 * @throws PSdZStateException if it is missing, no XML, has no ABLOCK, an ABLOCK without file or
	 *         lists a file twice
	 */
	public Index parseIndex(InputStream pIndexXml) throws PSdZStateException {
		// A null stream is reported as a state error with PDX_INFO_NICHT_GEFUNDEN before any
		// parsing starts.
		if (pIndexXml == null) {
			throw new PSdZStateException(PSdZErrorCodes.PDX_INFO_NICHT_GEFUNDEN);
		}
		Document document;
		// The try-with-resources closes the caller's stream whether parsing succeeds or fails, and
		// each of the three checked failures becomes one ERROR_WHILE_PARSING_XML state error that
		// keeps its cause.
		try (InputStream in = pIndexXml) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new PSdZStateException(PSdZErrorCodes.ERROR_WHILE_PARSING_XML, e);
		}
		Element catalog = document.getDocumentElement();

		String containerName = childText(catalog, "SHORT-NAME");
		// These are the defaults kept when PDX-Info or one of its SDs is absent: no type, no main
		// series, no I-Stufe and an invalid template version.
		Index.ContainerType containerType = null;
		Set<Baureihenverbund> mainSeries = new LinkedHashSet<>();
		IStufe iStufe = null;
		Version templateVersion = Version.createInvalidVersion();
		Element pdxInfo = findPdxInfo(catalog);
		if (pdxInfo != null) {
			for (Element sd : children(pdxInfo, "SD")) {
				String value = sd.getTextContent().trim();
				// getAttribute gives an empty string for a missing SI, which lands in the default
				// branch. For a repeated SI other than MainSeries, the last SD wins.
				switch (sd.getAttribute("SI")) {
				case "ContainerType":
					containerType = parseContainerType(value);
					break;
				case "MainSeries":
					// The LinkedHashSet keeps the first-seen order and drops a repeated main
					// series.
					mainSeries.add(Baureihenverbund.valueOf(value));
					break;
				case "IStufe":
					iStufe = IStufe.valueOf(value);
					break;
				case "TemplateVersion":
					templateVersion = Version.valueOf(value);
					break;
				default:
					S_LOGGER.debug("ignored PDX-Info entry " + sd.getAttribute("SI"));
				}
			}
		}

		List<Element> aBlocks = new ArrayList<>();
		// Several ABLOCKS elements are merged, so all their ABLOCKs are handled in document order
		// as one list.
		for (Element aBlocksElement : children(catalog, "ABLOCKS")) {
			aBlocks.addAll(children(aBlocksElement, "ABLOCK"));
		}
		if (aBlocks.isEmpty()) {
			throw new PSdZStateException(PSdZErrorCodes.ABLOCK_NOT_FOUND);
		}
		List<Index.Entry> entries = new ArrayList<>();
		Map<String, Integer> occurrences = new HashMap<>();
		for (Element aBlock : aBlocks) {
			// A missing UPD attribute reads as an empty string and so gives UNDEFINED.
			UpdateStatus updateStatus = UpdateStatus.parse(aBlock.getAttribute("UPD"));
			Category category = Category.parse(childText(aBlock, "CATEGORY"));
			List<Element> files = new ArrayList<>();
			for (Element filesElement : children(aBlock, "FILES")) {
				files.addAll(children(filesElement, "FILE"));
			}
			if (files.isEmpty()) {
				throw new PSdZStateException(PSdZErrorCodes.ELEMENT_FILES_FILE_NOT_FOUND_IN_ABLOCK);
			}
			for (Element file : files) {
				String fileName = file.getTextContent().trim();
				// Counts are kept across all ABLOCKs. A file listed in the first ABLOCK and again
				// in the second reaches count 2 at its second FILE and aborts the parse, so the
				// count in the error is always 2.
				int count = occurrences.merge(fileName, 1, Integer::sum);
				if (count > 1) {
					throw new PSdZStateException(
							PSdZErrorCodes.INCONSISTENT_CATALOG_FILE__IS_CONTAINED_SEVERAL_TIMES__, fileName, count);
				}
				// A mime type that MimeType.parse rejects is stored as null instead of failing the
				// parse.
				entries.add(new Index.Entry(parseMimeType(file.getAttribute("MIME-TYPE")), fileName, updateStatus,
						category));
			}
		}
		return new Index(containerName, containerType, mainSeries, iStufe, templateVersion, entries);
	}

	/**
	 * Returns the first SDG whose SDG-CAPTION has the SHORT-NAME PDX-Info, or null. Later matching
	 * SDGs are ignored.
	 */
	private static Element findPdxInfo(Element pCatalog) {
		for (Element sdgs : children(pCatalog, "SDGS")) {
			for (Element sdg : children(sdgs, "SDG")) {
				for (Element caption : children(sdg, "SDG-CAPTION")) {
					if (PDX_INFO.equals(childText(caption, "SHORT-NAME"))) {
						return sdg;
					}
				}
			}
		}
		return null;
	}

	private static Index.ContainerType parseContainerType(String pValue) {
		for (Index.ContainerType type : Index.ContainerType.values()) {
			// The match is exact and case-sensitive, so an empty SD or a lower-case name also
			// gives null.
			if (type.name().equals(pValue)) {
				return type;
			}
		}
		S_LOGGER.info("container type " + pValue + " has no special handling");
		return null;
	}

	private static MimeType parseMimeType(String pValue) {
		try {
			return MimeType.parse(pValue);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Unlike getElementsByTagName, this collects direct children only, in document order, and
	 * gives an empty list if there are none.
	 */
	private static List<Element> children(Element pParent, String pName) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = pParent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && pName.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * Trimmed text of the first child element of that name, or null.
	 */
	private static String childText(Element pParent, String pName) {
		List<Element> elements = children(pParent, pName);
		return elements.isEmpty() ? null : elements.get(0).getTextContent().trim();
	}
}
