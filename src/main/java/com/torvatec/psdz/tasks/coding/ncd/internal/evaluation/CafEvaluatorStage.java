/*
 * Contract for an evaluation stage: prepare loads its input, createVisitor returns a walker for a
 * mode, and getResult returns the typed output.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor;

public interface CafEvaluatorStage<T> {
    MainSeriesSpecificCafVisitor createVisitor(CafEvaluationMode cafEvaluationMode);

    T getResult();

    void prepare(Object obj);
}
