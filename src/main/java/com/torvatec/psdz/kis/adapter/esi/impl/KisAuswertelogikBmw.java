/*
 * Exposes the engine's queries and calculations as public KisAuswertelogikESI methods, each
 * forwarding its arguments unchanged and in the same order to the engine held by the base class
 * and returning the engine's result as is. No constructor is declared, so the implicit one runs
 * the base constructor and its single Registry lookup for each new instance. Only isAvailable,
 * start and stop pass through the base's null handling; every other method dereferences
 * getAuswertelogik() directly, so callers are expected to check isAvailable first.
 */
package com.torvatec.psdz.kis.adapter.esi.impl;

import com.torvatec.kis.v4.export.Diagnoseadresse;
import com.torvatec.kis.v4.export.ErgebnisAbfrageBRV;
import com.torvatec.kis.v4.export.ErgebnisAbfrageCAFs;
import com.torvatec.kis.v4.export.ErgebnisAbfrageIStufen;
import com.torvatec.kis.v4.export.ErgebnisAbfrageInstallationsinformation;
import com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs;
import com.torvatec.kis.v4.export.ErgebnisEinzelprogrammierung;
import com.torvatec.kis.v4.export.ErgebnisFlashLoeschroutine;
import com.torvatec.kis.v4.export.ErgebnisSoftwareeinheiten;
import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.ErgebnisStart;
import com.torvatec.kis.v4.export.ErgebnisStop;
import com.torvatec.kis.v4.export.ErgebnisVorschauVerbauung;
import com.torvatec.kis.v4.export.Fahrzeugauftrag;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.kis.v4.export.Optimierungsparameter;
import com.torvatec.kis.v4.export.Randbedingung;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikESI;

import java.io.File;

public class KisAuswertelogikBmw extends KisAuswertelogik implements KisAuswertelogikESI {

    /**
     * With no engine available this call throws NullPointerException rather than returning null,
     * like every delegating method below.
     */
    @Override
    public ErgebnisVorschauVerbauung getBntnNamen(String pFahrzeugtyp, Systemverbautabelle pSystemverbau) {
        return getAuswertelogik().getBntnNamen(pFahrzeugtyp, pSystemverbau);
    }

    @Override
    public ErgebnisVorschauVerbauung berechneVorschauVerbauung(IStufe pSollIStufe, Fahrzeugauftrag pFahrzeugauftrag) {
        return getAuswertelogik().berechneVorschauVerbauung(pSollIStufe, pFahrzeugauftrag);
    }

    /**
     * The three berechneSollverbauungMontagefortschritt overloads do not call one another; each
     * maps to the engine overload of the same arity, so whatever the shorter forms assume for the
     * omitted flags is decided by the engine, not here.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIstVerbau,
            Fahrzeugauftrag pZiel, IStufe pAusgangsIStufe, Randbedingung pRand, Optimierungsparameter pOpt) {
        return getAuswertelogik().berechneSollverbauungMontagefortschritt(pIstVerbau, pZiel, pAusgangsIStufe, pRand,
                pOpt);
    }

    /**
     * Adds pMitInitialseSWTotal as the sixth argument, passed straight through.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIstVerbau,
            Fahrzeugauftrag pZiel, IStufe pAusgangsIStufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pMitInitialseSWTotal) {
        return getAuswertelogik().berechneSollverbauungMontagefortschritt(pIstVerbau, pZiel, pAusgangsIStufe, pRand,
                pOpt, pMitInitialseSWTotal);
    }

    /**
     * Adds pWithProgrammierpflicht after pMitInitialseSWTotal; the two booleans must keep this
     * order, since the engine receives them positionally.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIstVerbau,
            Fahrzeugauftrag pZiel, IStufe pAusgangsIstufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pMitInitialseSWTotal, boolean pWithProgrammierpflicht) {
        return getAuswertelogik().berechneSollverbauungMontagefortschritt(pIstVerbau, pZiel, pAusgangsIstufe, pRand,
                pOpt, pMitInitialseSWTotal, pWithProgrammierpflicht);
    }

    /**
     * Argument order differs from the Montagefortschritt methods: the starting IStufe comes before
     * the target order and a target IStufe follows it.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(Systemverbautabelle pIstVerbau,
            IStufe pAusgangsstand, Fahrzeugauftrag pZielauftrag, IStufe pZielstand, Randbedingung pRand,
            Optimierungsparameter pOpt) {
        return getAuswertelogik().berechneSollverbauungGesamtflash(pIstVerbau, pAusgangsstand, pZielauftrag, pZielstand,
                pRand, pOpt);
    }

    /**
     * pZuProgrammieren is handed over as the same array reference and pDoILevel goes last, after
     * pRand and pOpt, matching the engine's parameter order.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(Systemverbautabelle pIstVerbau,
            IStufe pAusgangsstand, Fahrzeugauftrag pZielauftrag, IStufe pZielstand, Diagnoseadresse[] pZuProgrammieren,
            Randbedingung pRand, Optimierungsparameter pOpt, IStufe pDoILevel) {
        return getAuswertelogik().berechneSollverbauungEinzelflash(pIstVerbau, pAusgangsstand, pZielauftrag, pZielstand,
                pZuProgrammieren, pRand, pOpt, pDoILevel);
    }

    /**
     * Takes an array of Systemverbaukennung rather than a Systemverbautabelle; the array reference
     * is passed through unchanged.
     */
    @Override
    public ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(Systemverbaukennung[] pSollSystemverbau,
            IStufe pZielstand) {
        return getAuswertelogik().berechneEinzelprogrammierung(pSollSystemverbau, pZielstand);
    }

