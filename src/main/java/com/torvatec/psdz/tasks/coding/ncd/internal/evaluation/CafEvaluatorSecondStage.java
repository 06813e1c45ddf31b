/*
 * Builds an NCD for one CAF by walking it with a visitor chosen by evaluation mode, using
 * expression results that prepare must load first from a Map. The CafExternal visit must come
 * first: it stores the CAF and starts a fresh NCD. Each data group visit records the group and, in
 * most modes, evaluates its activating condition. Each later function visit writes bytes at that
 * group's block address, taken from defaults, an FDL interpretation, a pre-computed expression or
 * an active condition parameter. In some modes an inactive group is instead fetched from the
 * vehicle and merged. getResult hands back the NCD built so far, which all visitors of one
 * instance share.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.data.ActivatingCondition;
import com.torvatec.psdz.tasks.coding.ncd.data.CafExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.ConditionParameterExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor;
import com.torvatec.psdz.tasks.coding.ncd.data.StorageInfo;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CafEvaluatorSecondStage implements CafEvaluatorStage<NCD> {
    /**
     * An active group gets each function's default value. A group whose condition is false or
     * absent is read whole from the vehicle, and its functions are skipped.
     */
    private class DefaultModeVisitor extends MainSeriesSpecificCafVisitor {
        /**
         * The group of the most recent group visit. Function visits write into it, so the walk
         * must visit a group before its functions.
         */
        private DataGroupExternal mGroup;
        private boolean mGroupActive;

        private DefaultModeVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
            // Clearing first means that if isActive throws for an expression that was not
            // pre-computed, the flag does not keep the previous group's true value.
            this.mGroupActive = false;
            this.mGroupActive = CafEvaluatorSecondStage.this.isActive(pCondition);
            if (!this.mGroupActive) {
                // The vehicle's NCD for this group is merged into mNcd. Function visits then skip
                // the group because mGroupActive stays false.
                CafEvaluatorSecondStage.this.readNcdFromVehicle(pGroup);
            }
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            if (this.mGroupActive) {
                CafEvaluatorSecondStage.this.generateNcdFromDefaultValue(this.mGroup, pFunction);
            }
        }
    }

    /**
     * Maps expression text to its pre-computed string result, filled by prepare. A lookup of any
     * expression that is not in the map throws, rather than evaluating anything here.
     */
    protected static class Expressions {
        private final Map<String, String> mExpressions;

        protected Expressions() {
            this.mExpressions = new HashMap<>();
        }

        private void clear() {
            this.mExpressions.clear();
        }

        /**
         * Boolean.parseBoolean yields true only for "true" in any letter case. Any other stored
         * string, including an empty one, gives false.
         */
        protected boolean getBoolean(String pExpression) {
            return Boolean.parseBoolean(getValue(pExpression));
        }

        protected int[] getByteArray(String pExpression, MemoryLayout pMemoryLayout) {
            // ML_BYTE reads two hex characters per element. Any other layout reads four. For
            // example, "0A1B" gives [10, 27] as bytes or [2587] as one word.
            int numBytes = pMemoryLayout == MemoryLayout.ML_BYTE ? 1 : 2;
            int numChar = numBytes * 2;
            String value = getValue(pExpression);
            // A length that is not a whole number of elements, such as "0A1" under ML_BYTE, is
            // rejected before parsing. An empty string passes and yields an empty array.
            if (value.length() % numChar != 0) {
                throw new PSdZStateException(PSdZErrorCodes.EXPRESSION__EVALUATED_TO_A_WRONG_SIZED_VALUE__, new Object[]{pExpression, value});
            }
            try {
                int[] values = new int[value.length() / numChar];
                for (int i = 0; i < value.length() / numChar; i++) {
                    // Each slice is parsed as base 16, so a slice with a non-hex character ends in
                    // the catch below.
                    values[i] = Integer.parseInt(value.substring(numChar * i, numChar * (i + 1)), 16);
                }
                return values;
            } catch (NumberFormatException e) {
                throw new PSdZStateException(PSdZErrorCodes.EXPRESSION__EVALUATED_TO_NON_HEX_VALUE__, new Object[]{pExpression, value});
            }
        }

        private String getValue(String pExpression) {
            String value = this.mExpressions.get(pExpression);
            if (value != null) {
                return value;
            }
            // Lookups never compute values, so every expression the CAF references must be present
            // in the prepared map.
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_EVALUATE_CAF_VALUE_FOR_EXPRESSION__HAS_NOT_BEEN_PRE_COMPUTED, new Object[]{pExpression});
        }

        @VisibleForTesting
        protected void put(String pExpression, String pValue) {
            this.mExpressions.put(pExpression, pValue);
        }

        private void putAll(Map<String, String> pPreComputedExpressions) {
            this.mExpressions.putAll(pPreComputedExpressions);
        }
    }

    /**
     * Same flow as DefaultModeVisitor, except that functions in active groups are written from
     * their FDL interpretation, and generateNcdFromFdl throws for any function that is not FDL.
     */
    private class FdlVisitor extends MainSeriesSpecificCafVisitor {
        private DataGroupExternal mGroup;
        private boolean mGroupActive;

        private FdlVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
            this.mGroupActive = false;
            this.mGroupActive = CafEvaluatorSecondStage.this.isActive(pCondition);
            if (!this.mGroupActive) {
                CafEvaluatorSecondStage.this.readNcdFromVehicle(pGroup);
            }
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            if (this.mGroupActive) {
                CafEvaluatorSecondStage.this.generateNcdFromFdl(this.mGroup, pFunction);
            }
        }
    }

    /**
     * Ignores activating conditions entirely and never reads the vehicle. Every function of every
     * group is written from its FDL interpretation.
     */
    private class FdlWithoutFaVisitor extends MainSeriesSpecificCafVisitor {
        private DataGroupExternal mGroup;

        private FdlWithoutFaVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            CafEvaluatorSecondStage.this.generateNcdFromFdl(this.mGroup, pFunction);
        }
    }

    /**
     * Evaluates conditions like WithVehicleVisitor but never contacts the vehicle. Functions in
     * inactive groups are skipped, so their bytes stay as createEmptyNcd produced them.
     */
    private class NoVehicleVisitor extends MainSeriesSpecificCafVisitor {
        private DataGroupExternal mGroup;
        private boolean mGroupActive;

        private NoVehicleVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
            this.mGroupActive = false;
            // No vehicle read follows for an inactive group; only the flag is kept.
            this.mGroupActive = CafEvaluatorSecondStage.this.isActive(pCondition);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            if (this.mGroupActive) {
                CafEvaluatorSecondStage.this.generateNcdFromFunction(this.mGroup, pFunction);
            }
        }
    }

    /**
     * Ignores conditions and the vehicle. Every function is written from its default value.
     */
    private class SpecialModeVisitor extends MainSeriesSpecificCafVisitor {
        private DataGroupExternal mGroup;

        private SpecialModeVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            CafEvaluatorSecondStage.this.generateNcdFromDefaultValue(this.mGroup, pFunction);
        }
    }

    /**
     * Active groups are computed from expressions or condition parameters. Inactive groups are
     * taken from the vehicle.
     */
    private class WithVehicleVisitor extends MainSeriesSpecificCafVisitor {
        private DataGroupExternal mGroup;
        private boolean mGroupActive;

        private WithVehicleVisitor() {
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(CafExternal pCaf) {
            CafEvaluatorSecondStage.this.startEvaluation(pCaf);
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
            this.mGroup = pGroup;
            this.mGroupActive = false;
            this.mGroupActive = CafEvaluatorSecondStage.this.isActive(pCondition);
            if (!this.mGroupActive) {
                CafEvaluatorSecondStage.this.readNcdFromVehicle(pGroup);
            }
        }

        @Override // com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor
        public void visit(FunctionExternal pFunction) {
            if (this.mGroupActive) {
                CafEvaluatorSecondStage.this.generateNcdFromFunction(this.mGroup, pFunction);
            }
        }
    }

    private static final Logger sLogger = LoggerFactory.create();
    /**
     * mCaf and mNcd are replaced by each CafExternal visit, so a visitor used before that visit
     * works on a null or stale NCD.
     */
    private CafExternal mCaf;
    private final String mMainSeries;
    private NCD mNcd;
    /**
     * A single table kept for the instance's lifetime. prepare clears and refills it.
     */
    private final Expressions mPreComputedExpression = new Expressions();
    private final NcdVehicleOperations mVehicleOperations;

    public CafEvaluatorSecondStage(NcdVehicleOperations pVehicleOperations, String pMainSeries) {
        this.mVehicleOperations = pVehicleOperations;
        this.mMainSeries = pMainSeries;
    }

    /**
     * Collects parameter names only for the error raised when several parameters are active at
     * once.
     */
    private static List<String> getNames(List<ConditionParameterExternal> pParameters) {
        List<String> names = new ArrayList<>();
        for (ConditionParameterExternal parameter : pParameters) {
            names.add(parameter.getName());
        }
        return names;
    }

    @Override // com.torvatec.psdz.tasks.coding.ncd.internal.evaluation.CafEvaluatorStage
    public MainSeriesSpecificCafVisitor createVisitor(CafEvaluationMode pMode) {
        // NO_VEHICLE and NCD share NoVehicleVisitor, so they behave identically.
        switch (pMode) {
            case DEFAULT:
                return new DefaultModeVisitor();
            case SPECIAL:
                return new SpecialModeVisitor();
            case FROM_FDL:
                return new FdlVisitor();
            case NO_VEHICLE:
            case NCD:
                return new NoVehicleVisitor();
            case WITH_VEHICLE:
                return new WithVehicleVisitor();
            case FROM_FDL_WITHOUT_FA:
                return new FdlWithoutFaVisitor();
            default:
                throw new IllegalStateException("unsupported ncd generation mode: ");
        }
    }

    /**
     * A non-empty per-function default array is written through the mask. An empty one falls back
     * to the CAF-wide single default value.
     */
    private void generateNcdFromDefaultValue(DataGroupExternal pGroup, FunctionExternal pFunction) {
        int[] defaultFunctionValues = pFunction.getDefaultValue();
        if (defaultFunctionValues.length > 0) {
            writeMaskedValueArrayToNcd(pGroup, pFunction, defaultFunctionValues, pFunction.isIsOBDRelevant());
        } else {
            writeDefaultValueToNcd(pGroup, pFunction);
        }
    }

    private void generateNcdFromFdl(DataGroupExternal pGroup, FunctionExternal pFunction) {
        // A function without FDL interpretation aborts generation with a data-category error
        // instead of being skipped.
        if (pFunction.isFDL()) {
            int[] value = pFunction.getInterpretation().getValue();
            writeMaskedValueArrayToNcd(pGroup, pFunction, value, pFunction.isIsOBDRelevant());
            return;
        }
        throw new PSdZStateException(PSdZErrorCodes.TRYING_TO_GENERATE_NCD_FROM_FDL_BUT_INTERPRETATION_OF_FUNCTION_IS_NOT_PRESENT_IN_CAF, new ExecutionContext(ContextCategory.DATA));
    }

    /**
     * Tries sources in a fixed order: the function's pre-computed expression, then exactly one
     * active condition parameter, then the main-series default. Two or more active parameters, or
     * none with no default, throw.
     */
    private void generateNcdFromFunction(DataGroupExternal pGroup, FunctionExternal pFunction) {
        if (pFunction.hasExpression()) {
            int[] values = getValue(pFunction);
            writeMaskedValueArrayToNcd(pGroup, pFunction, values, pFunction.isIsOBDRelevant());
            return;
        }
        List<ConditionParameterExternal> parameters = selectActiveParameters(pFunction);
        if (parameters.size() == 1) {
            writeMaskedValueArrayToNcd(pGroup, pFunction, parameters.get(0).getValue(), pFunction.isIsOBDRelevant());
        } else if (parameters.size() != 0) {
            throw new PSdZStateException(PSdZErrorCodes.MORE_THAN_ONE_CONDITION_PARAMETER_IS_ACTIVE__, new Object[]{getNames(parameters)});
        } else {
            // A null return means the main series has no default, which is treated as an error. An
            // empty array would be written as is.
            int[] bytesFromDefaultValue = pFunction.getDefaultExpressionForMainSeries(this.mMainSeries);
            if (bytesFromDefaultValue == null) {
                sLogger.log(Level.DEBUG, "No active condition parameter was found. Evaluator failed to obtain a default condition for function " + pFunction.getName());
                throw new PSdZStateException(PSdZErrorCodes.THERE_IS_NO_ACTIVE_CONDITION_PARAMETER);
            }
            sLogger.log(Level.DEBUG, "No active condition parameter was found, using default condition: " + Arrays.toString(bytesFromDefaultValue) + " for function: " + pFunction.getName());
            writeMaskedValueArrayToNcd(pGroup, pFunction, bytesFromDefaultValue, pFunction.isIsOBDRelevant());
        }
    }

    @Override // com.torvatec.psdz.tasks.coding.ncd.internal.evaluation.CafEvaluatorStage
    public NCD getResult() {
        return this.mNcd;
    }

    private int[] getValue(FunctionExternal pFunction) {
        // The function's calc-value text is the lookup key. The CAF's memory layout decides
        // whether each element is one byte or two.
        return this.mPreComputedExpression.getByteArray(pFunction.getCalcValue(), this.mCaf.getMemoryLayout());
    }

    private boolean isActive(ActivatingCondition pCondition) {
        // A missing condition counts as inactive, so a group or parameter without one is never
        // active through this path.
        if (pCondition != null) {
            return this.mPreComputedExpression.getBoolean(pCondition.getExpression());
        }
        return false;
    }

    @Override // com.torvatec.psdz.tasks.coding.ncd.internal.evaluation.CafEvaluatorStage
    public void prepare(Object pInput) {
        setPreComputedExpressions(pInput);
    }

    private void readNcdFromVehicle(DataGroupExternal pGroup) {
        // Requests from the vehicle only this group's NCD and merges it into the one being built.
        this.mNcd.merge(this.mVehicleOperations.requestNcd(this.mCaf, pGroup));
    }

    private List<ConditionParameterExternal> selectActiveParameters(FunctionExternal pFunction) {
        List<ConditionParameterExternal> parameters = new ArrayList<>();
        for (ConditionParameterExternal parameter : pFunction.getConditionParameters()) {
            // The condition chosen for the stored main series decides activity, so the same CAF
            // can select different parameters per series.
            if (isActive(parameter.getActivatingCondition(this.mMainSeries))) {
                parameters.add(parameter);
            }
            // A parameter with no activating conditions and no defaults is taken unconditionally.
            if (parameter.getActivatingConditions().size() == 0 && parameter.getDefaults().size() == 0) {
                parameters.add(parameter);
            }
        }
        return parameters;
    }

    private void setPreComputedExpressions(Object pPreComputedExpressions) {
        // Entries from a previous prepare are removed first, so each evaluation sees only its own
        // expressions. Any non-Map input throws instead.
        if (pPreComputedExpressions instanceof Map) {
            this.mPreComputedExpression.clear();
            this.mPreComputedExpression.putAll((Map) pPreComputedExpressions);
            return;
        }
        throw new PSdZArgumentException(PSdZErrorCodes.EXPECTED_INPUT_OF_TYPE_JAVA_UTIL_MAP);
    }

    private void startEvaluation(CafExternal pCaf) {
        this.mCaf = pCaf;
        // Starts from the CAF's empty NCD and carries over the CAF's OBD CRC32.
        this.mNcd = pCaf.createEmptyNcd();
        this.mNcd.setOBDCRC32(pCaf.getOBDCRC32());
    }

    private void writeDefaultValueToNcd(DataGroupExternal pGroup, StorageInfo pStorageInfo) {
        int blockAddress = pGroup.getBlockAddress();
        // Writes the one CAF-wide default value, not a per-function value.
        NcdOperations.writeDefaultValueToNcd(this.mNcd, blockAddress, pStorageInfo, this.mCaf.getDefaultValue());
    }

    private void writeMaskedValueArrayToNcd(DataGroupExternal pGroup, StorageInfo pStorageInfo, int[] values, boolean pIsOBDRelevant) {
        int blockAddress = pGroup.getBlockAddress();
        // Uses the group's block address, so the storage positions are taken relative to that
        // block.
        NcdOperations.writeMaskedValueArrayToNcd(this.mNcd, blockAddress, pStorageInfo, values, pIsOBDRelevant);
    }
}
