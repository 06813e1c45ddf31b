package com.torvatec.psdz.vehicle.connection.util;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.jobs.api.DataConversionHelper;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPLink;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * The Class ParameterUtil.
 */
public final class ParameterUtil {
	
	/** The Constant S_LOGGER. */
	private static final Logger S_LOGGER = LoggerFactory.create();
	
	private ParameterUtil() {
	}
	
	/**
	 * As integer.
	 *
	 * @param pValue the value
	 * @return the integer
	 */
	private static Integer asInteger(Object pValue) {
		// A Boolean maps to 1 for true and 0 for false; a String is parsed as decimal, so "12"
		// gives 12 and non-numeric text throws NumberFormatException.
		if (pValue instanceof Boolean) {
			return ((Boolean) pValue) ? 1 : 0;
		} else if (pValue instanceof String) {
			return Integer.parseInt((String) pValue);
		} else {
			// Any other type is cast directly, so a Long or other non-Integer throws
			// ClassCastException.
			return (Integer) pValue;
		}
	}
	
	/**
	 * As long.
	 *
	 * @param pValue the value
	 * @return the long
	 */
	private static Long asLong(Object pValue) {
		// Booleans and Integers are widened, for example Integer 5 becomes 5L; anything that is
		// not a Long fails the final cast.
		if (pValue instanceof Boolean) {
			return ((Boolean) pValue) ? 1L : 0L;
		}
		if (pValue instanceof Integer) {
			return ((Integer) pValue).longValue();
		}
		return (Long) pValue;
	}
	
	/**
	 * Parses the ecu identifier.
	 *
	 * @param pMcdResponseParams the MCD response parameters
	 * @return the ecu identifier
	 * @throws MCDException the MCD exception
	 */
	public static ECUIdentifier parseEcuIdentifier(MCDResponseParameters pMcdResponseParams) throws MCDException {
		// Uses the default short names BV and DIAG_ADDRESS for base variant and address.
		return parseEcuIdentifier(pMcdResponseParams, "BV", "DIAG_ADDRESS");
	}
	
	/**
	 * Parses the ecu identifier.
	 *
	 * @param pMcdResponseParams the MCD response parameters
	 * @param pBaseVariantName the base variant name
	 * @param pDiagAddressName the diag address name
	 * @return the ecu identifier
	 * @throws MCDException the MCD exception
	 */
	public static ECUIdentifier parseEcuIdentifier(MCDResponseParameters pMcdResponseParams, String pBaseVariantName, String pDiagAddressName)
			throws MCDException {
		String diagAddressAsString = getParameterAsString(pMcdResponseParams.getItemByName(pDiagAddressName));
		DiagAddress diagAddress = null;
		// A null or empty address string yields the invalid address marker instead of failing; a
		// non-numeric string still throws NumberFormatException.
		if (null != diagAddressAsString && !diagAddressAsString.isEmpty()) {
			// The address text is parsed as decimal, so "16" gives 16.
			int diagAddressAsInt = Integer.parseInt(diagAddressAsString);
			diagAddress = new DiagAddress(diagAddressAsInt);
		} else {
			diagAddress = DiagAddress.INVALID_ADDRESS;
		}
		String baseVariant = getParameterAsString(pMcdResponseParams.getItemByName(pBaseVariantName));
		return new ECUIdentifier(diagAddress, baseVariant);
	}

	
	/**
	 * Gets the parameter as string.
	 *
	 * @param pParameter the parameter
	 * @return the parameter as string
	 * @throws MCDException the MCD exception
	 */
	public static String getParameterAsString(MCDResponseParameter pParameter) throws MCDException {
		final String result = pParameter.getValue().getValueAsString();
		// The value is trimmed, so padded text such as " X " comes back as "X".
		return result.trim();
	}
	
