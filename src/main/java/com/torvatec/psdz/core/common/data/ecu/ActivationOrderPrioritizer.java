/*
 * Collects elements with integer priorities and returns them sorted by priority, highest first, or
 * lowest first when reversal is requested. The comparator reads the shared priority map, so the
 * last priority added for an element decides its place.
 */
package com.torvatec.psdz.core.common.data.ecu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivationOrderPrioritizer<T> {

    private final Map<T, Integer> mElementToPriority = new HashMap<>();

    public void add(T pTtype, int pPriority) {
        // Adding an element again replaces its earlier priority rather than listing it twice.
        mElementToPriority.put(pTtype, pPriority);
    }

    public List<T> get(boolean doReverse) {
        List<T> ecus = new ArrayList<>(mElementToPriority.keySet());
        Collections.sort(ecus, new ActivationOrderComparator());
        if (doReverse) {
            Collections.reverse(ecus);
        }
        return ecus;
    }

    private class ActivationOrderComparator implements Comparator<T> {

        @Override
        public int compare(T pElement1, T pElement2) {
            Integer p1 = mElementToPriority.get(pElement1);
            Integer p2 = mElementToPriority.get(pElement2);

            // The arguments are swapped so larger priorities sort first; for example, priorities 1
            // and 5 order the 5-element before the 1-element.
            return p2.compareTo(p1);
        }

    }
}
