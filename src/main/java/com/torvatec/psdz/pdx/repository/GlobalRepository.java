/*
 * Builds file locations under the data directory that the PDX root holder reports: a shared
 * mapping folder, and a swe folder with one subfolder per ProcessClass. Nothing is cached, so each
 * call asks the root holder again, and no file is checked for existence.
 */
package com.torvatec.psdz.pdx.repository;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.pdx.access.bci.PdxRootHolderBCI;

import java.io.File;

import javax.annotation.Nonnull;

public class GlobalRepository {

	private static final String MAPPING = "mapping";
	private static final String SWE = "swe";

	private final PdxRootHolderBCI mPdxRootHolderBCI;

	public GlobalRepository(@Nonnull PdxRootHolderBCI pPdxRootHolderBCI) {
		mPdxRootHolderBCI = pPdxRootHolderBCI;
	}

	public File getMappingFile(String pName) {
		return new File(getMappingRoot(), pName);
	}

	public File getMappingRoot() {
		return new File(getDataRoot(), MAPPING);
	}

	private File getDataRoot() {
		return mPdxRootHolderBCI.getPdxRoot().getPsdzDataDir();
	}

	private File getSWERoot() {
		return new File(getDataRoot(), SWE);
	}

	/**
	 * The subfolder is named by pTyp.toString(), so a null pTyp throws NullPointerException.
	 */
	public File getSWERootForGiven(ProcessClass pTyp) {
		return new File(getSWERoot(), pTyp.toString());
	}

	public File getSWE(ProcessClass pTyp, String pName) {
		return new File(getSWERootForGiven(pTyp), pName);
	}

}
