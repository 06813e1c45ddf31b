/*
 * Holds a vehicle FA as a StandardFA extended with header data (VIN, creation time, creator),
 * which is kept in a private Header. It converts the FA to and from XML. getAsXML streams SAX
 * events through a TransformerHandler to build an indented fa document with a header element and a
 * standardFA element holding the eCode, saCode and hoCode lists. parseXML reads the same shape
 * back through a DOM parser. The copy constructors copy the StandardFA fields and, for an FA
 * source, the header values as well. XML failures in either direction go to
 * ExceptionHandler.handleXMLException.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.internal.Header;
import com.torvatec.psdz.common.base.DateUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 
 * <p>
 * Vehicle's FA definition and properties.
 * </p>
 * 
 */
public class FA extends StandardFA {
	/**
	 * One instance is reused for every element written without attributes.
	 */
	private static final Attributes NO_ATTRIBUTES = new AttributesImpl();
	/**
	 * Element and attribute names used by both getAsXML and parseXML; renaming one changes the XML
	 * format in both directions.
	 */
	private static final String FA = "fa";
	private static final String HEADER = "header";
	private static final String STANDARDFA = "standardFA";
	private static final String EWORDS = "eCodes";
	private static final String EWORD = "eCode";
	private static final String HOWORDS = "hoCodes";
	private static final String HOWORD = "hoCode";
	private static final String SALAPAS = "saCodes";
	private static final String SALAPA = "saCode";
	/**
	 * The namespace is emitted as an ordinary xmlns attribute on the root element, since
	 * startElement is called with empty namespace URIs.
	 */
	private static final String NS = "xmlns";
	private static final String NS_VERSION = "http://torvatec.com/2005/psdz.data.fa";
	private static final String VINLONG = "vinLong";
	private static final String DATE = "date";
	private static final String TIME = "time";
	private static final String CREATEDBY = "createdBy";
	private static final String ENTWICKLUNGSBAUREIHE = "series";
	private static final String TYPSCHLUESSEL = "typeKey";
	private static final String ZEITKRITERIUM = "timeCriteria";
	private static final String LACKCODE = "colourCode";
	private static final String POLSTERCODE = "fabricCode";
	private static final String FAVERSION = "faVersion";

	/**
	 * header holding VIN and creation information
	 */
	private final Header mFAHeader = new Header(true);

	public FA() {
	}

	/**
	 * copy ctor
	 *
	 */
	public FA(@Nonnull FA pFA) {
		// Runs the StandardFA copy constructor first, then copies the three header values that
		// StandardFA does not carry.
		this((StandardFA) pFA);
		// copy header information as well which is not part of the standardFA
		final String vin = pFA.getVIN();
		// A null VIN is skipped rather than passed to the @Nonnull setter.
		if (vin != null) {
			this.setVIN(vin);
		}
		this.setCreated(pFA.getCreated());
		this.setCreatedBy(pFA.getCreatedBy());
	}

	/**
	 * copy ctor from super instance
	 */
	public FA(@Nonnull StandardFA pStandardFA) {
		this();
		// Rejects null through Precondition.notNull before any getter is called.
		Precondition.notNull(pStandardFA, "pStandardFA"); //$NON-NLS-1$
		this.setVersion(pStandardFA.getVersion());
		final String ebr = pStandardFA.getEntwicklungsbaureihe();
		final String type = pStandardFA.getType();
		final String zeit = pStandardFA.getZeitkriterium();
		final String lack = pStandardFA.getLackcode();
		final String polster = pStandardFA.getPolstercode();
		// Null string fields are left unset rather than copied, which suits the @Nonnull setters;
		// the version and the three code lists are always copied.
		if (ebr != null) {
			this.setEntwicklungsbaureihe(ebr);
		}
		if (type != null) {
			this.setType(type);
		}
		if (zeit != null) {
			this.setZeitkriterium(zeit);
		}
		if (lack != null) {
			this.setLackcode(lack);
		}
		if (polster != null) {
			this.setPolstercode(polster);
		}
		this.setEWords(pStandardFA.getEWords());
		this.setHOWords(pStandardFA.getHOWords());
		this.setSALAPAs(pStandardFA.getSALAPAs());
	}

