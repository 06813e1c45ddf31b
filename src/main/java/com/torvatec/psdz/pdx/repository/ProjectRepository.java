/*
 * Resolves files in a project-specific mapping folder whose path comes from the current session's
 * target selection, as data dir/mainseries/<Baureihenverbund>/<project>/mapping/<name>. The data
 * directory comes from the PDX root holder, and both variable segments come from the target
 * selector in ConnectionSessionData. Both are read again on every call and nothing is cached.
 */
package com.torvatec.psdz.pdx.repository;

import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.access.bci.PdxRootHolderBCI;

import java.io.File;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = ProjectRepository.class)
public class ProjectRepository {

	private static final String MAPPING = "mapping";
	private static final String MAINSERIES = "mainseries";

	private final PdxRootHolderBCI mPdxRootHolderBCI;
	private final ConnectionSessionData mConnectionSessionData;

	public ProjectRepository(PdxRootHolderBCI pPdxRootHolderBCI, ConnectionSessionData pConnectionSessionData) {
		mPdxRootHolderBCI = pPdxRootHolderBCI;
		mConnectionSessionData = pConnectionSessionData;
	}

	/**
	 * Example: with Baureihenverbund "A" and project "P", getMappingFile("m.xml") resolves to
	 * <data dir>/mainseries/A/P/mapping/m.xml; the file may not exist.
	 */
	public File getMappingFile(String pName) {
		return new File(getMappingRoot(), pName);
	}

	private File getMappingRoot() {
		return new File(getProjectRoot(), MAPPING);
	}

	private File getProjectRoot() {
		return new File(getMainSeriesRoot(), getProjectName());
	}

	private File getMainSeriesRoot() {
		// Two nested levels: the fixed mainseries folder, then a folder named by the target
		// selector's Baureihenverbund string.
		return new File(new File(getDataRoot(), MAINSERIES), getMainSeries());
	}

	private File getDataRoot() {
		return mPdxRootHolderBCI.getPdxRoot().getPsdzDataDir();
	}

	private String getMainSeries() {
		return mConnectionSessionData.getTargetSelector().getBaureihenverbund();
	}

	private String getProjectName() {
		return mConnectionSessionData.getTargetSelector().getProject();
	}

}
