/*
 * A plain holder for a parameter name and a test id, both null until set. DataGroupExternal
 * returns its interpretations through this type.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

public class AbstractInterpretation {
    private String mParamName;
    private String mTestId;

    public AbstractInterpretation() {
    }

    public String getParamName() {
        return mParamName;
    }

    public String getTestID() {
        return mTestId;
    }

    public void setParamName(String pParamName) {
        mParamName = pParamName;
    }

    public void setTestID(String pTestId) {
        mTestId = pTestId;
    }
}
