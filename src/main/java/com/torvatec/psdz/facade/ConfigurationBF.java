/*
 * Exposes the configuration API by passing each call to one of three collaborators: the
 * configuration component, the PDX import component or the internal logic component. A few bodies
 * do work of their own. Every public method builds an AspectJ join point from a static descriptor
 * prepared at class load and hands it to a matching private advice method. That advice logs before
 * the call, runs the private body and logs after a normal return. On any throwable it logs the
 * throwable, raises a warning event if it is a PSdZRuntimeException, and rethrows it. Boolean
 * results travel boxed through the advice and are unboxed by the public method, while void calls
 * yield null.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.system.pdximport.bci.PdxImportBCI;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanion;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.xml.sax.InputSource;

/**
 * Instance state is only the three final collaborator references set by the constructor; the
 * static fields are filled once while the class initializes. Results therefore depend on the
 * collaborators and, for the estimate switches, on a static flag in TALExecutionCompanion.
 */
public class ConfigurationBF implements Configuration {
   /**
    * Class-wide logger used only by the PDX import body, where it writes a started and a finished
    * marker at the UC_TIMING level. It is created in the static initializer after the join point
    * descriptors.
    */
   private static final Logger SLOGGER;
   /**
    * Receives most delegated calls and also supplies the KIS root that checkFileConsistency passes
    * on to the import component.
    */
   private final ConfigurationBCI mConfigurationBCI;
   /**
    * Read only by the importPDX and checkFileConsistency bodies.
    */
   private final PdxImportBCI mPdxImportBCI;
   /**
    * Read only by the checkSWEFileIntegrity body.
    */
   private final LogicInternal mLogicInternal;
   /**
    * Static descriptors, one per public method, each pairing the kind "method-execution" with that
    * method's signature. ajc$preClinit assigns each one exactly once, and the matching public
    * method passes it to Factory.makeJP. They are null until the static initializer has run.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;
   /**
    * Descriptor for importPDX; its signature lists five parameter types and two declared
    * exceptions.
    */
   private static JoinPoint.StaticPart ajc$tjp_5;
   private static JoinPoint.StaticPart ajc$tjp_6;
   private static JoinPoint.StaticPart ajc$tjp_7;
   private static JoinPoint.StaticPart ajc$tjp_8;
   private static JoinPoint.StaticPart ajc$tjp_9;
   private static JoinPoint.StaticPart ajc$tjp_10;
   private static JoinPoint.StaticPart ajc$tjp_11;
   private static JoinPoint.StaticPart ajc$tjp_12;
   private static JoinPoint.StaticPart ajc$tjp_13;
   /**
    * Descriptor for checkSWEFileIntegrity, the only call routed to the internal logic component.
    */
   private static JoinPoint.StaticPart ajc$tjp_14;
   /**
    * Descriptor for the File overload of loadInterfaceChannelConfig; the InputSource overload has
    * its own descriptor, ajc$tjp_19.
    */
   private static JoinPoint.StaticPart ajc$tjp_15;
   private static JoinPoint.StaticPart ajc$tjp_16;
   private static JoinPoint.StaticPart ajc$tjp_17;
   private static JoinPoint.StaticPart ajc$tjp_18;
   private static JoinPoint.StaticPart ajc$tjp_19;
   private static JoinPoint.StaticPart ajc$tjp_20;
   private static JoinPoint.StaticPart ajc$tjp_21;
   /**
    * Descriptor for enableTALExecutionTimeEstimates; together with ajc$tjp_23 it covers the two
    * calls that change a static flag instead of delegating.
    */
   private static JoinPoint.StaticPart ajc$tjp_22;
   private static JoinPoint.StaticPart ajc$tjp_23;
   private static JoinPoint.StaticPart ajc$tjp_24;
   private static JoinPoint.StaticPart ajc$tjp_25;
   /**
    * Last descriptor, used by requestMainseries; its return type is recorded in array descriptor
    * form.
    */
   private static JoinPoint.StaticPart ajc$tjp_26;

   static {
      // Runs first so that every descriptor is set before any instance exists and before any
      // public method can hand one to Factory.makeJP.
      ajc$preClinit();
      // Created after the descriptors; only the import body reads it, and that body cannot run
      // before class initialization has finished.
      SLOGGER = LoggerFactory.create();
   }

