/*
 * Limits a shared byte rate with a bucket of byte tokens that a Timer refills every 300 ms.
 * Writers call acquirePermission before each block; it takes tokens from the atomic counter or, if
 * too few remain, hands them back and waits on mLock until the refill wakes all waiters. The
 * refill sets the counter instead of adding, so unused budget never carries over.
 */
package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class Throttle {

    private static final int PERIOD_LENGTH = 300; // in ms


    private static final Logger sLogger = LoggerFactory.create();

    private final Object mLock = new Object();

    // how many bytes are allowed to be sent in a single PERIOD
    private volatile int mNumberOfBytesPerPeriod;

    // how many bytes can still be sent in the given period
    private final AtomicInteger mRemainingBytesForPeriod = new AtomicInteger();

    // generates the period pulses
    private final Timer mTimer;


    public Throttle(int pNumberOfBytesPerSecond) {
        mTimer = new Timer();

        sLogger.info("creating Throttle with " + pNumberOfBytesPerSecond + " bytes per second");

        // E.g. 10000 bytes per second gives 10000 * 300 / 1000 = 3000 bytes per period.
        mNumberOfBytesPerPeriod = calculateNumberOfBytesPerPeriod(pNumberOfBytesPerSecond);

        sLogger.info("setting Throttle to " + mNumberOfBytesPerPeriod + " bytes per period of " + PERIOD_LENGTH + " ms");

        // kickoff period generation
        startPulseGenerator(mNumberOfBytesPerPeriod);
    }


    public void acquirePermission(int pSize) {
        // A block larger than one period's budget could never fit, so it fails instead of waiting.
        if (mNumberOfBytesPerPeriod < pSize) {
            throw new IllegalArgumentException("current setting of throttle does not allow to transfer " + pSize + " bytes in a single period (" + PERIOD_LENGTH + " ms). Change throttle setting or blocksize");
        }

        int remainingBytesForPeriod;
        do {
            remainingBytesForPeriod = mRemainingBytesForPeriod.addAndGet(-1 * pSize);
            if (remainingBytesForPeriod < 0) {
                try {
                    // Returning the tokens lets other threads still fit smaller blocks into what
                    // is left of this period.
                    mRemainingBytesForPeriod.addAndGet(pSize);  // undo getting tokens from the bucket
                    synchronized (mLock) {
                        mLock.wait(); // wait for next period
                    }
                } catch (InterruptedException e) {
                    // The interrupt is only logged; the loop tries again, so the call returns only
                    // after tokens are taken.
                    sLogger.warn("interrupted on wait()", e);
                }
            }
        } while (remainingBytesForPeriod < 0);
    }


    private int calculateNumberOfBytesPerPeriod(int pNumberOfBytesPerSecond) {
        // The long cast keeps large rates from overflowing int; truncation makes any rate below 4
        // bytes per second give 0.
        return (int) (pNumberOfBytesPerSecond * (long) PERIOD_LENGTH / 1000L);
    }


    public int getNumberOfBytesPerPeriod() {
        return mNumberOfBytesPerPeriod;
    }


    private void startPulseGenerator(final int pNumberOfBytesPerPeriod) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    mRemainingBytesForPeriod.set(pNumberOfBytesPerPeriod);
                    synchronized (mLock) {
                        mLock.notifyAll(); // release all locks
                    }
                }catch (Exception e){
                    sLogger.warn("got exception during timer execution", e);
                }
            }
        };

        // Delay 0 fills the bucket as soon as the Throttle is built.
        mTimer.schedule(timerTask, 0, PERIOD_LENGTH);
    }

}
