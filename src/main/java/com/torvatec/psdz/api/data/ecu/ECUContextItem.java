/*
 * Defines a closed set of named kinds of ECU context information as constants of a class whose
 * constructor is private, so no other instances can exist and items can be compared by identity.
 * FULL_CONTEXTINFO lists all ten constants, starting with the flash timing parameter.
 */
package com.torvatec.psdz.api.data.ecu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public final class ECUContextItem
{
    private final String mName;

    /**
     * Private, so the constants below are the only instances.
     */
    private ECUContextItem(@Nonnull String pName)
    {
        mName = pName;
    }

    /**
     * Returns the readable label given at creation, such as "serial number".
     */
    public String getName()
    {
        return mName;
    }

    public static final ECUContextItem PROGRAMMING_COUNTER =
            new ECUContextItem("programming counter");
    public static final ECUContextItem SERIAL_NUMBER =
            new ECUContextItem("serial number");
    public static final ECUContextItem SGBDID = new ECUContextItem("sgbdid");
    public static final ECUContextItem FLASH_TIMING_PARAMETER =
            new ECUContextItem("flash timing parameter");
    public static final ECUContextItem SUPPLIER_ID =
            new ECUContextItem("supplier id");
    public static final ECUContextItem MANUFACTURING_DATE =
            new ECUContextItem("manufacturing date");
    public static final ECUContextItem LAST_PROGRAMMING_DATE =
            new ECUContextItem("last programming date");
    public static final ECUContextItem PERFORMED_FLASH_CYCLES =
            new ECUContextItem("performed flash cycles");
    public static final ECUContextItem REMAINING_FLASH_CYCLES =
            new ECUContextItem("remaining flash cycles");
    public static final ECUContextItem FINGER_PRINT =
            new ECUContextItem("finger print");
    /**
     * Declared after the constants, so static initialization finds them already built rather than
     * null; a new ArrayList wraps the fixed-size Arrays.asList result.
     */
    public static final List<ECUContextItem> FULL_CONTEXTINFO =
            new ArrayList<ECUContextItem>(Arrays.asList(FLASH_TIMING_PARAMETER,
                                                        PROGRAMMING_COUNTER, SERIAL_NUMBER, SGBDID,
                                                        SUPPLIER_ID, MANUFACTURING_DATE, LAST_PROGRAMMING_DATE,
                                                        PERFORMED_FLASH_CYCLES, REMAINING_FLASH_CYCLES, FINGER_PRINT));
}
