package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;

import java.util.ArrayList;
import java.util.List;

/**
 * External data group that owns its functions in insertion order and keeps its own memory layout,
 * which is null until set. accept visits the group with its condition for the main series, which
 * is null if none, then each function. makeFDL passes the same NCD to every function in list
 * order.
 */
public class DataGroupExternal extends AbstractDataGroup<FunctionExternal> {

    private final List<FunctionExternal> mFunctions = new ArrayList<FunctionExternal>();
    private MemoryLayout mMemoryLayout;

    public void accept(MainSeriesSpecificCafVisitor pVisitor, String pMainSeries) {
        pVisitor.visit(this, getActivatingCondition(pMainSeries));

        for (FunctionExternal function : mFunctions) {
            function.accept(pVisitor, pMainSeries);
        }
    }

    public void addFunction(FunctionExternal pFunction) {
        this.mFunctions.add(pFunction);
    }

    public List<FunctionExternal> getFunctions() {
        return mFunctions;
    }

    /**
     * Returns the first function whose name matches, or that function's interpretation, which is
     * null if it has none. Returns null when no function matches.
     */
    protected InterpretationExternal getInterpretation(String pFunctionName) {
        for (FunctionExternal f : mFunctions) {
            if (f.getName().equals(pFunctionName)) {
                return f.getInterpretation();
            }
        }

        return null;
    }

    public MemoryLayout getMemoryLayout() {
        return this.mMemoryLayout;
    }

    public void makeFDL(NCD pNCD) {
        for (FunctionExternal function : mFunctions) {
            function.makeFDL(pNCD);
        }
    }

    public void setMemoryLayout(MemoryLayout pMemoryLayout) {
        this.mMemoryLayout = pMemoryLayout;
    }

}
