/*
 * Declares the internal configuration contract, registered as a singleton with its implementor
 * named in the registry annotation. It gathers SGBMID-keyed lookups (files, base variant, byte
 * order, SWID), FA to FP mapping, BLU map and CAFD file search, I-Stufe discovery and deletion,
 * root directory state, PSdZ properties and interface channel configuration. The root directory
 * calls form a set, query and unset group; the public ConfigurationIk declares setRootDirectory
 * and isRootDirectorySet with the same parameter types.
 */
package com.torvatec.psdz.api.impl.api.internal;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xml.sax.InputSource;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
        implementor = "com.torvatec.psdz.configuration.facade.ConfigurationImpl")
public interface ConfigurationBCI
{
    boolean isLittleEndian(SGBMID sgbmid);

    SGBMID putFA2FPMapping(String fa, SGBMID fp);

    File getMappingFile(String fa, String type);

    Collection<File> findBLUMapFiles(String fa, String type);

    Collection<File> findBLUMapFilesByIStufe(String istufe);

    SGBMID requestSGBMID(SWTApplicationID swtAppId);

    int getDaForAn(int diagAddressAn);

    boolean isFCFN(int diagAddressAn);

    void adjustCodeSysLibClassLoading();

    /**
     * Retrieves the KIS root directory.
     *
     * @return the KIS root directory
     */
    File getKisRoot();

    String getBaseVariant(SGBMID sgbmid);

    SGBMID getFA2FP(String fa);

    public File createTempDirForVehicle(String vin);

    /**
     * Two overloads: one takes no argument, the other narrows the search to a Baureihenverbund,
     * which requestBaureihenverbund can supply from a Baureihe.
     */
    public IStufe findLatestIStufe();

    public IStufe findLatestIStufe(Baureihenverbund baureihenverbund);

    /**
     * Unlike getFile, this lookup lists PSdZResourceException in its throws clause, so callers
     * must handle or pass it on.
     */
    File getFileCafd(SGBMID sgbmid) throws PSdZResourceException;

    String getTemplateGlobalVersion();

    String getTemplateLocalVersion(String globalVersion);

    File getRootDirectory();

    void setRootDirectory(@Nonnull File rootDirectory);

    void unsetRootDirectory();
    
    boolean shutdownPsdz();

    boolean isRootDirectorySet();

    /**
     * Takes the extension separately from the SGBMID; existsFileForSGBMID answers presence for an
     * SGBMID without any extension argument.
     */
    File getFile(@Nonnull SGBMID sgbmid, @Nonnull String fileExtension);

    boolean existsFileForSGBMID(@Nonnull SGBMID sgbmid);
    
    Set<SGBMID> requestSWEsForProcessClass(@Nonnull ProcessClass processClass);
    
    Properties getPSdZProperties();

    void setPSdZProperties(@Nonnull Properties properties);
    
    /**
     * Marked deprecated; ConnectionFactoryInternal has a getAvailableBusses that takes an optional
     * TargetSelector.
     */
    @Deprecated
    BusName[] getAvailableBusses();

    VersionInfo getVersion();

    /**
     * Overloaded with an InputSource form further down; only that form accepts null.
     */
    void loadInterfaceChannelConfig(@Nonnull File configFile);

    InterfaceChannelConfig getInterfaceChannelConfig();

    SWTApplicationID requestSWID(@Nonnull SGBMID sgbmid);

    List<String> requestInstalledIStufen();

    void loadInterfaceChannelConfig(@Nullable InputSource inputSource);

    void deleteUnusedIStufen();

    void deleteIStufen(@Nonnull Set<IStufe> iStufes);

    Baureihenverbund requestBaureihenverbund(@Nonnull Baureihe baureihe);

    void setSessionId(@Nonnull String sessionId);
    
    public String[] requestMainseries();
}
