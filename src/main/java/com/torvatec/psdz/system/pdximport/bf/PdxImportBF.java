/*
 * Implements the import contract by delegating to PDXImport, creating a fresh importer for each
 * container file so no importer state carries over between containers.
 */
package com.torvatec.psdz.system.pdximport.bf;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.system.pdximport.bci.PdxImportBCI;
import com.torvatec.psdz.system.pdximport.pdximporter.PDXImport;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PdxImportBF implements PdxImportBCI {
	@Override
	public boolean checkConsistencyOfPDXFiles(File pPDXContainer, File pPsdzRoot, File pKisRoot,
			Map<String, String> pRetMissingFiles, boolean pCutOffAfterIStufe)
			throws PSdZRuntimeException, PSdZArgumentException {
		PDXImport pdxImport = new PDXImport(pPsdzRoot, pPDXContainer);
		// Only the emptiness of the returned map of inconsistent files is used: an empty map means
		// consistent.
		Map<String, String> inconsistentFiles = pdxImport.checkConsistencyOfPdxContainers(pCutOffAfterIStufe);
		return inconsistentFiles.isEmpty() ? true : false;
	}

	@Override
	public void importPDX(@Nonnull File pImportFolder, @Nonnull File[] pPdxContainerFiles, boolean pCutOffAfterIStufe,
			boolean pVerifyODXData, @Nullable String pProjectName) {
		// Containers are imported one after another in array order with the same flags and project
		// name; an exception from one container stops the remaining ones.
		for (File pPdxContainerToImport : pPdxContainerFiles) {
			PDXImport pdxImport = new PDXImport(pImportFolder, pPdxContainerToImport);
			pdxImport.performPDXImport(pCutOffAfterIStufe, pVerifyODXData, pProjectName);
		}
	}
}
