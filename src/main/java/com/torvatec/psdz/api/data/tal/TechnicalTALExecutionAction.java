package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Representation of a technical action in a TAL. <br>
 *
 */
@NotThreadSafe
public class TechnicalTALExecutionAction extends TALElement implements Serializable {


    /** Special serialVersionUID field for object serialization. Please see Java Docs for exact definition. */
    private static final long serialVersionUID = -5548538306399531353L;

    private String mName;

    /**
     * Created empty and copy-on-write, so iteration in getChildByReferenceID never sees a
     * concurrent modification; the getters hand out this live list, not a copy.
     */
    private List<Preprocessor> mPreprocessors = new CopyOnWriteArrayList<Preprocessor>();

    private List<Postprocessor> mPostprocessors = new CopyOnWriteArrayList<Postprocessor>();
    
    /**
     * This field can be replaced wholesale by setAffectedEcus, so it is not always the
     * copy-on-write list created here.
     */
    private List<ECUIdentifier> mAffectedEcus = new CopyOnWriteArrayList<ECUIdentifier>();

    /**
     * @param name name of the technical action
     */
    public TechnicalTALExecutionAction(String name) {
        super();
        mName = name;
        // Every new action starts as EXECUTABLE, whichever constructor is used.
        setStatus(ExecutionStatus.EXECUTABLE);
    }

    /**
     * @param name name of the technical action
     * @param idReference reference id of the technical action
     */
    public TechnicalTALExecutionAction(String name, String idReference) {
        super(idReference);
        mName = name;
        setStatus(ExecutionStatus.EXECUTABLE);
    }

    /**
     * Copy Constructor.
     *
     * @param technicalAction source object.
     */
    public TechnicalTALExecutionAction(TechnicalTALExecutionAction technicalAction) {
        super(technicalAction);

        this.mName = technicalAction.mName;

        // The ID reference is set again only when the source has one; a null source reference
        // leaves whatever super(technicalAction) set.
        if (null != technicalAction.getIDReference()) {
            setIDReference(technicalAction.getIDReference());
        }

        // The copy shares the processor instances with the source; only the lists are new, so
        // changing a processor affects both actions.
        if (null != technicalAction.getPreprocessors() && !technicalAction.getPreprocessors().isEmpty()) {
            this.mPreprocessors.addAll(technicalAction.getPreprocessors());
        }

        if (null != technicalAction.getPostprocessors() && !technicalAction.getPostprocessors().isEmpty()) {
            this.mPostprocessors.addAll(technicalAction.getPostprocessors());
        }
        
        // A null or empty source list keeps the fresh empty list created at the field.
        if (null != technicalAction.getAffectedEcus() && !technicalAction.getAffectedEcus().isEmpty()) {
        	this.mAffectedEcus.addAll(technicalAction.getAffectedEcus());
        }
    }

    /**
     * Gets the name of the technical action (ta.).
     *
     * @return name of ta.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of the ta.
     *
     * @param name name of ta.
     */
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return "TechnicalTALExecutionAction [mName=" + mName + "]";
    }

    /**
     * @param preprocessor preprocessor
     */
    public void addPreprocessor(Preprocessor preprocessor) {
        this.mPreprocessors.add(preprocessor);
    }

    /**
     * @param postprocessor postprocessor
     */
    public void addPostprocessor(Postprocessor postprocessor) {
        this.mPostprocessors.add(postprocessor);
    }

    /**
     * @return a reference to the list of preprocessors
     */
    public List<Preprocessor> getPreprocessors() {
        return mPreprocessors;
    }

    /**
     * @return a reference to the list of postprocessors
     */
    public List<Postprocessor> getPostprocessors() {
        return mPostprocessors;
    }

    /**
     * Return all elements on which the execution of the ta has failed.
     *
     * @return a list of elements.
     */
    public List<TaskExtension> getFailedChildren() {
        // One entry per failure cause, in the order given; a cause matching no preprocessor or
        // postprocessor adds null, so callers must handle null entries.
        List<TaskExtension> failedChildren = new ArrayList<>();

        for (String referenceID : getFailureCauseTalElements()) {
            failedChildren.add(getChildByReferenceID(referenceID));
        }
        return failedChildren;
    }

    /**
     * search the child with the given reference ID.<br>
     *
     * @param referenceID the reference ID to search for a child.
     * @return the taskextension with the given reference ID or <code>null</code> if no such child exists.
     */
    private TaskExtension getChildByReferenceID(String referenceID) {
        // Preprocessors are searched before postprocessors, so if both hold the same ID the
        // preprocessor wins.
        for (Preprocessor preprocessor : getPreprocessors()) {
            if (hasID(preprocessor, referenceID)) {
                return preprocessor;
            }
        }
        for (Postprocessor postprocessor : getPostprocessors()) {
            if (hasID(postprocessor, referenceID)) {
                return postprocessor;
            }
        }
        return null;
    }

    /**
     * Checks the ID of the taskextension with the given ID.
     * 
     * @param taskExtension the taskextension to check the ID.
     * @param referenceID the ID to be checked for equality with the TaskExtensions ID.
     * 
     * @return true if the taskextensions ID is the same as the referenceID.
     */
    private static boolean hasID(TaskExtension taskExtension, String referenceID) {
        // Throws NullPointerException if a processor has no ID reference; a null referenceID
        // simply never matches.
        return taskExtension.getIDReference().equals(referenceID);
    }

	public List<ECUIdentifier> getAffectedEcus() {
		return mAffectedEcus;
	}

	public void setAffectedEcus(List<ECUIdentifier> mAffectedEcus) {
		// Stores the caller's list as is, replacing the copy-on-write list; a null here breaks the
		// copy constructor's later addAll guard only if getAffectedEcus is used elsewhere without
		// a null check.
		this.mAffectedEcus = mAffectedEcus;
	}

	
}
