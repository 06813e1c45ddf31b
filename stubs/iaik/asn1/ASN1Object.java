/*
 * Stand-in for the commercial IAIK toolkit (iaik.asn1.ASN1Object): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A decoded ASN.1 value, as {@link DerCoder#decode(byte[])} returns it.
 */
public final class ASN1Object {

    private final ASN1Primitive mPrimitive;

    ASN1Object(ASN1Primitive pPrimitive) {
        mPrimitive = pPrimitive;
    }

    /**
     * The BouncyCastle form, for the pkcs7 classes that read it.
     */
    public ASN1Primitive toASN1Primitive() {
        return mPrimitive;
    }
}
