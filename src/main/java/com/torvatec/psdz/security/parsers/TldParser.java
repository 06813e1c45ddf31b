package com.torvatec.psdz.security.parsers;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This class will parse the current XML document structure of the tester license file and store it's
 * data into internal objects. Use get methods to access the internal object.
 */
public final class TldParser {

	/** parsed PPid */
	private String ppid = "0";

	/** input-stream with binary TLD data. */
	private InputStream tldInputStream;

	private static final Logger logger = LoggerFactory.create();

	/**
	 * Create the parser object and parse the given file.
	 * @param testerlicensefile File-object with current tester license file.
	 */
	public TldParser(File testerlicensefile) {
		tldInputStream = null;
		if (null == testerlicensefile) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENT_ISN_T_ALLOWED);
		}
		if (!testerlicensefile.exists()) {
			throw new PSdZArgumentException(PSdZErrorCodes.TESTER_LICENSE_FILE_NOT_FOUND__, testerlicensefile
				.getAbsolutePath());
		}
		if (!testerlicensefile.isFile()) {
			throw new PSdZArgumentException(PSdZErrorCodes.TESTER_LICENSE_FILE_IS_NOT_A_REAL_FILE__, testerlicensefile
				.getAbsolutePath());
		}
		this.parseTldFile(testerlicensefile);
	}

	/**
	 * @return The parsed PPid of tester-file
	 */
	public final String getPPid() {
		// Returns "0" when no pid was parsed and after clear().
		return this.ppid;
	}

	/**
	 * @return The tester-file (binary data) as inputstream.
	 */
	public final InputStream getTldInputStream() {
		// May be null after clear().
		return this.tldInputStream;
	}

	/**
	 * Subcall to parse the current tester-file. Security relevant data will be saved in class member
	 * attributes for later export. If the file is no valid XML document, the raw file is used as binary data.
	 * @param tldFile the tester-file to parse (xml structure).
	 */
	private void parseTldFile(File tldFile) {
		Element root = null;
		org.w3c.dom.Document docTLD;
		final String XML_ATTR_PPID_DATA = "pid";
		this.tldInputStream = null;
		try {
			// No schema is passed, so the document is parsed without XSD validation.
			docTLD = BasicUtils.buildDOMfromFile(tldFile, null);
			root = docTLD.getDocumentElement();
			if (root == null) {
				throw new PSdZArgumentException(PSdZErrorCodes.INVALID_TLD_STRUCTUR);
			}
			this.ppid = root.getAttributes().getNamedItem(XML_ATTR_PPID_DATA).getNodeValue();
			// The text content of the root element is Base64-decoded into the stream that callers
			// read.
			this.tldInputStream = new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(root
				.getFirstChild()
				.getNodeValue()
				.trim()));
			docTLD = null;
		} catch (PSdZRuntimeException e) {
			try {
				if (null == this.tldInputStream) {
					this.tldInputStream = new FileInputStream(tldFile);
				}
			} catch (FileNotFoundException ne) {
				logger.error("Unable to open binary TLD file.");
				throw new PSdZSecurityException(PSdZErrorCodes.ERROR_DURING_ENCODING_TLD_BASE64, ne);
			}
		} catch (IllegalAccessError e) {
			logger.error("Unable to decode tld base64 encoded data.");
			throw new PSdZSecurityException(PSdZErrorCodes.ERROR_DURING_ENCODING_TLD_BASE64, e);
		}
	}

	/**
	 * Remove all internal used parser objects to save resources.
	 */
	public void clear() {
		// Resets to the same state as before any parse; errors while closing the stream are
		// ignored.
		this.ppid = "0";
		try {
			if (this.tldInputStream != null) {
				this.tldInputStream.close();
			}
		} catch (Exception ne) {

		}
		this.tldInputStream = null;
	}

}
