/*
 * Builds wrappers that run named diagnostic jobs through the ASAM MCD API, each backed by a
 * LegacyJobWrapper and a logical link taken from the link pool. A wrapper opens its link and
 * prepares the job lazily: the first call to execute, getRequestParameters, getResponse or a
 * request-parameter setter triggers prepare, which opens the link, prepares the job on it and then
 * sets subclass-specific initial parameters. Single-ECU wrappers open a link to one ECU. The
 * multiple-ECU wrapper uses a dummy ECU identifier, opens a multiple-ECU link and fills "CP" with
 * the master gateway's com params when the job defines it. Most MCDExceptions are rethrown as
 * PSdZMCDErrorException with the wrapper's execution context, and close releases both the legacy
 * wrapper and the link.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.jobs.api.DataConversionHelper;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterComposer;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.Map;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public class JobWrapperFactory implements JobWrapperFactoryInternalBCI {
    /**
     * Fills a list-typed request parameter from the com params of the access link to the master
     * gateway; only the multiple-ECU wrapper uses it, for "CP".
     */
    private static class GatewayURIFromRoutingTable implements RequestParameterComposer {
        private final AccessLink mAccessLinkToMasterGateway;

        GatewayURIFromRoutingTable(AccessLink pAccessLinkToMasterGateway) {
            mAccessLinkToMasterGateway = pAccessLinkToMasterGateway;
        }

        /**
         * Grows the parameter list by one struct per com param, then writes key and value into
         * each struct's "CPK" and "CPV" children at the same index, e.g. two entries give items 0
         * and 1, each holding one key string and one value string. An empty map adds no items and
         * the loop does nothing.
         */
        private static void setJobParamComParams(MCDRequestParameter pParameter, Map<String, String> pComParamsMap)
            throws MCDException {
            DataConversionHelper.ComParamList comParamsList = new DataConversionHelper.ComParamList(pComParamsMap);

            int comParamsLength = comParamsList.size();
            // The items must be added before getParameters is read, so that indexes 0 to
            // comParamsLength-1 exist in listItems.
            pParameter.addParameters(comParamsLength);
            final MCDRequestParameters listItems = pParameter.getParameters();

            for (int i = 0; i < comParamsLength; ++i) {
                // Now get each of the newly generated Items by Index,
                // each of them is a struct => we cannot extract any Values from there
                MCDRequestParameter comParam = listItems.getItemByIndex(i);

                // So we have to go deeper...
                MCDRequestParameter comParamKey = comParam.getParameters().getItemByName("CPK");
                // ...to get the Parameter...
                MCDValue comParamKeyValue = comParamKey.createValue();
                // ...to set the Value we wanted to set for the ComParam in the first place
                comParamKeyValue.setUnicode2string(comParamsList.getKey(i));

                // The value goes into the sibling "CPV" child the same way the key went into
                // "CPK".
                MCDRequestParameter comParamValue = comParam.getParameters().getItemByName("CPV");
                MCDValue comParamValueValue = comParamValue.createValue();
                comParamValueValue.setUnicode2string(comParamsList.getValue(i));
            }
        }

        /**
         * The com params are read when the parameter is composed, which happens during prepare,
         * not when this composer is constructed.
         */
        @Override
        public void composeRequestParameter(MCDRequestParameter pParameter)
            throws MCDException {
            // Collect ComParams
            final Map<String, String> comParamsMap = mAccessLinkToMasterGateway.getComParams();
            setJobParamComParams(pParameter, comParamsMap);
        }

    }

    /**
     * Owns one LegacyJobWrapper and at most one logical link; subclasses decide how the link is
     * opened and closed and which parameters are set right after preparation.
     */
    @NotThreadSafe
    public abstract class JobWrapper {
        private final String mJobName;

        protected final LegacyJobWrapper mLegacyJobWrapper;

        /**
         * Null until prepare succeeds in opening a link; a non-null value also marks the job as
         * already prepared.
         */
        private Link mLogicalLink = null;

        protected JobWrapper(String pJobName, LegacyJobWrapper pJobWrapper) {
            mJobName = pJobName;
            mLegacyJobWrapper = pJobWrapper;
        }

        /**
         * Catches every Throwable and only logs it, so cancel never throws to the caller.
         */
        public void cancel() {
            try {
                mLegacyJobWrapper.cancel();
            } catch (Throwable ignored) {
                sLogger.warn("error on cancel TAL", ignored);
            }
        }

        /**
         * The legacy wrapper is closed before the link goes to closeLink; if prepare never ran,
         * closeLink receives null.
         */
        public void close() {
            mLegacyJobWrapper.close();
            closeLink(mLogicalLink);
        }

        protected abstract void closeLink(Link pLogicalLink);

        /**
         * Runs with job progress events enabled.
         */
        public TAResult execute() {
            return execute(true);
        }

        public LinkPoolInternalBCI getLinkPool() {
            return mLegacyJobWrapper.getLinkPool();
        }

        public TPControl getTpControl() {
            return mLegacyJobWrapper.getTPControl();
        }

        /**
         * Prepares if needed, runs the job, logs tester-present handling under the job name, then
         * returns the legacy wrapper's result. A failure inside prepare already arrives as
         * PSdZMCDErrorException; MCDExceptions from the later steps are converted here.
         */
        public TAResult execute(boolean enableJobProgressEvents) {
            try {
                prepare();
                mLegacyJobWrapper.execute(enableJobProgressEvents);
                mLegacyJobWrapper.logTestPresentHandling(mJobName);
                return mLegacyJobWrapper.getJobResult();
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        public ExecutionContext getContext() {
            return mLegacyJobWrapper.getContext();
        }

        /**
         * Calls prepare first because the request parameters exist only once the job is prepared
         * on a link.
         */
        public MCDRequestParameters getRequestParameters()
            throws MCDException {
            prepare();
            return mLegacyJobWrapper.getRequestParameters();
        }

        /**
         * Writes the given access link's com params into this job's request parameters, which
         * prepares the job as a side effect.
         */
        public void setComParams(AccessLink pAccessLink)
            throws MCDException {
            ParameterUtil.setCommunicationParamaters(getRequestParameters(), pAccessLink.getComParams(), true);
        }

        public MCDResponse getResponse()
            throws MCDException {
            prepare();
            return mLegacyJobWrapper.getResponse();
        }

        /**
         * Unlike the setters, this does not call prepare; it parses the named item from the legacy
         * wrapper's current response parameters. Any MCDException, including one from the name
         * lookup, becomes a PSdZMCDErrorException.
         */
        public <T> T getResponseParameter(String pName, ResponseParameterParser<T> pConverter)
            throws PSdZMCDErrorException {
            try {
                return pConverter
                    .parseResponseParameter(mLegacyJobWrapper.getResponseParameters().getItemByName(pName));
            } catch (MCDException mcdException) {
                throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, mLegacyJobWrapper.getContext());
            }
        }

        /**
         * On any MCDException it logs a warning and returns pDefault, so a missing response item
         * does not stop the caller.
         */
        public <T> T getResponseParameter(String pName, ResponseParameterParser<T> pConverter, T pDefault) {
            try {
                return pConverter
                    .parseResponseParameter(mLegacyJobWrapper.getResponseParameters().getItemByName(pName));
            } catch (MCDException e) {
                sLogger.warn("could not set request parameter " + pName + ". maybe an old template is used", e);
                return pDefault;
            }
        }

        public Map<String, Object> getResponseParameterMap()
            throws PSdZCommunicationException, MCDException {
            return mLegacyJobWrapper.getResponseParameterMap();
        }

        public MCDResponseParameters getResponseParameters()
            throws PSdZCommunicationException, MCDException {
            return mLegacyJobWrapper.getResponseParameters();
        }

        protected abstract Link openLink();

        /**
         * Runs its body once: after a link is stored, later calls skip it. If openLink throws, the
         * field stays null and the next call tries again; if the legacy prepare fails, the link
         * stays stored, so close still releases it. Initial parameters are set last because they
         * need the prepared job's request parameters.
         */
        private void prepare() {
            if (mLogicalLink == null) {
                mLogicalLink = openLink();
                try {
                    mLegacyJobWrapper.prepare(mLogicalLink, mJobName);
                } catch (MCDException e) {
                    throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
                }
                setInitialRequestParameters();
            }
        }

        /**
         * Called once per wrapper, right after the job has been prepared on the link.
         */
        protected abstract void setInitialRequestParameters();

        public void setJobRequestParameters(Map<String, ?> pInputParameter)
            throws MCDException, PSdZCommunicationException {
            prepare();
            mLegacyJobWrapper.setJobRequestParameters(pInputParameter);
        }

        /**
         * Only composes the value if the prepared job has a parameter with this short name;
         * otherwise nothing happens and nothing is logged.
         */
        public <T> void setOptionalRequestParameter(String pName, RequestParameterComposer pConverter) {
            try {
                prepare();
                if (mLegacyJobWrapper.getRequestParameters().containsShortName(pName)) {
                    MCDRequestParameter parameter = mLegacyJobWrapper.getRequestParameters().getItemByName(pName);
                    pConverter.composeRequestParameter(parameter);
                }
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        /**
         * Whether the named parameter is required is decided by the legacy wrapper's optional
         * setter.
         */
        public <T> void setOptionalRequestParameter(String pName, T pValue) {
            try {
                prepare();
                mLegacyJobWrapper.setOptionalJobRequestParameter(pName, pValue);
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        public void setProgrammingStatus(PSdZProgrammingStatus pProgrammingStatus) {
            mLegacyJobWrapper.setProgrammingStatus(pProgrammingStatus);
        }

        public void setRequestParameter(String pName, RequestParameterComposer pConverter) {
            setRequestParameter(pName, pConverter, false);
        }

        /**
         * If the name is missing and ignoreMissingParameter is true, the step is logged at debug
         * level and skipped. If it is missing and the flag is false, the lookup still runs, and
         * any MCDException it raises is converted.
         */
        void setRequestParameter(String pName, RequestParameterComposer pConverter,
            boolean ignoreMissingParameter) {
            try {
                prepare();
                MCDRequestParameters parameters = mLegacyJobWrapper.getRequestParameters();
                if (!parameters.containsShortName(pName) && ignoreMissingParameter) {
                    sLogger.debug("Ignoring parameter " + pName +
                        " because it is not configured in ODX data, this need not be an error.");
                } else {
                    MCDRequestParameter parameter = mLegacyJobWrapper.getRequestParameters().getItemByName(pName);
                    pConverter.composeRequestParameter(parameter);
                }
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        public <T> void setRequestParameter(String pName, T pValue)
            throws PSdZMCDErrorException {
            try {
                prepare();
                mLegacyJobWrapper.setJobRequestParameter(pName, pValue);
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        /**
         * Does not call prepare; the factory calls this and setTaCategory on a new wrapper before
         * any job is prepared.
         */
        public void setSgbmId(SGBMID pSgbmId) {
            mLegacyJobWrapper.setSgbmId(pSgbmId);
        }

        public void setTaCategory(TACategories pTaCategory) {
            mLegacyJobWrapper.setTaCategory(pTaCategory);
        }

        public void terminateOnError()
            throws PSdZCommunicationException, MCDException {
            mLegacyJobWrapper.terminateOnError();
        }

        public void terminateOnErrorButReally() {
            mLegacyJobWrapper.terminateOnErrorButReally();
        }
    }

    /**
     * Not bound to one ECU, so the legacy wrapper gets the shared dummy identifier instead of a
     * real one.
     */
    private class MultipleEcuJobWrapper extends JobWrapper {
        MultipleEcuJobWrapper(String pJobName) {
            super(pJobName,
                new LegacyJobWrapper(mConnection, DUMMY_ECU_IDENTIFIER));
        }

        @Override
        protected void closeLink(Link pLogicalLink) {
            mLinkPool.close(pLogicalLink);
        }

        @Override
        protected Link openLink() {
            try {
                // Opening a multiple-ECU link can throw MCDException, which is converted with this
                // wrapper's context.
                return mLinkPool.openMultipleEcuLink();
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, mLegacyJobWrapper.getContext());
            }
        }

        @Override
        protected void setInitialRequestParameters() {
            // The "CP" parameter is optional here: when the job's ODX data lacks it, it is skipped
            // with a debug message instead of failing prepare.
            setRequestParameter("CP",
                new GatewayURIFromRoutingTable(mConnection.getAccessLinkToMasterGateway()), true);
        }
    }

    private class SingleEcuJobWrapper extends JobWrapper {
        private final ECUIdentifier mEcuIdentifier;

        SingleEcuJobWrapper(ECUIdentifier pEcuIdentifier, String pJobName) {
            super(pJobName, new LegacyJobWrapper(mConnection, pEcuIdentifier));
            mEcuIdentifier = pEcuIdentifier;
        }

        @Override
        protected void closeLink(Link pLogicalLink) {
            mLinkPool.close(pLogicalLink);
        }

        @Override
        protected Link openLink() {
            // Opens a link to the ECU that was fixed when this wrapper was created.
            return mLinkPool.openLink(mEcuIdentifier, true);
        }

        @Override
        public void setInitialRequestParameters() {
            // not needed for single ECU jobs
        }
    }

    private static final ECUIdentifier DUMMY_ECU_IDENTIFIER = ECUIdentifierConstant.DUMMY;

    private static final Logger sLogger = LoggerFactory.create();

    private final ConnectionInternal mConnection;

    private final LinkPoolBCI mLinkPool;

    /**
     * Both dependencies are shared by every wrapper this factory creates; the wrappers reach them
     * through the inner-class reference.
     */
    public JobWrapperFactory(ConnectionInternal pConnection, LinkPoolBCI pLinkPool) {
        mConnection = pConnection;
        mLinkPool = pLinkPool;
    }

    @Override
    public JobWrapper createJobWrapper(ECUIdentifier pEcuIdentifier, String pJobName) {
        return new SingleEcuJobWrapper(pEcuIdentifier, pJobName);
    }

    /**
     * Sets category and programming status on the legacy wrapper before the job is prepared.
     */
    @Override
    public JobWrapper createJobWrapper(ECUIdentifier pEcuIdentifier, String pJobName,
        TACategories pTaCategory, PSdZProgrammingStatus pProgrammingStatus) {
        SingleEcuJobWrapper result = new SingleEcuJobWrapper(pEcuIdentifier, pJobName);
        result.setTaCategory(pTaCategory);
        result.setProgrammingStatus(pProgrammingStatus);
        return result;
    }

    @Override
    public JobWrapper createJobWrapper(SystemFunction pSystemFunction, String pJobName) {
        // The link pool resolves the system function to an ECU identifier once, at creation; the
        // wrapper then works like any single-ECU wrapper.
        return new SingleEcuJobWrapper(mLinkPool.getSystemFunctionECUId(pSystemFunction), pJobName);
    }

    @Override
    public JobWrapper createJobWrapperForMultipleEcus(String pJobName) {
        return new MultipleEcuJobWrapper(pJobName);
    }
}
