/*
 * Static helpers that drive the KIS evaluation logic (KisAuswertelogikESI) held in the shared PSdZ
 * Registry: starting and stopping it, reading its installed version, and calling getBntnNamen on
 * an SVT. The logic object is looked up again on every call, and each public entry point asks it
 * whether it is available before using it. They react differently when it is not: start skips the
 * KIS call, stop skips only the KIS stop, getVersion returns a zero version, isAvailable reports
 * false, and getBntnNamen throws through the checked lookup. Every call into the logic is
 * bracketed by KIS_TIMING log entries.
 */
package com.torvatec.psdz.kis.adapter.management;

import com.torvatec.kis.v4.export.ErgebnisAbfrageInstallationsinformation;
import com.torvatec.kis.v4.export.ErgebnisStart;
import com.torvatec.kis.v4.export.ErgebnisStop;
import com.torvatec.kis.v4.export.ErgebnisVorschauVerbauung;
import com.torvatec.kis.v4.export.InformationWissensbasis;
import com.torvatec.psdz.api.data.KISVersion;
import com.torvatec.psdz.api.data.KISWBVersion;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.exceptions.PSdZKisException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikESI;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

public final class KISUtil {
    private static final Logger sLogger = LoggerFactory.create();

    private static void checkResult(ErgebnisVorschauVerbauung result) {
        // A result that is not OK becomes a PSdZKisException that carries the KIS error text.
        if (result.isOK()) {
            return;
        }
        throw new PSdZKisException(PSdZErrorCodes.KIS_ERROR__, result.getFehlerText());
    }

    private KISUtil() {
    }

    private static KisAuswertelogikESI getAuswertelogik() {
        // The lookup is not cached, so availability and version always reflect the current
        // registry entry.
        KisAuswertelogikESI al = Registry.getInstance().get(KisAuswertelogikESI.class);
        return al;
    }

    private static KisAuswertelogikESI getALChecked() {
        KisAuswertelogikESI al = getAuswertelogik();
        // Callers that need KIS present use this form, which throws NO_KIS_AVAILABLE instead of
        // returning an unavailable instance.
        if (!al.isAvailable()) {
            throw new PSdZKisException(PSdZErrorCodes.NO_KIS_AVAILABLE);
        }
        return al;
    }

    public static SVT getBntnNamen(String brv, SVT originalSvt) {
        // Requires KIS 4.6.0 or later. The version check goes through getALChecked, so an
        // unavailable KIS throws NO_KIS_AVAILABLE here before the null return below is reached. A
        // version that is too old gives a warning and null, so callers must handle null.
        boolean methodAccessible = isNewerOrEqual(4, 6, 0);
        if (!methodAccessible) {
            sLogger.warn("KIS method getBntnNamen() is not accessible in KIS versions older than KIS 4.6.0.");
            return null;
        }
        sLogger.log(LogLevel.KIS_TIMING, "getBntnNamen started");
        // The original SVT is wrapped in an adapter for the KIS call; the result is checked before
        // its table is read, and the table is then converted into a new PSdZ SVT.
        ErgebnisVorschauVerbauung kisResult = getALChecked().getBntnNamen(brv, new KisSystemverbautabelleAdapter(originalSvt));
        sLogger.log(LogLevel.KIS_TIMING, "getBntnNamen finished");
        checkResult(kisResult);
        return KisSystemverbautabelleAdapter.createPSdZSVTPlain(kisResult.getSystemverbautabelle());
    }

