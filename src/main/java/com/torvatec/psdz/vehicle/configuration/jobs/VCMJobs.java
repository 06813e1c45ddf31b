/*
 * Reads vehicle configuration data from the VCM and VCM_BACKUP system functions and turns it into
 * PSdZ data objects: MVT/StandardMVT, FA, FP, IStufe values and serial-number lists. The MVT,
 * config and serial-number methods use JobWrapperFactory wrappers, which they close in finally
 * blocks. The FA, FP, IStufe and serial-list methods use LegacyJobWrapper. Each of these locks the
 * programming target, opens a link, runs prepare/execute/terminateOnError, and hands cleanup to
 * closeJobAndLinkAndUnlockIfNecessary. Payloads that come with a non-empty signature are checked
 * by verifyVCMData against the responding ECU's bootloader SGBMID. ECU base variants come from
 * ConfigurationBCI in the Registry, which needs exactly one bootloader per SVK.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.EcuIdentifiers;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.IStufeHelper;
import com.torvatec.psdz.jobs.api.IStufeVersion;
import com.torvatec.psdz.jobs.api.VCMVersionType;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.configuration.bci.VCMJobsBCI;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.BfMVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class VCMJobs implements VCMJobsBCI {
	/**
	 * Job names are passed to the job-wrapper factories. READ_ISTUFE_FROM_VCM is run on both the
	 * VCM and the VCM_BACKUP link.
	 */
	private static final String READ_ISTUFE_FROM_VCM = "READ_ISTUFE_FROM_VCM";

	private static final String UPLOAD_FROM_VCM = "UPLOAD_FROM_VCM";

	private static final String GENERATE_CONFIG_FROM_VEHICLE = "GENERATE_CONFIG_FROM_VEHICLE";

	private static final String READ_SERIAL_NUMBERS_FROM_VCM = "READ_SERIAL_NUMBERS_FROM_VCM";
	private static final String READ_SERIAL_NUMBERS_FROM_VEHICLE = "READ_SERIAL_NUMBERS_FROM_VEHICLE";

	private static final Logger S_LOGGER = LoggerFactory.create();

	/**
	 * The constructor receives a LinkPoolInternalBCI, but this class only uses it through the
	 * narrower LinkPoolBCI view, to open and close links.
	 */
	private final LinkPoolBCI mLinkPool;
	private final ConnectionInternal mConnectionInternal;
	private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
	private final SadBCI mSadBCI;

	/**
	 * Used only by verifyVCMData, to read the current SVK of the ECU that sent a signed payload.
	 */
	private final VehicleConfigurationJobsBCI mVehicleConfiguration;
	/**
	 * Receives warning events for ECU entries that are skipped or filled with placeholders while a
	 * configuration is built.
	 */
	private final EventManagerInternal mEventManager;

	/**
	 * The constructor stores the collaborators as given, without checking them; a null here
	 * surfaces only when the first job that uses it runs.
	 */
	public VCMJobs(ConnectionInternal pConnectionInternal, LinkPoolInternalBCI pLinkPool, EventManagerInternal pEventManager,
			JobWrapperFactoryInternalBCI pJobWrapperFactory,
			VehicleConfigurationJobsBCI pVehicleConfigurationJobs, SadBCI pSadBCI) {
		mConnectionInternal = pConnectionInternal;
		mLinkPool = pLinkPool;
		mEventManager = pEventManager;
		mJobWrapperFactory = pJobWrapperFactory;
		mVehicleConfiguration = pVehicleConfigurationJobs;
		mSadBCI = pSadBCI;
	}
	

	/**
	 * The SVT version selects the VERSION parameter of the upload job. The returned DATA is
	 * checked against SIGNATURE when a signature is present, then decoded by BfMVT.
	 * fillBootloaders finishes the MVT only after the job and link are closed.
	 */
	@Override
	public MVT requestMVTfromVCM(SVTVersion pSVTVersion) {
		S_LOGGER.trace("systemFunction_requestMVTfromVCM started");

		int version;
		// Only SVT_IST and SVT_SOLL have a VCM version identifier; any other SVTVersion is
		// rejected before a link is opened.
		if (pSVTVersion == SVTVersion.SVT_IST) {
			version = VCMVersionType.SVT_IST.getIdentifier();
		} else if (pSVTVersion == SVTVersion.SVT_SOLL) {
			version = VCMVersionType.SVT_SOLL.getIdentifier();
		} else {
			throw new PSdZArgumentException(PSdZErrorCodes.INVALID_P_SVTVERSION__,
					new Object[] { pSVTVersion.getVersion() });
		}

		SystemFunctionLink link = mLinkPool.openLink(SystemFunction.VCM);
		MVT mvt = null;
		byte[] data = null;

		JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapper(link.getECUIdentifier(), UPLOAD_FROM_VCM);
		try {
			jobWrapper.setRequestParameter("VERSION", version);

			jobWrapper.execute().terminateOnError();

			data = jobWrapper.getResponseParameter("DATA", ParameterConversions.asBytes());
			byte[] signature = jobWrapper.getResponseParameter("SIGNATURE", ParameterConversions.asBytes());

			// An empty SIGNATURE skips verification, and the data is parsed as received.
			if (signature.length > 0) {
				if (!verifyVCMData(link.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA);
				}
			}

			BfMVT bfmvt = new BfMVT(mConnectionInternal.getTargetSelector());
			bfmvt.getFromByteField(data, 0);
			mvt = bfmvt.getAsMVT();
		} catch (RuntimeException e) {
			if (data != null) {
				String stringRepresentation = BfMVT.parseOverview(data);

				if (e.getLocalizedMessage() != null) {
					throw new PSdZArgumentException(
							PSdZErrorCodes.COULD_NOT_PARSE_DATA_WITH_CAUSE_AND_PARSED_OVERVIEW____,
							new ExecutionContext(ContextCategory.VCM), e,
							new Object[] { e.getLocalizedMessage(), stringRepresentation });
				} else {
					throw new PSdZArgumentException(PSdZErrorCodes.COULD_NOT_PARSE_DATA_PARSED_OVERVIEW__,
							new ExecutionContext(ContextCategory.VCM), e, new Object[] { stringRepresentation });
				}
			}
			// Failures before DATA was read, such as in job execution, propagate unchanged.
			throw e;
		} finally {
			// The job wrapper is closed before its link is returned to the pool, whether the call
			// succeeded or not.
			jobWrapper.close();
			mLinkPool.close(link);
			S_LOGGER.trace("systemFunction_requestMVTfromVCM finished");
		}

		return fillBootloaders(mvt);
	}

	/**
	 * One multi-ECU job receives the master gateway bus name and the installed ECU list. Its KWP
	 * and UDS result items are mapped to ECUs, and the KWP ECUs come first in the resulting list.
	 */
	@Override
	public StandardMVT generateConfigFromVehicle(Collection<ECUIdentifier> pInstalledECUList) {
		S_LOGGER.trace("generateConfigFromVehicle started");

		JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapperForMultipleEcus(GENERATE_CONFIG_FROM_VEHICLE);
		List<UDSItem> udsItems;
		List<KWPItem> kwpItems;
		try {
			jobWrapper.setRequestParameter("BUSNAME", getMasterAccessBusName());
			jobWrapper.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));

			jobWrapper.execute().terminateOnError();

			udsItems = jobWrapper.getResponseParameter("UDSITEMS", UDSItem.asUDSItems());
			kwpItems = jobWrapper.getResponseParameter("KWPITEMS", KWPItem.asKWPItems());
		} finally {
			jobWrapper.close();
		}

		List<ECU> ecus = new ArrayList<ECU>();
		ecus.addAll(mapToEcus(kwpItems));
		ecus.addAll(mapToEcus(pInstalledECUList, udsItems));

		StandardMVT mvt = new StandardMVT(ecus, mConnectionInternal.getTargetSelector());

		S_LOGGER.trace("generateConfigFromVehicle finished");

		return mvt;
	}

	private String getMasterAccessBusName() {
		return mConnectionInternal.getMasterGatewayAccessBus().toString();
	}

	/**
	 * Each KWP item becomes an MECU built from its ident-data map. Its first two status flags
	 * (contained in SVT, answered SVK read) are then replaced by the item's values, and the other
	 * six flags are kept from the parsed MECU.
	 */
	private List<ECU> mapToEcus(List<KWPItem> pKwpItems) {
		List<ECU> ecus = new ArrayList<ECU>();

		for (KWPItem item : pKwpItems) {
			try {
				MECU mecu = MECUParameterParser.getMECUFromIdentDataMap(item.getECUIdentMap(),
						new DiagAddress((int) item.getDiagAddress()));
				ecus.add(mecu);

				// remap status info
				ECUStatusInfo oldStatusInfo = mecu.getStatusInfo();

				ECUStatusInfo newStatusInfo = new ECUStatusInfo(item.isContainedInSVT(),
						item.isResponsedToSVKRead(), oldStatusInfo.isIdentityResponseValid(),
						oldStatusInfo.isECUChanged(), oldStatusInfo.isUnsupportedSVKVersion(),
						oldStatusInfo.isFlexrayISOTP(), oldStatusInfo.isBit6(), oldStatusInfo.isHasIndividualData());

				mecu.setStatusInfo(newStatusInfo);
			} catch (PSdZRuntimeException e) {
				mEventManager.firePSdZEvent(
						new PSdZWarnEvent(this, e, PSdZEventCodes.WRONG_KWP_INFORMATION_IN_MVT));
			}
		}

		return ecus;
	}

	/**
	 * Builds one ECU per UDS item. The identifier is the item's diagnostic address plus a base
	 * variant looked up from the single bootloader in its parsed SVK. Items without an SVK answer,
	 * or whose SVK cannot be used, fall back to the matching installed-list identifier.
	 */
	private List<ECU> mapToEcus(Collection<ECUIdentifier> pInstalledECUList, List<UDSItem> pUdsItems) {
		List<ECU> ecus = new ArrayList<ECU>();

		ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);

		for (UDSItem item : pUdsItems) {

			// shortcut for empty SVK
			if (!item.hasAnsweredToSvkRead()) {
				ECUIdentifier ecuIdentifier = EcuIdentifiers.findFirstMatch(pInstalledECUList,
						item.getDiagAddress());
				if (ecuIdentifier == null) {
					S_LOGGER.warn(
							"ignore unexpected SVK entry for 0x" + item.getDiagAddress().getOffsetAsHex());
					continue;
				}
				ECU ecu = new ECU(ecuIdentifier);
				ecu.setSVK(new StandardSVK());
				// Detail info is set to (byte) -1 for every UDS-built ECU that has an SVK.
				ecu.setDetailInfo(new ECUDetailInfo((byte) -1));

				ECUStatusInfo statusInfo = new ECUStatusInfo(item.isContainedInSVT(),
						item.hasAnsweredToSvkRead(), false, false, false, false, false, false);
				ecu.setStatusInfo(statusInfo);
				ecus.add(ecu);
				continue;
			}

			try {
				StandardSVK svk = new StandardSVK();
				byte[] svkBytes = item.getSVK();

				svk.parseStream(svkBytes, 0, svkBytes.length);

				List<SGBMID> bls = svk.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
				// For example, an SVK listing zero or two PC_BTLD entries raises a state exception
				// that carries the count found.
				if (bls.size() != 1) {
					throw new PSdZStateException(
							PSdZErrorCodes.NOT_EXACTLY_ONE_BOOTLOADER_IN_ECU__BOOTLOADERS_FOUND,
							new ExecutionContext(ContextCategory.TAL, item.getDiagAddress().getOffsetAsInt(),
									""),
							new Object[] { bls.size() });
				}

				String baseVariant = config	.getBaseVariant(bls.get(0));
				ECUIdentifier ecuIdentifier = new ECUIdentifier(item.getDiagAddress(), baseVariant);

				ECU ecu = new ECU(ecuIdentifier);
				ecu.setSVK(svk);
				ecu.setDetailInfo(new ECUDetailInfo((byte) -1));

				ECUStatusInfo statusInfo = new ECUStatusInfo(item.isContainedInSVT(),
						item.hasAnsweredToSvkRead(), false, false, false, false, false, false);
				ecu.setStatusInfo(statusInfo);
				ecus.add(ecu);
			} catch (PSdZRuntimeException e) {

				// A too-short ECU response aborts the whole mapping as a system exception that
				// names the address. Other runtime failures produce a placeholder ECU instead.
				if (e.getMessageId() == PSdZErrorCodes.ECU_RESPONSE_TOO_LESS_DATA__.getId()) {
					throw new PSdZSystemException(PSdZErrorCodes.ECU_RESPONSE_TOO_LESS_DATA__,
							new Object[] { item.getDiagAddress().getOffsetAsHex() });
				}

				// The placeholder has no SVK or detail info, and its fifth status flag is true.
				// That is the position the KWP mapping fills from isUnsupportedSVKVersion.
				ECUIdentifier ecuIdentifier = EcuIdentifiers.findFirstMatch(pInstalledECUList,
						item.getDiagAddress());
				// An address that is not in the installed list is dropped with a warning event and
				// gets no placeholder.
				if (ecuIdentifier == null) {
					mEventManager.firePSdZEvent(new PSdZWarnEvent(this, e,
							PSdZEventCodes.IGNORE_UNEXPECTED_SVK_ENTRY_FOR_0X__,
							item.getDiagAddress().getOffsetAsHex()));
					continue;
				}
				ECU ecu = new ECU(ecuIdentifier);

				ecu.setStatusInfo(new ECUStatusInfo(item.isContainedInSVT(), item.hasAnsweredToSvkRead(),
						false, false, true, false, false, false));
				ecus.add(ecu);
				mEventManager.firePSdZEvent(
						new PSdZWarnEvent(this, e,
								PSdZEventCodes.COULD_NOT_PARSE_SVK_ENTRY_FOR_0X__CREATING_EMPTY_ENTRY_FOR__,
								item.getDiagAddress().getOffsetAsHex(), ecuIdentifier));
			}
		}

		return ecus;
	}
	
	/**
	 * Completes an MVT read from the VCM by working on its ECU collection in place and returning
	 * the same MVT. MECU entries are left untouched. Other ECUs with an empty SVK are removed.
	 * Each remaining ECU gets the base variant that ConfigurationBCI maps its single bootloader
	 * to.
	 */
	private static MVT fillBootloaders(MVT pMVT) {
		ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);

		Iterator<ECU> iter = pMVT.getECUs().iterator();
		while (iter.hasNext()){
			Object object = iter.next();
			if(!(object instanceof MECU)){
				// Every non-MECU entry is treated as an ECU here.
				ECU ecu = (ECU) object;
				StandardSVK svk = ecu.getSVK();

				if(svk.getSGBMIDs().isEmpty()){
					List<DiagAddress> das = ecu.getDiagAddresses();
					if(!das.isEmpty()){
						S_LOGGER.warn("removed ECU ["+das.get(0)+"] with empty SVK from SVT");
					}else {

						S_LOGGER.warn("removed unknown ECU with empty SVK from SVT");
					}
					// Removal goes through the iterator, so the loop can continue over the
					// remaining entries.
					iter.remove();
					continue;
				}
				
				List<SGBMID> bls = ecu.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
				// A remaining ECU with zero or several bootloaders aborts the whole call with a
				// state exception that carries its address, old base variant and the count.
				// Changes already made to earlier ECUs stay.
				if (bls.size() != 1) {
					throw new PSdZStateException(
							PSdZErrorCodes.NOT_EXACTLY_ONE_BOOTLOADER_IN_ECU_FOUND__,
							new ExecutionContext(ContextCategory.VEHICLE, ecu.getPrimaryDiagAddress().getOffsetAsInt(), ecu.getBaseVariant()),
							new Object[] { bls.size() });
				}
				ecu.setBaseVariant(config.getBaseVariant(bls.get(0)));
			}
		}

		return pMVT;
	}

	/**
	 * A null signature counts as verified. Otherwise the ECU's current SVK is read from the
	 * vehicle, and its first PC_BTLD SGBMID is handed to SadBCI together with data and signature.
	 * If the SVK lists no bootloader, an argument exception is thrown instead of returning false.
	 */
	@Override
	public boolean verifyVCMData(ECUIdentifier pECUIdentifier, byte[] pData, byte[] pSignature) {
		if (pSignature == null) {
			return true;
		}

		StandardSVK svk = mVehicleConfiguration.requestSVKfromECU(pECUIdentifier, SVKVersion.CURRENT);
		List<SGBMID> blids = svk.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
		if (!blids.isEmpty()) {
			SGBMID blid = blids.get(0);
			// Guards against the first bootloader entry being null.
			if (blid == null) {
				throw new PSdZArgumentException(
						PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK,
						new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier));
			}
			// SEC_TIMING log entries bracket only the signature check, not the SVK read.
			S_LOGGER.log(LogLevel.SEC_TIMING, "verifyVCMData started");
			boolean verified = mSadBCI.verifyVCMData(pData, pSignature, blid);
			S_LOGGER.log(LogLevel.SEC_TIMING, "verifyVCMData finished");
			return verified;
		}
		throw new PSdZArgumentException(
				PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK,
				new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier));
	}

	/**
	 * The wrapper is created directly for the VCM system function. No link is opened and the
	 * programming target is not locked here.
	 */
	@Override
	public List<SerialNumbersItem> readSerialNumbersFromVcm() {
		JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapper(SystemFunction.VCM, READ_SERIAL_NUMBERS_FROM_VCM);
		try {
			jobWrapper.execute().terminateOnError();
			return jobWrapper.getResponseParameter("SERIAL_NUMBERS", SerialNumbersItem.asSerialNumbersItems());
		} finally {
			jobWrapper.close();
		}
	}
	
	/**
	 * Sends the same BUSNAME and IEL request parameters as generateConfigFromVehicle, using the
	 * serial-number job.
	 */
	@Override
	public List<SerialNumbersItem> readSerialNumbersFromVehicle(Collection<ECUIdentifier> pInstalledECUList) {
		JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapperForMultipleEcus(READ_SERIAL_NUMBERS_FROM_VEHICLE);
		try {
			jobWrapper.setRequestParameter("BUSNAME", getMasterAccessBusName());
			jobWrapper.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(pInstalledECUList));
			jobWrapper.execute().terminateOnError();

			return jobWrapper.getResponseParameter("SERIAL_NUMBERS", SerialNumbersItem.asSerialNumbersItems());
		} finally {
			jobWrapper.close();
		}
	}


	/**
	 * Runs the serial-list generation job over the VIN_BACKUP link, not the VCM link. Success is
	 * judged by the ES response value after terminateOnError.
	 */
	@Override
	public void systemFunction_generateListOfSerialNoInVCM() {
		S_LOGGER.trace("systemFunction_generateListOfSerialNoInVCM started");
		SystemFunctionLink link = null;
		LegacyJobWrapper jobWrapper = null;

		try {
			lockProgrammingTarget();
			link = mLinkPool.openLink(SystemFunction.VIN_BACKUP);
			jobWrapper = new LegacyJobWrapper(mConnectionInternal, link.getECUIdentifier(), ContextCategory.VCM);

			jobWrapper.prepare(link, "GENERATE_LIST_OF_SERIAL_NUMBERS");
			jobWrapper.execute();
			jobWrapper.terminateOnError();

			// Differentiate between successfully generated list or job canceled
			// without result
			int executionStatus = jobWrapper.getResponseParameterValueAsInt("ES");

			// ES 1 is success. ES 2 means cancellation after clamp 15 was switched off, and ES 3
			// means a general reject; both throw with the job's context.
			switch (executionStatus) {
			case 1:
				break;
			case 2:
				throw new PSdZCommunicationException(
						PSdZErrorCodes.GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_DEACTIVATION_OF_CLAMP_15,
						jobWrapper.getContext());
			case 3:
				throw new PSdZCommunicationException(
						PSdZErrorCodes.GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_GENERAL_REJECT_FROM_TAS,
						jobWrapper.getContext());
			// ES values other than 2 and 3 return normally, just like 1.
			default:
				break;
			}

		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			// Passing true releases the programming-target lock taken at the start, after the job
			// and link are closed.
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			S_LOGGER.trace("systemFunction_generateListOfSerialNoInVCM finished");
		}

	}

	/**
	 * Reads the FA over the VCM link, verifies it if a signature is present, and parses it into a
	 * new FA.
	 */
	@Override
	public FA systemFunction_requestFAfromVCM() {
		S_LOGGER.trace("systemFunction_requestFAfromVCM started");
		FA fa = new FA();
		LegacyJobWrapper jobWrapper = null;
		// Declared outside the try with an empty default, so the generic catch can report the
		// received bytes, or an empty array when the failure came before they were read.
		byte[] data = new byte[0];
		SystemFunctionLink systemFunctionLink = null;
		try {
			lockProgrammingTarget();
			systemFunctionLink = openSystemFunction(SystemFunction.VCM);
			jobWrapper = executeVCMJob(systemFunctionLink, "READ_FA_FROM_VCM");

			data = (byte[]) jobWrapper.getResponseParameterValue("FA");
			byte[] signature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");

			if (signature.length > 0) {
				if (!verifyVCMData(systemFunctionLink.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
							jobWrapper.getContext());
				}
			}

			fa.parseStream(data);
		} catch (MCDException e) {
			// An MCDException while opening or preparing leaves no wrapper, so the error is built
			// without job context.
			if (null == jobWrapper) {
				throw MCDErrorHandling.createPSdZMCDErrorException(e);
			}
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} catch (PSdZRuntimeException psdzRuntimeException) {
			throw psdzRuntimeException;
		} catch (Exception exception) {
			ExecutionContext executionContext;
			if (jobWrapper != null) {
				executionContext = jobWrapper.getContext();
			} else {
				executionContext = null;
			}
			throw new PSdZCommunicationException(
					PSdZErrorCodes.ERROR_ON_PARSING_FA_FROM__LOGICAL_LINK__DATA_RECEIVED__,
					executionContext, exception,
					new Object[] { "READ_FA_FROM_VCM", SystemFunction.VCM.toString(), Arrays.toString(data) });
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(systemFunctionLink, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestFAfromVCM finished");
		}
		return fa;
	}

	/**
	 * Reads the FA from the VCM_BACKUP link in two parts, FA1 and FA2, joins them and parses the
	 * result. This path does no signature check.
	 */
	@Override
	public FA systemFunction_requestFAfromVCMBackup() {
		S_LOGGER.trace("systemFunction_requestFAfromVCMBackup started");
		FA fa = new FA();
		SystemFunctionLink link = null;
		LegacyJobWrapper jobWrapper = null;
		byte[] faBytes = new byte[0];

		try {
			lockProgrammingTarget();
			link = openSystemFunction(SystemFunction.VCM_BACKUP);
			jobWrapper = new LegacyJobWrapper(mConnectionInternal, link.getECUIdentifier(), ContextCategory.VCM);

			jobWrapper.prepare(link, "READ_FA_FROM_VCMBACKUP");
			jobWrapper.execute();
			jobWrapper.terminateOnError();

			// --> create one byte [] from FA1 and FA2 <--
			byte[] faPart1Bytes = (byte[]) jobWrapper.getResponseParameterValue("FA1");
			byte[] faPart2Bytes = (byte[]) jobWrapper.getResponseParameterValue("FA2");

			// For example, FA1 of 5 bytes and FA2 of 3 bytes give an 8-byte array with FA2
			// starting at index 5. The order matters because parseStream reads them as one stream.
			faBytes = new byte[faPart1Bytes.length + faPart2Bytes.length];

			// copy FA1 Bytes
			System.arraycopy(faPart1Bytes, 0, faBytes, 0, faPart1Bytes.length);
			// copy FA2 Bytes behind the FA1 Bytes
			System.arraycopy(faPart2Bytes, 0, faBytes, faPart1Bytes.length, faPart2Bytes.length);
			// <-- end create array of bytes
			fa.parseStream(faBytes);
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} catch (PSdZRuntimeException psdzRuntimeException) {
			throw psdzRuntimeException;
		} catch (Exception exception) {
			ExecutionContext executionContext;
			if (jobWrapper != null) {
				executionContext = jobWrapper.getContext();
			} else {
				executionContext = null;
			}
			throw new PSdZCommunicationException(
					PSdZErrorCodes.ERROR_ON_PARSING_FA_FROM__LOGICAL_LINK__DATA_RECEIVED__,
					executionContext, exception,
					new Object[] { "READ_FA_FROM_VCMBACKUP", SystemFunction.VCM_BACKUP.toString(),
							Arrays.toString(faBytes) });
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestFAfromVCMBackup finished");
		}
		return fa;
	}

	/**
	 * Same flow as the VCM FA read, with the FP and SIGNATURE parameters. There is no generic
	 * catch, so cast or parse errors propagate unwrapped.
	 */
	@Override
	public com.torvatec.psdz.api.data.FP systemFunction_requestFPfromVCM() {
		S_LOGGER.trace("systemFunction_requestFPfromVCM started");
		FP retFP = new FP();
		SystemFunctionLink link = null;
		LegacyJobWrapper jobWrapper = null;
		try {
			lockProgrammingTarget();
			link = openSystemFunction(SystemFunction.VCM);
			jobWrapper = new LegacyJobWrapper(mConnectionInternal, link.getECUIdentifier(), ContextCategory.VCM);

			jobWrapper.prepare(link, "READ_FP_FROM_VCM");
			jobWrapper.execute();
			jobWrapper.terminateOnError();

			byte[] data = (byte[]) jobWrapper.getResponseParameterValue("FP");
			byte[] signature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");

			if (signature.length > 0) {
				if (!verifyVCMData(link.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
							jobWrapper.getContext());
				}
			}

			retFP.parseStream(data);
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestFPfromVCM finished");
		}
		return retFP;
	}

	/**
	 * The requested IStufe type is parsed into an IStufeVersion before the link is opened, so an
	 * unknown type fails without any vehicle traffic.
	 */
	@Override
	public IStufe systemFunction_requestIStufefromVCM(IStufeType pIStufeType) {
		S_LOGGER.trace("systemFunction_requestIStufefromVCM started");
		LegacyJobWrapper jobWrapper = null;
		SystemFunctionLink systemFunctionLink = null;
		try {
			lockProgrammingTarget();
			IStufeVersion iStufeVersion = IStufeVersion.parse(pIStufeType.getType());
			systemFunctionLink = openSystemFunction(SystemFunction.VCM);

			jobWrapper = executeVCMJob(systemFunctionLink, READ_ISTUFE_FROM_VCM);

			byte[] data = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
			byte[] signature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");

			if (signature.length > 0) {
				if (!verifyVCMData(systemFunctionLink.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
							jobWrapper.getContext());
				}
			}

			// The value is returned from inside the try, so the finally block still closes the job
			// and link and unlocks the target first.
			return parseIStufeFromResponse(iStufeVersion, data);
		} catch (MCDException e) {
			if (null == jobWrapper) {
				throw MCDErrorHandling.createPSdZMCDErrorException(e);
			}
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(systemFunctionLink, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestIStufefromVCM finished");
		}
	}

	/**
	 * Same job and response handling as the VCM variant, but on the VCM_BACKUP link. Here the type
	 * is parsed before the lock is requested.
	 */
	@Override
	public IStufe systemFunction_requestIStufefromVCMBackup(IStufeType pIStufeType) {
		S_LOGGER.trace("systemFunction_requestIStufefromVCM started");
		LegacyJobWrapper jobWrapper = null;
		SystemFunctionLink link = null;
		try {
			IStufeVersion iStufeVersion = IStufeVersion.parse(pIStufeType.getType());
			lockProgrammingTarget();

			link = openSystemFunction(SystemFunction.VCM_BACKUP);
			jobWrapper = executeVCMJob(link, READ_ISTUFE_FROM_VCM);

			byte[] data = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
			byte[] signature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");

			if (signature.length > 0) {
				if (!verifyVCMData(link.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
							jobWrapper.getContext());
				}
			}

			return parseIStufeFromResponse(iStufeVersion, data);
		} catch (MCDException e) {
			if (null == jobWrapper) {
				throw MCDErrorHandling.createPSdZMCDErrorException(e);
			}
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestIStufefromVCM finished");
		}
	}

	/**
	 * One READ_ISTUFE_FROM_VCM response gives all three values. The same data is read for the
	 * shipment, last and current versions, in that constructor order.
	 */
	@Override
	public IStufenTriple systemFunction_requestIStufenFromVCM() {
		S_LOGGER.trace("systemFunction_requestIStufefromVCM started");
		LegacyJobWrapper jobWrapper = null;
		SystemFunctionLink link = null;

		try {
			lockProgrammingTarget();

			link = openSystemFunction(SystemFunction.VCM);
			jobWrapper = executeVCMJob(link, READ_ISTUFE_FROM_VCM);

			byte[] data = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
			byte[] signature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");

			if (signature.length > 0) {
				if (!verifyVCMData(link.getECUIdentifier(), data, signature)) {
					throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
							jobWrapper.getContext());
				}
			}

			return new IStufenTriple(parseIStufeFromResponse(IStufeVersion.ISTUFE_SHIPMENT, data),
					parseIStufeFromResponse(IStufeVersion.ISTUFE_LAST, data),
					parseIStufeFromResponse(IStufeVersion.ISTUFE_CURRENT, data));
		} catch (MCDException e) {
			if (null == jobWrapper) {
				throw MCDErrorHandling.createPSdZMCDErrorException(e);
			}
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			S_LOGGER.trace("systemFunction_requestIStufefromVCM finished");
		}
	}

	/**
	 * Requests the lock on the programming target.
	 */
	private void lockProgrammingTarget() {
		mConnectionInternal.lockProgrammingTarget();
	}
	
	/**
	 * Unlocks programming target.
	 */
	private void unlockProgrammingTarget() {
		mConnectionInternal.unlockProgrammingTarget();
	}

	/**
	 * Accepts null arguments, so finally blocks can call it after partial setup. The job is closed
	 * before the link, and the unlock sits in an inner finally so it runs even if a close throws.
	 */
	private void closeJobAndLinkAndUnlockIfNecessary(Link pLogicalLink, LegacyJobWrapper pJobWrapper,
			boolean pUnlockProgrammingTarget) {
		try {
			if (pJobWrapper != null) {
				pJobWrapper.close();
			}
			if (pLogicalLink != null) {
				mLinkPool.close(pLogicalLink);
			}
		} finally {
			if (pUnlockProgrammingTarget) {
				unlockProgrammingTarget();
			}
		}
	}

	/**
	 * Creates, prepares, executes and checks a legacy job on the link, in that order, and returns
	 * the wrapper so the caller can read response parameters. The caller must close it.
	 */
	private LegacyJobWrapper executeVCMJob(SystemFunctionLink pSystemFunctionLink, String pJobName) throws MCDException {
		LegacyJobWrapper jobWrapper = null;
		jobWrapper = new LegacyJobWrapper(mConnectionInternal, pSystemFunctionLink.getECUIdentifier(), ContextCategory.VCM);
		jobWrapper.prepare(pSystemFunctionLink, pJobName);
		jobWrapper.execute();
		jobWrapper.terminateOnError();
		return jobWrapper;
	}

	/**
	 * Opens a pooled link for the system function; the caller returns it through
	 * closeJobAndLinkAndUnlockIfNecessary.
	 */
	private SystemFunctionLink openSystemFunction(final SystemFunction pSystemFunctionType) {
		SystemFunctionLink link;
		link = mLinkPool.openLink(pSystemFunctionType);
		return link;
	}

	/**
	 * Pulls the requested version's text out of the raw response with IStufeHelper. If
	 * IStufe.valueOf rejects that text, a vehicle exception is thrown that includes the text.
	 */
	private static IStufe parseIStufeFromResponse(IStufeVersion pIStufeVersion, byte[] pData)
			throws PSdZRuntimeException {
		String istufeAsString = IStufeHelper.getIStufeAsString(pData, pIStufeVersion);
		try {
			return IStufe.valueOf(istufeAsString);
		} catch (IllegalArgumentException e) {
			throw new PSdZVehicleException(PSdZErrorCodes.VEHICLE_RETURNED_INVALID_ISTUFE__,
					new Object[] { istufeAsString });
		}
	}

}
