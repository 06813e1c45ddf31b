/*
 * Builds the fallback result objects for the MSM jobs F11, F25 and F50. These cover three cases: a
 * job version or the MSM does not support a function, an MSM error occurs, or there are no FS-CSMs
 * to treat. Every method is static and package-private, so only code in this package can call it.
 * Each call creates new empty HashMap and HashSet containers, except that
 * createF25ErrorMissingFsCSMsInSVTSoll passes on the caller's set. The return code shows the case:
 * FUNCTION_NOT_SUPPORTED for unsupported functions, ERROR for failures and OK for an empty FS-CSM
 * list.
 */
package com.torvatec.psdz.msm.bf;

import com.torvatec.psdz.api.data.ReturnCode;
import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.FsCSMPropertyStatus;
import com.torvatec.psdz.api.data.msm.FsCSMTslData;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.data.msm.TSLState;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCode;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.msm.constants.SecurityFunctionName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReturnObjectFactory {

    /**
     * Puts pCurrentJobVersion into the ReturnValue next to the template code, so the caller can
     * see which job version lacked support; the result holds no TSL entries and no missing
     * FS-CSMs.
     */
    static F25SignalKeyVerificationResult createF25JobVersionNotSupported(String pCurrentJobVersion) {
        ReturnValue returnValue = new ReturnValue(ReturnCode.FUNCTION_NOT_SUPPORTED,
                PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION, pCurrentJobVersion, SecurityFunctionName.F11);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        Set<DiagAddress> missingFsCSMs = new HashSet<>();

        F25SignalKeyVerificationResult result = new F25SignalKeyVerificationResult(returnValue, emptyMap,
                missingFsCSMs);

        return result;
    }

    /**
     * Same shape as the F25 variant, but an F50 result has no missing-FS-CSM set, only the empty
     * TSL result map.
     */
    static F50SignalKeyDeployResult createF50JobVersionNotSupported(String pCurrentJobVersion) {
        ReturnValue returnValue = new ReturnValue(ReturnCode.FUNCTION_NOT_SUPPORTED,
                PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION, pCurrentJobVersion, SecurityFunctionName.F50);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        F50SignalKeyDeployResult result = new F50SignalKeyDeployResult(returnValue, emptyMap);

        return result;
    }

    /**
     * Unlike the other factories, this one carries no ReturnValue. The unsupported state shows
     * only in its defaults: MSMVersion.UNKNOWN, false for the boolean, TSLState.None, and empty
     * property-status and TSL-data maps.
     */
    static MSMResultF11 createF11JobVersionNotSupported() {
        MSMVersion msmVersionReturn = MSMVersion.UNKNOWN;
        TSLState msmTSLStateReturn = TSLState.None;
        Map<DiagAddress, FsCSMPropertyStatus> emptyPropertyStatusMap = new HashMap<>();
        Map<DiagAddress, FsCSMTslData> emptyTslDataMap = new HashMap<>();

        MSMResultF11 result = new MSMResultF11(msmVersionReturn, false, msmTSLStateReturn, emptyPropertyStatusMap,
                emptyTslDataMap);

        return result;
    }

    /**
     * This MSM-level variant uses the event code MSM_DOES_NOT_SUPPORT_FUNCTION with only the
     * function name and no job version. The job-version variants above use the common template
     * code instead.
     */
    static F25SignalKeyVerificationResult createF25MsmFunctionNotSupported() {
        ReturnValue returnValue = new ReturnValue(ReturnCode.FUNCTION_NOT_SUPPORTED,
                PSdZEventCodes.MSM_DOES_NOT_SUPPORT_FUNCTION, SecurityFunctionName.F25);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        Set<DiagAddress> missingFsCSMs = new HashSet<>();

        return new F25SignalKeyVerificationResult(returnValue, emptyMap, missingFsCSMs);
    }

    /**
     * The caller chooses the event code; the return code is always ERROR, and both collections
     * stay empty.
     */
    static F25SignalKeyVerificationResult createF25MsmErrorReturnObject(PSdZEventCode pMsmEventCode) {
        ReturnValue returnValue = new ReturnValue(ReturnCode.ERROR, pMsmEventCode);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        Set<DiagAddress> missingFsCSMs = new HashSet<>();

        return new F25SignalKeyVerificationResult(returnValue, emptyMap, missingFsCSMs);
    }

    /**
     * This is the F50 counterpart of createF25MsmFunctionNotSupported and names F50 in the
     * ReturnValue.
     */
    static F50SignalKeyDeployResult createF50MsmFunctionNotSupported() {
        ReturnValue returnValue = new ReturnValue(ReturnCode.FUNCTION_NOT_SUPPORTED,
                PSdZEventCodes.MSM_DOES_NOT_SUPPORT_FUNCTION, SecurityFunctionName.F50);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        return new F50SignalKeyDeployResult(returnValue, emptyMap);
    }

    /**
     * This is the F50 counterpart of createF25MsmErrorReturnObject; the caller's event code comes
     * with ReturnCode.ERROR.
     */
    static F50SignalKeyDeployResult createF50MsmErrorReturnObject(PSdZEventCode pMsmEventCode) {
        ReturnValue returnValue = new ReturnValue(ReturnCode.ERROR, pMsmEventCode);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();
        return new F50SignalKeyDeployResult(returnValue, emptyMap);
    }

    /**
     * An empty FS-CSM list is reported as success (OK with NO_FSCSMS_TO_TREAT) rather than as an
     * error, and the per-CSM result map is empty.
     */
    static F50SignalKeyDeployResult createF50EmptyFsCSMListResult() {
        ReturnValue msmReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.NO_FSCSMS_TO_TREAT);
        Map<FsCSMTslData, ReturnValue> resultMap = new HashMap<>();
        F50SignalKeyDeployResult result = new F50SignalKeyDeployResult(msmReturnValue, resultMap);

        return result;
    }

    /**
     * This is the F25 form of the empty-list success result; it also has an empty missing-FS-CSM
     * set.
     */
    static F25SignalKeyVerificationResult createF25EmptyFsCSMListResult() {
        ReturnValue msmReturnValue = new ReturnValue(ReturnCode.OK, PSdZEventCodes.NO_FSCSMS_TO_TREAT);
        Map<FsCSMTslData, ReturnValue> resultMap = new HashMap<>();
        Set<DiagAddress> pMissingFsCSMs = new HashSet<>();

        F25SignalKeyVerificationResult result = new F25SignalKeyVerificationResult(msmReturnValue, resultMap,
                pMissingFsCSMs);

        return result;
    }

    /**
     * This is the only factory that takes a collection from the caller. The given set goes
     * straight into the result, next to ERROR with NO_FSCSMS_BUT_SVT_REQUESTED and an empty TSL
     * map.
     */
    static F25SignalKeyVerificationResult createF25ErrorMissingFsCSMsInSVTSoll(Set<DiagAddress> pMissingFsCSMs) {
        ReturnValue msmReturnValue = new ReturnValue(ReturnCode.ERROR, PSdZErrorCodes.NO_FSCSMS_BUT_SVT_REQUESTED);
        Map<FsCSMTslData, ReturnValue> emptyMap = new HashMap<>();

        F25SignalKeyVerificationResult result = new F25SignalKeyVerificationResult(msmReturnValue, emptyMap,
                pMissingFsCSMs);

        return result;
    }
}
