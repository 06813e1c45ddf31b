/*
 * Implements the ErgebnisSollverbauungsberechnung result as a successful calculation with no
 * content: isOK true, isNOK false, an empty error text, code 0 and an empty Sollverbauung array.
 * Each public method builds an AspectJ join point from a static part and passes it down a fixed
 * chain. The chain runs through a class-loader layer that puts the KIS class loader on the current
 * thread, then a delegate, then an error-handling layer that logs system info and maps failures to
 * PSdZKisException, and ends in a body that returns the value. The class-loader layer puts the
 * thread's previous context class loader back in a finally block, so callers see it unchanged
 * after a return or a throw. Shared state is the five static join point parts, which the static
 * initializer writes once before any method can run.
 */
package com.torvatec.psdz.kis.adapter.facade;

import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.Sollverbauung;
import com.torvatec.psdz.api.exceptions.PSdZKisException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.constants.VersionConstant;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.kis.adapter.spec.aspect.KisFacadeAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Package-private, so only code in this package creates it; each instance holds the
 * SollverbauungBF it was constructed with.
 */
class SollverbauungBFResult implements ErgebnisSollverbauungsberechnung {
   final SollverbauungBF sollverbauungBF;
   /**
    * Static join point parts, one per public method, from ajc$tjp_1 for isOK to ajc$tjp_5 for
    * getSollverbauungen. Each stays null until ajc$preClinit runs, and Factory.makeJP pairs it
    * with the current instance on every call.
    */
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;
   private static JoinPoint.StaticPart ajc$tjp_5;

   SollverbauungBFResult(SollverbauungBF sollverbauungBF) {
      this.sollverbauungBF = sollverbauungBF;
   }

