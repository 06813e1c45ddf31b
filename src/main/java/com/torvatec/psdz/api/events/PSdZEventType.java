package com.torvatec.psdz.api.events;

/**
 * This enumeration represents the different types of events that may occur during PSdZ functioning.
 */
public enum PSdZEventType
{
    /**
     * toString returns the readable label below, not the constant name.
     */
    PROGRESS("Progress"), //$NON-NLS-1$
    TRANSACTION("Start or end of transaction execution"), //$NON-NLS-1$
    DIAGSERVICE("DiagService error"), //$NON-NLS-1$
    TAL_EXECUTION_FINISHED("TAL execution finished"), //$NON-NLS-1$
    AEP("AEP"), //$NON-NLS-1$
    PDXIMPORT("PDX Import Progress"), //$NON-NLS-1$
    WARN("Warning"), //$NON-NLS-1$
    /**
     * The label strings are for display only; code should compare constants, not labels.
     */
    TAL_GENERATION_WARN("Warning during TAL generation"); //$NON-NLS-1$

    private final String mEventType;

    private PSdZEventType(String pEventType)
    {
        mEventType = pEventType;
    }

    @Override
    public String toString()
    {
        return mEventType;
    }
}
