/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

import java.io.File;

/**
 * The rule engine (evaluation logic) of the library; {@link Registry} hands it out. The knowledge
 * bases are loaded by {@link #start(File)}; until then each calculation answers with an error.
 */
public interface Auswertelogik {
    ErgebnisStart start(File pWissensbasisVerzeichnis);

    ErgebnisStop stop();

    ErgebnisVorschauVerbauung getBntnNamen(String pBaureihenverbund, Systemverbautabelle pSystemverbautabelle);

    ErgebnisVorschauVerbauung berechneVorschauVerbauung(IStufe pIStufe, Fahrzeugauftrag pFahrzeugauftrag);

    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt);

    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pCafdPatchGleich);

    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pCafdPatchGleich, boolean pSABPruefung);

    ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(Systemverbautabelle pIst, IStufe pVonIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pNachIStufe, Randbedingung pRand, Optimierungsparameter pOpt);

    ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(Systemverbautabelle pIst, IStufe pVonIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pNachIStufe, Diagnoseadresse[] pZuProgrammieren,
            Randbedingung pRand, Optimierungsparameter pOpt, IStufe pZielIStufe);

    ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(Systemverbaukennung[] pSystemverbaukennungen,
            IStufe pReferenzIStufe);

    ErgebnisAbfrageIStufen getErkennbareIStufen(String pBaureihenverbund);

    ErgebnisAbfrageIStufen getProgrammierbareIStufen(String pBaureihenverbund);

    ErgebnisAbfrageBRV getBRVZuFahrzeugtyp(String pTypschluessel);

    ErgebnisAbfrageInstallationsinformation getInstallationsinformation();

    ErgebnisFlashLoeschroutine getFlashLoeschroutine(TechnischeEinheit pHardware, String pBaureihenverbund);

    ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] pIStufen, int[] pProzessklassen, String pBaureihenverbund);

    ErgebnisAbfrageCAFs getProgrammierbareCAFs(String pBaureihenverbund);

    ErgebnisSoftwareeinheiten getCodiereinheiten(String pBaureihenverbund, TechnischeEinheit pSoftware,
            Diagnoseadresse pDiagnoseadresse, String pBootloaderNummer);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxWerkIStufe, Diagnoseadresse pDiagnoseadresse);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxWerkIStufe, Diagnoseadresse pDiagnoseadresse,
            Optimierungsparameter pOpt);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxServiceIStufe, Diagnoseadresse pDiagnoseadresse);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxServiceIStufe, Diagnoseadresse pDiagnoseadresse,
            Optimierungsparameter pOpt);
}
