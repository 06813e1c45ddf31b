package com.torvatec.psdz.jobs.api;

/**
 * A fixed set of four programming states held as constants; the private constructor allows no
 * others, so instances compare by identity and getName gives their label.
 */
public class AEPProgrammingStatus {
    
	public static final AEPProgrammingStatus INACTIVE = new AEPProgrammingStatus("inactive");
    public static final AEPProgrammingStatus ACTIVE = new AEPProgrammingStatus("active");
    public static final AEPProgrammingStatus INITIAL = new AEPProgrammingStatus("initial");
    public static final AEPProgrammingStatus FINISHED = new AEPProgrammingStatus("finished");
    private String mName;

    private AEPProgrammingStatus(String pName) {
        mName = pName;
    }

    public String getName() {
        return mName;
    }
    
}
