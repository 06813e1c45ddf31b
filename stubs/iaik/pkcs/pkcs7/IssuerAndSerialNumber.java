/*
 * Stand-in for the commercial IAIK toolkit (iaik.pkcs.pkcs7.IssuerAndSerialNumber): a small
 * replacement that hands the work to BouncyCastle and the JDK; only the members LicenseValidator
 * and XMLCrypto call.
 */
package iaik.pkcs.pkcs7;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * Names a certificate by its issuer and serial number.
 */
public final class IssuerAndSerialNumber {

    private final org.bouncycastle.asn1.cms.IssuerAndSerialNumber mValue;

    IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber pValue) {
        mValue = pValue;
    }

    /**
     * True if the certificate has this issuer and serial number, i.e. it is the one named here.
     */
    public boolean isIssuerOf(X509Certificate pCertificate) {
        X500Name issuer = X500Name.getInstance(pCertificate.getIssuerX500Principal().getEncoded());
        return mValue.getName().equals(issuer)
                && mValue.getSerialNumber().getValue().equals(pCertificate.getSerialNumber());
    }
}
