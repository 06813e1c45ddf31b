package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * An alias table converts alias names or ECUIdentifier strings into a set of ECUIdentifiers.<br/>
 * <br/>
 * An alias that has been put into the table is resolved to all ECUIdentifiers added for it.
 * A name that is not a defined alias is resolved to the ECUIdentifier of the same name, if
 * there is one.
 * <br/>
 * The table can also be used to filter out ECUs which are not available anymore by
 * creating a filtered view with {@link #filter(Collection)}.
 */
class EcuAliasTable {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Maps an alias name to its ECUs. A filtered view leaves this map empty and resolves through
     * the enclosing table.
     */
    private final Map<String, Set<ECUIdentifier>> mAliasTable = new HashMap<>();

    /**
     * Returns an unmodifiable set of the EcuIds mapped by a specific aliasName.
     *
     * @param pAlias The alias to resolve
     * @return An unmodifiable set with the ECUIdentifiers or an empty set if the
     * alias could not be resolved (has not been added).
     */
    private Set<ECUIdentifier> get(String pAlias) {
        // Returns a read-only view of the stored set, not a copy, so later puts show through it.
        Set<ECUIdentifier> ecuIds = mAliasTable.get(pAlias);
        if (ecuIds != null) {
            return Collections.unmodifiableSet(ecuIds);
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * The first put for a name defines the alias. From then on the alias shadows any ECUIdentifier
     * of the same name.
     */
    public void put(String pAlias, ECUIdentifier pEcuId) {
        defineAliasIfNotKnown(pAlias);
        Set<ECUIdentifier> ecuIds = mAliasTable.get(pAlias);
        ecuIds.add(pEcuId);
    }

    private boolean isAliasDefined(String pAlias) {
        return mAliasTable.containsKey(pAlias);
    }

    /**
     * Returns all ECUIdentifiers the given name maps to.
     *
     * @param pAlias The alias\name to resolve/map to a set of existing ECUIdentifiers.
     * @return
     * <ul>
     *     <li>A set of all ECUIdentifiers added for the given alias, if the given pAlias
     *     is defined in the table.</li>
     *     <li>A set with one element, the ECUIdentifier named by pAlias, if the pAlias is a
     *     valid ECUIdentifier but is not defined in the table.</li>
     *     <li>An empty set, if the pAlias is not a valid EcuIdentifier and the alias has not
     *     been added yet.</li>
     * </ul>
     */
    public Set<ECUIdentifier> resolveAlias(String pAlias) {
        // Defined aliases take precedence. For example, if alias "X" maps to {A, B}, then "X"
        // resolves to {A, B} even when X is itself an ECUIdentifier.
        if (isAliasDefined(pAlias)) {
            return get(pAlias);
        } else {
            return asOneElementSetOfEcuId(pAlias);
        }
    }

    /**
     * Returns a mutable set with at most one element. An invalid name is logged and gives an empty
     * set rather than an exception.
     */
    private static Set<ECUIdentifier> asOneElementSetOfEcuId(String pEcu) {
        Set<ECUIdentifier> result = new HashSet<>();
        try {
            result.add(ECUIdentifier.valueOf(pEcu));
        } catch (IllegalArgumentException e) {
            sLogger.warn("ignoring invalid ecu id " + pEcu, e);
        }
        return result;
    }

    private void defineAliasIfNotKnown(String pAlias) {
        if (!mAliasTable.containsKey(pAlias)) {
            mAliasTable.put(pAlias, new HashSet<ECUIdentifier>());
        }
    }

    /**
     * Returns a filtered view containing only the ECUs from pToRemain.
     *
     * @param pToRemain The EcuIds to remain in the returned table.
     * @return A filtered view of this table that only returns EcuIds contained in pToRemain.
     */
    public EcuAliasTable filter(Collection<ECUIdentifier> pToRemain) {
        // The view keeps a reference to this table, so aliases added here later are still visible
        // through it.
        return new FilteredView(pToRemain);
    }

    boolean ecuMatches(String pEcuIdentifierFromTaskExtension,
        ECUIdentifier pEcuIdentifierOfTask) {
        // This is a virtual call, so on a FilteredView only the ECUs that remain are considered.
        Set<ECUIdentifier> possibleEcus = resolveAlias(pEcuIdentifierFromTaskExtension);
        for (ECUIdentifier possibleEcu : possibleEcus) {
            if (possibleEcu != null && possibleEcu.equals(pEcuIdentifierOfTask)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A filtered view that only returns ECUIdentifiers contained in the set given to
     * the filter method.
     * <br/>
     * Resolution itself is delegated to the enclosing table. The view is read only.
     */
    class FilteredView extends EcuAliasTable {

        private final Set<ECUIdentifier> mToRemain;

        FilteredView(Collection<ECUIdentifier> pToRemain) {
            // Copies the collection, so later changes to the caller's collection do not affect the
            // view.
            mToRemain = new HashSet<>(pToRemain);
        }

        @Override
        public void put(String pAlias, ECUIdentifier pEcuId) {
            // The view is read only. Aliases must be added to the enclosing table.
            throw new UnsupportedOperationException("put operation not allowed for" + " filtered view");
        }

        @Override
        public Set<ECUIdentifier> resolveAlias(String pAlias) {
            // Resolves against the unfiltered table and then intersects. For example, {A, B, C}
            // filtered by {B, D} gives {B}.
            Set<ECUIdentifier> resolved = EcuAliasTable.this.resolveAlias(pAlias);
            Set<ECUIdentifier> filtered = new HashSet<>();
            for (ECUIdentifier resolvedId : resolved) {
                if (mToRemain.contains(resolvedId)) {
                    filtered.add(resolvedId);
                }
            }
            return filtered;
        }
    }
}
