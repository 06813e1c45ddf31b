/*
 * Declares the calls on the KIS Auswertelogik: start and stop, Sollverbauung calculations, info
 * queries and DA layer support. Every method takes and returns types from the kis.v4.export
 * package, and none declares a checked exception, so outcomes travel in the returned result
 * objects. The registry binds the interface with DEFAULT scope, while AdjustClassloaderBA is bound
 * as SINGLETON.
 */
package com.torvatec.psdz.kis.adapter.esi;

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
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.esi.impl.KisAuswertelogikBmw;

import java.io.File;

/**
 * Read access to the kis Auswertelogik. Will be backed by
 * {@link KisAuswertelogikBmw}.
 *
 */
@RegistryTypeInternal(implementor = KisAuswertelogikBmw.class, scope = ServiceConfiguration.ServiceScope.DEFAULT)
public interface KisAuswertelogikESI {

    /* Read access to the kis data */
    boolean isAvailable();

    /**
     * Takes only a File and returns ErgebnisStart; stop below takes nothing and returns its own
     * ErgebnisStop.
     */
    ErgebnisStart start(File zpar10dateiliste);

    ErgebnisStop stop();

    /**
     * Returns the same ErgebnisVorschauVerbauung type as berechneVorschauVerbauung, but takes a
     * free String and a Systemverbautabelle instead of an IStufe and a Fahrzeugauftrag.
     */
    ErgebnisVorschauVerbauung getBntnNamen(String eingabe, Systemverbautabelle systemverbautabelle);

    ErgebnisVorschauVerbauung berechneVorschauVerbauung(IStufe iStufe, Fahrzeugauftrag fahrzeugauftrag);

    // default operations sollverbauung
    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle systemverbautabelle,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe iStufe, Randbedingung randbedingung,
	    Optimierungsparameter optimierungsparameter);

    /**
     * Same five leading parameters as the overload above plus useRLIstufe; the interface does not
     * say which flag value the shorter overload matches.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle systemverbautabelle,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe iStufe, Randbedingung randbedingung,
	    Optimierungsparameter optimierungsparameter, boolean useRLIstufe);

    /**
     * All three overloads share the same five leading parameter types, so the number of trailing
     * booleans alone picks the overload.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle systemverbautabelle,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe iStufe, Randbedingung randbedingung,
	    Optimierungsparameter optimierungsparameter, boolean rechneBTLostSG, boolean inkUndefSG);

    /**
     * Here vonIStufe comes before fahrzeugauftrag and nachIStufe after it, unlike the
     * Montagefortschritt overloads. Swapping two IStufe arguments still compiles, so positions
     * must be checked by hand.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(Systemverbautabelle systemverbautabelle,
	    IStufe vonIStufe, Fahrzeugauftrag fahrzeugauftrag, IStufe nachIStufe, Randbedingung randbedingung,
	    Optimierungsparameter optimierungsparameter);

    /**
     * Takes three IStufe parameters (vonIStufe, nachIStufe, zielIStufe) plus a Diagnoseadresse
     * array. As they share a type, argument order is the only guard.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(Systemverbautabelle systemverbautabelle,
	    IStufe vonIStufe, Fahrzeugauftrag fahrzeugauftrag, IStufe nachIStufe, Diagnoseadresse[] diagnoseadressen,
	    Randbedingung randbedingung, Optimierungsparameter optimierungsparameter, IStufe zielIStufe);

    /**
     * Returns ErgebnisEinzelprogrammierung rather than the ErgebnisSollverbauungsberechnung shared
     * by the berechneSollverbauung methods.
     */
    ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(Systemverbaukennung[] systemverbaukennungen,
	    IStufe referenzIStufe);

    // info
    ErgebnisAbfrageIStufen getErkennbareIStufen(String fahrzeugtyp);

    /**
     * Same parameter and result type as getErkennbareIStufen; only the method name separates the
     * two queries.
     */
    ErgebnisAbfrageIStufen getProgrammierbareIStufen(String fahrzeugtyp);

    /**
     * Keyed by the fahrzeugtyp String, like the other info queries.
     */
    ErgebnisAbfrageBRV getBRVZuFahrzeugtyp(String fahrzeugtyp);

    /**
     * The only info query without parameters.
     */
    ErgebnisAbfrageInstallationsinformation getInstallationsinformation();

    ErgebnisFlashLoeschroutine getFlashLoeschroutine(TechnischeEinheit technischeEinheit, String fahrzeugtyp);

    /**
     * Takes arrays for iStufen and direktAnschlusskennzeichen; the interface sets no size relation
     * between them.
     */
    ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] iStufen, int[] direktAnschlusskennzeichen,
	    String fahrzeugtyp);

    ErgebnisAbfrageCAFs getProgrammierbareCAFs(String fahrzeugtyp);

    /**
     * Four lookup keys of different types, so a mix-up fails at compile time except between the
     * two Strings variante and bntn.
     */
    ErgebnisSoftwareeinheiten getCodiereinheiten(String variante, TechnischeEinheit technischeEinheit,
	    Diagnoseadresse diagnoseadresse, String bntn);

    // layer support
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung istverbauung, IStufe iStufe,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe maximallWerksStufe, Diagnoseadresse diagnoseadresse);

    /**
     * Adds Optimierungsparameter to the overload above; the different spelling of the IStufe
     * parameter name has no effect on callers.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung istverbauung, IStufe iStufe,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe maximalWerkStufe, Diagnoseadresse diagnoseadresse,
	    Optimierungsparameter optimierungsparameter);

    /**
     * Has the same parameter types as the ForDAWerk variant, so only the method name chooses the
     * service or plant calculation.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung istverbauung, IStufe iStufe,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe maximaleServiceStufe, Diagnoseadresse diagnoseadresse);

    /**
     * Service counterpart of the extended ForDAWerk overload, again differing only by name and the
     * trailing Optimierungsparameter.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung istverbauung, IStufe iStufe,
	    Fahrzeugauftrag fahrzeugauftrag, IStufe maximaleServiceStufe, Diagnoseadresse diagnoseadresse,
	    Optimierungsparameter optimierungsparameter);

}