    public static KISVersion getVersion() {
        KisAuswertelogikESI al = getAuswertelogik();
        if (!al.isAvailable()) {
            // Without KIS a placeholder version 0.0.0 is returned, stamped with the current time
            // and with no knowledge-base entries, instead of an exception.
            return new KISVersion(0, 0, 0, new Date(), new ArrayList());
        }
        sLogger.log(LogLevel.KIS_TIMING, "getInstallationsinformation started");
        ErgebnisAbfrageInstallationsinformation kisInstallInfo = al.getInstallationsinformation();
        sLogger.log(LogLevel.KIS_TIMING, "getInstallationsinformation finished");
        InformationWissensbasis[] iwb = kisInstallInfo.getInfosWissensbasen();
        // One KISWBVersion is created per knowledge base reported by KIS, kept in the order KIS
        // returns them.
        ArrayList<KISWBVersion> kisWBVersions = new ArrayList<>(iwb.length);
        for (InformationWissensbasis iw : iwb) {
            kisWBVersions.add(new KISWBVersion(iw.getBaureihenverbund(), iw.getHauptVersion(), iw.getUnterVersion(), iw.getPatchVersion(), iw.getVerwendungskennzeichen(), iw.getAusleitdatum(), iw.getNameInitiator(), iw.getStatusWert(), iw.getStatusKommentar(), iw.getIStufenAnzahl(), iw.getIStufenAnzahlProgrammierbar()));
        }
        Date kisDate = null;
        try {
            // The date is expected as yyyy-MM-dd. If it does not parse, a warning is logged and
            // the current time is used, so the version always carries a date.
            kisDate = new SimpleDateFormat("yyyy-MM-dd").parse(kisInstallInfo.getALDatum());
        } catch (ParseException e) {
            sLogger.warn("could not parse kis date " + kisInstallInfo.getALDatum());
            kisDate = new Date();
        }
        KISVersion version = new KISVersion(kisInstallInfo.getALHauptVersion(), kisInstallInfo.getALUnterVersion(), kisInstallInfo.getALPatchVersion(), kisDate, kisWBVersions);
        sLogger.debug("KIS version: " + version);
        return version;
    }

    public static boolean isAvailable() {
        KisAuswertelogikESI al = getAuswertelogik();
        return al.isAvailable();
    }

    /**
     * Compares the installed logic version with major.minor.patch one field at a time. Examples
     * against 4.6.0: installed 5.0.0 gives true at the major step, 4.7.0 gives true at the minor
     * step, 4.6.1 gives true because the minor is equal and 1 >= 0, and 4.5.9 gives false because
     * 5 < 6.
     */
    private static boolean isNewerOrEqual(int major, int minor, int patch) {
        KisAuswertelogikESI al = getALChecked();
        // Installation info is fetched again on each call.
        ErgebnisAbfrageInstallationsinformation ii = al.getInstallationsinformation();
        int almajor = ii.getALHauptVersion();
        int alminor = ii.getALUnterVersion();
        int alpatch = ii.getALPatchVersion();
        if (almajor > major) {
            return true;
        }
        if (almajor < major) {
            return false;
        }
        if (alminor > minor) {
            return true;
        }
        // Once the earlier test has failed, alminor >= minor can hold only as equality, so the
        // patch counts only when the minors match.
        if (alminor >= minor && alpatch >= patch) {
            return true;
        }
        return false;
    }

    public static void start(File root, boolean check) throws PSdZStateException {
        KisAuswertelogikESI al = getAuswertelogik();
        // Without KIS the start is skipped silently, even when check is set.
        if (!al.isAvailable()) {
            sLogger.debug("ignoring call to KIS start since KIS is not available");
            return;
        }
        sLogger.log(LogLevel.KIS_TIMING, "start started");
        ErgebnisStart ergebnis = al.start(root);
        sLogger.log(LogLevel.KIS_TIMING, "start finished");
        // With check false the start result is ignored; with check true a null or failed result
        // throws KIS_START_FAILED__ in the SETUP context.
        if (!check) {
            return;
        }
        if (ergebnis != null && ergebnis.isOK()) {
            return;
        }
        // A null result has no error text to read, so a fixed message is used instead.
        String fehlerTxt = ergebnis == null ? "KIS not available" : ergebnis.getFehlerText();
        throw new PSdZStateException(PSdZErrorCodes.KIS_START_FAILED__, new ExecutionContext(ContextCategory.SETUP), new Object[]{fehlerTxt});
    }

    public static void stop() {
        KisAuswertelogikESI al = getAuswertelogik();
        if (al.isAvailable()) {
            sLogger.log(LogLevel.KIS_TIMING, "stop started");
            ErgebnisStop ergebnis = al.stop();
            sLogger.log(LogLevel.KIS_TIMING, "stop finished");
            // Only a non-null NOK result is logged, at info level; a failed stop never throws.
            if (ergebnis != null && ergebnis.isNOK()) {
                sLogger.info("KIS stop failed: " + ergebnis.getFehlerText());
            }
        }
        // Runs whether or not KIS was available. It calls destroy on the KIS v4 export Registry,
        // which is a different class from the PSdZ Registry used for the lookups above.
        com.torvatec.kis.v4.export.Registry.destroy();
    }
}
