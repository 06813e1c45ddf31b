/*
 * Drives client-side log4j settings. A threshold from 0 to 5 sets the levels of the
 * "com.torvatec.psdz" and "com.torvatec.kis" logger trees. A console appender named "STDOUT" can
 * be added to or removed from the root logger. Per-session log files go through a root-logger
 * appender named "SESSION" of type OneFilePerSessionAppender, which every session method fetches
 * afresh from the root logger. The constructor applies threshold 3 and reads log4j.properties from
 * the context class loader, while setProperties replaces the stored properties and reconfigures
 * log4j.
 */
package com.torvatec.psdz.log.facade;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.log.spec.LogInternal;
import com.torvatec.psdz.util.OneFilePerSessionAppender;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * Holds the log4j configuration and maps the numeric threshold 0..5 onto log4j levels for the
 * "com.torvatec.psdz" and "com.torvatec.kis" logger trees.
 */
public class LogImpl implements LogInternal {

   private static final String STDOUT_APPENDER = "STDOUT";

   private static final String SESSION_APPENDER = "SESSION";

   private static final String STDOUT_PATTERN_LAYOUT =
      "%-7d{yy-MM-dd HH:mm:ss,SSS} [%t] [%p] [%x] %c: %m%n";

   /**
    * The index is the threshold: 0 is NONE, 1 INFO, 2 FINE, 3 DEBUG, 4 TRACE and 5 DEEP_TRACE, and
    * the array length of 6 bounds what setThreshold accepts.
    */
   private static final Level[] LEVEL_MAPPER =
      new Level[] { LogLevel.NONE, LogLevel.INFO, LogLevel.FINE, LogLevel.DEBUG, LogLevel.TRACE,
         LogLevel.DEEP_TRACE };

   private Properties mLog4jProps = null;

   private int mThreshold;

   private Appender mSessionAppender = null;

   /**
    * Konstruktor.
    */
   public LogImpl() {
      // This runs before any properties are read, so the psdz tree starts at DEBUG and the kis
      // tree at INFO.
      setThreshold(3);
      InputStream log4jProps = null;
      try {
         log4jProps = Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("log4j.properties");
         mLog4jProps = new Properties();
         // When the resource is absent, mLog4jProps stays an empty Properties object rather than
         // null; these values are kept for getProperties and are not passed to
         // PropertyConfigurator here.
         if (log4jProps != null) {
            mLog4jProps.load(log4jProps);
         }
      } catch (IOException ex) {
         // Lesefehler der log4j.properties werden ignoriert
      } finally {
         Closeables.closeQuietly(log4jProps);
      }

      // Cached here; the single-argument setLogId looks the "SESSION" appender up again before use.
      mSessionAppender = getSessionAppender();
   }

   @Override
   public void setLogId(String pLogId) {
      mSessionAppender = getSessionAppender();
      ((OneFilePerSessionAppender) mSessionAppender).setCurrentSessionLogId(pLogId);
   }

   @Override
   public void setLogId(final String pSessionLogId, File pLogFile) {
      // Only the file is checked for null; the session id is handed to the appender as given.
      Precondition.notNull(pLogFile, "SessionLogId");

      OneFilePerSessionAppender sessionAppender =
         (OneFilePerSessionAppender) getSessionAppender();
      sessionAppender.setCurrentSessionFileAppender(pSessionLogId, pLogFile);
   }

   private static Appender getSessionAppender() {
      Logger rootLogger = Logger.getRootLogger();
      return rootLogger.getAppender(SESSION_APPENDER);
   }

   @Override
   public void setThreshold(int pThreshold) {
      // Example: 2 sets psdz to FINE and kis to INFO, 0 sets NONE and OFF, and 5 sets DEEP_TRACE
      // and DEBUG. A value such as 6 or -1 throws with that value as argument and leaves
      // mThreshold and both loggers unchanged.
      if ((pThreshold >= 0) && (pThreshold < LEVEL_MAPPER.length)) {
         mThreshold = pThreshold;
         Logger psdzLogRoot = Logger.getLogger("com.torvatec.psdz");
         psdzLogRoot.setLevel(LEVEL_MAPPER[this.mThreshold]);
         Logger kisLogRoot = Logger.getLogger("com.torvatec.kis");
         switch (mThreshold) {
         case 0:
            kisLogRoot.setLevel(Level.OFF);
            break;
         case 5:
            kisLogRoot.setLevel(Level.DEBUG);
            break;
         default:
            kisLogRoot.setLevel(Level.INFO);
            break;
         }
      } else {
         throw new PSdZArgumentException(PSdZErrorCodes.THRESHOLD__OUT_OF_RANGE,
            new Object[] { pThreshold });
      }
   }

   @Override
   public int getThreshold() {
      return mThreshold;
   }

   @Override
   public void closeLog(String pLogId) {
      OneFilePerSessionAppender sessionAppender =
         (OneFilePerSessionAppender) getSessionAppender();
      // Without an appender named "SESSION" there is nothing to close, so the call does nothing.
      if (sessionAppender != null) {
         sessionAppender.closeSessionLog(pLogId);
      }

   }

   @Override
   public void deactivateConsoleLog() {
      Logger rootLogger = Logger.getRootLogger();
      rootLogger.removeAppender(STDOUT_APPENDER);
   }

   @Override
   public void activateConsoleLog() {
      Logger rootLogger = Logger.getRootLogger();
      Appender appender = rootLogger.getAppender(STDOUT_APPENDER);
      // Looking the appender up by name keeps repeated calls from attaching a second console
      // appender; deactivateConsoleLog removes it by the same name.
      if (appender == null) {
         ConsoleAppender consoleAppender = new ConsoleAppender(
            new PatternLayout(STDOUT_PATTERN_LAYOUT), ConsoleAppender.SYSTEM_OUT);
         consoleAppender.setName(STDOUT_APPENDER);
         rootLogger.addAppender(consoleAppender);
      }
   }

   @Override
   public void setProperties(Properties pProperties) {
      mLog4jProps = pProperties;
      // Reconfigures log4j at once; setLogId looks the session appender up again.
      PropertyConfigurator.configure(mLog4jProps);
   }

   @Override
   public Properties getProperties() {
      return mLog4jProps;
   }

   @Override
   public String getCurrentLogId() {
      OneFilePerSessionAppender sessionAppender =
         (OneFilePerSessionAppender) getSessionAppender();
      if (sessionAppender != null) {
         return sessionAppender.getCurrentSessionLogId();
      }
      return null;
   }

   @Override
   public String getCurrentLogIdOrDefault() {
      Appender sessionAppender = getSessionAppender();
      // Null is never an instance, so a missing appender, another appender type or a null id all
      // yield "default".
      if (sessionAppender instanceof OneFilePerSessionAppender) {
         if (getCurrentLogId() != null) {
            return getCurrentLogId();
         }
      }
      return "default";
   }
}
