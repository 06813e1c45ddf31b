package com.torvatec.psdz.security.utils;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hex, length and XML helpers of the security classes. XML schemas are class path resources, e.g.
 * "rsrc/sec_auth.xsd"; XML text is UTF-8, and "CN14" is inclusive canonical XML without comments.
 */
public final class BasicUtils {

	private BasicUtils() {
	}

	/**
	 * Upper case hex digits, two per byte, e.g. {0x0A, 0xFF} gives "0AFF".
	 */
	public static String toHexString(byte[] data) {
		return ByteUtil.asHexString(data);
	}

	/**
	 * Reads two hex digits per byte, either case; surrounding white space is ignored.
	 *
	 * @return the bytes, or null if the text is null, of odd length or holds a non-hex character
	 */
	public static byte[] hex2Bytes(String hex) {
		if (hex == null) {
			return null;
		}
		// Only the ends are trimmed. White space between the digits makes the result null.
		String text = hex.trim();
		// Checked before any digit is read, so "ABC" gives null. An empty or blank text gives an
		// empty array.
		if ((text.length() % 2) != 0) {
			return null;
		}
		byte[] result = new byte[text.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Character.digit also accepts non-ASCII digits and letters, such as full-width forms.
			int high = Character.digit(text.charAt(2 * i), 16);
			int low = Character.digit(text.charAt((2 * i) + 1), 16);
			if ((high < 0) || (low < 0)) {
				return null;
			}
			// E.g. "0aFF" gives {0x0A, (byte) 0xFF}.
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/**
	 * The length of the data as an unsigned number in as few bytes as it needs (at least one),
	 * e.g. 256 bytes of data give {0x01, 0x00} big endian or {0x00, 0x01} little endian.
	 *
	 * @param maxBytes the most bytes the length may take
	 * @throws PSdZArgumentException if the length needs more than maxBytes bytes
	 */
	public static byte[] calcHexLength(byte[] data, int maxBytes, boolean bigEndian) {
		if (data == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}
		int length = data.length;
		int size = 1;
		// Counts the bytes up to the highest non-zero one, capped at four, the size of an int.
		// E.g. 0 and 255 give 1, 256 gives 2 and 65536 gives 3.
		while ((size < 4) && ((length >>> (8 * size)) != 0)) {
			size++;
		}
		// Since size is at least one, a maxBytes of zero or less rejects every length.
		if (size > maxBytes) {
			throw new PSdZArgumentException(PSdZErrorCodes.LENGTH__OF_RESULT_TO_LONG, length);
		}
		byte[] result = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i holds bits 8i to 8i+7 of the length, so the loop produces the least
			// significant byte first.
			byte b = (byte) (length >>> (8 * i));
			result[bigEndian ? (size - 1 - i) : i] = b;
		}
		return result;
	}

	/**
	 * Parses an XML file, validated against the given schema resource if one is named.
	 */
	public static Document buildDOMfromFile(File file, String schemaResource) {
		if (file == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}
		// isFile is false both for a missing path and for a directory, so both are reported as not
		// found.
		if (!file.isFile()) {
			throw new PSdZArgumentException(PSdZErrorCodes.INPUT_DOCUMENT__NOT_FOUND, file.getAbsolutePath());
		}
		try {
			return newDocumentBuilder(schemaResource).parse(file);
		} catch (SAXException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.COULD_NOT_PARSE__FILE, e, file.getAbsolutePath());
		} catch (IOException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.I_O_ERROR_PARSING_XML_DOCUMENT, e);
		}
	}

	/**
	 * Parses XML bytes, validated against the given schema resource if one is named.
	 */
	public static Document buildDOMfromByte(byte[] data, String schemaResource) {
		if (data == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}
		try {
			return newDocumentBuilder(schemaResource).parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.SAX_ERROR_PARSING_XML_DOCUMENT, e);
		} catch (IOException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.I_O_ERROR_PARSING_XML_DOCUMENT, e);
		}
	}

	/**
	 * Canonical form (CN14, comments left out) of the XML text, as UTF-8 bytes.
	 */
	public static byte[] doCN14XMLomitComments(String xml) {
		if (xml == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}
		try {
			// INCLUSIVE is canonical XML without comments. INCLUSIVE_WITH_COMMENTS would keep
			// them.
			CanonicalizationMethod c14n = XMLSignatureFactory.getInstance("DOM").newCanonicalizationMethod(
					CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null);
			Data result = c14n.transform(
					new OctetStreamData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), null);
			try (InputStream in = ((OctetStreamData) result).getOctetStream()) {
				return IOUtils.toByteArray(in);
			}
		} catch (Exception e) {
			throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_TRANSFORM_XML_STRING_INTO_BYTE_ARRAY, e);
		}
	}

	/**
	 * The document as UTF-8 text, as it is.
	 */
	public static String serialize2UTFString(Document doc) {
		if (doc == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENT_FOR_DOM_OBJECT_ISN_T_ALLOWED);
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Only the encoding is set. The identity transform adds no indentation and writes an
			// XML declaration.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new PSdZSecurityException(PSdZErrorCodes.FAILED_TO_SERIALIZE_XML_DOM_DOCUMENT_TO_BYTE_ARRAY, e);
		}
	}

	/**
	 * The document in canonical form (CN14, comments left out) as UTF-8 text.
	 */
	public static String serializeToUTFStringUseCn14(Document doc) {
		// Serialized and then canonicalised, so the XML declaration and comments are left out of
		// the result.
		return new String(doCN14XMLomitComments(serialize2UTFString(doc)), StandardCharsets.UTF_8);
	}

	private static DocumentBuilder newDocumentBuilder(String schemaResource) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Schema validation needs a namespace aware parser to match elements to the schema's
		// target namespace.
		factory.setNamespaceAware(true);
		try {
			if (schemaResource != null) {
				// Found through the thread's context class loader, so the resource name has no
				// leading slash.
				URL schema = Thread.currentThread().getContextClassLoader().getResource(schemaResource);
				if (schema == null) {
					throw new PSdZArgumentException(PSdZErrorCodes.UNABLE_TO_LOAD__FROM_CLASSLOADER, schemaResource);
				}
				// The schema set on the factory validates during the parse itself. No separate
				// validation step follows.
				factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema));
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Validation errors end the parse instead of being reported only.
			builder.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) throws SAXException {
					// DefaultHandler already throws on fatal errors. Warnings are still ignored.
					throw e;
				}
			});
			return builder;
		} catch (SAXException | ParserConfigurationException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.GETTING_DOCUMENT_BUILDER_FAILD, e);
		}
	}
}
