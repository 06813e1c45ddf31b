/*
 * Exposes configuration operations (PDX container import, root directory, version lookup and
 * property setting) by forwarding each call to one of two delegates given to the constructor, with
 * uniform logging around every call. Each public method records its arguments in an AspectJ join
 * point, built from a static part prepared at class initialisation, and hands it to a matching
 * advice method. The advice logs entry, runs a body method that checks required arguments and
 * delegates, then logs exit. Any Throwable is logged, a PSdZRuntimeException also becomes a warn
 * event, and the throwable is rethrown unchanged. The two delegates and the static parts are the
 * only state.
 */
package com.torvatec.psdz.facade.ik;

import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.ConfigurationIk;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.system.pdximport.bci.PdxImportBCI;

import java.io.File;
import java.util.Properties;

import javax.annotation.Nonnull;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ConfigurationIkBF implements ConfigurationIk {
   /**
    * Receives PDX imports; only importPdx reaches it.
    */
   private final PdxImportBCI mPdxImportBCI;
   /**
    * Receives the root directory, property and version calls.
    */
   private final ConfigurationBCI mConfigurationBCI;
   /**
    * One static join point description per public method, numbered 0 to 4 in declaration order:
    * importPdx, setRootDirectory, isRootDirectorySet, getVersion, setPSdZProperties. They are
    * assigned only by ajc$preClinit during class initialisation.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;

   /**
    * Stores both delegates as given with no null check, so a null delegate shows up as a
    * NullPointerException only when a method that uses it is called.
    */
   public ConfigurationIkBF(ConfigurationBCI pConfigurationBCI, PdxImportBCI pPdxImportBCI) {
      this.mConfigurationBCI = pConfigurationBCI;
      this.mPdxImportBCI = pPdxImportBCI;
   }

   @Override
   public void importPdx(@Nonnull File pDestinationFolder, @Nonnull File[] pContainerFiles) throws PSdZRuntimeException {
      // The arguments are copied into locals that become the join point's recorded arguments,
      // which is how the loggers receive them.
      File destinationFolder = pDestinationFolder;
      File[] containerFiles = pContainerFiles;
      // The same join point object is passed both as a JoinPoint and as a ProceedingJoinPoint; the
      // advice builds its loggers from the second.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, destinationFolder, containerFiles);
      importPdxAdvice(this, destinationFolder, containerFiles, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void setRootDirectory(@Nonnull File pRootDirectory) throws PSdZRuntimeException {
      File rootDirectory = pRootDirectory;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, rootDirectory);
      setRootDirectoryAdvice(this, rootDirectory, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public boolean isRootDirectorySet() throws PSdZRuntimeException {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
      // Every advice returns Object, so the boolean comes back boxed and is unboxed here with
      // Conversions.booleanValue.
      return Conversions.booleanValue(isRootDirectorySetAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public VersionInfo getVersion() throws PSdZRuntimeException {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
      // The advice's Object result is the VersionInfo from the configuration delegate, so this
      // cast restores the interface type.
      return (VersionInfo)getVersionAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void setPSdZProperties(@Nonnull Properties pProperties) throws PSdZRuntimeException {
      Properties properties = pProperties;
      // Same pattern as the other methods, with the Properties object as the only recorded
      // argument.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, properties);
      setPSdZPropertiesAdvice(this, properties, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   private static final void importPdxBody(
      ConfigurationIkBF self, File pDestinationFolder, File[] pContainerFiles, JoinPoint joinPoint
   ) {
      // Both checks run inside the advice's try block, so anything they throw is logged and
      // rethrown like a delegate failure; the destination folder is checked before the container
      // files.
      Precondition.notNull(pDestinationFolder, "pDestinationFolder");
      Precondition.notNull(pContainerFiles, "pContainerFiles");
      // The three trailing arguments are fixed for every import made through this class: false,
      // true and null. The container array is passed as received, so an empty array reaches the
      // importer unchanged.
      self.mPdxImportBCI.importPDX(pDestinationFolder, pContainerFiles, false, true, null);
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object importPdxAdvice(
      ConfigurationIkBF self,
      File pDestinationFolder,
      File[] pContainerFiles,
      JoinPoint thisJoinPoint,
      APILoggingAspect aspectInstance,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      // Entry logging happens before the try, so if it throws, the body never runs and the failure
      // goes neither to ThrowableLogger nor to a warn event.
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         importPdxBody(self, pDestinationFolder, pContainerFiles, proceedingJoinPoint);
         // importPdx returns void, so the advice result here is always null and the public method
         // discards it.
         result = null;
         // Exit logging sits inside the try, so a failure while logging exit is caught and
         // reported as if the call itself had failed.
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         // Only a PSdZRuntimeException yields a warn event; other throwables, errors included, are
         // only logged.
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            // The event manager is read through APILoggingAspect's static accessor each time a
            // failure is handled.
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         // The original throwable is rethrown as is, so callers see its own type and stack trace.
         throw throwable;
      }

      return result;
   }

   private static final void setRootDirectoryBody(ConfigurationIkBF self, File pRootDirectory, JoinPoint joinPoint) {
      // This class checks only for null; the file is passed on without any existence or directory
      // check made here.
      Precondition.notNull(pRootDirectory, "pRootDirectory");
      self.mConfigurationBCI.setRootDirectory(pRootDirectory);
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object setRootDirectoryAdvice(
      ConfigurationIkBF self, File pRootDirectory, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint
   ) {
      // Follows the same sequence as importPdxAdvice: entry log, body, exit log, and failure
      // handling in the catch block.
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         setRootDirectoryBody(self, pRootDirectory, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         // The same throwable that was logged and reported propagates to the caller.
         throw throwable;
      }

      return result;
   }

   /**
    * There is no argument to check; the answer comes straight from the configuration delegate.
    */
   private static final boolean isRootDirectorySetBody(ConfigurationIkBF self, JoinPoint joinPoint) {
      return self.mConfigurationBCI.isRootDirectorySet();
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object isRootDirectorySetAdvice(
      ConfigurationIkBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         // The primitive result is boxed with Conversions.booleanObject so it fits the Object
         // return type; isRootDirectorySet unboxes it again.
         result = Conversions.booleanObject(isRootDirectorySetBody(self, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         throw throwable;
      }

      // Holds the boxed Boolean only when the body and the exit logging both completed; otherwise
      // control left through the rethrow.
      return result;
   }

   private static final VersionInfo getVersionBody(ConfigurationIkBF self, JoinPoint joinPoint) {
      return self.mConfigurationBCI.getVersion();
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object getVersionAdvice(
      ConfigurationIkBF self, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         // The VersionInfo is passed on exactly as the delegate returned it, including a null if
         // the delegate gives one.
         result = getVersionBody(self, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         throw throwable;
      }

      // Returned as Object and cast back to VersionInfo by getVersion.
      return result;
   }

   private static final void setPSdZPropertiesBody(ConfigurationIkBF self, Properties pProperties, JoinPoint joinPoint) {
      // The Properties object is handed to the delegate as received, not copied in this class.
      Precondition.notNull(pProperties, "pProperties");
      self.mConfigurationBCI.setPSdZProperties(pProperties);
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object setPSdZPropertiesAdvice(
      ConfigurationIkBF self, Properties pProperties, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         setPSdZPropertiesBody(self, pProperties, proceedingJoinPoint);
         // setPSdZProperties is void, so null is the only result this advice produces.
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         throw throwable;
      }

      return result;
   }

   /**
    * Builds the five static join point descriptions. Each signature string lists modifiers, method
    * name, declaring type, parameter types, parameter names, thrown exception and return type,
    * with colon-separated lists. Parameter types use JVM names, so File[] appears as
    * [Ljava.io.File;.
    */
   private static void ajc$preClinit() {
      // The factory is tied to this class and its source file name, and the descriptions it builds
      // carry both.
      Factory factory = new Factory("ConfigurationIkBF.java", ConfigurationIkBF.class);
      ajc$tjp_0 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "importPdx", "com.torvatec.psdz.facade.ik.ConfigurationIkBF", "java.io.File:[Ljava.io.File;", "pDestinationFolder:pContainerFiles", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "void"
         ),
         38
      );
      ajc$tjp_1 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "setRootDirectory", "com.torvatec.psdz.facade.ik.ConfigurationIkBF", "java.io.File", "pRootDirectory", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "void"
         ),
         47
      );
      // A method without parameters gets empty strings for both the parameter type list and the
      // parameter name list.
      ajc$tjp_2 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "isRootDirectorySet", "com.torvatec.psdz.facade.ik.ConfigurationIkBF", "", "", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "boolean"),
         54
      );
      ajc$tjp_3 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "getVersion", "com.torvatec.psdz.facade.ik.ConfigurationIkBF", "", "", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "com.torvatec.psdz.api.data.VersionInfo"
         ),
         59
      );
      ajc$tjp_4 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "setPSdZProperties", "com.torvatec.psdz.facade.ik.ConfigurationIkBF", "java.util.Properties", "pProperties", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException", "void"
         ),
         64
      );
   }

   static {
      // Runs once when the class initialises, before any instance can pass these static parts to
      // makeJP.
      ajc$preClinit();
   }
}
