/*
 * Wraps an integer counter and reads programmability from it, with lower values allowing more
 * programming.
 */
package com.torvatec.psdz.vehicle.connection.data;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ProgrammingCounter {

    private static final int PROGRAMMABLE_SEVERAL_TIMES = 0;
    private static final int PROGRAMMABLE_ONCE = 1;

    public static final ProgrammingCounter PROGRAMMABLE_SEVERAL_TIMES_INSTANCE = new ProgrammingCounter(
            PROGRAMMABLE_SEVERAL_TIMES);

    private final int mCounter;

    public ProgrammingCounter(int pCounter) {
        mCounter = pCounter;
    }

    public int getCounter() {
        return mCounter;
    }

    /**
     * Counter 0 or 1 passes, e.g. 1 is true here but false for isProgrammableSeveralTimes; any
     * value above 1 fails both checks, and negative values pass both.
     */
    public boolean isProgrammableAtLeastOnce() {
        return (mCounter <= PROGRAMMABLE_ONCE);
    }

    public boolean isProgrammableSeveralTimes() {
        return (mCounter <= PROGRAMMABLE_SEVERAL_TIMES);
    }

}
