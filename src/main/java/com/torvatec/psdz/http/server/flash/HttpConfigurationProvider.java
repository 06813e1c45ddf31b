/*
 * Reads http.properties through the current thread's context class loader and exposes the HTTP
 * server settings, each with a default or null when unset. getInstance builds a new provider on
 * every call, so each caller sees the file as read at that moment. A missing file leaves the
 * properties empty, and a failed load is only logged.
 */
package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.google.common.io.Closeables;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public final class HttpConfigurationProvider {

    private final static String RESPONSE_BUFFER_SIZE = "response.buffer.size";
    private final static String PROPERTIES_FILE = "http.properties";
    private final static String HTTP_BASE_URL = "url";
    private final static String CONNECTOR_TYPE = "connector.type";
    private final static String CONNECTOR_MAX_PORTS_TO_TRY = "connector.maxPortsToTry";
    /**
     * Used when connector.maxPortsToTry is absent, unparsable, or outside 0 to 999.
     */
    private final static int CONNECTOR_MAX_PORTS_TO_TRY_DEFAULT = 20;
    private final static String SOCKET_TIMEOUT = "socket.timeout";
    /**
     * Passed unchanged to the gateway socket address lookup when no server address is configured.
     */
    private final static int SOCKET_TIMEOUT_DEFAULT = 2000;

    // keys for the cache properties
    private final static String MAX_CACHE_SIZE = "maxCacheSize";
    private final static String MAX_CACHED_FILE_SIZE = "maxCachedFileSize";
    private final static String MAX_CACHED_FILES = "maxCachedFiles";
    /**
     * Only the exact value false switches the file URL cache off.
     */
    private final static String FILE_URL_CACHE_ACTIVE = "fileUrlCacheActive";

    /** Simple string literal for the value 'false'. */
    private final static String FALSE = "false";

    /**
     * Reporting logger for this module.
     */
    private static final Logger sLogger = LoggerFactory.create();
    private final Properties mSystemProperties = new Properties();

    /**
     * The stream is also closed quietly in finally, so it is released even when load throws.
     */
    private HttpConfigurationProvider() {
        final InputStream properties = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(PROPERTIES_FILE);
        try {
            if (properties == null) {
                sLogger.info("Did not find " + PROPERTIES_FILE
                        + " in the context class path, will retain default values.");
            } else {
                try {
                    // Resolves the same resource name again, only to name its location in the log
                    // message.
                    final URL url = Thread.currentThread().getContextClassLoader()
                            .getResource(PROPERTIES_FILE);
                    mSystemProperties.load(properties);
                    properties.close();
                    sLogger.info("loaded properties " + PROPERTIES_FILE + " from "
                            + url.toExternalForm());
                } catch (Exception e) {
                    // Failure is logged, not thrown, so construction still succeeds; entries read
                    // before the failure may remain.
                    sLogger.info("Could not load " + PROPERTIES_FILE, e);
                }
            }
        } finally {
            Closeables.closeQuietly(properties);
        }
    }

    /**
     * Get the provider instance for http server configurations
     * 
     * @return the provider
     */
    public static HttpConfigurationProvider getInstance() {
        // Nothing is cached, so each call reopens and rereads the properties file.
        return new HttpConfigurationProvider();
    }

    public String getAlternativeURL() {
        return getProperty(HTTP_BASE_URL);
    }

    /**
     * Only non-blank values are added, so the map holds zero to three entries.
     */
    public Map<String, String> getCacheInitParams() {
        final Map<String, String> result = new HashMap<>();
        getPropertyAndAddToMap(result, MAX_CACHE_SIZE);
        getPropertyAndAddToMap(result, MAX_CACHED_FILE_SIZE);
        getPropertyAndAddToMap(result, MAX_CACHED_FILES);
        return result;
    }

    /**
     * @return The connector type to start up.
     */
    public String getConnectorType() {
        return getProperty(CONNECTOR_TYPE);
    }

    /**
     * Gets a property value.
     * 
     * @param pPropertyName the key for which the value must be looked up
     * @return the value, or null if the key is not contained in the properties
     */
    private String getProperty(@Nonnull final String pPropertyName) {
        Precondition.notNull(pPropertyName, "pPropertyName");
        if (mSystemProperties.containsKey(pPropertyName)) {
            final String value = mSystemProperties.getProperty(pPropertyName);
            return value;
        }
        return null;
    }

    private void getPropertyAndAddToMap(final Map<String, String> result,
            final String propertyName) {
        final String value = getProperty(propertyName);
        if (!StringUtil.isNullEmptyOrOnlyWhitespace(value)) {
            result.put(propertyName, value);
        }
    }

    public int getResponseBufferSize() {
        final String size = getProperty(RESPONSE_BUFFER_SIZE);
        // Absent or blank gives 1048576, the 1 MB default. A non-numeric value such as 1MB gives
        // 0, and a negative number is returned as parsed.
        if (StringUtil.isNullEmptyOrOnlyWhitespace(size)) {
            return 1048576; // return default size of 1 MB
        }
        final int sizeAsInt;
        try {
            sizeAsInt = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            return 0;
        }
        return sizeAsInt;
    }

    public boolean isFileUrlCacheActive() {
        final String value = getProperty(FILE_URL_CACHE_ACTIVE);
        // The comparison is case sensitive: absent, FALSE or no all leave the cache active.
        if (FALSE.equals(value)) {
            return false;
        }
        return true;
    }

    public int getMaxNumberPortsToTry() {
        int portsToTry = parseIntProperty(CONNECTOR_MAX_PORTS_TO_TRY,
                CONNECTOR_MAX_PORTS_TO_TRY_DEFAULT);
        // The accepted range is 0 to 999. For example, 1500 or -1 fall back to 20, while 0 is kept
        // and makes lookupFreePort return the wanted port without probing.
        if (portsToTry < 0 || portsToTry > 999) {
            sLogger.debug("Value [" + portsToTry + "] is out of range [1 to 1000]."
                    + " Using default port: [" + CONNECTOR_MAX_PORTS_TO_TRY_DEFAULT + "].");
            portsToTry = CONNECTOR_MAX_PORTS_TO_TRY_DEFAULT;
        }
        return portsToTry;
    }

    public int getSocketTimeout() {
        return parseIntProperty(SOCKET_TIMEOUT, SOCKET_TIMEOUT_DEFAULT);
    }

    /**
     * Returns the default for an absent or blank value, and also for one that fails to parse,
     * after a debug log; e.g. socket.timeout=abc yields 2000.
     */
    private int parseIntProperty(@Nonnull final String pPropertyName, final int pDefaultValue) {
        int intValue = pDefaultValue;
        if (pPropertyName != null) {
            final String value = getProperty(pPropertyName);
            if (!StringUtil.isNullEmptyOrOnlyWhitespace(value)) {
                try {
                    intValue = Integer.parseInt(value);
                } catch (NumberFormatException ignoreNumberFormatException) {
                    sLogger.debug("Could not parse argument [" + value + "] for property ["
                            + pPropertyName + "] to int value. Using default [" + pDefaultValue
                            + "]. Exception was: ", ignoreNumberFormatException);
                }
            }
        }
        return intValue;
    }

}
