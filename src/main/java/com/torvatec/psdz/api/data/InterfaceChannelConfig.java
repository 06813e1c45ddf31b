package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * How many TAs of one channel category may run at the same time over one vehicle access bus and
 * one interface. A limit is held per bus, interface and category; a null bus or interface in a
 * limit stands for any. Where no limit is held, the number is not limited.
 */
public class InterfaceChannelConfig {

    /**
     * The kinds of TA that share a channel limit.
     */
    public enum TAChannelCategory {
        /** Flash TAs. */
        FLASH_TA,
        /** Coding TAs. */
        CODING_TA,
        /** All other TAs that use a channel. */
        OTHER_TA
    }

    /** The number of channels where no limit is held. */
    public static final int UNLIMITED = Integer.MAX_VALUE;

    /** Limits keyed by bus, interface name and category; bus and interface may be null. */
    private final Map<List<Object>, Integer> mMaxChannels = new HashMap<List<Object>, Integer>();

    /**
     * Holds a limit, replacing one held for the same bus, interface and category.
     * 
     * @param pBus
     *            the vehicle access bus, null for any bus.
     * @param pInterfaceName
     *            the resource name of the interface, null for any interface.
     * @param pCategory
     *            the TA channel category; must not be null.
     * @param pMaxChannels
     *            the number of TAs of the category that may run at once; not negative.
     */
    public synchronized void setMaxChannels(@Nullable BusName pBus, @Nullable String pInterfaceName,
            @Nonnull TAChannelCategory pCategory, int pMaxChannels) {
        // Only setting needs a category. getMaxChannels accepts null, but then finds no limit,
        // since none is ever stored under a null category.
        Precondition.notNull(pCategory, "pCategory");
        // Zero is allowed and means that no TA of the category may run there.
        Precondition.check(pMaxChannels >= 0, "pMaxChannels must not be negative");
        // Arrays.asList keeps nulls and compares element by element, so the same bus, interface
        // and category always hit one entry.
        this.mMaxChannels.put(key(pBus, pInterfaceName, pCategory), Integer.valueOf(pMaxChannels));
    }

    /**
     * Returns the number of TAs of the category that may run at once over the bus and interface.
     * The most specific limit held wins: bus and interface, then bus only, then interface only,
     * then one for any bus and interface; without any, {@link #UNLIMITED}.
     * 
     * @param pBus
     *            the vehicle access bus.
     * @param pInterfaceName
     *            the resource name of the interface.
     * @param pCategory
     *            the TA channel category.
     * @return the channel limit.
     */
    public synchronized int getMaxChannels(@Nullable BusName pBus, @Nullable String pInterfaceName,
            @Nullable TAChannelCategory pCategory) {
        // Example: limits (any, any, FLASH_TA)=2 and (bus B, any, FLASH_TA)=1 give 1 for bus B
        // with any interface, and 2 for any other bus.
        final List<List<Object>> keys = Arrays.asList(key(pBus, pInterfaceName, pCategory),
                key(pBus, null, pCategory), key(null, pInterfaceName, pCategory), key(null, null, pCategory));
        for (List<Object> key : keys) {
            final Integer maxChannels = this.mMaxChannels.get(key);
            if (maxChannels != null) {
                return maxChannels.intValue();
            }
        }
        return UNLIMITED;
    }

    private static List<Object> key(@Nullable BusName pBus, @Nullable String pInterfaceName,
            @Nullable TAChannelCategory pCategory) {
        return Arrays.<Object> asList(pBus, pInterfaceName, pCategory);
    }

    @Override
    public synchronized String toString() {
        // Keys print as lists such as [null, null, FLASH_TA], where null stands for any.
        return "InterfaceChannelConfig [maxChannels=" + this.mMaxChannels + "]";
    }
}
