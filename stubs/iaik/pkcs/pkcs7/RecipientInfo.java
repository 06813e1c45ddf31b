/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.pkcs7.RecipientInfo): a small replacement
 * that hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto
 * call.
 */
package iaik.pkcs.pkcs7;

import iaik.pkcs.PKCSException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * One recipient of an enveloped message: who it is and the content key encrypted for it with RSA.
 */
public final class RecipientInfo {

    private final KeyTransRecipientInfo mInfo;

    RecipientInfo(KeyTransRecipientInfo pInfo) {
        mInfo = pInfo;
    }

    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return new IssuerAndSerialNumber(
                org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(mInfo.getRecipientIdentifier().getId()));
    }

    /**
     * Decrypts the content key with the recipient's RSA private key.
     *
     * @throws InvalidKeyException if the key does not fit
     * @throws PKCSException if the key is not encrypted with RSA or cannot be decrypted
     */
    public SecretKey decryptKey(PrivateKey pRecipientKey) throws PKCSException, InvalidKeyException {
        if (!PKCSObjectIdentifiers.rsaEncryption.equals(mInfo.getKeyEncryptionAlgorithm().getAlgorithm())) {
            throw new PKCSException("unsupported key encryption algorithm "
                    + mInfo.getKeyEncryptionAlgorithm().getAlgorithm(), null);
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pRecipientKey);
            // The content cipher names the key; see EncryptedContentInfo.setupCipher.
            return new SecretKeySpec(cipher.doFinal(mInfo.getEncryptedKey().getOctets()), "RAW");
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new PKCSException("could not decrypt the content encryption key", e);
        }
    }
}
