/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.pkcs7.EnvelopedData): a small replacement
 * that hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto
 * call.
 */
package iaik.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;

/**
 * PKCS#7 enveloped data: content encrypted with a content key, and that key encrypted for each
 * recipient.
 */
public final class EnvelopedData {

    private final org.bouncycastle.asn1.cms.EnvelopedData mData;

    private final EncryptedContentInfo mEncryptedContentInfo;

    EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData pData) {
        mData = pData;
        mEncryptedContentInfo = new EncryptedContentInfo(pData.getEncryptedContentInfo());
    }

    /**
     * The recipients with an RSA encrypted content key, in the order of the message.
     */
    public RecipientInfo[] getRecipientInfos() {
        ASN1Set infos = mData.getRecipientInfos();
        RecipientInfo[] result = new RecipientInfo[infos.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new RecipientInfo(KeyTransRecipientInfo.getInstance(
                    org.bouncycastle.asn1.cms.RecipientInfo.getInstance(infos.getObjectAt(i)).getInfo()));
        }
        return result;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return mEncryptedContentInfo;
    }
}
