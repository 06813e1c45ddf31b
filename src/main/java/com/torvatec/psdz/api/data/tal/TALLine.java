package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Finalization;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.common.base.Precondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Represents an ECU which needs to be flashed.
 * 
 */
@ThreadSafe
public class TALLine extends TALElement implements Serializable
{
	/**
	 * Serialization version UID
	 */
	private static final long serialVersionUID = -381751390535444754L;

	/**
	 * Prefix of the ID reference; getIDReference joins it with the numeric ID, so ID 7 yields
	 * "tl_7".
	 */
	private static final String ID_PREFIX = "tl"; //$NON-NLS-1$
	
	/**
	 * Volatile because these three parts are replaced by plain setters and read from other threads
	 * without locking.
	 */
	private volatile Preparation mPreparation;
	private volatile Authentication mAuthentication;
	private volatile Finalization mFinalization;
	/**
	 * Shared by reference with the TALLine it was copied from, not duplicated, so additions show
	 * up in both lines.
	 */
	private List<PreviousRun> mPreviousRuns;
	
	private final BLFlash mBLFlash;
	private final CDDeploy mCDDeploy;
	private final ECUIdentifier mECUIdentifier;
	private final FSCBackup mFSCBackup;
	private final FSCDeploy mFSCDeploy;
	private final GatewayTableDeploy mGatewayTableDeploy;
	private final HDDUpdate mHDDUpdate;
	private final HWDeinstall mHWDeinstall;
	private final HWInstall mHWInstall;
	private final IBADeploy mIBADeploy;
	private final int mID;
	private final IDBackup mIDBackup;
	private final IDDelete mIDDelete;
	private final IDRestore mIDRestore;
	private SGBMID mPoBLUpdErase;
	private SGBMID mPoBLUpdFlash;
	private SGBMID mPreBLUpdErase;
	private SGBMID mPreBLUpdFlash;
	/**
	 * Copy-on-write so callers can iterate the list returned by getPreprocessors while other
	 * threads add to it.
	 */
	private final List<Preprocessor> mPreprocessors = new CopyOnWriteArrayList<>();
	private final List<Postprocessor> mPostprocessors = new CopyOnWriteArrayList<>();
	/**
	 * Plain HashSet with no locking; duplicates are folded by the prerequisites' equality.
	 */
	private final Set<Prerequisite> mPrerequisites = new HashSet<>();
	private final SWDeploy mSWDeploy;

	/**
	 * Filled only by initTALLine and fixed in that order; the status, reset and child-lookup loops
	 * all walk it.
	 */
	private List<TACategory> mTALActions;
	
	private boolean isBlacklisted;
	private String mBlacklistTalLineID;

	/**
	 * Diagnostic bus. See {@link #getDiagBus()}.
	 */
	private String mDiagBus;
	
	/**
	 * @param pID The ID of the TALLine. It should be unique for the TAL to which this TALLine shall belong.
	 * @param pECUIdentifier The ECUIdentifier.
	 */
	public TALLine(final int pID, final ECUIdentifier pECUIdentifier)
	{
		mID = pID;
		mECUIdentifier = pECUIdentifier;
		// A new line starts as EXECUTABLE; the id reference is derived from mID, not stored.
		setStatus(ExecutionStatus.EXECUTABLE);
		mHWDeinstall = new HWDeinstall();
		mHWInstall = new HWInstall();
		mBLFlash = new BLFlash();
		mSWDeploy = new SWDeploy();
		mCDDeploy = new CDDeploy();
		mIDBackup = new IDBackup();
		mIDRestore = new IDRestore();
		mIDDelete = new IDDelete();
		mFSCDeploy = new FSCDeploy();
		mFSCBackup = new FSCBackup();
		mIBADeploy = new IBADeploy();
		mHDDUpdate = new HDDUpdate();
		mGatewayTableDeploy = new GatewayTableDeploy();
		
		// The four bootloader routines stay null until one of the two setters supplies them.
		mPreBLUpdFlash = null;
		mPreBLUpdErase = null;
		mPoBLUpdFlash = null;
		mPoBLUpdErase = null;
		mPreviousRuns = new ArrayList<>();
		
		// Must run after every category is created, because it captures the category references
		// into mTALActions.
		initTALLine();
	}
	
