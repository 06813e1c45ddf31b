package com.torvatec.psdz.util;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Routes each event to the file appender registered for the calling thread's session log id;
 * threads without a registered appender are dropped silently.
 */
public class OneFilePerSessionAppender extends AppenderSkeleton {

	private static final String INITIAL_SESSION_NAME = "default";

	/**
	 * Inheritable, so threads spawned inside a session keep logging to the parent's session file
	 * until they set their own id.
	 */
	private static class SessionID extends InheritableThreadLocal<String> {

		@Override
		protected String initialValue() {
			return INITIAL_SESSION_NAME;
		}
	}

	/**
	 * Shared by all threads; every read and write goes through a synchronized block on this map.
	 */
	private final Map<String, SessionFileAppender> mSessionLogId2FileAppender = new HashMap<>();

	private InheritableThreadLocal<String> mCurrentSessionLogId = new SessionID();

	public OneFilePerSessionAppender() {
	}

	@Override
	protected void append(LoggingEvent pEvent) {
		if (this.layout == null) {
			LogLog.error(
					"Attempted to append to an appender named [" + this.name + "] without layout.");
			return;
		}

		// Null when no appender is registered for the current id, including the initial "default"
		// id, so the event is discarded.
		final SessionFileAppender fileAppender = getCurrentFileAppender();
		if (fileAppender != null) {
			fileAppender.append(pEvent);
		}
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	@Override
	public void close() {
		synchronized (mSessionLogId2FileAppender) {
			// iterate over a copy, closeSessionLog removes entries from the map
			for (String sessionLogId : new ArrayList<>(mSessionLogId2FileAppender.keySet())) {
				closeSessionLog(sessionLogId);
			}
		}

		// Clears only the closing thread's value; getCurrentSessionLogIdInternal recreates the
		// thread local if the appender is used after close.
		mCurrentSessionLogId.remove();
		mCurrentSessionLogId = null;
	}

	private SessionFileAppender getCurrentFileAppender() {
		final String sessionLogId = getCurrentSessionLogId();
		synchronized (mSessionLogId2FileAppender) {
			return mSessionLogId2FileAppender.get(sessionLogId);
		}
	}

	/**
	 * Schließt ein SessionLog
	 *
	 * @param pSessionLogId
	 * 		Session ID
	 */
	public void closeSessionLog(String pSessionLogId) {
		Precondition.notNull(pSessionLogId, "SessionLogId");

		synchronized (mSessionLogId2FileAppender) {
			// Closing an unknown id is a no-op, so repeated closes are harmless.
			final SessionFileAppender fApp = mSessionLogId2FileAppender.get(pSessionLogId);
			if (fApp != null) {
				// we need to close it otherwise file handle will be kept
				fApp.closeFile();
				mSessionLogId2FileAppender.remove(pSessionLogId);
			}
		}
	}

	/**
	 * Setzt die SessionLogId für den aktuellen Thread und registriert den FileAppender dafür.
	 *
	 * @param pSessionLogId
	 * 		ID für alle Loggings des aktuellen Threads bis zum nächsten mal setzen
	 * @param pFileAppender
	 * 		FileAppender der die eigentlichen Logs speichert
	 */
	public void setCurrentSessionFileAppender(String pSessionLogId, SessionFileAppender pFileAppender) {
		setCurrentSessionLogId(pSessionLogId);

		// A null appender still switches the thread's id and leaves any appender already
		// registered for that id in place.
		if (pFileAppender != null) {
			synchronized (mSessionLogId2FileAppender) {
				// Replaces an earlier appender for the same id without closing it, so its file
				// stays open.
				mSessionLogId2FileAppender.put(pSessionLogId, pFileAppender);
			}
		}
	}

	/**
	 * Setzt die SessionLogId für den aktuellen Thread. Ist dadurch ein Fileappender für diese SessionLogId bekannt
	 * wird auf diesen geloggt.
	 *
	 * @param pSessionLogId
	 * 		SessionLogId
	 */
	public void setCurrentSessionLogId(String pSessionLogId) {
		Precondition.notNull(pSessionLogId, "SessionLogId");
		// Setzen der sessionLogId
		getCurrentSessionLogIdInternal().set(pSessionLogId);
	}

	/**
	 * Setzt die SessionLogId für den aktuellen Thread und legt einen FileAppender für die angegebene Datei an.
	 *
	 * @param pSessionLogId
	 * 		ID für alle Loggings des aktuellen Threads bis zum nächsten mal setzen
	 * @param pLogFile
	 * 		Datei, in der die eigentlichen Logs gespeichert werden
	 */
	public void setCurrentSessionFileAppender(String pSessionLogId, File pLogFile) {
		Precondition.notNull(pSessionLogId, "SessionLogId");

		SessionFileAppender fileAppender = null;
		try {
			// Uses this appender's layout, which must be set before sessions are created; a null
			// pLogFile throws NullPointerException here.
			fileAppender = new SessionFileAppender(this.getLayout(), pLogFile.getPath());
		} catch (IOException e) {
			throw new PSdZStateException(PSdZErrorCodes.CREATING_FILE_APPENDER_FAILED, e);
		}

		setCurrentSessionFileAppender(pSessionLogId, fileAppender);
	}

	/**
	 * Liefert Session-ID des aktuellen Threads
	 *
	 * @return Session-ID
	 */
	public String getCurrentSessionLogId() {
		return getCurrentSessionLogIdInternal().get();
	}

	private InheritableThreadLocal<String> getCurrentSessionLogIdInternal() {
		if (mCurrentSessionLogId == null) {
			mCurrentSessionLogId = new SessionID();
		}
		return mCurrentSessionLogId;
	}

	// ///////////////////////////////
	// INNER TYPES
	// ///////////////////////////////

	private static class SessionFileAppender extends FileAppender {

		private SessionFileAppender(Layout layout, String filename) throws IOException {
			// Append flag false truncates an existing file at the same path.
			super(layout, filename, false);
		}

		@Override
		protected void closeFile() {
			super.closeFile();
		}
	}
}
