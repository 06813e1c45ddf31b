/*
 * Builds an ECUProperties object for one ECU from its ODX communication parameters. parse stores
 * the parameter set in a field and then fills the result in a fixed order: detail flags, buses,
 * diagnostic address, and then the numeric and boolean settings. Every value goes through
 * readComParamValue. The one-argument getters turn an MCDException into IllegalStateException,
 * while the variants with a default fire a warning event and fall back to the default. Some
 * settings are read only for ECUs not flagged as KWP.
 */
package com.torvatec.psdz.vehicle.connection.odx;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ECUPropertiesParser implements RequestParameterParser<ECUProperties> {
	private static final String IDR_USECASE = "IDR_USECASE";
	private static final String IS_FLEXRAY_ISOTP = "IS_FLEXRAY_ISOTP";
	private static final String HTTP_ENABLED = "HTTP_ENABLED";
	private static final String MAX_BLOCKSIZE_GW_PROGMODE = "MAX_BLOCKSIZE_GW_PROGMODE";
	private static final String TL_BLOCKSIZE_MAX = "TL_BLOCKSIZE_MAX";
	private static final String MAX_BLOCKSIZE_GW_APPMODE = "MAX_BLOCKSIZE_GW_APPMODE";
	private static final String MAX_BLOCKSIZE_APPMODE = "MAX_BLOCKSIZE_APPMODE";
	private static final String MODE_CHANGE_CODING = "MODE_CHANGE_CODING";
	private static final String MODE_CHANGE = "MODE_CHANGE";
	private static final String MODE_CHANGE_PARAMETER = "MODE_CHANGE_PARAMETER";
	private static final String CODING = "CODING";
	private static final String TA_POSTPROC = "TA_POSTPROC";
	private static final String TA_PREPROC = "TA_PREPROC";
	private static final String INDIVIDUAL_DATA = "INDIVIDUAL_DATA";
	private static final String BUS_SPEED = "BUS_SPEED";
	private static final String FLASH_WRITE_SPEED = "FLASH_WRITE_SPEED";
	private static final String ECU_RESET_MODE = "ECU_RESET_MODE";
	private static final Logger LOGGER = LoggerFactory.create();
	/**
	 * Copied in the constructor and used to map raw bus IDs to bus names.
	 */
	private final BusName[] mAvailableBuses;
	private final ECUIdentifier mECUId;
	/**
	 * Set by each parse call; readComParamValue returns -1 while it is null.
	 */
	private MCDRequestParameters mEcuParameters;
	private final EventManagerInternal mEventManager;
	private final boolean mKWPECU;
	/**
	 * There is one instance per parser, so a second parse call fills and returns the same object
	 * again.
	 */
	private final ECUProperties mResult = new ECUProperties();

	public ECUPropertiesParser(BusName[] pAvailableBuses, ECUIdentifier pECUId, boolean pKWPECU) {
		mAvailableBuses = pAvailableBuses.clone();
		mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		mECUId = pECUId;
		mKWPECU = pKWPECU;
	}

	private boolean getBoolean(String pName) {
		// Any nonzero value counts as true, including the -1 that readComParamValue returns for an
		// absent or unhandled parameter.
		return getValue(pName) != 0;
	}

	private boolean getBoolean(String pName, boolean pDefault) {
		return getValue(pName, pDefault ? 1L : 0L) != 0;
	}

	private long getValue(String pName) {
		try {
			return this.readComParamValue(pName);
		} catch (MCDException e) {
			throw new IllegalStateException("Com parameter could not be read", e);
		}
	}

	/**
	 * The default applies only when reading throws; when readComParamValue returns -1 without
	 * throwing, that -1 is returned instead of pDefault.
	 */
	private long getValue(String pName, long pDefault) {
		try {
			return this.readComParamValue(pName);
		} catch (MCDException mcdException) {
			PSdZWarnEvent warning = new PSdZWarnEvent(VehicleSpecificationImpl.class, mcdException,
				PSdZEventCodes.COULD_NOT_READ_COM_PARAM__MAYBE_THE_TEMPLATE_IS_TOO_OLD, pName);
			warning.setEcuId(this.mECUId);
			this.mEventManager.firePSdZEvent(warning);
			return pDefault;
		}
	}

	@Override
	public ECUProperties parse(MCDRequestParameters pEcuParameters) {
		// The parameters must be stored before any helper runs, since every read goes through this
		// field.
		this.mEcuParameters = pEcuParameters;
		this.parseEcuDetailInfo();
		this.parseBuses(this.mECUId);
		this.mResult.setDiagAddress(this.mECUId.getDiagAddress());
		this.mResult.setFlashWriteSpeed(getValue(FLASH_WRITE_SPEED));
		this.mResult.setBusSpeed(getValue(BUS_SPEED));
		this.mResult.setHasIndividualData(getBoolean(INDIVIDUAL_DATA));
		this.mResult.setPreprocessorsBitmask(this.getValue(TA_PREPROC, 0));
		this.mResult.setPostprocessorsBitmask(this.getValue(TA_POSTPROC, 0));
		this.mResult.setCodingPriority(this.getValue(MODE_CHANGE_CODING, 0));
		// IDR support comes from the same INDIVIDUAL_DATA parameter as the flag above, kept as a
		// raw number.
		this.mResult.setIDRSupport(getValue(INDIVIDUAL_DATA));
		this.mResult.setModeChangeProgrammingPriority((int) this.getValue(MODE_CHANGE, 0));
		this.mResult.setModeChangeParameter((int) this.getValue(MODE_CHANGE_PARAMETER, 0));
		this.mResult.setMaxBlockSize((int) this.getValue(MAX_BLOCKSIZE_GW_APPMODE, 0));
		this.mResult.setMaxBlockSize_Legacy((int) this.getValue(MAX_BLOCKSIZE_APPMODE, 0));
		this.mResult.setMaxBlockSizeInProgrammingMode((int) this.getValue(MAX_BLOCKSIZE_GW_PROGMODE, 0));
		this.mResult.setMaxBlockSizeInProgrammingMode_Legacy((int) this.getValue(TL_BLOCKSIZE_MAX, 0));
		this.mResult.setHttpEnabled(this.getBoolean(HTTP_ENABLED, false));
		// Skipped for KWP ECUs, which leaves these three properties at whatever value
		// ECUProperties starts with.
		if (!this.mKWPECU) {
			// special handling for ecus not supporting KWP 2000
			this.mResult.setIsFlexrayISOTP(this.getBoolean(IS_FLEXRAY_ISOTP, false));
			this.mResult.setIDRUseCase(this.getValue(IDR_USECASE, 0));
			this.mResult.setResetMode((int) this.getValue(ECU_RESET_MODE, 0));
		}

		LOGGER.debug("The following params of " + this.mECUId + " have been parsed from ODX-Bedatung: "
			+ this.mResult.toString());
		return this.mResult;
	}

	private void parseBuses(ECUIdentifier pFor) {
		List<BusName> diagnosticPlusConectedBusses;
		try {
			diagnosticPlusConectedBusses = this.resolveBuses();
		} catch (MCDException e) {
			throw new IllegalStateException(
				"Buses for ECU " + pFor + " could not be properly resolved: "
					+ e.getMessage(), e);
		}
		BusName diagnostic = BusName.BUSNAME_UNKNOWN;
		List<BusName> connected = new ArrayList<BusName>();
		// The first bus is the diagnostic bus and the rest are connected buses. A single bus is
		// listed as both. With no buses, the diagnostic bus stays BUSNAME_UNKNOWN and the
		// connected list is empty.
		if (!diagnosticPlusConectedBusses.isEmpty()) {
			diagnostic = diagnosticPlusConectedBusses.get(0);
			if (diagnosticPlusConectedBusses.size() > 1) {
				// copy the rest
				for (int i = 1; i < diagnosticPlusConectedBusses.size(); i++) {
					connected.add(diagnosticPlusConectedBusses.get(i));
				}
			} else {
				connected.add(diagnostic);
			}
		}
		this.mResult.setDiagnosticBusName(diagnostic);
		this.mResult.setConnectedBuses(connected);
	}

	private void parseEcuDetailInfo() {
		// Each flag is read with the strict getter, so a failing read stops parsing with
		// IllegalStateException.
		boolean isISO14229Enabled = getBoolean("ISO14229"), isFlashEnabled = getBoolean("PROGRAMMING"),
			isCodingEnabled = getBoolean("CODING"), isNGSCEnabled = getBoolean("NGSC"),
			isSecurityEnabled = getBoolean("SECURITY"), isSWTEnabled = getBoolean("SWT"),
			isActiveNotifyEnabled = getBoolean("ACTIVE_SIGNALING");
		ECUDetailInfo ecuDetailInfo = new ECUDetailInfo(isISO14229Enabled, isFlashEnabled, isCodingEnabled, isNGSCEnabled,
			isSecurityEnabled, isSWTEnabled, isActiveNotifyEnabled);
		this.mResult.setECUDetailInfo(ecuDetailInfo);

	}

	private long readComParamValue(String pComParamName) throws MCDException {
		// -1 is returned when no parameter set is stored, when the parameter is absent, or when
		// its data type is none of the three handled below.
		long result = -1L;
		if (this.mEcuParameters != null) {
			MCDRequestParameter comParam = this.mEcuParameters.getItemByName(pComParamName);
			if (comParam != null) {
				MCDValue comParamValue = comParam.getValue();
				// data type codes: 10 = uint16, 11 = uint32, 13 = uint8
				switch (comParamValue.getDataType()) {
					case 10:
						result = comParamValue.getUint16();
						break;
					case 11:
						result = comParamValue.getUint32();
						break;
					case 13:
						result = comParamValue.getUint8();
						break;
					default:
						// do nothing
				}
			}
		}
		return result;
	}

	private List<BusName> resolveBuses() throws MCDException {
		List<BusName> result = new ArrayList<BusName>();
		// Relies on parse having stored mEcuParameters first.
		MCDRequestParameter busComParam = this.mEcuParameters.getItemByName("BUS");
		if (busComParam != null) {
			// Each byte of the BUS field is one bus ID, in order, so the first byte names the
			// diagnostic bus.
			for (byte currBus : busComParam.getValue().getBytefield()) {
				int busId = currBus;
				// For example, bytes 5, -1 and -56 give IDs 5, -1 and 200, each then passed to
				// BusName.getBusName.
				if ((busId < 0) && (busId != -1)) {
					busId += 256; // treat the signed byte as unsigned, except for -1
				}
				result.add(BusName.getBusName(this.mAvailableBuses, busId));
			}
		}
		return result;
	}
}