	/**
	 * @param pTALLine The TALLine which shall be cloned. It must not be <code>null</code>
	 */
	public TALLine(TALLine pTALLine)
	{
		// The superclass copy runs before the null check, so a null argument may fail there
		// instead of in Precondition.
		super(pTALLine);
		Precondition.notNull(pTALLine, "pTALLine"); //$NON-NLS-1$
		mID = pTALLine.mID;
		mECUIdentifier = pTALLine.getECUIdentifier();
		setStatus(pTALLine.getStatus());
		// Each category is copied through its copy constructor, so changing the clone's TAs leaves
		// the source untouched.
		mHWDeinstall = new HWDeinstall(pTALLine.mHWDeinstall);
		mHWInstall = new HWInstall(pTALLine.mHWInstall);
		mBLFlash = new BLFlash(pTALLine.mBLFlash);
		mSWDeploy = new SWDeploy(pTALLine.mSWDeploy);
		mCDDeploy = new CDDeploy(pTALLine.mCDDeploy);
		mIDBackup = new IDBackup(pTALLine.mIDBackup);
		mIDRestore = new IDRestore(pTALLine.mIDRestore);
		mIDDelete = new IDDelete(pTALLine.mIDDelete);
		mFSCDeploy = new FSCDeploy(pTALLine.mFSCDeploy);
		mFSCBackup = new FSCBackup(pTALLine.mFSCBackup);
		mIBADeploy = new IBADeploy(pTALLine.mIBADeploy);
		mHDDUpdate = new HDDUpdate(pTALLine.mHDDUpdate);
		mGatewayTableDeploy = new GatewayTableDeploy(pTALLine.mGatewayTableDeploy);
		// SGBMID values are shared by reference, not copied.
		mPreBLUpdErase = pTALLine.mPreBLUpdErase;
		mPreBLUpdFlash = pTALLine.mPreBLUpdFlash;
		mPoBLUpdErase = pTALLine.mPoBLUpdErase;
		mPoBLUpdFlash = pTALLine.mPoBLUpdFlash;

		// Rebuilds mTALActions from the clone's own categories and empties the processor lists,
		// which copyTalline then refills.
		initTALLine();
		mPrerequisites.addAll(pTALLine.mPrerequisites);
		mPreviousRuns = pTALLine.getPreviousRuns();
		mDiagBus = pTALLine.mDiagBus;
		copyTalline(pTALLine);
		// Copied only when set, because setBlacklisted always sets the flag to true.
		if (pTALLine.isBlacklisted)
			setBlacklisted(pTALLine.getBlacklistCauseTalLineID());		
	}

	/**
	 * The preparation, authentication, finalization and processor objects are shared by reference
	 * with the source line.
	 */
	private void copyTalline(final TALLine pTALLine) {
		if (pTALLine.getPreparation() != null)
			mPreparation = pTALLine.getPreparation();
		
		if (pTALLine.getAuthentication() != null)
			mAuthentication = pTALLine.getAuthentication();
		
		if (pTALLine.getFinalization() != null)
			mFinalization = pTALLine.getFinalization();

		if (pTALLine.getPreprocessors() != null && !pTALLine.getPreprocessors().isEmpty())
			mPreprocessors.addAll(pTALLine.getPreprocessors());
		
		if (pTALLine.getPostprocessors() != null && !pTALLine.getPostprocessors().isEmpty())
			mPostprocessors.addAll(pTALLine.getPostprocessors());
		
		if (pTALLine.getPreviousRuns() != null && !pTALLine.getPreviousRuns().isEmpty())
			mPreviousRuns = pTALLine.getPreviousRuns();
	}
	
