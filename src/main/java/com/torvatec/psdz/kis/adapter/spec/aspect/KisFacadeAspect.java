/*
 * Wraps each public method run in KisBF, SollverbauungBF and KisManagerBF so that it runs with the
 * KIS class loader as the thread context loader, then puts the previous loader back. For KisBF and
 * SollverbauungBF, a second advice logs system info around the call. It also turns any failure
 * that is not already a PSdZKisException into one, choosing the code from KisManagerBCI's
 * availability and reported KIS AL version. Class initialisation creates one instance, and
 * aspectOf serves it.
 */
package com.torvatec.psdz.kis.adapter.spec.aspect;

import com.torvatec.psdz.api.exceptions.PSdZKisException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.constants.VersionConstant;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class KisFacadeAspect {
    private static Throwable ajc$initFailureCause;
    public static KisFacadeAspect ajc$perSingletonInstance;

    static {
        // A creation failure is stored instead of thrown, so the class still loads and aspectOf
        // fails later with that cause.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    @Around(value = "pointcutKisBF() || pointcutSollverbauungBF() || pointcutKisManagerBF()", argNames = "pProceedingJoinPoint")
    public Object adjustClassLoading(ProceedingJoinPoint pProceedingJoinPoint) throws Throwable {
        ClassLoader contextClassLoader = null;
        try {
            contextClassLoader = Thread.currentThread().getContextClassLoader();
            // Runs after the old loader is saved, so the finally block undoes the swap even if
            // this call or the target method throws.
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return pProceedingJoinPoint.proceed();
        } finally {
            // A thread that had no context loader keeps whatever the swap installed.
            if (contextClassLoader != null) {
                Thread.currentThread().setContextClassLoader(contextClassLoader);
            }
        }
    }

    @Around(value = "pointcutKisBF() || pointcutSollverbauungBF()", argNames = "pProceedingJoinPoint")
    public Object handleThrowable(ProceedingJoinPoint pProceedingJoinPoint) throws Throwable {
        try {
            // Logged here and again in finally, so each call logs once before and once after, on
            // success or failure.
            SystemInfoLogger.log();
            return pProceedingJoinPoint.proceed();
        } catch (PSdZKisException e) {
            throw e;
        } catch (Throwable throwable) {
            Version version = null;
            try {
                KisManagerBCI kisManagerBCI = Registry.getInstance().get(KisManagerBCI.class);
                if (!kisManagerBCI.isAvailable()) {
                    // The catch below catches this throw and rethrows with the same code and the
                    // original failure as cause.
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, throwable);
                }
                version = kisManagerBCI.getKisAlVersion();
            } catch (Throwable cause) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, throwable);
            }
            // A reported version equal to or newer than the minimum yields KIS_ERROR. An older one
            // yields KIS_AL_TOO_OLD____, carrying the minimum and the actual version strings.
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(version) <= 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, throwable);
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, throwable,
                new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), version.toString()});
        } finally {
            SystemInfoLogger.log();
        }
    }

    @Pointcut("within(com.torvatec.psdz.kis.adapter.facade.KisBF) && execution(public * *(..))")
    public void pointcutKisBF() {
    }

    @Pointcut("within(com.torvatec.psdz.kis.adapter.facade.SollverbauungBF) && execution(public * *(..))")
    public void pointcutSollverbauungBF() {
    }

    @Pointcut("within(com.torvatec.psdz.kis.adapter.facade.KisManagerBF) && execution(public * *(..))")
    public void pointcutKisManagerBF() {
    }

    public static KisFacadeAspect aspectOf() {
        KisFacadeAspect kisFacadeAspect = ajc$perSingletonInstance;
        if (kisFacadeAspect != null) {
            return kisFacadeAspect;
        }
        throw new NoAspectBoundException("com.torvatec.psdz.kis.adapter.spec.aspect.KisFacadeAspect", ajc$initFailureCause);
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new KisFacadeAspect();
    }
}
