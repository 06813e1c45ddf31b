package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.Precondition;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

/**
 * Process class of a SGBMID, e.g. BTLD for a bootloader. Its id is the first byte of the binary
 * SGBMID and its name the four letters of the text forms. There is one shared instance per id, so
 * instances may be compared with ==.
 */
@Immutable
public final class ProcessClass implements Comparable<ProcessClass>, Serializable {
    /**
     * Changing this value makes previously serialised forms unreadable.
     */
    private static final long serialVersionUID = 2361650947225147013L;
    /**
     * Name of every process class whose id is not one of the constants below; it is also the XML
     * token of such a class.
     */
    private static final String UNKNOWN_NAME = "UNKN";
    /**
     * These maps must stay declared above the constants. define runs in field order while the
     * class initialises, and a map declared later would still be null at that point.
     */
    private static final Map<Integer, ProcessClass> KNOWN_BY_ID = new LinkedHashMap<>();
    /**
     * Filled only by define during class initialisation and only read afterwards. "UNKN" maps to
     * PC_UNKNOWN_A, so parse("unkn") gives id 0, not an unknown id.
     */
    private static final Map<String, ProcessClass> KNOWN_BY_NAME = new LinkedHashMap<>();
    /**
     * Unknown ids read from an ECU or KIS keep their id, one shared instance each.
     */
    private static final Map<Integer, ProcessClass> UNKNOWN_BY_ID = new ConcurrentHashMap<>();

    /** Unknown process class, used for placeholder SGBMIDs. */
    public static final ProcessClass PC_UNKNOWN_A = define(0x00, UNKNOWN_NAME);
    /** Hardware electronics. */
    public static final ProcessClass PC_HWEL = define(0x01, "HWEL");
    /** Hardware variant. */
    public static final ProcessClass PC_HWAP = define(0x02, "HWAP");
    /** Hardware colour. */
    public static final ProcessClass PC_HWFR = define(0x03, "HWFR");
    /** Gateway table. */
    public static final ProcessClass PC_GWTB = define(0x04, "GWTB");
    /** Coding data. */
    public static final ProcessClass PC_CAFD = define(0x05, "CAFD");
    /** Bootloader. */
    public static final ProcessClass PC_BTLD = define(0x06, "BTLD");
    /** Flash loader of a slave. */
    public static final ProcessClass PC_FLSL = define(0x07, "FLSL");
    /** Software (flash image). */
    public static final ProcessClass PC_SWFL = define(0x08, "SWFL");
    /** Software flash file. */
    public static final ProcessClass PC_SWFF = define(0x09, "SWFF");
    /** Test software. */
    public static final ProcessClass PC_SWPF = define(0x0A, "SWPF");
    /** Onboard programming system. */
    public static final ProcessClass PC_ONPS = define(0x0B, "ONPS");
    /** Interactive owner's manual data. */
    public static final ProcessClass PC_IBAD = define(0x0C, "IBAD");
    /** Software unit detail. */
    public static final ProcessClass PC_SWFK = define(0x0D, "SWFK");
    /** FA to FP mapping. */
    public static final ProcessClass PC_FAFP = define(0x0F, "FAFP");
    /** Enabling code of the vehicle order. */
    public static final ProcessClass PC_FCFA = define(0x10, "FCFA");
    /** Temporary erase routine. */
    public static final ProcessClass PC_TLRT = define(0x1A, "TLRT");
    /** Temporary programming routine. */
    public static final ProcessClass PC_TPRG = define(0x1B, "TPRG");
    /** Bootloader updater. */
    public static final ProcessClass PC_BLUP = define(0x1C, "BLUP");
    /** Flash loader updater. */
    public static final ProcessClass PC_FLUP = define(0x1D, "FLUP");
    /** Entertainment data. */
    public static final ProcessClass PC_ENTD = define(0xA0, "ENTD");
    /** Navigation data. */
    public static final ProcessClass PC_NAVD = define(0xA1, "NAVD");
    /** Enabling code of a function. */
    public static final ProcessClass PC_FCFN = define(0xA2, "FCFN");
    /** Software update package. */
    public static final ProcessClass PC_SWUP = define(0xC0, "SWUP");
    /** Index of a software update package. */
    public static final ProcessClass PC_SWIP = define(0xC1, "SWIP");

    /**
     * Declared after the constants, so the set holds them rather than nulls.
     */
    private static final Set<ProcessClass> BOOTLOADER_CLASSES =
        Collections.unmodifiableSet(new HashSet<>(Arrays.asList(PC_BTLD, PC_FLSL)));

    private final int mId;
    private final String mName;
    private final boolean mUnknown;

    private ProcessClass(int pId, @Nonnull String pName, boolean pUnknown) {
        mId = pId;
        mName = pName;
        mUnknown = pUnknown;
    }

    private static ProcessClass define(int pId, String pName) {
        // Among the constants only PC_UNKNOWN_A is unknown, since only it uses UNKNOWN_NAME.
        ProcessClass processClass = new ProcessClass(pId, pName, UNKNOWN_NAME.equals(pName));
        KNOWN_BY_ID.put(Integer.valueOf(pId), processClass);
        KNOWN_BY_NAME.put(pName, processClass);
        return processClass;
    }

