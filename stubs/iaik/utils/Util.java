/*
 * Stand-in for the commercial IAIK toolkit (iaik.utils.Util): a small replacement that hands the
 * work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 coding with the JDK.
 */
public final class Util {

    private Util() {
    }

    /**
     * Base64 text as ASCII bytes, without line breaks.
     */
    public static byte[] Base64Encode(byte[] pData) {
        return Base64.getEncoder().encode(pData);
    }

    /**
     * Decodes Base64 text given as ASCII bytes; white space, e.g. line breaks, is skipped.
     *
     * @throws Base64Exception if the text is not Base64
     */
    public static byte[] Base64Decode(byte[] pEncoded) throws Base64Exception {
        String text = new String(pEncoded, StandardCharsets.US_ASCII).replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Base64Exception("invalid Base64 data", e);
        }
    }
}
