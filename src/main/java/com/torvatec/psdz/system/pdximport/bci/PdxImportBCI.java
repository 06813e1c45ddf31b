/*
 * Internal registry contract for PDX container import, bound as a singleton to PdxImportBF: one
 * method checks a container for consistency, the other imports a batch of container files into a
 * target folder.
 */
package com.torvatec.psdz.system.pdximport.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.system.pdximport.bf.PdxImportBF;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PdxImportBF.class)
public interface PdxImportBCI {
	/**
	 * Returns true when the container is found consistent.
	 */
	boolean checkConsistencyOfPDXFiles(File pPDXContainer, File pPsdzRoot, File pKisRoot,
			Map<String, String> pRetMissingFiles, boolean pCreateProject);

	void importPDX(@Nonnull File pImportFolder, @Nonnull File[] pPdxContainerFiles, boolean pCutOffAfterIStufe,
			boolean pVerifyODXData, @Nullable String pProjectName);
}
