/*
 * Wraps one diagnostic service call on a logical link and interprets its outcome for the
 * programming layer. Calls are meant to run in order: prepare fetches the service from a ready
 * link, the setters fill request parameters, execute runs it synchronously, and the result and
 * response accessors then read the stored result until close detaches the job. During execute the
 * wrapper registers itself with the job-progress component, parses the TP_CONTROL response
 * structure and hands it to the link pool. It also splits the job info string into progress events
 * and ECU statistics. The shared fields mJob, mLogicalLink and mResult carry state between these
 * calls, and failures in prepare or execute route through close.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.jobs.api.JobErrorCode;
import com.torvatec.psdz.vehicle.connection.bci.JobProgressInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPLink;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.util.ResultUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

/**
 * Holds mutable per-call state (job, link, result, events) with no synchronization, so one
 * instance must not be driven from several threads.
 */
@NotThreadSafe
public class LegacyJobWrapper {

    private static final Logger sLogger = LoggerFactory.create();

    private final ContextCategory mCategory;

    private final ConnectionInternal mConnection;

    private final ECUIdentifier mEcu;

    /**
     * Appended to by collectJobInfos after every execute and never cleared here, so contexts and
     * TAResults built later see all events gathered so far.
     */
    private final List<PSdZMCDDiagServiceEvent> mEvents = new ArrayList<>();

    /**
     * Null until prepare obtains the service and again after close; most accessors dereference it,
     * or the result derived from it, without a check.
     */
    private MCDDiagComPrimitive mJob = null;

    private final JobProgressInternalBCI mJobProgress;

    private Link mLogicalLink = null;

    /**
     * Set only by a successful executeSync; getResponse and the parameter readers take the first
     * response from it.
     */
    private MCDResult mResult = null;

    private SGBMID mSgbmID;

    private PSdZProgrammingStatus mStatus = null;

    private TACategories mTACategories = null;

    private final LinkPoolInternalBCI mLinkPool;

    /**
     * Starts as the not-available sentinel, is replaced when execute parses TP_CONTROL, and is
     * reset to the sentinel when that parsing fails.
     */
    private TPControl mTPControl = TPControl.TPCONTROL_NOT_AVAILABLE;

    /**
     * Uses the TAL category and leaves programming status and TA categories null.
     */
    public LegacyJobWrapper(final ConnectionInternal pConnection, final ECUIdentifier pEcu) {
        this(pConnection, pEcu, null, null, ContextCategory.TAL);
    }

    public LegacyJobWrapper(final ConnectionInternal pConnection, final ECUIdentifier pEcu,
            final ContextCategory pCategory) {
        this(pConnection, pEcu, null, null, pCategory);
    }

    public LegacyJobWrapper(final ConnectionInternal pConnection, final ECUIdentifier pEcu,
            final PSdZProgrammingStatus pStatus, final TACategories pTACategories) {
        this(pConnection, pEcu, pStatus, pTACategories, ContextCategory.TAL);
    }

    public LegacyJobWrapper(final ConnectionInternal pConnection, final ECUIdentifier pEcu,
            final PSdZProgrammingStatus pStatus, final TACategories pTACategories, final ContextCategory pCategory) {
        this.mConnection = pConnection;
        this.mEcu = pEcu;
        this.mStatus = pStatus;
        this.mTACategories = pTACategories;
        this.mCategory = pCategory;
        // Both collaborators are looked up in the registry under the connection's session data; if
        // mJobProgress comes back null, execute skips the whole run and mResult stays unset.
        this.mJobProgress = Registry.getInstance().get(JobProgressInternalBCI.class,
                pConnection.getConnectionSessionData());
        this.mLinkPool = Registry.getInstance().get(LinkPoolInternalBCI.class,
                pConnection.getConnectionSessionData());
    }

    LinkPoolInternalBCI getLinkPool() {
        return this.mLinkPool;
    }

    /**
     * Does nothing before prepare or after close.
     */
    public void cancel() throws MCDException {
        if (this.mJob != null) {
            this.mJob.cancel();
        }
    }

