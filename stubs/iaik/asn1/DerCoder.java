/*
 * Stand-in for the commercial IAIK toolkit (iaik.asn1.DerCoder): a small replacement that hands
 * the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Decodes DER bytes with BouncyCastle.
 */
public final class DerCoder {

    private DerCoder() {
    }

    /**
     * @throws CodingException if the bytes are not one complete DER value
     */
    public static ASN1Object decode(byte[] pEncoded) throws CodingException {
        try {
            return new ASN1Object(ASN1Primitive.fromByteArray(pEncoded));
        } catch (IOException | RuntimeException e) {
            throw new CodingException("no DER encoded ASN.1 object", e);
        }
    }
}
