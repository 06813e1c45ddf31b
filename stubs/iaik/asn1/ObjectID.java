/*
 * Stand-in for the commercial IAIK toolkit (iaik.asn1.ObjectID): a small replacement that hands
 * the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.asn1;

/**
 * An object identifier in dotted form; equal when the dotted forms are equal.
 */
public final class ObjectID {

    /** PKCS#7 enveloped data, 1.2.840.113549.1.7.3. */
    public static final ObjectID pkcs7_envelopedData = new ObjectID("1.2.840.113549.1.7.3");

    private final String mID;

    public ObjectID(String pID) {
        mID = pID;
    }

    @Override
    public boolean equals(Object pOther) {
        return (pOther instanceof ObjectID) && mID.equals(((ObjectID) pOther).mID);
    }

    @Override
    public int hashCode() {
        return mID.hashCode();
    }

    @Override
    public String toString() {
        return mID;
    }
}
