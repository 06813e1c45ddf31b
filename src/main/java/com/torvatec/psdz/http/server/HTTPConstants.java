/*
 * Holds package-private strings for the HTTP scheme, the GET and HEAD methods and the IStufenFlash
 * path segment; the private constructor prevents instantiation.
 */
package com.torvatec.psdz.http.server;

final class HTTPConstants {

	static final String HTTP = "http"; //$NON-NLS-1$
	static final String I_STUFEN_FLASH = "IStufenFlash"; //$NON-NLS-1$
	static final String I_STUFEN_FLASH_PATH = "/" + I_STUFEN_FLASH + "/"; //$NON-NLS-1$ //$NON-NLS-2$
	static final String METHOD_GET = "GET"; //$NON-NLS-1$
	static final String METHOD_HEAD = "HEAD"; //$NON-NLS-1$

	private HTTPConstants() {
	}

}