	/**
	 * Sets the ecu identifier.
	 *
	 * @param pToBeFilled the request
	 * @param pReadFrom the ecu identifier
	 * @throws MCDException the MCD exception
	 */
	public static void setEcuIdentifier(MCDRequestParameters pToBeFilled, ECUIdentifier pReadFrom) throws MCDException {
		// set diag address and base variant
		MCDValue diagAddressValue = pToBeFilled.getItemByName("DIAG_ADDRESS").createValue();
		// The address is written as an offset string, whereas fillDiagAddressAndBaseVariant writes
		// it in hex form; the two methods are not interchangeable for the same request.
		diagAddressValue.setUnicode2string(pReadFrom.getDiagAddress().getOffsetAsString());
		final MCDValue baseVariantValue = pToBeFilled.getItemByName("BV").createValue();
		baseVariantValue.setUnicode2string(pReadFrom.getBaseVariant());
	}
	
	/**
	 * This method is responsible for returning the value of the given parameter
	 * which results of an job execution.
	 *
	 * @param pRespParam
	 *            the parameter within the job result
	 * @param pContext
	 *            the execution context used for the error
	 * @return the value of the given parameter as Object
	 * @throws MCDException
	 *             the mcd exception
	 * @throws PSdZCommunicationException
	 *             if the data type of the parameter is not supported
	 */
	public static Object getJobResponseParamValue(MCDResponseParameter pRespParam, ExecutionContext pContext)
			throws MCDException, PSdZCommunicationException {
		final String shortName = pRespParam.getShortName();

		
		final MCDValue respParamValue = pRespParam.getValue();
		final int mcdDataType = respParamValue.getDataType();
		Object value;
		// MCD data type codes
		switch (mcdDataType) {
		case 1:
			value = respParamValue.getAsciistring();
			break;
		case 14:
			value = respParamValue.getUnicode2string();
			break;
		case 3:
			value = respParamValue.getBytefield();
			break;
		case 4:
			value = respParamValue.getFloat32();
			break;
		case 5:
			value = respParamValue.getFloat64();
			break;
		case 7:
			value = respParamValue.getInt32();
			break;
		case 11:
			value = respParamValue.getUint32();
			break;
		default:
			// Any type code without a case here fails with an exception carrying the parameter
			// short name and the caller's context, rather than returning null.
			throw new PSdZCommunicationException(PSdZErrorCodes.GET_PARAM_VALUE_FAILED_PARAMETER__CANNOT_BE_ASSIGNED,
					pContext, shortName);
		}
		return value;
	}
	/**
	 * This method is responsible for creating an array from a field which is a
	 * valid response. The field will be searched for valid parameters and all
	 * the root parameters will be assigned to the array.
	 *
	 * @param paramField
	 *            the field parameter which should be parsed
	 * @return the parameterfield as an array
	 * @throws MCDException
	 *             the mcd exception
	 */
	public static Object[] getResponseParameterFieldValues(MCDResponseParameters paramField) throws MCDException {
		// The count is narrowed to int, which assumes the field holds fewer than 2^31 entries.
		final int count = (int) paramField.getCount();
		final Object[] objectField = new Object[count];
		for (int i = 0; i < count; i++) {
			// Only the first child of each field entry is read; any further members of an entry
			// are ignored.
			objectField[i] = getResponseParameterValue(paramField.getItemByIndex(i).getParameters().getItemByIndex(0));
		}
		return objectField;
	}
	
	/**
	 * Gets the response parameter map.
	 *
	 * @param pResponse the response
	 * @return the response parameter map
	 * @throws MCDException the MCD exception
	 */
	public static Map<String, Object> getResponseParameterMap(MCDResponse pResponse) throws MCDException {
		Map<String, Object> outputParameters = new HashMap<>();
		final MCDResponseParameters respParams = pResponse.getResponseParameters();
		for (int i = 0; i < respParams.getCount(); i++) {
			final MCDResponseParameter respParam = respParams.getItemByIndex(i);
			final Object value = getResponseParameterValue(respParam);
			outputParameters.put(respParam.getShortName(), value);
		}
		return outputParameters;
	}
	
