/*
 * Holds one task's data: type, ECU, bus, VIN, da value, thread, start and end times, and a success
 * value kept as text. It also keeps a TAL type, SWE name, TAL id, a vertical position, and lists
 * of TALExecutedEntry items, errors, services, NCD timestamps and timed intervals. Values come in
 * through setters and add methods, and classification compares the type string with the TYPE_
 * constants. compareTo orders logs first by a primary sort key that a setPrimarySortKey call must
 * copy from bus or VIN after those are set. Ties go to a sort time whose lookup may reorder
 * comTimes in place.
 */
package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.wizard.entry.ECUInformation;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.entry.Service;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TALExecutedEntry;
import com.torvatec.psdz.wizard.entry.TaskError;
import com.torvatec.psdz.wizard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TaskXML implements Comparable<TaskXML> {
	
	// task types
	public static final String TYPE_CODING = "CodingTask";
	public static final String TYPE_FLASH = "FlashTask";
	public static final String TYPE_BLFLASH = "BLFlashTask";
	public static final String TYPE_FILLNCD = "FillNCDTask";
	public static final String TYPE_FSCDEPLOY = "FSCDeployTask";
	public static final String TYPE_CHECKCPS = "CheckCPSTask";
	public static final String TYPE_CHECKCODING = "CheckCodingTask";
	public static final String TYPE_IBAFLASH = "IBAFlashTask";
	public static final String TYPE_HDDUPDATE = "HDDUpdateTask";
	/**
	 * The seven types accepted by isTallineTask include IBA flash, HDD update and check-coding,
	 * which isTATask and getCategory do not cover.
	 */
	public static final String[] TALLINE_TASKS = {TYPE_CODING, TYPE_FLASH, TYPE_BLFLASH, TYPE_FSCDEPLOY, TYPE_IBAFLASH, TYPE_HDDUPDATE, TYPE_CHECKCODING};

	
	/**
	 * Returns the live list filled by addNcdFinished, so callers see and can change its contents.
	 */
	public List<Long> getNcdTimestamps() {
		return ncdFinished;
	}

	/**
	 * The list is replaced by setEntries or condense, and addEntry writes into whichever list is
	 * current.
	 */
	private List<TALExecutedEntry> entries; 
	
	public void addEntry(TALExecutedEntry entry) {
		entries.add(entry);
	}
	
	private String mBus;
	private String mEcu;
	private String mVin;
	private String mType;
	private String mThread;
	/**
	 * Kept as text and null until setSuccess is called, so wasSuccessful can return null.
	 */
	private String mSuccess;
	private String mTALType; 
	private String mSWEName; 
	/**
	 * Starts at -1, outside the 0 to 255 range getDaHex formats, so getDaHex returns an empty
	 * string until setDa is called.
	 */
	private int mDa;
	/**
	 * Starts at 0 in the constructor; only setTAL_Id changes it.
	 */
	private int mTAL_Id;
	
	
	private long mStart;
	private long mEnd;
	
	private List<Long> ncdFinished; 
	
	private List<TaskError> errors;
	private List<Service> services;
	
	/**
	 * Only coding, flash, bootloader flash and FSC deploy types count, and only these let
	 * getSortTime use comTimes.
	 */
	public boolean isTATask() {
		if (isCodingTask()) { return true; }
		if (isFlashTask()) { return true; }
		if (isBLFlashTask()) { return true; }
		if (isFscDeployTask()) { return true; }
		
		return false;
	}
	
	public boolean isCodingTask() {
		if (TYPE_CODING.equals(mType)) { return true; }
		return false;
	}
	public boolean isFlashTask() {
		if (TYPE_FLASH.equals(mType)) { return true; }
		return false;
	}
	public boolean isIBAFlashTask() {
		if (TYPE_IBAFLASH.equals(mType)) { return true; }
		return false;	
	}
	public boolean isBLFlashTask() {
		if (TYPE_BLFLASH.equals(mType)) { return true; }
		return false;
	}
	public boolean isFscDeployTask() {
		if (TYPE_FSCDEPLOY.equals(mType)) { return true; }
		return false;
	}
	
	public boolean isCheckCPSTask() {
		if (TYPE_CHECKCPS.equals(mType)) { return true; }
		return false;
	}
	
	public boolean isFillNcdTask() {
		if (TYPE_FILLNCD.equals(mType)) return true;
		return false;
	}
	
	public long getStart() { 
		return mStart; 
	}
	
	public long getEnd() { 
		return mEnd;
	}
	
	/**
	 * Returns end minus start, e.g. 1500 - 1200 = 300. It gives 0 when neither time is set and a
	 * negative value when only the start is set.
	 */
	public long getDuration() {
		return mEnd - mStart;
	}
	
	/**
	 * Returns its argument after storing it, so a caller can assign and use the value in one
	 * expression.
	 */
	public String setTALType(String TALType) {
		mTALType = TALType;
		return TALType;
	}
	
	public String setSWEName(String SWEName) {
		mSWEName = SWEName;
		return SWEName;
	}
	
	/**
	 * Maps null to an empty string, unlike getTALType, which can return null.
	 */
	public String getSWEName() {
		return (mSWEName != null) ? mSWEName : "";
	}
	
	
	public String getTALType() {
		return mTALType;
	}
		
	/**
	 * Joins type, ECU and hex da with spaces; a null type or ECU appears as the text null. It adds
	 * the last seven VIN characters only for a non-null VIN other than the old-format marker. The
	 * VIN needs at least seven characters: a 17-character VIN contributes indices 10 to 16.
	 */
	public String getName() {
		String name = mType+" "+mEcu+" "+StringUtil.toHex2(mDa);
		if (!"OLDLOGGINGFORMAT!".equals(mVin) && mVin != null) { name += " "+mVin.substring(mVin.length()-7); }
		return name;
	}
	
	
	// never return null
	public String getVin() { return (mVin != null) ? mVin : ""; }
	// never returns null
	public String getVinShort() { return (mVin != null && !"OLDLOGGINGFORMAT!".equals(mVin)) ? mVin.substring(mVin.length()-7) : ""; }

	// never returns null
	public String getEcu() { return (mEcu != null) ? mEcu : ""; }
	// never returns null
	public String getType() { return (mType != null) ? mType : ""; }
	
	public String wasSuccessful() { return mSuccess; }
	
	private List<Interval> dsysCalls;
	private List<Interval> sleeps;
	private List<Interval> kisCalls;
	private List<Interval> securityCalls;
	private List<Interval> comTimes;
	private long mEstimation;
	private long mFlashMetric;
	private ECUInformation mECUInformation;
	
	/**
	 * All lists start empty, so the add methods need no null checks. mVerticalPosition is not set
	 * here and keeps Java's default null.
	 */
	public TaskXML() {
		entries = new ArrayList<TALExecutedEntry>();
		
		mBus = null;
		mEcu = null;
		mVin = null;
		mType = null;
		mThread = null;
		mSuccess = null;
		mTALType = null;
		mSWEName = null;
		mDa = -1;
		mTAL_Id = 0;
		mStart = 0;
		mEnd = 0;
		
		ncdFinished = new ArrayList<Long>();
		errors = new ArrayList<TaskError>();
		services = new ArrayList<Service>();
		dsysCalls = new ArrayList<Interval>();
		sleeps = new ArrayList<Interval>();
		kisCalls = new ArrayList<Interval>();
		securityCalls = new ArrayList<Interval>();
		comTimes = new ArrayList<Interval>();
		mEstimation = 0;
		mFlashMetric = 0;
		mECUInformation = null;
		mPrimarySortKey = null;
	}
	
	/**
	 * The key is copied once by setPrimarySortKeyBus or setPrimarySortKeyVIN and does not track
	 * later setBus or setVin calls. Both sources map null to an empty string, so once set it is
	 * never null.
	 */
	private String mPrimarySortKey;
	
	@Override
	public int compareTo(TaskXML log) {
		// Logs without a primary sort key come first; differing keys decide the order before any time is compared.
		if (log == null) return Integer.MIN_VALUE;
		final String primarySortKey = log.getPrimarySortKey();
		if (this.getPrimarySortKey() == null && primarySortKey != null) return -1;
		if (this.getPrimarySortKey() != null && primarySortKey == null) return 1;
		if (this.getPrimarySortKey() != null
				&& primarySortKey != null
				&& !this.getPrimarySortKey().equals(primarySortKey))
		{
			return this.getPrimarySortKey().compareTo(primarySortKey);
		}
		
		// The long difference is clamped before casting to int. With sort times 3,000,000,000 and
		// 0, it returns Integer.MAX_VALUE instead of the wrapped value -1,294,967,296.
		long compare = getSortTime() - log.getSortTime();
		
		if (compare > Integer.MAX_VALUE) return Integer.MAX_VALUE;
		if (compare < Integer.MIN_VALUE) return Integer.MIN_VALUE;
		return (int)compare;
	}
	
	// TA tasks with communication times are ordered by their earliest one; other logs by start time.
	private long getSortTime() {
		if (isTATask() && !comTimes.isEmpty()) {
			// Sorts the task's own comTimes list in place, a side effect visible through getComTimes.
			Collections.sort(comTimes);
			return comTimes.get(0).getStart();
		}
		return getStart();
	}
	
	/**
	 * True only when both start and end are non-zero; the constructor leaves both at 0.
	 */
	public boolean isTask() {
		return getStart() != 0 && getEnd() != 0;
	}
	
	/**
	 * The range is half-open: with start 100 and end 200, time 100 is active and 200 is not.
	 */
	public boolean isActive(long time) {
		return (time >= getStart() && time < getEnd());
	}

	public String getThread() { return mThread; }
	public List<TALExecutedEntry> getEntries() { return entries; }
	
	public int getDa() { return mDa; }
	// never returns null
	public String getDaHex() { return (mDa >= 0 && mDa <= 255) ? StringUtil.toHex2(mDa) : ""; }
	
	
	// never returns null
	public String getBus() { return (mBus != null) ? mBus : ""; }
	public List<Service> getServices() { return services; }
	
	/**
	 * Returns a read-only view of the current errors list, so changes go through addError or
	 * setErrors.
	 */
	public List<TaskError> getErrors() { return Collections.unmodifiableList(errors); }
	
	/**
	 * Exact type matching makes the check order irrelevant. Types other than the four TA types,
	 * and a null type, give null.
	 */
	public TACategories getCategory() {
		if (isCodingTask()) { return TACategories.CD_DEPLOY; }
		if (isBLFlashTask()) { return TACategories.BL_FLASH; }
		if (isFlashTask()) { return TACategories.SW_DEPLOY; }
		if (isFscDeployTask()) { return TACategories.FSC_DEPLOY; }
		return null;
	}
	
	/**
	 * Keeps the caller's list by reference, so addEntry later appends to it.
	 */
	public void setEntries(List<TALExecutedEntry> entries) {
		this.entries = entries;
	}

	public void setVin(String vin) {
		this.mVin = vin;
	}

	public void setStart(long start) {
		this.mStart = start;
	}

	public void setEnd(long end) {
		this.mEnd = end;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public void setThread(String thread) {
		this.mThread = thread;
	}
	
	public void addNcdFinished(long time) {
		this.ncdFinished.add(time);
	}

	/**
	 * Stores the given list itself, so later addError calls append to the caller's list and
	 * getErrors wraps it.
	 */
	public void setErrors(List<TaskError> errors) {
		this.errors = errors;
	}
	
	public void setServices(List<Service> services) {
		this.services = services;
	}

	public void addService(Service service) {
		this.services.add(service);
	}
	
	public void addError(TaskError error) {
		errors.add(error);
	}

	public void setSuccess(String success) {
		this.mSuccess = success;
	}

	public void setDa(int da) {
		this.mDa = da;
	}

	public void setBus(String bus) {
		this.mBus = bus;
	}
	
	public void setEcu(String ecu) {
		this.mEcu = ecu;
	}
	
	/**
	 * Swaps in a fresh empty list. A list obtained earlier from getEntries keeps the old entries.
	 */
	public void condense() {
		entries = new ArrayList<TALExecutedEntry>();
	}
	
	public String toString() {
		return getName()+" start: "+getStart()+" end: "+getEnd()+" estimation: "+getEstimation();
	}
	
	/**
	 * The interval lists are exposed as read-only views and grow only through the add methods.
	 * comTimes is the exception: its getter returns the live list.
	 */
	public List<Interval> getKisCalls() { return Collections.unmodifiableList(kisCalls); }
	
	public void addKisCall(SimpleInterval call) { kisCalls.add(call); }
	
	public void addKisCalls(Collection<? extends SimpleInterval> calls) {
		for ( SimpleInterval call : calls ) addKisCall(call);
	}
	
	public List<Interval> getSecurityCalls() { return Collections.unmodifiableList(securityCalls); }

	public void addSecurityCall(SimpleInterval call) { securityCalls.add(call); }
	
	public void addSecurityCalls(Collection<? extends SimpleInterval> calls) {
		for ( SimpleInterval call : calls ) addSecurityCall(call);
	}
	
	public List<Interval> getSleeps() { return Collections.unmodifiableList(sleeps); }
	
	public void addSleep(SimpleInterval sleep) { sleeps.add(sleep); }
	
	public void addSleeps(Collection<? extends SimpleInterval> pSleeps) {
		for ( SimpleInterval sleep : pSleeps ) addSleep(sleep);
	}
	
	public List<Interval> getDsysCalls() { return Collections.unmodifiableList(dsysCalls); }
	
	public void addDsysCall(SimpleInterval call) { dsysCalls.add(call); }
	
	public void addDsysCalls(Collection<? extends SimpleInterval> calls) {
		for ( SimpleInterval call : calls ) addDsysCall(call);
	}
	
	/**
	 * This is the live list, which getSortTime sorts in place during compareTo.
	 */
	public List<Interval> getComTimes() {
		return comTimes;
	}
	
	public void addComTimes(List<SimpleInterval> intervals) {
		for (SimpleInterval interval : intervals) {
			comTimes.add(interval);
		}
	}

	public long getEstimation() {
		return mEstimation;
	}

	public void setEstimation(long pEstimation) {
		this.mEstimation = pEstimation;
	}

	public long getFlashMetric() {
		return mFlashMetric;
	}

	public void setFlashMetric(long pFlashMetric) {
		this.mFlashMetric = pFlashMetric;
	}
	
	public ECUInformation getECUInformation() {
		return mECUInformation;
	}
	
	public void setECUInformation(ECUInformation pECUInformation) {
		this.mECUInformation = pECUInformation;
	}
	
	/**
	 * Scans the seven TALLINE_TASKS. equals runs on the constant, so a null type gives false.
	 */
	public boolean isTallineTask() {
		for (String tallineTask : TALLINE_TASKS) {
			if (tallineTask.equals(mType)) return true;
		}
		return false;
	}

	/**
	 * Call this only after setBus: the current getBus value is copied, and an unset bus yields an
	 * empty key.
	 */
	public void setPrimarySortKeyBus() {
		mPrimarySortKey = getBus();
	}
	
	/**
	 * Call this only after setVin. An unset or old-format VIN gives an empty key, and a set VIN
	 * must have at least seven characters.
	 */
	public void setPrimarySortKeyVIN() {
		mPrimarySortKey = getVinShort();
	}
	
	public String getPrimarySortKey() {
		return mPrimarySortKey;
	}

	private String mVerticalPosition;
	
	public void setVerticalPosition(String VerticalPositon) {
		mVerticalPosition = VerticalPositon;
	}

	public String getVerticalPosition() {
		return mVerticalPosition;
	}


	public void setTAL_Id(int TAL_Id) {
		this.mTAL_Id = TAL_Id;
	}



	public int getTAL_Id() {
		return mTAL_Id;
	}
}
