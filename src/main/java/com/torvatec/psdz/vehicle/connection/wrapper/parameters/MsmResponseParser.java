/*
 * Turns ASAM MCD responses of the MSM jobs F11, F25, F30, F310 and F40, and the job response read
 * by processJobResponseF50, into result objects, using static methods with no shared mutable
 * state. An F11 result must be built first when F25 or F50 are parsed: their per-fsCSM return
 * values are keyed by diag address and are joined by getTslData with the F11 TSL data under the
 * same address. Most parsers first check for a negative response. An MSM_ACCESS_DENIED error code
 * yields a result flagged as access denied. Any other negative response calls terminateOnError on
 * the wrapper; if that returns, the usual parameters are read. The integer mappers throw
 * PSdZStateException for values outside their range, which aborts the whole parse.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.ReturnCode;
import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.dspar.MSMError;
import com.torvatec.psdz.api.data.dspar.MSMErrorCode;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.FsCSMPropertyStatus;
import com.torvatec.psdz.api.data.msm.FsCSMTslData;
import com.torvatec.psdz.api.data.msm.IntegrityCheckFunction;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.data.msm.TSLState;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.data.FsCSMVersionDT;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.JobErrorCode;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.vehicle.connection.bf.MsmJobsBF;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF30Data;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF40Data;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF25;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF310;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF50;
import com.torvatec.psdz.vehicle.connection.util.ResultUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.JobF11CsmRequestParams;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.JobF11MsmRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsmResponseParser {

    /**
     * Name of the per-fsCSM result code inside each ERROR_CODE_LIST entry, read by the F25, F30,
     * F40 and F50 loops.
     */
    private static final String ERC_RESULT = "ERC_RESULT";

    /**
     * Strict mapping: only 0 and 1 are accepted. Any other value, for example 2, throws with the
     * value and the range 0 to 1, so one malformed flag in an F11 row fails the whole parse
     * instead of falling back to a default.
     */
    public static boolean transformIntToBoolean(final int pInt) {
        if (pInt == 0) {
            return false;
        } else if (pInt == 1) {
            return true;
        }
        throw new PSdZStateException(PSdZErrorCodes.NUMBER__OUT_OF_RANGE_FROM__TO__, new Object[] {pInt, 0, 1});
    }

    /**
     * Three-valued MSM encoding: 0 is None, 1 is F70 and 2 is F71, and anything else throws. The
     * CSM path does not use it and builds only F71 or None from a boolean.
     */
    private static IntegrityCheckFunction transformIntToIntCheckFunc(final int pIntCheckFuncAsInt) {
        if (pIntCheckFuncAsInt == 0) {
            return IntegrityCheckFunction.None;
        } else if (pIntCheckFuncAsInt == 1) {
            return IntegrityCheckFunction.F70;
        } else if (pIntCheckFuncAsInt == 2) {
            return IntegrityCheckFunction.F71;
        }
        throw new PSdZStateException(PSdZErrorCodes.NUMBER__OUT_OF_RANGE_FROM__TO__, new Object[] {pIntCheckFuncAsInt, 0, 2});
    }

    /**
     * Any value from 0x0B (11) upward maps to ELEVEN, so 12 also becomes ELEVEN; lower values give
     * UNKNOWN, and this never throws. It is therefore not an exact inverse of
     * transformMSMVersionToInt, since 12 maps to ELEVEN and back to 11.
     */
    public static MSMVersion transformIntToMSMVersion(final int pMSMVersionAsInt) {
        if (pMSMVersionAsInt >= 0x0B) {
            return MSMVersion.ELEVEN;
        } else {
            return MSMVersion.UNKNOWN;
        }
    }

    /**
     * 0 is None, 1 is Invalid and 2 is Valid; any other value throws with the range 0 to 2.
     */
    public static TSLState transformIntToTSLState(final int pTSLStateAsInt) {
        if (pTSLStateAsInt == 0) {
            return TSLState.None;
        } else if (pTSLStateAsInt == 1) {
            return TSLState.Invalid;
        } else if (pTSLStateAsInt == 2) {
            return TSLState.Valid;
        }
        throw new PSdZStateException(PSdZErrorCodes.NUMBER__OUT_OF_RANGE_FROM__TO__, new Object[] {pTSLStateAsInt, 0, 2});
    }

    /**
     * Reverse direction: UNKNOWN gives 0 and ELEVEN gives 11; the default branch throws for any
     * other enum constant.
     */
    public static int transformMSMVersionToInt(final MSMVersion pMSMVersion) {
        switch (pMSMVersion) {
            case UNKNOWN:
                return 0;
            case ELEVEN:
                return 11;
            default:
                throw new PSdZArgumentException(PSdZErrorCodes.VERSION__IS_OUT_OF_RANGE, new Object[] {pMSMVersion});
        }
    }

    /**
     * The functional fsCSM variant carries no MSM version, certificate or TSL state, so fixed
     * values are used (ELEVEN, no certificate, TSL None). The F11_DATA_FSCSM rows are matched
     * against the CSM parameter names (flag true).
     */
    public static MSMResultF11 processJobResponseF11CSM(final MCDResponse pJobResponse) throws MCDException {

        MCDResponseParameters respParams = pJobResponse.getResponseParameters();

        MCDResponseParameters fsCSMParams = respParams.getItemByName("F11_DATA_FSCSM").getParameters();

        return readF11Params(MSMVersion.ELEVEN, false, TSLState.None, fsCSMParams, true);

    }

    /**
     * MSM_VERSION is read first. Below 11 the method returns an UNKNOWN result with empty maps,
     * without reading the certificate, the TSL state or the fsCSM rows. The threshold matches
     * transformIntToMSMVersion, so version 11 goes through the full path.
     */
    public static MSMResultF11 processJobResponseF11MSM(final MCDResponse pJobResponse) throws MCDException {

        MCDResponseParameters respParams = pJobResponse.getResponseParameters();

        int msmVersion = (int) respParams.getItemByName("MSM_VERSION").getValue().getUint32();

        if (msmVersion < 11) {
            Map<DiagAddress, FsCSMPropertyStatus> emptyPropertyStatusMap = new HashMap<>();
            Map<DiagAddress, FsCSMTslData> emptyTslDataMap = new HashMap<>();
            // Any later F25 or F50 parse that uses this result finds no TSL data, so each of its
            // fsCSM entries is dropped with a warning.
            return new MSMResultF11(MSMVersion.UNKNOWN, false, TSLState.None, emptyPropertyStatusMap, emptyTslDataMap);
        } else {
            int msmCertificate = (int) respParams.getItemByName("CERT_MSM").getValue().getUint32();
            int tslState = (int) respParams.getItemByName("TSL_STATE").getValue().getUint32();
            MSMVersion resultMSMVersion = transformIntToMSMVersion(msmVersion);
            TSLState resultTSLState = transformIntToTSLState(tslState);
            // Each conversion throws on an out-of-range value, for example a CERT_MSM of 2 or a
            // TSL_STATE of 3, before any fsCSM row is read.
            boolean resultMSMCertPresent = transformIntToBoolean(msmCertificate);
            MCDResponseParameters fsCSMParams = respParams.getItemByName("F11_DATA_FSCSM").getParameters();

            return readF11Params(
                resultMSMVersion,
                resultMSMCertPresent,
                resultTSLState,
                fsCSMParams,
                false);
        }
    }

    /**
     * The MSM error code gives the overall return value, and each ERROR_CODE_LIST entry gives a
     * return value for one fsCSM. These are then joined with the F11 TSL data, so fsCSMs that are
     * not in pMSMResultF11 leave the result. The boolean given to MsmResultF25 marks access
     * denied.
     */
    public static MsmResultF25 processJobResponseF25(final JobWrapperFactory.JobWrapper pJobWrapper, MSMResultF11 pMSMResultF11) throws MCDException {

        MCDResponse jobResponse = pJobWrapper.getResponse();

        // system level
        MCDResponseParameters respParams = jobResponse.getResponseParameters();
        // On access denied, the method returns an ERROR value with an empty map and the
        // access-denied flag set, before MSM_ERC or the list is read.
        if (ResultUtil.isNegativeResponse(jobResponse)) {
            String jobErrorCode = respParams.getItemByName("ERROR_CODE").getValue().getUnicode2string();
            if (JobErrorCode.MSM_ACCESS_DENIED.getDescription().equals(jobErrorCode)) {
                ReturnValue returnValue = new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_MSM);
                MsmResultF25 result = new MsmResultF25(returnValue, Collections.emptyMap(), true, pJobWrapper);
                return result;
            } else {
                // The response parsing below still runs after this call if it returns normally.
                pJobWrapper.terminateOnError();
            }
        }

        // MSM error code
        String msmErrorCode = respParams.getItemByName(ParamKey.MSM_ERC).getValue().getUnicode2string();
        // MsmJobsResultCode wraps the raw code string. Its isErrorResultCode chooses between OK
        // and ERROR, and its message parameters are carried into the ERROR return value.
        MsmJobsResultCode jobsResultCode = new MsmJobsResultCode(msmErrorCode);

        ReturnValue msmReturnValue;
        if (jobsResultCode.isErrorResultCode()) {
            msmReturnValue = new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_MSM,
                jobsResultCode.getAsMessageParameters());
        } else {
            msmReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.MSM_OK);
        }

        // csm errors below this line
        MCDResponseParameter fsCSMResult = respParams.getItemByName(ParamKey.ERROR_CODE_LIST);
        MCDResponseParameters fsCSMErrorCodeList = fsCSMResult.getParameters();

        Map<DiagAddress, ReturnValue> fsCSMResultMap = new HashMap<>();

        for (int i = 0; i < fsCSMErrorCodeList.getCount(); i++) {
            MCDResponseParameters tempFsCSMParams = fsCSMErrorCodeList.getItemByIndex(i).getParameters();
            MCDValue diagAddressMcdValue = tempFsCSMParams.getItemByName("DIAG_ADDRESS").getValue();
            // Here the address arrives as a hex string. F11 rows instead supply a numeric FSCSM_ID
            // that goes straight into the DiagAddress constructor.
            DiagAddress tempDiagAddress = DiagAddresses.createForHexString(diagAddressMcdValue.getUnicode2string());
            String tempCSMErrorCode = tempFsCSMParams.getItemByName(ERC_RESULT).getValue().getUnicode2string();
            MsmJobsResultCode tempCSMErrorCodeList = new MsmJobsResultCode(tempCSMErrorCode);

            ReturnValue tempCSMReturnValue;
            if (tempCSMErrorCodeList.isErrorResultCode()) {
                tempCSMReturnValue =
                    new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_FS_CSM, tempCSMErrorCodeList.getAsMessageParameters());
            } else {
                tempCSMReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.FS_CSM_OK);
            }

            // A diag address that is repeated in the list overwrites the earlier entry, so the
            // last one wins.
            fsCSMResultMap.put(tempDiagAddress, tempCSMReturnValue);
        }

        // Re-keys the results by FsCSMTslData. An address with no F11 TSL data is logged and
        // dropped.
        Map<FsCSMTslData, ReturnValue> resultTslData = getTslData(fsCSMResultMap, pMSMResultF11);

        MsmResultF25 result = new MsmResultF25(msmReturnValue, resultTslData, false, pJobWrapper);
        return result;
    }

    /**
     * Unlike F25, no MSM-level code is read. The result keeps only fsCSMs whose first result is
     * not ERC_NO_ERROR and stores their raw result codes. On access denied the map stays empty and
     * the list is not read.
     */
    public static MSMResultF30Data processJobResponseF30(final MCDResponse pJobResponse, final LegacyJobWrapper pJobWrapper)
        throws MCDException {

        MCDResponseParameters respParams = pJobResponse.getResponseParameters();
        boolean isAccessDenied = false;
        if (ResultUtil.isNegativeResponse(pJobResponse)) {
            String jobErrorCode = respParams.getItemByName("ERROR_CODE").getValue().getUnicode2string();
            if (JobErrorCode.MSM_ACCESS_DENIED.getDescription().equals(jobErrorCode)) {
                isAccessDenied = true;
            } else {
                pJobWrapper.terminateOnError();
            }
        }

        Map<DiagAddress, MsmJobsResultCode> fsCSMResultMap = new HashMap<>();

        if (!isAccessDenied) {

            MCDResponseParameter fsCSMResult = respParams.getItemByName(ParamKey.ERROR_CODE_LIST);
            MCDResponseParameters fsCSMErrorCodeList = fsCSMResult.getParameters();

            for (int i = 0; i < fsCSMErrorCodeList.getCount(); i++) {
                MCDResponseParameters tempFsCSMParams = fsCSMErrorCodeList.getItemByIndex(i).getParameters();
                MCDValue diagAddressMcdValue = tempFsCSMParams.getItemByName("DIAG_ADDRESS").getValue();
                DiagAddress tempDiagAddress = DiagAddresses.createForHexString(diagAddressMcdValue.getUnicode2string());
                String tempCSMErrorCode = tempFsCSMParams.getItemByName(ERC_RESULT).getValue().getUnicode2string();
                MsmJobsResultCode jobsResultCode = new MsmJobsResultCode(tempCSMErrorCode);

                // keep only fsCSMs whose first result is not ERC_NO_ERROR
                if (!jobsResultCode.getFirstResult().equals("ERC_NO_ERROR")) {
                    fsCSMResultMap.put(tempDiagAddress, jobsResultCode);
                }
            }

        }
        MSMResultF30Data msmResultF30Data = new MSMResultF30Data(isAccessDenied, fsCSMResultMap, pJobWrapper);

        return msmResultF30Data;
    }

    /**
     * Only the system-level outcome is checked. The result records whether access was denied, and
     * nothing else from the response is read.
     */
    public static MsmResultF310 processJobResponseF310StoreTSL(final LegacyJobWrapper pJobWrapper) throws MCDException {

        MCDResponse jobResponse = pJobWrapper.getResponse();

        MCDResponseParameters respParams = jobResponse.getResponseParameters();
        if (ResultUtil.isNegativeResponse(jobResponse)) {
            String jobErrorCode = respParams.getItemByName("ERROR_CODE").getValue().getUnicode2string();
            if (JobErrorCode.MSM_ACCESS_DENIED.getDescription().equals(jobErrorCode)) {
                return new MsmResultF310(true, pJobWrapper);

            } else {
                pJobWrapper.terminateOnError();
            }
        }
        return new MsmResultF310(false, pJobWrapper);
    }

    /**
     * There is no negative-response check here; only MSM_ERC is read. A non-error code gives
     * MSM_NO_ERROR. The busy test runs only after the code counts as an error, so a busy code must
     * also be an error code to yield MSM_STILL_BUSY. Every other error fires a warning event and
     * returns MSM_ERROR.
     */
    public static MSMResult processJobResponseF310CheckTSL(final MCDResponse pJobResponse) throws MCDException {

        MCDResponseParameters respParams = pJobResponse.getResponseParameters();

        // MSM error code
        String msmErrorCode = respParams.getItemByName(ParamKey.MSM_ERC).getValue().getUnicode2string();
        MsmJobsResultCode jobsResultCode = new MsmJobsResultCode(msmErrorCode);

        if (!jobsResultCode.isErrorResultCode()) {
            return MSMResult.MSM_NO_ERROR;
        } else if (jobsResultCode.isBusyResultCode()) {
            return MSMResult.MSM_STILL_BUSY;
        }

        PSdZWarnEvent warnEvent =
            new PSdZWarnEvent(MsmJobsBF.class, PSdZEventCodes.MSM_ERROR_FROM_MSM, jobsResultCode.getAsMessageParameters());
        // The event manager is looked up in the Registry on each call, so the registry must hold
        // an EventManagerInternal before any MSM error reaches this point.
        EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        mEventManager.firePSdZEvent(warnEvent);

        return MSMResult.MSM_ERROR;
    }

    /**
     * The overall MSMResult stays MSM_NO_ERROR unless access is denied, because MSM_ERC is not
     * read here. For each fsCSM whose code is an error, an MSMError with its diag address is
     * collected. On access denied the list is never read, and the result carries only the flag.
     */
    public static MSMResultF40Data processJobResponseF40(
        final MCDResponse pJobResponse,
        final ECUIdentifier pEcuIdentifierOfMsm,
        final LegacyJobWrapper pJobWrapper) throws MCDException {

        // System Level
        MCDResponseParameters respParams = pJobResponse.getResponseParameters();
        MSMResult msmResult = MSMResult.MSM_NO_ERROR;
        boolean isAccessDenied = false;
        if (ResultUtil.isNegativeResponse(pJobResponse)) {
            String jobErrorCode = respParams.getItemByName("ERROR_CODE").getValue().getUnicode2string();
            if (JobErrorCode.MSM_ACCESS_DENIED.getDescription().equals(jobErrorCode)) {
                msmResult = MSMResult.MSM_ERROR;
                isAccessDenied = true;
            } else {
                pJobWrapper.terminateOnError();
            }
        }

        // API / Workflow level

        List<MSMError> erroneousFsCSMs = new ArrayList<MSMError>();

        MSMResultF40Data result;
        if (!isAccessDenied) {
            MCDResponseParameter fsCSMResult = respParams.getItemByName(ParamKey.ERROR_CODE_LIST);
            MCDResponseParameters fsCSMErrorCodeList = fsCSMResult.getParameters();

            for (int i = 0; i < fsCSMErrorCodeList.getCount(); i++) {
                MCDResponseParameters tempFsCSMParams = fsCSMErrorCodeList.getItemByIndex(i).getParameters();
                MCDValue diagAddressMcdValue = tempFsCSMParams.getItemByName("DIAG_ADDRESS").getValue();
                DiagAddress tempDiagAddress = DiagAddresses.createForHexString(diagAddressMcdValue.getUnicode2string());
                // This parser and the F50 one read the code through getValueAsString, while F25
                // and F30 use getUnicode2string.
                String tempCSMErrorCode = tempFsCSMParams.getItemByName(ERC_RESULT).getValue().getValueAsString();
                MsmJobsResultCode jobsResultCode = new MsmJobsResultCode(tempCSMErrorCode);

                if (jobsResultCode.isErrorResultCode()) {
                    // Only the first result of the code is parsed into an MSMErrorCode.
                    MSMError tempCSMError = new MSMError(tempDiagAddress, MSMErrorCode.parse(jobsResultCode.getFirstResult()));
                    erroneousFsCSMs.add(tempCSMError);
                }
            }
            result = new MSMResultF40Data(msmResult, false, pJobWrapper);
            // The error list is attached after construction, and only on this branch.
            result.setFsCSMErrors(erroneousFsCSMs);
        } else {
            result = new MSMResultF40Data(msmResult, true, pJobWrapper);
        }
        return result;
    }

    /**
     * Follows the same steps as processJobResponseF25. The MSM return value and the TSL-keyed
     * fsCSM map are wrapped in an F50SignalKeyDeployResult, which goes inside MsmResultF50 with
     * the access-denied flag.
     */
    public static MsmResultF50 processJobResponseF50(LegacyJobWrapper pJobWrapper, MSMResultF11 pMSMResultF11)
        throws MCDException {

        MCDResponse jobResponse = pJobWrapper.getResponse();

        // system level
        MCDResponseParameters respParams = jobResponse.getResponseParameters();
        if (ResultUtil.isNegativeResponse(jobResponse)) {
            String jobErrorCode = respParams.getItemByName("ERROR_CODE").getValue().getUnicode2string();
            if (JobErrorCode.MSM_ACCESS_DENIED.getDescription().equals(jobErrorCode)) {
                ReturnValue returnValue = new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_MSM);
                // On access denied, the deploy result holds an ERROR value and an empty map, and
                // nothing more is read.
                F50SignalKeyDeployResult errorResult = new F50SignalKeyDeployResult(returnValue, Collections.emptyMap());
                return new MsmResultF50(errorResult, true, pJobWrapper);
            } else {
                pJobWrapper.terminateOnError();
            }
        }

        // MSM error code
        String msmErrorCode = respParams.getItemByName(ParamKey.MSM_ERC).getValue().getUnicode2string();
        MsmJobsResultCode jobsResultCode = new MsmJobsResultCode(msmErrorCode);
        ReturnValue msmReturnValue;

        if (jobsResultCode.isErrorResultCode()) {
            msmReturnValue = new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_MSM,
                jobsResultCode.getAsMessageParameters());
        } else {
            msmReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.MSM_OK);
        }

        // csm errors below this line
        MCDResponseParameter fsCSMResult = respParams.getItemByName(ParamKey.ERROR_CODE_LIST);
        MCDResponseParameters fsCSMErrorCodeList = fsCSMResult.getParameters();

        Map<DiagAddress, ReturnValue> fsCSMResultMap = new HashMap<>();

        for (int i = 0; i < fsCSMErrorCodeList.getCount(); i++) {
            MCDResponseParameters tempFsCSMParams = fsCSMErrorCodeList.getItemByIndex(i).getParameters();
            MCDValue diagAddressMcdValue = tempFsCSMParams.getItemByName("DIAG_ADDRESS").getValue();
            DiagAddress tempDiagAddress = DiagAddresses.createForHexString(diagAddressMcdValue.getUnicode2string());
            String tempCSMErrorCode = tempFsCSMParams.getItemByName(ERC_RESULT).getValue().getValueAsString();
            MsmJobsResultCode csmJobsResultCode = new MsmJobsResultCode(tempCSMErrorCode);

            ReturnValue tempCSMReturnValue;
            if (csmJobsResultCode.isErrorResultCode()) {
                tempCSMReturnValue =
                    new ReturnValue(ReturnCode.ERROR, PSdZEventCodes.MSM_ERROR_FROM_FS_CSM, csmJobsResultCode.getAsMessageParameters());
            } else {
                tempCSMReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.FS_CSM_OK);
            }

            fsCSMResultMap.put(tempDiagAddress, tempCSMReturnValue);
        }

        Map<FsCSMTslData, ReturnValue> resultTslData = getTslData(fsCSMResultMap, pMSMResultF11);

        F50SignalKeyDeployResult signalKeyDeployResult = new F50SignalKeyDeployResult(msmReturnValue, resultTslData);

        MsmResultF50 result = new MsmResultF50(signalKeyDeployResult, false, pJobWrapper);
        return result;
    }

    /**
     * Each response row holds one parameter of one fsCSM, so rows are grouped by FSCSM_ID into one
     * bean per address. Two rows with FSCSM_ID 5, one matching the F30 parameter with value 1 and
     * one matching the F50 parameter with value 0, give one bean for address 5 with F30 true and
     * F50 false. If a parameter repeats for the same fsCSM, the last row wins.
     */
    private static Map<DiagAddress, FsCSMDataBean> readF11FsCSMData(
        MCDResponseParameters fsCSMParams,
        boolean pForFsCSMFunctionalRequest) throws MCDException {

        Map<DiagAddress, FsCSMDataBean> result = new HashMap<DiagAddress, FsCSMDataBean>();

        int fsCSMCount = (int) fsCSMParams.getCount();
        for (int index = 0; index < fsCSMCount; index++) {
            MCDResponseParameters tempParam = fsCSMParams.getItemByIndex(index).getParameters();

            int tempOffset = (int) tempParam.getItemByName("FSCSM_ID").getValue().getUint32();
            String tempParamId = tempParam.getItemByName("PARAMETER_ID").getValue().getUnicode2string();
            int tempParamValue = (int) tempParam.getItemByName("PARAM_VALUE").getValue().getUint32();

            // The check comes after PARAM_VALUE has already been read, so only the parameter id
            // may be null for a row to be skipped.
            if (tempParamId == null) {
                MsmJobsBF.S_LOGGER.warn("F11 returned response with a param id that is null, will ignore it, MCD param is: " + tempParam);
                continue;
            }

            // The numeric id is used directly as the address. F25, F30, F40 and F50 instead parse
            // a hex string.
            DiagAddress tempDiagAddress = new DiagAddress(tempOffset);

            // The bean is created when an address is first seen and is reused for the rest of that
            // fsCSM's rows.
            if (!result.containsKey(tempDiagAddress)) {
                FsCSMDataBean bean = new FsCSMDataBean();
                result.put(tempDiagAddress, bean);
            }

            FsCSMDataBean bean = result.get(tempDiagAddress);

            if (pForFsCSMFunctionalRequest) {
                parseCsmF11Parameter(bean, tempParamId, tempParamValue);
            } else {
                parseMsmF11Parameter(bean, tempParamId, tempParamValue);
            }
        }

        return result;
    }

    /**
     * Names are compared with the MSM parameter set. An id that matches none of them leaves the
     * bean unchanged without any log. The returned bean is the same object that was passed in, and
     * the caller ignores it.
     */
    private static FsCSMDataBean parseMsmF11Parameter(FsCSMDataBean pBean, String tempParamId, int tempParamValue) {

        if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_FsCSM_Version)) {
            pBean.setVersion(new FsCSMVersionDT(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_F30)) {
            pBean.setF30(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_F50)) {
            pBean.setF50(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_FsCSMIntegrCheck)) {
            // The MSM encodes the check function as 0, 1 or 2, so F70 can only come from this
            // path.
            pBean.setIntegrityCheckFunction(transformIntToIntCheckFunc(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_FsCSM_KK)) {
            pBean.setKK(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11MsmRequestParams.Param_FsCSM_VK)) {
            pBean.setVK(transformIntToBoolean(tempParamValue));
        }
        return pBean;
    }

    /**
     * Same as the MSM variant but with the CSM parameter names. Here the integrity check is only
     * an existence flag, so a value of 1 gives F71, 0 gives None, and F70 is never produced.
     */
    private static FsCSMDataBean parseCsmF11Parameter(FsCSMDataBean pBean, String tempParamId, int tempParamValue) {

        if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_ID_Version)) {
            pBean.setVersion(new FsCSMVersionDT(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_F30_exists)) {
            pBean.setF30(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_F50_exists)) {
            pBean.setF50(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_F71_exists)) {
            boolean supportsF71 = transformIntToBoolean(tempParamValue);
            if (supportsF71) {
                pBean.setIntegrityCheckFunction(IntegrityCheckFunction.F71);
            } else {
                pBean.setIntegrityCheckFunction(IntegrityCheckFunction.None);
            }
        } else if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_FSCSM_KK)) {
            pBean.setKK(transformIntToBoolean(tempParamValue));
        } else if (matchesF11Param(tempParamId, JobF11CsmRequestParams.Param_FSCSM_VK)) {
            pBean.setVK(transformIntToBoolean(tempParamValue));
        }
        return pBean;
    }

    /**
     * Used by both F11 parsers. One bean per address produces two maps with identical key sets: KK
     * and VK property status, and TSL data. Parameters missing from the response leave whatever
     * values the bean already holds. The MSM-level values are passed through unchanged.
     */
    public static MSMResultF11
        readF11Params(
            MSMVersion pMsmVersion,
            boolean pMsmCertificatePresent,
            TSLState pTslState,
            MCDResponseParameters fsCSMParams,
            boolean pForFsCSMFunctionalRequest) throws MCDException {

        Map<DiagAddress, FsCSMPropertyStatus> resultPropertyStatus = new HashMap<DiagAddress, FsCSMPropertyStatus>();
        Map<DiagAddress, FsCSMTslData> resultTSLStatus = new HashMap<DiagAddress, FsCSMTslData>();

        Map<DiagAddress, FsCSMDataBean> resultBeans = readF11FsCSMData(fsCSMParams, pForFsCSMFunctionalRequest);

        for (DiagAddress diagAddress : resultBeans.keySet()) {
            FsCSMDataBean dataBean = resultBeans.get(diagAddress);
            // The property status takes only the KK and VK flags.
            FsCSMPropertyStatus propertyStatus = new FsCSMPropertyStatus(dataBean.isKK(), dataBean.isVK());
            resultPropertyStatus.put(diagAddress, propertyStatus);

            // Both version forms from the bean are passed on: the API form from getVersionForApi
            // and the raw FsCSMVersionDT.
            FsCSMTslData tslData = new FsCSMTslData(
                diagAddress,
                dataBean.getVersionForApi(),
                dataBean.getVersion(),
                dataBean.isF30(),
                dataBean.isF50(),
                dataBean.getIntegrityCheckFunction());
            resultTSLStatus.put(diagAddress, tslData);

        }

        MSMResultF11 result = new MSMResultF11(pMsmVersion, pMsmCertificatePresent, pTslState, resultPropertyStatus, resultTSLStatus);
        return result;
    }

    /**
     * For each address in the job results, the F11 keys are scanned for an equal address. A match
     * stores that fsCSM's TSL data as the key and its return value as the value. The map built so
     * far is then scanned for TSL data with this address, and if none is found a warning is
     * logged. Example: results for addresses 0x10 and 0x20 with F11 data only for 0x10 give a
     * one-entry map plus a warning for 0x20. Equality of FsCSMTslData decides whether two entries
     * merge.
     */
    private static Map<FsCSMTslData, ReturnValue> getTslData(Map<DiagAddress, ReturnValue> pFsCSMReturnValues, MSMResultF11 pMSMResultF11) {

        Map<FsCSMTslData, ReturnValue> combinedResultMap = new HashMap<FsCSMTslData, ReturnValue>();

        Map<DiagAddress, FsCSMTslData> tslDataF11 = pMSMResultF11.getFsCSMTslData();

        for (DiagAddress tempFsCSMResult : pFsCSMReturnValues.keySet()) {
            for (DiagAddress tempFsCSMF11 : tslDataF11.keySet()) {
                if (tempFsCSMResult.equals(tempFsCSMF11)) {
                    combinedResultMap.put(tslDataF11.get(tempFsCSMF11), pFsCSMReturnValues.get(tempFsCSMResult));
                }
            }
            boolean isTslDataPresent = false;
            for (Map.Entry<FsCSMTslData, ReturnValue> tslData : combinedResultMap.entrySet()) {
                if (tslData.getKey().getmDiagAddress().equals(tempFsCSMResult)) {
                    isTslDataPresent = true;
                }

            }
            if (!isTslDataPresent) {
                MsmJobsBF.S_LOGGER.warn("Error creating result for msm function: no FsCSMTslData present in F11 result for fsCSM with diag address: "
                    + tempFsCSMResult.toString() + ", should not have been in response of MSM, will ignore it.");
            }
        }

        return combinedResultMap;
    }

    /**
     * An exact, case-sensitive match against the enum constant's toString. pString is never null
     * here, because readF11FsCSMData skips null ids first.
     */
    private static boolean matchesF11Param(String pString, JobF11MsmRequestParams pRequestParameter) {
        return pString.equals(pRequestParameter.toString());
    }

    /**
     * Overload for the CSM parameter set, with the same exact comparison.
     */
    private static boolean matchesF11Param(String pString, JobF11CsmRequestParams pRequestParameter) {
        return pString.equals(pRequestParameter.toString());
    }
}
