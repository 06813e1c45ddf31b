package com.torvatec.psdz.security.parsers;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.data.PdxSessionKey;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser class used to parse the PDX Security KeyReference file.
 */
public final class SecKeyRefParser {

	/**
	 * Path-Constant to load resources
	 */
	public final static String pRSRCpath = "rsrc/" ;

	/* PDX security KeyReference xml tag/sttribute names */

	public static final String PDX_SEC_ATTR_VERSION = "Version" ;
	public static final String PDX_SEC_VALUE_VERSION = "1" ;
	public static final String PDX_SEC_ATTR_REFERENCE = "Reference" ;
	public static final String PDX_SEC_ATTR_PUBKEYREF = "pubKeyRef" ;
	public static final String PDX_SEC_ATTR_TYPE = "type" ;
	public static final String PDX_SEC_ATTR_KEY_DATA = "keyData" ;

	/** Name of the Security KeyReference file inside the given directory. */
	public static final String PDX_SEC_KEY_REF_FILENAME = "sec_keyreference.xml" ;

	/**
	 * Internal parsed session keys per reference. (ID: sec_key_reference -> Reference)
	 */
	private Hashtable sessionKeys;

	/**
	 * Keep a timestamp of used KeyReference file ..
	 */
	private long keyRefLastModified;

	/**
	 * Create a SecKeyRefParser object.
	 */
	public SecKeyRefParser(final File sec_keyrefdir) {
		// The map is created before validation, so it exists even when the constructor throws.
		super();
		this.sessionKeys = new Hashtable();

		if ((null == sec_keyrefdir) || ("" == sec_keyrefdir.getAbsolutePath())) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}

		if (!sec_keyrefdir.exists() || !sec_keyrefdir.isDirectory()) {
			throw new PSdZArgumentException(
				PSdZErrorCodes.INPUT_DOCUMENT__NOT_FOUND, sec_keyrefdir.getAbsolutePath());
		}
		// The file name inside the directory is fixed as PDX_SEC_KEY_REF_FILENAME.
		this.parseKeyRefFile(new File(sec_keyrefdir, PDX_SEC_KEY_REF_FILENAME));
	}

	/**
	 * Create the parser object and parse the KeyReference file in the given directory.
	 * @param sec_keyrefdir directory containing the KeyReference file.
	 * @return The dynamically created parser object.
	 */
	public static SecKeyRefParser parsePdxKeyRefFile(final File sec_keyrefdir) {
		return new SecKeyRefParser(sec_keyrefdir);
	}

	/**
	 * @return last modification time of KeyReference file.
	 */
	public long getKeyRefLastModified() {
		// Stays 0 until a parse completes without error; it is set only as the last step of
		// parsing.
		return this.keyRefLastModified;
	}

	/**
	 * @return The internal stored and parsed SessionKeysList
	 */
	public Hashtable getParsedEncSessionKeys() {
		// Returns the live internal table, not a copy.
		return this.sessionKeys;
	}

	/**
	 * Currently parsed encrypted PDX Sec SessionKeys. - Parse given KeyReference file. - Create intern
	 * kesy (reference, keydata,..) used to decryppt PDX security authentication data with.
	 */
	private void parseKeyRefFile(final File keyrefFile) {

		Element root = null;
		NodeList rootlist = null;
		Node starttag, keyParams;
		org.w3c.dom.Document docKeyRefFile;

		/* ********************************************************************************* */
		/* Load and test document structure. */
		/* ********************************************************************************* */
		docKeyRefFile = BasicUtils.buildDOMfromFile(keyrefFile, pRSRCpath + "sec_keyreference.xsd");
		try {
			root = docKeyRefFile.getDocumentElement();
			if (root == null) {
				throw new Exception("Unable to get XML-Root. Invalid KeyReferenceFile structure ?");
			}

			/* Get file version to compare structure demands per version. */
			if (root.getAttributes().getNamedItem(PDX_SEC_ATTR_VERSION).getNodeValue().compareTo(
				PDX_SEC_VALUE_VERSION) != 0) {
				throw new Exception("Invalid version of KeyReferenceFile.");
			}
			/* Parse <reference> and get their content. */
			rootlist = root.getElementsByTagName(PDX_SEC_ATTR_REFERENCE);
			if (rootlist == null) {
				throw new Exception("Missing XML-Tag <Reference>.");
			}
			NodeList keyDataList = root.getElementsByTagName(PDX_SEC_ATTR_KEY_DATA);
			if (keyDataList == null) {
				throw new Exception("Missing XML-Tag <keyData>.");
			}
			// Iterates over keyData and takes the Reference at the same index, so both lists are
			// expected to have matching order and length.
			for (int i = 0; i < keyDataList.getLength(); i++) {
				keyParams = keyDataList.item(i);
				if (keyParams == null) {
					throw new Exception("Internal exception. Invalid XML Structure ?");
				}
				PdxSessionKey pdxKey = new PdxSessionKey();
				pdxKey.setTldReference(
					keyParams.getAttributes().getNamedItem(PDX_SEC_ATTR_PUBKEYREF).getNodeValue());
					
				pdxKey.setPDXsecFileReference(rootlist.item(i).getFirstChild().getNodeValue());
				
				pdxKey.setKeyTypeId(keyParams.getAttributes().getNamedItem(PDX_SEC_ATTR_TYPE).getNodeValue());
				
				pdxKey.setHexSessionKeyData(keyParams.getFirstChild().getNodeValue());
				
				try {
					// Keyed by Reference text, so a repeated reference replaces the earlier entry.
					// Hashtable rejects a null key or value with a NullPointerException, which is
					// turned into a parse error here.
					this.sessionKeys.put(pdxKey.getPDXsecFileReference(), pdxKey);
				} catch (NullPointerException ne) {
					throw new Exception("Error parsing KeyRef file." + ne.toString());
				}
				
			}
			docKeyRefFile = null;
		} catch (Exception e) {
			// Every parsing failure, including a missing attribute (NullPointerException), is
			// reported as ERROR_ANALYSING_KEYREFERENCE_FILE.
			throw new PSdZSecurityException(PSdZErrorCodes.ERROR_ANALYSING_KEYREFERENCE_FILE, e);
		}
		// A file that parses but contains no keyData entries is still rejected.
		if ((null == this.sessionKeys) || (this.sessionKeys.isEmpty())) {
			throw new PSdZSecurityException(PSdZErrorCodes.NO_SESSION_KEY_FOUND_FOR_TLD_ACCESS_TO_AUTH_AND_NCD_KEYS_AREN_T_ALLOWED);
		}
		/* Hold timestamp of last modification of KeyReference file (invalidate cached data. */
		this.keyRefLastModified = keyrefFile.lastModified();
	}
}
