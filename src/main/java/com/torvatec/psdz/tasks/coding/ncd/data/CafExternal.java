/*
 * External form of the data, holding converted data groups in insertion order. accept visits this
 * object first and then each data group for the same main series, and each group in turn visits
 * its functions. The result is a depth-first walk of the whole structure for one series.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import java.util.ArrayList;
import java.util.List;

public class CafExternal extends AbstractCaf {
    private final List<DataGroupExternal> mDataGroups;

    public CafExternal() {
        mDataGroups = new ArrayList<DataGroupExternal>();
    }

    public void accept(MainSeriesSpecificCafVisitor pVisitor, String pMainSeries) {
        pVisitor.visit(this);

        for (DataGroupExternal dataGroup : getDataGroups()) {
            dataGroup.accept(pVisitor, pMainSeries);
        }
    }

    public void addDataGroup(DataGroupExternal pDataGroup) {
        this.mDataGroups.add(pDataGroup);
    }

    public List<DataGroupExternal> getDataGroups() {
        // Returns the live list; CafConverter fills it through addDataGroup.
        return mDataGroups;
    }
}
