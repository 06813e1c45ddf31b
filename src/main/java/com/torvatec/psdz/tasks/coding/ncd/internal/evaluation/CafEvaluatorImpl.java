/*
 * Produces the NCD for one CAF in one of two ways: when the mode is NCD_PROVIDED it looks the NCD
 * up by SGBMID in a prepared map, and otherwise it runs two stages over the CAF. The first stage
 * turns the CAF into a map of precomputed expression values, and the second uses that map to build
 * the NCD. Each full evaluate call clears the shared error list, opens the vehicle operations and
 * releases them in a finally block. Errors found while traversing the CAF or computing a stage
 * result are collected and turned into one PSdZStateException at the end of the stage, so a stage
 * never returns while errors are pending.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.data.CafConverter;
import com.torvatec.psdz.tasks.coding.ncd.data.CafExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor;
import com.torvatec.psdz.tasks.coding.ncd.internal.FDLImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CAF evaluator which calculates the NCD in two stages, depending on the
 * configured {@link CafEvaluationMode}. If an error occurs while calculating
 * the NCD a {@link PSdZRuntimeException} is thrown.
 */
public class CafEvaluatorImpl implements CafEvaluator {

    private static final Logger S_LOGGER = LoggerFactory.create();

    private final ConfigurationBCI mConfiguration;
    /**
     * Messages collected during one evaluate call, cleared at its start and shared by both stages;
     * errors from the first stage stop the run before the second stage begins.
     */
    private final List<String> mErrors = new ArrayList<>();
    private final CafEvaluatorStage<Map<String, String>> mFirstStage;

    private final FP mFp;

    /**
     * Read only in NCD_PROVIDED mode, using the SGBMID passed to evaluate as the key.
     */
    private final Map<SGBMID, NCD> mMapSgbmidToNcd;

    private final CafEvaluationMode mMode;

    private final CafEvaluatorStage<NCD> mSecondStage;

    private final NcdVehicleOperations mVehicleOperations;

    public CafEvaluatorImpl(CafEvaluatorStage<Map<String, String>> pFirstStage, CafEvaluatorStage<NCD> pSecondStage,
            NcdVehicleOperations pVehicleOperations, ConfigurationBCI pConfiguration, FP pFp,
            Map<SGBMID, NCD> pMapSgbmidToNcd, CafEvaluationMode pMode) {
        this.mFirstStage = pFirstStage;
        this.mSecondStage = pSecondStage;
        this.mVehicleOperations = pVehicleOperations;
        this.mConfiguration = pConfiguration;
        this.mFp = pFp;
        this.mMode = pMode;
        this.mMapSgbmidToNcd = pMapSgbmidToNcd;
    }

    private void addError(Exception pException) {
        mErrors.add(pException.getMessage());
    }

    /**
     * Fails if the CAF does not support the FP's main series, or does not support the FP's version
     * for that series.
     */
    private void checkCafSupportsFp(CafInternal pCaf) {
        String mainSeries = mFp.getBaureihenverbund();
        if (!pCaf.supportsMainSeries(mainSeries)) {
            throw new PSdZStateException(PSdZErrorCodes.CAF__DOES_NOT_SUPPORT_MAIN_SERIES__,
                    new Object[] { pCaf.getCafId(), mainSeries });
        }

        String majorVersion = mFp.getMajorVersion();
        String minorVersion = mFp.getMinorVersion();
        String patchVersion = mFp.getPatchVersion();
        // currentVersion and id are used only in the error message, which shows the FP version via
        // parametersAsThreeDecimalDigits and the CAF's FP id version as main.sub.patch integers.
        Version currentVersion = Version.fromHexStrings(majorVersion, minorVersion, patchVersion);
        SGBMID id = pCaf.getFpIdForMainSeries(mainSeries);
        if (!pCaf.supportsFpVersion(mainSeries, majorVersion, minorVersion, patchVersion)) {
            throw new PSdZStateException(PSdZErrorCodes.CAF__DOES_NOT_SUPPORT_FP_VERSION__OF__MININUM_REQUIRED_IS__,
                    new Object[] { pCaf.getCafId(), currentVersion.parametersAsThreeDecimalDigits(), mainSeries,
                    id.getMainVersionAsIntStr() + "." + id.getSubVersionAsIntStr() + "."
                    + id.getPatchVersionAsIntStr() });
        }
    }

    private void checkNoErrors(SGBMID pCafId) {
        // Any collected error fails the whole generation, and the message lists every error
        // through formatErrors.
        if (mErrors.size() > 0) {
            throw new PSdZStateException(PSdZErrorCodes.NCD_GENERATION_FOR_CAF__FAILED_WITH_ERRORS__,
                    new Object[] { pCafId, formatErrors() });
        }
    }

    @Override
    public NCD evaluate(CafInternal pCaf) {
        // Runs without a connection, ECU id or SGBMID; all three are passed on as null.
        return evaluate(pCaf, null, null, null);
    }

