/*
 * Prepares the four registered security implementations. It either initialises each one from the
 * security directory or, when the tester licence or that directory cannot be read, re-registers
 * each one by its class and skips initialisation. Both readability checks always run, so each
 * missing item is logged. Implementations are fetched from the registry once, before the branch,
 * so both paths act on the same instances. Initialisation runs in a fixed order, and a failure in
 * any step stops the rest and is only logged.
 */
package com.torvatec.psdz.sad.ba;

import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.security.api.AuSSecurity;
import com.torvatec.psdz.security.api.FzgSecurity;
import com.torvatec.psdz.security.api.KISSecurity;
import com.torvatec.psdz.security.api.XMLSecurity;

import java.io.File;

import org.apache.log4j.Logger;

public class InitSecurityLibraryBA {
    private static final Logger sLogger = LoggerFactory.create();
    private static final String SECSECURITYLIC = "sec_security.lic";

    /**
     * Never throws for a failed init: exceptions from the init calls are caught and logged, and a
     * null registry entry only logs a warning.
     */
    public static void initSecurityLibrary(File rootDir, String securityDirectory) {
        // Both key store paths resolve to the same directory, rootDir/securityDirectory, and the
        // licence file is looked up inside it; for example, root and "sec" give
        // root/sec/sec_security.lic.
        File licKeyStorePath = new File(rootDir, securityDirectory);
        File pdxKeyStorePath = new File(rootDir, securityDirectory);
        File testerLicensePath = new File(licKeyStorePath, SECSECURITYLIC);
        boolean skipInit = false;
        if (!testerLicensePath.canRead()) {
            sLogger.info("Will skip security setup, no tester licence file available at " + testerLicensePath);
            skipInit = true;
        }
        if (!pdxKeyStorePath.canRead()) {
            sLogger.info("Will skip security setup, no PDX key store found at " + pdxKeyStorePath);
            skipInit = true;
        }
        AuSSecurity auSecClass = Registry.getInstance().get(AuSSecurity.class);
        FzgSecurity fzgSecClass = Registry.getInstance().get(FzgSecurity.class);
        XMLSecurity xmlSecClass = Registry.getInstance().get(XMLSecurity.class);
        KISSecurity kisSecClass = Registry.getInstance().get(KISSecurity.class);
        if (skipInit) {
            // Re-puts the implementation under its interface using its runtime class, with the
            // flag set to true, instead of calling init.
            if (auSecClass != null) {
                Registry.getInstance().put(AuSSecurity.class, auSecClass.getClass(), true);
            } else {
                sLogger.warn("no valid AuSSecurity class registered");
            }
            if (fzgSecClass != null) {
                Registry.getInstance().put(FzgSecurity.class, fzgSecClass.getClass(), true);
            } else {
                sLogger.warn("no valid FzgSecurity class registered");
            }
            if (xmlSecClass != null) {
                Registry.getInstance().put(XMLSecurity.class, xmlSecClass.getClass(), true);
            } else {
                sLogger.warn("no valid CAFSecurity class registered");
            }
            if (kisSecClass != null) {
                Registry.getInstance().put(KISSecurity.class, kisSecClass.getClass(), true);
            } else {
                sLogger.warn("no valid KISSecurity class registered");
            }
            // Skip mode ends here, so no init call is made when the licence or key store is
            // unreadable.
            return;
        }
        // The order is AuS, Fzg, XML, KIS; an exception in an earlier init leaves the later ones
        // uninitialised.
        try {
            if (auSecClass != null) {
                sLogger.log(LogLevel.SEC_TIMING, "AuSinit started");
                auSecClass.init(licKeyStorePath, pdxKeyStorePath);
                sLogger.log(LogLevel.SEC_TIMING, "AuSinit finished");
            } else {
                sLogger.warn("no valid AuSSecurity class registered");
            }
            if (fzgSecClass != null) {
                sLogger.log(LogLevel.SEC_TIMING, "Fzginit started");
                fzgSecClass.init(licKeyStorePath, pdxKeyStorePath);
                sLogger.log(LogLevel.SEC_TIMING, "Fzginit finished");
            } else {
                sLogger.warn("no valid FzgSecurity class registered");
            }
            if (xmlSecClass != null) {
                sLogger.log(LogLevel.SEC_TIMING, "XMLinit started");
                xmlSecClass.init(licKeyStorePath, pdxKeyStorePath);
                sLogger.log(LogLevel.SEC_TIMING, "XMLinit finished");
            } else {
                sLogger.warn("no valid CAFSecurity class registered");
            }
            if (kisSecClass != null) {
                sLogger.log(LogLevel.SEC_TIMING, "KISinit started");
                kisSecClass.init(licKeyStorePath, pdxKeyStorePath);
                sLogger.log(LogLevel.SEC_TIMING, "KISinit finished");
                // Returning here skips the trailing warning, so that warning is reached only when
                // no KIS implementation is registered.
                return;
            }
            sLogger.warn("no valid KISSecurity class registered");
        } catch (Exception ex) {
            sLogger.warn("ignored failure in security init", ex);
        }
    }
}
