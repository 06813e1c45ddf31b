/*
 * Turns CAF XML into a CafInternal by walking the DOM with its own direct-child helpers. parseXml
 * parses the document and checks the root element, then parseSweHeader fills the header fields.
 * Each DATAGROUP is then built by parseDataGroup, which builds its functions through
 * parseFunction, parseConditionParameter and parseValues. Each child object is created with its
 * parent (the data group with the CAF, the function with its data group) before it is added. After
 * parsing, the CAF's own ID and its main-series support are checked against what the caller asked
 * for.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.UnitSize;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlUtil;
import com.torvatec.psdz.tasks.coding.ncd.data.ActivatingCondition;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.ConditionParameterInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.InterpretationInternal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads CAF XML, the format {@link CafSerializer} writes, into a {@link CafInternal}.
 */
public class CafParser {

	/**
	 * @param pXml the CAF XML
	 * @param pCafId the SGBMID the CAF must carry, or null to take it as it is
	 * @param pMainSeries the main series the CAF must support, or null
	 * @return the CAF
	 * @throws PSdZStateException if the XML is no CAF, its ID differs from pCafId or it does not
	 *         support pMainSeries
	 */
	public CafInternal parseXml(InputSource pXml, SGBMID pCafId, String pMainSeries) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Switching off external general and parameter entities stops the parser from pulling
			// in content that the XML references from outside itself.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			root = factory.newDocumentBuilder().parse(pXml).getDocumentElement();
		} catch (Exception e) {
			// Any failure to configure the factory or parse the input is reported as an unknown
			// CAF type with the cause attached; pCafId may be null here.
			throw new PSdZStateException(PSdZErrorCodes.UNKNOWN_CAFTYP__, e, pCafId);
		}
		// The factory is not namespace-aware, so the root name is compared as written in the
		// document, prefix included.
		if (!CafXmlConstants.CAF.equals(root.getNodeName())) {
			throw new PSdZStateException(PSdZErrorCodes.UNKNOWN_CAFTYP__, pCafId);
		}
		CafInternal caf = new CafInternal();
		try {
			parseSweHeader(caf, child(root, CafXmlConstants.SWEHEADER));
			Element data = child(root, CafXmlConstants.DATA);
			// A CAF without a DATA element yields no data groups rather than an error.
			if (data != null) {
				for (Element dataGroup : children(data, CafXmlConstants.DATAGROUP)) {
					caf.addDataGroup(parseDataGroup(caf, dataGroup));
				}
			}
		} catch (PSdZRuntimeException e) {
			// Exceptions that are already PSdZRuntimeException pass through unchanged, so their
			// own codes reach the caller.
			throw e;
		} catch (RuntimeException e) {
			// Other runtime failures become an unknown CAF type, for example a
			// NumberFormatException from a missing or non-hex ADDRESS.
			throw new PSdZStateException(PSdZErrorCodes.UNKNOWN_CAFTYP__, e, pCafId);
		}
		// The ID check runs only after the whole file is parsed. The error names the ID found in
		// the file first, then the expected one.
		if (pCafId != null && !pCafId.equals(caf.getCafId())) {
			throw new PSdZStateException(PSdZErrorCodes.ID_OF_CAF__DOES_NOT_MATCH_WITH_FILENAME__, caf.getCafId(),
					pCafId);
		}
		if (pMainSeries != null && !caf.supportsMainSeries(pMainSeries)) {
			throw new PSdZStateException(PSdZErrorCodes.CAF__DOES_NOT_SUPPORT_MAIN_SERIES__, caf.getCafId(),
					pMainSeries);
		}
		return caf;
	}

	private static void parseSweHeader(CafInternal pCaf, Element pHeader) {
		// The header and its CAF identifier are both mandatory; a missing one is reported as a
		// missing SGBMID.
		if (pHeader == null) {
			throw new PSdZStateException(PSdZErrorCodes.CAF_SGBMID_MISSING);
		}
		Element cafIdent = child(pHeader, CafXmlConstants.SWEHEADER_CAFIDENT);
		if (cafIdent == null) {
			throw new PSdZStateException(PSdZErrorCodes.CAF_SGBMID_MISSING);
		}
		pCaf.setCafId(SGBMID.parseXML(cafIdent));
		pCaf.setCreatedBy(attribute(pHeader, CafXmlConstants.SWEHEADER_CREATEDBY));
		pCaf.setComment(attribute(pHeader, CafXmlConstants.SWEHEADER_COMMENT));
		String date = attribute(pHeader, CafXmlConstants.SWEHEADER_DATE);
		if (date == null) {
			throw new PSdZStateException(PSdZErrorCodes.NO_DATE_IN_CAF);
		}
		try {
			// SimpleDateFormat.parse reads from the start of the string and ignores any trailing
			// text. Its default lenient mode rolls an out-of-range month or day over instead of
			// failing, so only text that does not match the pattern ends as NO_DATE_IN_CAF.
			pCaf.setCreated(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			throw new PSdZStateException(PSdZErrorCodes.NO_DATE_IN_CAF, e);
		}
		pCaf.setStatus(attribute(pHeader, CafXmlConstants.SWEHEADER_STATUS));
		pCaf.setMemoryLayout(MemoryLayout.parse(attribute(pHeader, CafXmlConstants.SWEHEADER_MEMORYLAYOUT)));
		String defaultValue = attribute(pHeader, CafXmlConstants.SWEHEADER_DEFVAL);
		if (defaultValue != null) {
			// DEFVAL is hex, so "FF" gives 255.
			pCaf.setDefaultValue(Integer.parseInt(defaultValue, 16));
		}
		// parseBoolean gives false for a missing attribute, so the CAF counts as an NCD CAF only
		// when the attribute reads true, in any case.
		pCaf.setIsNcdCaf(Boolean.parseBoolean(attribute(pHeader, CafXmlConstants.SWEHEADER_NCDCAF)));
		String ncdSignAddress = attribute(pHeader, CafXmlConstants.SWEHEADER_NCDSIGNATUREINFO);
		if (ncdSignAddress != null) {
			// The signature address is hex too: "1A" gives 26.
			pCaf.setNcdSignatureAddress(Integer.parseInt(ncdSignAddress, 16));
		}
		pCaf.setOBDCRC32(attribute(pHeader, CafXmlConstants.OBDCRC32));
		Element signature = child(pHeader, CafXmlConstants.SWEHEADER_SIGNATURE);
		if (signature != null) {
			pCaf.setCafSignature(signature);
		}
		Element fpInfo = child(pHeader, CafXmlConstants.SWEHEADER_FPINFO);
		if (fpInfo != null) {
			// Each MAINSERIES entry maps its NAME attribute to the SGBMID of its FPIDENT child.
			for (Element mainSeries : children(fpInfo, CafXmlConstants.MAINSERIES)) {
				pCaf.setFpIdForMainSeries(attribute(mainSeries, CafXmlConstants.NAME),
						SGBMID.parseXML(child(mainSeries, CafXmlConstants.FPIDENT)));
			}
		}
		Element cjlInfo = child(pHeader, CafXmlConstants.SWEHEADER_CJLINFO);
		if (cjlInfo != null) {
			pCaf.setCjlInfoVersion(attribute(cjlInfo, CafXmlConstants.SWEHEADER_CJLINFOVER));
		}
	}

	private static DataGroupInternal parseDataGroup(CafInternal pCaf, Element pElement) {
		DataGroupInternal dataGroup = new DataGroupInternal(pCaf);
		dataGroup.setName(attribute(pElement, CafXmlConstants.NAME));
		// ADDRESS and UNITS are required hex attributes. A missing one reaches parseInt as null,
		// throws NumberFormatException, and parseXml reports that as an unknown CAF type.
		dataGroup.setBlockAddress(Integer.parseInt(attribute(pElement, CafXmlConstants.ADDRESS), 16));
		dataGroup.setUnits(Integer.parseInt(attribute(pElement, CafXmlConstants.UNITS), 16));
		dataGroup.setDataGroupClass(attribute(pElement, CafXmlConstants.CLASS));
		Element conditions = child(pElement, CafXmlConstants.ACTIVATINGCONDITION);
		if (conditions != null) {
			for (Element expression : children(conditions, CafXmlConstants.BOOLEXPRESSION)) {
				ActivatingCondition condition = new ActivatingCondition();
				condition.setMainSeries(attribute(expression, CafXmlConstants.MAINSERIES));
				// The expression is stored trimmed, so surrounding whitespace or line breaks in
				// the XML do not end up in it.
				condition.setExpression(XmlUtil.getContent(expression).trim());
				dataGroup.addActivatingCondition(condition);
			}
		}
		for (Element function : children(pElement, CafXmlConstants.FUNCTION)) {
			dataGroup.addFunction(parseFunction(dataGroup, function));
		}
		return dataGroup;
	}

	private static FunctionInternal parseFunction(DataGroupInternal pDataGroup, Element pElement) {
		FunctionInternal function = new FunctionInternal(pDataGroup);
		function.setName(attribute(pElement, CafXmlConstants.NAME));
		function.setComment(attribute(pElement, CafXmlConstants.COMMENT));
		// The function copies the block address of its data group, which is why parseDataGroup
		// sets the address before it parses the functions.
		function.setBlockAdress(pDataGroup.getBlockAddress());
		function.setIsOBDRelevant(Boolean.parseBoolean(attribute(pElement, CafXmlConstants.OBDRELEVANT)));
		Element storageInfo = child(pElement, CafXmlConstants.STORAGEINFO);
		if (storageInfo != null) {
			// START and END are decimal, while the mask is binary. text throws if any of the four
			// storage elements is absent.
			function.setStart(Integer.parseInt(text(storageInfo, CafXmlConstants.START)));
			function.setEnd(Integer.parseInt(text(storageInfo, CafXmlConstants.END)));
			function.setSize(UnitSize.parse(text(storageInfo, CafXmlConstants.SIZE)));
			String mask = text(storageInfo, CafXmlConstants.MASK);
			// A trailing b is dropped before parsing in base 2, so "00001111b" becomes 15.
			if (mask.endsWith("b")) {
				mask = mask.substring(0, mask.length() - 1);
			}
			function.setBitMask(Integer.parseInt(mask, 2));
		}
		Element interpretation = child(pElement, CafXmlConstants.INTERPRETATION);
		if (interpretation != null) {
			InterpretationInternal ipr = new InterpretationInternal();
			ipr.setParamName(text(interpretation, CafXmlConstants.PARAMNAME));
			ipr.setTestID(text(interpretation, CafXmlConstants.TESTID));
			// Only the first INTERPRETATION element is read; its VALUES may be absent, which
			// parseValues accepts.
			ipr.setValue(parseValues(child(interpretation, CafXmlConstants.VALUES)));
			function.addInterpretation(ipr);
		}
		for (Element defVal : children(pElement, CafXmlConstants.DEFVAL)) {
			String mainSeries = attribute(defVal, CafXmlConstants.MAINSERIES);
			// A DEFVAL without MAINSERIES goes to the general default; one with MAINSERIES is
			// added to the defaults of that series.
			if (mainSeries == null) {
				function.setDefaultValue(parseValues(defVal));
			} else {
				function.addToDefaults(mainSeries, parseValues(defVal));
			}
		}
		for (Element condParam : children(pElement, CafXmlConstants.CONDPARAM)) {
			function.addConditionParameter(parseConditionParameter(condParam));
		}
		Element calcValue = child(pElement, CafXmlConstants.CALCVALUE);
		if (calcValue != null) {
			function.setCalcValue(XmlUtil.getContent(calcValue));
		}
		return function;
	}

	/**
	 * An empty bool element is a default of a main series ("true()" or "false()"), a bool element
	 * with an expression is an activating condition.
	 */
	private static ConditionParameterInternal parseConditionParameter(Element pElement) {
		ConditionParameterInternal condParam = new ConditionParameterInternal();
		condParam.setName(text(pElement, CafXmlConstants.PARAMNAME));
		condParam.setComment(text(pElement, CafXmlConstants.COMMENT));
		for (Element bool : children(pElement, CafXmlConstants.BOOL)) {
			String mainSeries = attribute(bool, CafXmlConstants.MAINSERIES);
			boolean isDefault = CafXmlConstants.TRUE.equals(attribute(bool, CafXmlConstants.ISDEFAULT));
			String expression = XmlUtil.getContent(bool);
			// An empty or whitespace-only bool is a default: ISDEFAULT equal to TRUE gives
			// EXPRESSION_TRUE, anything else gives "false()". A missing MAINSERIES is replaced by
			// an empty string, so the defaults map still gets a non-null key.
			if (expression == null || expression.trim().isEmpty()) {
				condParam.addToDefaults(mainSeries == null ? "" : mainSeries,
						isDefault ? CafXmlConstants.EXPRESSION_TRUE : "false()");
			} else {
				ActivatingCondition condition = new ActivatingCondition();
				condition.setMainSeries(mainSeries);
				condition.setGermanDescription(attribute(bool, CafXmlConstants.BOOLREADABLEDE));
				condition.setEnglishDescription(attribute(bool, CafXmlConstants.BOOLREADABLEEN));
				// The condition keeps the default as the TRUE or FALSE string constant, not as a
				// boolean.
				condition.setDefault(isDefault ? CafXmlConstants.TRUE : CafXmlConstants.FALSE);
				condition.setExpression(expression.trim());
				condParam.addActivatingCondition(condition);
			}
		}
		condParam.setValue(parseValues(child(pElement, CafXmlConstants.VALUES)));
		return condParam;
	}

	/**
	 * The unitVal elements in order of their position, each a hex byte.
	 */
	private static byte[] parseValues(Element pValues) {
		// Values are keyed by POSITION, so unitVal elements may stand in any order, and a repeated
		// position keeps the last value. For example, "FF" at position 0 and "0A" at position 1
		// are put as 0=255 and 1=10 before getMapValuesAsArray turns the map into the byte array.
		Map<Integer, Integer> values = new HashMap<>();
		if (pValues != null) {
			for (Element unitVal : children(pValues, CafXmlConstants.UNITVAL)) {
				// Integer.valueOf throws NumberFormatException for a missing POSITION or non-hex
				// content; parseXml wraps it as an unknown CAF type.
				values.put(Integer.valueOf(attribute(unitVal, CafXmlConstants.POSITION)),
						Integer.valueOf(XmlUtil.getContent(unitVal).trim(), 16));
			}
		}
		return FunctionInternal.getMapValuesAsArray(values);
	}

	private static String attribute(Element pElement, String pName) {
		// DOM's getAttribute returns an empty string for an absent attribute, so hasAttribute is
		// checked first to let callers tell missing apart from empty.
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}

	private static String text(Element pParent, String pName) {
		Element element = child(pParent, pName);
		// Unlike child, text treats a missing element as an error, while an element without
		// content gives an empty string.
		if (element == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.UNKNOWN_CAFTYP__, pName);
		}
		String content = XmlUtil.getContent(element);
		return content == null ? "" : content.trim();
	}

	private static Element child(Element pParent, String pName) {
		List<Element> children = children(pParent, pName);
		// When several children share the name, only the first in document order is used.
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The direct child elements with the given name.
	 */
	private static List<Element> children(Element pParent, String pName) {
		List<Element> result = new ArrayList<>();
		// Only direct children are visited, so an element of the same name nested deeper is never
		// picked up.
		for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && pName.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