	/**
	 * Gets the parameter value of a response parameter.
	 *
	 * @param pRespParam the response parameter
	 * @return the response parameter value
	 * @throws MCDException the MCD exception
	 */
	public static Object getResponseParameterValue(MCDResponseParameter pRespParam) throws MCDException {
		final String shortName = pRespParam.getShortName();

		final MCDValue respParamValue = pRespParam.getValue();
		final int mcdDataType = respParamValue.getDataType();
		String message;
		Object value;
		// MCD data type codes
		switch (mcdDataType) {
		case 1:
			value = respParamValue.getAsciistring();
			break;
		case 14:
			value = respParamValue.getUnicode2string();
			break;
		case 3:
			value = respParamValue.getBytefield();
			break;
		case 4:
			value = respParamValue.getFloat32();
			break;
		case 5:
			value = respParamValue.getFloat64();
			break;
		case 7:
			value = respParamValue.getInt32();
			break;
		case 11:
			value = respParamValue.getUint32();
			break;
		default:
			message = "getParamValue failed: Parameter " + shortName + " cannot be assigned";
			S_LOGGER.warn(message);
			// Unlike getJobResponseParamValue, this variant logs a warning first and raises the
			// exception without an execution context.
			throw new PSdZCommunicationException(PSdZErrorCodes.GET_PARAM_VALUE_FAILED_PARAMETER__CANNOT_BE_ASSIGNED,
					shortName);
		}
		return value;
	}
	
	/**
	 * Gets the response parameter value as boolean.
	 *
	 * @param pRespParam the response parameter
	 * @return the response parameter value as boolean
	 * @throws MCDException the MCD exception
	 */
	public static boolean getResponseParameterValueAsBoolean(MCDResponseParameter pRespParam)
			throws MCDException {
		final Object value = getResponseParameterValue(pRespParam);
		// Only numeric values are accepted; any nonzero integer or long counts as true, and
		// strings or floats are rejected.
		if (value instanceof Integer) {
			return ((Integer) value) != 0;
		}
		if (value instanceof Long) {
			return ((Long) value) != 0L;
		}
		throw new PSdZCommunicationException(PSdZErrorCodes.GET_PARAM_VALUE_FAILED_PARAMETER__CANNOT_BE_ASSIGNED,
				pRespParam.getShortName());
	}
	