    public void close() {
        if (this.mJob != null) {
            try {
                // The job is removed from the link only when the link state differs from 769.
                // Fields are cleared only if nothing throws, so after a logged failure the job
                // stays held and a later close tries again.
                if (this.mLogicalLink.getMCDLogicalLink().getState() != 769) {
                    this.mLogicalLink.remove(this.mJob);
                }
                this.mJob = null;
                this.mLogicalLink = null;
                this.mStatus = null;
            } catch (Exception pException) {
                sLogger.warn("got exception while cleaning up JobWrapper", pException);
            }
        }
    }

    /**
     * Non-MCDJob primitives carry no job info and are skipped. Tokens starting with "EVENT" lose
     * that 5-character prefix, are parsed into an event, fired to job progress and stored. Tokens
     * starting with "ECUSTAT" lose their 7-character prefix and update statistics. Other tokens
     * are ignored.
     */
    private void collectJobInfos() {
        try {
            if (!(this.mJob instanceof MCDJob)) {
                return;
            }
            MCDJob mcdJob = (MCDJob) this.mJob;
            String events = mcdJob.getJobInfo();
            // Splits on a single separator character; the final false drops the separators from
            // the tokens.
            StringTokenizer st = new StringTokenizer(events, "\u00ef", false);
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                if (str.startsWith("EVENT")) {
                    PSdZMCDDiagServiceEvent event = EventParser.parseEvent(mcdJob, str.substring(5));
                    this.mJobProgress.fireEvent(this, event);
                    this.mEvents.add(event);
                } else if (str.startsWith("ECUSTAT")) {
                    deserializeEcuStatistics(str.substring(7));
                }
            }
        } catch (MCDException pException) {
            sLogger.warn("got exception while collection Job info from JobWrapper", pException);
        } catch (IndexOutOfBoundsException pException) {
            sLogger.warn("got exception while collection Job info from JobWrapper", pException);
        }
    }

    private void deserializeEcuStatistics(String pSerialized) {
        try {
            // Expects two hex digits for the address followed by a decimal state: "1A3" gives da
            // 0x1A = 26 and state 3. A short or malformed string throws, and the catch below logs
            // it at info instead of propagating.
            int da = Integer.parseInt(pSerialized.substring(0, 2), 16);
            int state = Integer.parseInt(pSerialized.substring(2));
            sLogger.log(LogLevel.DEEP_TRACE,
                    "update ECU statistics from job: DA: 0x" + Integer.toHexString(da) + " State: " + state);
            this.mConnection.updateEcuComStatus(da, ECUStatistics.valueOf(state));
        } catch (Exception e) {
            sLogger.info("could not update ecu statistics due to corrupt stream from job", e);
        }
    }

    public void execute() throws MCDException {
        execute(true);
    }

    /**
     * The flag only controls addJob and removeJob on job progress; collectJobInfos still fires
     * parsed events either way.
     */
    public void execute(boolean enableJobProgressEvents) throws MCDException {
        try {
            if (this.mJob != null && this.mJobProgress != null) {
                try {
                    if (enableJobProgressEvents) {
                        sLogger.trace("adding new job " + toString());
                        this.mJobProgress.addJob(this);
                        sLogger.trace("new job added" + toString());
                    }
                    this.mResult = this.mJob.executeSync();
                    // TP handling is initiated for every service except one whose short name is
                    // ACTIVATE_PROG_MODE; TP_CONTROL is still parsed and stored for that service.
                    boolean shouldTpHandlingBeInitiated = !this.mJob.getDbObject().getShortName()
                            .equals("ACTIVATE_PROG_MODE");
                    try {
                        evaluateTPControl(shouldTpHandlingBeInitiated);
                    } catch (Throwable throwable) {
                        sLogger.debug("Could not read TP_CONTROL successfully cause " + throwable.getMessage());
                        sLogger.debug(
                                "Could not get TP_CONTROL from MCDResponse, the reading of TP_CONTROL will be ignored.");
                        this.mTPControl = TPControl.TPCONTROL_NOT_AVAILABLE;
                    }
                } finally {
                    // Runs even when executeSync throws, so events and statistics the job reported
                    // are still recorded and the job is deregistered.
                    collectJobInfos();
                    if (enableJobProgressEvents) {
                        sLogger.trace("removing " + toString());
                        this.mJobProgress.removeJob(this);
                        sLogger.trace("removed " + toString());
                    }
                }
            }
        } catch (MCDException e) {
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }

    /**
     * Walks TP_CONTROL to DISABLE_ALL, DISABLE_LINKS and ENABLE_LINKS; any missing item throws,
     * and execute turns that into the sentinel. The new TPControl is stored before the link pool
     * evaluates it.
     */
    private void evaluateTPControl(boolean pInitiateTpHandling) throws MCDException {
        MCDResponse response = getResponse();
        MCDResponseParameter mcdResponseParamTPControl = response.getResponseParameters().getItemByName("TP_CONTROL");
        MCDResponseParameters mcdResPonseParametersTPControlStruct = mcdResponseParamTPControl.getParameters();
        boolean isDisableAll = ParameterConversions.asBoolean()
                .parseResponseParameter(mcdResPonseParametersTPControlStruct.getItemByName("DISABLE_ALL"));
        MCDResponseParameters disableLinksStruct = mcdResPonseParametersTPControlStruct.getItemByName("DISABLE_LINKS")
                .getParameters();
        MCDResponseParameters enableLinksStruct = mcdResPonseParametersTPControlStruct.getItemByName("ENABLE_LINKS")
                .getParameters();
        List<TPLink> disableLinks = ParameterUtil.convertResponseToTPLinkList(disableLinksStruct);
        List<TPLink> enableLinks = ParameterUtil.convertResponseToTPLinkList(enableLinksStruct);
        this.mTPControl = new TPControl(isDisableAll, disableLinks, enableLinks,
                readCommunicationParametersWhenAvailable());
        this.mLinkPool.setAndEvaluateTPControl(this.mTPControl, pInitiateTpHandling);
    }

    /**
     * Reads the CP request parameter; an MCDException yields null, so a TPControl can still be
     * built without communication parameters.
     */
    private MCDRequestParameter readCommunicationParametersWhenAvailable() {
        try {
            return getRequestParameters().getItemByName("CP");
        } catch (MCDException e) {
            return null;
        }
    }

    /**
     * Only logs. It requires a non-null, non-empty name and returns with a warning when TP_CONTROL
     * was not read.
     */
    void logTestPresentHandling(@Nonnull String pJobName) {
        Precondition.notNull(pJobName, "pJobName");
        Precondition.notEmpty(pJobName, "pJobName");
        if (this.mTPControl == null || this.mTPControl.equals(TPControl.TPCONTROL_NOT_AVAILABLE)) {
            sLogger.warn("TP_CONTROL is not available, the reading of TP_CONTROL will be ignored.");
            return;
        }
        String logText = "TP handling: Multiple ECU Job " + pJobName + " ";
        // When all handling is disabled only the enable list is logged; otherwise both the disable
        // and the enable lists appear.
        if (this.mTPControl.isDisableAll()) {
            logText = logText
                    + "advertised deactivation of all TesterPresent handling and activating TesterPresent handling for the following links: "
                    + this.mTPControl.getEnableLinks();
        } else {
            logText = logText + "advertised deactivation of TesterPresent handling for the following links: "
                    + this.mTPControl.getDisableLinks();
            logText = logText + " and activating TesterPresent handling for the following links: "
                    + this.mTPControl.getEnableLinks();
        }
        sLogger.info(logText);
    }

    TPControl getTPControl() {
        return this.mTPControl;
    }

    /**
     * Builds a fresh context from the current field values on each call, passing the live event
     * list.
     */
    public ExecutionContext getContext() {
        return new ExecutionContext(this.mCategory, this.mStatus, this.mEcu, this.mTACategories, this.mSgbmID,
                this.mEvents);
    }

    public ECUIdentifier getECUIdentifier() {
        return this.mEcu;
    }

    public MCDDiagComPrimitive getJob() {
        return this.mJob;
    }

    /**
     * A positive response maps to SUCCESS and an MCDException to CANCEL. A PSdZRuntimeException
     * maps by ERROR_CODE when the result has no error and the response is negative. For example, a
     * negative response whose ERROR_CODE equals the REPEAT description yields REPEAT carrying the
     * exception. An unknown code yields CANCEL.
     */
    public TAResult getJobResult() throws MCDException {
        sLogger.trace("analyseJobResult started ");
        ExecutionContext pContext = getContext();
        try {
            ResultUtil.getPositiveResponseOrTerminateOnError(this.mResult, pContext);
            return new TAResult(TAReturnCode.SUCCESS, this.mEvents);
        } catch (PSdZRuntimeException e) {
            // Result-level errors skip the error-code inspection and fall through to CANCEL.
            if (!this.mResult.hasError()) {
                MCDResponse response = getResponse();
                if (ResultUtil.isNegativeResponse(response)) {
                    String errorCode = response.getResponseParameters().getItemByName("ERROR_CODE").getValue()
                            .getValueAsString();
                    if (JobErrorCode.REPEAT.getDescription().equals(errorCode)) {
                        return new TAResult(TAReturnCode.REPEAT, e, this.mEvents);
                    }
                    if (JobErrorCode.CANCEL_TAL.getDescription().equals(errorCode)) {
                        return new TAResult(TAReturnCode.CANCEL_TAL, e, this.mEvents);
                    }
                    if (JobErrorCode.CANCEL_ECU_REQUIRES_FINALIZE.getDescription().equals(errorCode)) {
                        return new TAResult(TAReturnCode.CANCEL_ECU_REQUIRES_FINALIZE, e, this.mEvents);
                    }
                }
            }
            return new TAResult(TAReturnCode.CANCEL, e, this.mEvents);
        } catch (MCDException e) {
            return new TAResult(TAReturnCode.CANCEL, e, this.mEvents);
        } finally {
            sLogger.trace("analyseJobResult finished");
        }
    }

    public MCDRequestParameters getRequestParameters() throws MCDException {
        return this.mJob.getRequest().getRequestParameters();
    }

    /**
     * Only index 0 is considered, and mResult must have been set by execute.
     */
    public MCDResponse getResponse() throws MCDException {
        return this.mResult.getResponses().getItemByIndex(0L);
    }

    private MCDResponseParameter getResponseParameter(String pName) throws MCDException {
        return getResponseParameters().getItemByName(pName);
    }

    /**
     * The parameter readers below all resolve against this first response, so they need a prior
     * execute.
     */
    public Map<String, Object> getResponseParameterMap() throws PSdZCommunicationException, MCDException {
        return ParameterUtil.getResponseParameterMap(getResponse());
    }

    public MCDResponseParameters getResponseParameters() throws MCDException {
        return getResponse().getResponseParameters();
    }

    public Object getResponseParameterValue(String pName) throws PSdZCommunicationException, MCDException {
        return ParameterUtil.getResponseParameterValue(getResponseParameter(pName));
    }

    public boolean getResponseParameterValueAsBoolean(String pName) throws PSdZCommunicationException, MCDException {
        return ParameterUtil.getResponseParameterValueAsBoolean(getResponseParameter(pName));
    }

    public int getResponseParameterValueAsInt(String pName) throws PSdZCommunicationException, MCDException {
        return ParameterUtil.getResponseParameterValueAsInt(getResponseParameter(pName));
    }

    public SGBMID getSGBMID() {
        return this.mSgbmID;
    }

    public TACategories getTACategories() {
        return this.mTACategories;
    }

    public boolean hasTimeout() throws MCDException {
        return ResultUtil.hasTimeout(this.mResult);
    }

    /**
     * ERROR_CODE is compared with the TIMEOUT description only for negative responses; equals is
     * called on the value object, so a value of another type gives false.
     */
    public boolean hasTimeoutInResponse() throws MCDException {
        if (isNegativeResponse()) {
            return getResponseParameterValue("ERROR_CODE").equals(JobErrorCode.TIMEOUT.getDescription());
        }
        return false;
    }

    public boolean isNegativeResponse() throws MCDException {
        MCDResponse response = getResponse();
        // A null first response counts as not negative.
        return response != null && ResultUtil.isNegativeResponse(response);
    }

    /**
     * Checks run in order: link present, link state 772, job name present. Each failure throws a
     * communication exception with the current context, so a null name on a not-ready link reports
     * the link state. The link is stored before the checks, and any failure goes through close,
     * which acts only when a job from an earlier prepare is still held.
     */
    public void prepare(Link pLogicalLink, String pJobName) throws MCDException {
        try {
            this.mLogicalLink = pLogicalLink;
            if (this.mLogicalLink == null) {
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.COULD_NOT_CREATE_JOB__SINCE_LOGICAL_LINK_IS_NULL, getContext(),
                        new Object[] { pJobName });
            }
            if (this.mLogicalLink.getMCDLogicalLink().getState() != 772) {
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.COULD_NOT_CREATE_JOB__LOGICAL_LINK_IS_NOT_READY_FOR_COMMUNICATION,
                        getContext(), new Object[] { pJobName });
            }
            if (pJobName == null) {
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.COULD_NOT_CREATE_JOB_BECAUSE_JOB_NAME_IS_NULL, getContext());
            }
            // The service is looked up by name on the link and becomes the job the remaining
            // methods operate on.
            this.mJob = this.mLogicalLink.getService(pJobName);
        } catch (MCDException e) {
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }

    public void setJobRequestParameter(String pShortName, Object pValue) throws PSdZCommunicationException,
            MCDException {
        ParameterUtil.setJobRequestParameter(getRequestParameters(), pShortName, pValue);
    }

    public void setJobRequestParameters(Map<String, ?> pInputParameter) throws MCDException,
            PSdZCommunicationException {
        ParameterUtil.setJobRequestParameters(getRequestParameters(), pInputParameter);
    }

    /**
     * Allocates one child parameter per value on the named field, then fills the children by index
     * in iteration order. Three values fill children 0, 1 and 2; an empty collection adds none.
     */
    public void setJobRequestParamFieldValues(String pKey, Collection<?> pValues) throws MCDException {
        MCDRequestParameter valueField = getRequestParameters().getItemByName(pKey);
        valueField.addParameters(pValues.size());
        MCDRequestParameters fields = valueField.getParameters();
        int index = 0;
        Iterator<?> iter = pValues.iterator();
        while (iter.hasNext()) {
            MCDRequestParameter reqParam = fields.getItemByIndex(index);
            Object value = iter.next();
            ParameterUtil.setJobStructParameter(reqParam, value);
            index++;
        }
    }

    public void setOptionalJobRequestParameter(String pShortName, Object pValue) throws PSdZCommunicationException,
            MCDException {
        ParameterUtil.setOptionalJobRequestParameter(getRequestParameters(), pShortName, pValue);
    }

    /**
     * This setter and the next two only change what later contexts and error reports carry.
     */
    public void setProgrammingStatus(PSdZProgrammingStatus pProgrammingStatus) {
        this.mStatus = pProgrammingStatus;
    }

    public void setSgbmId(SGBMID pSgbmId) {
        this.mSgbmID = pSgbmId;
    }

    public void setTaCategory(TACategories pTaCategory) {
        this.mTACategories = pTaCategory;
    }

    /**
     * Throws when the stored result is not a positive response; the result of that check is
     * discarded.
     */
    public void terminateOnError() throws PSdZCommunicationException, MCDException {
        ResultUtil.getPositiveResponseOrTerminateOnError(this.mResult, getContext());
    }

    /**
     * Same check, but an MCDException is rewrapped into a runtime MCD error exception tagged with
     * the ECU identifier, so callers need not declare it.
     */
    public void terminateOnErrorButReally() {
        try {
            ResultUtil.getPositiveResponseOrTerminateOnError(this.mResult, getContext());
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, getECUIdentifier());
        }
    }

    @Override
    public String toString() {
        // The ECU and job strings are joined with no separator; this dereferences mJob, which
        // execute only does once a job is set.
        return "Job: " + this.mEcu.toString() + "" + this.mJob.toString();
    }
}
