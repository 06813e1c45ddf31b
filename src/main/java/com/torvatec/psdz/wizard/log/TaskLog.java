/*
 * Holds the data gathered for one task: its type string, ECU, bus, VIN, da value, thread, start
 * and end times, success flag, and lists of entries, errors, services, NCD timestamps and timed
 * intervals. Values arrive through setters and add methods. Readers get null-free strings from
 * most getters and classify the task by comparing the type string with the TYPE_ constants.
 * Ordering goes through compareTo. It uses a primary sort key, which must be copied from bus or
 * VIN by an explicit call after those are filled. It also uses comTimes, which it sorts in place.
 */
package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.wizard.entry.ECUInformation;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.entry.Service;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TaskError;
import com.torvatec.psdz.wizard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TaskLog implements Comparable<TaskLog> {
	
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
	 * These are seven type strings checked by isTallineTask. The set is wider than the four
	 * counted by isTATask: it also covers IBA flash, HDD update and check-coding tasks. FillNCD
	 * and CheckCPS tasks are in neither set.
	 */
	public static final String[] TALLINE_TASKS = {TYPE_CODING, TYPE_FLASH, TYPE_BLFLASH, TYPE_FSCDEPLOY, TYPE_IBAFLASH, TYPE_HDDUPDATE, TYPE_CHECKCODING};

	
	/**
	 * Returns the live list filled by addNcdFinished, so callers see later additions and can
	 * change it.
	 */
	public List<Long> getNcdTimestamps() {
		return ncdFinished;
	}

	/**
	 * The list is replaced by setEntries or condense, and addEntry appends to whichever list is
	 * current at that moment.
	 */
	private List<PSdZEntry> entries; 
	
	public void addEntry(PSdZEntry entry) {
		entries.add(entry);
	}
	
	private String mBus;
	private String mEcu;
	private String mVin;
	private String mType;
	private String mThread;
	/**
	 * The constructor sets this to true, so a log counts as successful unless setSuccess(false) is
	 * called.
	 */
	private boolean mSuccess;
	/**
	 * Starts at -1, which getDaHex turns into an empty string because only 0 to 255 are formatted.
	 */
	private int mDa;
	
	/**
	 * Both times start at 0, and isTask treats 0 as not set. getDuration is end minus start, e.g.
	 * 1500 - 1200 = 300, and it turns negative when only the start has been set.
	 */
	private long mStart;
	private long mEnd;
	
	private List<Long> ncdFinished; 
	
	private List<TaskError> errors;
	private List<Service> services;
	
	/**
	 * Only coding, flash, bootloader flash and FSC deploy count here, the same four types
	 * getCategory maps. This result decides whether getSortTime uses comTimes.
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
	
	public long getDuration() {
		return mEnd - mStart;
	}
	
	/**
	 * Joins type, ECU and hex da with spaces; a null type or ECU appears as the text null. It then
	 * appends the last seven VIN characters unless the VIN is null or the old-format marker. The
	 * VIN must have at least seven characters: a 17-character VIN keeps indices 10 to 16.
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
	
	public boolean wasSuccessful() { return mSuccess; }
	
	private List<Interval> dsysCalls;
	private List<Interval> sleeps;
	private List<Interval> kisCalls;
	private List<Interval> securityCalls;
	private List<Interval> comTimes;
	private long mEstimation;
	private long mFlashMetric;
	private ECUInformation mECUInformation;
	
	/**
	 * Every list starts empty and non-null, so the add methods work right away. The primary sort
	 * key starts null, which sorts this log before any log that has a key.
	 */
	public TaskLog() {
		entries = new ArrayList<PSdZEntry>();
		
		mBus = null;
		mEcu = null;
		mVin = null;
		mType = null;
		mThread = null;
		mSuccess = true;
	
		mDa = -1;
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
	 * The key is copied once from getBus or getVinShort, so it does not follow later setBus or
	 * setVin calls. Set it only after those values are filled. Both getters map null to an empty
	 * string, so a key that has been set is never null.
	 */
	private String mPrimarySortKey;
	
	public void setPrimarySortKeyBus() {
		mPrimarySortKey = getBus();
	}
	
	public void setPrimarySortKeyVIN() {
		mPrimarySortKey = getVinShort();
	}
	
	public String getPrimarySortKey() {
		return mPrimarySortKey;
	}
	
	@Override
	public int compareTo(TaskLog log) {
		// The primary sort key takes precedence: two logs with different non-null keys order by
		// the key alone and start times are never looked at. A log without a key sorts before one
		// with a key. If both keys are null, or the keys are equal, ordering falls through to time.
		if (log == null) return Integer.MIN_VALUE;
		final String primarySortKey = log.getPrimarySortKey();
		if ((this.getPrimarySortKey() == null) != (primarySortKey == null)) {
			return (this.getPrimarySortKey() == null) ? -1 : 1;
		}
		if (this.getPrimarySortKey() != null
				&& primarySortKey != null
				&& !this.getPrimarySortKey().equals(primarySortKey))
		{
			return this.getPrimarySortKey().compareTo(primarySortKey);
		}
		
		// The long difference is clamped before the int cast. With sort times 3,000,000,000 and 0,
		// the result is Integer.MAX_VALUE, whereas a plain cast would give -1,294,967,296 and
		// reverse the order.
		long compare = getSortTime() - log.getSortTime();
		
		if (compare > Integer.MAX_VALUE) return Integer.MAX_VALUE;
		if (compare < Integer.MIN_VALUE) return Integer.MIN_VALUE;
		return (int)compare;
	}
	
	/**
	 * TA tasks are ordered by their earliest communication time; a log that is not a TA task, or
	 * has no communication times, uses its start time. Sorting happens in place on the held list,
	 * so its order stays changed after the comparison. Element 0 is then taken as the earliest
	 * interval, assuming Interval's natural order is by start.
	 */
	private long getSortTime() {
		if (isTATask() && !comTimes.isEmpty()) {
			Collections.sort(comTimes);
			return comTimes.get(0).getStart();
		}
		return getStart();
	}
	
	/**
	 * A log counts as a task only once both start and end are non-zero, since the constructor
	 * leaves both at 0.
	 */
	public boolean isTask() {
		return getStart() != 0 && getEnd() != 0;
	}
	
	/**
	 * The range is half-open: with start 100 and end 200, time 100 is active and time 200 is not.
	 */
	public boolean isActive(long time) {
		return (time >= getStart() && time < getEnd());
	}

	public String getThread() { return mThread; }
	public List<PSdZEntry> getEntries() { return entries; }
	
	public int getDa() { return mDa; }
	// never returns null
	public String getDaHex() { return (mDa >= 0 && mDa <= 255) ? StringUtil.toHex2(mDa) : ""; }
	
	
	// never returns null
	public String getBus() { return (mBus != null) ? mBus : ""; }
	public List<Service> getServices() { return services; }
	
	/**
	 * Returns a read-only view over the current errors list, so changes must go through addError
	 * or setErrors.
	 */
	public List<TaskError> getErrors() { return Collections.unmodifiableList(errors); }
	
	/**
	 * Types are matched exactly, so the order of the bootloader-flash and flash checks does not
	 * matter. Any other type, including null, gives null.
	 */
	public TACategories getCategory() {
		if (isCodingTask()) { return TACategories.CD_DEPLOY; }
		if (isBLFlashTask()) { return TACategories.BL_FLASH; }
		if (isFlashTask()) { return TACategories.SW_DEPLOY; }
		if (isFscDeployTask()) { return TACategories.FSC_DEPLOY; }
		return null;
	}
	
	/**
	 * Keeps the caller's list by reference, so later addEntry calls write into that list.
	 */
	public void setEntries(List<PSdZEntry> entries) {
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
	 * Stores the given list itself, so addError afterwards appends to the caller's list and
	 * getErrors wraps that list.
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

	public void setSuccess(boolean success) {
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
	 * Drops the entries by swapping in a fresh empty list. A list obtained earlier from getEntries
	 * still holds the old entries.
	 */
	public void condense() {
		entries = new ArrayList<PSdZEntry>();
	}
	
	public String toString() {
		return getName()+" start: "+getStart()+" end: "+getEnd()+" estimation: "+getEstimation();
	}
	
	/**
	 * Interval lists grow only through the add methods and are exposed as read-only views.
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
	 * This is the live list, and getSortTime sorts it in place during compareTo, so its order can
	 * change whenever logs are sorted.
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
	 * Scans TALLINE_TASKS in order. equals is called on the constant, so a null type gives false.
	 */
	public boolean isTallineTask() {
		for (String tallineTask : TALLINE_TASKS) {
			if (tallineTask.equals(mType)) return true;
		}
		return false;
	}
}
