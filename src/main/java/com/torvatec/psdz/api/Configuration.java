/*
 * Declares the configuration service: a root directory that can be set, unset and queried, PDX
 * import with optional integrity checking, lookup of files and software entries by SGBMID, PSdZ
 * properties, interface-channel configuration read from a file or a SAX input source, and
 * housekeeping of installed I-Stufen. The registry annotation marks it as a singleton and names
 * its implementing class by string, so a class must exist under that exact name. Three methods
 * declare checked exceptions; the rest declare none.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xml.sax.InputSource;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.ConfigurationBF")
public interface Configuration extends Service {
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    File getRootDirectory();

    /**
     * The root must be non-null, and the four declared exceptions make callers handle argument,
     * state, runtime and communication failures separately.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU})
    void setRootDirectory(@Nonnull File rootDirectory) throws PSdZArgumentException, PSdZStateException, PSdZRuntimeException, PSdZCommunicationException;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    void unsetRootDirectory() ;

    @PsdzCaller(PsdzCallerConstants.RSU)
    boolean shutdownPsdz() ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    boolean isRootDirectorySet();

    /**
     * Takes the PDX directory plus a non-null array of files; the event id may be null, and the
     * two flags choose offline configuration and integrity checking.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.FAT, PsdzCallerConstants.ESYS})
    void importPDX(@Nonnull final File pdxDirectory, @Nonnull final File[] files, final boolean isOfflineConfiguration
        , final boolean checkIntegrity, @Nullable final String eventId) throws PSdZRuntimeException, PSdZArgumentException;

    File getFile(@Nonnull SGBMID sgbmid, @Nonnull String targetDirectory) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    boolean existsFileForSGBMID(@Nonnull SGBMID sgbmid) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    Set<SGBMID> requestSWEsForProcessClass(@Nonnull ProcessClass processClass) ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    Properties getPSdZProperties() ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU})
    void setPSdZProperties(@Nonnull Properties psdzProperties) ;

    /**
     * Deprecated and parameterless; ConnectionFactory declares a getAvailableBusses that takes a
     * nullable target selector.
     */
    @Deprecated
    BusName[] getAvailableBusses() ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    VersionInfo getVersion() ;

    /**
     * MD5 sums arrive as a string-to-string map beside the PDX directory; logDetails is a separate
     * flag, and the boolean result carries the outcome.
     */
    boolean checkFileConsistency(@Nonnull File pdxDirectory, @Nonnull Map<String, String> md5sums, boolean logDetails)
        throws PSdZRuntimeException, PSdZArgumentException;

    boolean checkSWEFileIntegrity(@Nonnull String path, @Nonnull List<SGBMID> sgbmidList) ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void loadInterfaceChannelConfig(@Nonnull File configPath) ;

    InterfaceChannelConfig getInterfaceChannelConfig() ;

    SWTApplicationID requestSWID(@Nonnull SGBMID sgbmid) ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    List<String> requestInstalledIStufen() ;

    /**
     * Overloads the File-based loader with a SAX InputSource, which, unlike the File argument, is
     * marked nullable.
     */
    void loadInterfaceChannelConfig(@Nullable InputSource configStream) ;

    void deleteUnusedIStufen() ;

    /**
     * Removes a caller-chosen set, whereas deleteUnusedIStufen takes no argument.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void deleteIStufen(@Nonnull Set<IStufe> set) ;

    void enableTALExecutionTimeEstimates() ;

    /**
     * Counterpart of enableTALExecutionTimeEstimates; the disable side is the one with a caller
     * annotation.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void disableTALExecutionTimeEstimates() ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    Baureihenverbund requestBaureihenverbund(@Nonnull Baureihe baureihe) ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void setSessionId(@Nonnull String sessionId) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    String[] requestMainseries() ;
}
