/*
 * Declares the KIS query service, which turns PSdZ values such as ECU, FA, SVT, SGBMID and
 * DiagAddress into KIS v4 export results. The registry builds one shared KisBF for it.
 * KisFacadeAspect wraps each public KisBF method, so calls run with the KIS class loader as the
 * thread context loader. Failures reach callers as PSdZKisException.
 */
package com.torvatec.psdz.kis.adapter.spec;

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
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.facade.KisBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = KisBF.class)
public interface KisBCI {
    ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(ECU ecu, String name);

    ErgebnisVorschauVerbauung berechneVorschauVerbauung(FA fa, String eingangsdatum);

    /**
     * Unlike the other queries, this one takes an SVT and returns one. The others return KIS
     * export result types or plain strings.
     */
    SVT getBntnNamen(String eingangsdatum, SVT svt);

    String getBRVZuFahrzeugtyp(String fzgTyp);

    /**
     * Takes two SGBMID values, the SWE one first and the second one last. Swapping them still
     * compiles, so keep the argument order.
     */
    ErgebnisSoftwareeinheiten getCodiereinheiten(SGBMID sWESGBMID, String name, DiagAddress ecu, SGBMID iSRedundantSGBMID);

    ErgebnisAbfrageIStufen getErkennbareIStufen(String name);

    ErgebnisFlashLoeschroutine getFlashLoeschroutine(SGBMID hWESGBMID, String name);

    ErgebnisAbfrageCAFs getProgrammierbareCAFs(String name);

    ErgebnisAbfrageIStufen getProgrammierbareIStufen(String name);

    ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] iStufeArray, int[] intArray, String name);

    ErgebnisAbfrageInstallationsinformation getInstallationsinformation();

    String[] getProgrammierbareIStufenBezeichner(String pDynMallStornoStreng);
}
