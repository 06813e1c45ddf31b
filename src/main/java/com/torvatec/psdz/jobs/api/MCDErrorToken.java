/*
 * Named tokens and regular expressions for picking fields out of error text written as
 * [Name=value]. The token constants give the field names and the bracket and assignment pieces as
 * strings through toString. Each pattern matches one whole bracketed field and captures its value
 * in group 1.
 */
package com.torvatec.psdz.jobs.api;

import java.util.regex.Pattern;

public class MCDErrorToken {
	public static final MCDErrorToken SEVERITY = new MCDErrorToken("Severity");
	public static final MCDErrorToken ERROR_CODE = new MCDErrorToken("ErrorCode");
	public static final MCDErrorToken ERROR_CODE_DESCRIPTION = new MCDErrorToken("ErrorCodeDescription");
	public static final MCDErrorToken VENDOR_CODE = new MCDErrorToken("VendorCode");
	public static final MCDErrorToken VENDOR_CODE_DESCRIPTION = new MCDErrorToken("VendorCodeDescription");
	public static final MCDErrorToken IF_ERROR_CODE = new MCDErrorToken("InterfaceErrorCode");
	public static final MCDErrorToken IF_ERROR_CODE_DESCRIPTION = new MCDErrorToken("InterfaceErrorCodeDescription");

	public static final MCDErrorToken ASSIGN = new MCDErrorToken("=");
	public static final MCDErrorToken LPAR = new MCDErrorToken("[");
	public static final MCDErrorToken RPAR = new MCDErrorToken("]");

	/**
	 * Numeric fields capture digits only, up to the closing bracket, so [ErrorCode=42] yields "42"
	 * while [ErrorCode=4x] does not match at all.
	 */
	public static final Pattern EC_PATTERN = Pattern.compile("\\[ErrorCode=([0-9]+?)\\]");
	/**
	 * Description fields capture any characters lazily, so the value ends at the first ']' after
	 * the '='; text containing ']' is cut there.
	 */
	public static final Pattern ECD_PATTERN = Pattern.compile("\\[ErrorCodeDescription=(.*?)\\]");
	public static final Pattern VC_PATTERN = Pattern.compile("\\[VendorCode=([0-9]+?)\\]");
	public static final Pattern VCD_PATTERN = Pattern.compile("\\[VendorCodeDescription=(.*?)\\]");
	public static final Pattern IFEC_PATTERN = Pattern.compile("\\[InterfaceErrorCode=([0-9]+?)\\]");
	public static final Pattern IFECD_PATTERN = Pattern.compile("\\[InterfaceErrorCodeDescription=(.*?)\\]");

	/**
	 * The literal text of the token, which toString returns unchanged.
	 */
	private String mName;

	private MCDErrorToken(String pName) {
		this.mName = pName;
	}

	@Override
	public String toString() {
		return this.mName;
	}
}
