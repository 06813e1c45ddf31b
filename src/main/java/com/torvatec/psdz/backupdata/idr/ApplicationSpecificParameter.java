/*
 * Fixed set of four named constants, each pairing a parameter name with its position in the
 * application specific parameter byte array. ListEntryResult uses getIndex() to pick a single byte
 * out of that array. The private constructor keeps these four the only instances.
 */
package com.torvatec.psdz.backupdata.idr;

public final class ApplicationSpecificParameter {
    public static final ApplicationSpecificParameter PROFILE             = new ApplicationSpecificParameter("profile", 0);
    public static final ApplicationSpecificParameter USE_CASES           = new ApplicationSpecificParameter("useCases", 1);
    public static final ApplicationSpecificParameter DISPATCHER_ARGUMENT = new ApplicationSpecificParameter("dispatcherArgument", 2);
    public static final ApplicationSpecificParameter TESTER_ALGORITHM    = new ApplicationSpecificParameter("testerAlgorithm", 3);

    /*
     * name of this enum instance
     */
    private final String mName;

    /*
     * place in the array this parameter is found
     */
    private final int mIndex;

    private ApplicationSpecificParameter(String pName, int pIndex) {
        this.mName = pName;
        this.mIndex = pIndex;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Used directly as an array position (0 to 3), so the parameter array must be longer than this
     * index.
     */
    public int getIndex() {
        return this.mIndex;
    }
}
