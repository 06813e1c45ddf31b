package com.torvatec.psdz.api.data.tal.talfilter;

import javax.annotation.Nonnull;

/**
 * Enumeration of the possible values of the elements within a TALFilter.
 */
public enum ActionValues {
    /**
     * A value has not been defined.
     */
    EMPTY("empty"),
    /**
     * Represents any action.
     */
    ALLOWED_TO_BE_TREATED("allowedToBeTreated"),
    /**
     * Indicates that something will be done.
     */
    MUST_BE_TREATED("mustBeTreated"),
    /**
     * Indicate that only this will be done and that nothing else will be done for all ECUs with the same process class 
     * this data shall apply in all other ECU.
     */
    ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU("onlyToBeTreated"),
    /**
     * Indicates that nothing will be done.
     */
    MUST_NOT_BE_TREATED("mustNotBeTreated");

    /**
     * The key is the text used in the XML, not the enum constant name; e.g.
     * ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU is read and written as "onlyToBeTreated".
     */
    private final String mKey;

    /**
     * Constructor.
     *
     * @param key the key for the XML-Parser
     */
    private ActionValues(@Nonnull String key) {
        mKey = key;
    }

    /**
     * Gets the key of the action values.
     *
     * @return The key.
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Tells that a specific value for that TA has been defined.
     *
     * @return false for {@link ActionValues#EMPTY}, otherwise true.
     */
    boolean saysSomething() {
        return this != EMPTY;
    }

    /**
     * Tells that the TA is allowed to be treated or not.
     * 
     * @return {@code true} if the TA is allowed to be treated (the action is not {@link ActionValues#MUST_NOT_BE_TREATED}
     * otherwise {@code false}.
     */
    boolean isAllowed() {
        // EMPTY counts as allowed, so an undefined value never blocks a TA.
        return this != MUST_NOT_BE_TREATED;
    }

    /**
     * Tells whether the TA must be treated.
     *
     * @return {@code true} if the action is {@link ActionValues#MUST_BE_TREATED}, otherwise {@code false}.
     */
    boolean mustBeTreated() {
        // Only MUST_BE_TREATED counts; ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU returns
        // false here.
        return this == MUST_BE_TREATED;
    }

    /**
     * Finds the value which corresponds to the given name and returns it.
     *
     * @param name The name of the value.
     * @return The value, if found, otherwise {@link ActionValues#EMPTY}.
     */
    static ActionValues valueOfOrEmptyWhenNotFound(String name) {
        // Matches on the XML key, case-sensitively, so "MustBeTreated" yields EMPTY; a null name
        // also yields EMPTY because equals is called on the key.
        for (ActionValues v : values()) {
            if (v.getKey().equals(name)) {
                return v;
            }
        }
        // Unknown or missing text never throws; it silently means no value was given.
        return EMPTY;
    }
}
