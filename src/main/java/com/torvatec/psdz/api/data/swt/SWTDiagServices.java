/*
 * Enum of diagnostic services, each carrying a one-byte code and a name. The byte constants mirror
 * those codes for callers that work with raw bytes. Both parse methods scan all values in
 * declaration order and return null when nothing matches.
 */
package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum SWTDiagServices {

    ServiceGetSoftwareIDFunctional(0x00, "GetSoftwareIDFunctional"),
    ServiceGetSID(0x02, "GetSID"),
    ServiceGetStatus(0x03, "GetStatus"),
    ServiceCheckCert(0x04, "CheckCert"),
    ServiceGetCert(0x05, "GetCert"),
    ServiceStoreFSC(0x06, "StoreFSC"),
    ServiceStoreCert(0x07, "StoreCert"),
    ServiceCheckFSC(0x08, "CheckFSC"),
    ServiceDisableFSC(0x09, "DisableFSC"),
    ServiceGetFSC(0x0A, "GetFSC"),
    ServicePeriodicalCheck(0x0B, "PeriodicalCheck"),
    ServiceGetKeyFactor(0x0C, "GetKeyFactor"),
    ServiceReadDataByIdentifierVIN(0x0D, "ReadDataByIdentifierVIN"),
    ServiceWriteDataByIdentifierVIN(0x0E, "WriteDataByIdentifierVIN");

	private final byte mService;
	private final String mName;

	/**
	 * These static fields are initialized after the enum constants, so calling getService() here
	 * is valid. Code 0x01 has no enum constant, so parse((byte) 0x01) returns null.
	 */
	public static final byte SWTGetSoftwareIDFunctional = ServiceGetSoftwareIDFunctional.getService();
	public static final byte SWTGetSoftwareID = (byte)0x01;
	public static final byte SWTGetSigSID = ServiceGetSID.getService();
	public static final byte SWTGetStatus = ServiceGetStatus.getService();
	public static final byte SWTCheckCert = ServiceCheckCert.getService();
	public static final byte SWTGetCert = ServiceGetCert.getService();
	public static final byte SWTStoreFSC = ServiceStoreFSC.getService();
	public static final byte SWTStoreCert = ServiceStoreCert.getService();
	public static final byte SWTCheckFSC = ServiceCheckFSC.getService();
	public static final byte SWTDisableFSC = ServiceDisableFSC.getService();
	public static final byte SWTGetFSC = ServiceGetFSC.getService();
	public static final byte SWTPeriodicalCheck = ServicePeriodicalCheck.getService();
	public static final byte SWTGetKeyFactor = ServiceGetKeyFactor.getService();
	public static final byte SWTReadDataByIdentifierVIN = ServiceReadDataByIdentifierVIN.getService();
	public static final byte SWTWriteDataByIdentifierVIN = ServiceWriteDataByIdentifierVIN.getService();
	
	/**
	 * The int is narrowed to a byte; every code used here, 0x00 to 0x0E, fits unchanged.
	 */
	SWTDiagServices(int pType, @Nonnull String name) {
		mService = (byte) pType;
		mName = name;
	}

	/**
	 * Linear scan over values(). The codes are distinct, so the first match is the only one.
	 */
	public static SWTDiagServices parse(byte pType) {
		for (SWTDiagServices service : values()) {
			if (service.getService() == pType) {
				return service;
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive name match. A null name never matches because equals(null) is false,
	 * so null is returned.
	 */
	public static SWTDiagServices parse(@Nullable String pName) {
		for (SWTDiagServices service : values()) {
			if (service.mName.equals(pName)) {
				return service;
			}
		}
		return null;
	}

	public byte getService() {
		return mService;
	}

	public String getAsString() {
		return mName;
	}

	@Override
	public String toString() {
		return this.getAsString();
	}

}
