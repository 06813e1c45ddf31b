/*
 * Drives the public core services the way a library caller does, after looking them up through
 * ServiceLocator or the Registry. It covers log thresholds, console and session logs, event
 * listeners, version constants and message localization, and checks their visible output. The
 * located services are the same instances across calls, so tests set the state they assert on,
 * such as the threshold, the log ID or the event ID. Several checks read text the library logs
 * about its own calls, such as the "API: ... finished" lines.
 */
package com.torvatec.psdz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.common.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the core services, run the way a caller of the library runs them.
 */
class CoreServicesTest {

    @Test
    void locatesEachServiceOnce() {
        Log log = ServiceLocator.locate(Log.class);
        EventManager eventManager = ServiceLocator.locate(EventManager.class);
        assertSame(log, ServiceLocator.locate(Log.class));
        assertSame(eventManager, ServiceLocator.locate(EventManager.class));
        assertInstanceOf(LanguageMapper.class, Registry.getInstance().get(LanguageMapper.class));
        // locate refuses a null class with a NullPointerException rather than returning null.
        assertThrows(NullPointerException.class, () -> ServiceLocator.locate(null));
    }

    @Test
    void listenerReceivesTheWarnEventOfARefusedCallUntilRemoved() throws InterruptedException {
        Log log = ServiceLocator.locate(Log.class);
        EventManager eventManager = ServiceLocator.locate(EventManager.class);
        BlockingQueue<PSdZEvent> events = new LinkedBlockingQueue<>();
        // The queue's add serves as the listener, so the test can wait for delivery with a timed
        // poll.
        PSdZEventListener listener = events::add;
        eventManager.setEventID("job-events");
        // The listener subscribes only to WARN events of the ID just set, which the next refused
        // call is expected to carry.
        eventManager.addPSdZEventListener(listener, "job-events", new PSdZEventType[] {PSdZEventType.WARN});

        // One above the deepest trace threshold is out of range. The refusal must both throw and
        // raise a WARN event that carries the same exception type.
        assertThrows(PSdZArgumentException.class, () -> log.setThreshold(Log.THRESHOLD_DEEP_TRACE + 1));
        PSdZEvent event = events.poll(5, TimeUnit.SECONDS);
        assertInstanceOf(PSdZWarnEvent.class, event);
        assertEquals("job-events", event.getEventID());
        assertInstanceOf(PSdZArgumentException.class, ((PSdZWarnEvent) event).getThrowable());

        // an exception that is no PSdZRuntimeException raises no event; a removed listener gets none
        assertThrows(NullPointerException.class, () -> eventManager.setEventID(null));
        eventManager.removePSdZEventListener(listener);
        // -1 is out of range at the low end. After removal, the 300 ms poll must come back empty.
        assertThrows(PSdZArgumentException.class, () -> log.setThreshold(-1));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        // The refused setEventID(null) left the current event ID unchanged.
        assertEquals("job-events", eventManager.getCurrentEventID());
    }

    @Test
    void consoleLogFollowsSwitchAndThreshold() {
        Log log = ServiceLocator.locate(Log.class);
        Logger logger = Logger.getLogger("com.torvatec.psdz.test.Console");
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The swap comes before activateConsoleLog, and the finally block restores the real stream
        // even if a call inside throws.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        try {
            log.activateConsoleLog();
            log.setThreshold(Log.THRESHOLD_INFO);
            logger.debug("hidden at info");
            logger.info("shown at info");
            log.setThreshold(Log.THRESHOLD_DEBUG);
            logger.debug("shown at debug");
            log.deactivateConsoleLog();
            logger.info("shown nowhere");
        } finally {
            System.setOut(out);
        }
        String text = console.toString(StandardCharsets.UTF_8);
        // The console line format checked here is the bracketed level, a second bracketed field
        // with nothing in it in this test, then the logger name and the message.
        assertTrue(text.contains("[INFO] [] com.torvatec.psdz.test.Console: shown at info"), text);
        assertTrue(text.contains("shown at debug"), text);
        // The library logs the completion of its own API calls, so setThreshold appears on the
        // console too.
        assertTrue(text.contains("API: setThreshold(int pThreshold) finished"), text);
        assertFalse(text.contains("hidden at info") || text.contains("shown nowhere"), text);
        assertEquals(Log.THRESHOLD_DEBUG, log.getThreshold());
    }

    @Test
    void sessionLogIsWrittenToTheFileOfItsId(@TempDir Path pDir) throws Exception {
        Log log = ServiceLocator.locate(Log.class);
        File file = pDir.resolve("session.log").toFile();
        // Lines are written to the file given for this ID until closeLog for the same ID.
        log.setLogId("job-log", file);
        assertEquals("job-log", log.getCurrentLogId());
        Logger.getLogger("com.torvatec.psdz.test.Session").info("into the session file");
        log.closeLog("job-log");
        Logger.getLogger("com.torvatec.psdz.test.Session").info("after close");
        String text = Files.readString(file.toPath());
        // The call to getCurrentLogId is itself logged into the session file, next to the test's
        // own line.
        assertTrue(text.contains("into the session file") && text.contains("API: getCurrentLogId() finished"), text);
        assertFalse(text.contains("after close"), text);
    }

    @Test
    void sessionLogHoldsTheSystemInformationAroundAnImport(@TempDir Path pDir) throws Exception {
        Log log = ServiceLocator.locate(Log.class);
        File file = pDir.resolve("import.log").toFile();
        log.setLogId("import-log", file);
        // An import with an empty file array under a root that was never created is enough to
        // produce the system information block in the session log.
        ServiceLocator.locate(Configuration.class).importPDX(pDir.resolve("root").toFile(), new File[0], false, false,
                null);
        log.closeLog("import-log");
        String text = Files.readString(file.toPath());
        assertTrue(text.contains("SystemInfoLogger: # SYSTEM INFORMATION # Threads: "), text);
        assertFalse(text.contains("could not log system information"), text);
    }

    @Test
    void versionNamesItsParts() {
        assertTrue(Version.VERSION.startsWith(Version.MAJOR + "." + Version.MINOR + "." + Version.PATCH + "-"));
        assertEquals("", Version.BUILD);
        // compareTo returning 0 checks that the versions are equal in value, not that they are the
        // same object.
        assertEquals(0, Version.getMinimumRequiredJobVersion()
                .compareTo(com.torvatec.psdz.common.base.Version.valueOf("5.6.0")));
    }

    @Test
    void mapsMessagesToTheLanguageOfALocale() {
        LanguageMapper mapper = Registry.getInstance().get(LanguageMapper.class);
        assertEquals("en", mapper.getLanguageCodeForIsoCode(Locale.US));
        // No language code is mapped for the German locale, so the mapper returns null rather than
        // falling back to English.
        assertNull(mapper.getLanguageCodeForIsoCode(Locale.GERMANY));
        PSdZArgumentException refusal = assertThrows(PSdZArgumentException.class,
                () -> ServiceLocator.locate(Log.class).setThreshold(7));
        // The message ID of the refusal, with its argument 7, maps to the English text.
        // getLocalizedMessage with a null locale yields the same text.
        assertEquals("threshold 7 out of range", mapper.map("en", refusal.getMessageId(), new Object[] {7}, null, null));
        assertEquals("threshold 7 out of range", refusal.getLocalizedMessage(null));
        // An unknown message ID maps to null.
        assertNull(mapper.map("en", 999999, null, null, null));
    }
}
