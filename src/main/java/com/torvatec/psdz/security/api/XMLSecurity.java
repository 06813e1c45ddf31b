/*
 * Declares a service that is initialised from a configuration folder and a certificate container
 * path and released with clear. It decrypts and verifies an XML document given either as a parsed
 * DOM Document or as a file.
 */
package com.torvatec.psdz.security.api;

import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;

import java.io.File;

import org.w3c.dom.Document;

public interface XMLSecurity extends Service {

    /**
     * The first four constants are algorithm names in Java Security form. The last four are the
     * matching XML Signature algorithm identifier URIs, in the same order: MD5, SHA1, DSA with
     * SHA1, RSA with SHA1.
     */
    public static final String DIGEST_MD5_ALG = "MD5";

    public static final String DIGEST_SHA1_ALG = "SHA1";

    public static final String SIGN_DSA_ALG = "SHA1withDSA";

    public static final String SIGN_RSA_ALG = "SHA1withRSA";

    public static final String DIGEST_MD5_URI = "http://www.w3.org/2000/09/xmldsig#md5";

    public static final String DIGEST_SHA1_URI = "http://www.w3.org/2000/09/xmldsig#sha1";

    public static final String SIGN_DSA_URI = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

    public static final String SIGN_RSA_URI = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

    public void init(final File pConfigFolderDirectory, final File pDigitalCertContRep) throws PSdZSecurityException, PSdZArgumentException;

    void clear();

    /**
     * @param pXmlDoc
     * @return Decrypted XML document object.
     * @throws PSdZSecurityException
     * @throws PSdZArgumentException
     */
    Document decryptVerifyXML(Document pXmlDoc) throws PSdZSecurityException, PSdZArgumentException;

    /**
     * @param pXmlFile
     * @return Decrypted XML document object.
     * @throws PSdZSecurityException
     * @throws PSdZArgumentException
     */
    Document decryptVerifyXML(File pXmlFile) throws PSdZSecurityException, PSdZArgumentException;

}
