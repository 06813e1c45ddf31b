package com.torvatec.psdz.tasks.base;

/**
 * {@link TaskReturnCode} needed to decide whether a {@link Task} was successful or not
 *
 */
public enum TaskReturnCode {

    /** Execution failed. */
    FAILED("failed"),

    /** Execution failed, but requires finalization. */
    FAILED_REQUIRES_FINALIZATION("failed requires finalization"),

    /** Something went wrong really badly. */
    FATAL_ERROR("fatal error"),

    /** A task can be finished with warnings. */
    FINISHED_WITH_WARNINGS("finished with warnings"),

    /** Successful execution. */
    FINISHED("finished"),

    /** Restart task! */
    REPEAT("repeat"),

    /** Stop execution. */
    STOP_EXEC("stop execution"),

    /** Stopped execution on user request. */
    STOPPED("stopped"),
    
    /** Execution was not required. */
    NOT_REQUIRED("not required");

    /**
     * Text returned by toString, so log lines show this description rather than the constant name.
     */
    private String mDescription;

    private TaskReturnCode(final String pDescription) {
        mDescription = pDescription;
    }

    /**
     * Returns <code>true</code> if the TaskReturnCode is {@link #REPEAT}, else <code>false</code>
     */
    public boolean isRepeat() {
        return this == REPEAT;
    }

    public boolean isFinished() {
        return this == FINISHED;
    }

    /**
     * True for FINISHED and FINISHED_WITH_WARNINGS, unlike isFinished, which accepts only
     * FINISHED.
     */
    public boolean taskHasCompleted() {
        return this.equals(FINISHED) || this.equals(FINISHED_WITH_WARNINGS);
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
