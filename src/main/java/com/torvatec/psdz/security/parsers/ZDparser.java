/*
 * Reads every X.509 certificate from a file through the standard CertificateFactory and keeps them
 * in a table keyed by subject distinguished name. The constructor checks the file and parses it at
 * once, so a built object holds the parse result. getAllParsedCertificates returns that same
 * table, not a copy.
 */
package com.torvatec.psdz.security.parsers;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public final class ZDparser {
	
	/**
	 * Subject name to X509Certificate; when certificates share a subject name, only the last one
	 * read is kept.
	 */
	Hashtable certificatesBySubject;
	
	public ZDparser(File certificatesFile) {
		certificatesBySubject = new Hashtable();
		if (null == certificatesFile) {
			throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENT_ISN_T_ALLOWED);
		}
		if (!certificatesFile.exists()) {
			throw new PSdZArgumentException(PSdZErrorCodes.ZD_FILE_NOT_FOUND__, certificatesFile.getAbsolutePath());
		}
		if (!certificatesFile.isFile()) {
			throw new PSdZArgumentException(
				PSdZErrorCodes.ZD_FILE_IS_NOT_A_REAL_FILE__,
				certificatesFile.getAbsolutePath());
		}
		parseCertificates(certificatesFile);
	}
	
	public Hashtable getAllParsedCertificates() {
		return certificatesBySubject;
	}
	
	private void parseCertificates(File certificatesFile) {
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(certificatesFile);
			dis = new DataInputStream(fis);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// generateCertificates reads all certificates in the stream in one call; a malformed
			// one ends in a CertificateException, which is reported below as a security exception.
			Collection certificates = cf.generateCertificates(dis);
			for (Iterator it = certificates.iterator(); it.hasNext();) {
				X509Certificate certificate = (X509Certificate) it.next();
				certificatesBySubject.put(certificate.getSubjectDN().getName(), certificate);
			}
		} catch (FileNotFoundException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.PEM_FILE__WAS_NOT_FOUND, e, certificatesFile.getAbsolutePath());
		} catch (CertificateException e) {
			throw new PSdZSecurityException(PSdZErrorCodes.ERROR_GENERATING_A_NEW_X509_CERTIFICATES, e);
		} finally {
			// Closing the DataInputStream also closes the FileInputStream. Failures while closing
			// are ignored, so they cannot replace the result or the exception already thrown.
			try {
				if (dis != null) {
					dis.close();	
				}
			} catch (IOException e) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
}