	/**
	 * @param pPreprocessor The new preprocessor.
	 */
	public void addPreprocessor(final Preprocessor pPreprocessor)
	{
		this.mPreprocessors.add(pPreprocessor);
	}
	
	/**
	 * @param pPostprocessor The new postprocessor.
	 */
	public void addPostprocessor(final Postprocessor pPostprocessor)
	{
		this.mPostprocessors.add(pPostprocessor);
	}
	
	/**
	 * @return the list of the preprocessors.
	 */
	public List<Preprocessor> getPreprocessors()
	{
		return mPreprocessors;
	}
	
	/**
	 * @return the list of the postprocessors.
	 */
	public List<Postprocessor> getPostprocessors()
	{
		return mPostprocessors;
	}
	
	/**
	 * @param pPrerequisite The new prerequisite. It must not be <code>null</code>.
	 */
	public void addPrerequisite(final Prerequisite pPrerequisite)
	{
		Precondition.notNull(pPrerequisite, "prerequisite"); //$NON-NLS-1$
		mPrerequisites.add(pPrerequisite);
	}
	
	/**
	 * Only elements that are still EXECUTABLE change state, so finished or failed elements keep
	 * their status. The break stops after the first category that has TAs, in mTALActions order,
	 * so later categories are not touched.
	 */
	private void setStatusForAllExecutableElements(final ExecutionStatus pStatus)
	{
		if (getStatus() == ExecutionStatus.EXECUTABLE)
		{
			setStatus(pStatus);
		}

		for (final TACategory taCatagory : mTALActions)
		{
			final List<TA> tas = taCatagory.getTAs();
			if (tas.isEmpty())
			{
				continue;
			}
			if (taCatagory.getStatus() == ExecutionStatus.EXECUTABLE)
			{
				taCatagory.setStatus(pStatus);
			}
			for (final TA ta : tas)
			{
				if (ta.getStatus() == ExecutionStatus.EXECUTABLE)
				{
					ta.setStatus(pStatus);
				}
			}
			// Leaves the loop after the first category with TAs.
			break;
		}
	}
	
	/**
	 * Sets all children which are currently <code>EXECUTABLE</code> to <code>NOT_EXECUTABLE</code>
	 */
	public void setToNotExecutable()
	{
		setStatusForAllExecutableElements(ExecutionStatus.NOT_EXECUTABLE);
	}
	
	/**
	 * Sets all children which are currently <code>EXECUTABLE</code> to <code>INACTIVE</code>
	 */
	public void setToInactive()
	{
		setStatusForAllExecutableElements(ExecutionStatus.INACTIVE);
	}

	/**
	 * @return The Preparation part of the TALLine or <code>null</code>. Setting the preparation repeatedly keeps only the last reference.
	 */
	public Preparation getPreparation()
	{
		return mPreparation;
	}
	
	/**
	 * @return The Authentication part of the TALLine.
	 */
	public Authentication getAuthentication()
	{
		return mAuthentication;
	}
	
	/**
	 * @return The Finalization part of the TALLine.
	 */
	public Finalization getFinalization()
	{
		return mFinalization;
	}
	
	public BLFlash getBLFlash()
	{
		return mBLFlash;
	}
	
	public CDDeploy getCDDeploy()
	{
		return mCDDeploy;
	}
	
	public ECUIdentifier getECUIdentifier()
	{
		return mECUIdentifier;
	}
	
	public FSCBackup getFSCBackup()
	{
		return mFSCBackup;
	}
	
	public FSCDeploy getFSCDeploy()
	{
		return mFSCDeploy;
	}
	
	public GatewayTableDeploy getGatewayTableDeploy()
	{
		return mGatewayTableDeploy;
	}
	
	public HDDUpdate getHDDUpdate()
	{
		return mHDDUpdate;
	}
	
	public HWDeinstall getHWDeinstall()
	{
		return mHWDeinstall;
	}
	
	public HWInstall getHWInstall()
	{
		return mHWInstall;
	}
	
	public IBADeploy getIBADeploy()
	{
		return mIBADeploy;
	}
	