   /**
    * Stores the three collaborators exactly as given, without checking them. A null collaborator
    * only shows up as a NullPointerException when a method that uses it runs. The advice logs that
    * exception and rethrows it without a warning event.
    */
   public ConfigurationBF(ConfigurationBCI pConfigurationBCI, PdxImportBCI pPdxImportBCI, LogicInternal pLogicInternal) {
      this.mConfigurationBCI = pConfigurationBCI;
      this.mPdxImportBCI = pPdxImportBCI;
      this.mLogicInternal = pLogicInternal;
   }

   @Override
   public File getRootDirectory() {
      // The join point records this object as both the executing object and the target, with no
      // arguments. The advice returns Object, so the result is cast back to File here.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
      return (File)getRootDirectoryAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void setRootDirectory(File pRootDirectory) throws PSdZArgumentException, PSdZStateException, PSdZRuntimeException, PSdZCommunicationException {
      // The join point carries pRootDirectory as its single argument. Declared exceptions from the
      // configuration component leave through the advice unchanged.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, pRootDirectory);
      setRootDirectoryAdvice(this, pRootDirectory, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void unsetRootDirectory() {
      // The advice reports null for this void call, and the value is dropped.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
      unsetRootDirectoryAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public boolean shutdownPsdz() {
      // The advice boxes the body's boolean with Conversions.booleanObject, and
      // Conversions.booleanValue unboxes it here.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
      return Conversions.booleanValue(shutdownPsdzAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public boolean isRootDirectorySet() {
      // The import body also calls this method on the same object, so each import that reaches
      // that check logs it as a separate nested join point.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
      return Conversions.booleanValue(isRootDirectorySetAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public void importPDX(@Nonnull File pImportFolder, @Nonnull File[] pPdxContainerFiles, boolean pCutOffAfterIStufe, boolean pVerifyODXData, @Nullable String pProjectName) throws PSdZRuntimeException, PSdZArgumentException {
      // With more than two arguments the join point takes an Object array, so both flags are boxed
      // to fit in it. Example: importPDX(dir, files, true, false, null) yields the array {dir,
      // files, Boolean.TRUE, Boolean.FALSE, null}.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{pImportFolder, pPdxContainerFiles, Conversions.booleanObject(pCutOffAfterIStufe), Conversions.booleanObject(pVerifyODXData), pProjectName});
      importPDXAdvice(this, pImportFolder, pPdxContainerFiles, pCutOffAfterIStufe, pVerifyODXData, pProjectName, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public File getFile(SGBMID pSGBMID, String pFileExtension) {
      // Two arguments fit the two-argument form of makeJP, so no array is built.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, pSGBMID, pFileExtension);
      return (File)getFileAdvice(this, pSGBMID, pFileExtension, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public boolean existsFileForSGBMID(SGBMID pSGBMID) {
      // The boolean result makes the same boxed round trip through the advice as in shutdownPsdz.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, pSGBMID);
      return Conversions.booleanValue(existsFileForSGBMIDAdvice(this, pSGBMID, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public Set<SGBMID> requestSWEsForProcessClass(ProcessClass pProcessClass) {
      // Because of type erasure, this cast checks only that the result is a Set, not its element
      // type.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, pProcessClass);
      return (Set)requestSWEsForProcessClassAdvice(this, pProcessClass, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public Properties getPSdZProperties() {
      // The Properties object is returned as the configuration component supplies it; this facade
      // makes no copy of its own.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this);
      return (Properties)getPSdZPropertiesAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void setPSdZProperties(Properties pProperties) {
      // The same Properties object is handed to the join point and then to the configuration
      // component.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, pProperties);
      setPSdZPropertiesAdvice(this, pProperties, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public BusName[] getAvailableBusses() {
      // The array cast is checked at run time, unlike the erased collection casts.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this);
      return (BusName[])getAvailableBussesAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public VersionInfo getVersion() {
      // Plain pass-through of the version object from the configuration component.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this);
      return (VersionInfo)getVersionAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public boolean checkFileConsistency(File pPDXContainer, Map<String, String> pRetMissingFiles, boolean pCutOffAfterIStufe) throws PSdZRuntimeException, PSdZArgumentException {
      // The caller's map object itself travels through the join point and the body to the PDX
      // import component. The boxed flag is unboxed again before it is passed on.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[]{pPDXContainer, pRetMissingFiles, Conversions.booleanObject(pCutOffAfterIStufe)});
      return Conversions.booleanValue(checkFileConsistencyAdvice(this, pPDXContainer, pRetMissingFiles, pCutOffAfterIStufe, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public boolean checkSWEFileIntegrity(String pIStufe, List<SGBMID> pMissingFiles) {
      // Unlike the neighbouring calls, this one goes to the internal logic component.
      // pMissingFiles is the caller's own list object.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, pIStufe, pMissingFiles);
      return Conversions.booleanValue(checkSWEFileIntegrityAdvice(this, pIStufe, pMissingFiles, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
   }

   @Override
   public void loadInterfaceChannelConfig(File pInterfaceChannelConfigFile) {
      // The File overload uses its own advice and descriptor, so its log entries carry a signature
      // distinct from the InputSource overload.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, pInterfaceChannelConfigFile);
      loadInterfaceChannelConfigFileAdvice(this, pInterfaceChannelConfigFile, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public InterfaceChannelConfig getInterfaceChannelConfig() {
      // Returns whatever interface channel configuration the configuration component currently
      // holds.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this);
      return (InterfaceChannelConfig)getInterfaceChannelConfigAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public SWTApplicationID requestSWID(SGBMID pID) {
      // Single-argument join point; the SGBMID is forwarded unchanged.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, pID);
      return (SWTApplicationID)requestSWIDAdvice(this, pID, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public List<String> requestInstalledIStufen() {
      // Erasure limits this cast to checking for a List; element types are not checked.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this);
      return (List<String>)requestInstalledIStufenAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void loadInterfaceChannelConfig(InputSource pInputSource) {
      // The InputSource overload routes through loadInterfaceChannelConfigInputSourceAdvice and
      // descriptor ajc$tjp_19.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, pInputSource);
      loadInterfaceChannelConfigInputSourceAdvice(this, pInputSource, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void deleteUnusedIStufen() {
      // No arguments; the configuration component decides which entries count as unused.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this);
      deleteUnusedIStufenAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void deleteIStufen(Set<IStufe> pIStufen) {
      // The caller's set is forwarded as is through the join point to the configuration component.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, pIStufen);
      deleteIStufenAdvice(this, pIStufen, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void enableTALExecutionTimeEstimates() {
      // The body sets a static flag, so the change reaches every user of TALExecutionCompanion in
      // the process, not only this facade.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this);
      enableTALExecutionTimeEstimatesAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void disableTALExecutionTimeEstimates() {
      // Counterpart of enableTALExecutionTimeEstimates; it sets the same static flag to false.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this);
      disableTALExecutionTimeEstimatesAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public Baureihenverbund requestBaureihenverbund(Baureihe baureihe) {
      // The parameter name baureihe, without the p prefix, is recorded the same way in the
      // descriptor's signature.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, baureihe);
      return (Baureihenverbund)requestBaureihenverbundAdvice(this, baureihe, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public void setSessionId(String pExecutionId) {
      // The descriptor records the parameter under the name pExecutionId, which is the name the
      // join point exposes.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, pExecutionId);
      setSessionIdAdvice(this, pExecutionId, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public String[] requestMainseries() {
      // The array cast is checked at run time; a null result passes the cast and reaches the
      // caller.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this);
      return (String[])requestMainseriesAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Also reached from the consistency check through the public getRootDirectory, which adds its
    * own nested log entries before this body runs.
    */
   private static final File getRootDirectory_aroundBody0(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getRootDirectory();
   }

   /**
    * The before logger runs, then the body, then the after logger only on a normal return. On any
    * throwable the throwable logger runs, a warning event follows for PSdZRuntimeException, and
    * the same object is rethrown. All three loggers are built from proceedingJoinPoint, which is
    * the join point the public method created.
    */
   private static final Object getRootDirectoryAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      // Stays null if the body throws; the throw path never reads it.
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The body receives proceedingJoinPoint as its joinPoint argument.
         result = getRootDirectory_aroundBody0(target, proceedingJoinPoint);
         // Reached only when the body returned normally; an exception skips it and goes straight
         // to the catch block.
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         // Throwables of any other type are logged but raise no warning event.
         if (throwable instanceof PSdZRuntimeException) {
            // The event manager comes from the aspect's field through a static accessor. The
            // exception is passed to createWarnEventForExceptionUnlogged.
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         // The original object is rethrown, so callers see the same type, message and stack trace.
         throw throwable;
      }

      return returnValue;
   }

   /**
    * The setter passes straight to the configuration component.
    */
   private static final void setRootDirectory_aroundBody2(ConfigurationBF target, File pRootDirectory, JoinPoint joinPoint) {
      target.mConfigurationBCI.setRootDirectory(pRootDirectory);
   }

   /**
    * Same before, after and failure logging as the getRootDirectory advice, around a void body.
    */
   private static final Object setRootDirectoryAdvice(ConfigurationBF target, File pRootDirectory, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         setRootDirectory_aroundBody2(target, pRootDirectory, proceedingJoinPoint);
         // A void body has no value, so the advice reports null, and the public method discards
         // it.
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         // Any PSdZ exception declared on setRootDirectory leaves here unchanged after logging.
         throw throwable;
      }

      return returnValue;
   }

   /**
    * The import body calls this through the public method on the same object, so that path logs it
    * as well.
    */
   private static final void unsetRootDirectory_aroundBody4(ConfigurationBF target, JoinPoint joinPoint) {
      target.mConfigurationBCI.unsetRootDirectory();
   }

   /**
    * Logging around the unset operation; any failure is logged and rethrown, so an import that
    * needed the unset stops there.
    */
   private static final Object unsetRootDirectoryAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         unsetRootDirectory_aroundBody4(target, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The configuration component alone decides the boolean result.
    */
   private static final boolean shutdownPsdz_aroundBody6(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.shutdownPsdz();
   }

   /**
    * The boolean is boxed before the after logger runs, so the result held here is an Object.
    */
   private static final Object shutdownPsdzAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Conversions.booleanObject boxes true or false so the advice can return Object.
         result = Conversions.booleanObject(shutdownPsdz_aroundBody6(target, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Queries the configuration component directly; the import body reaches it through the public
    * method instead.
    */
   private static final boolean isRootDirectorySet_aroundBody8(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.isRootDirectorySet();
   }

   /**
    * Each call through the public method, including the one inside the import, is logged here.
    */
   private static final Object isRootDirectorySetAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = Conversions.booleanObject(isRootDirectorySet_aroundBody8(target, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Before importing, the body clears any configured root directory through the public
    * isRootDirectorySet and unsetRootDirectory, so both calls are logged as nested join points. It
    * then delegates the import with all five arguments unchanged.
    */
   private static final void importPDX_aroundBody10(ConfigurationBF target, File pImportFolder, File[] pPdxContainerFiles, boolean pCutOffAfterIStufe, boolean pVerifyODXData, String pProjectName, JoinPoint joinPoint) {
      try {
         // A timing marker and system information are written before any work. The finally block
         // writes them again on success or failure, so each import leaves a started and finished
         // pair.
         SLOGGER.log(LogLevel.UC_TIMING, "importPDXIntern started");
         SystemInfoLogger.log();
         // The check skips unsetRootDirectory when nothing is set. If either call throws, the
         // import is not started, but the finally block still runs.
         if (target.isRootDirectorySet()) {
            target.unsetRootDirectory();
         }

         // pProjectName may be null according to the public signature and is passed on as is.
         target.mPdxImportBCI.importPDX(pImportFolder, pPdxContainerFiles, pCutOffAfterIStufe, pVerifyODXData, pProjectName);
      } finally {
         // Runs even when the import throws; the exception then continues to the advice's catch
         // block.
         SystemInfoLogger.log();
         SLOGGER.log(LogLevel.UC_TIMING, "importPDXIntern finished");
      }
   }

   /**
    * Logging brackets the whole body, including the nested logged calls and the timing markers.
    */
   private static final Object importPDXAdvice(ConfigurationBF target, File pImportFolder, File[] pPdxContainerFiles, boolean pCutOffAfterIStufe, boolean pVerifyODXData, String pProjectName, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The five original arguments are passed again individually, not read back from the join
         // point.
         importPDX_aroundBody10(target, pImportFolder, pPdxContainerFiles, pCutOffAfterIStufe, pVerifyODXData, pProjectName, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The SGBMID and the extension go to the configuration component unchanged; this method does
    * not inspect the extension.
    */
   private static final File getFile_aroundBody12(ConfigurationBF target, SGBMID pSGBMID, String pFileExtension, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getFile(pSGBMID, pFileExtension);
   }

   /**
    * The File returned by the body is held as Object until the public method casts it.
    */
   private static final Object getFileAdvice(ConfigurationBF target, SGBMID pSGBMID, String pFileExtension, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // A null File from the component passes through and is logged and returned like any other
         // value.
         result = getFile_aroundBody12(target, pSGBMID, pFileExtension, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Direct boolean query to the configuration component.
    */
   private static final boolean existsFileForSGBMID_aroundBody14(ConfigurationBF target, SGBMID pSGBMID, JoinPoint joinPoint) {
      return target.mConfigurationBCI.existsFileForSGBMID(pSGBMID);
   }

   /**
    * Boxes the existence flag so the shared Object-returning shape of the advice fits a primitive
    * result.
    */
   private static final Object existsFileForSGBMIDAdvice(ConfigurationBF target, SGBMID pSGBMID, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = Conversions.booleanObject(existsFileForSGBMID_aroundBody14(target, pSGBMID, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The raw Set from the configuration component is returned without copying or filtering.
    */
   private static final Set requestSWEsForProcessClass_aroundBody16(ConfigurationBF target, ProcessClass pProcessClass, JoinPoint joinPoint) {
      return target.mConfigurationBCI.requestSWEsForProcessClass(pProcessClass);
   }

   /**
    * Logging wraps the set lookup; failures are logged and rethrown.
    */
   private static final Object requestSWEsForProcessClassAdvice(ConfigurationBF target, ProcessClass pProcessClass, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = requestSWEsForProcessClass_aroundBody16(target, pProcessClass, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Returns the configuration component's Properties object.
    */
   private static final Properties getPSdZProperties_aroundBody18(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getPSdZProperties();
   }

   /**
    * The properties object is held as Object here until the public method casts it back.
    */
   private static final Object getPSdZPropertiesAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = getPSdZProperties_aroundBody18(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The same Properties object is passed on to the configuration component.
    */
   private static final void setPSdZProperties_aroundBody20(ConfigurationBF target, Properties pProperties, JoinPoint joinPoint) {
      target.mConfigurationBCI.setPSdZProperties(pProperties);
   }

   /**
    * The void setter reports null through the advice.
    */
   private static final Object setPSdZPropertiesAdvice(ConfigurationBF target, Properties pProperties, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         setPSdZProperties_aroundBody20(target, pProperties, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The bus list is taken from the configuration component as is.
    */
   private static final BusName[] getAvailableBusses_aroundBody22(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getAvailableBusses();
   }

   /**
    * The array is returned as Object and cast back in the public method.
    */
   private static final Object getAvailableBussesAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = getAvailableBusses_aroundBody22(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Version data from the configuration component, unchanged.
    */
   private static final VersionInfo getVersion_aroundBody24(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getVersion();
   }

   /**
    * Same logging frame as the other advice methods; the VersionInfo is returned as Object.
    */
   private static final Object getVersionAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = getVersion_aroundBody24(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The root directory comes through the public, logged getRootDirectory and the KIS root from
    * the configuration component. The PDX import component then checks the container against both,
    * and its boolean is returned.
    */
   private static final boolean checkFileConsistency_aroundBody26(ConfigurationBF target, File pPDXContainer, Map pRetMissingFiles, boolean pCutOffAfterIStufe, JoinPoint joinPoint) {
      // Java evaluates arguments left to right, so getRootDirectory runs before getKisRoot; if it
      // throws, getKisRoot is never called.
      return target.mPdxImportBCI.checkConsistencyOfPDXFiles(pPDXContainer, target.getRootDirectory(), target.mConfigurationBCI.getKisRoot(), pRetMissingFiles, pCutOffAfterIStufe);
   }

   /**
    * The consistency result is boxed. Any declared PSdZRuntimeException or PSdZArgumentException
    * is logged and also raises the warning event when it is a PSdZRuntimeException.
    */
   private static final Object checkFileConsistencyAdvice(ConfigurationBF target, File pPDXContainer, Map pRetMissingFiles, boolean pCutOffAfterIStufe, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = Conversions.booleanObject(checkFileConsistency_aroundBody26(target, pPDXContainer, pRetMissingFiles, pCutOffAfterIStufe, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The only body that uses the internal logic component; the I-Stufe string and the caller's
    * list go in unchanged.
    */
   private static final boolean checkSWEFileIntegrity_aroundBody28(ConfigurationBF target, String pIStufe, List pMissingFiles, JoinPoint joinPoint) {
      return target.mLogicInternal.checkSWEFileIntegrity(pIStufe, pMissingFiles);
   }

   /**
    * The integrity result is boxed after the body returns; the same list object the caller passed
    * is the one the logic component receives.
    */
   private static final Object checkSWEFileIntegrityAdvice(ConfigurationBF target, String pIStufe, List pMissingFiles, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = Conversions.booleanObject(checkSWEFileIntegrity_aroundBody28(target, pIStufe, pMissingFiles, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The file is forwarded to the configuration component's File overload.
    */
   private static final void loadInterfaceChannelConfig_aroundBody30(ConfigurationBF target, File pInterfaceChannelConfigFile, JoinPoint joinPoint) {
      target.mConfigurationBCI.loadInterfaceChannelConfig(pInterfaceChannelConfigFile);
   }

   /**
    * Named differently from the InputSource advice because both overloads share one method name.
    */
   private static final Object loadInterfaceChannelConfigFileAdvice(ConfigurationBF target, File pInterfaceChannelConfigFile, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         loadInterfaceChannelConfig_aroundBody30(target, pInterfaceChannelConfigFile, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Returns the currently held configuration from the configuration component.
    */
   private static final InterfaceChannelConfig getInterfaceChannelConfig_aroundBody32(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.getInterfaceChannelConfig();
   }

   /**
    * Plain logging frame around the getter.
    */
   private static final Object getInterfaceChannelConfigAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = getInterfaceChannelConfig_aroundBody32(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Forwards the SGBMID to the configuration component and returns its SWTApplicationID.
    */
   private static final SWTApplicationID requestSWID_aroundBody34(ConfigurationBF target, SGBMID pID, JoinPoint joinPoint) {
      return target.mConfigurationBCI.requestSWID(pID);
   }

   /**
    * The SWTApplicationID is held as Object until the public method casts it.
    */
   private static final Object requestSWIDAdvice(ConfigurationBF target, SGBMID pID, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = requestSWID_aroundBody34(target, pID, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The raw List from the configuration component is returned without a copy.
    */
   private static final List requestInstalledIStufen_aroundBody36(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.requestInstalledIStufen();
   }

   /**
    * Logging wraps the list query; a failure is logged and rethrown.
    */
   private static final Object requestInstalledIStufenAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = requestInstalledIStufen_aroundBody36(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The InputSource is forwarded to the configuration component's InputSource overload.
    */
   private static final void loadInterfaceChannelConfig_aroundBody38(ConfigurationBF target, InputSource pInputSource, JoinPoint joinPoint) {
      target.mConfigurationBCI.loadInterfaceChannelConfig(pInputSource);
   }

   /**
    * Separate advice for the InputSource overload; the logging steps match the File variant.
    */
   private static final Object loadInterfaceChannelConfigInputSourceAdvice(ConfigurationBF target, InputSource pInputSource, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         loadInterfaceChannelConfig_aroundBody38(target, pInputSource, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The configuration component decides and performs the deletion.
    */
   private static final void deleteUnusedIStufen_aroundBody40(ConfigurationBF target, JoinPoint joinPoint) {
      target.mConfigurationBCI.deleteUnusedIStufen();
   }

   /**
    * Deletion errors are logged and rethrown, so callers still see them.
    */
   private static final Object deleteUnusedIStufenAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         deleteUnusedIStufen_aroundBody40(target, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The raw Set is forwarded to the configuration component unchanged.
    */
   private static final void deleteIStufen_aroundBody42(ConfigurationBF target, Set pIStufen, JoinPoint joinPoint) {
      target.mConfigurationBCI.deleteIStufen(pIStufen);
   }

   /**
    * Void deletion; the advice reports null.
    */
   private static final Object deleteIStufenAdvice(ConfigurationBF target, Set pIStufen, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         deleteIStufen_aroundBody42(target, pIStufen, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Sets the flag on the class, not on target, so it holds until some caller turns it off again.
    */
   private static final void enableTALExecutionTimeEstimates_aroundBody44(ConfigurationBF target, JoinPoint joinPoint) {
      TALExecutionCompanion.setEstimateEnabled(true);
   }

   /**
    * Even a static flag change is logged with before and after entries.
    */
   private static final Object enableTALExecutionTimeEstimatesAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         enableTALExecutionTimeEstimates_aroundBody44(target, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * Clears the same static flag that enableTALExecutionTimeEstimates sets.
    */
   private static final void disableTALExecutionTimeEstimates_aroundBody46(ConfigurationBF target, JoinPoint joinPoint) {
      TALExecutionCompanion.setEstimateEnabled(false);
   }

   /**
    * Same logging frame as the enable advice.
    */
   private static final Object disableTALExecutionTimeEstimatesAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         disableTALExecutionTimeEstimates_aroundBody46(target, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The Baureihe is forwarded as is to the configuration component.
    */
   private static final Baureihenverbund requestBaureihenverbund_aroundBody48(ConfigurationBF target, Baureihe baureihe, JoinPoint joinPoint) {
      return target.mConfigurationBCI.requestBaureihenverbund(baureihe);
   }

   /**
    * The Baureihenverbund is held as Object until the public method casts it.
    */
   private static final Object requestBaureihenverbundAdvice(ConfigurationBF target, Baureihe baureihe, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = requestBaureihenverbund_aroundBody48(target, baureihe, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The id string goes unchanged to the configuration component.
    */
   private static final void setSessionId_aroundBody50(ConfigurationBF target, String pExecutionId, JoinPoint joinPoint) {
      target.mConfigurationBCI.setSessionId(pExecutionId);
   }

   /**
    * Void setter; the advice reports null.
    */
   private static final Object setSessionIdAdvice(ConfigurationBF target, String pExecutionId, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         setSessionId_aroundBody50(target, pExecutionId, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The main series array comes straight from the configuration component.
    */
   private static final String[] requestMainseries_aroundBody52(ConfigurationBF target, JoinPoint joinPoint) {
      return target.mConfigurationBCI.requestMainseries();
   }

   /**
    * Last advice in the class; the same logging, warning-event and rethrow steps apply.
    */
   private static final Object requestMainseriesAdvice(ConfigurationBF target, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = requestMainseries_aroundBody52(target, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   // Builds the static join point descriptions used by the logging advice.
   private static void ajc$preClinit() {
      // The factory is bound to this class and its source file name, and every descriptor below
      // comes from it.
      Factory factory = new Factory("ConfigurationBF.java", ConfigurationBF.class);
      // Each signature is given as strings: modifier flags, method name, declaring type, parameter
      // types, parameter names, declared exceptions and return type. Entries within a field are
      // joined with ":", and an empty field is an empty string.
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRootDirectory", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "java.io.File"), 53);
      // The four declared exceptions are listed in the same order as in the public method's throws
      // clause.
      ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRootDirectory", "com.torvatec.psdz.facade.ConfigurationBF", "java.io.File", "pRootDirectory", "com.torvatec.psdz.api.exceptions.PSdZArgumentException:com.torvatec.psdz.api.exceptions.PSdZStateException:com.torvatec.psdz.api.exceptions.PSdZRuntimeException:com.torvatec.psdz.api.exceptions.PSdZCommunicationException", "void"), 58);
      // Assignments follow the string order of the field names, so ajc$tjp_10 comes before
      // ajc$tjp_2. The order does not matter because all of them finish before any public method
      // can run.
      ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPSdZProperties", "com.torvatec.psdz.facade.ConfigurationBF", "java.util.Properties", "pProperties", "", "void"), 125);
      // Array return types use the JVM descriptor form, for example
      // "[Lcom.torvatec.psdz.api.data.ecu.BusName;" for BusName[].
      ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAvailableBusses", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "[Lcom.torvatec.psdz.api.data.ecu.BusName;"), 130);
      // No parameters and no exceptions, so three of the fields are empty strings.
      ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVersion", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "com.torvatec.psdz.api.data.VersionInfo"), 135);
      // The parameter types appear erased: java.util.Map carries no type arguments.
      ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkFileConsistency", "com.torvatec.psdz.facade.ConfigurationBF", "java.io.File:java.util.Map:boolean", "pPDXContainer:pRetMissingFiles:pCutOffAfterIStufe", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException:com.torvatec.psdz.api.exceptions.PSdZArgumentException", "boolean"), 140);
      // String and List are recorded with their full names, and List is erased.
      ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSWEFileIntegrity", "com.torvatec.psdz.facade.ConfigurationBF", "java.lang.String:java.util.List", "pIStufe:pMissingFiles", "", "boolean"), 148);
      // This overload differs from ajc$tjp_19 only in its parameter type string.
      ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadInterfaceChannelConfig", "com.torvatec.psdz.facade.ConfigurationBF", "java.io.File", "pInterfaceChannelConfigFile", "", "void"), 153);
      ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getInterfaceChannelConfig", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "com.torvatec.psdz.api.data.InterfaceChannelConfig"), 158);
      ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSWID", "com.torvatec.psdz.facade.ConfigurationBF", "com.torvatec.psdz.api.data.SGBMID", "pID", "", "com.torvatec.psdz.api.data.swt.SWTApplicationID"), 163);
      // The return type is the erased java.util.List, not List of String.
      ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestInstalledIStufen", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "java.util.List"), 168);
      // The InputSource overload is distinguished from ajc$tjp_15 by the org.xml.sax.InputSource
      // parameter type.
      ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadInterfaceChannelConfig", "com.torvatec.psdz.facade.ConfigurationBF", "org.xml.sax.InputSource", "pInputSource", "", "void"), 173);
      ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unsetRootDirectory", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "void"), 64);
      ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUnusedIStufen", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "void"), 178);
      // The parameter type is the erased java.util.Set.
      ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteIStufen", "com.torvatec.psdz.facade.ConfigurationBF", "java.util.Set", "pIStufen", "", "void"), 183);
      ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enableTALExecutionTimeEstimates", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "void"), 188);
      ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "disableTALExecutionTimeEstimates", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "void"), 193);
      // The parameter name baureihe is recorded as declared.
      ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestBaureihenverbund", "com.torvatec.psdz.facade.ConfigurationBF", "com.torvatec.psdz.api.data.Baureihe", "baureihe", "", "com.torvatec.psdz.api.data.Baureihenverbund"), 198);
      ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSessionId", "com.torvatec.psdz.facade.ConfigurationBF", "java.lang.String", "pExecutionId", "", "void"), 203);
      // The String array return uses the same descriptor form explained for the bus array above.
      ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestMainseries", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "[Ljava.lang.String;"), 208);
      ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "shutdownPsdz", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "boolean"), 69);
      ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isRootDirectorySet", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "boolean"), 74);
      // Array parameters use the descriptor form too, so File[] appears as "[Ljava.io.File;" in
      // the colon-joined list.
      ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importPDX", "com.torvatec.psdz.facade.ConfigurationBF", "java.io.File:[Ljava.io.File;:boolean:boolean:java.lang.String", "pImportFolder:pPdxContainerFiles:pCutOffAfterIStufe:pVerifyODXData:pProjectName", "com.torvatec.psdz.api.exceptions.PSdZRuntimeException:com.torvatec.psdz.api.exceptions.PSdZArgumentException", "void"), 79);
      ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFile", "com.torvatec.psdz.facade.ConfigurationBF", "com.torvatec.psdz.api.data.SGBMID:java.lang.String", "pSGBMID:pFileExtension", "", "java.io.File"), 105);
      ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "existsFileForSGBMID", "com.torvatec.psdz.facade.ConfigurationBF", "com.torvatec.psdz.api.data.SGBMID", "pSGBMID", "", "boolean"), 110);
      // The return type is recorded as the erased java.util.Set.
      ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSWEsForProcessClass", "com.torvatec.psdz.facade.ConfigurationBF", "com.torvatec.psdz.api.data.ProcessClass", "pProcessClass", "", "java.util.Set"), 115);
      // Last assignment; once it completes, all twenty-seven descriptors are set.
      ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPSdZProperties", "com.torvatec.psdz.facade.ConfigurationBF", "", "", "", "java.util.Properties"), 120);
   }

}
