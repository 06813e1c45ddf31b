/*
 * Serializable set of settings and environment values for a run, read and written through plain
 * getters and setters with no validation and no derived values. Strings start as "", booleans as
 * false, and the Integer, CodingType and list fields as null, so callers must handle those three
 * kinds of default differently.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.io.Serializable;
import java.util.List;

public class Context implements Serializable
{
	/**
	 * Java serialization compares this value when reading an instance back, so it stays fixed to
	 * keep earlier serialized forms readable.
	 */
	private static final long serialVersionUID = -3168604920211907683L;

	/**
	 * Every String field starts as "" so an unset value reads as empty, but each setter stores its
	 * argument as given, so null can still replace the default.
	 */
	private String mVin = "";
	private String mMcdProjectName = "";
	private String mVehicleInfo = "";
	private String mBaureihe = "";
	private String mBauIStufe = "";
	private String mAccessLink = "";
	private String mInterface = "";
	private String mApi = "";
	private String mCore = "";
	private String mCodeSysLib = "";
	private String mMcd = "";
	private String mJobLib = "";
	private String mTemplateGlobal = "";
	private String mTemplateProject = "";
	private String mKisAL = "";
	private String mKisWB = "";
	private String mJavaRTE = "";
	/**
	 * Plain booleans default to false, so an unset flag cannot be told apart from one explicitly
	 * set to false.
	 */
	private boolean mParallel;
	/**
	 * Boxed Integer that stays null until set; unboxing the getter result into an int without a
	 * check throws NullPointerException.
	 */
	private Integer mTaMaxRepeat;
	private boolean mUseFlaMode;
	private boolean mUseProgCounter;
	private boolean mUseAEP;
	/**
	 * Null until setCodingType is called.
	 */
	private CodingType mCodingType;
	/**
	 * Like mTaMaxRepeat, null here means no mileage was set, which is distinct from 0.
	 */
	private Integer mMileage;
	private boolean mProgModeSwitchActive;
	/**
	 * Holds whatever list the caller passes, without copying, so later changes to that list show
	 * through getGwToSwitchToProgMode; null until set.
	 */
	private List<ECUIdentifier> mGwToSwitchToProgMode;
	/**
	 * Starts as "" like the other strings; setHddUpdateUrl applies no format check to what it
	 * stores.
	 */
	private String mHddUpdateUrl = "";
	/**
	 * A boolean declared among the strings; it defaults to false and is read and written by
	 * isManageRoe and setManageRoe.
	 */
	private boolean mManageRoe;
	private String mTesterServiceID = "";
	private String mOrganizationID = "";
	private String mProgDevSerial = "";
	private String mProgDevType = "";
	/**
	 * mOs, mOsArch and mHostname are filled only through their setters; nothing here reads the
	 * running system to obtain them.
	 */
	private String mOs = "";
	private String mOsArch = "";
	private String mHostname = "";

	/**
	 * Returns the VIN number of the processed vehicle.
	 * 
	 * @return The VIN number of the processed vehicle.
	 */
	public String getVin()
	{
		return this.mVin;
	}

	/**
	 * Sets the VIN number of the vehicle.
	 * 
	 * @param vin
	 *            The VIN number of the processed vehicle.
	 */
	public void setVin(String vin)
	{
		this.mVin = vin;
	}

	public String getMcdProjectName()
	{
		return mMcdProjectName;
	}

	public void setMcdProjectName(String mcdProjectName)
	{
		this.mMcdProjectName = mcdProjectName;
	}

	public String getVehicleInfo()
	{
		return mVehicleInfo;
	}

	public void setVehicleInfo(String vehicleInfo)
	{
		this.mVehicleInfo = vehicleInfo;
	}

	public String getBaureihe()
	{
		return mBaureihe;
	}

	public void setBaureihe(String baureihe)
	{
		this.mBaureihe = baureihe;
	}

	public String getBauIStufe()
	{
		return mBauIStufe;
	}

	public void setBauIStufe(String bauIStufe)
	{
		this.mBauIStufe = bauIStufe;
	}

	public String getAccessLink()
	{
		return mAccessLink;
	}

	public void setAccessLink(String accessLink)
	{
		this.mAccessLink = accessLink;
	}

	public String getInterface()
	{
		return mInterface;
	}

	/**
	 * The parameter name differs from the getter, but it writes the same mInterface field that
	 * getInterface reads.
	 */
	public void setInterface(String connectionInterface)
	{
		this.mInterface = connectionInterface;
	}

	public String getApi()
	{
		return mApi;
	}

	public void setApi(String api)
	{
		this.mApi = api;
	}

	public String getCore()
	{
		return mCore;
	}

	public void setCore(String core)
	{
		this.mCore = core;
	}

	public String getCodeSysLib()
	{
		return mCodeSysLib;
	}

	public void setCodeSysLib(String codeSysLib)
	{
		this.mCodeSysLib = codeSysLib;
	}

	public String getMcd()
	{
		return mMcd;
	}

	public void setMcd(String mcd)
	{
		this.mMcd = mcd;
	}

	public String getJobLib()
	{
		return mJobLib;
	}

	public void setJobLib(String jobLib)
	{
		this.mJobLib = jobLib;
	}

	public String getTemplateGlobal()
	{
		return mTemplateGlobal;
	}

	public void setTemplateGlobal(String templateGlobal)
	{
		this.mTemplateGlobal = templateGlobal;
	}

	public String getTemplateProject()
	{
		return mTemplateProject;
	}

	public void setTemplateProject(String templateProject)
	{
		this.mTemplateProject = templateProject;
	}

	public String getKisAL()
	{
		return mKisAL;
	}

	public void setKisAL(String kisAL)
	{
		this.mKisAL = kisAL;
	}

	public String getKisWB()
	{
		return mKisWB;
	}

	public void setKisWB(String kisWB)
	{
		this.mKisWB = kisWB;
	}

	public String getJavaRTE()
	{
		return mJavaRTE;
	}

	public void setJavaRTE(String javaRTE)
	{
		this.mJavaRTE = javaRTE;
	}

	public boolean isParallel()
	{
		return mParallel;
	}

	public void setParallel(boolean parallel)
	{
		this.mParallel = parallel;
	}

	/**
	 * Returns null when no value was set.
	 */
	public Integer getTaMaxRepeat()
	{
		return mTaMaxRepeat;
	}

	public void setTaMaxRepeat(Integer taMaxRepeat)
	{
		this.mTaMaxRepeat = taMaxRepeat;
	}

	public boolean isUseFlaMode()
	{
		return mUseFlaMode;
	}

	public void setUseFlaMode(boolean useFlaMode)
	{
		this.mUseFlaMode = useFlaMode;
	}

	public boolean isUseProgCounter()
	{
		return mUseProgCounter;
	}

	public void setUseProgCounter(boolean useProgCounter)
	{
		this.mUseProgCounter = useProgCounter;
	}

	public boolean isUseAEP()
	{
		return mUseAEP;
	}

	public void setUseAEP(boolean useAEP)
	{
		this.mUseAEP = useAEP;
	}

	public CodingType getCodingType()
	{
		return mCodingType;
	}

	/**
	 * Any CodingType, null included, is stored as given.
	 */
	public void setCodingType(CodingType codingType)
	{
		this.mCodingType = codingType;
	}

	public Integer getMileage()
	{
		return mMileage;
	}

	public void setMileage(Integer mileage)
	{
		this.mMileage = mileage;
	}

	public boolean isProgModeSwitchActive()
	{
		return mProgModeSwitchActive;
	}

	public void setProgModeSwitchActive(boolean progModeSwitchActive)
	{
		this.mProgModeSwitchActive = progModeSwitchActive;
	}

	/**
	 * Returns the stored list itself, not a copy, or null when none was set.
	 */
	public List<ECUIdentifier> getGwToSwitchToProgMode()
	{
		return mGwToSwitchToProgMode;
	}

	/**
	 * Only the reference is kept; a caller that goes on modifying its own list should pass a copy.
	 */
	public void setGwToSwitchToProgMode(
			List<ECUIdentifier> gwToSwitchToProgMode)
	{
		this.mGwToSwitchToProgMode = gwToSwitchToProgMode;
	}

	public String getHddUpdateUrl()
	{
		return mHddUpdateUrl;
	}

	public void setHddUpdateUrl(String hddUpdateUrl)
	{
		this.mHddUpdateUrl = hddUpdateUrl;
	}

	public String getTesterServiceID()
	{
		return mTesterServiceID;
	}

	public void setTesterServiceID(String testerServiceID)
	{
		this.mTesterServiceID = testerServiceID;
	}

	public String getOrganizationID()
	{
		return mOrganizationID;
	}

	public void setOrganizationID(String organizationID)
	{
		this.mOrganizationID = organizationID;
	}

	public String getProgDevSerial()
	{
		return mProgDevSerial;
	}

	public void setProgDevSerial(String progDevSerial)
	{
		this.mProgDevSerial = progDevSerial;
	}

	public String getProgDevType()
	{
		return mProgDevType;
	}

	public void setProgDevType(String progDevType)
	{
		this.mProgDevType = progDevType;
	}

	public String getOs()
	{
		return mOs;
	}

	/**
	 * Like the other String setters, no trimming or null check is applied.
	 */
	public void setOs(String pOs)
	{
		this.mOs = pOs;
	}

	public String getOsArch()
	{
		return mOsArch;
	}

	public void setOsArch(String pOsArch)
	{
		this.mOsArch = pOsArch;
	}

	public String getHostname()
	{
		return mHostname;
	}

	public void setHostname(String pHostname)
	{
		this.mHostname = pHostname;
	}

	public boolean isManageRoe()
	{
		return mManageRoe;
	}

	public void setManageRoe(boolean pManageRoe)
	{
		this.mManageRoe = pManageRoe;
	}
}