	public int getID()
	{
		return mID;
	}
	
	public IDBackup getIDBackup()
	{
		return mIDBackup;
	}
	
	public IDDelete getIDDelete()
	{
		return mIDDelete;
	}
	
	@Override
	public String getIDReference()
	{
		// The ID reference is always derived from mID, which is why setIDReference refuses to
		// change it.
		return ID_PREFIX + '_' + getID();
	}
	
	public IDRestore getIDRestore()
	{
		return mIDRestore;
	}
	/**
	 * @return The post erase routine.
	 */
	public SGBMID getPostBLUpdEraseRoutine()
	{
		return mPoBLUpdErase;
	}
	
	/**
	 * @return The post flash routine.
	 */
	public SGBMID getPostBLUpdFlashRoutine()
	{
		return mPoBLUpdFlash;
	}
	
	/**
	 * @return The pre erase routine.
	 */
	public SGBMID getPreBLUpdEraseRoutine()
	{
		return mPreBLUpdErase;
	}
	
	/**
	 * @return The pre flash routine.
	 */
	public SGBMID getPreBLUpdFlashRoutine()
	{
		return mPreBLUpdFlash;
	}
	
	/**
	 * @return An unmodifiable view of the prerequisites of this TALLine. May be empty.
	 */
	public Set<Prerequisite> getPrerequisites()
	{
		return Collections.unmodifiableSet(mPrerequisites);
	}
	
	public SWDeploy getSWDeploy()
	{
		return mSWDeploy;
	}
	

	public List<PreviousRun> getPreviousRuns() {
		return mPreviousRuns;
	}
	
	/**
	 * @return The type of the first technical action category which includes TAs in this TALLine.
	 */
	public TACategories getTACategories()
	{
	    // Checks the categories in a fixed order and reports the first one that has TAs. This
	    // order differs from the order of mTALActions.
	    TACategories result;
	    
		if (!mBLFlash.getTAs().isEmpty())
		{
		    result = TACategories.BL_FLASH;
		}
		else if (!mCDDeploy.getTAs().isEmpty())
		{
		    result = TACategories.CD_DEPLOY;
		}
		else if (!mFSCBackup.getTAs().isEmpty())
		{
		    result = TACategories.FSC_BACKUP;
		}
		else if (!mFSCDeploy.getTAs().isEmpty())
		{
		    result = TACategories.FSC_DEPLOY;
		}
		else if (!mHDDUpdate.getTAs().isEmpty())
		{
		    result = TACategories.HDD_UPDATE;
		}
		else if (!mHWDeinstall.getTAs().isEmpty())
		{
		    result = TACategories.HW_DEINSTALL;
		}
		else if (!mHWInstall.getTAs().isEmpty())
		{
		    result = TACategories.HW_INSTALL;
		}
		else if (!mIBADeploy.getTAs().isEmpty())
		{
		    result = TACategories.IBA_DEPLOY;
		}
		else if (!mIDBackup.getTAs().isEmpty())
		{
		    result = TACategories.ID_BACKUP;
		}
		else if (!mIDDelete.getTAs().isEmpty())
		{
		    result = TACategories.ID_DELETE;
		}
		else if (!mIDRestore.getTAs().isEmpty())
		{
		    result = TACategories.ID_RESTORE;
		}
		else if (!mSWDeploy.getTAs().isEmpty())
		{
		    result = TACategories.SW_DEPLOY;
		}
		else if (!mGatewayTableDeploy.getTAs().isEmpty())
		{
		    result = TACategories.GATEWAY_TABLE_DEPLOY;
		}
		else
		{
		    result = TACategories.UNKNOWN;
		}

		return result;
	}
	
