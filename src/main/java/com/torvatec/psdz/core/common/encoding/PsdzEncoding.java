/*
 * Exposes the Windows-1252 character set as a shared Charset constant.
 */
package com.torvatec.psdz.core.common.encoding;

import java.nio.charset.Charset;

import sun.nio.cs.MS1252;

public final class PsdzEncoding extends MS1252 { 
	
	public static final Charset PSDZ_CHAR_SET = Charset.forName("Cp1252");

}
