/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.PKCSParsingException): a small replacement
 * that hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto
 * call.
 */
package iaik.pkcs;

/**
 * Thrown when decoded ASN.1 does not have the form of the expected PKCS structure.
 */
public class PKCSParsingException extends PKCSException {

    private static final long serialVersionUID = 1L;

    public PKCSParsingException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
