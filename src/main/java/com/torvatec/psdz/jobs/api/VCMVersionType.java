/*
 * Type-safe set of the five identifiers 1 to 5. The private constructor allows no other instances,
 * so references compare with ==, and getIdentifier gives the raw number.
 */
package com.torvatec.psdz.jobs.api;

public class VCMVersionType {
	
	public static final VCMVersionType SVT_SOLL = new VCMVersionType(1);
	public static final VCMVersionType SVT_IST = new VCMVersionType( 2);
	public static final VCMVersionType FA = new VCMVersionType(3);
	public static final VCMVersionType FP = new VCMVersionType(4);
	public static final VCMVersionType BACKUP_BLOCK = new VCMVersionType(5);
	
	private int mIdentifier;
	
	private VCMVersionType(int identifier) {
		this.mIdentifier = identifier;
	}

	public int getIdentifier() {
		return this.mIdentifier;
	}
	
}