	/**
	 * Gets the response parameter value as int.
	 *
	 * @param pResponseParameter the response parameter
	 * @return the response parameter value as int
	 * @throws MCDException the MCD exception
	 */
	public static int getResponseParameterValueAsInt(MCDResponseParameter pResponseParameter)
			throws MCDException {
		final Object value = getResponseParameterValue(pResponseParameter);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof Long) {
			// A long value is narrowed to int, so values above Integer.MAX_VALUE wrap, for example
			// 4294967295 becomes -1.
			return ((Long) value).intValue();
		}
		throw new PSdZCommunicationException(PSdZErrorCodes.GET_PARAM_VALUE_FAILED_PARAMETER__CANNOT_BE_ASSIGNED,
				pResponseParameter.getShortName());
	}
	
	/**
	 * This method is responsible for setting the communication parameters into
	 * the request of the driver's job. A given map which contains the
	 * values is necessary to set.
	 *
	 * @param pRequestParameters
	 *            The request of the driver
	 * @param pComParamsMap
	 *            The map of names and com-parameters
	 * @param pAddLengthOfGivenToMapCommunicationParameters
	 *            whether list entries for the given communication parameters are added
	 * @throws MCDException
	 *             The mcd exception
	 */
	public static void setCommunicationParamaters(MCDRequestParameters pRequestParameters, Map<String, String> pComParamsMap,
			boolean pAddLengthOfGivenToMapCommunicationParameters) throws MCDException {

		// The map is converted once so keys and values can be read by position in the same order
		// in both loops.
		final DataConversionHelper.ComParamList comParamsList = new DataConversionHelper.ComParamList(pComParamsMap);

		final int comParamsLength = comParamsList.size();

		final MCDRequestParameter comparams = pRequestParameters.getItemByName("CP");
		// each list entry holds a key (CPK) and a value (CPV)
		if (pAddLengthOfGivenToMapCommunicationParameters) {
			// Entries are appended only when requested; otherwise the CP list must already hold at
			// least as many entries as the map, or indexing below runs past its end.
			comparams.addParameters(comParamsLength);
		}
		final MCDRequestParameters listItems = comparams.getParameters();

		// Keys and values are written pairwise by index into the CPK and CPV members of each list
		// entry.
		for (int i = 0; i < comParamsLength; i++) {
			final MCDRequestParameter comParam = listItems.getItemByIndex(i);
			final MCDRequestParameter comParamKey = comParam.getParameters()
					.getItemByName("CPK");
			final MCDValue comParamKeyValue = comParamKey.createValue();
			comParamKeyValue.setUnicode2string(comParamsList.getKey(i));
			final MCDRequestParameter comParamValue = comParam.getParameters()
					.getItemByName("CPV");
			final MCDValue comParamValueValue = comParamValue.createValue();
			comParamValueValue.setUnicode2string(comParamsList.getValue(i));
		}
	}
	
	/**
	 * Sets the tcp ip parameters.
	 *
	 * @param pRequestParameters the request parameters
	 * @param pAddress the address
	 * @param pPortNumber the port number
	 * @throws MCDException the MCD exception
	 */
	public static void setTcpIpParameters(@Nonnull MCDRequestParameters pRequestParameters, @Nonnull String pAddress,
			@Nonnull String pPortNumber) throws MCDException {
		Precondition.notNull(pRequestParameters, "pRequestParameters");
		Precondition.notNull(pAddress, "pAddress");
		Precondition.notNull(pPortNumber, "pPortNumber");
		MCDValue tcpIpAddress = pRequestParameters.getItemByName("TCPIP_Address").createValue();
		tcpIpAddress.setUnicode2string(pAddress);

		MCDValue tcpIpPort = pRequestParameters.getItemByName("TCPIP_Port").createValue();
		tcpIpPort.setUnicode2string(pPortNumber);
	}

	
	/**
	 * This method is responsible for adding the communication parameters of
	 * the access link to the master gateway into a request.
	 * 
	 * @param pRequest
	 *            the request which should be filled with the parameters
	 * @param pConnection
	 *            the connection holding the com-parameters
	 * @throws MCDException
	 *             the mcd exception
	 */
	public static void setJobParamDefaultComParams(MCDRequestParameters pRequest, ConnectionInternal pConnection)
			throws MCDException {
		// The access link's com parameters are always appended as new list entries before being
		// written.
		setCommunicationParamaters(pRequest, pConnection.getAccessLinkToMasterGateway().getComParams(), true);

	}
	
	/**
	 * Sets ECU identification data.
	 *
	 * @param pRequestParameter This MCDRequestParameters object holds the ECU
	 *            related data.
	 * @param pEcuId This ECUIdentifier object accompanies the request.
	 * @throws MCDException When the missing ECU related data cannot be
	 *             retrieved.
	 */
	private static void setJobParamEcuId(MCDRequestParameter pRequestParameter, ECUIdentifier pEcuId)
			throws MCDException {
		// Find ECU in the request and write diag address and base variant
		MCDRequestParameters ecuIdField = pRequestParameter.getParameters();

		// set diag address
		MCDRequestParameter diagAddressParam = ecuIdField.getItemByName("DIAG_ADDRESS");
		MCDValue diagAddressValue = diagAddressParam.createValue();
		Integer offsetAsInt = pEcuId.getDiagAddress().getOffsetAsInt();
		// The offset is written as decimal text, for example 16 becomes "16".
		diagAddressValue.setUnicode2string(offsetAsInt.toString());

		// set base variant
		MCDRequestParameter baseVariantParam = ecuIdField.getItemByName("BV");
		MCDValue baseVariantValue = baseVariantParam.createValue();
		baseVariantValue.setUnicode2string(pEcuId.getBaseVariant());
	}
	
	/**
	 * Set a list of ECU in a request parameter.
	 *
	 * @param pRequest the request parameter
	 * @param pKey the key of the search
	 * @param pEcuIdList List of possible target ECU of an Ecu iterating job.
	 * @throws MCDException the MCD exception
	 */
	public static void setJobParamEcuIdList(MCDRequestParameters pRequest, String pKey, List<ECUIdentifier> pEcuIdList)
			throws MCDException {
		MCDRequestParameter ecuIdsRoot = pRequest.getItemByName(pKey);
		int ecuIdsLength = pEcuIdList.size();
		// Exactly one entry is appended per ECU, so an empty list adds none, and entry i is filled
		// from list element i.
		ecuIdsRoot.addParameters(ecuIdsLength);
		MCDRequestParameters ecuIds = ecuIdsRoot.getParameters();
		for (int i = 0; i < ecuIdsLength; i++) {
			ECUIdentifier ecuId = pEcuIdList.get(i);
			MCDRequestParameter ecuIdRoot = ecuIds.getItemByIndex(i);
			setJobParamEcuId(ecuIdRoot, ecuId);
		}
	}

	
	/**
	 * This method is responsible for setting a single job-parameter based on
	 * concrete data types. Values for other data types are set via their
	 * string representation.
	 *
	 * @param pToFill
	 *            request which should be filles
	 * @param pShortName
	 *            the short name of the parameter
	 * @param pValue
	 *            the value which will have to be assigned
	 * @throws MCDException
	 *             the mcd exception
	 * @throws PSdZCommunicationException
	 *             the PSdZ communication exception
	 */
	public static void setJobRequestParameter(MCDRequestParameters pToFill, String pShortName, Object pValue)
			throws MCDException, PSdZCommunicationException {

		// A null value leaves the request parameter untouched, so optional inputs can be passed
		// through the map as null.
		if (pValue == null) {
			return;
		}

		final MCDRequestParameter reqParam = pToFill.getItemByName(pShortName);
		final MCDValue reqParamValue = reqParam.createValue();
		// The type code is taken from the request parameter definition, not from the value, so the
		// Java type of pValue must fit the parameter's declared type.
		final int mcdDataType = reqParam.getType();

		try {

			// MCD data type codes
			switch (mcdDataType) {
			case 3:
				reqParamValue.setBytefield((byte[]) pValue);
				break;
			case 7:
				reqParamValue.setInt32(asInteger(pValue));
				break;
			case 11:
				reqParamValue.setUint32(asLong(pValue));
				break;
			// A field gets one entry added per array element before those entries are filled, so
			// an empty array adds none and leaves the field empty.
			case 22: {
				// field: one struct entry per array element
				Object[] valueArray = (Object[]) pValue;
				int fieldLen = valueArray.length;
				reqParam.addParameters(fieldLen);
				MCDRequestParameters fieldParams = reqParam.getParameters();
				for (int i = 0; i < fieldLen; i++) {
					MCDRequestParameter fieldParam = fieldParams.getItemByIndex(i);
					setJobStructParameter(fieldParam, valueArray[i]);
				}
				break;
			}
			default:
				// Types without a dedicated setter are written through their toString form, so the
				// text has to be parseable for the declared type.
				reqParamValue.setValueAsString(pValue.toString());
			}

		} catch (Exception e) {
			throw new PSdZCommunicationException(
					PSdZErrorCodes.SET_JOB_REQUEST_PARAMETER_FAILED_PARAMETER__HAS_INVALID_DATA_TYPE__, e, pShortName,
					pValue.getClass());
		}
	}
	
	/**
	 * Sets the job request parameters.
	 *
	 * @param pToFill the request which should be filles
	 * @param pInputParameter the input parameter
	 * @throws MCDException the MCD exception
	 * @throws PSdZCommunicationException the PSdZ communication exception
	 */
	public static void setJobRequestParameters(MCDRequestParameters pToFill, Map<String, ?> pInputParameter)
			throws MCDException, PSdZCommunicationException {
		// Parameters are set in the map's iteration order; null values are skipped by
		// setJobRequestParameter.
		for (Map.Entry<String, ?> parameter : pInputParameter.entrySet()) {
			setJobRequestParameter(pToFill, parameter.getKey(), parameter.getValue());
		}
	}
	
	/**
	 * This method is responsible for setting the struct parameter types
	 * depending on their data type.
	 *
	 * @param structParam
	 *            the struct parameter which should be set
	 * @param pValue
	 *            the value which will have tp be assigned
	 * @throws MCDException
	 *             the mcd exception
	 * @throws PSdZCommunicationException
	 *             the PSdZ communication exception
	 */
	public static void setJobStructParameter(MCDRequestParameter structParam, Object pValue)
			throws MCDException, PSdZCommunicationException {

		// Only the first element of the struct is filled; the struct is expected to wrap a single
		// value.
		final MCDRequestParameter structElementParam = structParam.getParameters().getItemByIndex(0);
		final MCDValue structParamValue = structElementParam.createValue();
		final int mcdDataType = structElementParam.getType();
		String message;

		try {
			// MCD data type codes
			switch (mcdDataType) {
			case 1:
				structParamValue.setAsciistring((String) pValue);
				break;
			case 14:
				structParamValue.setUnicode2string((String) pValue);
				break;
			case 3:
				structParamValue.setBytefield((byte[]) pValue);
				break;
			case 4:
				structParamValue.setFloat32((Float) pValue);
				break;
			case 5:
				structParamValue.setFloat64((Double) pValue);
				break;
			case 7:
				structParamValue.setInt32(asInteger(pValue));
				break;
			case 11:
				structParamValue.setUint32(asLong(pValue));
				break;
			default:
				message = "setJobStructParameter failed: Parameter " + structElementParam.getShortName()
						+ " cannot be assigned";
				S_LOGGER.warn(message);
				throw new PSdZCommunicationException(
						PSdZErrorCodes.SET_JOB_STRUCT_PARAMETER_FAILED_PARAMETER__CANNOT_BE_ASSIGNED,
						structElementParam.getShortName());
			}

		} catch (Exception e) {
			message = "setJobStructParameter failed: Parameter " + structElementParam.getShortName()
					+ " has invalid data type " + pValue.getClass();
			S_LOGGER.warn(message, e);
			throw new PSdZCommunicationException(
					PSdZErrorCodes.SET_JOB_STRUCT_PARAMETER_FAILED_PARAMETER__HAS_INVALID_DATA_TYPE__, e,
					structElementParam.getShortName(), pValue.getClass());
		}

	}
	
	/**
	 * Sets the optional job request parameter.
	 *
	 * @param pToFill the request which should be filles
	 * @param pShortName the short name of the parameter
	 * @param pValue the value which will have to be assigned
	 * @throws MCDException the MCD exception
	 * @throws PSdZCommunicationException the PSdZ communication exception
	 */
	public static void setOptionalJobRequestParameter(MCDRequestParameters pToFill, String pShortName, Object pValue)
			throws MCDException, PSdZCommunicationException {
		// set only if the parameter exists in the request
		if (pToFill.containsShortName(pShortName)) {
			// Parameters the request does not define are skipped silently instead of raising an
			// error.
			setJobRequestParameter(pToFill, pShortName, pValue);
		}
	}
	
	/**
	 * Converts/parses the MCD response to list of TPLink objects holding the
	 * respective LogicalLink and BusName of a TP API job.
	 *
	 * @param pMCDResponseParameters The MCD response parameters to be converted.
	 * @return The list with TPLink objects.
	 * @throws MCDException when response has wrong structures.
	 * @see asam.d.MCDException
	 */
	public static List<TPLink> convertResponseToTPLinkList(@Nonnull MCDResponseParameters pMCDResponseParameters)
			throws MCDException {
		Precondition.notNull(pMCDResponseParameters, "pMCDResponseParameters");
		List<TPLink> links = new ArrayList<>();
		long numOfIPEnabledECUs = pMCDResponseParameters.getCount();
		// A long index is used because the response count is a long; one TPLink is produced per
		// entry in response order.
		for (long currECUIndex = 0; currECUIndex < numOfIPEnabledECUs; currECUIndex++) {
			MCDResponseParameters linkStruct = pMCDResponseParameters.getItemByIndex(currECUIndex).getParameters();
			String logicalLinkName = ParameterConversions.asString()
					.parseResponseParameter(linkStruct.getItemByName("LL_NAME"));
			String busName = ParameterConversions.asString()
					.parseResponseParameter(linkStruct.getItemByName("BUSNAME"));
			TPLink tpLink = new TPLink(logicalLinkName, busName);
			links.add(tpLink);
		}
		return links;
	}
	
	/**
	 * This method creates a "logging" of the given communication parameters.
	 *
	 * @param pCommunicationParameters
	 *            the communication parameters ("CP") of a request
	 * @return the created output
	 * @throws IllegalArgumentException
	 *             if the given parameter is not "CP"
	 * @throws IllegalStateException
	 *             MCDValue.getValueAsString() throws an MCDException.
	 */
	public static String createLoggingFromGivenCommunicationParameters(@Nonnull MCDRequestParameter pCommunicationParameters) 
		
			throws IllegalArgumentException, IllegalStateException {
		
		Precondition.notNull(pCommunicationParameters, "pCommunicationParameters");
		try {
			// The name check runs before any output is built, so a parameter other than CP is
			// rejected without touching its children.
			if (!"CP".equals(pCommunicationParameters.getShortName())) {
				throw new IllegalArgumentException("Method accepts only CP as input parameter!");
			}
		} catch (MCDException mcdException) {
			// An MCD failure while reading the name is reported as an invalid argument.
			throw new IllegalArgumentException("Something went wrong: " + mcdException.getMessage());
		}
		String result = "";
		try {
			final MCDRequestParameters parameters = pCommunicationParameters.getParameters();
			for (int counter = 0; counter < parameters.getCount(); ++counter) {
				MCDRequestParameter currentMcdRequestParameter = parameters.getItemByIndex(counter);
				MCDRequestParameters currentRequestParameters = currentMcdRequestParameter.getParameters();
				MCDRequestParameter cpKey = currentRequestParameters.getItemByName("CPK"); 
				MCDRequestParameter cpValue = currentRequestParameters.getItemByName("CPV"); //$NON-NLS-1$
				// Pairs are joined as key=value separated by a comma and space, for example "A=1,
				// B=2"; an empty list yields an empty string.
				if (counter > 0) {
					result += ", ";
				}
				result += cpKey.getValue().getValueAsString() + "=" + cpValue.getValue().getValueAsString();
			}
		} catch (MCDException mcdException) {
			// Any MCD failure while reading the entries is turned into an unchecked
			// IllegalStateException.
			throw new IllegalStateException("Something went wrong: " + mcdException.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Fills the given MCD request parameters with the data from the given ECU identifier.
	 *
	 * @param pToBeFilled the request which should be filled with base variant and diag address.
	 * @param pReadFrom the ecu identifier
	 * @throws MCDException the MCD exception
	 */
	public static void fillDiagAddressAndBaseVariant(@Nonnull MCDRequestParameters pToBeFilled, @Nonnull ECUIdentifier pReadFrom)
		throws MCDException {
		Precondition.notNull(pToBeFilled, "pToBeFilled");
		Precondition.notNull(pReadFrom, "pReadFrom");
		MCDValue baseVariantValue = pToBeFilled.getItemByName("BV").createValue();
		baseVariantValue.setUnicode2string(pReadFrom.getBaseVariant());

		MCDValue diagAddressValue = pToBeFilled.getItemByName("DIAG_ADDRESS").createValue();
		// The diag address is written in hex form here, unlike setEcuIdentifier, which uses the
		// plain offset string.
		diagAddressValue.setUnicode2string(pReadFrom.getDiagAddress().getOffsetAsHex());
	}
}