	/**
	 * Transforms the FA into its XML representation.
	 * 
	 * @return A XML string containing the FA definition.
	 */
	public String getAsXML() {
		// Only a valid FA is serialized; otherwise a PSdZStateException with NO_VALID_FA is thrown
		// before any output is produced.
		if (!this.isValid()) {
			throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FA);
		}

		final StringWriter writer = new StringWriter();
		try {

			// The handler turns the SAX calls below into serialized XML in the StringWriter, so
			// elements must be started and ended in strictly nested order.
			final TransformerHandler handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance())
					.newTransformerHandler();
			final Transformer serializer = handler.getTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			handler.setResult(new StreamResult(writer));
			handler.startDocument();
			final AttributesImpl faAttr = new AttributesImpl();
			faAttr.addAttribute("", "", NS, "CDATA", NS_VERSION);
			handler.startElement("", "", FA, faAttr);

			final AttributesImpl headerAttr = new AttributesImpl();
			final String vin = this.getVIN();
			// Header attributes are optional: each is written only when its value is set, and
			// parseXML likewise handles each one as possibly absent.
			if (vin != null) {
				headerAttr.addAttribute("", "", VINLONG, "CDATA", vin);
			}
			final Date date = this.getCreated();
			if (date != null) {
				// The creation time is split into a yyyy-MM-dd date attribute and an HH:mm:ss time
				// attribute, which parseXML rejoins through DateUtil.parseDateTime. Fresh
				// formatters per call also avoid sharing SimpleDateFormat, which is not
				// thread-safe.
				final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				final DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
				headerAttr.addAttribute("", "", DATE, "CDATA", dateFormatter.format(date));
				headerAttr.addAttribute("", "", TIME, "CDATA", timeFormatter.format(date));
			}
			final String createdBy = this.getCreatedBy();
			if (createdBy != null) {
				headerAttr.addAttribute("", "", CREATEDBY, "CDATA", createdBy);
			}
			handler.startElement("", "", HEADER, headerAttr);
			handler.endElement("", "", HEADER);

			final AttributesImpl stdAttr = new AttributesImpl();
			// Unlike the header attributes, all six standardFA attributes are written on every
			// call.
			stdAttr.addAttribute("", "", ENTWICKLUNGSBAUREIHE, "CDATA", this.getEntwicklungsbaureihe());
			stdAttr.addAttribute("", "", TYPSCHLUESSEL, "CDATA", this.getType());
			stdAttr.addAttribute("", "", ZEITKRITERIUM, "CDATA", this.getZeitkriterium());
			stdAttr.addAttribute("", "", LACKCODE, "CDATA", this.getLackcode());
			stdAttr.addAttribute("", "", POLSTERCODE, "CDATA", this.getPolstercode());
			// The version is written as a decimal string, so 5 becomes "5", which parseXML turns
			// back into an int with Integer.parseInt.
			stdAttr.addAttribute("", "", FAVERSION, "CDATA", Integer.toString(this.getVersion()));
			handler.startElement("", "", STANDARDFA, stdAttr);

			// The lists are written in the order eCodes, saCodes, hoCodes; parseXML finds each one
			// by tag name, so the order does not matter when reading.
			final List<String> eWords = this.getEWords();
			handler.startElement("", "", EWORDS, NO_ATTRIBUTES);
			// An empty list still produces its wrapper element, an empty eCodes element for
			// example, which parseXML needs to be present.
			for (int i = 0, eCount = eWords.size(); i < eCount; i++) {
				final String eWord = eWords.get(i);
				handler.startElement("", "", EWORD, NO_ATTRIBUTES);
				handler.characters(eWord.toCharArray(), 0, eWord.length());
				handler.endElement("", "", EWORD);
			}
			handler.endElement("", "", EWORDS);