	/**
	 * @return The TACategory of this TALLine which includes TAs or <code>null</code> if all are empty.
	 */
	public TACategory getTACategory()
	{
		// Uses the same check order as getTACategories, so the two methods agree on which category
		// is first.
		if (!mBLFlash.getTAs().isEmpty())
		{
			return mBLFlash;
		}
		if (!mCDDeploy.getTAs().isEmpty())
		{
			return mCDDeploy;
		}
		if (!mFSCBackup.getTAs().isEmpty())
		{
			return mFSCBackup;
		}
		if (!mFSCDeploy.getTAs().isEmpty())
		{
			return mFSCDeploy;
		}
		if (!mHDDUpdate.getTAs().isEmpty())
		{
			return mHDDUpdate;
		}
		if (!mHWDeinstall.getTAs().isEmpty())
		{
			return mHWDeinstall;
		}
		if (!mHWInstall.getTAs().isEmpty())
		{
			return mHWInstall;
		}
		if (!mIBADeploy.getTAs().isEmpty())
		{
			return mIBADeploy;
		}
		if (!mIDBackup.getTAs().isEmpty())
		{
			return mIDBackup;
		}
		if (!mIDDelete.getTAs().isEmpty())
		{
			return mIDDelete;
		}
		if (!mIDRestore.getTAs().isEmpty())
		{
			return mIDRestore;
		}
		if (!mSWDeploy.getTAs().isEmpty())
		{
			return mSWDeploy;
		}
		if (!mGatewayTableDeploy.getTAs().isEmpty())
		{
			return mGatewayTableDeploy;
		}

		return null;
	}
	
	/**
	 * @return All categories of technical actions which are included in this TALLine.
	 */
	public List<TACategory> getTALActions()
	{
		return mTALActions;
	}
	
	private void initTALLine()
	{
		final List<TACategory> talActions = new ArrayList<>();
		talActions.add(mHWDeinstall);
		talActions.add(mHWInstall);
		talActions.add(mBLFlash);
		talActions.add(mSWDeploy);
		talActions.add(mCDDeploy);
		talActions.add(mIDBackup);
		talActions.add(mIDRestore);
		talActions.add(mIDDelete);
		talActions.add(mFSCDeploy);
		talActions.add(mFSCBackup);
		talActions.add(mIBADeploy);
		talActions.add(mHDDUpdate);
		talActions.add(mGatewayTableDeploy);
		// Unmodifiable, so callers of getTALActions cannot add or remove categories.
		mTALActions = Collections.unmodifiableList(talActions);

		mPreprocessors.clear();
		mPostprocessors.clear();
	}

	/**
	 * Resets an unfinished line to EXECUTABLE. If no category is left unfinished, the failure is
	 * treated as coming from a finalizer and every category is reset completely. The processor
	 * lists are always cleared, even for a line that has finished.
	 */
	void resetNotFinished()
	{
	    if (getStatus().isNotFinished())
	    {
			this.setStatus(ExecutionStatus.EXECUTABLE);
			this.clearAllErrorInfo();

			// Computed after the line's own status is reset, but it depends only on the category
			// statuses.
			boolean errorInFinalizer = !this.hasOneCategoryNotFinished();
			for (TACategory taCategory : this.getTALActions())
			{
				if (errorInFinalizer)
				{
					taCategory.resetCompletely();
				}
				else
				{
					taCategory.resetNotFinished();
				}
		    }
	    }

		mPreprocessors.clear();
		mPostprocessors.clear();
	}

	private boolean hasOneCategoryNotFinished()
	{
		boolean oneCategoryNotFinished = false;

		for (TACategory taCategory : this.getTALActions())
		{
			ExecutionStatus executionStatus = taCategory.getStatus();
			// Empty categories and inactive ones do not count as unfinished.
			if (!taCategory.isEmpty() && executionStatus.isNotFinished() && !executionStatus.isInactive())
		    {
				oneCategoryNotFinished = true;
				break;
			}
		}

		return oneCategoryNotFinished;
	}

	/**
	 * @param pPreparation The new preparation part of the TALLine
	 */
	public void setPreparation(final Preparation pPreparation)
	{
		mPreparation = pPreparation;
	}
	
	/**
	 * @param pAuthentication The new authentication part of the TALLine
	 */
	public void setAuthentication(final Authentication pAuthentication)
	{
		mAuthentication = pAuthentication;
	}
	
