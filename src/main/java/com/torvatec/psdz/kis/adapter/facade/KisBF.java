/*
 * Forwards KIS queries to the KisAuswertelogikESI held in the Registry, or to KISUtil for BN
 * names, and first turns psdz API types such as ECU, FA, SGBMID and DiagAddress into KIS mapping
 * types. Every public method follows the same chain. It builds an AspectJ join point from a static
 * part prepared at class initialization. A WithClassloader step then puts the KIS class loader on
 * the current thread and restores the earlier loader afterwards. A Guarded step logs system
 * information before and after the call and turns any failure into a PSdZKisException, and an Impl
 * step performs the actual query. The only shared state is the logger and the static join point
 * parts, which are written once during class initialization and only read afterwards.
 */
package com.torvatec.psdz.kis.adapter.facade;

import com.torvatec.kis.v4.export.ErgebnisAbfrageCAFs;
import com.torvatec.kis.v4.export.ErgebnisAbfrageIStufen;
import com.torvatec.kis.v4.export.ErgebnisAbfrageInstallationsinformation;
import com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs;
import com.torvatec.kis.v4.export.ErgebnisEinzelprogrammierung;
import com.torvatec.kis.v4.export.ErgebnisFlashLoeschroutine;
import com.torvatec.kis.v4.export.ErgebnisSoftwareeinheiten;
import com.torvatec.kis.v4.export.ErgebnisVorschauVerbauung;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.exceptions.PSdZKisException;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.constants.VersionConstant;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikESI;
import com.torvatec.psdz.kis.adapter.management.KISUtil;
import com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr;
import com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag;
import com.torvatec.psdz.kis.adapter.mapping.KisIStufe;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbaukennungAdapter;
import com.torvatec.psdz.kis.adapter.mapping.KisTechnischeEinheit;
import com.torvatec.psdz.kis.adapter.spec.KisBCI;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.kis.adapter.spec.aspect.KisFacadeAspect;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance state. Each public method passes this only so the static helpers can reach
 * getAuswertelogik or, for the I-Stufe name listing, call back into the public facade. The context
 * class loader it changes belongs to the calling thread, so calls on different threads each switch
 * and restore their own loader.
 */
public class KisBF implements KisBCI {
    /**
     * Shared by every Impl step that writes KIS_TIMING start and finish entries, and by the
     * I-Stufe name listing for KIS error text. It is static, so one logger serves all instances.
     */
    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Static join point descriptors, one per public KisBCI method. Each is assigned exactly once
     * by initJoinPoints during class initialization and then only read when a call builds its
     * runtime JoinPoint. A new public method needs a matching field and an entry in
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart jpBerechneEinzelprogrammierung;
    private static JoinPoint.StaticPart jpBerechneVorschauVerbauung;
    private static JoinPoint.StaticPart jpGetInstallationsinformation;
    private static JoinPoint.StaticPart jpGetProgrammierbareIStufenBezeichner;
    private static JoinPoint.StaticPart jpGetBntnNamen;
    private static JoinPoint.StaticPart jpGetBRVZuFahrzeugtyp;
    private static JoinPoint.StaticPart jpGetCodiereinheiten;
    private static JoinPoint.StaticPart jpGetErkennbareIStufen;
    private static JoinPoint.StaticPart jpGetFlashLoeschroutine;
    private static JoinPoint.StaticPart jpGetProgrammierbareCAFs;
    private static JoinPoint.StaticPart jpGetProgrammierbareIStufen;
    private static JoinPoint.StaticPart jpGetProgrammierbareSWEs;

    static {
        // Runs before any instance exists or any public method can execute, so the join point
        // parts are already set by the time Factory.makeJP reads them.
        initJoinPoints();
    }

