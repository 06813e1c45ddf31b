/*
 * Lists failure kinds, each with a three-letter code. toString returns that code, so concatenation
 * and report output show P2T and the like, while name() still gives the constant name.
 */
package com.torvatec.psdz.wizard.entry;

public enum TaskErrorType
{
    SVK_DOES_NOT_MATCH("SNM"), P2_TIMEOUT("P2T"), T2_TIMEOUT("T2T"), VCI(
            "VCI"), INVALID_KEY("IVK"), SEC_ACC_DENIED("SAD"), GPD_UNKNOWN(
                    "GPD"), CONDITIONS(
                            "CON"), NO_MATCHING_RESP("NMR"), INTERNAL("INT"), SERVICENOTSUPP("SNS"), REQUESTOOR("ROO"), CODIERINDEX("CNM");

    private final String shortName;

    private TaskErrorType(String shortName)
    {
        this.shortName = shortName;
    }

    public String getShortName()
    {
        return shortName;
    }

    @Override
    public String toString()
    {
        return shortName;
    }

}