    @Override
    public NCD evaluate(CafInternal pCaf, ConnectionInternal pConnectionInternal, ECUIdentifier pEcuId,
            SGBMID pSgbmid) {
        S_LOGGER.log(LogLevel.UC_TIMING, pEcuId + " generateNCD started");
        // Clearing here keeps errors from an earlier call on this instance from failing this one.
        mErrors.clear();
        // Opened here and released in the finally block below, whichever branch inside the try
        // returns or throws.
        mVehicleOperations.init(pConnectionInternal, pEcuId);
        mConfiguration.adjustCodeSysLibClassLoading();

        CafExternal externalCaf = CafConverter.convertInternalToExternal(pCaf);
        try {
            // NCD_PROVIDED skips both stages and the FP check, and answers from mMapSgbmidToNcd.
            if (CafEvaluationMode.NCD_PROVIDED == mMode) {
                return evaluate(pSgbmid, pEcuId);
            } else {
                // The FP support check runs only for modes that require an FA.
                if (mMode.requiresFA()) {
                    checkCafSupportsFp(pCaf);
                }

                return generateNcd(externalCaf);
            }
        } finally {
            mVehicleOperations.release();

            S_LOGGER.log(LogLevel.UC_TIMING, pEcuId + " generateNCD finished");
        }
    }

    @Override
    public NCD evaluate(FDL pFdl) {
        // Only FDLImpl can hand back its content as a CAF, so any other FDL implementation is
        // rejected.
        if (!(pFdl instanceof FDLImpl)) {
            throw new PSdZArgumentException(PSdZErrorCodes.FDL_HAS_WRONG_IMPLEMENTATION_TYPE_EXPECTED_INSTANCE_OF__BUT_GOT__,
                    new Object[] { FDLImpl.class, pFdl.getClass() });
        }

        // Evaluated like a CAF, without a connection, ECU id or SGBMID.
        return evaluate(((FDLImpl) pFdl).getAsCaf());
    }

    private Map<String, String> executeFirstStage(CafExternal pCaf) {
        // The first stage gets no input; the second stage gets the first stage's map.
        return executeStage(pCaf, null, mFirstStage);
    }

    private NCD executeSecondStage(CafExternal pCaf, Map<String, String> pPreComputedExpressions) {
        return executeStage(pCaf, pPreComputedExpressions, mSecondStage);
    }

    private <T> T executeStage(CafExternal pCaf, Object pInput, CafEvaluatorStage<T> pStage) {
        // prepare resets the stage before the traversal fills it.
        pStage.prepare(pInput);
        MainSeriesSpecificCafVisitor decoratedVisitor = pStage.createVisitor(mMode);
        // The traversal goes through this collector, which wraps the stage visitor; its errors are
        // added to mErrors once the walk is done.
        CafEvaluatorErrorCollector errorCollector = new CafEvaluatorErrorCollector(decoratedVisitor);
        // Without an FP, the main series passed to accept is null.
        String mainSeries = mFp != null ? mFp.getBaureihenverbund() : null;
        pCaf.accept(errorCollector, mainSeries);
        mErrors.addAll(errorCollector.getErrors());

        S_LOGGER.debug("executeStage " + pStage.getClass().getName() + " started");
        try {
            // The result is computed even when traversal errors exist, but the finally block then
            // throws.
            return pStage.getResult();
        } catch (PSdZRuntimeException e) {
            // The null return never reaches the caller: addError always adds an entry, so
            // checkNoErrors in the finally block throws PSdZStateException, which replaces the
            // return.
            addError(e);
            return null;
        } finally {
            S_LOGGER.debug("executeStage " + pStage.getClass().getName() + " finished");
            checkNoErrors(pCaf.getCafId());
        }

    }

    private String formatErrors() {
        StringBuilder messages = new StringBuilder();
        for (String message : mErrors) {
            // Each message is preceded by a newline, so messages a and b become newline, a,
            // newline, b, and the list starts on its own line after the text before it.
            messages.append("\n").append(message);
        }
        return messages.toString();
    }

    private NCD generateNcd(CafExternal pCaf) {
        Map<String, String> preComputedExpressions = executeFirstStage(pCaf);
        NCD ncd = executeSecondStage(pCaf, preComputedExpressions);
        // The guard avoids building the getAsMotorolaSString text when trace logging is off.
        if (S_LOGGER.isTraceEnabled()) {
            S_LOGGER.trace(ncd.getAsMotorolaSString());
        }
        return ncd;
    }

    private NCD evaluate(SGBMID pSgbmid, ECUIdentifier pEcuIdentifier) {
        Object[] errorMessageArguments = { pEcuIdentifier, pSgbmid };
        // A missing key and a key mapped to null both fail with the same error, carrying the ECU
        // id and the SGBMID.
        if (!mMapSgbmidToNcd.containsKey(pSgbmid)) {
            throw new PSdZArgumentException(PSdZErrorCodes.NCD_NOT_FOUND_FOR_SGBMID__IN__MAP,
                    errorMessageArguments);
        }
        if (null == mMapSgbmidToNcd.get(pSgbmid)) {
            throw new PSdZArgumentException(PSdZErrorCodes.NCD_NOT_FOUND_FOR_SGBMID__IN__MAP,
                    errorMessageArguments);
        }
        return mMapSgbmidToNcd.get(pSgbmid);
    }
}