			final List<String> salapas = this.getSALAPAs();
			handler.startElement("", "", SALAPAS, NO_ATTRIBUTES);
			for (int i = 0, saCount = salapas.size(); i < saCount; i++) {
				final String salapa = salapas.get(i);
				handler.startElement("", "", SALAPA, NO_ATTRIBUTES);
				handler.characters(salapa.toCharArray(), 0, salapa.length());
				handler.endElement("", "", SALAPA);
			}
			handler.endElement("", "", SALAPAS);

			final List<String> hoWords = this.getHOWords();
			handler.startElement("", "", HOWORDS, NO_ATTRIBUTES);
			for (int i = 0, hoCount = hoWords.size(); i < hoCount; i++) {
				final String hoWord = hoWords.get(i);
				handler.startElement("", "", HOWORD, NO_ATTRIBUTES);
				handler.characters(hoWord.toCharArray(), 0, hoWord.length());
				handler.endElement("", "", HOWORD);
			}
			handler.endElement("", "", HOWORDS);

			handler.endElement("", "", STANDARDFA);
			handler.endElement("", "", FA);
			handler.endDocument();
			// Closing a StringWriter has no effect, so toString below still returns the text.
			writer.close();
		} catch (Exception e) {
			// If handleXMLException returns instead of throwing, the text written so far is
			// returned.
			ExceptionHandler.handleXMLException(e);
		}

		return writer.toString();
	}

	/**
	 * Initializes the FA from a XML string.
	 * 
	 * @param pFAAsXML
	 *            String containing the FA definition.
	 */
	public void parseXML(@Nonnull String pFAAsXML) {
		Precondition.notNull(pFAAsXML, "pFAAsXML");

		this.parseXML(new InputSource(new StringReader(pFAAsXML)));
	}

	/**
	 * Initializes the FA from an input source.
	 * 
	 * @param pInputSource
	 *            InputSource containing the FA definition.
	 */
	public void parseXML(@Nonnull InputSource pInputSource) {
		Precondition.notNull(pInputSource, "pInputSource");
		try {
			// The code lists are emptied first so that parsing replaces them; parseXML(Element) on
			// its own does not clear them and appends to whatever is already there.
			this.getEWords().clear();
			this.getHOWords().clear();
			this.getSALAPAs().clear();

			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations to prevent external entity resolution
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			final DocumentBuilder builder = factory.newDocumentBuilder();

			// Parse failures, including a rejected DOCTYPE, end in the catch below and go to
			// handleXMLException.
			final Document document = builder.parse(pInputSource);
			final Element root = document.getDocumentElement();
			this.parseXML(root);
		} catch (Exception e) {
			ExceptionHandler.handleXMLException(e);
		}

	}

	/**
	 * Initializes the FA from the DOM element.
	 * 
	 * @param pElement
	 *            DOM element containing the FA definition
	 */
	public void parseXML(@Nonnull Element pElement) {
		Precondition.notNull(pElement, "pElement");
		try {
			// Takes the first header element anywhere below pElement. If there is none, item(0)
			// returns null, the next line throws a NullPointerException, and the catch hands it to
			// handleXMLException.
			final Element header = (Element) pElement.getElementsByTagName(HEADER).item(0);
			final String date;
			if (header.hasAttribute(DATE)) {
				date = header.getAttribute(DATE);
			} else {
				date = null;
			}
			final String time;
			if (header.hasAttribute(TIME)) {
				time = header.getAttribute(TIME);
			} else {
				time = null;
			}
			final String createdBy;
			if (header.hasAttribute(CREATEDBY)) {
				createdBy = header.getAttribute(CREATEDBY);
			} else {
				createdBy = null;
			}

			// An absent VIN or createdBy attribute leaves the existing value untouched rather than
			// clearing it.
			if (header.hasAttribute(VINLONG)) {
				this.setVIN(header.getAttribute(VINLONG));
			}

			// The creation time is set only when both date and time are present and non-empty; a
			// header with just one of them leaves it unchanged.
			if (date != null && !"".equals(date) && time != null && !"".equals(time)) {
				this.setCreated(DateUtil.parseDateTime(date, time));
			}
			if (createdBy != null) {
				this.setCreatedBy(createdBy);
			}

			final Element standardFAElement = (Element) pElement.getElementsByTagName(STANDARDFA).item(0);

			// DOM getAttribute returns an empty string for a missing attribute, so these fields
			// become "" rather than staying null.
			this.setEntwicklungsbaureihe(standardFAElement.getAttribute(ENTWICKLUNGSBAUREIHE));
			this.setType(standardFAElement.getAttribute(TYPSCHLUESSEL));
			this.setZeitkriterium(standardFAElement.getAttribute(ZEITKRITERIUM));
			this.setLackcode(standardFAElement.getAttribute(LACKCODE));
			this.setPolstercode(standardFAElement.getAttribute(POLSTERCODE));
			// A missing or non-numeric faVersion makes Integer.parseInt throw
			// NumberFormatException, which goes to handleXMLException after the string fields
			// above are already set.
			this.setVersion(Integer.parseInt(standardFAElement.getAttribute(FAVERSION)));

			// Each list element is looked up by tag name among the descendants of standardFA; all
			// three must exist, or a NullPointerException follows.
			final Element eCodes = (Element) standardFAElement.getElementsByTagName(EWORDS).item(0);
			final Element hoCodes = (Element) standardFAElement.getElementsByTagName(HOWORDS).item(0);
			final Element saCodes = (Element) standardFAElement.getElementsByTagName(SALAPAS).item(0);

			NodeList codes = eCodes.getElementsByTagName(EWORD);
			for (int i = 0, eCount = codes.getLength(); i < eCount; i++) {
				// The text of each eCode, read by XmlUtil.getContent, is appended in document
				// order.
				this.getEWords().add(XmlUtil.getContent((Element) codes.item(i)));
			}
			codes = hoCodes.getElementsByTagName(HOWORD);
			for (int i = 0, hoCount = codes.getLength(); i < hoCount; i++) {
				this.getHOWords().add(XmlUtil.getContent((Element) codes.item(i)));
			}
			codes = saCodes.getElementsByTagName(SALAPA);
			for (int i = 0, saCount = codes.getLength(); i < saCount; i++) {
				this.getSALAPAs().add(XmlUtil.getContent((Element) codes.item(i)));
			}
		} catch (Exception e) {
			ExceptionHandler.handleXMLException(e);
		}
	}

	/**
	 * Gets the VIN of the FA.
	 * 
	 * @return The VIN of the FA.
	 */
	public String getVIN() {
		return this.mFAHeader.getVIN();
	}

	/**
	 * Sets the VIN of the FA.
	 * 
	 * @param pVIN
	 *            The VIN of the FA.
	 */
	public void setVIN(@Nonnull String pVIN) {
		this.mFAHeader.setVIN(pVIN);
	}

	/**
	 * Computed on each call from the current VIN through Header.calculateModulo36Checksum, rather
	 * than stored.
	 */
	public String getVINModulo36() {
		return Header.calculateModulo36Checksum(this.mFAHeader.getVIN());
	}

	/**
	 * Gets the date/time of the FA creation.
	 * 
	 * @return The date/time of the FA creation.
	 */
	public Date getCreated() {
		return this.mFAHeader.getCreated();
	}

	/**
	 * Sets the date/time of the FA creation.
	 * 
	 * @param pCreated
	 *            The date/time of the FA creation.
	 */
	public void setCreated(@Nonnull Date pCreated) {
		this.mFAHeader.setCreated(pCreated);
	}

	/**
	 * Gets the user name of the creator of the FA.
	 * 
	 * @return The user name of the creator of the FA.
	 */
	public String getCreatedBy() {
		return this.mFAHeader.getCreatedBy();
	}

	/**
	 * Sets the user name of the creator of the FA.
	 * 
	 * @param pCreatedBy
	 *            The user name of the creator of the FA.
	 */
	public void setCreatedBy(@Nonnull String pCreatedBy) {
		this.mFAHeader.setCreatedBy(pCreatedBy);
	}

}
