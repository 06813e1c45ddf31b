package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Instances of this class describe the addressing preferred by the client,
 * given by a project and vehicle information.
 */

public class TargetSelector {

    /**
     * Both fields are final and, together, define equality and the hash code.
     */
    private final String mProject;
    private final String mVehicleInfo;

    /**
     * Creates an instance of this class.
     * 
     * @param pProject
     *            the project name; must not be null or empty.
     * @param pVehicleInfo
     *            the vehicle information as String; may be null.
     * @throws PSdZArgumentException
     *             if pProject argument is empty.
     */
    public TargetSelector(@Nonnull String pProject, @Nullable String pVehicleInfo)
            throws PSdZArgumentException {
        Precondition.notNull(pProject, "pProject");

        // Null and empty names are rejected, while whitespace-only names are accepted.
        if (pProject.length() == 0) {
            throw new PSdZArgumentException(PSdZErrorCodes.PROJECT_NAME_IS_EMPTY);
        }

        this.mProject = pProject;
        this.mVehicleInfo = pVehicleInfo;
    }

    /**
     * Returns the project name.
     * 
     * @return the project name.
     */
    public String getProject() {
        return this.mProject;
    }

    /**
     * Returns the vehicle information.
     * 
     * @return the vehicle information.
     */
    public String getVehicleInfo() {
        return this.mVehicleInfo;
    }

    /**
     * Returns the Baureihenverbund - the 4 leading characters of the vehicle info.
     * 
     * @return the Baureihenverbund, if vehicle info has at least four
     *         characters, otherwise a empty String.
     */
    public String getBaureihenverbund() {
        // A vehicle info of "G02_DIRECT" gives "G02_", while "G02" gives an empty string.
        if (this.mVehicleInfo == null || this.mVehicleInfo.length() < 4) {
            return "";
        }
        return this.mVehicleInfo.substring(0, 4);
    }

    /**
     * Returns a short information about the target selection, containing
     * "Project=" and "VehicleInfo=" information.
     * 
     * @return a short information about the target selection.
     */
    @Override
    public String toString() {
        return "TargetSelector: Project=" + this.mProject + ", VehicleInfo=" + this.mVehicleInfo;
    }

    /**
     * Computed from the same two fields as equals, so equal selectors always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.mProject == null ? 0 : this.mProject.hashCode());
        result = prime * result + (this.mVehicleInfo == null ? 0 : this.mVehicleInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a TargetSelector.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TargetSelector other = (TargetSelector) obj;
        if (this.mProject == null) {
            if (other.mProject != null) {
                return false;
            }
        } else if (!this.mProject.equals(other.mProject)) {
            return false;
        }
        if (this.mVehicleInfo == null) {
            if (other.mVehicleInfo != null) {
                return false;
            }
        } else if (!this.mVehicleInfo.equals(other.mVehicleInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if this is a direct selection e.g. G02_DIRECT but NOT G02_VF; else false;
     *
     * @return true if direct selection
     */
    public boolean isDirect() {
        // The suffix match is case-sensitive and requires the underscore.
        return mVehicleInfo != null && mVehicleInfo.endsWith("_DIRECT");
    }
}
