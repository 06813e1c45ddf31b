package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An instance of this class represents the update VIN solution. The update can be successful or
 * not:
 * <ul>
 * <li><b>{@link #UPDATE_SUCCESSFUL}</b> &rarr; successful update</li>
 * <li><b>{@link #UPDATE_FAILED_OLD_VIN_KEPT}</b> &rarr; old vin kept, no update</li>
 * <li><b>{@link #UPDATE_FAILED_VIN_UNINITIALIZED}</b> &rarr; vin has been not initialized</li>
 * </ul>
 */
public final class VINSyncStatus {

    /** status failed, old VIN kept */
    public static final VINSyncStatus UPDATE_FAILED_OLD_VIN_KEPT =
            new VINSyncStatus("update from VIN master failed: old VIN is kept");

    /** status uninitialized VIN */
    public static final VINSyncStatus UPDATE_FAILED_VIN_UNINITIALIZED =
            new VINSyncStatus("update from VIN master failed: VIN not initialized");

    /** status OK */
    public static final VINSyncStatus UPDATE_SUCCESSFUL =
            new VINSyncStatus("update from VIN master was successful");

    /** The readable description of this status. */
    private final String mDescription;

    /**
     * Constructs a new instance of <code>VINSyncStatus</code> with the given <code>pDescription</code>.
     * 
     * @param pDescription
     *            the readable description of this status.
     */
    private VINSyncStatus(@Nonnull String pDescription) {
        this.mDescription = pDescription;
    }

    /**
     * @brief get the description of this VINSyncStatus
     * @return the description of this VINSyncStatus
     */
    public String getDescription() {
        return this.mDescription;
    }

    /**
     * Parses the given status <code>pStatus</code> and returns the matching <code>VINSyncStatus</code>.
     * 
     * @param pStatus
     *            the status to parse.
     * @param pContext
     *            the execution context. May be null, if context cannot be determined.
     * @return the instance of <code>VINSyncStatus</code> that matches the given status.
     * 
     * @throws PSdZCommunicationException
     *             in case the status is unknown.
     */
    public static VINSyncStatus parse(final int pStatus, final @Nullable ExecutionContext pContext) {
        // Status codes 1 to 3 map onto the shared constants, so callers can compare by identity.
        switch (pStatus) {
            case 0x01:
                return UPDATE_SUCCESSFUL;
            case 0x02:
                return UPDATE_FAILED_OLD_VIN_KEPT;
            case 0x03:
                return UPDATE_FAILED_VIN_UNINITIALIZED;
            default:
                // Any other code, 0 included, is treated as a communication error and reported
                // with the raw value.
                throw new PSdZCommunicationException(PSdZErrorCodes.UNKNOWN_VIN_SYNC_STATUS__,
                        pContext, pStatus);
        }
    }
}