    /**
     * Computes the single-programming result for one ECU against a target I-Stufe. The work runs
     * through WithClassloader, Call, Guarded and finally Impl, so a failure inside the guarded
     * part reaches the caller as a PSdZKisException.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(ECU pECU, String pSollIStufe) {
        // The join point records this as both the executing object and the target, plus the two
        // arguments. It is created fresh for each call because it carries the argument values,
        // while the static part is shared.
        JoinPoint makeJP = Factory.makeJP(jpBerechneEinzelprogrammierung, this, this, pECU, pSollIStufe);
        // The same join point object is passed twice, once as JoinPoint and once cast to
        // ProceedingJoinPoint. The cast relies on Factory.makeJP returning an object that
        // implements both, and that reference travels down the chain to the Impl step.
        return (ErgebnisEinzelprogrammierung) berechneEinzelprogrammierungWithClassloader(this, pECU, pSollIStufe, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Computes an installation preview for a target vehicle order and a target I-Stufe. Either
     * argument may be null; the Impl step passes a null on as null instead of wrapping it.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisVorschauVerbauung berechneVorschauVerbauung(FA pFASoll, String pIStufeSoll) {
        // Same join point construction as the other two-argument methods, with the vehicle order
        // first and the I-Stufe second, matching the names listed in initJoinPoints.
        JoinPoint makeJP = Factory.makeJP(jpBerechneVorschauVerbauung, this, this, pFASoll, pIStufeSoll);
        return (ErgebnisVorschauVerbauung) berechneVorschauVerbauungWithClassloader(this, pFASoll, pIStufeSoll, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Wraps the single ECU into a one-element array because the evaluation logic takes an array of
     * system installation identifiers. The target I-Stufe string becomes a KisIStufe.
     */
    private static final ErgebnisEinzelprogrammierung berechneEinzelprogrammierungImpl(KisBF kisBF, ECU pECU, String pSollIStufe, JoinPoint thisJoinPoint) {
        KisSystemverbaukennungAdapter kissvk = new KisSystemverbaukennungAdapter(pECU);
        KisSystemverbaukennungAdapter[] ksvks = new KisSystemverbaukennungAdapter[1];
        ksvks[0] = kissvk;
        // The start and finish pair brackets only the KIS call, so the gap between the two
        // KIS_TIMING entries measures the evaluation time. If the call throws, no finished entry
        // is written and the exception goes to the Guarded step.
        sLogger.log(LogLevel.KIS_TIMING, "berechneEinzelprogrammierung started");
        ErgebnisEinzelprogrammierung eep = kisBF.getAuswertelogik().berechneEinzelprogrammierung(ksvks, new KisIStufe(pSollIStufe));
        sLogger.log(LogLevel.KIS_TIMING, "berechneEinzelprogrammierung finished");
        return eep;
    }

