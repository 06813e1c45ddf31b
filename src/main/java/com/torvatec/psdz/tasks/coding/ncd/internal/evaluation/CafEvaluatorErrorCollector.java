/*
 * Wraps another main-series visitor so that a PSdZRuntimeException thrown while visiting one CAF
 * element is recorded as a message and the traversal goes on; other exceptions propagate. Before
 * delegating, each visit stores the name of the current data group, function or condition
 * parameter, and later errors prefix those names as context. A name is kept until the next visit
 * of the same kind. The context is therefore right only if a group is visited before its functions
 * and a function before its parameters.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.tasks.coding.ncd.data.AbstractConditionParameter;
import com.torvatec.psdz.tasks.coding.ncd.data.ActivatingCondition;
import com.torvatec.psdz.tasks.coding.ncd.data.CafExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.MainSeriesSpecificCafVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects errors and their corresponding caf element context
 */
public class CafEvaluatorErrorCollector extends MainSeriesSpecificCafVisitor {

    /**
     * Labels are matched to element names by position, so callers pass at most three names, in the
     * order group, function, parameter.
     */
    private static final String[] ELEMENT_NAMES =
            new String[] {"DataGroup", "Function", "ConditionParameter"};

    private final MainSeriesSpecificCafVisitor mDecoratedVisitor;
    private final List<String> mErrors = new ArrayList<>();
    private String mFunctionName;
    private String mGroupName;
    private String mParameterName;

    public CafEvaluatorErrorCollector(MainSeriesSpecificCafVisitor pDecoratedVisitor) {
        mDecoratedVisitor = pDecoratedVisitor;
    }

    private void error(PSdZRuntimeException pException, String... pElements) {
        String message = formatErrorMessage(pException, pElements);
        mErrors.add(message);
    }

    private String formatErrorMessage(PSdZRuntimeException pException, String... pElements) {
        StringBuilder message = new StringBuilder();

        // For names "G1", "F1" and "P1" and the message "bad value", the result is "DataGroup G1,
        // Function F1, ConditionParameter P1: bad value". With no names, only the exception
        // message remains. A null name prints as "null".
        for (int i = 0; i < pElements.length; i++) {
            if (message.length() > 0) {
                message.append(", ");
            }
            message.append(ELEMENT_NAMES[i]).append(" ").append(pElements[i]);
        }
        if (message.length() > 0) {
            message.append(": ");
        }

        message.append(pException.getMessage());

        return message.toString();
    }

    /**
     * Returns a read-only view, so errors added later still appear in it.
     */
    List<String> getErrors() {
        return Collections.unmodifiableList(mErrors);
    }

    @Override
    public void visit(AbstractConditionParameter pParameter, ActivatingCondition pCondition) {
        mParameterName = pParameter.getName();
        try {
            mDecoratedVisitor.visit(pParameter, pCondition);
        } catch (PSdZRuntimeException e) {
            error(e, mGroupName, mFunctionName, mParameterName);
        }
    }

    @Override
    public void visit(CafExternal pCaf) {
        try {
            mDecoratedVisitor.visit(pCaf);
        } catch (PSdZRuntimeException e) {
            error(e);
        }
    }

    @Override
    public void visit(DataGroupExternal pGroup, ActivatingCondition pCondition) {
        mGroupName = pGroup.getName();
        try {
            mDecoratedVisitor.visit(pGroup, pCondition);
        } catch (PSdZRuntimeException e) {
            error(e, mGroupName);
        }
    }

    @Override
    public void visit(FunctionExternal pFunction) {
        mFunctionName = pFunction.getName();
        try {
            mDecoratedVisitor.visit(pFunction);
        } catch (PSdZRuntimeException e) {
            error(e, mGroupName, mFunctionName);
        }
    }

}
