/*
 * Converts a collection of prerequisites into the TAL line IDs they reference.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.Prerequisite;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Prerequisites {
    public static Collection<Integer> toInteger(Collection<Prerequisite> pPrerequisites) {
        // Null or empty input returns an immutable empty list. Otherwise the result is a HashSet,
        // so duplicate IDs collapse and order is lost; for example, IDs 3, 3, 5 become {3, 5}.
        if (pPrerequisites == null || pPrerequisites.isEmpty()) {
            return Collections.emptyList();
        }
        Set<Integer> result = new HashSet<>();
        for (Prerequisite prerequisite : pPrerequisites) {
            result.add(prerequisite.getTALLineID());
        }
        return result;
    }

    private Prerequisites() {
    }
}