    // Wraps any non-KIS failure into a PSdZKisException that tells whether KIS is missing, too old or failed.
    private static final Object berechneEinzelprogrammierungGuarded(KisBF kisBF, ECU pECU, String pSollIStufe, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        // Declared outside the inner try so the version read there is still in scope for the
        // comparison after it. It is only reached when the registry lookup succeeded and reported
        // KIS as available.
        Version versionInClasspath;
        try {
            // This first SystemInfoLogger.log sits inside the try, so if it throws, that failure
            // is classified like a KIS failure. Together with the call in finally, system
            // information is logged once before and once after every call, whether it succeeds or
            // fails.
            SystemInfoLogger.log();
            return berechneEinzelprogrammierungImpl(kisBF, pECU, pSollIStufe, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            // A PSdZKisException already carries a specific error code, so it is rethrown
            // unchanged instead of being wrapped again as KIS_ERROR. This also keeps nested facade
            // calls from wrapping twice.
            throw kisException;
        } catch (Throwable originalThrowable) {
            // Catching Throwable means Errors from the KIS side, such as class loading failures,
            // are classified too, not only exceptions. The manager query decides which of three
            // codes to use, and originalThrowable is kept as the cause in every case so the real
            // failure stays visible.
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    // This exception is thrown inside the inner try, so the catch below catches it
                    // and throws a new one with the same code and cause. The outcome is the same,
                    // but a different code chosen here would be replaced by NO_KIS_AVAILABLE.
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                // Any Throwable from the registry lookup, from isAvailable or from getKisAlVersion
                // is reported as KIS not available rather than as the original failure.
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            // A positive compareTo means the required minimum ranks above the installed KIS AL
            // version, for example a minimum of 5.0 against an installed 4.9. The message
            // arguments are then the minimum first and the installed version second. An equal or
            // newer version falls through to KIS_ERROR.
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            // Reached only when KIS is available and recent enough, so the failure is attributed
            // to KIS itself.
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            // Runs after the exception has been built, so the second log entry is written even
            // when the call fails.
            SystemInfoLogger.log();
        }
    }

    /**
     * Fetches the aspect instance again and casts the join point before entering the guard. The
     * cast of the result back to ErgebnisEinzelprogrammierung holds because the Guarded step
     * either returns the Impl result or throws.
     */
    private static final ErgebnisEinzelprogrammierung berechneEinzelprogrammierungCall(KisBF kisBF, ECU pECU, String pSollIStufe, JoinPoint thisJoinPoint) {
        return (ErgebnisEinzelprogrammierung) berechneEinzelprogrammierungGuarded(kisBF, pECU, pSollIStufe, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    // Runs the call with the KIS class loader inserted and restores the original context class loader afterwards.
    private static final Object berechneEinzelprogrammierungWithClassloader(KisBF kisBF, ECU pECU, String pSollIStufe, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        // Starts null and is set as the first step inside the try, so the finally restores the
        // original loader even when the registry lookup or the KIS loader insertion below fails.
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            // This line runs before the Guarded step, so a failure in the registry lookup or the
            // insertion reaches the caller unwrapped, not as a PSdZKisException.
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            // Everything below, including the error classification and both SystemInfoLogger
            // calls, runs with the KIS loader as the context class loader.
            return berechneEinzelprogrammierungCall(kisBF, pECU, pSollIStufe, pProceedingJoinPoint);
        } finally {
            // When the thread had no context class loader, nothing is restored, so the loader set
            // by the insertion stays on the thread after the call.
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Maps the target I-Stufe and the vehicle order to KIS types only when they are non-null, so a
     * null argument reaches the evaluation logic as null.
     */
    private static final ErgebnisVorschauVerbauung berechneVorschauVerbauungImpl(KisBF kisBF, FA pFASoll, String pIStufeSoll, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "berechneVorschauVerbauung started");
        // The evaluation logic takes the I-Stufe first and the vehicle order second, the reverse
        // of the facade's parameter order.
        ErgebnisVorschauVerbauung evv = kisBF.getAuswertelogik().berechneVorschauVerbauung(pIStufeSoll == null ? null : new KisIStufe(pIStufeSoll), pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll));
        sLogger.log(LogLevel.KIS_TIMING, "berechneVorschauVerbauung finished");
        return evv;
    }

    /**
     * Keep this in step with berechneEinzelprogrammierungGuarded. Each public method has its own
     * copy of the classification, so a change to the codes or the version check has to be made in
     * every Guarded method.
     */
    private static final Object berechneVorschauVerbauungGuarded(KisBF kisBF, FA pFASoll, String pIStufeSoll, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return berechneVorschauVerbauungImpl(kisBF, pFASoll, pIStufeSoll, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    /**
     * The cast back to ErgebnisVorschauVerbauung holds because the Guarded step only returns what
     * berechneVorschauVerbauungImpl produced.
     */
    private static final ErgebnisVorschauVerbauung berechneVorschauVerbauungCall(KisBF kisBF, FA pFASoll, String pIStufeSoll, JoinPoint thisJoinPoint) {
        return (ErgebnisVorschauVerbauung) berechneVorschauVerbauungGuarded(kisBF, pFASoll, pIStufeSoll, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Mirrors the class loader switch of the other facade methods. The restore in finally runs
     * after the guard has already translated any failure.
     */
    private static final Object berechneVorschauVerbauungWithClassloader(KisBF kisBF, FA pFASoll, String pIStufeSoll, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return berechneVorschauVerbauungCall(kisBF, pFASoll, pIStufeSoll, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Resolved from the Registry on every call instead of being cached, so each query uses
     * whatever evaluation logic is registered at that moment. The static Impl helpers reach it
     * through the KisBF instance they receive.
     */
    private KisAuswertelogikESI getAuswertelogik() {
        return Registry.getInstance().get(KisAuswertelogikESI.class);
    }

    /**
     * Looks up BN names for an SVT and a BRV through KISUtil rather than the evaluation logic, but
     * still goes through the class loader switch and the error classification.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public SVT getBntnNamen(String brv, SVT originalSvt) {
        JoinPoint makeJP = Factory.makeJP(jpGetBntnNamen, this, this, brv, originalSvt);
        return (SVT) getBntnNamenWithClassloader(this, brv, originalSvt, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Unlike the other Impl steps, this one writes no KIS_TIMING entries and does not go through
     * getAuswertelogik. The result is whatever KISUtil.getBntnNamen returns for the same two
     * arguments.
     */
    private static final SVT getBntnNamenImpl(KisBF kisBF, String brv, SVT originalSvt, JoinPoint thisJoinPoint) {
        return KISUtil.getBntnNamen(brv, originalSvt);
    }

    /**
     * A failure in KISUtil is classified by querying KisManagerBCI exactly as for evaluation-logic
     * calls. Such a failure may therefore still be reported as KIS_AL_TOO_OLD____ when the
     * installed version is below the minimum.
     */
    private static final Object getBntnNamenGuarded(KisBF kisBF, String brv, SVT originalSvt, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getBntnNamenImpl(kisBF, brv, originalSvt, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final SVT getBntnNamenCall(KisBF kisBF, String brv, SVT originalSvt, JoinPoint thisJoinPoint) {
        return (SVT) getBntnNamenGuarded(kisBF, brv, originalSvt, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final Object getBntnNamenWithClassloader(KisBF kisBF, String brv, SVT originalSvt, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getBntnNamenCall(kisBF, brv, originalSvt, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Resolves the BRV for a vehicle order type string. The returned value is a plain String taken
     * from the evaluation logic's result object.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public String getBRVZuFahrzeugtyp(String pTypeOfFahrzeugauftrag) {
        JoinPoint makeJP = Factory.makeJP(jpGetBRVZuFahrzeugtyp, this, this, pTypeOfFahrzeugauftrag);
        return (String) getBRVZuFahrzeugtypWithClassloader(this, pTypeOfFahrzeugauftrag, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Calls getBRV on the returned object directly. If the evaluation logic returns null, the
     * resulting NullPointerException is caught by the Guarded step and reported under one of the
     * three KIS codes, KIS_ERROR when KIS is available and current. No timing entries are written
     * for this query.
     */
    private static final String getBRVZuFahrzeugtypImpl(KisBF kisBF, String pTypeOfFahrzeugauftrag, JoinPoint thisJoinPoint) {
        return kisBF.getAuswertelogik().getBRVZuFahrzeugtyp(pTypeOfFahrzeugauftrag).getBRV();
    }

    /**
     * The classification only looks at the manager's state. To the caller, a plain
     * NullPointerException from the Impl step therefore has the same code as a failure inside KIS;
     * only the attached cause tells them apart.
     */
    private static final Object getBRVZuFahrzeugtypGuarded(KisBF kisBF, String pTypeOfFahrzeugauftrag, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getBRVZuFahrzeugtypImpl(kisBF, pTypeOfFahrzeugauftrag, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final String getBRVZuFahrzeugtypCall(KisBF kisBF, String pTypeOfFahrzeugauftrag, JoinPoint thisJoinPoint) {
        return (String) getBRVZuFahrzeugtypGuarded(kisBF, pTypeOfFahrzeugauftrag, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Restores the caller's loader after the BRV lookup returns or throws, so the KIS loader does
     * not outlive this single query on the thread.
     */
    private static final Object getBRVZuFahrzeugtypWithClassloader(KisBF kisBF, String pTypeOfFahrzeugauftrag, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getBRVZuFahrzeugtypCall(kisBF, pTypeOfFahrzeugauftrag, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Queries the coding units for a control unit given by its SGBM ID, BRV, diagnostic address
     * and bootloader SGBM ID.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisSoftwareeinheiten getCodiereinheiten(SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader) {
        // With four arguments, the join point is built from an Object array, the Factory.makeJP
        // form used for more than two arguments. The order must match the parameter names listed
        // in initJoinPoints.
        JoinPoint makeJP = Factory.makeJP(jpGetCodiereinheiten, this, this, new Object[]{pSGBMID, pBRV, pDiagAddress, pBootloader});
        return (ErgebnisSoftwareeinheiten) getCodiereinheitenWithClassloader(this, pSGBMID, pBRV, pDiagAddress, pBootloader, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Converts each psdz argument into the KIS form the evaluation logic expects before the query
     * runs.
     */
    private static final ErgebnisSoftwareeinheiten getCodiereinheitenImpl(KisBF kisBF, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getCodiereinheiten started");
        // The diagnostic address is reduced to its integer offset, and for the bootloader only the
        // number of its KisTechnischeEinheit is passed, while the main SGBM ID goes in as a full
        // KisTechnischeEinheit. A null pDiagAddress fails at getOffsetAsInt with a
        // NullPointerException, which the Guarded step turns into a PSdZKisException.
        ErgebnisSoftwareeinheiten ec = kisBF.getAuswertelogik().getCodiereinheiten(pBRV, new KisTechnischeEinheit(pSGBMID), new KISDiagAdr(pDiagAddress.getOffsetAsInt()), new KisTechnischeEinheit(pBootloader).getNummer());
        sLogger.log(LogLevel.KIS_TIMING, "getCodiereinheiten finished");
        return ec;
    }

    /**
     * An argument error raised in the Impl step, such as the null diagnostic address case, is
     * attributed to KIS here, because this method makes no separate distinction for input
     * problems.
     */
    private static final Object getCodiereinheitenGuarded(KisBF kisBF, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getCodiereinheitenImpl(kisBF, pSGBMID, pBRV, pDiagAddress, pBootloader, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisSoftwareeinheiten getCodiereinheitenCall(KisBF kisBF, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint thisJoinPoint) {
        return (ErgebnisSoftwareeinheiten) getCodiereinheitenGuarded(kisBF, pSGBMID, pBRV, pDiagAddress, pBootloader, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final Object getCodiereinheitenWithClassloader(KisBF kisBF, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getCodiereinheitenCall(kisBF, pSGBMID, pBRV, pDiagAddress, pBootloader, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Returns the evaluation logic's I-Stufen result for a Baureihenverbund without mapping it
     * into psdz types.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisAbfrageIStufen getErkennbareIStufen(String pBaureihenverbund) {
        JoinPoint makeJP = Factory.makeJP(jpGetErkennbareIStufen, this, this, pBaureihenverbund);
        return (ErgebnisAbfrageIStufen) getErkennbareIStufenWithClassloader(this, pBaureihenverbund, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Passes the Baureihenverbund string straight through; no mapping type is needed, unlike the
     * ECU- and SGBM-based queries.
     */
    private static final ErgebnisAbfrageIStufen getErkennbareIStufenImpl(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getErkennbareIStufen started");
        ErgebnisAbfrageIStufen eai = kisBF.getAuswertelogik().getErkennbareIStufen(pBaureihenverbund);
        sLogger.log(LogLevel.KIS_TIMING, "getErkennbareIStufen finished");
        return eai;
    }

    private static final Object getErkennbareIStufenGuarded(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getErkennbareIStufenImpl(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisAbfrageIStufen getErkennbareIStufenCall(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        return (ErgebnisAbfrageIStufen) getErkennbareIStufenGuarded(kisBF, pBaureihenverbund, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Same save, insert and restore sequence as every other facade method; the restore happens
     * whether the guard returned or threw.
     */
    private static final Object getErkennbareIStufenWithClassloader(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getErkennbareIStufenCall(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Looks up the flash erase routine for an SGBM ID within a BRV.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisFlashLoeschroutine getFlashLoeschroutine(SGBMID pSGBMID, String pBRV) {
        JoinPoint makeJP = Factory.makeJP(jpGetFlashLoeschroutine, this, this, pSGBMID, pBRV);
        return (ErgebnisFlashLoeschroutine) getFlashLoeschroutineWithClassloader(this, pSGBMID, pBRV, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final ErgebnisFlashLoeschroutine getFlashLoeschroutineImpl(KisBF kisBF, SGBMID pSGBMID, String pBRV, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getFlashLoeschroutine started");
        // Only the SGBM ID is wrapped; the BRV string is passed on unchanged as the second
        // argument.
        ErgebnisFlashLoeschroutine erg = kisBF.getAuswertelogik().getFlashLoeschroutine(new KisTechnischeEinheit(pSGBMID), pBRV);
        sLogger.log(LogLevel.KIS_TIMING, "getFlashLoeschroutine finished");
        return erg;
    }

    private static final Object getFlashLoeschroutineGuarded(KisBF kisBF, SGBMID pSGBMID, String pBRV, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getFlashLoeschroutineImpl(kisBF, pSGBMID, pBRV, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    /**
     * The cast back to ErgebnisFlashLoeschroutine holds because the guard returns only the Impl
     * result.
     */
    private static final ErgebnisFlashLoeschroutine getFlashLoeschroutineCall(KisBF kisBF, SGBMID pSGBMID, String pBRV, JoinPoint thisJoinPoint) {
        return (ErgebnisFlashLoeschroutine) getFlashLoeschroutineGuarded(kisBF, pSGBMID, pBRV, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final Object getFlashLoeschroutineWithClassloader(KisBF kisBF, SGBMID pSGBMID, String pBRV, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getFlashLoeschroutineCall(kisBF, pSGBMID, pBRV, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Returns the evaluation logic's CAF query result for a Baureihenverbund unchanged.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisAbfrageCAFs getProgrammierbareCAFs(String pBaureihenverbund) {
        JoinPoint makeJP = Factory.makeJP(jpGetProgrammierbareCAFs, this, this, pBaureihenverbund);
        return (ErgebnisAbfrageCAFs) getProgrammierbareCAFsWithClassloader(this, pBaureihenverbund, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final ErgebnisAbfrageCAFs getProgrammierbareCAFsImpl(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareCAFs started");
        // The Baureihenverbund goes through unmapped, and the result object is returned as KIS
        // built it.
        ErgebnisAbfrageCAFs e = kisBF.getAuswertelogik().getProgrammierbareCAFs(pBaureihenverbund);
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareCAFs finished");
        return e;
    }

    private static final Object getProgrammierbareCAFsGuarded(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getProgrammierbareCAFsImpl(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisAbfrageCAFs getProgrammierbareCAFsCall(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        return (ErgebnisAbfrageCAFs) getProgrammierbareCAFsGuarded(kisBF, pBaureihenverbund, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Like the other queries, the CAF lookup and its error classification both run with the KIS
     * loader as the context loader.
     */
    private static final Object getProgrammierbareCAFsWithClassloader(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getProgrammierbareCAFsCall(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Besides external callers, getProgrammierbareIStufenBezeichner calls this method, so a change
     * to its result or its errors also changes the name listing.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisAbfrageIStufen getProgrammierbareIStufen(String pBaureihenverbund) {
        JoinPoint makeJP = Factory.makeJP(jpGetProgrammierbareIStufen, this, this, pBaureihenverbund);
        return (ErgebnisAbfrageIStufen) getProgrammierbareIStufenWithClassloader(this, pBaureihenverbund, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final ErgebnisAbfrageIStufen getProgrammierbareIStufenImpl(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareIStufen started");
        // The result object is returned as is, including any error text and error code KIS set in
        // it.
        ErgebnisAbfrageIStufen back = kisBF.getAuswertelogik().getProgrammierbareIStufen(pBaureihenverbund);
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareIStufen finished");
        return back;
    }

    private static final Object getProgrammierbareIStufenGuarded(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getProgrammierbareIStufenImpl(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisAbfrageIStufen getProgrammierbareIStufenCall(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        return (ErgebnisAbfrageIStufen) getProgrammierbareIStufenGuarded(kisBF, pBaureihenverbund, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final Object getProgrammierbareIStufenWithClassloader(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getProgrammierbareIStufenCall(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Queries programmable SWEs for an array of I-Stufen, an int array and a Baureihenverbund;
     * both arrays are handed on as given.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] paramArrayOfIStufe, int[] paramArrayOfInt, String pBaureihenverbund) {
        // The arrays are stored in the join point's argument array by reference, not copied, so
        // the join point and the evaluation logic see the same array objects.
        JoinPoint makeJP = Factory.makeJP(jpGetProgrammierbareSWEs, this, this, new Object[]{paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund});
        return (ErgebnisAbfrageSWEs) getProgrammierbareSWEsWithClassloader(this, paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final ErgebnisAbfrageSWEs getProgrammierbareSWEsImpl(KisBF kisBF, IStufe[] paramArrayOfIStufe, int[] paramArrayOfInt, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareSWEs started");
        // Neither array is checked for null or for a matching length in this method. A failure
        // raised by the evaluation logic comes back through the guard as a PSdZKisException.
        ErgebnisAbfrageSWEs ergebnisAbfrageSWEs = kisBF.getAuswertelogik().getProgrammierbareSWEs(paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund);
        sLogger.log(LogLevel.KIS_TIMING, "getProgrammierbareSWEs finished");
        return ergebnisAbfrageSWEs;
    }

    private static final Object getProgrammierbareSWEsGuarded(KisBF kisBF, IStufe[] paramArrayOfIStufe, int[] paramArrayOfInt, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getProgrammierbareSWEsImpl(kisBF, paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisAbfrageSWEs getProgrammierbareSWEsCall(KisBF kisBF, IStufe[] paramArrayOfIStufe, int[] paramArrayOfInt, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        return (ErgebnisAbfrageSWEs) getProgrammierbareSWEsGuarded(kisBF, paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Restores the caller's loader once the SWE query has returned or failed.
     */
    private static final Object getProgrammierbareSWEsWithClassloader(KisBF kisBF, IStufe[] paramArrayOfIStufe, int[] paramArrayOfInt, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getProgrammierbareSWEsCall(kisBF, paramArrayOfIStufe, paramArrayOfInt, pBaureihenverbund, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Returns installation information from the evaluation logic; this is the only query without
     * arguments.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public ErgebnisAbfrageInstallationsinformation getInstallationsinformation() {
        // The makeJP form without arguments records this as the executing object and the target
        // with an empty argument list.
        JoinPoint makeJP = Factory.makeJP(jpGetInstallationsinformation, this, this);
        return (ErgebnisAbfrageInstallationsinformation) getInstallationsinformationWithClassloader(this, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final ErgebnisAbfrageInstallationsinformation getInstallationsinformationImpl(KisBF kisBF, JoinPoint thisJoinPoint) {
        sLogger.log(LogLevel.KIS_TIMING, "getInstallationsinformation started");
        // No arguments need mapping, so the call goes straight to the evaluation logic between the
        // timing entries.
        ErgebnisAbfrageInstallationsinformation back = kisBF.getAuswertelogik().getInstallationsinformation();
        sLogger.log(LogLevel.KIS_TIMING, "getInstallationsinformation finished");
        return back;
    }

    private static final Object getInstallationsinformationGuarded(KisBF kisBF, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getInstallationsinformationImpl(kisBF, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final ErgebnisAbfrageInstallationsinformation getInstallationsinformationCall(KisBF kisBF, JoinPoint thisJoinPoint) {
        return (ErgebnisAbfrageInstallationsinformation) getInstallationsinformationGuarded(kisBF, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * Same loader handling as the other methods; the installation query has nothing to map, but it
     * still needs the KIS loader in place.
     */
    private static final Object getInstallationsinformationWithClassloader(KisBF kisBF, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getInstallationsinformationCall(kisBF, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    /**
     * Lists the trimmed names of the programmable I-Stufen for a Baureihenverbund, built on top of
     * getProgrammierbareIStufen.
     */
    @Override // com.torvatec.psdz.kis.adapter.spec.KisBCI
    public String[] getProgrammierbareIStufenBezeichner(String pBaureihenverbund) {
        JoinPoint makeJP = Factory.makeJP(jpGetProgrammierbareIStufenBezeichner, this, this, pBaureihenverbund);
        return (String[]) getProgrammierbareIStufenBezeichnerWithClassloader(this, pBaureihenverbund, makeJP, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Calls the public getProgrammierbareIStufen, so the whole chain runs a second time inside
     * this one. There is a new join point, a nested loader switch that restores the KIS loader
     * already in place, and a nested guard with its own SystemInfoLogger entries. A
     * PSdZKisException from the inner guard passes the outer guard unchanged because it is
     * rethrown before the Throwable branch.
     */
    private static final String[] getProgrammierbareIStufenBezeichnerImpl(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        ErgebnisAbfrageIStufen eai = kisBF.getProgrammierbareIStufen(pBaureihenverbund);
        // A KIS error text is only logged at info level. The method still goes on and builds names
        // from whatever I-Stufen array came back.
        if (eai.getFehlerText() != null) {
            sLogger.info("Error message from KIS: " + eai.getFehlerText() + '(' + eai.getFehlerCode() + ')');
        }
        // The result has the same length and order as the returned I-Stufen: three I-Stufen give a
        // three-element array with the trimmed name of the i-th at index i. An empty array gives
        // an empty result, while a null array fails here with a NullPointerException that the
        // guard reports as a KIS failure.
        String[] programmableIStufen = new String[eai.getIStufen().length];
        for (int i = 0; i < eai.getIStufen().length; i++) {
            IStufe iStufe = eai.getIStufen()[i];
            programmableIStufen[i] = StringUtil.safeTrim(iStufe.getBezeichner());
        }
        return programmableIStufen;
    }

    private static final Object getProgrammierbareIStufenBezeichnerGuarded(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        Version versionInClasspath;
        try {
            SystemInfoLogger.log();
            return getProgrammierbareIStufenBezeichnerImpl(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } catch (PSdZKisException kisException) {
            throw kisException;
        } catch (Throwable originalThrowable) {
            try {
                KisManagerBCI registre = Registry.getInstance().get(KisManagerBCI.class);
                if (!registre.isAvailable()) {
                    throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
                }
                versionInClasspath = registre.getKisAlVersion();
            } catch (Throwable e) {
                throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE, originalThrowable);
            }
            if (VersionConstant.MIN_KIS_AL_VERSION.compareTo(versionInClasspath) > 0) {
                throw new PSdZKisException(PSdZErrorCodes.KIS_AL_TOO_OLD____, originalThrowable, new Object[]{VersionConstant.MIN_KIS_AL_VERSION.toString(), versionInClasspath.toString()});
            }
            throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR, originalThrowable);
        } finally {
            SystemInfoLogger.log();
        }
    }

    private static final String[] getProgrammierbareIStufenBezeichnerCall(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint) {
        return (String[]) getProgrammierbareIStufenBezeichnerGuarded(kisBF, pBaureihenverbund, thisJoinPoint, KisFacadeAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    /**
     * The nested call made by the Impl step saves and restores the loader this method has just
     * inserted, so the thread's original loader is put back only here.
     */
    private static final Object getProgrammierbareIStufenBezeichnerWithClassloader(KisBF kisBF, String pBaureihenverbund, JoinPoint thisJoinPoint, KisFacadeAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint) {
        ClassLoader originalClassloader = null;
        try {
            originalClassloader = Thread.currentThread().getContextClassLoader();
            Registry.getInstance().get(AdjustClassloaderBA.class).insertKisClassLoaderIntoThreadClassLoader();
            return getProgrammierbareIStufenBezeichnerCall(kisBF, pBaureihenverbund, pProceedingJoinPoint);
        } finally {
            if (originalClassloader != null) {
                Thread.currentThread().setContextClassLoader(originalClassloader);
            }
        }
    }

    // Builds the static join point descriptors used by the facade aspect.
    private static void initJoinPoints() {
        // The source file name and declaring class given to the Factory become part of every
        // static part created below.
        Factory factory = new Factory("KisBF.java", KisBF.class);
        // Each entry describes a method-execution join point. The signature strings give the
        // declaring type, the colon-separated parameter types and names, the thrown exceptions
        // (empty here) and the return type. They have to be changed along with any signature
        // change of the facade method.
        jpBerechneEinzelprogrammierung = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneEinzelprogrammierung", "com.torvatec.psdz.kis.adapter.facade.KisBF", "com.torvatec.psdz.api.data.ecu.ECU:java.lang.String", "pECU:pSollIStufe", "", "com.torvatec.kis.v4.export.ErgebnisEinzelprogrammierung"), 42);
        jpBerechneVorschauVerbauung = factory.makeSJP("method-execution", factory.makeMethodSig("1", "berechneVorschauVerbauung", "com.torvatec.psdz.kis.adapter.facade.KisBF", "com.torvatec.psdz.api.data.FA:java.lang.String", "pFASoll:pIStufeSoll", "", "com.torvatec.kis.v4.export.ErgebnisVorschauVerbauung"), 55);
        jpGetInstallationsinformation = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getInstallationsinformation", "com.torvatec.psdz.kis.adapter.facade.KisBF", "", "", "", "com.torvatec.kis.v4.export.ErgebnisAbfrageInstallationsinformation"), 142);
        // Array types use JVM descriptor notation; here [Ljava.lang.String; stands for the
        // String[] return type.
        jpGetProgrammierbareIStufenBezeichner = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProgrammierbareIStufenBezeichner", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String", "pBaureihenverbund", "", "[Ljava.lang.String;"), 150);
        jpGetBntnNamen = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBntnNamen", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String:com.torvatec.psdz.api.data.SVT", "brv:originalSvt", "", "com.torvatec.psdz.api.data.SVT"), 76);
        jpGetBRVZuFahrzeugtyp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBRVZuFahrzeugtyp", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String", "pTypeOfFahrzeugauftrag", "", "java.lang.String"), 81);
        jpGetCodiereinheiten = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCodiereinheiten", "com.torvatec.psdz.kis.adapter.facade.KisBF", "com.torvatec.psdz.api.data.SGBMID:java.lang.String:com.torvatec.psdz.api.data.ecu.DiagAddress:com.torvatec.psdz.api.data.SGBMID", "pSGBMID:pBRV:pDiagAddress:pBootloader", "", "com.torvatec.kis.v4.export.ErgebnisSoftwareeinheiten"), 86);
        jpGetErkennbareIStufen = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getErkennbareIStufen", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String", "pBaureihenverbund", "", "com.torvatec.kis.v4.export.ErgebnisAbfrageIStufen"), 98);
        jpGetFlashLoeschroutine = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFlashLoeschroutine", "com.torvatec.psdz.kis.adapter.facade.KisBF", "com.torvatec.psdz.api.data.SGBMID:java.lang.String", "pSGBMID:pBRV", "", "com.torvatec.kis.v4.export.ErgebnisFlashLoeschroutine"), 106);
        jpGetProgrammierbareCAFs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProgrammierbareCAFs", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String", "pBaureihenverbund", "", "com.torvatec.kis.v4.export.ErgebnisAbfrageCAFs"), 115);
        jpGetProgrammierbareIStufen = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProgrammierbareIStufen", "com.torvatec.psdz.kis.adapter.facade.KisBF", "java.lang.String", "pBaureihenverbund", "", "com.torvatec.kis.v4.export.ErgebnisAbfrageIStufen"), 123);
        jpGetProgrammierbareSWEs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProgrammierbareSWEs", "com.torvatec.psdz.kis.adapter.facade.KisBF", "[Lcom.torvatec.kis.v4.export.IStufe;:[I:java.lang.String", "paramArrayOfIStufe:paramArrayOfInt:pBaureihenverbund", "", "com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs"), 131);
    }
}