	/**
	 * @param pFinalization The new Finalization of the TALLine
	 */
	public void setFinalization(final Finalization pFinalization)
	{
		mFinalization = pFinalization;
	}
	
	/**
	 * This method MUST not get called for a TALLine, as its ID reference gets assigned during construction and is final.
	 * If this gets called for a TALLine, the method throws an UnsupportedOperationException.
	 */
	@Override
	public void setIDReference(@SuppressWarnings("unused") final String pIDReference)
	{
		// Always throws, because the reference is fixed by the numeric ID given at construction.
		throw new UnsupportedOperationException(
				"Do not call this method on a TALLine, as it gets its ID during construction."); //$NON-NLS-1$
	}
	
	/**
	 * @param pFlash The post flash routine. 
	 * @param pErase The post erase routine.
	 */
	public void setPostBLUpdFlashRoutine(final SGBMID pFlash, final SGBMID pErase)
	{
		mPoBLUpdErase = pErase;
		mPoBLUpdFlash = pFlash;
	}
	
	/**
	 * @param pFlash The pre flash routine. 
	 * @param pErase The pre erase routine.
	 */
	public void setPreBLUpdFlashRoutine(final SGBMID pFlash, final SGBMID pErase)
	{
		mPreBLUpdErase = pErase;
		mPreBLUpdFlash = pFlash;
	}
	
	/**
	 * References that match no child of this line are skipped, so the result may be shorter than
	 * the failure-cause list.
	 */
	public List<TALElement> getFailedChildren()
	{
		final List<TALElement> failedChildren = new ArrayList<>();
		for (final String referenceID : getFailureCauseTalElements())
		{
			TALElement possibleChild = getChildByReferenceID(referenceID);
			if (possibleChild != null)
			{
				failedChildren.add(possibleChild);
			}
		}
		return failedChildren;
	}
	
	/**
	 * TAs are searched first, then authentication, preparation and finalization. The first match
	 * wins, and null parts never match.
	 */
	private TALElement getChildByReferenceID(final String pReferenceID)
	{
		for (final TACategory taCategory : mTALActions)
		{
			final List<TA> tas = taCategory.getTAs();
			if (tas.isEmpty())
			{
				continue;
			}
			for (final TA ta : tas)
			{
				if (hasID(ta, pReferenceID))
				{
					return ta;
				}
			}
		}
		if (hasID(mAuthentication, pReferenceID))
		{
			return mAuthentication;
		}
		if (hasID(mPreparation, pReferenceID))
		{
			return mPreparation;
		}
		if (hasID(mFinalization, pReferenceID))
		{
			return mFinalization;
		}
		return null;
	}
	
	private static boolean hasID(final TALElement pTalElement, final String pReferenceID)
	{
		if (pTalElement == null)
		{
			return false;
		}
		return pTalElement.getIDReference().equals(pReferenceID);
	}
	
	public boolean hasSWDeleteTA()
	{
		return getSWDeploy().hasSWDeleteTA();
	}

	public boolean isBlacklisted() {
		return isBlacklisted;
	}

	/**
	 * Marks the line as blacklisted; there is no way to clear the flag again.
	 */
	public void setBlacklisted(String pCauseTalLineId) {
		this.isBlacklisted = true;
		this.mBlacklistTalLineID = pCauseTalLineId;
	}
	
	public String getBlacklistCauseTalLineID() {
		return mBlacklistTalLineID;
	}

	/**
	 * Returns the diagnostic bus.
	 *
	 * @return diagnostic bus or null if not set
	 */
	public String getDiagBus() {
		return mDiagBus;
	}

    /**
     * @param pDiagBus sets the diagnostic bus.
     */
	public void setDiagBus(final String pDiagBus) {
		mDiagBus = pDiagBus;
	}

    @Override
	public String toString()
	{
		return "TALLine [mID=" + mID + ", mECUIdentifier=" + mECUIdentifier + ", mExecutionStatus=" + getStatus() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
