/*
 * Common state for a condition parameter: name, comment, test id, at most one activating condition
 * per main series, and a default expression per main series. accept hands a visitor this parameter
 * together with the condition stored for the requested main series. That condition is null when
 * none was added for that series.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConditionParameter {
    /**
     * Keyed by ActivatingCondition.getMainSeries. Adding a second condition with the same main
     * series replaces the first.
     */
    private final Map<String, ActivatingCondition> mActivatingConditions;
    private String mComment;
    /**
     * setDefaults swaps in the caller's map without copying, and getDefaults returns it live.
     */
    protected Map<String, String> mDefaults = new HashMap();
    private String mName;
    private String mTestId;

    public AbstractConditionParameter() {
        this.mActivatingConditions = new HashMap();
    }

    public void accept(MainSeriesSpecificCafVisitor pVisitor, String pMainSeries) {
        pVisitor.visit(this, getActivatingCondition(pMainSeries));
    }

    public void addActivatingCondition(ActivatingCondition pCondition) {
        this.mActivatingConditions.put(pCondition.getMainSeries(), pCondition);
    }

    public void addToDefaults(String pMainSeries, String pExpression) {
        this.mDefaults.put(pMainSeries, pExpression);
    }

    public ActivatingCondition getActivatingCondition(String pMainSeries) {
        return this.mActivatingConditions.get(pMainSeries);
    }

    public List<ActivatingCondition> getActivatingConditions() {
        // A new list, so callers can change it freely. Its order follows HashMap iteration, not
        // insertion order.
        return new ArrayList(this.mActivatingConditions.values());
    }

    public String getComment() {
        return this.mComment;
    }

    public String getDefaultExpressionForMainSeries(String pMainSeries) {
        // Returns null both when the series has no entry and when it is mapped to null.
        if (this.mDefaults.containsKey(pMainSeries)) {
            return this.mDefaults.get(pMainSeries);
        }
        return null;
    }

    public Map<String, String> getDefaults() {
        return this.mDefaults;
    }

    public String getName() {
        return this.mName;
    }

    public String getTestId() {
        return this.mTestId;
    }

    public void setComment(String pComment) {
        this.mComment = pComment;
    }

    public void setDefaults(Map<String, String> pDefaults) {
        this.mDefaults = pDefaults;
    }

    public void setName(String pName) {
        this.mName = pName;
    }

    public void setTestId(String pTestId) {
        this.mTestId = pTestId;
    }
}
