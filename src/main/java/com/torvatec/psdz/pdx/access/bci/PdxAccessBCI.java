package com.torvatec.psdz.pdx.access.bci;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.access.bf.PdxAccessBF;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionType;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides access to the files of the PDX data by SGBMID.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PdxAccessBF.class)
public interface PdxAccessBCI {

    /**
     * Returns null when no file is found. A null or blank extension matches files with any
     * extension.
     */
    File getFile(@Nonnull SGBMID pSgbmID, @Nullable String pFileExtension);

    /**
     * Gets a file object for the CAFD file which maybe buried deeply in a sub-directory.
     *
     * <p>
     * NOTE: This method does a search in a sub-tree of directories.  Depending on the the directory it can be slow.
     * </p>
     */
    File getFileCafd(@Nonnull SGBMID pSgbmID) throws PSdZResourceException;

    /**
     * True when getFile finds a file for the SGBMID with any extension.
     */
    boolean existsFileForSGBMID(@Nonnull SGBMID pSGBMID);

    /**
     * CDDeploy needs no file; every other type reads the SWE's XML file and fails with
     * IllegalArgumentException if that file is missing or unreadable.
     */
    TransactionData createTransactionData(SGBMID pSgbmid, TransactionType pTransactionType);

    Version getTemplateGlobalVersion();

    /**
     * Returns an invalid version when the brv directory or its template file does not exist.
     */
    Version getTemplateLocalVersion(String brv);
}
