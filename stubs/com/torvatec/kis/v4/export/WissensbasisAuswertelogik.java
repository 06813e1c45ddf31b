/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: its evaluation logic, working on the loaded knowledge bases. */
package com.torvatec.kis.v4.export;

import com.torvatec.kis.v4.export.Wissensbasis.Bntn;
import com.torvatec.kis.v4.export.Wissensbasis.Da;
import com.torvatec.kis.v4.export.Wissensbasis.Hw;
import com.torvatec.kis.v4.export.Wissensbasis.Svk;
import com.torvatec.kis.v4.export.Wissensbasis.Svt;
import com.torvatec.kis.v4.export.Wissensbasis.Te;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Computes target installations, I-levels and software units from the knowledge bases that
 * {@link #start(File)} loads: every file ending in {@value Wissensbasis#ENDUNG} in the given
 * directory and its subdirectories (one per series group). A target installation gives each ECU
 * the order takes the hardware variant the order takes and the software of the target I-level;
 * installed ECUs keep their hardware unless an exchange is asked for.
 */
final class WissensbasisAuswertelogik implements Auswertelogik {

    static final int AL_HAUPTVERSION = 4;
    static final int AL_UNTERVERSION = 12;
    static final int AL_PATCHVERSION = 0;
    static final String AL_DATUM = "2024-03-01";

    static final int NICHT_GESTARTET = 1;
    static final int KEIN_AUFTRAG = 2;
    static final int TYP_UNBEKANNT = 3;
    static final int ISTUFE_UNBEKANNT = 4;
    static final int BRV_UNBEKANNT = 5;
    static final int DA_UNBEKANNT = 6;
    static final int STUFENFOLGE = 7;
    static final int VERBAUUNGSFEHLER = 8;
    static final int START_FEHLER = 9;
    static final int KEINE_SVK = 10;

    static final int BNTN_UNBEKANNT = 20;
    static final int BNTN_NICHT_IM_AUFTRAG = 21;
    static final int KEINE_HARDWARE = 22;
    static final int KEINE_SOFTWARE = 23;
    static final int NICHT_VERBAUT = 24;

    /** Loaded knowledge bases by series group; null before start and after stop. */
    private volatile Map<String, Wissensbasis> mWissensbasen;

    @Override
    public ErgebnisStart start(File pVerzeichnis) {
        if (pVerzeichnis == null || !pVerzeichnis.isDirectory()) {
            return new ErgebnisStart(START_FEHLER, "knowledge base directory not found: " + pVerzeichnis);
        }
        List<File> dateien = new ArrayList<>();
        sammle(pVerzeichnis, dateien, 2);
        Collections.sort(dateien);
        if (dateien.isEmpty()) {
            return new ErgebnisStart(START_FEHLER, "no knowledge base in " + pVerzeichnis);
        }
        Map<String, Wissensbasis> geladen = new TreeMap<>();
        for (File datei : dateien) {
            try {
                Wissensbasis wb = Wissensbasis.lese(datei);
                if (geladen.put(wb.getBrv(), wb) != null) {
                    return new ErgebnisStart(START_FEHLER, "two knowledge bases for " + wb.getBrv());
                }
            } catch (IOException | RuntimeException e) {
                return new ErgebnisStart(START_FEHLER, datei + ": " + e.getMessage());
            }
        }
        mWissensbasen = geladen;
        return new ErgebnisStart(0, null);
    }

    private static void sammle(File pVerzeichnis, List<File> pDateien, int pTiefe) {
        File[] eintraege = pVerzeichnis.listFiles();
        if (eintraege == null) {
            return;
        }
        for (File eintrag : eintraege) {
            if (eintrag.isFile() && eintrag.getName().endsWith(Wissensbasis.ENDUNG)) {
                pDateien.add(eintrag);
            } else if (eintrag.isDirectory() && pTiefe > 1) {
                sammle(eintrag, pDateien, pTiefe - 1);
            }
        }
    }

    @Override
    public ErgebnisStop stop() {
        mWissensbasen = null;
        return new ErgebnisStop(0, null);
    }

    @Override
    public ErgebnisAbfrageInstallationsinformation getInstallationsinformation() {
        Map<String, Wissensbasis> wbs = mWissensbasen;
        List<InformationWissensbasis> infos = new ArrayList<>();
        if (wbs != null) {
            for (Wissensbasis wb : wbs.values()) {
                infos.add(wb.getInfo());
            }
        }
        return new ErgebnisAbfrageInstallationsinformation(AL_HAUPTVERSION, AL_UNTERVERSION, AL_PATCHVERSION, AL_DATUM,
                infos.toArray(new InformationWissensbasis[0]));
    }

    @Override
    public ErgebnisAbfrageBRV getBRVZuFahrzeugtyp(String pTypschluessel) {
        try {
            return new ErgebnisAbfrageBRV(0, null, wbZuTyp(pTypschluessel).getBrv());
        } catch (Fehler f) {
            return new ErgebnisAbfrageBRV(f.mCode, f.getMessage(), null);
        }
    }

    @Override
    public ErgebnisAbfrageIStufen getErkennbareIStufen(String pBaureihenverbund) {
        return iStufen(pBaureihenverbund, false);
    }

    @Override
    public ErgebnisAbfrageIStufen getProgrammierbareIStufen(String pBaureihenverbund) {
        return iStufen(pBaureihenverbund, true);
    }

    private ErgebnisAbfrageIStufen iStufen(String pBaureihenverbund, boolean pNurProgrammierbare) {
        try {
            Wissensbasis wb = wbZuBrv(pBaureihenverbund);
            List<IStufe> stufen = new ArrayList<>();
            for (int i = 0; i < wb.getIStufen().size(); i++) {
                if (!pNurProgrammierbare || wb.istProgrammierbar(i)) {
                    stufen.add(wb.getIStufen().get(i));
                }
            }
            return new ErgebnisAbfrageIStufen(0, null, stufen.toArray(new IStufe[0]));
        } catch (Fehler f) {
            return new ErgebnisAbfrageIStufen(f.mCode, f.getMessage(), null);
        }
    }

    @Override
    public ErgebnisVorschauVerbauung getBntnNamen(String pBaureihenverbund, Systemverbautabelle pSystemverbautabelle) {
        try {
            Wissensbasis wb = wbZuBrv(pBaureihenverbund);
            List<Svk> svks = new ArrayList<>();
            for (Systemverbaukennung svk : pSystemverbautabelle.getSystemverbaukennungen()) {
                Bntn bntn = wb.getBntn(svk.getDiagnoseadresse().getDiagnoseadresse());
                if (bntn != null) {
                    svks.add(new Svk(bntn.mDa, bntn.mName, Te.von(svk.getTechnischeEinheiten())));
                }
            }
            return new ErgebnisVorschauVerbauung(0, null, new Svt(svks));
        } catch (Fehler f) {
            return new ErgebnisVorschauVerbauung(f.mCode, f.getMessage(), null);
        }
    }

    @Override
    public ErgebnisVorschauVerbauung berechneVorschauVerbauung(IStufe pIStufe, Fahrzeugauftrag pFahrzeugauftrag) {
        try {
            Wissensbasis wb = waehle(pFahrzeugauftrag, true, pIStufe);
            Set<String> codes = codes(pFahrzeugauftrag);
            List<VerbauungsFehler> fehler = new ArrayList<>();
            Sollverbauung svb = berechne(wb, index(wb, pIStufe), new Systemverbaukennung[0], codes,
                    bestellteDas(wb, codes), null, true, null, false, false, fehler);
            if (!fehler.isEmpty()) {
                return new ErgebnisVorschauVerbauung(VERBAUUNGSFEHLER, text(fehler), null);
            }
            return new ErgebnisVorschauVerbauung(0, null, svb.getSystemverbautabelle());
        } catch (Fehler f) {
            return new ErgebnisVorschauVerbauung(f.mCode, f.getMessage(), null);
        }
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt) {
        return montagefortschritt(pIst, pFahrzeugauftrag, pIStufe, pRand, pOpt, false, false);
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pCafdPatchGleich) {
        return montagefortschritt(pIst, pFahrzeugauftrag, pIStufe, pRand, pOpt, pCafdPatchGleich, false);
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle pIst,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt,
            boolean pCafdPatchGleich, boolean pSABPruefung) {
        return montagefortschritt(pIst, pFahrzeugauftrag, pIStufe, pRand, pOpt, pCafdPatchGleich, pSABPruefung);
    }

    /**
     * Assembly progress: every ECU the order takes and every installed one, all at the target
     * I-level (the newest programmable one if none is given).
     */
    private ErgebnisSollverbauungsberechnung montagefortschritt(Systemverbautabelle pIst, Fahrzeugauftrag pAuftrag,
            IStufe pIStufe, Randbedingung pRand, Optimierungsparameter pOpt, boolean pCafdPatchGleich,
            boolean pSABPruefung) {
        try {
            Wissensbasis wb = waehle(pAuftrag, true, pIStufe);
            Set<String> codes = codes(pAuftrag);
            Systemverbaukennung[] ist = ist(pIst);
            Set<Integer> zielDas = bestellteDas(wb, codes);
            zielDas.addAll(das(ist));
            List<VerbauungsFehler> fehler = new ArrayList<>();
            Sollverbauung svb = berechne(wb, index(wb, pIStufe), ist, codes, zielDas, null, true, pRand,
                    pCafdPatchGleich, pSABPruefung, fehler);
            return ergebnis(svb, fehler, pOpt);
        } catch (Fehler f) {
            return new SvbErgebnis(f.mCode, f.getMessage(), new Sollverbauung[0]);
        }
    }

    /**
     * Full flash: every installed ECU gets the software of the target I-level.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(Systemverbautabelle pIst,
            IStufe pVonIStufe, Fahrzeugauftrag pFahrzeugauftrag, IStufe pNachIStufe, Randbedingung pRand,
            Optimierungsparameter pOpt) {
        return flash(pIst, pVonIStufe, pFahrzeugauftrag, pNachIStufe, null, null, pRand, pOpt);
    }

    /**
     * Single flash: only the ECUs at the given addresses get the software of the target I-level
     * (the lower of the two given), the others keep theirs.
     */
    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(Systemverbautabelle pIst,
            IStufe pVonIStufe, Fahrzeugauftrag pFahrzeugauftrag, IStufe pNachIStufe, Diagnoseadresse[] pZuProgrammieren,
            Randbedingung pRand, Optimierungsparameter pOpt, IStufe pZielIStufe) {
        Set<Integer> flashDas = new TreeSet<>();
        if (pZuProgrammieren != null) {
            for (Diagnoseadresse da : pZuProgrammieren) {
                flashDas.add(da.getDiagnoseadresse());
            }
        }
        return flash(pIst, pVonIStufe, pFahrzeugauftrag, pNachIStufe, pZielIStufe, flashDas, pRand, pOpt);
    }

    private ErgebnisSollverbauungsberechnung flash(Systemverbautabelle pIst, IStufe pVon, Fahrzeugauftrag pAuftrag,
            IStufe pNach, IStufe pZiel, Set<Integer> pFlashDas, Randbedingung pRand, Optimierungsparameter pOpt) {
        try {
            Wissensbasis wb = waehle(pAuftrag, false, pVon, pNach, pZiel);
            int ziel = index(wb, pNach);
            if (pZiel != null) {
                ziel = Math.min(ziel, index(wb, pZiel));
            }
            if (pVon != null && index(wb, pVon) > ziel) {
                throw new Fehler(STUFENFOLGE, "target I-level before " + pVon.getBezeichner());
            }
            Systemverbaukennung[] ist = ist(pIst);
            Set<Integer> istDas = das(ist);
            List<VerbauungsFehler> fehler = new ArrayList<>();
            if (pFlashDas != null) {
                for (int da : pFlashDas) {
                    if (!istDas.contains(da)) {
                        fehler.add(fehler(NICHT_VERBAUT, "no ECU installed at " + hex(da), da, null, null));
                    }
                }
            }
            Sollverbauung svb = berechne(wb, ziel, ist, pAuftrag == null ? null : codes(pAuftrag), istDas, pFlashDas,
                    false, pRand, false, false, fehler);
            return ergebnis(svb, fehler, pOpt);
        } catch (Fehler f) {
            return new SvbErgebnis(f.mCode, f.getMessage(), new Sollverbauung[0]);
        }
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxWerkIStufe, Diagnoseadresse pDa) {
        return fuerDa(pIst, pIStufe, pFahrzeugauftrag, pMaxWerkIStufe, pDa, null, false);
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxWerkIStufe, Diagnoseadresse pDa, Optimierungsparameter pOpt) {
        return fuerDa(pIst, pIStufe, pFahrzeugauftrag, pMaxWerkIStufe, pDa, pOpt, false);
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxServiceIStufe, Diagnoseadresse pDa) {
        return fuerDa(pIst, pIStufe, pFahrzeugauftrag, pMaxServiceIStufe, pDa, null, true);
    }

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung pIst, IStufe pIStufe,
            Fahrzeugauftrag pFahrzeugauftrag, IStufe pMaxServiceIStufe, Diagnoseadresse pDa,
            Optimierungsparameter pOpt) {
        return fuerDa(pIst, pIStufe, pFahrzeugauftrag, pMaxServiceIStufe, pDa, pOpt, true);
    }

    /**
     * One ECU of a vehicle at the I-level pIStufe, brought to the maximal I-level; the service takes
     * the newest programmable I-level not above it.
     */
    private ErgebnisSollverbauungsberechnung fuerDa(Systemverbaukennung pIst, IStufe pIStufe, Fahrzeugauftrag pAuftrag,
            IStufe pMax, Diagnoseadresse pDa, Optimierungsparameter pOpt, boolean pService) {
        try {
            Wissensbasis wb = waehle(pAuftrag, true, pIStufe, pMax);
            int ziel = index(wb, pMax);
            if (index(wb, pIStufe) > ziel) {
                throw new Fehler(STUFENFOLGE, "maximal I-level before " + pIStufe.getBezeichner());
            }
            while (pService && ziel > 0 && !wb.istProgrammierbar(ziel)) {
                ziel--;
            }
            int da = pDa.getDiagnoseadresse();
            if (wb.getBntn(da) == null) {
                throw new Fehler(DA_UNBEKANNT, "no ECU at " + hex(da) + " in " + wb.getBrv());
            }
            Systemverbaukennung[] ist = pIst == null ? new Systemverbaukennung[0] : new Systemverbaukennung[] {pIst};
            Set<Integer> das = Collections.singleton(da);
            List<VerbauungsFehler> fehler = new ArrayList<>();
            Sollverbauung svb = berechne(wb, ziel, ist, codes(pAuftrag), das, das, true, null, false, false, fehler);
            return ergebnis(svb, fehler, pOpt);
        } catch (Fehler f) {
            return new SvbErgebnis(f.mCode, f.getMessage(), new Sollverbauung[0]);
        }
    }

    /**
     * The variants each given ECU can be replaced with (all but the installed hardware), with the
     * software of the reference I-level.
     */
    @Override
    public ErgebnisEinzelprogrammierung berechneEinzelprogrammierung(Systemverbaukennung[] pSvks, IStufe pReferenz) {
        try {
            if (pSvks == null || pSvks.length == 0) {
                throw new Fehler(KEINE_SVK, "no installation record given");
            }
            Wissensbasis wb = waehle(null, false, pReferenz);
            int stufe = index(wb, pReferenz);
            List<Hw> varianten = new ArrayList<>();
            List<Svk> svks = new ArrayList<>();
            for (Systemverbaukennung svk : pSvks) {
                int da = svk.getDiagnoseadresse().getDiagnoseadresse();
                Bntn bntn = wb.getBntn(da);
                if (bntn == null) {
                    throw new Fehler(DA_UNBEKANNT, "no ECU at " + hex(da) + " in " + wb.getBrv());
                }
                Te[] sw = bntn.software(stufe);
                if (sw == null) {
                    throw new Fehler(KEINE_SOFTWARE, "no software of " + bntn.mName + " at " + pReferenz.getBezeichner());
                }
                Te istHw = hardware(Te.von(svk.getTechnischeEinheiten()));
                for (Hw hw : bntn.mHw) {
                    if (!hw.mHwel.equals(istHw)) {
                        List<Te> tes = new ArrayList<>();
                        tes.add(hw.mHwel);
                        tes.addAll(Arrays.asList(sw));
                        varianten.add(hw);
                        svks.add(new Svk(da, bntn.mName, tes));
                    }
                }
            }
            return new ErgebnisEinzelprogrammierung(0, null, instanzen(varianten, svks));
        } catch (Fehler f) {
            return new ErgebnisEinzelprogrammierung(f.mCode, f.getMessage(), new BNTNVarianteInstanz[0]);
        }
    }

    @Override
    public ErgebnisFlashLoeschroutine getFlashLoeschroutine(TechnischeEinheit pHardware, String pBaureihenverbund) {
        try {
            Te[] routinen = wbZuBrv(pBaureihenverbund).getFlashroutinen(Te.von(pHardware));
            return routinen == null ? new ErgebnisFlashLoeschroutine(0, null, null, null)
                    : new ErgebnisFlashLoeschroutine(0, null, routinen[0], routinen[1]);
        } catch (Fehler f) {
            return new ErgebnisFlashLoeschroutine(f.mCode, f.getMessage(), null, null);
        }
    }

    /**
     * The software of each ECU at the given I-levels, only of the given process classes if any
     * are given.
     */
    @Override
    public ErgebnisAbfrageSWEs getProgrammierbareSWEs(IStufe[] pIStufen, int[] pProzessklassen,
            String pBaureihenverbund) {
        try {
            Wissensbasis wb = wbZuBrv(pBaureihenverbund);
            List<Integer> stufen = new ArrayList<>();
            for (IStufe stufe : pIStufen) {
                stufen.add(index(wb, stufe));
            }
            Set<Integer> klassen = new HashSet<>();
            for (int klasse : pProzessklassen) {
                klassen.add(klasse);
            }
            List<Svk> svks = new ArrayList<>();
            for (Bntn bntn : wb.getBntns()) {
                Set<Te> tes = new LinkedHashSet<>();
                for (int stufe : stufen) {
                    Te[] sw = bntn.software(stufe);
                    for (Te te : sw == null ? new Te[0] : sw) {
                        if (klassen.isEmpty() || klassen.contains(te.getProzessKlasse())) {
                            tes.add(te);
                        }
                    }
                }
                if (!tes.isEmpty()) {
                    svks.add(new Svk(bntn.mDa, bntn.mName, new ArrayList<>(tes)));
                }
            }
            return new ErgebnisAbfrageSWEs(0, null, svks.toArray(new Systemverbaukennung[0]));
        } catch (Fehler f) {
            return new ErgebnisAbfrageSWEs(f.mCode, f.getMessage(), new Systemverbaukennung[0]);
        }
    }

    @Override
    public ErgebnisAbfrageCAFs getProgrammierbareCAFs(String pBaureihenverbund) {
        try {
            wbZuBrv(pBaureihenverbund);
            return new ErgebnisAbfrageCAFs(0, null);
        } catch (Fehler f) {
            return new ErgebnisAbfrageCAFs(f.mCode, f.getMessage());
        }
    }

    /**
     * For each I-level whose software of the ECU holds the software unit (and the bootloader of
     * the given number), the coding units (CAFD) of that software.
     */
    @Override
    public ErgebnisSoftwareeinheiten getCodiereinheiten(String pBaureihenverbund, TechnischeEinheit pSoftware,
            Diagnoseadresse pDa, String pBootloaderNummer) {
        try {
            Wissensbasis wb = wbZuBrv(pBaureihenverbund);
            Bntn bntn = wb.getBntn(pDa.getDiagnoseadresse());
            if (bntn == null) {
                throw new Fehler(DA_UNBEKANNT, "no ECU at " + hex(pDa.getDiagnoseadresse()) + " in " + wb.getBrv());
            }
            Te swe = Te.von(pSoftware);
            List<SoftwareZuIStufe> result = new ArrayList<>();
            for (int i = 0; i < wb.getIStufen().size(); i++) {
                Te[] sw = bntn.software(i);
                List<Te> tes = sw == null ? new ArrayList<>() : Arrays.asList(sw);
                Te btld = mitKlasse(tes, Wissensbasis.BTLD);
                boolean btldPasst = pBootloaderNummer == null
                        || btld != null && Long.parseLong(btld.getNummer(), 16) == Long.parseLong(pBootloaderNummer, 16);
                if (tes.contains(swe) && btldPasst) {
                    List<Te> cafs = new ArrayList<>();
                    for (Te te : tes) {
                        if (te.getProzessKlasse() == Wissensbasis.CAFD) {
                            cafs.add(te);
                        }
                    }
                    result.add(new SoftwareZuIStufe(wb.getIStufen().get(i), cafs.toArray(new Te[0])));
                }
            }
            return new ErgebnisSoftwareeinheiten(0, null, result.toArray(new SoftwareZuIStufe[0]));
        } catch (Fehler f) {
            return new ErgebnisSoftwareeinheiten(f.mCode, f.getMessage(), new SoftwareZuIStufe[0]);
        }
    }

    /**
     * The target installation of the ECUs at pZielDas. An ECU gets new hardware (and goes on the
     * order list) when it is not installed, when pRand asks for an exchange or, with the SA check,
     * when its hardware is not the one the order takes. It gets the software of pZiel when it gets
     * new hardware, when pFlashDas is null or holds it, or when pRand asks for an update.
     */
    private Sollverbauung berechne(Wissensbasis pWb, int pZiel, Systemverbaukennung[] pIst, Set<String> pCodes,
            Collection<Integer> pZielDas, Set<Integer> pFlashDas, boolean pAuftragPruefen, Randbedingung pRand,
            boolean pCafdPatchGleich, boolean pSABPruefung, List<VerbauungsFehler> pFehler) {
        Map<Integer, Systemverbaukennung> istNachDa = new HashMap<>();
        for (Systemverbaukennung svk : pIst) {
            istNachDa.put(svk.getDiagnoseadresse().getDiagnoseadresse(), svk);
        }
        Set<Integer> tausch = new HashSet<>();
        Set<Integer> update = new HashSet<>();
        if (pRand != null && pRand.getBNTNFragmente() != null) {
            for (BNTNFragment fragment : pRand.getBNTNFragmente()) {
                (fragment.getFragmentart() == 0 ? tausch : update).add(fragment.getDiagnoseadresse().getDiagnoseadresse());
            }
        }
        List<Svk> svks = new ArrayList<>();
        List<Hw> bestellt = new ArrayList<>();
        List<Svk> bestelltSvks = new ArrayList<>();
        List<FSCBordnetzteilnehmer> fscs = new ArrayList<>();
        for (int da : new TreeSet<>(pZielDas)) {
            Systemverbaukennung istSvk = istNachDa.get(da);
            List<Te> istTes = istSvk == null ? new ArrayList<>() : Te.von(istSvk.getTechnischeEinheiten());
            Bntn bntn = pWb.getBntn(da);
            if (bntn == null || pAuftragPruefen && !bntn.mBedingung.gilt(pCodes)) {
                if (bntn == null) {
                    pFehler.add(fehler(BNTN_UNBEKANNT, "ECU at " + hex(da) + " unknown to " + pWb.getBrv(), da, null,
                            istTes));
                } else {
                    pFehler.add(fehler(BNTN_NICHT_IM_AUFTRAG, bntn.mName + " not in the order", da,
                            bntn.mBedingung.toString(), istTes));
                }
                if (istSvk != null) {
                    svks.add(new Svk(da, istSvk.getNameBNTN(), istTes));
                }
                continue;
            }
            Te istHw = hardware(istTes);
            Hw auftragsHw = pCodes == null ? null : bntn.hardwareFuer(pCodes);
            boolean neueHw = istSvk == null || tausch.contains(da)
                    || pSABPruefung && istHw != null && auftragsHw != null && !istHw.equals(auftragsHw.mHwel);
            if (neueHw && auftragsHw == null) {
                StringBuilder terme = new StringBuilder();
                for (Hw hw : bntn.mHw) {
                    terme.append(terme.length() == 0 ? "" : " ").append(hw.mBedingung);
                }
                pFehler.add(fehler(KEINE_HARDWARE, "no hardware of " + bntn.mName + " for the order", da,
                        terme.toString(), istTes));
                if (istSvk != null) {
                    svks.add(new Svk(da, bntn.mName, istTes));
                }
                continue;
            }
            List<Te> tes = new ArrayList<>();
            Te hw = neueHw ? auftragsHw.mHwel : istHw;
            if (hw != null) {
                tes.add(hw);
            }
            Te[] sw = bntn.software(pZiel);
            if (neueHw || pFlashDas == null || pFlashDas.contains(da) || update.contains(da)) {
                if (sw == null) {
                    pFehler.add(fehler(KEINE_SOFTWARE, "no software of " + bntn.mName + " at "
                            + pWb.getIStufen().get(pZiel).getBezeichner(), da, null, null));
                }
                for (Te te : sw == null ? new Te[0] : sw) {
                    Te istCafd = pCafdPatchGleich && te.getProzessKlasse() == Wissensbasis.CAFD ? gleich(te, istTes) : null;
                    tes.add(istCafd == null ? te : istCafd);
                }
            } else {
                for (Te te : istTes) {
                    if (te.getProzessKlasse() != Wissensbasis.HWEL) {
                        tes.add(te);
                    }
                }
            }
            Svk svk = new Svk(da, bntn.mName, tes);
            svks.add(svk);
            if (neueHw) {
                bestellt.add(auftragsHw);
                bestelltSvks.add(svk);
            }
            if (!bntn.mFsc.isEmpty()) {
                fscs.add(new FSCBordnetzteilnehmer(new Da(da), bntn.mFsc.toArray(new FSC[0])));
            }
        }
        return new Sollverbauung(new Svt(svks), new BestellListe(instanzen(bestellt, bestelltSvks)),
                new FSCTabelle(fscs.toArray(new FSCBordnetzteilnehmer[0])), pFehler.isEmpty() ? 0 : 1,
                pFehler.toArray(new VerbauungsFehler[0]));
    }

    /**
     * With installation errors the result is an error unless the options make it fault tolerant.
     */
    private static ErgebnisSollverbauungsberechnung ergebnis(Sollverbauung pSvb, List<VerbauungsFehler> pFehler,
            Optimierungsparameter pOpt) {
        if (!pFehler.isEmpty() && (pOpt == null || !Boolean.TRUE.equals(pOpt.getFehlertolerant()))) {
            return new SvbErgebnis(VERBAUUNGSFEHLER, text(pFehler), new Sollverbauung[0]);
        }
        return new SvbErgebnis(0, null, new Sollverbauung[] {pSvb});
    }

    /**
     * One order list entry per variant; a part number that several entries share is of type 2.
     */
    private static BNTNVarianteInstanz[] instanzen(List<Hw> pVarianten, List<Svk> pSvks) {
        Map<String, Integer> anzahl = new HashMap<>();
        for (Hw hw : pVarianten) {
            anzahl.merge(hw.mSachnummer, 1, Integer::sum);
        }
        BNTNVarianteInstanz[] instanzen = new BNTNVarianteInstanz[pVarianten.size()];
        for (int i = 0; i < instanzen.length; i++) {
            Hw hw = pVarianten.get(i);
            int typ = anzahl.get(hw.mSachnummer) > 1 ? 2 : 1;
            BestellbaresTeil teil = new BestellbaresTeil(hw.mSachnummer, hw.mName, typ, null, new LogistischesTeil[0]);
            instanzen[i] = new BNTNVarianteInstanz(teil, pSvks.get(i));
        }
        return instanzen;
    }

    private Map<String, Wissensbasis> geladen() throws Fehler {
        Map<String, Wissensbasis> wbs = mWissensbasen;
        if (wbs == null) {
            throw new Fehler(NICHT_GESTARTET, "no knowledge base loaded (start not called)");
        }
        return wbs;
    }

    private Wissensbasis wbZuBrv(String pBrv) throws Fehler {
        Map<String, Wissensbasis> wbs = geladen();
        Wissensbasis wb = pBrv == null ? null : wbs.get(pBrv);
        if (wb == null) {
            throw new Fehler(BRV_UNBEKANNT, "unknown series group " + pBrv);
        }
        return wb;
    }

    private Wissensbasis wbZuTyp(String pTyp) throws Fehler {
        for (Wissensbasis wb : geladen().values()) {
            if (wb.hatTyp(pTyp)) {
                return wb;
            }
        }
        throw new Fehler(TYP_UNBEKANNT, "unknown vehicle type " + pTyp);
    }

    /**
     * The knowledge base of the order's vehicle type, or else of the first I-level given; every
     * I-level given must belong to it.
     */
    private Wissensbasis waehle(Fahrzeugauftrag pAuftrag, boolean pAuftragPflicht, IStufe... pStufen) throws Fehler {
        Map<String, Wissensbasis> wbs = geladen();
        Wissensbasis wb = null;
        if (pAuftrag != null) {
            String typ = pAuftrag.getTypschluessel();
            if (typ == null || typ.trim().isEmpty()) {
                throw new Fehler(KEIN_AUFTRAG, "empty vehicle order (no type key)");
            }
            wb = wbZuTyp(typ.trim());
        } else if (pAuftragPflicht) {
            throw new Fehler(KEIN_AUFTRAG, "no vehicle order");
        }
        for (IStufe stufe : pStufen) {
            if (stufe == null) {
                continue;
            }
            if (wb == null) {
                for (Wissensbasis kandidat : wbs.values()) {
                    if (kandidat.index(stufe.getBezeichner()) >= 0) {
                        wb = kandidat;
                    }
                }
            }
            if (wb == null || wb.index(stufe.getBezeichner()) < 0) {
                throw new Fehler(ISTUFE_UNBEKANNT, "unknown I-level " + stufe.getBezeichner());
            }
        }
        if (wb == null) {
            throw new Fehler(KEIN_AUFTRAG, "neither vehicle order nor I-level");
        }
        return wb;
    }

    /**
     * Position of a known I-level; for none the newest programmable one.
     */
    private static int index(Wissensbasis pWb, IStufe pStufe) {
        return pStufe == null ? pWb.neuesteProgrammierbare() : pWb.index(pStufe.getBezeichner());
    }

    private static Set<String> codes(Fahrzeugauftrag pAuftrag) {
        Set<String> codes = new HashSet<>();
        for (String[] worte : new String[][] {pAuftrag.getSALAPA(), pAuftrag.getEWorte(), pAuftrag.getKWorte()}) {
            if (worte != null) {
                codes.addAll(Arrays.asList(worte));
            }
        }
        return codes;
    }

    private static Set<Integer> bestellteDas(Wissensbasis pWb, Set<String> pCodes) {
        Set<Integer> das = new TreeSet<>();
        for (Bntn bntn : pWb.getBntns()) {
            if (bntn.mBedingung.gilt(pCodes)) {
                das.add(bntn.mDa);
            }
        }
        return das;
    }

    private static Systemverbaukennung[] ist(Systemverbautabelle pIst) {
        return pIst == null ? new Systemverbaukennung[0] : pIst.getSystemverbaukennungen();
    }

    private static Set<Integer> das(Systemverbaukennung[] pSvks) {
        Set<Integer> das = new TreeSet<>();
        for (Systemverbaukennung svk : pSvks) {
            das.add(svk.getDiagnoseadresse().getDiagnoseadresse());
        }
        return das;
    }

    private static Te hardware(List<Te> pTes) {
        return mitKlasse(pTes, Wissensbasis.HWEL);
    }

    private static Te mitKlasse(List<Te> pTes, int pKlasse) {
        for (Te te : pTes) {
            if (te.getProzessKlasse() == pKlasse) {
                return te;
            }
        }
        return null;
    }

    private static Te gleich(Te pTe, List<Te> pIstTes) {
        for (Te ist : pIstTes) {
            if (ist.gleichBisAufPatch(pTe)) {
                return ist;
            }
        }
        return null;
    }

    private static VerbauungsFehler fehler(int pCode, String pText, int pDa, String pKonfigterme, List<Te> pTes) {
        Map<String, Object> info = new LinkedHashMap<>();
        if (pKonfigterme != null) {
            info.put("KONFIGTERME", Arrays.asList(pKonfigterme.split(" ")));
        }
        if (pTes != null && !pTes.isEmpty()) {
            info.put("TES", new ArrayList<TechnischeEinheit>(pTes));
        }
        return new VerbauungsFehler(pCode, pText, new Da(pDa), info);
    }

    private static String text(List<VerbauungsFehler> pFehler) {
        StringBuilder sb = new StringBuilder("installation errors:");
        for (VerbauungsFehler f : pFehler) {
            sb.append(' ').append(f.getFehlerText()).append(';');
        }
        return sb.toString();
    }

    private static String hex(int pDa) {
        return String.format("0x%02X", pDa);
    }

    /**
     * A target installation result.
     */
    private static final class SvbErgebnis extends Ergebnis implements ErgebnisSollverbauungsberechnung {
        private final Sollverbauung[] mSollverbauungen;

        SvbErgebnis(int pFehlerCode, String pFehlerText, Sollverbauung[] pSollverbauungen) {
            super(pFehlerCode, pFehlerText);
            mSollverbauungen = pSollverbauungen;
        }

        @Override
        public Sollverbauung[] getSollverbauungen() {
            return mSollverbauungen;
        }
    }

    /**
     * An error that ends a calculation.
     */
    private static final class Fehler extends Exception {
        private static final long serialVersionUID = 1L;
        private final int mCode;

        Fehler(int pCode, String pText) {
            super(pText);
            mCode = pCode;
        }
    }
}
