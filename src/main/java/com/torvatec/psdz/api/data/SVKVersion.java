package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;

/**
 * Version of a SVK object extract.
 *
 */
public final class SVKVersion {
    /**
     * Backup numbers are limited to 1..61 and always rendered with two digits.
     */
    private static final int BACKUP_MIN = 1;
    private static final int BACKUP_MAX = 61;
    /**
     * The current SVK.
     */
    public static final SVKVersion CURRENT = new SVKVersion("SVK_Aktuell");
    /**
     * Used to define the version of the SVK that should be restored. Note, that
     * the version of the SVK is specified with an int.
     *
     * @see SVKVersion#getBackupVersion(int)
     */
    public static final SVKVersion BACKUP = new SVKVersion("SVK_Backup", BACKUP_MIN);
    /**
     * The SVK of the system supplier.
     */
    public static final SVKVersion SUPPLIER = new SVKVersion("SVK_SystemSupplier");
    /**
     * The SVK of the plant.
     */
    public static final SVKVersion PLANT = new SVKVersion("SVK_Werk");
    private final String mName;
    /**
     * Not final only because the two-argument constructor overwrites it after delegating.
     */
    private String mODXID;

    /**
     * Creates a new instance. Is used to define
     * {@link SVKVersion#CURRENT} or
     * {@link SVKVersion#SUPPLIER}
     * and
     * {@link SVKVersion#PLANT}.
     * <p/>
     *
     * @param pName
     *            The name of the version.
     */
    private SVKVersion(@Nonnull String pName) {
        mName = pName;
        mODXID = mName;
    }

    /**
     * Creates a new instance. Is used to define
     * {@link SVKVersion#BACKUP}.
     * <p/>
     *
     * @param pName
     *            The name of the version.
     * @param pNumber
     *            The number of the version. Note: value has to between
     *            {@link SVKVersion#BACKUP_MIN} and {@link SVKVersion#BACKUP_MAX}.
     * @throws PSdZStateException
     *             If the number exceeds lower or upper limit.
     */
    private SVKVersion(@Nonnull String pName, int pNumber) {
        this(pName);
        if (pNumber < BACKUP_MIN || pNumber > BACKUP_MAX) {
            throw new PSdZStateException(PSdZErrorCodes.NUMBER__OUT_OF_RANGE_FROM__TO__,
                new Object[] { Integer.valueOf(pNumber), Integer.valueOf(BACKUP_MIN), Integer.valueOf(BACKUP_MAX) });
        }
        // Single-digit numbers get a leading zero, so 5 gives "SVK_Backup_05" and 61 gives
        // "SVK_Backup_61".
        String number = Integer.toString(pNumber);
        if (number.length() == 1) {
            number = '0' + number;
        }
        mODXID = mName + '_' + number;
    }

    public String getODXID() {
        // Returns the ODX ID for a version (like SVK_Aktuell)
        return mODXID;
    }

    /**
     * Get the {@link SVKVersion} for restore or backup.
     * <p/>
     *
     * @param pNumber
     *            The version number.
     * @return {@link SVKVersion}
     * @see SVKVersion#BACKUP_MAX
     * @see SVKVersion#BACKUP_MIN
     */
    public static SVKVersion getBackupVersion(int pNumber) {
        // Each call builds a new instance, which is then compared by reference only since equals
        // is not overridden.
        return new SVKVersion(BACKUP.mName, pNumber);
    }
}
