package iaik;

/**
 * This class defines global versions and debug modes to be used with the IAIK
 * JCE Package.
 */
public class Debug {

    private Debug() {
    };

    /**
     * Determines if a MOA license (true) or a commercial license (false) should
     * be used.
     */
    public static final boolean MOA_VERSION = false;
    /**
     * Also fixed at compile time.
     */
    public static final boolean COMMERCIAL_VERSION = true;
    /**
     * Debug mode.
     */
    public static final boolean mode = false;
}
