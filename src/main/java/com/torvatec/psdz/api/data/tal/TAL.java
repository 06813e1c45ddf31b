package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Transaction list (TAL) consisting of TAL lines and technical actions.
 */
public class TAL extends TALElement implements Serializable
{
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = 307147599052867029L;

	/**
	 * The identifiers of the installed ECUs (actual state).
	 * <a href="#{@link}">See {@link ECUIdentifier}</a>.
	 */
	private final List<ECUIdentifier> mInstalledECUListIst = new ArrayList<>();

	/**
	 * The identifiers of the ECUs that should be installed (target state).
	 * <a href="#{@link}">See {@link ECUIdentifier}</a>.
	 */
	private final List<ECUIdentifier> mInstalledECUListSoll = new ArrayList<>();

	/**
	 * The ID of the current TAL.
	 */
	private int mID;

	/**
	 * The current status the current TAL is in. <a href="#{@link}">See
	 * {@link TALExecutionStatus}</a>.
	 */
	private TALExecutionStatus mStatus;

	/**
	 * Execution time of the current TAL.
	 * <a href="#{@link}">See {@link ExecutionTimeType}</a>.
	 */
	private ExecutionTimeType mExecutionTime;

	private boolean mSupportsParallelMOSTFlashByFSeq;

	private Version mTalSchemaVersion;
	
	private String mTalRefSchemaFile = "tal.xsd";
	/**
	 * This is built from the initial value of mTalRefSchemaFile, "/xsd/tal.xsd". Changing the
	 * reference file later through setTalRefSchemaFile or copyFrom does not change this path.
	 */
	private final String mPathToTalSchemaOnClassPath = "/xsd/" + mTalRefSchemaFile;

	/**
	 * Each add goes through TALLineList.checkElement. A line whose ID is already present is
	 * rejected, and every accepted line is registered in mTALLinesById.
	 */
	private final List<TALLine> mTALLines = new TALLineList();
	/** The TAL lines keyed by their ID (see {@link TALLine#getID()}). */
	private final Map<Integer, TALLine> mTALLinesById = new HashMap<>();
	/**
	 * The map is synchronized and keeps insertion order. Keys are action names, so a second action
	 * with the same name replaces the first.
	 */
	private final Map<String, TechnicalTALExecutionAction> mTechnicalActions = Collections
			.synchronizedMap(new LinkedHashMap<String, TechnicalTALExecutionAction>());
	private Context mContext;
	private TalGenerationReport talGenerationReport;
	private boolean mWaitingForRaiting = false;

	/**
	 * Constructs an empty TAL.
	 * <a href="#{@link}">See {@link TAL#mStatus}</a>.
	 */
	public TAL()
	{
		// A new TAL starts executable. The copy constructor does not run this, so a copy takes its
		// status from the source.
		mStatus = TALExecutionStatus.EXECUTABLE;
		mExecutionTime = new ExecutionTimeType();
		// The schema version comes from the schema file on the class path. It is resolved once
		// here from the default reference file name.
		TALParser talParser = Registry.getInstance().get(TALParser.class);
		mTalSchemaVersion =	talParser.parseTalSchemaVersion(mPathToTalSchemaOnClassPath);
	}
	
	/**
	 * Copy the information from TAL into this object.
	 * 
	 * @param pTAL
	 */	
	public TAL(final TAL pTAL)
	{
		// The field initializers have already run, so the line list and the ID map are empty here.
		// Status, execution time and schema version come only from pTAL.
		copyFrom(pTAL);
	}	

	/**
	 * Adds a TAL line to the TAL.
	 * <h3>Constraints:</h3>
	 * The ID of the line must be unique within the TAL.
	 *  
	 * @param line
	 */
	public void add(final TALLine line)
	{
		// This throws PSdZArgumentException if a line with the same ID is already in the TAL (see
		// TALLineList.checkElement).
		mTALLines.add(line);
	}	
	
	/**
	 * Adds an ECUIdentifier to the {@link TAL#mInstalledECUListIst} list.
	 * 
	 * @param pEcuId The ECUIdentifier to be added.
	 * <a href="#{@link}">See {@link ECUIdentifier}.</a>
	 */
	public void addEcuIst(final ECUIdentifier pEcuId)
	{
		synchronized (mInstalledECUListIst)
		{
			mInstalledECUListIst.add(pEcuId);
		}
	}
	
	/**
	 * Adds an ECUIdentifier to the {@link TAL#mInstalledECUListSoll} list.
	 * 
	 * @param pEcuId The ECUIdentifier to be added.
	 * <a href="#{@link}">See {@link ECUIdentifier}.</a>
	 */
	public void addEcuSoll(final ECUIdentifier pEcuId)
	{
		synchronized (mInstalledECUListSoll)
		{
			mInstalledECUListSoll.add(pEcuId);
		}
	}

	/**
	 * Adds a technical exection action to the mTechnicalActions collection list.
	 * 
	 * @param pTechnicalAction The technical execution to add. See {@link TechnicalTALExecutionAction}.
	 */
	public void addTechnicalAction(final TechnicalTALExecutionAction pTechnicalAction)
	{
		// The name is the key. Adding an action whose name already exists overwrites the stored
		// action.
		mTechnicalActions.put(pTechnicalAction.getName(), pTechnicalAction);
	}

	/**
	 * Deletes all empty lines and all lines of category 'unknown'.
	 */
	public void cleanTAL()
	{
		for (Iterator<TALLine> iterator = mTALLines.iterator(); iterator.hasNext();)
		{
			TALLine nextTALLine = iterator.next();

			// Any empty or UNKNOWN category line is ok to remove
			if (!nextTALLine.getTALActions().isEmpty() && nextTALLine.getTACategories() != TACategories.UNKNOWN)
			{
				continue;
			}

			iterator.remove();
		}
	}

