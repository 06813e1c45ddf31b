/*
 * Holds string constants shared by these converters, including the separator used to join and
 * split cause ID lists.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

class TalSerializationConstants {
	static final String CONTAINEDBOOTLOADER = "containedBootloader"; 
	static final String BLFLASHTA = "blFlashTA"; 
	static final String BMW_ASSEMBLY_NUMBER = "bmwAssemblyNumber"; 
	static final String PRG_REF = "prgRef"; 
	static final String BMW_CALIBRATION_DATASET_NUMBER = "bmwCalibrationDataSetNumber"; 
	static final String BMW_EXH_REG_OR_TYPEAPPR_NUMBER = "bmwExhaustRegulationOrTypeApprovalNumber"; 
	static final String CAUSE_SEPRATOR = ","; 
	
	private TalSerializationConstants() { 
		
	}
}
