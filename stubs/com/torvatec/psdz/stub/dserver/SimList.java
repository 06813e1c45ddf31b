/* Stand-in for the MCD-3D diagnostic server host: its collections (by index or by short name). */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDException;

import java.util.List;

/**
 * A live view of a list of stand-in objects, shown as any of the asam.d collection types.
 */
final class SimList {

    /**
     * A stand-in object that has a short name and is shown through an asam.d view.
     */
    interface Item {
        String name();

        Object view();
    }

    private final List<? extends Item> mItems;

    SimList(List<? extends Item> pItems) {
        mItems = pItems;
    }

    static <T> T of(List<? extends Item> pItems, Class<T> pCollectionType) {
        return McdView.of(new SimList(pItems), pCollectionType);
    }

    public long getCount() {
        return mItems.size();
    }

    public Object getItemByIndex(long pIndex) throws MCDException {
        if (pIndex < 0 || pIndex >= mItems.size()) {
            throw new StandInError(StandInError.NOT_FOUND, "no item at index " + pIndex).exception();
        }
        return mItems.get((int) pIndex).view();
    }

    public Object getItemByName(String pName) throws MCDException {
        for (Item item : mItems) {
            if (item.name().equals(pName)) {
                return item.view();
            }
        }
        throw new StandInError(StandInError.NOT_FOUND, "no item named " + pName).exception();
    }

    public String[] getNames() {
        String[] names = new String[mItems.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mItems.get(i).name();
        }
        return names;
    }

    public boolean containsShortName(String pName) {
        for (Item item : mItems) {
            if (item.name().equals(pName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "collection of " + mItems.size();
    }
}
