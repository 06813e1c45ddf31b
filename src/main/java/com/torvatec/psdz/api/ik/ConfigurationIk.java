package com.torvatec.psdz.api.ik;

import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Bound through the registry as a singleton, so every caller shares one implementor instance and
 * the root directory and properties it holds apply process-wide.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
    implementor = "com.torvatec.psdz.facade.ik.ConfigurationIkBF")
public interface ConfigurationIk extends Service {

  /**
   * Imports the given pdx files.
   *
   * @param file the directory to import into
   * @param files the pdx files to import
   * @throws PSdZRuntimeException If the import fails.
   */
  void importPdx(@Nonnull File file, @Nonnull File[] files) throws PSdZRuntimeException;

  /**
   * Sets the root directory, the working directory of the PSdZ.
   *
   * @param rootDirectory directory specifying the working directory where all files shall be
   *        located
   * @throws PSdZRuntimeException if the root directory cannot be set
   */
  void setRootDirectory(@Nonnull File rootDirectory)
      throws PSdZRuntimeException;

  /**
   * Detects whether there is already a root directory specified for the PSdZ during runtime.
   *
   * @return <code>True</code> if the root directory is already specified.
   *         <code>False</code> otherwise.
   * @throws PSdZRuntimeException if the state cannot be determined
   */
  boolean isRootDirectorySet() throws PSdZRuntimeException;

  /**
   * Retrieves version information about the PSdZ.
   *
   * @return version information
   */
  VersionInfo getVersion() throws PSdZRuntimeException;

  /**
   * Registers additional parameters for the PSdZ host. The passed properties are used in other
   * components of the PSdZ.
   *
   * @param properties the properties that shall be set. The keys specify the name of the
   *        property and the values specify the property values itself.
   * @throws PSdZRuntimeException if the properties cannot be set
   */
  void setPSdZProperties(@Nonnull Properties properties) throws PSdZRuntimeException;

}
