/*
 * Delivers events to external listeners asynchronously. handleEvent only enqueues into a bounded
 * queue, and a daemon thread started in the constructor takes the events in order and calls each
 * registered listener. The volatile running flag is shared by callers, shutdown and that thread.
 * Shutdown clears the flag, interrupts the thread and joins it once the queue is drained, and
 * events fired after that are rejected.
 */
package com.torvatec.psdz.event.facade;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

class ExternalSynchronizedHandler extends AbstractSynchronizedHandler {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Once 1000 events are waiting, further ones are dropped with a warning instead of blocking
     * the firing thread.
     */
    private static final int MAX_EVENT_QUEUE_SIZE = 1000;

    private final BlockingQueue<PSdZEvent> mQueue;

    /**
     * Volatile because the notification thread reads it without holding this handler's lock.
     */
    private volatile boolean mIsRunning = true;

    private final AsynchronousNotificationThread notifier;

    public ExternalSynchronizedHandler() {
        mQueue = new ArrayBlockingQueue<>(MAX_EVENT_QUEUE_SIZE);
        notifier = new AsynchronousNotificationThread();
        notifier.setName(AsynchronousNotificationThread.class.getName());
        // A daemon thread, so a missing shutdown call does not keep the JVM alive.
        notifier.setDaemon(true);
        notifier.start();
    }

    @Override
    public synchronized void handleEvent(PSdZEvent pEvent) {
        // The flag check and the offer run under the same lock as shutdown's flag change, so no
        // event is queued after the thread was told to stop.
        if (mIsRunning) {
            if (!mQueue.offer(pEvent)) {
                sLogger.warn("maximum number(" + MAX_EVENT_QUEUE_SIZE
                        + ") of unreported events for external listeners reached." +
                        " External event handling is to slow. " +
                        "Number of registered external event listeners: "
                        + getEventListeners().size());
            }
        } else {
            throw new IllegalStateException("Trying to sent event to already stopped NotificationThread.");
        }
    }

    @Override
    public void shutdown() {
        sLogger.debug("stopThread started");
        synchronized (this) {
            mIsRunning = false;
            // The interrupt wakes the thread when it is blocked in take on an empty queue.
            notifier.interrupt();
        }
        try {
            notifier.join();
        } catch (InterruptedException e) {
            sLogger.debug(e);
        }
        sLogger.debug("stopThread finished");
    }

    private class AsynchronousNotificationThread extends Thread {

        private final Logger sLogger = LoggerFactory.create();

        @Override
        public void run() {
            // After shutdown the loop keeps taking until the queue is empty, so queued events are
            // still delivered, and an interrupt that arrives while events remain just restarts the
            // take.
            while (!mQueue.isEmpty() || mIsRunning) {
                PSdZEvent event = null;
                try {
                    sLogger.debug("mQueue.take()before:" + mQueue.size());
                    event = mQueue.take();
                    sLogger.debug("mQueue.take()after:" + mQueue.size());
                    notifyListeners(event);
                } catch (InterruptedException e) {
                    sLogger.info("got interrupted, shutting down " + Thread.currentThread().getName(), e);
                }
            }
        }

        private void notifyListeners(PSdZEvent pEvent) {
            List<PSdZEventListener> listeners = ExternalSynchronizedHandler.this.getEventListeners();
            // Locks the synchronized list, so adds and removes from other threads wait until this
            // pass ends.
            synchronized (listeners) {
                Iterator<PSdZEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    PSdZEventListener listener = it.next();
                    try {
                        listener.eventReceived(pEvent);
                    } catch (EmptyWeakReferenceException e) {
                        sLogger.warn("A weak reference to a listener is not valid anymore. " +
                                "Unregistering the forgotten listener");
                        it.remove();
                    } catch (final Exception e) {
                        sLogger.warn("The " + PSdZEventListener.class.getName() + " " + listener + " threw an exception. " +
                                "This is to be handled in your application" +
                                " and will be ignored here", e);
                    }
                }
            }
        }
    }
}
