/*
 * Defines the logging service contract: six numeric verbosity thresholds, setting and closing log
 * identifiers, switching console output, and a Properties-based configuration. ServiceLocator's
 * static initializer resolves this interface before it serves any other lookup, so a failure here
 * is printed but does not stop later lookups.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Registry metadata: a single shared instance, built from the class named by implementor.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.LogBF")
public interface Log
    extends
    Service
{
    /**
     * Thresholds rise from 0 to 5 in declaration order, with NONE lowest and DEEP_TRACE highest.
     */
    int THRESHOLD_NONE = 0;

    int THRESHOLD_INFO = 1;

    int THRESHOLD_FINE = 2;

    int THRESHOLD_DEBUG = 3;

    int THRESHOLD_TRACE = 4;

    int THRESHOLD_DEEP_TRACE = 5;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void setLogId(
        @Nonnull final String pLogId);

    /**
     * Overload that also names the directory for the log; neither argument may be null.
     */
    void setLogId(
        @Nonnull final String pLogId,
        @Nonnull final File pLogDir);

    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    void setThreshold(
        int pThreshold);

    int getThreshold();

    void closeLog(
        @Nonnull final String pLogId);

    void activateConsoleLog();

    void deactivateConsoleLog();

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void setProperties(
        @Nonnull final Properties pProperties);

    Properties getProperties();

    /**
     * The OrDefault variant below exists alongside this one, so callers that must not receive a
     * missing id can use it instead.
     */
    String getCurrentLogId();

    String getCurrentLogIdOrDefault();
}
