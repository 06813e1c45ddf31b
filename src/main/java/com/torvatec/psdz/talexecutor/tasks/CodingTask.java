/*
 * Codes a single ECU as one task. The constructor registers one deploy step per CD deploy TA and
 * builds preparation, authentication and finalization steps whose status elements are attached to
 * the TAL line. Preparation reads the SVK, checks the ECU against the CAFs, evaluates each
 * decrypted CAF into an NCD stored on its TA, then opens the coding session and requests a seed.
 * Authentication signs that seed, and each deploy step writes its TA's NCD. The deploy steps share
 * mTASuccess and mCAFSGBMID with Finalization, which builds the change index from them and handles
 * the ECU reset wait.
 */
package com.torvatec.psdz.talexecutor.tasks;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.ThreadUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.Prerequisites;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.data.FinalizeCodingResult;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.annotations.Coding;
import com.torvatec.psdz.tasks.base.annotations.DecryptCaf;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleCoding;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.tasks.coding.DecryptCafTask;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

@Coding
public class CodingTask extends SingleEcuTask
{
	private static final Logger S_LOGGER = LoggerFactory.create();
	
	private static final int AVARAGE_CODING_SIGNATURE_CHECK_MS = 1000;
	
	private final TaskList mTaskList;
	
	private final Preparation mPreparation;
	
	private final Authentication mAuthentication;
	
	private final Finalization mFinalization;
	
	private final Programmer mProgrammer;
	
	private final CodingJobsBCI mCodingJobs;
	
	private final EventManagerInternal mEventManager;
	
	private final CafEvaluator mCafEvaluator;
	
	private final long mExecPriority;
	
	/**
	 * Overwritten by every deploy step, so the last TA executed decides it. Finalization uses it
	 * to build the change index and passes it to finalizeECUCoding.
	 */
	private boolean mTASuccess = false;
	
	/**
	 * Holds the SGBMID of the last TA whose NCD was valid. It stays null until such a TA runs, and
	 * Finalization throws CAF_SGBMID_MISSING if mTASuccess is true while this is null.
	 */
	private SGBMID mCAFSGBMID = null;
	
	private final SadBCI mSadBCI = Registry.getInstance().get(SadBCI.class);
	
	public CodingTask(final DiagAddress pEcuAddress, final TALLine pTALLine, final TaskApi pTaskApi,
		final TaskList pTaskList, final TALExecutionParams pParams, final CafEvaluator pCafEvaluator,
		final Programmer pProgrammer, final CodingJobsBCI pCodingJobs, final TopologyManager pTopology)
	{
		super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
		mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		mTaskList = pTaskList;
		mProgrammer = pProgrammer;
		mCodingJobs = pCodingJobs;
		
		// Every TA of the CD deploy category is cast to CDDeployTA, so any other TA type fails
		// here with a ClassCastException.
		for (final TA ta : getTAs())
		{
			addTaExecution(ta, new CDDeployTaskStep((CDDeployTA) ta));
		}
		
		mCafEvaluator = pCafEvaluator;
		
		final ECUIdentifier ecuid = pTALLine.getECUIdentifier();
		final Long prio = getTaskApi().getCodingPriorities().get(ecuid);
		// An ECU without an entry in the coding priority map runs with priority 0.
		mExecPriority = (prio != null) ? prio.longValue() : 0L;
		
		mDoVariantIdentification = false;
		// The same status element object is handed to the step and attached to the TAL line.
		// Preparation and Finalization below are wired the same way.
		final com.torvatec.psdz.api.data.tal.talstatus.Authentication authenticationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Authentication();
		authenticationTalElement.setIDReference(getTaskApi().getNextAuthenticationID());
		mAuthentication = new Authentication(authenticationTalElement);
		pTALLine.setAuthentication(authenticationTalElement);
		
		final com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
		preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
		
		mPreparation = new Preparation(preparationTalElement, this);
		pTALLine.setPreparation(preparationTalElement);
		
		final com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
		mFinalization = new Finalization(finalizationTalElement);
		pTALLine.setFinalization(finalizationTalElement);
	}
	
