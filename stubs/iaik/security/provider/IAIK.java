/*
 * Stand-in for the commercial IAIK toolkit (iaik.security.provider.IAIK): a small replacement that
 * hands the work to BouncyCastle and the JDK; only the members LicenseValidator and XMLCrypto call.
 */
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The JCA provider named "IAIK": it offers the algorithms of the BouncyCastle provider under that
 * name, e.g. {@code Signature.getInstance("SHA1withRSA", "IAIK")}.
 */
public final class IAIK extends Provider {

    private static final long serialVersionUID = 1L;

    public IAIK() {
        super("IAIK", "1.0", "JCA provider backed by BouncyCastle");
        for (Map.Entry<Object, Object> entry : new BouncyCastleProvider().entrySet()) {
            // The provider's own name and version entries stay those of this provider.
            if (!String.valueOf(entry.getKey()).startsWith("Provider.")) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Installs the provider at the end of the provider list, unless one named "IAIK" is installed.
     */
    public static void addAsProvider() {
        if (Security.getProvider("IAIK") == null) {
            Security.addProvider(new IAIK());
        }
    }
}
