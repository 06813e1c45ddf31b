package com.torvatec.psdz.core.common.configuration;

/**
 * Property keys used in the fingerprint parameter set.
 */
public final class FingerprintParameterKeys {

	private FingerprintParameterKeys() {
		// Nothing to do here.
	}

	/**
	 * key for dealerID
	 */
	public static final String DEALERID = "DealerID";

	/**
	 * key for plantID
	 */
	public static final String PLANTID = "PlantID";

	/**
	 * key for the test equipment ID
	 */
	public static final String TE_KENNUNG = "Testereinsatzkennung";

	/**
	 * key for serial number of the programming device
	 */
	public static final String PROG_GERAETE_SNR = "ProgrammierGeraeteSeriennummer";

	/**
	 * the key for orgid.
	 */
	public static final String ORGID = "OrganizationID";

	public static final String FE = "FE";

	public static final String FD = "FD";

	public static final String FB = "FB";

}
