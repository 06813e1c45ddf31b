/*
 * Drives a fresh EventManagerImpl in each test and checks how it delivers events. Public listeners
 * get events asynchronously, so the tests wait on queues with a timeout. Internal listeners run on
 * the thread that fires the event. The current event ID is set per thread and seen by threads
 * started from it. Shutdown delivers what is already queued, then refuses further events, and must
 * not hang when a listener fires during its own delivery. Each test ends in shutdown so that no
 * delivery thread is left running after it.
 */
package com.torvatec.psdz.event.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * Delivery rules of the event manager: filters, internal listeners, thread event IDs, shutdown.
 */
class EventManagerImplTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own manager.
     */
    private final EventManagerImpl mEventManager = new EventManagerImpl();

    /**
     * Builds a minimal event whose type is always PROGRESS and whose ID is the given one. The
     * source and event code are fixed because no listener looks at them.
     */
    private static PSdZEvent progress(String pEventId) {
        return new PSdZEvent(EventManagerImplTest.class, PSdZEventCodes.REQUEST_SWTSTATUS_STARTED) {
            @Override
            public PSdZEventType getType() {
                return PSdZEventType.PROGRESS;
            }

            @Override
            public String getEventID() {
                return pEventId;
            }
        };
    }

    @Test
    void listenersGetOnlyTheEventIdAndTypesTheyAskedFor() throws InterruptedException {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // With ID "a" and null types, this listener takes every type, but only for events with ID
        // "a".
        PSdZEventListener byId = e -> received.add("byId " + e.getEventID());
        PSdZEventListener warnOnly = e -> received.add("warnOnly " + e.getEventID());
        PSdZEventListener noType = e -> received.add("noType " + e.getEventID());
        mEventManager.addPSdZEventListener(byId, "a", null);
        // This listener takes only WARN events, so the PROGRESS events below never reach it.
        mEventManager.addPSdZEventListener(warnOnly, null, new PSdZEventType[] {PSdZEventType.WARN});
        // An empty type array accepts no type at all, unlike null, which accepts all types. This
        // listener receives nothing.
        mEventManager.addPSdZEventListener(noType, null, new PSdZEventType[0]);

        // A null event is ignored; it does not throw.
        mEventManager.firePSdZEvent(null);
        mEventManager.firePSdZEvent(progress("b"));
        mEventManager.firePSdZEvent(progress("a"));
        // Delivery is asynchronous, so the test waits up to 5 seconds for the one expected entry.
        assertEquals("byId a", received.poll(5, TimeUnit.SECONDS));
        // After that, 200 ms with nothing more shows that the "b" event and the other two
        // listeners added nothing.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        mEventManager.shutdown();
    }

    @Test
    void internalListenersRunOnTheFiringThreadUntilRemoved() {
        List<Thread> threads = new ArrayList<>();
        // A plain ArrayList is enough here because internal listeners are called on the test's own
        // thread.
        PSdZEventListener internal = e -> threads.add(Thread.currentThread());
        mEventManager.addInternalPSdZEventListener(internal, null, null);
        mEventManager.firePSdZEvent(progress("x"));
        // The list holds exactly the test thread, which proves the call was synchronous.
        assertEquals(List.of(Thread.currentThread()), threads);
        mEventManager.removeInternalPSdZEventListener(internal);
        mEventManager.firePSdZEvent(progress("x"));
        // After removal, the second event adds nothing, so the list still holds one entry.
        assertEquals(1, threads.size());
        mEventManager.shutdown();
    }

    @Test
    void eventIdBelongsToTheThreadAndItsChildren() throws InterruptedException {
        // A thread that never set an ID gets "default".
        assertEquals("default", mEventManager.getCurrentEventID());
        mEventManager.setEventID("parent");
        AtomicReference<String> child = new AtomicReference<>();
        // The thread is started after setEventID and sees "parent", so an ID set in a thread
        // carries over to threads started from it.
        Thread thread = new Thread(() -> child.set(mEventManager.getCurrentEventID()));
        thread.start();
        thread.join();
        assertEquals("parent", child.get());
        // removeThreadLocal drops this thread's ID, and the thread is back to "default".
        mEventManager.removeThreadLocal();
        assertEquals("default", mEventManager.getCurrentEventID());
        mEventManager.shutdown();
    }

    @Test
    void shutdownDeliversWhatIsQueuedAndRefusesMore() {
        // A plain list is read only after shutdown, which returns only once the queued event has
        // been delivered.
        List<PSdZEvent> received = new ArrayList<>();
        PSdZEventListener listener = received::add;
        mEventManager.addPSdZEventListener(listener, null, null);
        PSdZEvent event = progress("q");
        mEventManager.firePSdZEvent(event);
        mEventManager.shutdown();
        assertEquals(1, received.size());
        // The listener gets the same event object that was fired, not a copy.
        assertSame(event, received.get(0));
        // After shutdown, firing throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> mEventManager.firePSdZEvent(progress("q")));
    }

    @Test
    void shutdownEndsWhenAListenerFiresWhileItsEventIsDelivered() throws InterruptedException {
        CountDownLatch delivering = new CountDownLatch(1);
        // shutdown runs on its own thread so the test can watch whether it ends. The thread is a
        // daemon so that a hang cannot keep the JVM alive.
        Thread stopper = new Thread(mEventManager::shutdown);
        stopper.setDaemon(true);
        PSdZEventListener refiring = e -> {
            // Only the first event takes this path. Without the check, the "second" event would
            // repeat it.
            if ("first".equals(e.getEventID())) {
                // Tells the test thread that delivery of "first" has begun, so it can start the
                // stopper.
                delivering.countDown();
                // fires once shutdown waits for the delivery to end
                while (stopper.getState() != Thread.State.WAITING) {
                    Thread.onSpinWait();
                }
                mEventManager.firePSdZEvent(progress("second"));
            }
        };
        mEventManager.addPSdZEventListener(refiring, null, null);
        mEventManager.firePSdZEvent(progress("first"));
        delivering.await();
        stopper.start();
        // The join is capped at 5 seconds. If the stopper is still alive after that, shutdown got
        // stuck on the event fired during delivery.
        stopper.join(5000);
        assertFalse(stopper.isAlive());
    }
}
