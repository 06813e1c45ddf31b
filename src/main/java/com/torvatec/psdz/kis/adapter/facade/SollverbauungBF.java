/*
 * Passes target-configuration calculation requests to the KisAuswertelogikESI held in the Registry
 * and returns its ErgebnisSollverbauungsberechnung. Each public method packs its arguments into an
 * AspectJ join point, built from a static part prepared once when the class is initialised, and
 * then runs a fixed chain of static helpers. The chain is Classloader (puts the KIS class loader
 * on the current thread and restores the old one), then Dispatch, then Logged (logs system info
 * around the call and turns every failure into a PSdZKisException), then Impl (makes the actual
 * call). The only shared state is the ten static join point parts, written once during class
 * initialisation and only read afterwards. The Ik variant goes through the same chain, but its
 * Impl step never calls the evaluation logic.
 */
package com.torvatec.psdz.kis.adapter.facade;

import com.torvatec.kis.v4.export.Diagnoseadresse;
import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.Fahrzeugauftrag;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.kis.v4.export.Optimierungsparameter;
import com.torvatec.kis.v4.export.Randbedingung;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.exceptions.PSdZKisException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.constants.VersionConstant;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikESI;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikIkESI;
import com.torvatec.psdz.kis.adapter.mapping.KISCondition;
import com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr;
import com.torvatec.psdz.kis.adapter.mapping.KISOPT;
import com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag;
import com.torvatec.psdz.kis.adapter.mapping.KisIStufe;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungBCI;
import com.torvatec.psdz.kis.adapter.spec.aspect.KisFacadeAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Instances have no fields of their own. Per-call state lives in local variables and in the
 * calling thread's context class loader, which each call changes and then restores. The object
 * itself only reaches the helpers as the join point's this and target and as the instance
 * parameter.
 */
public class SollverbauungBF implements SollverbauungBCI {
   /**
    * There is one static join point part for each public method, ten in all, each matched to its
    * method by the signature built in initJoinPoints. Every field starts null and is filled by the
    * static initializer, which runs before any method of the class can run.
    */
   private static JoinPoint.StaticPart einzelflashJp = null;
   private static JoinPoint.StaticPart forDAServiceJp = null;
   /**
    * This part belongs to the ForDAService overload that takes an extra KISOPT. The two overloads
    * need separate parts because their parameter lists, and so their signatures, differ.
    */
   private static JoinPoint.StaticPart forDAServiceOptJp = null;
   private static JoinPoint.StaticPart forDAWerkJp = null;
   /**
    * This part belongs to the ForDAWerk overload that also takes an Optimierungsparameter. It is
    * the six-argument counterpart of forDAWerkJp.
    */
   private static JoinPoint.StaticPart forDAWerkOptJp = null;
   private static JoinPoint.StaticPart gesamtflashJp = null;
   private static JoinPoint.StaticPart montagefortschrittJp = null;
   /**
    * There are three Montagefortschritt overloads. This part is for the one built on mapping types
    * (KisSystemverbautabelleAdapter and the rest). The next two parts are for the
    * Systemverbautabelle versions with one and with two boolean flags.
    */
   private static JoinPoint.StaticPart montagefortschrittTabelleJp = null;
   private static JoinPoint.StaticPart montagefortschrittTabelleFlagsJp = null;
   /**
    * This part belongs to berechneSollverbauungIk, the only public method whose arguments are an
    * API VariantIdentifier and an API IStufe rather than KIS types.
    */
   private static JoinPoint.StaticPart ikJp = null;

   /**
    * Looks the evaluation logic up in the Registry on every call instead of keeping a reference.
    * Whatever implementation is registered at call time is therefore used. Nine of the Impl
    * helpers get their target here; the Ik helper does not.
    */
   private static KisAuswertelogikESI getAuswertelogik() {
      return Registry.getInstance().get(KisAuswertelogikESI.class);
   }

   private static KisAuswertelogikIkESI getAuswertelogikIk() {
      return Registry.getInstance().get(KisAuswertelogikIkESI.class);
   }

