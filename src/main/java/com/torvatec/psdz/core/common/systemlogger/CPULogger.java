/*
 * Runs a shared daemon timer that logs one CPU and memory sample to the monitor log every 500 ms.
 * Callers share the timer through a reference count. startThread creates the timer on the first
 * call and restarts the lifetime clock on every call. stopThread cancels the timer once the count
 * drops below 1. All shared static state is guarded by TIMER_LOCK.
 */
package com.torvatec.psdz.core.common.systemlogger;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.google.common.annotations.VisibleForTesting;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class CPULogger extends TimerTask {

  private static final Logger S_LOGGER = LoggerFactory.create();
  private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();
  private static final String NAME = "CPU-Logger-0";
  private static final long INTERVAL = 500L;
  /**
   * Not final so that tests can shorten the lifetime through setMaxLifetime.
   */
  private static long MAX_LIFE_TIME = 4 * 60 * 60 * 1000L; // 4 hours in milliseconds

  /**
   * Set by every startThread call, so the lifetime counts from the most recent start.
   */
  private static long mStartTime = 0L;
  private static Timer timer = null;
  private static int mCallsCounter = 0;
  private static final Object TIMER_LOCK = new Object();

  private final CPUMeasure cpuMeasure = new CPUMeasure();

  private CPULogger() {
    /* use startThread()/ stopThread() */
  }

  static void stopThread() {
    synchronized (TIMER_LOCK) {
      if (timer != null) {
        mCallsCounter--;
        // A stop without a matching start leaves the counter unchanged.
        if (mCallsCounter < 1) {
          timer.cancel();
          timer = null;
          mCallsCounter = 0;
        }
      }
    }
  }

  static void startThread() {
    synchronized (TIMER_LOCK) {
      if (timer == null) {
        timer = new Timer(NAME, true);
        mStartTime = System.currentTimeMillis();
        // The first sample runs 500 ms after the start.
        timer.schedule(new CPULogger(), INTERVAL, INTERVAL);
      } else {
        mStartTime = System.currentTimeMillis();
      }
      mCallsCounter++;
    }
  }

  @Override
  public void run() {
    // Clears the log context the timer thread may carry, so monitor lines are not tagged with
    // unrelated values.
    MDC.clear();
    if (checkIfLifetimeExceeded()) {
      S_LOGGER.trace("max lifetime of cpu logger exceeded: " + MAX_LIFE_TIME + "ms");
      // Each expired tick decrements the count once, so with three unstopped starts the timer is
      // cancelled on the third tick after expiry.
      stopThread();
      return;
    }
    try {
      final CPUMeasure.CpuMeasureResult result = cpuMeasure.nextMeasure();
      if (result != CPUMeasure.CpuMeasureResult.NONE) {
        S_MONITOR_LOGGER.info(result.toString());
      }
    } catch (final Throwable t) {
      S_LOGGER.warn("unable to log cpu message");
    }

  }

  public static boolean checkIfLifetimeExceeded() {
    synchronized (TIMER_LOCK) {
      return System.currentTimeMillis() - mStartTime > MAX_LIFE_TIME;
    }
  }

  @VisibleForTesting
  static int getUnstoppedCallsCount() {
    synchronized (TIMER_LOCK) {
      return mCallsCounter;
    }
  }

  @VisibleForTesting
  static void setMaxLifetime(final long positiveTimeInMs) {
    // Zero or negative values are ignored and the previous lifetime stays in effect.
    if (positiveTimeInMs > 0L) {
      MAX_LIFE_TIME = positiveTimeInMs;
    }
  }
}
