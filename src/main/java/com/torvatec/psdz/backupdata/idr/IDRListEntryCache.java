package com.torvatec.psdz.backupdata.idr;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Per-logical-link cache of ListEntryResults keyed by memory object identifier. Every public
 * method is synchronized on the instance, so the two collections always change together.
 */
public class IDRListEntryCache {

    /**
     * Comparator to have TreeMap sort the incoming entries
     */
    static class ByteArrayComparator implements Comparator<byte[]> {

        /**
         * Reads the bytes as a big-endian number in base 128 using signed byte values. For {1, 2}
         * this gives 1*128 + 2 = 130, and for {-1} it gives -1. Different arrays can give the same
         * ordinal, and for long arrays the double sum exceeds the int range when it is narrowed.
         */
        private int calculateOrdinal(byte[] pArray) {
            int i = 0;
            double superlongmultiplicationfactor = 128;
            for (int j = 0; j < pArray.length; j++) {
                i += (pArray[pArray.length - j - 1] * (Math.pow(superlongmultiplicationfactor, j)));
            }

            return i;
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(byte[] pArray1, byte[] pArray2) {
            // Arrays with equal ordinals are then ordered by length and content, so only arrays
            // with equal content compare as equal and share one TreeMap key.
            int lResult = Integer.compare(calculateOrdinal(pArray1), calculateOrdinal(pArray2));
            if (lResult != 0) {
                return lResult;
            }
            if (pArray1.length != pArray2.length) {
                return Integer.compare(pArray1.length, pArray2.length);
            }
            for (int k = 0; k < pArray1.length; k++) {
                if (pArray1[k] != pArray2[k]) {
                    return Byte.compare(pArray1[k], pArray2[k]);
                }
            }
            return 0;
        }
    }

    /**
     * 
     * Logger for this class
     */
    private static final Logger sLogger = LoggerFactory.create();

    /**
     * map the mappings between logical link name, memory address (real input) and result
     */
    private final Map<String, Map<byte[], ListEntryResult>> mLogicalLinks;

    /**
     * in this Set we save all the already requested List Entries
     */
    private final Set<String> mAllEntriesForLogicalLinks;

    public IDRListEntryCache() {
        this.mLogicalLinks = new HashMap<String, Map<byte[], ListEntryResult>>();
        this.mAllEntriesForLogicalLinks = new HashSet<String>();
    }

    public synchronized void clear() {
        mLogicalLinks.clear();
        mAllEntriesForLogicalLinks.clear();
    }

    /**
     * Adds a new ListEntryResult to the cache
     *
     * @param pLogicalLink
     *            LogicalLink over which the request was send
     * @param pListEntryResult
     *            Result from the Check if an Address is Valid request
     */
    public synchronized void put(String pLogicalLink, ListEntryResult pListEntryResult) {
        Map<byte[], ListEntryResult> lLogicalLinkEntry = mLogicalLinks.get(pLogicalLink);
        if (lLogicalLinkEntry == null) {
            // A TreeMap with this comparator is needed because byte[] uses identity equals and
            // hashCode. In a HashMap, a lookup with a new array holding the same content would
            // never match.
            lLogicalLinkEntry = new TreeMap<byte[], ListEntryResult>(new ByteArrayComparator());
            mLogicalLinks.put(pLogicalLink, lLogicalLinkEntry);
        }

        // getMemoryObjectIdentifier returns a copy, so the stored key cannot be changed through
        // the result object. A null identifier would reach the comparator and fail there.
        ListEntryResult lected = lLogicalLinkEntry.put(pListEntryResult.getMemoryObjectIdentifier(), pListEntryResult);
        if (lected != null) {
            sLogger.debug("there was already an entry for this key -> overwriting cached value");
        }
    }

    /**
     * Returns a Result for a given Address for a LogicalLink
     *
     * @param pLogicalLink LogicalLink over which the request was
     * @param pMemoryObjectIdentifier Address for which we want the Result
     * @return result if the LogicalLink and the MemoryAddress are cached null otherwise
     */
    public synchronized ListEntryResult get(String pLogicalLink, byte[] pMemoryObjectIdentifier) {
        Map<byte[], ListEntryResult> lLogicalLinkEntry = this.mLogicalLinks.get(pLogicalLink);
        if (lLogicalLinkEntry == null) {
            return null;
        }
        // A null result here means no entry for this identifier, even though the link itself is
        // known.
        ListEntryResult value = lLogicalLinkEntry.get(pMemoryObjectIdentifier);
        sLogger.debug("returning cached value for LogicalLink: " + pLogicalLink);

        return value;
    }

    /**
     * Adds all ListEntryResult from the List of ListEntries for this LogicalLink
     *
     * @param pLogicalLink LogicalLink over which we got the results
     * @param pListEntryResults List of all ListEntryResult for this LogicalLink
     */
    public synchronized void put(String pLogicalLink, List<ListEntryResult> pListEntryResults) {
        // first we need to empty the old saved Values for the cached Address
        // for this LogicalLink
        Map<byte[], ListEntryResult> logicalLinkEntry = this.mLogicalLinks.get(pLogicalLink);
        // The link map is emptied rather than replaced, so the list stands for the complete
        // current set for the link. An empty list leaves the link marked as queried but with no
        // entries.
        if (logicalLinkEntry != null) {
            logicalLinkEntry.clear();
        }

        // second we want to get the new List of ListEntryResult and add it to
        // cache
        for (ListEntryResult listEntryResult : pListEntryResults) {
            put(pLogicalLink, listEntryResult);
        }

        // now we set the the hint that we have already asked this question
        // get all memory address
        if (!this.mAllEntriesForLogicalLinks.contains(pLogicalLink)) {
            this.mAllEntriesForLogicalLinks.add(pLogicalLink);
        }
    }

    /**
     * Returns a List of ListEntryResults (from the cache)
     *
     * @param pLogicalLink LogicalLink over which the request was send
     * @return List of Results if there was a request on this LogicalLink null otherwise
     */
    public synchronized List<ListEntryResult> get(String pLogicalLink) {
        // A null return means the full list was never requested. An empty list means it was
        // requested and nothing is cached, which callers must treat differently.
        if (!this.mAllEntriesForLogicalLinks.contains(pLogicalLink)) {
            // return a null value so we know we have no cached value
            return null;
        }

        Map<byte[], ListEntryResult> logicalLinkEntry = this.mLogicalLinks.get(pLogicalLink);
        if (logicalLinkEntry == null) {
            return Collections.emptyList();
        }
        sLogger.debug("returning " + logicalLinkEntry.size() + " cached values for LogicalLink: " + pLogicalLink);

        // The result is a snapshot copy in comparator (ordinal) order, so later cache changes do
        // not affect it.
        return Collections.unmodifiableList(new ArrayList<ListEntryResult>(logicalLinkEntry.values()));
    }
}
