/*
 * Loads one of five PDX security key XML files, chosen by file name, and indexes its keys by the
 * ID of each entry's BL_ID value. The constructor checks the file and normalises its name to a
 * supported one. parseKeyFile then builds a DOM using the schema and root tag that the two static
 * maps give for that name. It also checks the version, sets the authentication level for the three
 * auth files, reads the encKeyRef attribute and fills pdxKeysById. The getters then only read that
 * state, and clear empties the key map.
 */
package com.torvatec.psdz.security.parsers;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.data.PdxKey;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SecFileParser {
	
	public static final String PDX_SEC_AUTH_L3_FILENAME = "sec_auth_l3.xml";
	
	public static final String PDX_SEC_AUTH_L4_FILENAME = "sec_auth_l4.xml";
	
	public static final String PDX_SEC_AUTH_L5_FILENAME = "sec_auth_l5.xml";
	
	public static final String PDX_SEC_NCD_FILENAME = "sec_ncdkeys.xml";
	
	public static final String PDX_SEC_TRANS_FILENAME = "sec_transkeys.xml";
	
	/**
	 * Maps each supported file name to the schema file under rsrc/ passed to
	 * BasicUtils.buildDOMfromFile; these five names are the only ones the constructor accepts.
	 */
	private static final Map schemaByFileName = new HashMap();
	
	private static final Map rootTagByFileName;
	
	/**
	 * Path-Constant to load resources
	 */
	public final static String pRSRCpath = "rsrc/" ;

	
	public static final String AUTH_ATTR_LEVEL = "Level";
	
	public static final String PDX_SEC_ATTR_VERSION = "Version";
	
	public static final String PDX_SEC_VALUE_VERSION = "1";
	
	public static final String PDX_SEC_ATTR_KEY_REF = "encKeyRef";
	
	public static final String PDX_SEC_ATTR_KEY_DATA = "keyData";
	
	public static final String PDX_SEC_ATTR_TYPE = "type";
	
	public static final String PDX_SEC_ATTR_DIG_ALG = "digestAlg";
	
	private String fileName;
	
	private Map /* String, PdxKey */ pdxKeysById;
	
	private String encKeyRef;
	
	/**
	 * Set to 3, 4 or 5 only for the auth files; otherwise stays -1, which getAuthLevel rejects.
	 */
	private int authLevel;
	
	static {
		schemaByFileName.put(PDX_SEC_AUTH_L3_FILENAME, "sec_auth.xsd");
		schemaByFileName.put(PDX_SEC_AUTH_L4_FILENAME, "sec_auth.xsd");
		schemaByFileName.put(PDX_SEC_AUTH_L5_FILENAME, "sec_auth.xsd");
		schemaByFileName.put(PDX_SEC_NCD_FILENAME, "sec_ncdkeys.xsd");
		schemaByFileName.put(PDX_SEC_TRANS_FILENAME, "sec_transkeys.xsd");
		rootTagByFileName = new HashMap();
		rootTagByFileName.put(PDX_SEC_AUTH_L3_FILENAME, "AuthenticationKey");
		rootTagByFileName.put(PDX_SEC_AUTH_L4_FILENAME, "AuthenticationKey");
		rootTagByFileName.put(PDX_SEC_AUTH_L5_FILENAME, "AuthenticationKey");
		rootTagByFileName.put(PDX_SEC_NCD_FILENAME, "NCodSigKey");
		rootTagByFileName.put(PDX_SEC_TRANS_FILENAME, "TransportKey");
		
	}
	
	public SecFileParser(File authkeyfile) {
		authLevel = -1;
		pdxKeysById = new HashMap();
		if ((null == authkeyfile) || ("" == authkeyfile.getAbsolutePath())) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_ARE_NOT_ALLOWED);
		}
		if (!authkeyfile.exists() || !authkeyfile.isFile()) {
			throw new PSdZArgumentException(PSdZErrorCodes.INPUT_DOCUMENT__NOT_FOUND, authkeyfile.getAbsolutePath());
		}
		String filename = authkeyfile.getName();
		// Cuts the name right after the first ".xml", so "sec_auth_l3.xml.bak" becomes
		// "sec_auth_l3.xml"; the supported-name check below then ignores case.
		filename = filename.substring(0, filename.indexOf(".xml") + 4);
		if (!schemaByFileName.containsKey(filename.toLowerCase())) {
			throw new IllegalArgumentException("Given file name < " + filename + " > is not supported.");
		}
		fileName = filename;
		parseKeyFile(authkeyfile);
	}
	
	public static final SecFileParser parsePDXkeyfile(File file) {
		return new SecFileParser(file);
	}
	
	public final int getAuthLevel() {
		// Only auth key files set a level of 3 or more, so NCD and transport key files always
		// throw here.
		if ((authLevel < 3)) {
			throw new PSdZArgumentException(
				PSdZErrorCodes.INTERNAL_ERROR_COULDN_T_GET_DOCUMENT_FOR_AUTHENTICATION_LEVEL__,
				new IllegalArgumentException(
					"This parsed KeyFile object is not an authentication key file. Therefore no auth level is set."),
				authLevel);
		}
		return authLevel;
	}
	
	public final String getEncKeyRef() {
		return encKeyRef;
	}
	
	public final PdxKey getPdxKeyData(SGBMID sgbmid) {
		String sgbmId = sgbmid.getID();
		// The lookup uses the ID string of the SGBMID, the same key parseKeyFile stored; a missing
		// ID throws instead of returning null.
		if (pdxKeysById.containsKey(sgbmId)) {
			return (PdxKey) pdxKeysById.get(sgbmId);
		}
		throw new IllegalArgumentException("Given SGMB-No < " + (sgbmid) + " > not found.");
	}
	
	/**
	 * After clearing, every getPdxKeyData call throws until a new parser is built.
	 */
	public final void clear() {
		if (pdxKeysById != null) {
			pdxKeysById.clear();
		}
	}
	
	private void parseKeyFile(File file) {
		Element root = null;
		Element elem = null;
		String errorstring = "";
		Document docKeyFile;
		String KeyRef;
		Node starttag;
		Node KeyParams;
		// 1) Load and test document structure
		docKeyFile = BasicUtils.buildDOMfromFile(file, pRSRCpath + (String) schemaByFileName.get(fileName));
		try {
			root = docKeyFile.getDocumentElement();
			if (root == null) {
				throw new Exception("Unable to get XML-Root. Invalid PDX KeyFile structure ?");
			}
			// 2) Get file version to compare structure demands per version
			KeyRef = root.getAttributes().getNamedItem(PDX_SEC_ATTR_VERSION).getNodeValue();
			if (KeyRef.compareTo(PDX_SEC_VALUE_VERSION) != 0) {
				throw new Exception("Unexpected Version of PdxKeyFile.");
			}
			// 3)If we are parsing an AuthKeyFile, we need to save the level and check
			// if this is a valid one.
			if ((fileName.equalsIgnoreCase(PDX_SEC_AUTH_L3_FILENAME))
				|| (fileName.equalsIgnoreCase(PDX_SEC_AUTH_L4_FILENAME))
				|| (fileName.equals(PDX_SEC_AUTH_L5_FILENAME))) {
				String level = root.getAttributes().getNamedItem(AUTH_ATTR_LEVEL).getNodeValue();
				// The Level attribute must appear inside the file name; then the digit found in
				// the name picks the level. Example: "sec_auth_l4.xml" with Level "4" has no "3"
				// but contains "4", giving 4.
				if (fileName.contains(level)) {
					if (fileName.contains("3")) {
						authLevel = 3;
					} else if (fileName.contains("4")) {
						authLevel = 4;
					} else if (fileName.contains("5")) {
						authLevel = 5;
					}
				} else {
					throw new Exception(
						(new StringBuilder())
							.append("Level")
							.append(level)
							.append("is not a valid one for AuthenticationKeyFile.").toString());
				}
			}
		} catch (Exception e1) {
			// Any failure above, including a missing Version or Level attribute, is reported as a
			// security exception naming the file.
			throw new PSdZSecurityException(PSdZErrorCodes.ERROR_ANALYSING__, e1, file.getAbsolutePath());
		}
		encKeyRef = root.getAttributes().getNamedItem(PDX_SEC_ATTR_KEY_REF).getNodeValue();
		NodeList rootList = root.getElementsByTagName((String) rootTagByFileName.get(fileName));
		if (rootList == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.MISSING_XML_TAG__, rootTagByFileName.get(fileName));
		}
		
		// getElementsByTagName collects matching descendants in document order. The loop below
		// pairs the i-th root-tag element with the i-th BL_ID and the i-th keyData by position, so
		// the three lists must line up.
		NodeList bltdSgbmNoList = root.getElementsByTagName("BL_ID");
		if (bltdSgbmNoList == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.MISSING_XML_TAG_BL_ID);
		}
		NodeList keyDataList = root.getElementsByTagName("keyData");
		if (keyDataList == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.MISSING_XML_TAG_KEY_DATA);
		}
		for (int i = 0; i < rootList.getLength(); i++) {
			starttag = rootList.item(i);
			if (starttag == null) {
				break;
			}
			PdxKey pdxKey = null;
			pdxKey = new PdxKey();
			// Boolean.parseBoolean yields true only for "true" in any case; any other value,
			// including an empty one, gives false.
			pdxKey.setIsPlain(Boolean.parseBoolean(starttag.getAttributes().getNamedItem("plain").getNodeValue()));
			pdxKey.setBtldSgbmNo(bltdSgbmNoList.item(i).getFirstChild().getNodeValue().trim());
			
			KeyParams = keyDataList.item(i);
			pdxKey.setKeyTyp(Integer.parseInt(KeyParams.getAttributes().getNamedItem(PDX_SEC_ATTR_TYPE).getNodeValue()));
			
			// digestAlg is optional and stays unset when absent.
			if (KeyParams.getAttributes().getNamedItem(PDX_SEC_ATTR_DIG_ALG) != null) {
				pdxKey.setDigestAlgorithm(KeyParams.getAttributes().getNamedItem(PDX_SEC_ATTR_DIG_ALG).getNodeValue());
			}
			pdxKey.setHexKeyData(keyDataList.item(i).getFirstChild().getNodeValue().trim());
			// A later entry with the same ID replaces an earlier one in the map.
			pdxKeysById.put(pdxKey.getBtldSgbmNo().getID(), pdxKey);
		}
		
	}
	
}
