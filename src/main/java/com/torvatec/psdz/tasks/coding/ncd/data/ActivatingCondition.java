/*
 * Holds one activating condition: the main series it applies to, an expression, a default, and
 * English and German descriptions. Data groups and condition parameters file conditions under
 * getMainSeries. The main series should therefore be set before the condition is added, or it
 * lands under the null key.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

public class ActivatingCondition {
    private String mDefault;
    private String mEnglishDescription;
    private String mExpression;
    private String mGermanDescription;
    private String mMainSeries;

    public ActivatingCondition() {
    }

    public String getDefault() {
        return mDefault;
    }

    public String getEnglishDescription() {
        return mEnglishDescription;
    }

    public String getExpression() {
        return mExpression;
    }

    public String getGermanDescription() {
        return mGermanDescription;
    }

    public String getMainSeries() {
        return mMainSeries;
    }

    public boolean isOdxJob() {
        // True when "odx:" occurs anywhere in the expression, not only at its start. For example,
        // "x odx:y" counts. A null expression makes this call throw.
        return mExpression.indexOf("odx:") > -1;
    }

    public void setDefault(String pDefault) {
        mDefault = pDefault;
    }

    public void setEnglishDescription(String pEnglishDescription) {
        mEnglishDescription = pEnglishDescription;
    }

    public void setExpression(String pExpression) {
        mExpression = pExpression;
    }

    public void setGermanDescription(String pGermanDescription) {
        mGermanDescription = pGermanDescription;
    }

    public void setMainSeries(String pMainSeries) {
        mMainSeries = pMainSeries;
    }
}