	/**
	 * Determines if the TAL contains a line for the specified ECUIdentifier and
	 * TA category.
	 * 
	 * @param pECUIdentifier
	 *          The ECUIdentifier to check.
	 * @param pTACategories
	 *          The TA(category) to check.
	 * 
	 * @return The method returns true if such a line is in the TAL,
	 *         otherwise false.
	 */
	public boolean containsTA(final ECUIdentifier pECUIdentifier, final TACategories pTACategories)
	{
		return (null != getLineForCategory(pECUIdentifier, pTACategories, false));
	}

	/**
	 * Copy the information from pTAL into this object.
	 * 
	 * @param pTAL
	 *          The TAL to copy.
	 */
	private void copyFrom(final TAL pTAL)
	{
		Precondition.notNull(pTAL, "pTAL");

		// The ID index is cleared separately from the line list. Otherwise the copied lines, which
		// keep their IDs, would be rejected as duplicates when they are re-added.
		mTALLines.clear();
		mTALLinesById.clear();
		mTechnicalActions.clear();

		// Locking the source keeps concurrent callers that also synchronize on that TAL from
		// changing it while it is copied.
		synchronized (pTAL)
		{
			mID = pTAL.mID;

			mStatus = pTAL.getExecutionStatus();
			// The execution time and the context are shared with the source, not duplicated. Lines
			// and technical actions are copied one by one.
			mExecutionTime = pTAL.getExecutionTime();

			mContext = pTAL.mContext;
			
			mSupportsParallelMOSTFlashByFSeq = pTAL.mSupportsParallelMOSTFlashByFSeq;

			super.copyFrom(pTAL);

			for (TALLine line : pTAL.mTALLines)
			{
				// Each line is copied, so changes to lines in this TAL do not reach the source's
				// lines.
				mTALLines.add(new TALLine(line));
			}

			setInstalledECUList_ist(pTAL.getInstalledECUList_ist());
			setInstalledECUList_soll(pTAL.getInstalledECUList_soll());

			for (TechnicalTALExecutionAction technicalAction : pTAL.mTechnicalActions.values())
			{
				addTechnicalAction(new TechnicalTALExecutionAction(technicalAction));
			}
			
			// A null schema version or reference file in the source does not overwrite the value
			// this object already has.
			if (pTAL.getTalSchemaVersion() != null) 
			{
				setTalSchemaVersion(pTAL.getTalSchemaVersion());
			}		
			
			if (pTAL.getTalRefSchemaFile() != null) 
			{
				mTalRefSchemaFile = pTAL.getTalRefSchemaFile();
			}	
			
			talGenerationReport = pTAL.getTalGenerationReport();
		}
	}

	/**
	 * Creates a BLFlashTA at the TAL for pECU that deploys pSGBMID.
	 * 
	 * @param pECU
	 *          The ECU.
	 * @param pSGBMID
	 *          The Software identifier {@link SGBMID} to be deployed.
	 * @param pExecutable
	 *          If {@code false}, the TA is marked as not executable.
	 * @return The new BLFlashTA with set SGBMID attribute.
	 */
	public TA createBLDeployTA(final ECUIdentifier pECU, final SGBMID pSGBMID, final boolean pExecutable)
	{
		return createBLDeployTA(pECU, pSGBMID, null, pExecutable);
	}

	/**
	 * Creates a BLFlashTA at the TAL for pECU that deploys pSGBMID with the
	 * contained bootloader pContainedBTLD.
	 * 
	 * @param pECU
	 *          The ECU.
	 * @param pSGBMID
	 *          The Software identifier to be deployed.
	 * @param pContainedBTLD
	 *          The identifier of the contained bootloader.
	 * @param pExecutable
	 *          If {@code false}, the TA is marked as not executable.
	 * @return The new BLFlashTA with set SGBMID attribute.
	 */
	public TA createBLDeployTA(final ECUIdentifier pECU, final SGBMID pSGBMID, final SGBMID pContainedBTLD,
			final boolean pExecutable)
	{
		BLFlashTA blFlashTA = new BLFlashTA();
		blFlashTA.setSGBMID(pSGBMID);
		if (!pExecutable)
		{
			blFlashTA.setStatus(ExecutionStatus.NOT_EXECUTABLE);
		}
		blFlashTA.setContainedBootloaderSGBMID(pContainedBTLD);

		// This uses the existing BL flash line of the ECU, or creates one with a new ID.
		TALLine line = getLineForCategory(pECU, TACategories.BL_FLASH);
		line.getBLFlash().add(blFlashTA);
		return blFlashTA;
	}