    /**
     * This and getProgrammierbareIStufen share the same signature and result type and differ only
     * in which engine query they reach.
     */
    @Override
    public ErgebnisAbfrageIStufen getErkennbareIStufen(String pFahrzeugtyp) {
        return getAuswertelogik().getErkennbareIStufen(pFahrzeugtyp);
    }

    @Override
    public ErgebnisAbfrageIStufen getProgrammierbareIStufen(String pFahrzeugtyp) {
        return getAuswertelogik().getProgrammierbareIStufen(pFahrzeugtyp);
    }

    @Override
    public ErgebnisAbfrageBRV getBRVZuFahrzeugtyp(String pFahrzeugtyp) {
        return getAuswertelogik().getBRVZuFahrzeugtyp(pFahrzeugtyp);
    }

    /**
     * Takes no arguments; the result depends only on the engine instance obtained at construction.
     */
    @Override
    public ErgebnisAbfrageInstallationsinformation getInstallationsinformation() {
        return getAuswertelogik().getInstallationsinformation();
    }

    @Override
    public ErgebnisFlashLoeschroutine getFlashLoeschroutine(TechnischeEinheit pTechnischeEinheit, String pText) {
        return getAuswertelogik().getFlashLoeschroutine(pTechnischeEinheit, pText);
    }

    /**
     * Both arrays, pVorhandeneIStufen and pAdressen, reach the engine as the same references the
     * caller supplied.
     */
    @Override
    public ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] pVorhandeneIStufen, int[] pAdressen,
            String pFahrzeugtyp) {
        return getAuswertelogik().getProgrammierbareSWEs(pVorhandeneIStufen, pAdressen, pFahrzeugtyp);
    }

    @Override
    public ErgebnisAbfrageCAFs getProgrammierbareCAFs(String pFahrzeugtyp) {
        return getAuswertelogik().getProgrammierbareCAFs(pFahrzeugtyp);
    }

    /**
     * pAdresse is a single Diagnoseadresse here, unlike the array taken by
     * berechneSollverbauungEinzelflash.
     */
    @Override
    public ErgebnisSoftwareeinheiten getCodiereinheiten(String pFahrzeugtyp, TechnischeEinheit pSteuergeraet,
            Diagnoseadresse pAdresse, String pVariante) {
        return getAuswertelogik().getCodiereinheiten(pFahrzeugtyp, pSteuergeraet, pAdresse, pVariante);
    }

    /**
     * The five-argument form calls the engine's five-argument overload rather than supplying an
     * Optimierungsparameter itself.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pSystemverbaukennung,
            IStufe pZielstand, Fahrzeugauftrag pZielauftrag, IStufe pZieldatenstand,
            Diagnoseadresse pDiagnoseadresse) {
        return getAuswertelogik().berechneSollverbauungForDAWerk(pSystemverbaukennung, pZielstand, pZielauftrag,
                pZieldatenstand, pDiagnoseadresse);
    }

    /**
     * Same as the form above, with pOptimierungsparameter appended as the last argument.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pSystemverbaukennung,
            IStufe pZielstand, Fahrzeugauftrag pZielauftrag, IStufe pZieldatenstand, Diagnoseadresse pDiagnoseadresse,
            Optimierungsparameter pOptimierungsparameter) {
        return getAuswertelogik().berechneSollverbauungForDAWerk(pSystemverbaukennung, pZielstand, pZielauftrag,
                pZieldatenstand, pDiagnoseadresse, pOptimierungsparameter);
    }

    /**
     * Mirrors the DAWerk pair in its parameters but reaches the engine's DAService calculation.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pSystemverbaukennung,
            IStufe pZielstand, Fahrzeugauftrag pZielauftrag, IStufe pZieldatenstand,
            Diagnoseadresse pDiagnoseadresse) {
        return getAuswertelogik().berechneSollverbauungForDAService(pSystemverbaukennung, pZielstand, pZielauftrag,
                pZieldatenstand, pDiagnoseadresse);
    }

    /**
     * Optimierungsparameter variant of the DAService calculation, appended last just as in the
     * DAWerk pair.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pSystemverbaukennung,
            IStufe pZielstand, Fahrzeugauftrag pZielauftrag, IStufe pZieldatenstand, Diagnoseadresse pDiagnoseadresse,
            Optimierungsparameter pOptimierungsparameter) {
        return getAuswertelogik().berechneSollverbauungForDAService(pSystemverbaukennung, pZielstand, pZielauftrag,
                pZieldatenstand, pDiagnoseadresse, pOptimierungsparameter);
    }

    /**
     * Widens the inherited protected method to public without changing its behaviour, which is
     * simply a null test on the stored engine.
     */
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    /**
     * Unlike the calculation methods, a missing engine here is logged and answered with null
     * instead of an exception.
     */
    @Override
    public ErgebnisStart start(File pFile) {
        return super.start(pFile);
    }

    /**
     * Shares start's null handling; with no engine available it logs and returns null.
     */
    @Override
    public ErgebnisStop stop() {
        return super.stop();
    }
}
