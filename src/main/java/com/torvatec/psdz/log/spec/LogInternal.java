package com.torvatec.psdz.log.spec;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.log.facade.LogImpl;

import java.io.File;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Service zum verwalten des Logging auf client seite.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = LogImpl.class)
public interface LogInternal {

   /**
    * @param pLogId Eindeutige ID für die logdateien des aktuellen clients
    */
   void setLogId(@Nonnull final String pLogId);

   /**
    * Init logging within one session used to provide dedicated LogFiles per PSdZConnection.
    * 
    * @param pSessionLogId The SessionLogId
    * @param pLogFile The File to be used as Log-File
    */
   void setLogId(@Nonnull final String pSessionLogId, @Nonnull final File pLogFile);

   /**
    * Einstellen des gewünschten Level.
    * 
    * @param pThreshold Level von 0 (kein Logging) bis 5 (deep trace). Default bei
    *           Initialisierung ist 3 (DEBUG)
    */
   void setThreshold(final int pThreshold);

   /**
    * Gibt den aktuellen Level zurück.
    * 
    * @return Level (also der Threshold)
    */
   int getThreshold();

   /**
    * Ressourcen frei geben, möglicherweise offene files schließen.
    * 
    * @param pLogId Eindeutige ID für die logdateien des aktuellen clients
    */
   void closeLog(@Nonnull final String pLogId);

   /**
    * Console logging aktivieren.
    */
   void activateConsoleLog();

   /**
    * Console logging deaktivieren.
    */
   void deactivateConsoleLog();

   /**
    * Bestimmt die Properties mit denen log4j initialisiert wird. Die properties werden überladen
    * und verwendet um log4j zu initialisieren.
    * 
    * @param pProperties Einzutragende properties
    */
   void setProperties(@Nonnull final Properties pProperties);

   /**
    * Gibt die aktuellen log4j-Properties zurück.
    * 
    * @return Properties
    */
   Properties getProperties();

   /**
    * @return Die Artifaktid des Logobjekts das geöffnet ist. Null falls kein Log geöffnet ist.
    */
   String getCurrentLogId();

   /**
    * Retrieves the current LogId or returns a default value.
    * 
    * @return Die Artifaktid des Logobjekts das geöffnet ist oder der default Wert "default",
    *         falls keine log ID vorhanden ist.
    */
   String getCurrentLogIdOrDefault();
}