	/**
	 * Creates a CDDeployTA at the TAL for pECU that deploys pSGBMID.
	 * 
	 * @param pECU
	 *          The ECU.
	 * @param pSGBMID
	 *          The Software identifier {@link SGBMID} to be deployed.
	 * @param pExpectedSGBMIDs
	 *          The expected SGBMIDs of the CD deploy line.
	 * @return The new cddeployTA with set SGBMID attribute.
	 */
	public TA createCDDeployTA(final ECUIdentifier pECU, final SGBMID pSGBMID, final List<SGBMID> pExpectedSGBMIDs)
	{
		CDDeployTA cdDeployTA = new CDDeployTA();
		cdDeployTA.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECU, TACategories.CD_DEPLOY);
		// The expected SGBMIDs belong to the line, not to the TA. Each call replaces the list set
		// by an earlier CD deploy TA for the same ECU.
		line.getCDDeploy().setExpectedSGBMIDs(pExpectedSGBMIDs);
		line.getCDDeploy().add(cdDeployTA);
		return cdDeployTA;
	}

	/**
	 * Creates a {@link FSCBackupTA} at the TAL for pECU and pApplicationId.
	 * 
	 * @param pEcuId
	 *          The ECU to backup the fscs for.
	 * @param pApplicationId
	 *          The SWT ApplicationID.
	 * @param pFSC
	 *          The FSC data to backup.
	 * @param pFSCCert
	 *          The FSC certificate.
	 * @return The new {@link FSCBackupTA}.
	 */
	public TA createFSCBackupTA(final ECUIdentifier pEcuId, final SWTApplicationID pApplicationId, final byte[] pFSC,
			final byte[] pFSCCert)
	{
		// Create and fill TA object.
		FSCBackupTA ta = new FSCBackupTA();
		ta.setApplicationID(pApplicationId);
		ta.setFSC(pFSC);
		ta.setFSCCert(pFSCCert);

		// Add TA the corresponding TALLine.
		TALLine line = getLineForCategory(pEcuId, TACategories.FSC_BACKUP);
		line.getFSCBackup().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link FSCDeployTA} at the TAL for pECUId and pApplicationId.
	 * 
	 * @param pECUID
	 *          The ECU for the fsc deploy.
	 * @param pSWID
	 *          The SWT ApplicationID.
	 * @param pActionType
	 *          A {@link SWTActionType} defining which operation to perform on the
	 *          target ECU.
	 * @param pFSC
	 *          The FSC it self.
	 * @param pFSCCert
	 *          The certificate for FSC.
	 * @param pPosition
	 *          The position of the FSCDeployTA in the TALLine.
	 * @return The new {@link FSCDeployTA}.
	 */
	public TA createFSCDeployTA(final ECUIdentifier pECUID, final SWTApplicationID pSWID,
			final SWTActionType pActionType, final byte[] pFSC, final byte[] pFSCCert, final int pPosition)
	{
		return createFSCDeployTA(pECUID, pSWID, pActionType, pFSC, pFSCCert, pPosition, false);
	}

	/**
	 * Creates a {@link FSCDeployTA} at the TAL for pECUId and pApplicationId.
	 * 
	 * @param pECUID
	 *          The ECU for the fsc deploy.
	 * @param pSWID
	 *          The SWT ApplicationID.
	 * @param pActionType
	 *          A {@link SWTActionType} defining which operation to perform on the
	 *          target ECU.
	 * @param pFSC
	 *          The FSC it self.
	 * @param pFSCCert
	 *          The certificate for FSC.
	 * @param pPosition
	 *          The position of the FSCDeployTA in the TALLine.
	 * @param pPreHWDeinstall
	 *          The pre-HW-deinstall flag of the TA.
	 * @return The new {@link FSCDeployTA}.
	 */
	public TA createFSCDeployTA(final ECUIdentifier pECUID, final SWTApplicationID pSWID,
			final SWTActionType pActionType, final byte[] pFSC, final byte[] pFSCCert, final int pPosition,
			boolean pPreHWDeinstall)
	{
		// For these action types an application ID is required. For the other action types it may
		// be null.
		if (pActionType == SWTActionType.TYPE_ACTIVATE_UPGRADE || pActionType == SWTActionType.TYPE_ACTIVATE_STORE
				|| pActionType == SWTActionType.TYPE_DEACTIVATE || pActionType == SWTActionType.TYPE_ACTIVATE_UPDATE)
		{
			Precondition.notNull(pSWID, "pSWID");
		}

		// Create and fill TA object.
		FSCDeployTA ta = new FSCDeployTA();
		ta.setApplicationID(pSWID);
		ta.setAction(pActionType);
		ta.setFSC(pFSC);
		ta.setFSCCert(pFSCCert);
		ta.setPosition(pPosition);
		ta.setPreHWDeinstall(pPreHWDeinstall);

		// Add TA the corresponding TALLine.
		TALLine line = getLineForCategory(pECUID, TACategories.FSC_DEPLOY);
		line.getFSCDeploy().add(ta);

		return ta;
	}

	/**
	 * Creates a new {@link GatewayTableDeployTA} at the TAL for pGateway and
	 * pTable.
	 * 
	 * @param pGateway
	 *          The Gateway that the new TA is for.
	 * @param pTable
	 *          The gateway table to deploy to the ECU.
	 * @param pExpectedSGBMIDs
	 *          The expected SGBMIDs after the deploy of the gateway table.
	 * @return The new {@link GatewayTableDeployTA};
	 */
	public TA createGatewayTableDeployTA(final ECUIdentifier pGateway, final SGBMID pTable, final Set<SGBMID> pExpectedSGBMIDs)
	{
		Precondition.notNull(pGateway, "pGateway");
		Precondition.notNull(pTable, "pTable");
		Precondition.notNull(pExpectedSGBMIDs, "pExpectedSGBMIDs");

		GatewayTableDeployTA newTA = new GatewayTableDeployTA();
		newTA.setSGBMID(pTable);

		TALLine line = getLineForCategory(pGateway, TACategories.GATEWAY_TABLE_DEPLOY);
		// The set is copied into a list, so later changes to the caller's set do not affect the
		// line. The order follows the set's iteration order.
		line.getGatewayTableDeploy().setExpectedSGBMIDs(new ArrayList<>(pExpectedSGBMIDs));
		line.getGatewayTableDeploy().add(newTA);

		return newTA;
	}

	/**
	 * Creates a {@link HDDUpdateTA} at the TAL for pECU and pSGBMID.
	 * 
	 * @param pECU
	 *          The ECU identifier to be updated.
	 * @param pSGBMID
	 *          The SGBMID of the data to be deployed.
	 * @return A new {@link HDDUpdateTA} with the parameters.
	 */
	public TA createHDDUpdateTA(final ECUIdentifier pECU, final SGBMID pSGBMID)
	{
		HDDUpdateTA hddUpdate = new HDDUpdateTA();
		hddUpdate.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECU, TACategories.HDD_UPDATE);
		line.getHDDUpdate().add(hddUpdate);
		return hddUpdate;
	}

	/**
	 * Creates a {@link HWDeinstallTA} at the {@link TALLine} (determined by
	 * pECUID) of the TAL and returns it.
	 * 
	 * @param pECUID
	 *          The ECUIdentifier specifing which TALLine should get the
	 *          {@link HWDeinstallTA}.
	 * @param pSGBMID
	 *          The new SGBMID of the hardware deinstall action.
	 * @return The created {@link HWDeinstallTA}.
	 */
	public TA createHWDeinstallTA(final ECUIdentifier pECUID, final SGBMID pSGBMID)
	{
		HWDeinstallTA ta = new HWDeinstallTA();
		ta.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECUID, TACategories.HW_DEINSTALL);
		line.getHWDeinstall().add(ta);

		return ta;
	}

	/**
	 * Creates a new {@link HWInstallTA} and adds it to the {@link TALLine}
	 * specified by {@code pECUID} at the tal.
	 * 
	 * @param pECUID
	 *          The {@link ECUIdentifier} of the {@link TALLine}, to which the new
	 *          {@link HWInstallTA} has to be added.
	 * @param pSGBMID
	 *          The {@link SGBMID} to set for the {@link HWInstallTA}.
	 * @param pTaisNr
	 *          The TAIS Number of the part.
	 * @param pLieferumfaenge
	 *          A list of {@code String} values representing the Lieferumfaenge of
	 *          the part.
	 * @return The {@link HWInstallTA} created.
	 */
	public TA createHWInstallTA(final ECUIdentifier pECUID, final SGBMID pSGBMID, final String pTaisNr,
			final String[] pLieferumfaenge)
	{
		HWInstallTA ta = new HWInstallTA();
		ta.setSGBMID(pSGBMID);
		ta.setSachNrTais(pTaisNr);
		ta.setLieferumfaenge(pLieferumfaenge);

		TALLine line = getLineForCategory(pECUID, TACategories.HW_INSTALL);
		line.getHWInstall().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IBADeployTA} at the TAL for pECUID and pSGBMID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pSGBMID
	 *          The SGBMID to be deployed.
	 * @return The created {@link IBADeployTA}.
	 */
	public TA createIBADeployTA(final ECUIdentifier pECUID, final SGBMID pSGBMID)
	{
		IBADeployTA ta = new IBADeployTA();
		ta.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECUID, TACategories.IBA_DEPLOY);
		line.getIBADeploy().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IDBackupLightTA} in the ID backup line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @return The created {@link IDBackupLightTA}.
	 */
	public TA createIDBackupLightTA(final ECUIdentifier pECUID)
	{
		IDBackupLightTA ta = new IDBackupLightTA();

		TALLine line = getLineForCategory(pECUID, TACategories.ID_BACKUP);
		line.getIDBackup().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IDBackupTA} in the ID backup line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pMemoryObjectIdentifier
	 *          The identifier of the memory object.
	 * @param pMemorySize
	 *          The size of the memory object.
	 * @return The created {@link IDBackupTA}.
	 */
	public TA createIDBackupTA(final ECUIdentifier pECUID, final byte[] pMemoryObjectIdentifier, final long pMemorySize)
	{
		IDBackupTA ta = new IDBackupTA();
		ta.setMemoryObjectIdentifier(pMemoryObjectIdentifier);
		ta.setMemorySize(pMemorySize);

		TALLine line = getLineForCategory(pECUID, TACategories.ID_BACKUP);
		line.getIDBackup().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IDDeleteTA} in the ID delete line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pMemoryObjectIdentifier
	 *          The identifier of the memory object.
	 * @return The created {@link IDDeleteTA}.
	 */
	public TA createIDDeleteTA(final ECUIdentifier pECUID, final byte[] pMemoryObjectIdentifier)
	{
		IDDeleteTA ta = new IDDeleteTA();
		ta.setMemoryObjectIdentifier(pMemoryObjectIdentifier);

		TALLine line = getLineForCategory(pECUID, TACategories.ID_DELETE);
		line.getIDDelete().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IDRestoreLightTA} in the ID restore line of pEcuId.
	 * 
	 * @param pEcuId
	 *          The ECU of the line.
	 * @param pIndivDataLight
	 *          The individual data to restore.
	 * @return The created {@link IDRestoreLightTA}.
	 */
	public TA createIDRestoreLightTA(final ECUIdentifier pEcuId, final Map<Integer, byte[]> pIndivDataLight)
	{
		IDRestoreLightTA ta = new IDRestoreLightTA(pIndivDataLight);

		TALLine line = getLineForCategory(pEcuId, TACategories.ID_RESTORE);
		line.getIDRestore().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link IDRestoreTA} in the ID restore line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pMemoryObjectIdentifier
	 *          The identifier of the memory object.
	 * @param pMemorySize
	 *          The size of the memory object.
	 * @param pMemoryFile
	 *          The file to load the data from.
	 * @return The created {@link IDRestoreTA}.
	 */
	public TA createIDRestoreTA(final ECUIdentifier pECUID, final byte[] pMemoryObjectIdentifier,
			final long pMemorySize, final String pMemoryFile)
	{
		IDRestoreTA ta = new IDRestoreTA();
		ta.setLoadFromFile(pMemoryFile);
		ta.setMemoryObjectIdentifier(pMemoryObjectIdentifier);
		ta.setMemorySize(pMemorySize);

		TALLine line = getLineForCategory(pECUID, TACategories.ID_RESTORE);
		line.getIDRestore().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link SWDeleteTA} in the SW deploy line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pSGBMID
	 *          The SGBMID to be deleted.
	 * @return The created {@link SWDeleteTA}.
	 */
	public TA createSWDeleteTA(final ECUIdentifier pECUID, final SGBMID pSGBMID)
	{
		SWDeleteTA ta = new SWDeleteTA();
		ta.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECUID, TACategories.SW_DEPLOY);
		line.getSWDeploy().add(ta);

		return ta;
	}

	/**
	 * Creates a {@link SWDeployTA} in the SW deploy line of pECUID.
	 * 
	 * @param pECUID
	 *          The ECU of the line.
	 * @param pSGBMID
	 *          The SGBMID to be deployed.
	 * @return The created {@link SWDeployTA}.
	 */
	public TA createSWDeployTA(final ECUIdentifier pECUID, final SGBMID pSGBMID)
	{
		SWDeployTA ta = new SWDeployTA();
		ta.setSGBMID(pSGBMID);

		TALLine line = getLineForCategory(pECUID, TACategories.SW_DEPLOY);
		line.getSWDeploy().add(ta);

		return ta;
	}

	private TALLine getLineForCategory(final ECUIdentifier pECU, final TACategories pCategory)
	{
		return getLineForCategory(pECU, pCategory, true);
	}

	/**
	 * Returns the {@link TALLine} of the tal for the given {@link ECUIdentifier}
	 * and {@link TACategories}. If there is no such TALLine and the given
	 * {@code pCreate} is set to true, a new {@link TALLine} is created with the
	 * highest existing line ID plus one.
	 * 
	 * @param pECU
	 *          The {@link ECUIdentifier} of the {@link TALLine} to search for
	 *          (and to create if it is not available).
	 * @param pCategory
	 *          The {@link TACategories} of the line.
	 * @param pCreate
	 *          Specifies if a ne {@link TALLine} should be created, if it is not
	 *          available in the TAL.
	 * @return The line matching the given {@link ECUIdentifier} and
	 *         {@link TACategories}, or {@code null} if there is none and
	 *         {@code pCreate} is false.
	 */
	private TALLine getLineForCategory(final ECUIdentifier pECU, final TACategories pCategory, boolean pCreate)
	{
		// The new ID is the largest existing line ID plus one. For example, lines 3 and 7 give 8,
		// and an empty TAL gives 1. The full list is scanned only when no line matches, so the
		// maximum is complete whenever it is used.
		int nextFreeLineId = 0;

		for (TALLine line : mTALLines)
		{
			if (line.getID() > nextFreeLineId)
			{
				nextFreeLineId = line.getID();
			}

			// The first line that matches both ECU and category is returned. The code relies on
			// there being at most one line per ECU and category.
			if (line.getECUIdentifier().equals(pECU) && pCategory == line.getTACategories())
			{
				return line;
			}
		}

		if (!pCreate)
		{
			return null;
		}

		TALLine line = new TALLine(nextFreeLineId + 1, pECU);
		// Adding the line registers it in mTALLinesById through TALLineList.
		add(line);

		return line;
	}

	/**
	 * Returns a list of TALLines of the specified TACategorie
	 * 
	 * @param pFor
	 *          The TACategorie to search
	 * @return A List of TALLines
	 */
	public List<TALLine> getLines(final TACategories pFor)
	{
		List<TALLine> result = searchLines(pFor, null);
		return result;
	}

	/**
	 * Returns a list of TALLines of the specified TACategorie with the
	 * specified state
	 * 
	 * @param pFor
	 *          The TACategorie to search
	 * @param pExecutionStatus
	 *          The state to search
	 * @return A List of TALLines
	 */
	public List<TALLine> getLines(final TACategories pFor, final ExecutionStatus pExecutionStatus)
	{
		List<TALLine> result = searchLines(pFor, pExecutionStatus);
		return result;
	}

	/**
	 * Returns a list of all TAL lines for the given {@link ECUIdentifier}. If
	 * there is no TAL line for the {@link ECUIdentifier}, an empty list will be
	 * returned.
	 * 
	 * @param pECUIdentifier
	 *          The {@link ECUIdentifier} to search for.
	 * @return List of TAL lines for the given {@link ECUIdentifier}.
	 */
	public List<TALLine> getLinesByECU(final ECUIdentifier pECUIdentifier)
	{
		List<TALLine> retVal = new ArrayList<>();
		for (TALLine line : mTALLines)
		{
			if (line.getECUIdentifier().equals(pECUIdentifier))
			{
				retVal.add(line);
			}
		}
		return retVal;
	}

	/**
	 * Returns the TAL line with the given ID.
	 * 
	 * @param pTALId
	 *          The ID of the line.
	 * @return The line with this ID or {@code null} if there is none.
	 */
	public TALLine getLineById(final int pTALId)
	{
		return mTALLinesById.get(pTALId);
	}

	/**
	 * Returns the TALLine for the {@link ECUIdentifier} pECUID.
	 * 
	 * @param pECUID
	 *          the {@link ECUIdentifier} of the line, which should be found.
	 * @param pTACategory
	 *          The {@link TACategories} of the TALLine
	 * @return The TALLine for the specified {@link ECUIdentifier}.
	 */
	public TALLine getTALLine(final ECUIdentifier pECUID, final TACategories pTACategory)
	{
		// Unlike getTALLineNoCreate, this creates and adds an empty line when none exists. The
		// caller always gets a line back.
		return getLineForCategory(pECUID, pTACategory);
	}

	/**
	 * Returns the {@link TALLine} for the given {@link ECUIdentifier} and
	 * {@link TACategories} or {@code null} if there is no such {@link TALLine}.
	 * This method does not create a {@link TALLine} it there is not such in the
	 * TAL.
	 * 
	 * @param pECUID
	 *          The {@link ECUIdentifier} of the searched {@link TALLine}.
	 * @param pTACategory
	 *          The {@link TACategories} of the searched {@link TALLine}.
	 * @return The matching {@link TALLine} or {@code null} if there is no such a
	 *         {@link TALLine}.
	 */
	public TALLine getTALLineNoCreate(final ECUIdentifier pECUID, final TACategories pTACategory)
	{
		return getLineForCategory(pECUID, pTACategory, false);
	}

	/**
	 * Returns a list of all {@link TALLine TAL lines} of the TAL.
	 * 
	 * @return List with all {@link TALLine TAL lines}.
	 */
	public List<TALLine> getTALLines()
	{
		// This returns the live list, not a copy. Adding or removing through it still goes through
		// TALLineList and keeps the ID index in step.
		return mTALLines;
	}

	/**
	 * Returns the technical action of the TAL with the specified name.
	 * 
	 * @param pName
	 *          The name of the technical action.
	 * @return The TechnicalAction, or <b>null</b> if no technical action exists with this name.
	 */
	public TechnicalTALExecutionAction getTechnicalAction(final String pName)
	{
		return mTechnicalActions.get(pName);
	}

	/**
	 * Returns a collection with all technical actions of this TAL.
	 * The list is sorted by the start time of the technical actions.
	 * 
	 * @return A new list of technical actions.
	 */
	public List<TechnicalTALExecutionAction> getTechnicalActions()
	{
		List<TechnicalTALExecutionAction> technicalActions;
		// Copy under the lock of the synchronized map.
		synchronized (mTechnicalActions)
		{
			// The copy is sorted by start time, so the result order can differ from insertion
			// order.
			technicalActions = new ArrayList<>(mTechnicalActions.values());
			TechnicalActionStartTimeComparator startTimeComparator = new TechnicalActionStartTimeComparator();
			Collections.sort(technicalActions, startTimeComparator);
		}
		return technicalActions;
	}

	/**
	 * Checks all TALLines if at least one is not finished. If this is the case,
	 * false is returned and true otherwise.
	 * 
	 * @return true if all TALLines are "finished" and false otherwise.
	 */
	public boolean isAllFinished()
	{
		for (TALElement talline : getTALLines())
		{
			if (talline.getStatus().isNotFinished())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the waiting state of this TAL.
	 * 
	 * @see #mWaitingForRaiting
	 * @return the waiting state.
	 */
	public boolean isWaitingForRaiting()
	{
		return mWaitingForRaiting;
	}

	/**
	 * Set's the active waiting state of this TAL.
	 * 
	 * @see #mWaitingForRaiting
	 * @param pWaitingForRaiting the new state.
	 */   
	public void setWaitingForRaiting(final boolean pWaitingForRaiting)
	{
		mWaitingForRaiting = pWaitingForRaiting;
	}

	public boolean isSupportsParallelMOSTFlashByFSeq()
	{
		return mSupportsParallelMOSTFlashByFSeq;
	}

	/**
	 * Replaces the content of this TAL with the TAL parsed from the given XML.
	 * 
	 * @param pInputSource the xml source to parse.
	 */
	public void parseXML(final InputSource pInputSource)
	{
		Precondition.notNull(pInputSource, "pInputSource");

		// copyFrom clears the lines again. Clearing here means the old lines are already gone
		// while the parser runs.
		mTALLines.clear();

		TALParser talParser = Registry.getInstance().get(TALParser.class);
		TAL tal = talParser.parseFromXml(pInputSource);
		
		copyFrom(tal);
	}

	public void parseXML(final String pTALAsXML)
	{
		Precondition.notNull(pTALAsXML, "pTALAsXML");

		parseXML(new InputSource(new StringReader(pTALAsXML)));
	}

	/**
	 * Replaces the NCD of every CD deploy TA in the TAL with a new empty NCD.
	 */
	public void removeNCD()
	{
		for (TALLine talLine : mTALLines)
		{
			List<TA> tas = talLine.getCDDeploy().getTAs();
			for (TA ta : tas)
			{
				// This cast holds because createCDDeployTA is the only method shown that adds to
				// the CD deploy list, and it adds only CDDeployTA objects.
				CDDeployTA cdDeployTA = (CDDeployTA) ta;
				cdDeployTA.setNCD(new NCD());
			}
		}
	}

    /**
	 * Removes the given TALLine from the TAL.
	 * Also the tal line will be removed from mTALLinesById as a side effect.
	 * 
	 * @param pTALLine The {@link TALLine tal line} to remove.
	 * @return {@code true} if the TAL contained the tal line. <br>
	 * 		   {@code false} if the TAL doesn't contain the tal line.
	 */
	public boolean removeTalLine(final TALLine pTALLine)
	{
		boolean removed = mTALLines.remove(pTALLine);
		return removed;
	}
	
	/**
	 * Removes the given technical action from the TAL.
	 * 
	 * @param pTechnicalAction TechnicalAction to remove.
	 * @return {@code true} if the TAL contained the technical action. <br>
	 * 		   {@code false} if the TAL doesn't contain the technical action.
	 */
	public boolean removeTechnicalAction(final TechnicalTALExecutionAction pTechnicalAction)
	{
		return (mTechnicalActions.remove(pTechnicalAction.getName()) != null);
	}  

	/**
	 * This method is used to reset the TAL, but to keep all finish error infos.
	 * TAs and Lines which are not finished or not successfull will be cleared.
	 */
	public void resetNotFinished()
	{
		// If the TAL finished OK or with warnings, its status and error information are kept. Only
		// lines and TAs that are not finished are reset.
		if (!mStatus.isOkOrWarning())
		{
			mStatus = TALExecutionStatus.EXECUTABLE;
			clearAllErrorInfo();
		}

		for (TALLine talline : getTALLines())
		{
			talline.resetNotFinished();
		}

		// Technical actions are always dropped on reset, whatever the status.
		mTechnicalActions.clear();
	}

	private List<TALLine> searchLines(final TACategories pFor, final ExecutionStatus pExecutionStatus)
	{
		List<TALLine> result = new ArrayList<>();

		for (TALLine currLine : mTALLines)
		{
			// A null status means the status is ignored and the lines are filtered only by
			// category.
			if(pExecutionStatus == null)
			{
				if (pFor == currLine.getTACategories())
				{
					result.add(currLine);
				}
			}else
			{
				if (pFor == currLine.getTACategories() && pExecutionStatus == currLine.getStatus())
				{
					result.add(currLine);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the current status of this TAL.
	 * 
	 * @return The execution status.
	 */
	public TALExecutionStatus getExecutionStatus()
	{
		return mStatus;
	}

	/**
	 * Set the current status this current TAL is in.
	 */
	public void setExecutionStatus(final TALExecutionStatus pStatusTAL)
	{
		Precondition.notNull(pStatusTAL, "pStatusTAL");

		mStatus = pStatusTAL;
	}

	/**
	 * Returns the execution time of the current TAL.
	 * 
	 * @return The execution time.
	 */
	public ExecutionTimeType getExecutionTime()
	{
		return mExecutionTime;
	}

	/**
	 * Sets the execution time of the current TAL.
	 * <a href="#{@link}">See {@link ExecutionTimeType}</a>.
	 * @param pExecutionTime to be set.
	 */
	public void setExecutionTime(final ExecutionTimeType pExecutionTime)
	{
		this.mExecutionTime = pExecutionTime;
	}

	/**
	 * Returns the ID of the current TAL.
	 * 
	 * @return The TAL ID.
	 */
	public int getID()
	{
		return mID;
	}

	/**
	 * Sets the ID for the current TAL.
	 * @param pID - New TAL ID.
	 */
	public void setID(final int pID)
	{
		this.mID = pID;
	}

	/**
	 * Set the identifiers of the installed ECUs (actual state).
	 *
	 * @param pInstalledECUList_ist The installed ECUs as list of ECUIdentifiers to be set.
	 * <a href="#{@link}">See {@link ECUIdentifier}</a>.
	 */
	public void setInstalledECUList_ist(final List<ECUIdentifier> pInstalledECUList_ist)
	{
		synchronized (mInstalledECUListIst)
		{
			mInstalledECUListIst.clear();
			// The list is replaced in place under its own lock, so the final field and its lock
			// object stay the same.
			mInstalledECUListIst.addAll(pInstalledECUList_ist);
		}
	}

	/**
	 * Set the identifiers of the ECUs that should be installed (target state).
	 *
	 * @param pInstalledECUList_soll The installed ECUs as list of ECUIdentifiers to be set.
	 * <a href="#{@link}">See {@link ECUIdentifier}</a>.
	 */
	public void setInstalledECUList_soll(final List<ECUIdentifier> pInstalledECUList_soll)
	{
		synchronized (mInstalledECUListSoll)
		{
			mInstalledECUListSoll.clear();
			mInstalledECUListSoll.addAll(pInstalledECUList_soll);
		}
	}

	/**
	 * Sets whether parallel MOST flash by function sequence is supported.
	 */
	public void setSupportsParallelMOSTFlashByFSeq(final boolean pSupportsParallelMOSTFlashByFSeq)
	{
		mSupportsParallelMOSTFlashByFSeq = pSupportsParallelMOSTFlashByFSeq;
	}

	/** Returns the elements of this TAL that its failure cause references name. */
	public Set<TALElement> getFailedChildren()
	{
		Set<TALElement> failedChildren = Collections.synchronizedSet(new HashSet<TALElement>());
		// Each recorded failure reference is resolved against the lines, their pre- and
		// postprocessors, and the technical actions.
		for (String referenceID : getFailureCauseTalElements())
		{
			failedChildren.add(getChildByReferenceID(referenceID));
		}
		return failedChildren;
	}

	/**
	 * Searches the lines, their preprocessors and postprocessors and the
	 * technical actions of this TAL for an element with the given reference ID.
	 * 
	 * @param pReferenceID
	 *          The searched reference ID.
	 * @return Returns the element with the given reference ID or {@code null} if
	 *         there is no element with such an id.
	 */
	private TALElement getChildByReferenceID(final String pReferenceID)
	{
		// Lines are searched before their processors, and all lines before technical actions. If
		// two elements share a reference ID, the one found first is returned.
		for (TALLine talline : getTALLines())
		{
			if (talline.getIDReference().equals(pReferenceID))
			{
				return talline;
			}

			for (Preprocessor preprocessor : talline.getPreprocessors())
			{
				if (preprocessor.getIDReference().equals(pReferenceID))
				{
					return preprocessor;
				}
			}

			for (Postprocessor postprocessor : talline.getPostprocessors())
			{
				if (postprocessor.getIDReference().equals(pReferenceID))
				{
					return postprocessor;
				}
			}
		}

		// This iterates over a sorted copy, so the map lock is not held during the search.
		for (TechnicalTALExecutionAction technicalAction : getTechnicalActions())
		{
			if (technicalAction.getIDReference().equals(pReferenceID))
			{
				return technicalAction;
			}
		}

		return null;
	}

	/**
	 * Set the TAL schema version.
	 * 
	 * @param pTalSchemaVersion
	 */
	public void setTalSchemaVersion(final Version pTalSchemaVersion)
	{
		this.mTalSchemaVersion = pTalSchemaVersion;
	}

	/**
	 * Returns the TAL Schema version.
	 * 
	 * @return The TAL schema version.
	 */
	public Version getTalSchemaVersion()
	{
		return mTalSchemaVersion;
	}

	/**
	 * Sets the TAL Context.
	 * 
	 * @param pContext
	 */
	public void addContext(final Context pContext)
	{
		this.mContext = pContext;
	}

	/**
	 * @return Returns the mContext.
	 */
	public Context getContext()
	{
		return mContext;
	}

	public String getTalRefSchemaFile()
	{
		return mTalRefSchemaFile;
	}

	public void setTalRefSchemaFile(String pTalRefSchemaFile)
	{
		mTalRefSchemaFile = pTalRefSchemaFile;
	}
	
	public TalGenerationReport getTalGenerationReport()
	{
		return talGenerationReport;
	}
	
	public void setTalGenerationReport(TalGenerationReport talGenerationReport)
	{
		this.talGenerationReport = talGenerationReport;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		return "TAL [" + "mExecutionTime=" + mExecutionTime + ", mID=" + mID + ", mStatus=" + mStatus + "]";
	}

	/**
	 * Returns the TAL as XML.
	 * 
	 * @return The XML representation of the TAL.
	 */
	public String getAsXML()
	{
		TALSerializer talSerializer = Registry.getInstance().get(TALSerializer.class);

		return talSerializer.getAsXml(this);
	}
    
    /**
     * Returns the installed ECUs (actual state) together with the ECUs affected
     * by the TAL, without duplicates. The list has no order.
     * 
     * @return A list of installed and treated Ecus without duplicates.
     */
    public List<ECUIdentifier> getInstalledAndTreatedEcus()
    {
        Set<ECUIdentifier> result = new HashSet<>();
        // The HashSet merges ECUs present in both sources by equals. Because of this the result
        // has no defined order.
        result.addAll(getInstalledECUList_ist());
        result.addAll(getAffectedECUs());
        
        return new ArrayList<ECUIdentifier>(result);
    }	
	
	/**
	 * Returns the list of installed ECUs (actual state).
	 * 
	 * @return An unmodifiable list of installed Ecus.
	 */
	public List<ECUIdentifier> getInstalledECUList_ist()
	{
		return Collections.unmodifiableList(mInstalledECUListIst);
	}

	/**
	 * Returns the list of ECUs that should be installed (target state), see {@link TAL#mInstalledECUListSoll}.
	 *
	 * @return An unmodifiable list of target ECUs.
	 */
	public List<ECUIdentifier> getInstalledECUList_soll()
	{
		return Collections.unmodifiableList(mInstalledECUListSoll);
	}
	
	/**
	 * Returns all ECUs affected by the TAL, i.e. all ECUs that have at least one TAL line.
	 *
	 * @return A set of all ECUsIdentifiers affected by the TAL.
	 */
	public Set<ECUIdentifier> getAffectedECUs()
	{
		Set<ECUIdentifier> ecus = new HashSet<>();
		for (TALLine talLine : mTALLines)
		{
			ecus.add(talLine.getECUIdentifier());
		}

		// The returned set is a fresh snapshot. Lines added later do not show up in it.
		return Collections.unmodifiableSet(ecus);
	}

	/**
	 * Adds the ECUs of all BL flash, SW deploy, CD deploy, FSC deploy and ID
	 * restore lines to {@link TAL#mInstalledECUListSoll}, unless an ECU with the
	 * same diagnostic address is already contained.
	 */
	@Deprecated
	public void extendInstalledECUList()
	{
		for (TALLine talLine : mTALLines)
		{
			ECUIdentifier pECU = talLine.getECUIdentifier();

			// An ECU already in the target list is skipped before the category check.
			if (pECU != null && mInstalledECUListSoll.contains(pECU))
			{
				continue;
			}

			TACategories categories = talLine.getTACategories();
			if ((categories == TACategories.BL_FLASH) 
					|| (categories == TACategories.SW_DEPLOY)
					|| (categories == TACategories.CD_DEPLOY)
					|| (categories == TACategories.FSC_DEPLOY)
					|| (categories == TACategories.ID_RESTORE))
			{
				boolean addToSoll = true;
				for (ECUIdentifier current : mInstalledECUListSoll)
				{
					// Two ECUs count as the same here if their diagnostic addresses are equal,
					// even when the identifiers differ otherwise.
					if (current.getDiagAddress().equals(pECU.getDiagAddress()))
					{
						addToSoll = false;
					}
				}
				if (addToSoll)
				{
					mInstalledECUListSoll.add(pECU);
				}
			}
		}
	}

	/**
	 * Line list that keeps {@link TAL#mTALLinesById} in sync and rejects lines
	 * whose ID is already in the TAL.
	 */
	private class TALLineList extends BaseList<TALLine>
	{
		@Override
		protected void checkElement(final TALLine pTALLine)
		{
			// The check and the index update happen in one step. An element that passes the check
			// is already in mTALLinesById before the list stores it.
			Integer key = pTALLine.getID();
			if (TAL.this.mTALLinesById.containsKey(key))
			{
				throw new PSdZArgumentException(PSdZErrorCodes.TALLINE_WITH_ID__IS_ALRADY_IN_THE_A_TAL,
						new ExecutionContext(pTALLine.getECUIdentifier()), new Object[] { key });
			}
			TAL.this.mTALLinesById.put(key, pTALLine);
		}

		@Override
		public TALLine remove(final int pIndex)
		{
			TALLine removed = super.remove(pIndex);
			Integer key = removed.getID();
			// Removing by index also drops the line's ID from the index, so the ID can be used
			// again by a new line.
			TAL.this.mTALLinesById.remove(key);
			return removed;
		}

		@Override
		public boolean remove(final Object pObject)
		{
			boolean removed = super.remove(pObject);
			// The index is updated only if the list really held the object. The line's ID at
			// removal time is used as the key.
			if (removed)
			{
				TALLine talLine = (TALLine) pObject;
				Integer key = talLine.getID();
				TAL.this.mTALLinesById.remove(key);
			}
			return removed;
		}
	}
}
