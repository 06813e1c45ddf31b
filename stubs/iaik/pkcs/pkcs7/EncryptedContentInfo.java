/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.pkcs7.EncryptedContentInfo): a small
 * replacement that hands the work to BouncyCastle and the JDK; only the members LicenseValidator
 * and XMLCrypto call.
 */
package iaik.pkcs.pkcs7;

import iaik.pkcs.PKCSException;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The encrypted content of an enveloped message; {@link #setupCipher(Key)} decrypts it with the
 * content key and the cipher its algorithm identifier names (e.g. DES-EDE3-CBC, AES-CBC).
 */
public final class EncryptedContentInfo {

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private final org.bouncycastle.asn1.cms.EncryptedContentInfo mInfo;

    private byte[] mContent;

    EncryptedContentInfo(org.bouncycastle.asn1.cms.EncryptedContentInfo pInfo) {
        mInfo = pInfo;
    }

    /**
     * Decrypts the content with the given content key.
     *
     * @throws PKCSException if the content cannot be decrypted with this key
     */
    public void setupCipher(Key pContentKey) throws PKCSException {
        AlgorithmIdentifier algorithm = mInfo.getContentEncryptionAlgorithm();
        String oid = algorithm.getAlgorithm().getId();
        try {
            Cipher cipher = Cipher.getInstance(oid, PROVIDER);
            SecretKeySpec key = new SecretKeySpec(pContentKey.getEncoded(), cipher.getAlgorithm());
            ASN1Encodable parameters = algorithm.getParameters();
            if (parameters == null) {
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                AlgorithmParameters cipherParameters = AlgorithmParameters.getInstance(oid, PROVIDER);
                cipherParameters.init(parameters.toASN1Primitive().getEncoded());
                cipher.init(Cipher.DECRYPT_MODE, key, cipherParameters);
            }
            mContent = cipher.doFinal(mInfo.getEncryptedContent().getOctets());
        } catch (GeneralSecurityException | IOException e) {
            throw new PKCSException("could not decrypt content encrypted with " + oid, e);
        }
    }

    /**
     * The decrypted content; null before {@link #setupCipher(Key)}.
     */
    public byte[] getContent() {
        return mContent;
    }
}
