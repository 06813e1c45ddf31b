/*
 * Implements thirteen parameter kinds as a type-safe enum class, each carrying an int code and its
 * name. Class loading fills three parallel arrays indexed by ordinal, with names in alphabetical
 * order. These arrays back lookup by code, through a linear scan, and by name, through a binary
 * search. Equality and hashing use only the code.
 */
package asam.d;

import java.util.Arrays;

public class MCDParameterType
{
    /**
     * These arrays must stay above the constants: static initializers run in source order and each
     * constructor writes into them, so declaring them later would leave them null during
     * construction.
     */
    private static String[] names = new String[13];
    private static MCDParameterType[] enums = new MCDParameterType[13];
    private static int[] values = new int[13];

    /**
     * The ordinal is the slot in all three arrays and must follow the names' alphabetical order,
     * because toEnum(String) binary-searches names. A new kind is slotted in by name, and the
     * array sizes are raised to match.
     */
    public static final MCDParameterType eCODED_CONST = new MCDParameterType(28675, "eCODED_CONST", 0);
    public static final MCDParameterType eDYNAMIC = new MCDParameterType(28680, "eDYNAMIC", 1);
    public static final MCDParameterType eGENERATED = new MCDParameterType(28690, "eGENERATED", 2);
    public static final MCDParameterType eLENGTH_KEY = new MCDParameterType(28677, "eLENGTH_KEY", 3);
    public static final MCDParameterType eMATCHING_REQUEST_PARAM = new MCDParameterType(28678, "eMATCHING_REQUEST_PARAM", 4);
    public static final MCDParameterType eNRC_CONST = new MCDParameterType(28691, "eNRC_CONST", 5);
    public static final MCDParameterType ePHYS_CONST = new MCDParameterType(28676, "ePHYS_CONST", 6);
    public static final MCDParameterType eRESERVED = new MCDParameterType(28674, "eRESERVED", 7);
    public static final MCDParameterType eSYSTEM = new MCDParameterType(28679, "eSYSTEM", 8);
    public static final MCDParameterType eTABLE_ENTRY = new MCDParameterType(28689, "eTABLE_ENTRY", 9);
    public static final MCDParameterType eTABLE_KEY = new MCDParameterType(28681, "eTABLE_KEY", 10);
    public static final MCDParameterType eTABLE_STRUCT = new MCDParameterType(28688, "eTABLE_STRUCT", 11);
    public static final MCDParameterType eVALUE = new MCDParameterType(28673, "eVALUE", 12);

    private int value;
    private String name;

    /**
     * Rewrites the same slots the constructors already filled, keeping values and names aligned
     * with enums by index.
     */
    static
    {
        enums[0] = eCODED_CONST;
        enums[1] = eDYNAMIC;
        enums[2] = eGENERATED;
        enums[3] = eLENGTH_KEY;
        enums[4] = eMATCHING_REQUEST_PARAM;
        enums[5] = eNRC_CONST;
        enums[6] = ePHYS_CONST;
        enums[7] = eRESERVED;
        enums[8] = eSYSTEM;
        enums[9] = eTABLE_ENTRY;
        enums[10] = eTABLE_KEY;
        enums[11] = eTABLE_STRUCT;
        enums[12] = eVALUE;
        for(int i = 0; i < enums.length; i++)
        {
            values[i] = enums[i].value;
            names[i] = enums[i].name;
        }
    }

    private MCDParameterType(int value, String name, int ordinal)
    {
        this.value = value;
        this.name = name;
        names[ordinal] = name;
        values[ordinal] = value;
        enums[ordinal] = this;
    }

    /**
     * Returns copies, so callers cannot reorder the internal arrays and break the sorting that
     * name lookup needs.
     */
    public static String[] getNames()
    {
        return names.clone();
    }

    public static MCDParameterType[] getEnums()
    {
        return enums.clone();
    }

    /**
     * Scans in slot order and stops at the first match; for example, 28689 matches slot 9 and
     * returns eTABLE_ENTRY. An unknown code gives null.
     */
    public static MCDParameterType toEnum(int value)
    {
        int index = -1;
        for(int i = 0; i < values.length && index < 0; i++)
        {
            if(values[i] == value)
            {
                index = i;
            }
        }
        if(index >= 0)
        {
            return enums[index];
        }
        else
        {
            return null;
        }
    }

    public static MCDParameterType toEnum(String name)
    {
        if(name == null)
        {
            return null;
        }
        // Works only because names is sorted; "eTABLE_KEY" is found at index 10. The search is
        // case-sensitive, so an unknown or differently cased name yields a negative index and
        // null.
        int index = Arrays.binarySearch(names, name);
        if(index >= 0)
        {
            return enums[index];
        }
        else
        {
            return null;
        }
    }

    /**
     * Instances are equal when their int codes match, and hashCode returns that same code, so the
     * two stay consistent.
     */
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        else
        {
            return value == ((MCDParameterType) obj).value;
        }
    }

    public int hashCode()
    {
        return value;
    }

    public String toString()
    {
        return name;
    }

    public int toValue()
    {
        return value;
    }
}
