/*
 * Stand-in for the commercial IAIK toolkit (iaik.utils.Base64Exception): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.utils;

/**
 * Thrown when text is not Base64.
 */
public class Base64Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public Base64Exception(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
