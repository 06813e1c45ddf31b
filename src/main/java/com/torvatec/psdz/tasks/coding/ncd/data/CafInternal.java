/*
 * Internal form of the data. It holds data groups in insertion order, offers static name and class
 * lookups over a group list, and generates NCD content. It also answers whether a main series or
 * an FP version is supported. Support for a series needs an activating condition for it in every
 * data group. FP version support compares version texts against the FP identifier stored for that
 * series.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;

import java.util.ArrayList;
import java.util.List;

public class CafInternal extends AbstractCaf {
    private final List<DataGroupInternal> mDataGroups;

    public CafInternal() {
        mDataGroups = new ArrayList<DataGroupInternal>();
    }

    public void addDataGroup(DataGroupInternal pDataGroup) {
        this.mDataGroups.add(pDataGroup);
    }

    public List<DataGroupInternal> getDataGroups() {
        return mDataGroups;
    }

    public static boolean hasDataGroup(List<DataGroupInternal> pListOf, String pDataGroup) {
        boolean result = false;

        for (DataGroupInternal current : pListOf) {
            // The first exact name match ends the scan; an empty list gives false.
            if (current.getName().equals(pDataGroup)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean hasDatagroupsWithClass(List<DataGroupInternal> pListOf, String pDatagroupClass) {
        boolean result = false;

        for (DataGroupInternal current : pListOf) {
            if (current.getDataGroupClass().equals(pDatagroupClass)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void makeFDL(NCD pNCD) {

        // The data groups write into a fresh NCD carrying this object's layout and defaults,
        // seeded from pNCD through merge.
        NCD copyWithCorrectMemoryLayout = copyWithCorrectMemoryLayout(pNCD); // Default values and Memory Layout

        for (DataGroupInternal dataGroup : getDataGroups()) {
            dataGroup.makeFDL(copyWithCorrectMemoryLayout);
        }
    }

    public boolean supportsFpVersion(String pMainSeries, String pFpMajorVersion, String pFpMinorVersion,
            String pFpPatchVersion) {
        // A series with no FP identifier is never supported.
        SGBMID id = getFpIdForMainSeries(pMainSeries);

        if (id == null) {
            return false;
        }

        // The major version text must be exactly equal.
        boolean majorVersionConflict = !pFpMajorVersion.equals(id.getMainVersion());
        if (majorVersionConflict) {
            return false;
        }

        // A requested minor below the stored one is rejected. The comparison is by text, so "2"
        // counts as greater than "10".
        boolean minorVersionConflict = pFpMinorVersion.compareTo(id.getSubVersion()) < 0;
        if (minorVersionConflict) {
            return false;
        }

        boolean equalMinorVersion = pFpMinorVersion.equals(id.getSubVersion());

        // The patch only matters when the minor versions are equal, and a null patch never
        // conflicts. For example, with stored 3.2.5, a request for 3.2.4 fails while 3.3.0 passes.
        boolean patchVersionConflict = pFpPatchVersion != null && pFpPatchVersion.compareTo(id.getPatchVersion()) < 0;
        if (equalMinorVersion && patchVersionConflict) {
            return false;
        }

        return true;
    }

    public boolean supportsMainSeries(String pMainSeries) {
        // Every data group needs a condition for the series. With no data groups at all, the
        // result is true.
        for (DataGroupInternal dataGroup : getDataGroups()) {
            if (dataGroup.getActivatingCondition(pMainSeries) == null) {
                return false;
            }
        }

        return true;
    }
}