    /**
     * Gets the process class of a name such as "BTLD"; case is ignored, so the lower case of file
     * names ("btld") is accepted too.
     *
     * @throws IllegalArgumentException if the name is no known process class
     */
    public static ProcessClass parse(@Nonnull String pName) {
        Precondition.notNull(pName, "pName");
        // Locale.ENGLISH makes the upper-casing independent of locale. Under a Turkish default,
        // "swip" would become "SWİP" and not match.
        ProcessClass processClass = KNOWN_BY_NAME.get(pName.toUpperCase(Locale.ENGLISH));
        if (processClass == null) {
            throw new IllegalArgumentException("unknown process class: '" + pName + "'");
        }
        return processClass;
    }

    /**
     * Gets the process class of an id. An id without a constant gives an unknown process class that
     * keeps the id, so the binary form of a SGBMID survives a round trip.
     */
    public static ProcessClass parse(int pId) {
        Integer id = Integer.valueOf(pId);
        ProcessClass processClass = KNOWN_BY_ID.get(id);
        if (processClass != null) {
            return processClass;
        }
        // computeIfAbsent is atomic on a ConcurrentHashMap, so racing threads get one shared
        // instance per id. Example: 0x0E has no constant and gives an unknown class with id 14.
        // Ids are not range-checked.
        return UNKNOWN_BY_ID.computeIfAbsent(id, pKey -> new ProcessClass(pKey.intValue(), UNKNOWN_NAME, true));
    }

    /**
     * The process classes of bootloaders as found in a SVK: BTLD and FLSL (the updaters BLUP and
     * FLUP only stand in for them in a TAL).
     */
    public static Set<ProcessClass> getBootloaderClasses() {
        return BOOTLOADER_CLASSES;
    }

    public int getId() {
        return mId;
    }

    /**
     * True for the hardware classes HWEL, HWAP and HWFR.
     */
    public boolean isHW() {
        // Identity comparison works because every id has exactly one instance.
        return this == PC_HWEL || this == PC_HWAP || this == PC_HWFR;
    }

    /**
     * True for the classes an ECU holds before its software is deployed: the hardware classes and
     * the bootloaders BTLD and FLSL. A software deploy expects them unchanged.
     */
    public boolean isPreSoftwareDeploy() {
        return isHW() || this == PC_BTLD || this == PC_FLSL;
    }

    /**
     * True for PC_UNKNOWN_A and for every id without a constant.
     */
    public boolean isUnknown() {
        return mUnknown;
    }

    /**
     * Orders by id.
     */
    @Override
    public int compareTo(@Nonnull ProcessClass pOther) {
        // Unknown classes sort by their own id among the known ones. Since each id maps to one
        // instance, 0 means the same instance.
        return Integer.compare(mId, pOther.mId);
    }

    /**
     * The four-letter name, e.g. "BTLD"; "UNKN" for an unknown class. It is the XML token and the
     * directory name of the SWEs of this class.
     */
    @Override
    public String toString() {
        // Every unknown id prints as "UNKN", so the id is lost here. Parsing this text gives
        // PC_UNKNOWN_A, not the original id; use getId to keep the id.
        return mName;
    }

    /**
     * Keeps the one instance per id after deserialisation.
     */
    private Object readResolve() throws ObjectStreamException {
        // Without this, a deserialised object would be a second instance and == comparisons would
        // fail. Unknown ids resolve through parse(int) as well.
        return parse(mId);
    }

    /**
     * Filter of SGBMIDs by process class: a positive filter keeps only its classes, a negative one
     * removes them.
     */
    @Immutable
    public static final class PCFilter {
        /** No process class; as negative filter it lets every class pass. */
        public static final PCFilter EMPTY = new PCFilter("EMPTY", true, Collections.<ProcessClass>emptySet());
        /**
         * The process classes KIS does not know: the temporary routines TLRT and TPRG, which a SVK
         * stream never holds either.
         */
        public static final PCFilter KIS_INVISIBLE_PROCESSCLASSES = new PCFilter("KIS_INVISIBLE_PROCESSCLASSES", true,
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(PC_TLRT, PC_TPRG))));

        private final String mName;
        private final boolean mPositive;
        private final Set<ProcessClass> mProcessClasses;

        /**
         * The set is stored as passed, not copied; both constants pass unmodifiable sets.
         */
        private PCFilter(String pName, boolean pPositive, Set<ProcessClass> pProcessClasses) {
            mName = pName;
            mPositive = pPositive;
            mProcessClasses = pProcessClasses;
        }

        /**
         * The same process classes as a negative filter.
         */
        public PCFilter negative() {
            // Keeps the name and shares the set, so a positive and a negative filter can carry the
            // same name.
            return new PCFilter(mName, false, mProcessClasses);
        }

        /**
         * EMPTY itself is positive and so keeps no class; EMPTY.negative() lets every class pass.
         */
        public boolean isPositive() {
            return mPositive;
        }

        public Set<ProcessClass> getProcessClasses() {
            return mProcessClasses;
        }

        public String getName() {
            return mName;
        }
    }
}