	@Override
	public void extractAndRegisterTasksIDependOn(final TaskList pOn)
	{
		// This task waits for its prerequisite tasks, for every task annotated
		// PrepareVehicleCoding, and for each decrypt task whose SGBMID equals one of this line's
		// TA SGBMIDs. TAs without a matching decrypt task add no dependency.
		final Collection<Integer> prereqs = Prerequisites.toInteger(getTALLine().getPrerequisites());
		addDependencies(pOn.getSingleEcuTasksForIDs(prereqs));
		addDependencies(pOn.getTasksByAnnotation(PrepareVehicleCoding.class));
		for (final SGBMID sgbmId : getCafIds())
		{
			final DecryptCafTask decryptCafTask = getDecryptCafTask(sgbmId);
			if (decryptCafTask != null)
			{
				addDependency(decryptCafTask);
			}
		}
	}
	
	/**
	 * Keeps TA order and duplicates; duplicates only repeat the same lookup in the caller.
	 */
	private Iterable<SGBMID> getCafIds()
	{
		final List<SGBMID> sgbmIds = new ArrayList<>();
		for (final TA ta : getTAs())
		{
			sgbmIds.add(ta.getSGBMID());
		}
		return sgbmIds;
	}
	
	/**
	 * Does a linear search over the tasks annotated DecryptCaf, casting each one to
	 * DecryptCafTask. It returns the first match or null, and Preparation.getCaf dereferences the
	 * result without a null check.
	 */
	private DecryptCafTask getDecryptCafTask(final SGBMID pSgbmId)
	{
		for (final Task task : mTaskList.getTasksByAnnotation(DecryptCaf.class))
		{
			if (pSgbmId.equals(((DecryptCafTask) task).getSgbmid()))
			{
				return (DecryptCafTask) task;
			}
		}
		
		return null;
	}
	
	@Override
	protected TaskStep getEcuAuthentication()
	{
		return mAuthentication;
	}
	
	@Override
	protected TaskStep getEcuFinalization()
	{
		return mFinalization;
	}
	
	@Override
	protected TaskStep getEcuPreparation()
	{
		return mPreparation;
	}
	
	/**
	 * The estimate is 0 when the task does nothing. Otherwise a valid NCD adds 500 ms per entry
	 * and an invalid one adds 1000 ms, then the reset time, the authentication time and 1000 ms
	 * more are added. Example: one valid NCD with 3 entries (1500) plus one invalid NCD (1000), a
	 * reset time of 2000 and an authentication time of 500 give 1500+1000+2000+500+1000 = 6000.
	 */
	@Override
	public long getEstimatedDuration()
	{
		long codingTime = 0L;
		if (doesSomething())
		{
			final int authenticationTime = getFlashTimingParameters().getAuthenticationTime();
			final List<TA> tas = getTAs();
			final int n = tas.size();
			for (int i = 0; i < n; ++i)
			{
				final CDDeployTA cdDeployTA = (CDDeployTA) tas.get(i);
				if (cdDeployTA.getNCD().isValid())
				{
					codingTime += cdDeployTA.getNCD().getNCD().size() * 500L;
				}
				else
				{
					codingTime += 1000L;
				}
			}
			codingTime += getFlashTimingParameters().getResetTime();
			codingTime += (authenticationTime + 1000);
		}
		return codingTime;
	}
	
	@Override
	public long getExecutionPriority()
	{
		return mExecPriority;
	}
	
	@Override
	protected List<TA> getTAs()
	{
		return getTALLine().getCDDeploy().getTAs();
	}
	
	@Override
	protected TACategory getTransaction()
	{
		return getTALLine().getCDDeploy();
	}
	
	@Override
	protected TACategories getTransactionsCategory()
	{
		return TACategories.CD_DEPLOY;
	}
	
	@Override
	protected boolean repeatAllTasOnTaRepeat()
	{
		return true;
	}
	
	@Override
	protected boolean requiresPrepareAndAuthenticateBeforeTaRepeat()
	{
		return true;
	}
	