   /**
    * The result comes back from isOKWithClassLoader boxed as Object, and Conversions.booleanValue
    * unboxes it. Because isOKBody returns true, a successful call yields true.
    */
   public boolean isOK() {
      // A fresh join point per call binds the shared static part to this instance as both this and
      // target. The cast below relies on Factory.makeJP returning an object that also implements
      // ProceedingJoinPoint.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
      return Conversions.booleanValue(
         isOKWithClassLoader(this, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   /**
    * Same chain as isOK but ending in isNOKBody, so a successful call yields false.
    */
   public boolean isNOK() {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
      return Conversions.booleanValue(
         isNOKWithClassLoader(this, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   @Override
   public String getFehlerText() {
      // The Object is cast back to String; the chain ends in getFehlerTextBody, so the text is the
      // empty string rather than null.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
      return (String)getFehlerTextWithClassLoader(this, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public int getFehlerCode() {
      // Conversions.intValue unboxes the Integer built by Conversions.intObject further in, giving
      // 0 on success.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
      return Conversions.intValue(
         getFehlerCodeWithClassLoader(this, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   @Override
   public Sollverbauung[] getSollverbauungen() {
      // Every successful call returns a zero-length array from getSollverbauungenBody, so callers
      // can iterate without a null check.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
      return (Sollverbauung[])getSollverbauungenWithClassLoader(
         this, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint
      );
   }

   /**
    * Innermost step of the isOK chain, reached only once the KIS class loader is in place and
    * inside the error mapping; it reports success.
    */
   private static final boolean isOKBody(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return true;
   }

   // Translates any non-KIS failure into a PSdZKisException describing the KIS availability/version.
   private static final Object isOKWithErrorHandling(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         // System info is logged before the body and again in the finally block. A successful call
         // therefore logs twice, and a failing one logs again before the exception leaves.
         SystemInfoLogger.log();
         return Conversions.booleanObject(isOKBody(instance, proceedingJoinPoint));
      } catch (PSdZKisException kisException) {
         throw kisException;
      } catch (Throwable originalThrowable) {
         Version versionInClasspath;
         try {
            // The registry lookup and both KisManagerBCI calls sit in their own try. A failure
            // while diagnosing is then still reported as NO_KIS_AVAILABLE, with the original
            // throwable as cause rather than the diagnostic one.
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               // The inner catch just below also catches this exception and replaces it with an
               // equivalent NO_KIS_AVAILABLE carrying the same cause.
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         // compareTo is positive when the minimum KIS_AL version orders above the one found on the
         // classpath. For example, a minimum of 3.0 against an installed 2.5 selects
         // KIS_AL_TOO_OLD____, while an installed 3.0 or later falls through to KIS_ERROR.
         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            // The message arguments are the required minimum first and the found version second,
            // both as strings.
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            // KIS is present and new enough here, so the failure is reported as a general KIS
            // error.
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         SystemInfoLogger.log();
      }
   }

   /**
    * Unboxes the Object from the error-handling layer for the class-loader layer. The same join
    * point object goes in as both JoinPoint and ProceedingJoinPoint.
    */
   private static final boolean isOKDelegate(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return Conversions.booleanValue(
         isOKWithErrorHandling(instance, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   // Runs the call with the KIS class loader inserted and restores the original context class loader afterwards.
   private static final Object isOKWithClassLoader(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      // Starts as null so the finally block can tell whether the original loader was captured
      // before something threw.
      ClassLoader originalClassloader = null;

      Object returnValue;
      try {
         // Captured before the KIS loader is inserted; this is the value put back afterwards.
         originalClassloader = Thread.currentThread().getContextClassLoader();
         // If the registry lookup or the insertion throws, that exception leaves without the KIS
         // error mapping, because the mapping sits further in, behind isOKDelegate.
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         returnValue = Conversions.booleanObject(isOKDelegate(instance, proceedingJoinPoint));
      } finally {
         // When the thread's context class loader was null, nothing is put back, so the thread
         // keeps whatever the insertion set.
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }
      }

      return returnValue;
   }

   /**
    * Innermost step of the isNOK chain; returning false keeps it the inverse of isOKBody.
    */
   private static final boolean isNOKBody(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return false;
   }

   /**
    * Same mapping as isOKWithErrorHandling: a PSdZKisException passes through, and any other
    * failure becomes NO_KIS_AVAILABLE, KIS_AL_TOO_OLD____ or KIS_ERROR.
    */
   private static final Object isNOKWithErrorHandling(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return Conversions.booleanObject(isNOKBody(instance, proceedingJoinPoint));
      } catch (PSdZKisException kisException) {
         throw kisException;
      } catch (Throwable originalThrowable) {
         Version versionInClasspath;
         try {
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         SystemInfoLogger.log();
      }
   }

   /**
    * Unboxes the Boolean from isNOKWithErrorHandling for the class-loader layer.
    */
   private static final boolean isNOKDelegate(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return Conversions.booleanValue(
         isNOKWithErrorHandling(instance, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   /**
    * Same save, insert and restore of the context class loader as isOKWithClassLoader, here around
    * the isNOK delegate.
    */
   private static final Object isNOKWithClassLoader(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object returnValue;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         returnValue = Conversions.booleanObject(isNOKDelegate(instance, proceedingJoinPoint));
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }
      }

      return returnValue;
   }

   /**
    * The empty string lets callers that concatenate or log the text skip a null check.
    */
   private static final String getFehlerTextBody(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return "";
   }

   /**
    * Returns the String as Object without conversion; on failure it applies the same exception
    * mapping as the other error-handling methods.
    */
   private static final Object getFehlerTextWithErrorHandling(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return getFehlerTextBody(instance, proceedingJoinPoint);
      } catch (PSdZKisException kisException) {
         throw kisException;
      } catch (Throwable originalThrowable) {
         Version versionInClasspath;
         try {
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         SystemInfoLogger.log();
      }
   }

   /**
    * Casts the Object back to String; on success the cast always holds because the body returns a
    * String.
    */
   private static final String getFehlerTextDelegate(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return (String)getFehlerTextWithErrorHandling(instance, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Holds the text as Object while the KIS class loader is active, then restores the saved loader
    * before returning it.
    */
   private static final Object getFehlerTextWithClassLoader(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object returnValue;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         returnValue = getFehlerTextDelegate(instance, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }
      }

      return returnValue;
   }

   /**
    * Code 0 goes with isOK true and the empty error text.
    */
   private static final int getFehlerCodeBody(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return 0;
   }

   /**
    * Boxes the code with Conversions.intObject so it can pass through the Object-typed layers;
    * failures are mapped as in the other error-handling methods.
    */
   private static final Object getFehlerCodeWithErrorHandling(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return Conversions.intObject(getFehlerCodeBody(instance, proceedingJoinPoint));
      } catch (PSdZKisException kisException) {
         throw kisException;
      } catch (Throwable originalThrowable) {
         Version versionInClasspath;
         try {
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         SystemInfoLogger.log();
      }
   }

   /**
    * Unboxes to int between the error-handling and class-loader layers, and the class-loader layer
    * boxes it again.
    */
   private static final int getFehlerCodeDelegate(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return Conversions.intValue(
         getFehlerCodeWithErrorHandling(instance, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint)
      );
   }

   /**
    * Same class-loader bracket as the other wrappers, here around the error-code delegate.
    */
   private static final Object getFehlerCodeWithClassLoader(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object returnValue;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         returnValue = Conversions.intObject(getFehlerCodeDelegate(instance, proceedingJoinPoint));
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }
      }

      return returnValue;
   }

   /**
    * A new zero-length array is created on each call, so no caller shares an array with another.
    */
   private static final Sollverbauung[] getSollverbauungenBody(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return new Sollverbauung[0];
   }

   /**
    * Passes the array on as Object; failures get the same PSdZKisException mapping as the other
    * methods.
    */
   private static final Object getSollverbauungenWithErrorHandling(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return getSollverbauungenBody(instance, proceedingJoinPoint);
      } catch (PSdZKisException kisException) {
         throw kisException;
      } catch (Throwable originalThrowable) {
         Version versionInClasspath;
         try {
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         SystemInfoLogger.log();
      }
   }

   /**
    * Restores the array type from Object before handing the result to the class-loader layer.
    */
   private static final Sollverbauung[] getSollverbauungenDelegate(SollverbauungBFResult instance, JoinPoint joinPoint) {
      return (Sollverbauung[])getSollverbauungenWithErrorHandling(
         instance, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint
      );
   }

   /**
    * Last of the five class-loader wrappers. The array is fully produced before the saved context
    * loader is put back.
    */
   private static final Object getSollverbauungenWithClassLoader(SollverbauungBFResult instance, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object returnValue;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         returnValue = getSollverbauungenDelegate(instance, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }
      }

      return returnValue;
   }

   /**
    * Builds the five static parts, each describing a public method execution by name, declaring
    * type, return type and position. The public methods read them, so this must run first.
    */
   private static void ajc$preClinit() {
      // One Factory serves all five static parts and records the source name and this class.
      Factory factory = new Factory("SollverbauungBF.java", SollverbauungBFResult.class);
      ajc$tjp_1 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "isOK", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF$1", "", "", "", "boolean"),
         129
      );
      ajc$tjp_2 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "isNOK", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF$1", "", "", "", "boolean"),
         134
      );
      ajc$tjp_3 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getFehlerText", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF$1", "", "", "", "java.lang.String"),
         139
      );
      ajc$tjp_4 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getFehlerCode", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF$1", "", "", "", "int"),
         144
      );
      // The return type is written in JVM array descriptor form for a Sollverbauung array.
      ajc$tjp_5 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "getSollverbauungen", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF$1", "", "", "", "[Lcom.torvatec.kis.v4.export.Sollverbauung;"
         ),
         149
      );
   }

   static {
      // Runs when the class is initialized, before any instance method can build a join point, so
      // ajc$tjp_1 to ajc$tjp_5 are set by the time they are read.
      ajc$preClinit();
   }
}
