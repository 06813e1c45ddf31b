/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.PKCSException): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.pkcs;

/**
 * Thrown when a PKCS structure cannot be processed.
 */
public class PKCSException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKCSException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