   /**
    * Single-flash calculation. It copies its eight arguments into the join point, then hands over
    * to the class-loader step and casts the Object that comes back. Failures inside the
    * calculation reach the caller as PSdZKisException. An exception raised while setting up the
    * class loader is not converted, because that setup runs outside the Logged step.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISDiagAdr[] kdas, KISCondition cond, KISOPT opt, KisIStufe istufesoll2) {
      JoinPoint.StaticPart part = einzelflashJp;
      // The array length and slot order must follow the parameter list, so that the values line up
      // with the parameter names svtist … istufesoll2 recorded in einzelflashJp. The KISDiagAdr
      // array goes into slot 4 as a single element.
      Object[] args = new Object[8];
      args[0] = svtist;
      args[1] = istufeship;
      args[2] = fasoll;
      args[3] = istufesoll;
      args[4] = kdas;
      args[5] = cond;
      args[6] = opt;
      args[7] = istufesoll2;
      // Binds the static part to this object, which serves as both the executing object and the
      // target. The cast to ProceedingJoinPoint on the next line depends on the object from
      // Factory.makeJP also implementing that interface.
      JoinPoint point = Factory.makeJP(part, this, this, args);
      // The same join point is passed twice, once typed as JoinPoint and once as
      // ProceedingJoinPoint. The helper signatures declare both, and only the ProceedingJoinPoint
      // copy is passed on to the next step.
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungEinzelflashClassloader(this, svtist, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll2, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Service calculation for one KISDiagAdr without optimisation parameters. It uses
    * forDAServiceJp and ends in the five-argument berechneSollverbauungForDAService of the
    * evaluation logic.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr) {
      JoinPoint.StaticPart part = forDAServiceJp;
      Object[] args = new Object[5];
      args[0] = kis_svk;
      args[1] = kisIStufe;
      args[2] = kisFahrzeugauftrag;
      args[3] = kisIStufe2;
      args[4] = kisDiagAdr;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAServiceClassloader(this, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Same as the five-argument overload, plus a KISOPT in slot 5. It uses its own part,
    * forDAServiceOptJp, and its own helper chain, which ends in the six-argument evaluation-logic
    * overload.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, KISOPT opt) {
      JoinPoint.StaticPart part = forDAServiceOptJp;
      Object[] args = new Object[6];
      args[0] = kis_svk;
      args[1] = kisIStufe;
      args[2] = kisFahrzeugauftrag;
      args[3] = kisIStufe2;
      args[4] = kisDiagAdr;
      args[5] = opt;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAServiceOptClassloader(this, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, opt, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Takes the exported KIS types (Systemverbaukennung, IStufe, Fahrzeugauftrag, Diagnoseadresse)
    * directly instead of the mapping wrappers. They are forwarded unchanged to
    * berechneSollverbauungForDAWerk of the evaluation logic.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse) {
      JoinPoint.StaticPart part = forDAWerkJp;
      Object[] args = new Object[5];
      args[0] = paramSystemverbaukennung;
      args[1] = paramIStufe1;
      args[2] = paramFahrzeugauftrag;
      args[3] = paramIStufe2;
      args[4] = paramDiagnoseadresse;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAWerkClassloader(this, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * The ForDAWerk variant that carries an Optimierungsparameter as the sixth argument. Apart from
    * that extra slot, its path is the same as the five-argument variant's.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, Optimierungsparameter paramOptimierungsparameter) {
      JoinPoint.StaticPart part = forDAWerkOptJp;
      Object[] args = new Object[6];
      args[0] = paramSystemverbaukennung;
      args[1] = paramIStufe1;
      args[2] = paramFahrzeugauftrag;
      args[3] = paramIStufe2;
      args[4] = paramDiagnoseadresse;
      args[5] = paramOptimierungsparameter;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAWerkOptClassloader(this, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, paramOptimierungsparameter, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Whole-flash calculation. It has the same inputs as the single-flash path except that there is
    * no KISDiagAdr array and no second target KisIStufe, which leaves six arguments in the order
    * shown.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISCondition cond, KISOPT opt) {
      JoinPoint.StaticPart part = gesamtflashJp;
      Object[] args = new Object[6];
      args[0] = svtist;
      args[1] = istufeship;
      args[2] = fasoll;
      args[3] = istufesoll;
      args[4] = cond;
      args[5] = opt;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungGesamtflashClassloader(this, svtist, istufeship, fasoll, istufesoll, cond, opt, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Calculation that uses only the installed table, the order and one KisIStufe, plus condition
    * and optimisation. Unlike the flash variants, it has no separate shipping I-Stufe.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(KisSystemverbautabelleAdapter kisSystemverbautabelleAdapter, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe, KISCondition kisCondition, KISOPT kisopt) {
      JoinPoint.StaticPart part = montagefortschrittJp;
      Object[] args = new Object[5];
      args[0] = kisSystemverbautabelleAdapter;
      args[1] = kisFahrzeugauftrag;
      args[2] = kisIStufe;
      args[3] = kisCondition;
      args[4] = kisopt;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittClassloader(this, kisSystemverbautabelleAdapter, kisFahrzeugauftrag, kisIStufe, kisCondition, kisopt, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Montagefortschritt on the exported Systemverbautabelle with a single boolean flag. The flag's
    * meaning is decided by the evaluation logic; this class only forwards it.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1) {
      JoinPoint.StaticPart part = montagefortschrittTabelleJp;
      Object[] args = new Object[6];
      args[0] = paramSystemverbautabelle;
      args[1] = paramFahrzeugauftrag;
      args[2] = paramIStufe;
      args[3] = paramRandbedingung;
      args[4] = paramOptimierungsparameter;
      // A primitive boolean cannot be stored in the Object array, so it is boxed here. The unboxed
      // paramBoolean1 is still passed down the chain separately, and that copy is the one the Impl
      // step uses.
      args[5] = Conversions.booleanObject(paramBoolean1);
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittTabelleClassloader(this, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Two-flag variant of the Systemverbautabelle calculation. It has seven arguments and its own
    * part, montagefortschrittTabelleFlagsJp, which keeps it apart from the one-flag overload.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, boolean paramBoolean2) {
      JoinPoint.StaticPart part = montagefortschrittTabelleFlagsJp;
      Object[] args = new Object[7];
      args[0] = paramSystemverbautabelle;
      args[1] = paramFahrzeugauftrag;
      args[2] = paramIStufe;
      args[3] = paramRandbedingung;
      args[4] = paramOptimierungsparameter;
      args[5] = Conversions.booleanObject(paramBoolean1);
      // Both flags are boxed in parameter order. Swapping slots 5 and 6 would no longer match the
      // names paramBoolean1:paramBoolean2 recorded in the signature.
      args[6] = Conversions.booleanObject(paramBoolean2);
      JoinPoint point = Factory.makeJP(part, this, this, args);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittTabelleFlagsClassloader(this, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, paramBoolean2, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * The IStufe here is the API type com.torvatec.psdz.api.data.IStufe, written out in full
    * because the imported IStufe is the KIS export type. With two arguments, this method skips the
    * argument array.
    */
   @Override
   public ErgebnisSollverbauungsberechnung berechneSollverbauungIk(VariantIdentifier pVariantIdentifier, com.torvatec.psdz.api.data.IStufe pIStufe) {
      // The two-argument makeJP overload takes the values directly. Their order still has to match
      // pVariantIdentifier:pIStufe in ikJp.
      JoinPoint point = Factory.makeJP(ikJp, this, this, pVariantIdentifier, pIStufe);
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungIkClassloader(this, pVariantIdentifier, pIStufe, point, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)point);
   }

   /**
    * Innermost single-flash step. It fetches the evaluation logic and forwards all eight values in
    * their original order. By the time it runs, the KIS class loader is in place and the Logged
    * step is catching exceptions.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflashImpl(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISDiagAdr[] kdas, KISCondition cond, KISOPT opt, KisIStufe istufesoll2, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungEinzelflash(svtist, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll2);
   }

   // Maps failures to PSdZKisException, telling apart a missing, an outdated and a failing KIS AL.
   private static final Object berechneSollverbauungEinzelflashLogged(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISDiagAdr[] kdas, KISCondition cond, KISOPT opt, KisIStufe istufesoll2, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         // System info is logged before the call and again in finally, so every call logs twice
         // whether it succeeds or fails. On failure, the second log comes after the
         // PSdZKisException has been built.
         SystemInfoLogger.log();
         return berechneSollverbauungEinzelflashImpl(instance, svtist, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll2, proceedingJoinPoint);
      } catch (PSdZKisException kisException) {
         // A PSdZKisException from deeper layers is rethrown untouched, so an error code chosen
         // below is not replaced by the generic mapping. This catch has to come before the
         // Throwable catch, because Java rejects a subclass catch that follows its superclass.
         throw kisException;
      } catch (Throwable originalThrowable) {
         // Declared outside the inner try so that the comparison after it can read it. The inner
         // try either assigns the variable or throws, so it is always set when the comparison
         // runs.
         Version versionInClasspath;
         try {
            // The Registry lookup sits inside the try, so a lookup that fails also ends in
            // NO_KIS_AVAILABLE rather than escaping with its own exception type.
            KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
            if (!kisManagerBCI.isAvailable()) {
               // This exception is itself caught by the catch (Throwable e) below and replaced by
               // a new one with the same code and cause. Both ways out of the availability check
               // therefore give the caller the same result.
               throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }

            versionInClasspath = kisManagerBCI.getKisAlVersion();
         } catch (Throwable e) {
            // Only the calculation's failure, originalThrowable, is attached as the cause. The
            // caller sees why the calculation failed, not why the availability probe failed.
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
         }

         // A positive compareTo means MIN_KIS_AL_VERSION sorts above the installed version. For
         // versions ordered numerically, a minimum of 4.2 against an installed 4.1 gives a
         // positive result and KIS_AL_TOO_OLD____. An installed version equal to the minimum gives
         // zero and falls to KIS_ERROR.
         if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
            // The message arguments are ordered minimum first and installed version second, both
            // converted with toString.
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
         } else {
            // KIS is present and new enough, so the failure is reported as a general KIS error
            // that still carries the original throwable as its cause.
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
         }
      } finally {
         // This runs after any exception from the catch blocks has been created, so the final log
         // entry follows the error mapping.
         SystemInfoLogger.log();
      }
   }

   /**
    * Links the class-loader step to the logging step. It fetches the aspect instance again, reuses
    * the join point as ProceedingJoinPoint, and casts the Object result back to the result type.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflashDispatch(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISDiagAdr[] kdas, KISCondition cond, KISOPT opt, KisIStufe istufesoll2, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungEinzelflashLogged(instance, svtist, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll2, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   // Runs the call with the KIS class loader in place and restores the previous context class loader.
   private static final Object berechneSollverbauungEinzelflashClassloader(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISDiagAdr[] kdas, KISCondition cond, KISOPT opt, KisIStufe istufesoll2, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      // Starts as null so that the finally block can tell whether a loader was recorded. If the
      // thread has no context loader, it also stays null, and nothing is written back.
      ClassLoader originalClassloader = null;

      Object result;
      try {
         // The loader is captured before the swap. Capturing it after
         // insertKisClassLoaderIntoThreadClassLoader would record the KIS loader, and the caller's
         // loader would never be restored.
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         // Only the current thread's context loader changes. The calculation that follows runs on
         // the same thread and so sees the KIS loader, as does every deeper step (Dispatch,
         // Logged, Impl).
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungEinzelflashDispatch(instance, svtist, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll2, proceedingJoinPoint);
      } finally {
         // Runs whether the calculation returned or threw, including the PSdZKisException built in
         // the Logged step, so the thread leaves with the loader it had on entry. It also runs if
         // the AdjustClassloaderBA lookup or the insert itself throws.
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      // The Object from the logging chain is cast back here. Only ErgebnisSollverbauungsberechnung
      // values or exceptions reach this point.
      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Forwards to the five-argument berechneSollverbauungForDAService of the evaluation logic. The
    * KISOPT overload is only reached through forDAServiceOptJp and its own chain.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAServiceImpl(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungForDAService(kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr);
   }

   /**
    * Uses the same failure mapping as the single-flash chain; only the Impl call inside the try
    * differs. Any change to the mapping has to be repeated in each of the ten Logged helpers.
    */
   private static final Object berechneSollverbauungForDAServiceLogged(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungForDAServiceImpl(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, proceedingJoinPoint);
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
    * Same bridging role as the single-flash Dispatch, for the five-argument service overload.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAServiceDispatch(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAServiceLogged(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Capture, swap, call and restore happen in the same order as in every other Classloader
    * helper, so the service path leaves the thread's loader as it found it.
    */
   private static final Object berechneSollverbauungForDAServiceClassloader(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungForDAServiceDispatch(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Passes the KISOPT along as the sixth argument. Apart from that, it is identical to the
    * five-argument service Impl.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAServiceOptImpl(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, KISOPT opt, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungForDAService(kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, opt);
   }

   /**
    * The mapping is identical to the other Logged helpers. A failure on the KISOPT path is told
    * apart from one on the plain service path only by the stack, not by a separate error code.
    */
   private static final Object berechneSollverbauungForDAServiceOptLogged(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, KISOPT opt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungForDAServiceOptImpl(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, opt, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAServiceOptDispatch(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, KISOPT opt, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAServiceOptLogged(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, opt, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Class-loader step for the KISOPT service overload. Its result cast and restore rules are the
    * same as for the other overloads.
    */
   private static final Object berechneSollverbauungForDAServiceOptClassloader(SollverbauungBF instance, Systemverbaukennung kis_svk, KisIStufe kisIStufe, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe2, KISDiagAdr kisDiagAdr, KISOPT opt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungForDAServiceOptDispatch(instance, kis_svk, kisIStufe, kisFahrzeugauftrag, kisIStufe2, kisDiagAdr, opt, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Passes the exported KIS types through without wrapping them in mapping classes, ending in the
    * five-argument berechneSollverbauungForDAWerk.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerkImpl(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungForDAWerk(paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse);
   }

   /**
    * A failure here maps to one of the same three codes as every other path, regardless of the
    * fact that this variant takes the exported types directly.
    */
   private static final Object berechneSollverbauungForDAWerkLogged(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungForDAWerkImpl(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerkDispatch(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAWerkLogged(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * The loader is swapped for the exported-type path as well, so the evaluation logic runs under
    * the KIS class loader no matter which parameter types the caller used.
    */
   private static final Object berechneSollverbauungForDAWerkClassloader(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungForDAWerkDispatch(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Adds the Optimierungsparameter as the final argument to the evaluation logic's six-argument
    * ForDAWerk overload.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerkOptImpl(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, Optimierungsparameter paramOptimierungsparameter, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungForDAWerk(paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, paramOptimierungsparameter);
   }

   private static final Object berechneSollverbauungForDAWerkOptLogged(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, Optimierungsparameter paramOptimierungsparameter, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungForDAWerkOptImpl(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, paramOptimierungsparameter, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerkOptDispatch(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, Optimierungsparameter paramOptimierungsparameter, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungForDAWerkOptLogged(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, paramOptimierungsparameter, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Class-loader step for the ForDAWerk overload with an Optimierungsparameter, following the
    * same capture-before-swap order.
    */
   private static final Object berechneSollverbauungForDAWerkOptClassloader(SollverbauungBF instance, Systemverbaukennung paramSystemverbaukennung, IStufe paramIStufe1, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe2, Diagnoseadresse paramDiagnoseadresse, Optimierungsparameter paramOptimierungsparameter, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungForDAWerkOptDispatch(instance, paramSystemverbaukennung, paramIStufe1, paramFahrzeugauftrag, paramIStufe2, paramDiagnoseadresse, paramOptimierungsparameter, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Forwards the six whole-flash values unchanged to berechneSollverbauungGesamtflash of the
    * evaluation logic.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflashImpl(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISCondition cond, KISOPT opt, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungGesamtflash(svtist, istufeship, fasoll, istufesoll, cond, opt);
   }

   /**
    * The Gesamtflash failure mapping matches the other nine Logged helpers code for code.
    */
   private static final Object berechneSollverbauungGesamtflashLogged(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISCondition cond, KISOPT opt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungGesamtflashImpl(instance, svtist, istufeship, fasoll, istufesoll, cond, opt, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflashDispatch(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISCondition cond, KISOPT opt, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungGesamtflashLogged(instance, svtist, istufeship, fasoll, istufesoll, cond, opt, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Whole-flash class-loader step. A null context loader at entry stays unrestored here too.
    */
   private static final Object berechneSollverbauungGesamtflashClassloader(SollverbauungBF instance, KisSystemverbautabelleAdapter svtist, KisIStufe istufeship, KisFahrzeugauftrag fasoll, KisIStufe istufesoll, KISCondition cond, KISOPT opt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungGesamtflashDispatch(instance, svtist, istufeship, fasoll, istufesoll, cond, opt, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Forwards the table, order, I-Stufe, condition and optimisation values to the five-argument
    * Montagefortschritt overload of the evaluation logic.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittImpl(SollverbauungBF instance, KisSystemverbautabelleAdapter kisSystemverbautabelleAdapter, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe, KISCondition kisCondition, KISOPT kisopt, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungMontagefortschritt(kisSystemverbautabelleAdapter, kisFahrzeugauftrag, kisIStufe, kisCondition, kisopt);
   }

   /**
    * Any throwable from the Montagefortschritt call, other than a PSdZKisException, is classified
    * by KIS availability and version before it leaves.
    */
   private static final Object berechneSollverbauungMontagefortschrittLogged(SollverbauungBF instance, KisSystemverbautabelleAdapter kisSystemverbautabelleAdapter, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe, KISCondition kisCondition, KISOPT kisopt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungMontagefortschrittImpl(instance, kisSystemverbautabelleAdapter, kisFahrzeugauftrag, kisIStufe, kisCondition, kisopt, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittDispatch(SollverbauungBF instance, KisSystemverbautabelleAdapter kisSystemverbautabelleAdapter, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe, KISCondition kisCondition, KISOPT kisopt, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittLogged(instance, kisSystemverbautabelleAdapter, kisFahrzeugauftrag, kisIStufe, kisCondition, kisopt, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   private static final Object berechneSollverbauungMontagefortschrittClassloader(SollverbauungBF instance, KisSystemverbautabelleAdapter kisSystemverbautabelleAdapter, KisFahrzeugauftrag kisFahrzeugauftrag, KisIStufe kisIStufe, KISCondition kisCondition, KISOPT kisopt, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungMontagefortschrittDispatch(instance, kisSystemverbautabelleAdapter, kisFahrzeugauftrag, kisIStufe, kisCondition, kisopt, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Forwards the single flag in its unboxed form together with the five exported-type values. The
    * boxed copy exists only in the join point's argument array.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittTabelleImpl(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungMontagefortschritt(paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1);
   }

   /**
    * In the one-flag Montagefortschritt path, the flag makes no difference to the mapping of a
    * failure; only the Impl call differs.
    */
   private static final Object berechneSollverbauungMontagefortschrittTabelleLogged(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungMontagefortschrittTabelleImpl(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittTabelleDispatch(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittTabelleLogged(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Class-loader step for the one-flag Systemverbautabelle path. It passes the primitive flag
    * through unchanged.
    */
   private static final Object berechneSollverbauungMontagefortschrittTabelleClassloader(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungMontagefortschrittTabelleDispatch(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Both primitive flags reach the evaluation logic in parameter order, after the five
    * exported-type values.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittTabelleFlagsImpl(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, boolean paramBoolean2, JoinPoint joinPoint) {
      return getAuswertelogik().berechneSollverbauungMontagefortschritt(paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, paramBoolean2);
   }

   /**
    * The two-flag path keeps the same error classification as the other nine paths.
    */
   private static final Object berechneSollverbauungMontagefortschrittTabelleFlagsLogged(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, boolean paramBoolean2, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungMontagefortschrittTabelleFlagsImpl(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, paramBoolean2, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschrittTabelleFlagsDispatch(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, boolean paramBoolean2, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungMontagefortschrittTabelleFlagsLogged(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, paramBoolean2, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * Class-loader step for the two-flag path. It is identical to the other Classloader helpers
    * apart from the extra boolean parameter.
    */
   private static final Object berechneSollverbauungMontagefortschrittTabelleFlagsClassloader(SollverbauungBF instance, Systemverbautabelle paramSystemverbautabelle, Fahrzeugauftrag paramFahrzeugauftrag, IStufe paramIStufe, Randbedingung paramRandbedingung, Optimierungsparameter paramOptimierungsparameter, boolean paramBoolean1, boolean paramBoolean2, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungMontagefortschrittTabelleFlagsDispatch(instance, paramSystemverbautabelle, paramFahrzeugauftrag, paramIStufe, paramRandbedingung, paramOptimierungsparameter, paramBoolean1, paramBoolean2, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   /**
    * Ik Impl step. Unlike the other Impl helpers, it makes no Registry lookup and no
    * evaluation-logic call, and it builds its result from the instance.
    */
   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungIkImpl(SollverbauungBF instance, VariantIdentifier pVariantIdentifier, com.torvatec.psdz.api.data.IStufe pIStufe, JoinPoint joinPoint) {
      // Null checks come first, so a null argument fails before any conversion is attempted. If
      // Precondition throws something other than a PSdZKisException, the Logged step maps it like
      // a calculation failure, for example to KIS_ERROR when KIS is available and new enough.
      Precondition.notNull(pVariantIdentifier, "pVariantIdentifier");
      Precondition.notNull(pIStufe, "pIstufe");
      pVariantIdentifier.getIdentifier();
      // Builds a KisIStufe from the string form of the API IStufe. An exception from that
      // conversion ends the call through the Logged step's mapping.
      new KisIStufe(pIStufe.toString());
      // The inputs are only checked and converted; the returned result carries no calculation.
      return new SollverbauungBFResult(instance);
   }

   /**
    * The Ik path is mapped in the same way as the other paths. An input or conversion error can
    * therefore reach the caller as NO_KIS_AVAILABLE if KIS is missing at that moment.
    */
   private static final Object berechneSollverbauungIkLogged(SollverbauungBF instance, VariantIdentifier pVariantIdentifier, com.torvatec.psdz.api.data.IStufe pIStufe, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      try {
         SystemInfoLogger.log();
         return berechneSollverbauungIkImpl(instance, pVariantIdentifier, pIStufe, proceedingJoinPoint);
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

   private static final ErgebnisSollverbauungsberechnung berechneSollverbauungIkDispatch(SollverbauungBF instance, VariantIdentifier pVariantIdentifier, com.torvatec.psdz.api.data.IStufe pIStufe, JoinPoint joinPoint) {
      return (ErgebnisSollverbauungsberechnung)berechneSollverbauungIkLogged(instance, pVariantIdentifier, pIStufe, joinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * The Ik chain swaps the class loader just like the others, so the KisIStufe conversion in its
    * Impl step also runs under the KIS loader.
    */
   private static final Object berechneSollverbauungIkClassloader(SollverbauungBF instance, VariantIdentifier pVariantIdentifier, com.torvatec.psdz.api.data.IStufe pIStufe, JoinPoint joinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
      ClassLoader originalClassloader = null;

      Object result;
      try {
         originalClassloader = Thread.currentThread().getContextClassLoader();
         AdjustClassloaderBA adjustClassloaderBA = Registry.getInstance().get(AdjustClassloaderBA.class);
         adjustClassloaderBA.insertKisClassLoaderIntoThreadClassLoader();
         result = berechneSollverbauungIkDispatch(instance, pVariantIdentifier, pIStufe, proceedingJoinPoint);
      } finally {
         if (originalClassloader != null) {
            Thread.currentThread().setContextClassLoader(originalClassloader);
         }

      }

      return (ErgebnisSollverbauungsberechnung)result;
   }

   static {
      // This block must stay after the field declarations. Static initialisers run in textual
      // order, so if it ran before them, the explicit null initialisers would reset every join
      // point part it had set.
      initJoinPoints();
   }

   /**
    * Builds the ten static join point parts in one pass. Each signature lists the declaring class,
    * parameter types, parameter names and return type of one public method.
    */
   private static void initJoinPoints() {
      // The Factory takes the source file name and this class, and both end up in the static parts
      // it creates.
      Factory factory = new Factory("SollverbauungBF.java", SollverbauungBF.class);
      // The parameter types are colon-separated, and the KISDiagAdr array uses the JVM form with a
      // leading "[L" and a trailing ";". There are eight types and eight names, matching the
      // eight-slot argument array in berechneSollverbauungEinzelflash.
      einzelflashJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungEinzelflash", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:[Lcom.torvatec.psdz.kis.adapter.mapping.KISDiagAdr;:com.torvatec.psdz.kis.adapter.mapping.KISCondition:com.torvatec.psdz.kis.adapter.mapping.KISOPT:com.torvatec.psdz.kis.adapter.mapping.KisIStufe", "svtist:istufeship:fasoll:istufesoll:kdas:cond:opt:istufesoll2", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 33);
      forDAServiceJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungForDAService", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbaukennung:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr", "kis_svk:kisIStufe:kisFahrzeugauftrag:kisIStufe2:kisDiagAdr", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 42);
      // Differs from the previous entry only by the trailing KISOPT type and the name opt. This
      // difference is what keeps the two service overloads apart.
      forDAServiceOptJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungForDAService", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbaukennung:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr:com.torvatec.psdz.kis.adapter.mapping.KISOPT", "kis_svk:kisIStufe:kisFahrzeugauftrag:kisIStufe2:kisDiagAdr:opt", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 50);
      forDAWerkJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungForDAWerk", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbaukennung:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Fahrzeugauftrag:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Diagnoseadresse", "paramSystemverbaukennung:paramIStufe1:paramFahrzeugauftrag:paramIStufe2:paramDiagnoseadresse", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 58);
      forDAWerkOptJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungForDAWerk", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbaukennung:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Fahrzeugauftrag:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Diagnoseadresse:com.torvatec.kis.v4.export.Optimierungsparameter", "paramSystemverbaukennung:paramIStufe1:paramFahrzeugauftrag:paramIStufe2:paramDiagnoseadresse:paramOptimierungsparameter", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 67);
      gesamtflashJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungGesamtflash", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KISCondition:com.torvatec.psdz.kis.adapter.mapping.KISOPT", "svtist:istufeship:fasoll:istufesoll:cond:opt", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 77);
      montagefortschrittJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungMontagefortschritt", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter:com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag:com.torvatec.psdz.kis.adapter.mapping.KisIStufe:com.torvatec.psdz.kis.adapter.mapping.KISCondition:com.torvatec.psdz.kis.adapter.mapping.KISOPT", "kisSystemverbautabelleAdapter:kisFahrzeugauftrag:kisIStufe:kisCondition:kisopt", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 84);
      // The primitive appears as boolean in the type list, even though the join point's argument
      // array holds the boxed value.
      montagefortschrittTabelleJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungMontagefortschritt", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbautabelle:com.torvatec.kis.v4.export.Fahrzeugauftrag:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Randbedingung:com.torvatec.kis.v4.export.Optimierungsparameter:boolean", "paramSystemverbautabelle:paramFahrzeugauftrag:paramIStufe:paramRandbedingung:paramOptimierungsparameter:paramBoolean1", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 93);
      montagefortschrittTabelleFlagsJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungMontagefortschritt", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.kis.v4.export.Systemverbautabelle:com.torvatec.kis.v4.export.Fahrzeugauftrag:com.torvatec.kis.v4.export.IStufe:com.torvatec.kis.v4.export.Randbedingung:com.torvatec.kis.v4.export.Optimierungsparameter:boolean:boolean", "paramSystemverbautabelle:paramFahrzeugauftrag:paramIStufe:paramRandbedingung:paramOptimierungsparameter:paramBoolean1:paramBoolean2", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 102);
      // Only two parameters are listed, matching the two values passed to the direct makeJP
      // overload in berechneSollverbauungIk.
      ikJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneSollverbauungIk", "com.torvatec.psdz.kis.adapter.facade.SollverbauungBF", "com.torvatec.psdz.api.ik.data.VariantIdentifier:com.torvatec.psdz.api.data.IStufe", "pVariantIdentifier:pIStufe", "", "com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung"), 113);
   }
}