	@Override
	protected boolean resetTaRepeatCounterAfterSuccessfulProcessedTa()
	{
		return false;
	}
	
	/**
	 * The ECU identifier is not used. Sorting works on a fresh array, so the order of the TAL
	 * line's TA list stays unchanged.
	 */
	@Override
	protected TA[] sortTAs(final ECUIdentifier ecuIdentifier)
	{
		final TA[] result = getTAs().toArray(new TA[getTAs().size()]);
		Arrays.sort(result, new TaComparator(null));
		return result;
	}
	
	private class Authentication extends TaskStep
	{
		public Authentication(final com.torvatec.psdz.api.data.tal.talstatus.Authentication pAuthenticationTalElement)
		{
			super.setTALElement(pAuthenticationTalElement);
			super.setTaskApi(CodingTask.this.getTaskApi());
		}
		
		@Override
		public TaskResult doExecute()
		{
			final PSdZProgrammingStatus status = PSdZProgrammingStatus.authenticateECUforCoding;
			final ECUIdentifier id = getTALLine().getECUIdentifier();
			TAResult result = new TAResult(TAReturnCode.SUCCESS);
			
			getTaskApi().firePSdZEvent(
				new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFOR_CODING_STARTED,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_STARTED, status, id, mEventManager.getCurrentEventID()));
			try
			{
				if (mPreparationResultWrapper.containsNotEmptySeed())
				{
					// The seed, the extended auth value and the coding authentication level from
					// SadBCI go into the signature, and the resulting key is sent to the ECU over
					// mLink.
					final byte[] key = signChallenge(mPreparationResultWrapper.getSeed(),
						mPreparationResultWrapper.getExtendedAuthValue(),
						mSadBCI.getAuthenticationLevelCoding().getIntValue());
					result = mCodingJobs.authenticateECUforCoding(mLink, key, id);
					// The finished event fires only on SUCCESS. Any other return code becomes the
					// task result without a finished event.
					if (result.getTAReturnCode() == TAReturnCode.SUCCESS)
					{
						getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
							PSdZEventCodes.AUTHENTICATE_ECUFOR_CODING_FINISHED,
							com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED, status, id, mEventManager.getCurrentEventID()));
					}
				}
				else
				{
					return createWhenSeedIsNullOrEmpty(status, id);
				}
			}
			catch (RuntimeException e)
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.AUTHENTICATE_ECUFOR_CODING_FINISHED,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, id, mEventManager.getCurrentEventID()));
				throw e;
			}
			return TaskResults.convertToTaskResult(result);
		}
	}
	
	private class CDDeployTaskStep extends TAExecutionTaskStep
	{
		private final CDDeployTA mTA;
		
		CDDeployTaskStep(final CDDeployTA pTA)
		{
			mTA = pTA;
			super.setTALElement(mTA);
			super.setTaskApi(CodingTask.this.getTaskApi());
			super.setTransactinoCounterInterface(CodingTask.this.getTaskApi().getTransactionCounterInterface());
		}
		
		@Override
		public TaskResult doExecute()
		{
			try
			{
				if (mTA.getNCD().isValid())
				{
					// Set before the deploy call, so a failed deploy still leaves its SGBMID here.
					// Finalization reads it only when mTASuccess is true.
					mCAFSGBMID = mTA.getSGBMID();
					final TAResult result = mProgrammer.executeCDDeploy(mTA, mLink, getTALLine().getECUIdentifier());
					mTASuccess = (result.getTAReturnCode() == TAReturnCode.SUCCESS);
					return TaskResults.convertToTaskResult(result);
				}
				else
				{
					throw new PSdZStateException(
						PSdZErrorCodes.CANNOT_PERFORM_CODING_WITHOUT_VALID_NCD);
				}
			}
			catch (RuntimeException e)
			{
				addCause(e);
				mTASuccess = false;
				return new TaskResult(TaskReturnCode.FAILED, e);
			}
		}
		
		@Override
		public TA getTA()
		{
			return mTA;
		}
		
		@Override
		public TALLine getTALine()
		{
			return CodingTask.this.getTALLine();
		}
	}
	
	private class Finalization extends TaskStep
	{
		public Finalization(final com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement)
		{
			super.setTALElement(pFinalizationTalElement);
			super.setTaskApi(CodingTask.this.getTaskApi());
		}
		
		@Override
		public TaskResult doExecute()
		{
			// The change index stays 0xFF/0xFF unless the CAF was deployed successfully
			byte[] changeIndex = new byte[]
			{ (byte) 0xFF, (byte) 0xFF };
			if (mTASuccess)
			{
				if (mCAFSGBMID != null)
				{
					changeIndex[0] = (byte) mCAFSGBMID.getSubVersionAsInt();
					changeIndex[1] = (byte) mCAFSGBMID.getPatchVersionAsInt();
				}
				else
				{
					// Thrown before the started event, so no finalization event is fired for this
					// case.
					throw new PSdZSystemException(
						PSdZErrorCodes.CAF_SGBMID_MISSING, new ExecutionContext(
							ContextCategory.TAL, getTALLine().getECUIdentifier()));
				}
			}
			final PSdZProgrammingStatus status = PSdZProgrammingStatus.finalizeECUCoding;
			final ECUIdentifier id = getTALLine().getECUIdentifier();
			getTaskApi().firePSdZEvent(
				new PSdZProgressEvent(this, PSdZEventCodes.FINALIZE_ECUCODING_STARTED,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_STARTED, status, id, mEventManager.getCurrentEventID()));
			try
			{
				final FinalizeCodingResult finResult = mProgrammer.finalizeECUCoding(mLink, id,
					getTALExecutionParams().getCPS(), changeIndex, mTASuccess);
				// A wait time of 0 or less skips all reset handling and keeps the link open.
				if (finResult.getResetWaitTime() > 0)
				{
					boolean wakeup = false;
					try
					{
						// The bus name comes from the logical link's database object. Only a
						// non-Ethernet bus triggers a wakeup, and if the lookup fails the failure
						// is logged and no wakeup is done.
						final String busName = mLink.getMCDLogicalLink().getDbObject()
							.getDbPhysicalVehicleLinkOrInterface().getShortName();
						wakeup = !BusName.isEthernet(busName);
					}
					catch (MCDException ex)
					{
						S_LOGGER.warn("Cannot wakeup ecu.", ex);
					}
					// The link is closed during the reset wait. It is reopened only when a wakeup
					// is needed; otherwise it stays closed after this step.
					closeConnection();
					ThreadUtil.sleep(finResult.getResetWaitTime());
					if (wakeup)
					{
						final Link newLink = openConnection();
						try
						{
							// A failed wakeup is only logged, and the step still reports FINISHED.
							newLink.wakeup();
						}
						catch (MCDException ex)
						{
							S_LOGGER.warn("ECU wakeup failed.", ex);
						}
					}
				}
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.FINALIZE_ECUCODING_FINISHED, com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED,
					status, id, mEventManager.getCurrentEventID()));
			}
			catch (RuntimeException e)
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.FINALIZE_ECUCODING_ERROR,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, id, mEventManager.getCurrentEventID()));
				throw e;
			}
			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}
	
	class Preparation extends AbstractPreparation
	{
		/**
		 * Both the actual and the expected SGBMID lists pass through the same filter with these
		 * eight process classes, so the comparison is made on equally filtered lists.
		 */
		private final List<ProcessClass> unrelevantProcessClasses = Arrays.asList(new ProcessClass[]
			{ ProcessClass.PC_CAFD, ProcessClass.PC_ENTD, ProcessClass.PC_NAVD, ProcessClass.PC_BLUP,
				ProcessClass.PC_SWUP,
				ProcessClass.PC_FLUP, ProcessClass.PC_SWIP, ProcessClass.PC_SWFK });
		
		public Preparation(final com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
			final SingleEcuTask pSingleEcuTask)
		{
			super(pSingleEcuTask, CodingTask.this.getTaskApi(), pPreparationTalElement);
		}
		
		private void checkExpectedSgbmIds()
		{
			// Needs the SVK read by readSvk in doExecute; without it Precondition fails.
			Precondition.notNull(getSvkBeforeExecution(), "SVK not initialized in TALLineTask");
			final ECUIdentifier ecuID = getTALLine().getECUIdentifier();
			final List<SGBMID> expectedSGBMIDs = getTALLine().getCDDeploy().getExpectedSGBMIDs();
			// A null or empty expected list skips the check entirely.
			if (expectedSGBMIDs != null && !expectedSGBMIDs.isEmpty())
			{
				final List<SGBMID> actualSGBMIDs = getSvkBeforeExecution().getSGBMIDs();
				final List<SGBMID> preFilteredActualSgbmids = filterSgbmidsByProcessClass(actualSGBMIDs,
					unrelevantProcessClasses, false);
				final List<SGBMID> preFilteredExpectedSgbmids = filterSgbmidsByProcessClass(expectedSGBMIDs,
					unrelevantProcessClasses, false);
				// Together the two checks fail whenever the filtered lists are not equal as sets.
				// Example: expected {A, B} and actual {A, B, C} fail on the surplus C, and
				// expected {A, B} with actual {A} fails on the missing B. Duplicates are ignored,
				// so actual {A, A} matches expected {A}.
				if (!preFilteredActualSgbmids.containsAll(preFilteredExpectedSgbmids)
					|| (preFilteredActualSgbmids.containsAll(preFilteredExpectedSgbmids)
						&& !preFilteredExpectedSgbmids.containsAll(preFilteredActualSgbmids)))
				{
					final ExecutionContext context = new ExecutionContext(ContextCategory.TAL,
						PSdZProgrammingStatus.prepareECUforCoding, ecuID, getTransactionsCategory(), null, null);
					getTaskApi().firePSdZEvent(
						new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_CODING_ERROR,
							com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED_WITH_ERROR,
							PSdZProgrammingStatus.prepareECUforCoding, ecuID, mEventManager.getCurrentEventID()));
					// The exception carries the ECU, both filtered lists, and the missing and
					// surplus SGBMIDs as message arguments.
					throw new PSdZCommunicationException(
						PSdZErrorCodes.SVK_IST_DOES_NOT_MATCH_EXPECTED_SGBMIDS__FOR__ECU__EXCPECTED__ACTUAL__,
						context, new Object[]
						{ ecuID, preFilteredExpectedSgbmids, preFilteredActualSgbmids,
							getMissingSgbmids(preFilteredActualSgbmids, preFilteredExpectedSgbmids),
							getSurplusSgbmids(preFilteredActualSgbmids, preFilteredExpectedSgbmids) });
				}
			}
		}
		
		@Override
		public TaskResult doExecute()
		{
			// An SVK read failure is returned before the started event, so none of the later
			// checks or the session switch run.
			final TaskResult readSvkResult = readSvk();
			final Throwable throwable = readSvkResult.getThrowable();
			if (throwable != null)
			{
				return readSvkResult;
			}
			
			final ECUIdentifier ecuID = getTALLine().getECUIdentifier();
			getTaskApi().firePSdZEvent(
				new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_CODING_STARTED,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.prepareECUforCoding, ecuID,
					mEventManager.getCurrentEventID()));
			// This result is always SUCCESS. Failures in the steps below surface as exceptions
			// instead.
			TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
			// The BN2000 coding index check runs only with an open link that reports BN2000.
			if (mLink != null && mLink.isBN2000())
			{
				treatBN2000Ecu();
			}

			// The order is BN2000 check, SGBMID check, NCD generation, then the session switch.
			// Any of them can throw, which leaves the ECU out of the coding session.
			checkExpectedSgbmIds();
			generateNcds();
			switchToCodingSessionAndRequestSeedForAuthentication();
			return TaskResults.convertToTaskResult(taResult);
		}
		
		/**
		 * Stores an NCD on every TA. The deploy step later refuses TAs whose NCD is invalid, and
		 * getEstimatedDuration uses each NCD's size.
		 */
		private void generateNcds()
		{
			for (final TA ta : getTAs())
			{
				final CafInternal caf = getCaf(ta);
				final NCD ncd = mCafEvaluator.evaluate(caf, getTaskApi().getConnection(), getTALLine().getECUIdentifier(),
					ta.getSGBMID());
				((CDDeployTA) ta).setNCD(ncd);
			}
		}
		
		private CafInternal getCaf(final TA pTA)
		{
			final SGBMID cafId = pTA.getSGBMID();
			return getDecryptCafTask(cafId).getCaf();
		}
		
		private void switchToCodingSessionAndRequestSeedForAuthentication()
		{
			final ECUIdentifier ecuID = getTALLine().getECUIdentifier();
			try
			{
				// Fills mPreparationResultWrapper with the seed and extended auth value that
				// Authentication signs.
				mProgrammer.switchToCodingSessionAndRequestSeedForAuthentication(mLink, ecuID, mPreparationResultWrapper);
				getTaskApi().firePSdZEvent(
					new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_CODING_FINISHED,
						com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED, PSdZProgrammingStatus.prepareECUforCoding, ecuID,
						mEventManager.getCurrentEventID()));
			}
			catch (RuntimeException e)
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.PREPARE_ECUFOR_CODING_ERROR,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED_WITH_ERROR, PSdZProgrammingStatus.prepareECUforCoding,
					ecuID, mEventManager.getCurrentEventID()));
				throw e;
			}
		}
		
		/**
		 * Accepts exactly one TA; any other count throws ONLY_ONE_CAF_ALLOWED_FOR_BN2000_ECU
		 * without firing an event.
		 */
		private void treatBN2000Ecu()
		{
			final ECUIdentifier ecuID = getTALLine().getECUIdentifier();
			final List<TA> tas = getTAs();
			if (tas.size() != 1)
			{
				throw new PSdZStateException(PSdZErrorCodes.ONLY_ONE_CAF_ALLOWED_FOR_BN2000_ECU,
					new ExecutionContext(ContextCategory.TAL, ecuID));
			}
			Precondition.notNull(getSvkBeforeExecution(), "mSvkBeforeExecution in TALLineTask");
			final List<DiagAddress> diagAddresses = new ArrayList<>();
			diagAddresses.add(ecuID.getDiagAddress());
			// The ECU passed to the converter carries only the diagnostic address, the base
			// variant and the SVK read before execution.
			final ECU ecu = new ECU();
			ecu.setDiagAddresses(diagAddresses);
			ecu.setBaseVariant(ecuID.getBaseVariant());
			ecu.setSVK(getSvkBeforeExecution());
			final MischverbauConverterBCI mischverbauConverterBCI = Registry.getInstance()
				.get(MischverbauConverterBCI.class);
			
			final MECU mecu = mischverbauConverterBCI.mapECUtoMECU(ecu);
			
			final int cafMainVersion = tas.get(0).getSGBMID().getMainVersionAsInt();
			final int codingIndex = mecu.getIDBN2000().getCodierIndex();
			// The CAF's main version must equal the ECU's coding index. Example: a CAF with main
			// version 4 on an ECU with coding index 5 fires the error event and throws, with the
			// arguments 5, 4 and the ECU.
			if (cafMainVersion != codingIndex)
			{
				getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.PREPARE_ECUFOR_CODING_ERROR,
					com.torvatec.psdz.api.events.ProgressInfo.ACTION_FINISHED_WITH_ERROR, PSdZProgrammingStatus.prepareECUforCoding,
					ecuID, mEventManager.getCurrentEventID()));
				throw new PSdZStateException(
					PSdZErrorCodes.NO_MATCHING_CAF_FOUND_FOR_CODING_INDEX__CAF_MAIN_VERSION__AND_ECU__,
					new ExecutionContext(ContextCategory.TAL, ecuID),
					new Object[]
					{ Integer.valueOf(codingIndex), Integer.valueOf(cafMainVersion), ecuID });
			}
		}
	}
}
