/*
 * Holds a named TAL element that passes its ID to the TALElement constructor and starts in the
 * EXECUTABLE status.
 */
package com.torvatec.psdz.api.data.tal;

/**
 * TaskExtension
 */
public class TaskExtension extends TALElement
{

    /**
     * Not final, because setName can replace it; neither the constructor nor setName checks it, so
     * null is stored as given.
     */
    private String mName;

    /**
     * Constructor.
     * 
     * @param pName Name
     * @param pID ID
     */
    public TaskExtension(String pName, String pID)
    {
        super(pID);
	    this.mName = pName;
        setStatus(ExecutionStatus.EXECUTABLE);
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String pName)
    {
        this.mName = pName;
    }
}
