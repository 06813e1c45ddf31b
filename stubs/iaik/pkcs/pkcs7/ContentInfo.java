/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.pkcs7.ContentInfo): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSParsingException;

/**
 * A PKCS#7 content info: the content type and, for enveloped data, its {@link EnvelopedData}.
 */
public final class ContentInfo {

    private final ObjectID mContentType;

    private final EnvelopedData mContent;

    /**
     * @throws PKCSParsingException if the value is no content info, or holds broken enveloped data
     */
    public ContentInfo(ASN1Object pObject) throws PKCSParsingException {
        try {
            org.bouncycastle.asn1.cms.ContentInfo info = org.bouncycastle.asn1.cms.ContentInfo
                    .getInstance(pObject.toASN1Primitive());
            mContentType = new ObjectID(info.getContentType().getId());
            mContent = ObjectID.pkcs7_envelopedData.equals(mContentType)
                    ? new EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData.getInstance(info.getContent()))
                    : null;
        } catch (RuntimeException e) {
            throw new PKCSParsingException("no PKCS#7 content info", e);
        }
    }

    public ObjectID getContentType() {
        return mContentType;
    }

    /**
     * The {@link EnvelopedData} for that content type; null for any other type.
     */
    public Object getContent() {
        return mContent;
    }
}
