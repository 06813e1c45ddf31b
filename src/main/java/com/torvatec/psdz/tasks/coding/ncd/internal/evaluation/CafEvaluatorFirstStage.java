/*
 * Collects the XPath expressions the first evaluation stage needs while a CAF is traversed, then
 * evaluates them in bulk and returns a map from expression to value. createVisitor picks a visitor
 * for the evaluation mode. The non-static visitors write into the enclosing stage's shared
 * mExpressionList and mImplicitTrueValues, so prepare must clear them before each traversal, and
 * getResult must be called after it. In the no-vehicle modes, expressions of ODX-job conditions
 * are not sent to the evaluator but are stored directly as the string "true".
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.data.AbstractConditionParameter;
import com.torvatec.psdz.tasks.coding.ncd.data.ActivatingCondition;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor;

import java.util.HashMap;
import java.util.Map;

public class CafEvaluatorFirstStage implements CafEvaluatorStage<Map<String, String>> {
	/**
	 * Records every data-group condition expression unpaired and does not override the parameter
	 * and function visits.
	 */
	private class DefaultModeVisitor extends MainSeriesSpecificCafVisitor {
		@Override
		public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
			mExpressionList.addExpression(pCondition.getExpression());
		}
	}

	/**
	 * Records the same way as DefaultModeVisitor: only data-group condition expressions, unpaired.
	 */
	private class FdlVisitor extends MainSeriesSpecificCafVisitor {
		@Override
		public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
			mExpressionList.addExpression(pCondition.getExpression());
		}
	}

	/**
	 * Being static, it cannot reach the stage's instance fields, so it records nothing and the
	 * lists stay as prepare left them.
	 */
	private static class FdlWithoutFaVisitor extends MainSeriesSpecificCafVisitor {

	}

	private class NoVehicleVisitor extends MainSeriesSpecificCafVisitor {
		/**
		 * Set by each function visit and kept until the next one; while true, every parameter
		 * condition visited afterwards is skipped.
		 */
		private boolean mFunctionHasExpression;
		/**
		 * Condition of the data group visited last; parameter and function visits read it, so
		 * without a preceding group visit they can throw NullPointerException.
		 */
		private ActivatingCondition mGroupCondition;

		@Override
		public void visit(AbstractConditionParameter pParameter, ActivatingCondition pCondition) {
			boolean isParamCondValid = true;
			// A null condition returns before pCondition is ever dereferenced.
			if (pCondition == null) {
				isParamCondValid = false;
			}
			if (mFunctionHasExpression) {
				isParamCondValid = false;
			}
			if (!isParamCondValid) {
				return;
			}
			// There are three cases: an ODX-job parameter condition is stored as "true" without
			// evaluation; under an ODX-job group the expression is added on its own; otherwise it
			// is added paired with the group's expression.
			if (pCondition.isOdxJob()) {
				mImplicitTrueValues.put(pCondition.getExpression(), Boolean.TRUE.toString());
			} else if (mGroupCondition.isOdxJob()) {
				mExpressionList.addExpression(pCondition.getExpression());
			} else {
				mExpressionList.addExpressionWithCondition(pCondition.getExpression(), mGroupCondition.getExpression());
			}
		}

		@Override
		public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
			// Kept for the parameter and function visits that follow within this group.
			mGroupCondition = pCondition;
			if (pCondition.isOdxJob()) {
				mImplicitTrueValues.put(pCondition.getExpression(), Boolean.TRUE.toString());
			} else {
				mExpressionList.addExpression(pCondition.getExpression());
			}
		}

		@Override
		public void visit(FunctionExternal pFunction) {
			mFunctionHasExpression = pFunction.hasExpression();
			if (mFunctionHasExpression) {
				// As with parameters, an ODX-job group adds the calculated value unpaired;
				// otherwise it is paired with the group expression.
				if (mGroupCondition.isOdxJob()) {
					mExpressionList.addExpression(pFunction.getCalcValue());
				} else {
					mExpressionList.addExpressionWithCondition(pFunction.getCalcValue(), mGroupCondition.getExpression());
				}
			}
		}
	}

	/**
	 * Like FdlWithoutFaVisitor, it is static and empty, so SPECIAL mode records no expressions.
	 */
	private static class SpecialModeVisitor extends MainSeriesSpecificCafVisitor {

	}

	/**
	 * Works like NoVehicleVisitor but without ODX-job handling: each group expression is added
	 * plainly, and each parameter or function expression is paired with the group's.
	 */
	private class WithVehicleVisitor extends MainSeriesSpecificCafVisitor {

		private boolean mFunctionHasExpression;
		private ActivatingCondition mGroupCondition;

		@Override
		public void visit(AbstractConditionParameter pParameter, ActivatingCondition pCondition) {
			boolean isParamCondValid = true;
			if (pCondition == null) {
				isParamCondValid = false;
			}
			if (mFunctionHasExpression) {
				isParamCondValid = false;
			}
			// Unlike NoVehicleVisitor, every valid parameter dereferences mGroupCondition, so a
			// preceding group visit is always required.
			if (isParamCondValid) {
				mExpressionList.addExpressionWithCondition(pCondition.getExpression(), mGroupCondition.getExpression());
			}
		}

		@Override
		public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
			mGroupCondition = pCondition;
			mExpressionList.addExpression(pCondition.getExpression());
		}

		@Override
		public void visit(FunctionExternal pFunction) {
			mFunctionHasExpression = pFunction.hasExpression();
			if (mFunctionHasExpression) {
				mExpressionList.addExpressionWithCondition(pFunction.getCalcValue(), mGroupCondition.getExpression());
			}
		}
	}

	/**
	 * Shared by all visitors this stage creates and by getResult; prepare resets it.
	 */
	private final XPathExpressionList mExpressionList;
	/**
	 * Expressions whose value is fixed to "true" without evaluation; getResult copies them first.
	 */
	private final Map<String, String> mImplicitTrueValues;
	private final XPathBulkEvaluator mXPathEvaluator;
	{
		this.mExpressionList = new XPathExpressionList();
		this.mImplicitTrueValues = new HashMap<>();
	}

	public CafEvaluatorFirstStage(XPathBulkEvaluator pXPathEvaluator) {
		mXPathEvaluator = pXPathEvaluator;
	}

	@Override
	public MainSeriesSpecificCafVisitor createVisitor(CafEvaluationMode pMode) {
		switch (pMode) {
		case DEFAULT:
			return new DefaultModeVisitor();
		case SPECIAL:
			return new SpecialModeVisitor();
		case FROM_FDL:
			return new FdlVisitor();
		// NCD shares the no-vehicle visitor. Modes not listed, such as NCD_PROVIDED, reach the
		// default branch and throw; CafEvaluatorImpl answers NCD_PROVIDED from its map without
		// running a stage.
		case NO_VEHICLE:
		case NCD:
			return new NoVehicleVisitor();
		case WITH_VEHICLE:
			return new WithVehicleVisitor();
		case FROM_FDL_WITHOUT_FA:
			return new FdlWithoutFaVisitor();
		default:
			throw new IllegalStateException("unsupported ncd generation mode: " + pMode);
		}
	}

	@Override
	public Map<String, String> getResult() {
		Map<String, String> result = new HashMap<>();
		// Implicit values go in first, so on a duplicate key the evaluator's value wins: "X"
		// mapped to "true" here and to "false" by the evaluator leaves "false".
		result.putAll(mImplicitTrueValues);
		result.putAll(mXPathEvaluator.evaluate(mExpressionList));
		return result;
	}

	@Override
	public void prepare(Object pInput) {
		// pInput is ignored; clearing lets the same stage instance be reused for the next CAF
		// without leftover expressions.
		mExpressionList.clear();
		mImplicitTrueValues.clear();
	}
}
