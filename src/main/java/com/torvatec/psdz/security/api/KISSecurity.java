package com.torvatec.psdz.security.api;

import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;

import java.io.File;
import java.util.jar.JarFile;

public interface KISSecurity extends Service {

    public static final String META_INF = "META-INF";

    /**
     * Attribute name of per-entry digests in a signed jar manifest.
     */
    public static final String DIGEST_ATTRIBUT = "SHA1-Digest";

    public static final int KIS_CERT_CHAIN_LENGTH = 0x01;

    /**
     * 0x2000 is 8192 bytes.
     */
    public static final int BUFFER_SIZE = 0x2000;

    public boolean init(final File pConfigFolderDirectory, final File pDigitalCertContRep) throws PSdZSecurityException, PSdZStateException;

    void clear();

    /**
     * Returns the verified jar for further reading; the two-file overload verifies the jar and
     * unpacks its content into the folder given as second argument (KisWbFileHelper passes the
     * knowledge base's folder).
     */
    public JarFile verifyKIS(final File pKisFile) throws PSdZSecurityException, PSdZArgumentException;

    public boolean verifyKIS(final File pKisFile, final File pSignatureFile) throws PSdZSecurityException, PSdZArgumentException;

}
