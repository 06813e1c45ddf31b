/*
 * Pairs a numeric vendor error id with a readable message. The private constructor makes the nine
 * constants below the only instances. Without an equals override, codes compare by reference or
 * through getId.
 */
package com.torvatec.psdz.jobs.api;

public class VendorCode {
	
	private int mId;
	private String mName;
	
	private VendorCode(int id, String name) {
		this.mId = id;
		this.mName = name;
	}
	
	public int getId() {
		return this.mId;
	}
	
	public String getName() {
		return this.mName;
	}
				
	public static final VendorCode T2_TIMEOUT = new VendorCode(0x07D8, "T2 timeout");
	public static final VendorCode P2_TIMEOUT = new VendorCode(0x085E, "P2 timeout");
	public static final VendorCode P2STAR_TIMEOUT = new VendorCode(0x0833, "P2* timeout");
	public static final VendorCode INTERNAL_TIMEOUT = new VendorCode(0x245C, "internal message transfer timeout");
	public static final VendorCode INTERFACE_ERROR = new VendorCode(0x8000, "interface-specific error");
	public static final VendorCode RESPONSE_ID_MISMATCH = new VendorCode(0x0843, "response ID mismatch");
	public static final VendorCode RESPONSE_MISMATCH = new VendorCode(0x4E45, "response structure mismatch");
	/**
	 * This and CONNECTION_SHUTDOWN_ALTERNATIVE carry different ids, so a check against only one of
	 * them misses the other.
	 */
	public static final VendorCode CONNECTION_SHUTDOWN = new VendorCode(0x4E47, "dispatchEOF called or link is no longer active");
	public static final VendorCode CONNECTION_SHUTDOWN_ALTERNATIVE = new VendorCode(0x4E46, "VCI Driver Error");
}
