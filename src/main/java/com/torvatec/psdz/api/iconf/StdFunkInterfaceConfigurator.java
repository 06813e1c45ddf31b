package com.torvatec.psdz.api.iconf;

/**
 * Configurator of a radio (Funk) interface to one vehicle, named by its VIN. It inherits the IFH
 * error code table, so its descriptions carry the "IFH_n" prefix.
 */
public class StdFunkInterfaceConfigurator extends AbstractStdInterfaceConfigurator
{
	private final String mVin;
	private final String mMdaNo;
	private final boolean mCheckConnection;
	private final int mStatusRetries;
	private final int mRepeatRequestRetries;
	private final int mSleepAfterEndePruefungFailed;

	/**
	 * Initializes a new instance of the {@link StdFunkInterfaceConfigurator} class.
	 * 
	 * @param pAdditionalTransmissionTimeout the value for the {@link #mAdditionalTransmissionTimeout}
	 * @param pVin VIN of the vehicle reached over the radio link
	 * @param pMdaNo MDA number, may be null
	 * @param pCheckConnection whether the radio connection is checked
	 * @param pStatusRetries number of status requests
	 * @param pRepeatRequestRetries number of repeated requests
	 * @param pSleepAfterEndePruefungFailed milliseconds to wait after a failed end of test
	 */
	public StdFunkInterfaceConfigurator(int pAdditionalTransmissionTimeout, String pVin, String pMdaNo,
			boolean pCheckConnection, int pStatusRetries, int pRepeatRequestRetries, int pSleepAfterEndePruefungFailed)
	{
		// Sets the field inherited from the parent; this class does not declare it, and toString
		// does not print it.
		this.mAdditionalTransmissionTimeout = pAdditionalTransmissionTimeout;
		this.mVin = pVin;
		this.mMdaNo = pMdaNo;
		this.mCheckConnection = pCheckConnection;
		// The counts and the wait time are stored unchecked, so zero or negative values pass
		// through as given.
		this.mStatusRetries = pStatusRetries;
		this.mRepeatRequestRetries = pRepeatRequestRetries;
		this.mSleepAfterEndePruefungFailed = pSleepAfterEndePruefungFailed;
	}

	/**
	 * This method gets the interface DLL.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getInterfaceDLL()
	 */
	@Override
	public String getInterfaceDLL()
	{
		// A constant, whatever the constructor was given, so every instance names the same
		// library.
		return "bmw_partj_XSTD_FUNK32.dll";
	}

	/**
	 * This method gets the resource name.
	 * 
	 * @see com.torvatec.psdz.api.iconf.InterfaceConfigurator#getResourceName()
	 */
	@Override
	public String getResourceName()
	{
		// A constant key of this interface type, the same for every VIN.
		return "STD_FUNK";
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Prints the MDA number as "null" when none was given.
		return "StdFunkInterfaceConfigurator{" + "mVin=" + mVin + ", mMdaNo=" + mMdaNo + ", mCheckConnection="
				+ mCheckConnection + ", mStatusRetries=" + mStatusRetries + ", mRepeatRequestRetries="
				+ mRepeatRequestRetries + ", mSleepAfterEndePruefungFailed=" + mSleepAfterEndePruefungFailed + '}';
	}
}
