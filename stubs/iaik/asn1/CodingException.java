/*
 * Stand-in for the commercial IAIK toolkit (iaik.asn1.CodingException): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.asn1;

/**
 * Thrown when bytes do not decode as DER.
 */
public class CodingException extends Exception {

    private static final long serialVersionUID = 1L;

    public CodingException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
