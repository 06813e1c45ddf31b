/*
 * Counts processed, errored and in-progress transactions in AtomicIntegers, so concurrent callers
 * update them without locks. Each increment or decrement returns the new value, so a caller reads
 * the result of its own change atomically. Processing moves up and down, while processed and
 * processed-with-error only increase here.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.tasks.base.bci.TransactionCounterBCI;

import java.util.concurrent.atomic.AtomicInteger;

public class TransactionCounterImpl implements TransactionCounterBCI {

    private final AtomicInteger mProcessed;
    private final AtomicInteger mProcessedWithError;
    private final AtomicInteger mProcessing;

    public TransactionCounterImpl() {
        mProcessed = new AtomicInteger();
        mProcessedWithError = new AtomicInteger();
        mProcessing = new AtomicInteger();
    }

    @Override
    public int getProcessed() {
        return mProcessed.get();
    }

    @Override
    public int getProcessedWithError() {
        return mProcessedWithError.get();
    }

    @Override
    public int incrementAndGetProcessing() {
        return mProcessing.incrementAndGet();
    }

    @Override
    public int incrementAndGetProcessed() {
        return mProcessed.incrementAndGet();
    }

    @Override
    public int incrementAndGetProcessedWithError() {
        return mProcessedWithError.incrementAndGet();
    }

    /**
     * Nothing stops this count from going below zero if decrements outnumber increments.
     */
    @Override
    public int decrementAndGetProcessing() {
        return mProcessing.decrementAndGet();
    }
}
