package com.torvatec.psdz.common.base.xml;

import com.torvatec.psdz.common.base.Precondition;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlUtil {
	private XmlUtil() {
	};

	/**
	 * Ends with a line break so element text can be appended directly after it.
	 */
	public static final String VERSION_1_ENCODING_UTF_8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	public static final String COMMENT_FOR_INTERN_USE_ONLY = "<!-- For internal use only. Do not use this file because it may be changed without notice! This file must only be used in PSdZ. -->\n";

	/**
	 * Returns a string with only the content of the element. Subelements are not
	 * read!
	 * 
	 * @param pElement
	 *          Element contains the content for the string.
	 * @return Conatins only the content of the given Element.
	 */
	public static String getContent(@Nonnull Element pElement) {
		NodeList nodeList = pElement.getChildNodes();
		StringBuilder stringBuilder = new StringBuilder();
		// The length is read once; the node list is not changed inside the loop.
		for (int i = 0, n = nodeList.getLength(); i < n; i++) {
			Node nodeI = nodeList.item(i);
			// Only direct text children count, CDATA included since it is a Text subtype; text
			// inside child elements and comments is skipped. For <a>x<b>y</b>z</a> the result is
			// "xz".
			if (nodeI instanceof Text) {
				stringBuilder.append(nodeI.getNodeValue());
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Creates an Xml open Element like <pNodeName>
	 * 
	 * @param pToBeTransformed
	 *          contains the node name for the Xml open element that shell be
	 *          created
	 * @return the open xml element
	 * @throws IllegalArgumentException
	 *           if given string (@param pToBeTransformed) is invalid for creation
	 *           of the Xml element
	 */
	public static String createXmlOpenElement(@Nonnull String pToBeTransformed) throws IllegalArgumentException {
		// Only null and empty names are rejected; the name is inserted as given without escaping
		// or XML name checks.
		checkGivenStringForXmlElementCreation(pToBeTransformed);

		StringBuilder xmlElement = new StringBuilder("<" + pToBeTransformed + ">\n");

		return xmlElement.toString();
	}

	/**
	 * Creates an Xml close Element like </pNodeName>
	 * 
	 * @param pToBeTransformed
	 *          contains the node name for the Xml close element that shell be
	 *          created
	 * @return the closed xml element
	 * @throws IllegalArgumentException
	 *           if given string (@param pToBeTransformed) is invalid for creation
	 *           of the Xml element
	 */
	public static String createXmlCloseElement(@Nonnull String pToBeTransformed) throws IllegalArgumentException {
		checkGivenStringForXmlElementCreation(pToBeTransformed);

		StringBuilder xmlElement = new StringBuilder("</" + pToBeTransformed + ">\n");

		return xmlElement.toString();
	}

	/**
	 * Checks given String to verify if it is valid. Checks against null and empty.
	 * 
	 * @param pToBeTransformed
	 * @throws IllegalArgumentException
	 *           if @pToBeTransformed is null or empty.
	 */
	private static void checkGivenStringForXmlElementCreation(String pToBeTransformed) {
		Precondition.notNull(pToBeTransformed, "pToBeTransformed");
		Precondition.notEmpty(pToBeTransformed, "pToBeTransformed");
	}

	/**
	 * Creates a single xml node with attributes and values. Without attributes the
	 * element is closed with " />", otherwise the attributes are appended and the
	 * result ends with a line break.
	 * 
	 * @param pToBeTransformed
	 *          is the name of the single xml node
	 * @param pMapOfAttributesAndValues
	 *          is the list of attribute-name-value pairs.
	 * @return the string representation of the created xml node with attributes and
	 *         values.
	 * @throws IllegalArgumentException
	 *           if given string (@param pToBeTransformed) is invalid for creation
	 *           of the Xml element
	 */
	public static String createXmlStandAloneElementWithAttributes(@Nonnull String pToBeTransformed,
			@Nullable Map<String, String> pMapOfAttributesAndValues) throws IllegalArgumentException {
		checkGivenStringForXmlElementCreation(pToBeTransformed);

		// The space after the name is always written, so an element without attributes comes out
		// as "<name  />" with two spaces.
		StringBuffer buffer = new StringBuffer("<" + pToBeTransformed + " ");
		String endOfElement = " />";

		if (pMapOfAttributesAndValues == null || pMapOfAttributesAndValues.isEmpty()) {
			// Null and an empty map give the same result.
			return buffer.append(endOfElement).toString();
		}

		for (Map.Entry<String, String> current : pMapOfAttributesAndValues.entrySet()) {
			// Attributes are joined with no separator and values are not escaped; {a=1, b=2} gives
			// a="1"b="2". Order follows the map's iteration order.
			buffer.append(current.getKey() + "=\"" + current.getValue() + "\"");
		}

		// With attributes the element is neither closed nor ended with " />"; only a line break is
		// appended, unlike the no-attribute case.
		return buffer + "\n";
	}

	/**
	 * Creates an element of the given document with attributes and values.
	 * 
	 * @param pNodeName
	 *          is the name of the node document for creation
	 * @param pMapOfAttributesAndValues
	 *          is the list of attribute-name-value pairs.
	 * @return the created element with attributes and values.
	 * @throws IllegalArgumentException
	 *           if given string (@param pNodeName) is invalid for creation
	 *           of the Xml element
	 */
	public static Element createXmlStandAloneNodeWithAttributes(
			@Nonnull String pNodeName,
			@Nullable Map<String, String> pMapOfAttributesAndValues, @Nonnull Document pDocument)
					throws IllegalArgumentException {

		checkGivenStringForXmlElementCreation(pNodeName);

		Precondition.notNull(pDocument, "pDocument");

		Element element = pDocument.createElement(pNodeName);

		// Setting the node value has no effect on an Element in DOM, so the element gets no text
		// content from this line.
		element.setNodeValue(pNodeName);

		// A null map leaves the element without attributes; a repeated key would overwrite the
		// earlier value.
		if (pMapOfAttributesAndValues != null) {
			// fill attributes
			for (Map.Entry<String, String> current : pMapOfAttributesAndValues.entrySet()) {
				element.setAttribute(current.getKey(), current.getValue());
			}
		}

		return element;
	}
}
