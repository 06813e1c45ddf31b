/* Stand-in for the MCD-3D diagnostic server host: request and response parameters, simple or structured. */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDDataType;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One parameter: a value of a data type, a structure of named members, or a field (type
 * eEND_OF_PDU) of structures that grows by copies of its item template.
 */
final class SimParam implements SimList.Item {

    private final String mName;
    private final int mType;
    private final boolean mRequest;
    private final SimParam mItemTemplate;
    private final List<SimParam> mChildren = new ArrayList<>();
    private SimValue mValue;
    private Object mView;

    private SimParam(String pName, int pType, boolean pRequest, SimValue pValue, SimParam pItemTemplate) {
        mName = pName;
        mType = pType;
        mRequest = pRequest;
        mValue = pValue;
        mItemTemplate = pItemTemplate;
    }

    // ---- building

    static SimParam request(String pName, int pType) {
        return new SimParam(pName, pType, true, SimValue.empty(pType), null);
    }

    static SimParam response(String pName, SimValue pValue) {
        return new SimParam(pName, pValue.getDataType(), false, pValue, null);
    }

    static SimParam struct(String pName, boolean pRequest, SimParam... pMembers) {
        SimParam struct = new SimParam(pName, MCDDataType.eSTRUCTURE, pRequest, null, null);
        struct.mChildren.addAll(Arrays.asList(pMembers));
        return struct;
    }

    /** A request field, empty until addParameters adds copies of the item structure. */
    static SimParam requestField(String pName, SimParam pItemTemplate) {
        return new SimParam(pName, MCDDataType.eEND_OF_PDU, true, null, pItemTemplate);
    }

    static SimParam responseField(String pName, List<SimParam> pItems) {
        SimParam field = new SimParam(pName, MCDDataType.eEND_OF_PDU, false, null, null);
        field.mChildren.addAll(pItems);
        return field;
    }

    SimParam copy() {
        SimParam copy = new SimParam(mName, mType, mRequest, mValue == null ? null : mValue.copy(),
                mItemTemplate);
        for (SimParam child : mChildren) {
            copy.mChildren.add(child.copy());
        }
        return copy;
    }

    // ---- reading (by the stand-in)

    SimValue value() {
        return mValue;
    }

    List<SimParam> children() {
        return mChildren;
    }

    SimParam child(String pName) {
        for (SimParam child : mChildren) {
            if (child.mName.equals(pName)) {
                return child;
            }
        }
        return null;
    }

    // ---- the asam.d members

    @Override
    public String name() {
        return mName;
    }

    @Override
    public Object view() {
        if (mView == null) {
            mView = mRequest ? McdView.of(this, MCDRequestParameter.class) : McdView.of(this, MCDResponseParameter.class);
        }
        return mView;
    }

    public String getShortName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public MCDValue getValue() throws MCDException {
        if (mValue == null) {
            throw new StandInError(StandInError.INVALID_VALUE, mName + " is structured and has no value of its own").exception();
        }
        return mValue;
    }

    public MCDValue createValue() throws MCDException {
        mValue = SimValue.empty(getValue().getDataType());
        return mValue;
    }

    public void setValue(MCDValue pValue) throws MCDException {
        if (pValue.getDataType() != getValue().getDataType()) {
            throw new StandInError(StandInError.INVALID_VALUE, "value of data type " + pValue.getDataType() + " for " + mName).exception();
        }
        mValue = ((SimValue) pValue).copy();
    }

    public Object getParameters() {
        Class<?> type = mRequest ? MCDRequestParameters.class : MCDResponseParameters.class;
        return SimList.of(mChildren, type);
    }

    public void addParameters(long pCount) throws MCDException {
        if (mItemTemplate == null) {
            throw new StandInError(StandInError.INVALID_VALUE, mName + " is no field").exception();
        }
        for (long i = 0; i < pCount; i++) {
            mChildren.add(mItemTemplate.copy());
        }
    }

    /**
     * Always false in this stub, so no parameter ever carries an error; the MCD-3D server returns
     * true for a parameter that holds one.
     */
    public boolean hasError() {
        return false;
    }

    @Override
    public String toString() {
        return mName + (mValue != null ? "=" + mValue : mChildren.toString());
    }
}
