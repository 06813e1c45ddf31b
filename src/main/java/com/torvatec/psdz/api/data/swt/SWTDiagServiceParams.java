/*
 * Fixed set of parameter constants, each pairing a byte code with a display name. The constructor
 * is private, so the five instances below are the only ones. Each constructor call registers its
 * instance in two lookup maps, one by code and one by name, and the parse methods read from those
 * maps.
 */
package com.torvatec.psdz.api.data.swt;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SWTDiagServiceParams {
	
	private final byte mService;
	private final String mName;

	public static final byte CERTIFICATE = 0x00;
	public static final byte CERTIFICATE_TYPE = 0x01;
	public static final byte FSC = 0x02;
	public static final byte VIN = 0x03;
	public static final byte SWID = 0x04;

	// The mappers must exist before the instances below register themselves.
	private static final Map<Byte, SWTDiagServiceParams> sTypeMapper = new HashMap<>();
	private static final Map<String, SWTDiagServiceParams> sNameMapper = new HashMap<>();

	public static final SWTDiagServiceParams ParamCertificate = new SWTDiagServiceParams(CERTIFICATE, "Certificate");
	public static final SWTDiagServiceParams ParamCertificateType = new SWTDiagServiceParams(CERTIFICATE_TYPE, "CertificateType");
	public static final SWTDiagServiceParams ParamFSC = new SWTDiagServiceParams(FSC, "FSC");
	public static final SWTDiagServiceParams ParamVIN = new SWTDiagServiceParams(VIN, "VIN");
	public static final SWTDiagServiceParams ParamSWID = new SWTDiagServiceParams(SWID, "SWID");

	private SWTDiagServiceParams(byte pType, @Nonnull String pName) {
		mService = pType;
		mName = pName;
		// A repeated code or name would replace the earlier entry in its map; the five codes 0x00
		// to 0x04 and the five names are all distinct.
		sTypeMapper.put(pType, this);
		sNameMapper.put(mName, this);
	}

	/**
	 * Returns null for a code with no registered instance, for example 5.
	 */
	public static SWTDiagServiceParams parse(byte pType) {
		return sTypeMapper.get(Byte.valueOf(pType));
	}

	/**
	 * Name matching is exact and case-sensitive, and a null or unknown name gives null.
	 */
	public static SWTDiagServiceParams parse(@Nullable String pName) {
		return sNameMapper.get(pName);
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
