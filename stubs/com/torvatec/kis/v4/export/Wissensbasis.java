/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: the knowledge base its rules work on. */
package com.torvatec.kis.v4.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The knowledge base ("KIS WB") of one series group (Baureihenverbund), read from a text file
 * ending in {@value #ENDUNG}. One record per line, fields split by blanks, '#' starts a comment:
 * <pre>
 * WB     brv main.sub.patch ausleitdatum verwendungskennzeichen statuswert initiator [statuskommentar...]
 * TYP    typschluessel...                      vehicle types of the series group
 * ISTUFE bezeichner P|E                        I-levels, oldest first; P programmable, E recognisable only
 * BNTN   da name bedingung                     an ECU (address in hex) and when an order has it
 * HW     da hwel sachnummer name bedingung     a hardware variant of the ECU and when an order takes it
 * SW     da istufe te...                       the software of the ECU from this I-level on
 * FLASH  hwel flsl|- flup|-                    erase and flash routine of a hardware
 * FSC    da swid bedingung sachnummer...       an enabling code of the ECU when an order has it, and
 *                                              the parts carrying it
 * </pre>
 * A technical unit (te) is written like "btld_0000a1b2-001_002_003": process class, number in hex,
 * three versions. A condition (bedingung) is "*" (always) or codes of the order (SA, E-words,
 * K-words) joined by '&amp;' (and) and '|' (or, binding weaker); "!" before a code negates it.
 */
final class Wissensbasis {

    static final String ENDUNG = ".wb";

    /** Process class names and codes the library knows. */
    private static final Map<String, Integer> PROZESSKLASSEN = new HashMap<>();

    static {
        String[] namen = {"HWEL", "HWAP", "HWFR", "GWTB", "CAFD", "BTLD", "FLSL", "SWFL", "SWFF", "SWPF", "ONPS",
            "IBAD", "SWFK", "FAFP", "FCFA", "TLRT", "TPRG", "BLUP", "FLUP", "ENTD", "NAVD", "FCFN", "SWUP", "SWIP"};
        int[] codes = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0F, 0x10, 0x1A,
            0x1B, 0x1C, 0x1D, 0xA0, 0xA1, 0xA2, 0xC0, 0xC1};
        for (int i = 0; i < namen.length; i++) {
            PROZESSKLASSEN.put(namen[i], codes[i]);
        }
    }

    static final int HWEL = 0x01;
    static final int BTLD = 0x06;
    static final int CAFD = 0x05;

    private String mBrv;
    private int[] mVersion;
    private String[] mKopf;
    private final Set<String> mTypen = new LinkedHashSet<>();
    private final List<Stufe> mIStufen = new ArrayList<>();
    private final Set<String> mProgrammierbar = new LinkedHashSet<>();
    private final Map<Integer, Bntn> mBntns = new TreeMap<>();
    private final Map<Te, Te[]> mFlashroutinen = new HashMap<>();

    private Wissensbasis() {
    }

    /**
     * Reads one knowledge base file.
     *
     * @throws IllegalArgumentException for a wrong record, naming file and line
     */
    static Wissensbasis lese(File pDatei) throws IOException {
        Wissensbasis wb = new Wissensbasis();
        List<String> zeilen = Files.readAllLines(pDatei.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < zeilen.size(); i++) {
            String zeile = zeilen.get(i);
            int kommentar = zeile.indexOf('#');
            if (kommentar >= 0) {
                zeile = zeile.substring(0, kommentar);
            }
            zeile = zeile.trim();
            if (zeile.isEmpty()) {
                continue;
            }
            try {
                wb.satz(zeile.split("\\s+"));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(pDatei.getName() + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        if (wb.mBrv == null) {
            throw new IllegalArgumentException(pDatei.getName() + ": no WB record");
        }
        return wb;
    }

    private void satz(String[] pF) {
        String art = pF[0];
        if ("WB".equals(art)) {
            pruefe(pF, 7);
            mBrv = pF[1];
            String[] v = pF[2].split("\\.");
            mVersion = new int[] {Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])};
            String kommentar = String.join(" ", Arrays.asList(pF).subList(7, pF.length));
            mKopf = new String[] {pF[3], pF[4], pF[5], pF[6], kommentar};
        } else if ("TYP".equals(art)) {
            pruefe(pF, 2);
            mTypen.addAll(Arrays.asList(pF).subList(1, pF.length));
        } else if ("ISTUFE".equals(art)) {
            pruefe(pF, 3);
            if (index(pF[1]) >= 0) {
                throw new IllegalArgumentException("I-level " + pF[1] + " twice");
            }
            mIStufen.add(new Stufe(pF[1]));
            if ("P".equals(pF[2])) {
                mProgrammierbar.add(pF[1]);
            }
        } else if ("BNTN".equals(art)) {
            pruefe(pF, 4);
            int da = Integer.parseInt(pF[1], 16);
            mBntns.put(da, new Bntn(da, pF[2], new Bedingung(pF[3])));
        } else if ("HW".equals(art)) {
            pruefe(pF, 6);
            bntn(pF[1]).mHw.add(new Hw(Te.parse(pF[2]), pF[3], pF[4], new Bedingung(pF[5])));
        } else if ("SW".equals(art)) {
            pruefe(pF, 4);
            int stufe = index(pF[2]);
            if (stufe < 0) {
                throw new IllegalArgumentException("unknown I-level " + pF[2]);
            }
            Te[] tes = new Te[pF.length - 3];
            for (int i = 0; i < tes.length; i++) {
                tes[i] = Te.parse(pF[i + 3]);
            }
            bntn(pF[1]).mSw.put(stufe, tes);
        } else if ("FLASH".equals(art)) {
            pruefe(pF, 4);
            mFlashroutinen.put(Te.parse(pF[1]), new Te[] {Te.parseOptional(pF[2]), Te.parseOptional(pF[3])});
        } else if ("FSC".equals(art)) {
            pruefe(pF, 5);
            FSCTeil[] teile = new FSCTeil[pF.length - 4];
            for (int i = 0; i < teile.length; i++) {
                teile[i] = new FSCTeil(pF[i + 4]);
            }
            bntn(pF[1]).mFsc.put(new FSC(Te.parse(pF[2]), teile), new Bedingung(pF[3]));
        } else {
            throw new IllegalArgumentException("unknown record " + art);
        }
    }

    private static void pruefe(String[] pF, int pMindestens) {
        if (pF.length < pMindestens) {
            throw new IllegalArgumentException(pF[0] + " needs " + (pMindestens - 1) + " fields");
        }
    }

    private Bntn bntn(String pDa) {
        Bntn bntn = mBntns.get(Integer.parseInt(pDa, 16));
        if (bntn == null) {
            throw new IllegalArgumentException("no BNTN at " + pDa);
        }
        return bntn;
    }

    String getBrv() {
        return mBrv;
    }

    boolean hatTyp(String pTyp) {
        return mTypen.contains(pTyp);
    }

    List<Stufe> getIStufen() {
        return mIStufen;
    }

    boolean istProgrammierbar(int pIndex) {
        return mProgrammierbar.contains(mIStufen.get(pIndex).getBezeichner());
    }

    /**
     * Position of the I-level, oldest 0; -1 for an I-level of another series group.
     */
    int index(String pBezeichner) {
        for (int i = 0; i < mIStufen.size(); i++) {
            if (mIStufen.get(i).getBezeichner().equals(pBezeichner)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The newest programmable I-level, or the newest one if none is programmable.
     */
    int neuesteProgrammierbare() {
        for (int i = mIStufen.size() - 1; i >= 0; i--) {
            if (istProgrammierbar(i)) {
                return i;
            }
        }
        return mIStufen.size() - 1;
    }

    Bntn getBntn(int pDa) {
        return mBntns.get(pDa);
    }

    Collection<Bntn> getBntns() {
        return mBntns.values();
    }

    Te[] getFlashroutinen(Te pHardware) {
        return mFlashroutinen.get(pHardware);
    }

    InformationWissensbasis getInfo() {
        return new InformationWissensbasis(mBrv, mVersion[0], mVersion[1], mVersion[2], mKopf[1], mKopf[0], mKopf[3],
                mKopf[2], mKopf[4], mIStufen.size(), mProgrammierbar.size());
    }

    /**
     * An ECU of the knowledge base.
     */
    static final class Bntn {
        final int mDa;
        final String mName;
        final Bedingung mBedingung;
        final List<Hw> mHw = new ArrayList<>();
        final TreeMap<Integer, Te[]> mSw = new TreeMap<>();
        final Map<FSC, Bedingung> mFsc = new LinkedHashMap<>();

        Bntn(int pDa, String pName, Bedingung pBedingung) {
            mDa = pDa;
            mName = pName;
            mBedingung = pBedingung;
        }

        /**
         * The software valid at the I-level: that of the newest SW record not after it; null if
         * there is none.
         */
        Te[] software(int pIStufe) {
            Map.Entry<Integer, Te[]> eintrag = mSw.floorEntry(pIStufe);
            return eintrag == null ? null : eintrag.getValue();
        }

        /**
         * The enabling codes the order takes.
         */
        FSC[] fscFuer(Set<String> pCodes) {
            List<FSC> result = new ArrayList<>();
            for (Map.Entry<FSC, Bedingung> fsc : mFsc.entrySet()) {
                if (fsc.getValue().gilt(pCodes)) {
                    result.add(fsc.getKey());
                }
            }
            return result.toArray(new FSC[0]);
        }

        /**
         * The first hardware variant the order takes, or null.
         */
        Hw hardwareFuer(Set<String> pCodes) {
            for (Hw hw : mHw) {
                if (hw.mBedingung.gilt(pCodes)) {
                    return hw;
                }
            }
            return null;
        }
    }

    /**
     * A hardware variant of an ECU and the part that is ordered for it.
     */
    static final class Hw {
        final Te mHwel;
        final String mSachnummer;
        final String mName;
        final Bedingung mBedingung;

        Hw(Te pHwel, String pSachnummer, String pName, Bedingung pBedingung) {
            mHwel = pHwel;
            mSachnummer = pSachnummer;
            mName = pName;
            mBedingung = pBedingung;
        }
    }

    /**
     * An installation condition over the codes of an order.
     */
    static final class Bedingung {
        private final String mText;
        private final List<String[]> mOder = new ArrayList<>();

        Bedingung(String pText) {
            mText = pText;
            if (!"*".equals(pText)) {
                for (String und : pText.split("\\|")) {
                    mOder.add(und.split("&"));
                }
            }
        }

        /**
         * True for "*"; otherwise false without an order (null codes).
         */
        boolean gilt(Set<String> pCodes) {
            if (mOder.isEmpty()) {
                return true;
            }
            if (pCodes == null) {
                return false;
            }
            for (String[] und : mOder) {
                boolean alle = true;
                for (String code : und) {
                    boolean nicht = code.startsWith("!");
                    alle &= pCodes.contains(nicht ? code.substring(1) : code) != nicht;
                }
                if (alle) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * A technical unit; equal when process class, number and versions are.
     */
    static final class Te implements TechnischeEinheit {
        private final int mProzessklasse;
        private final long mNummer;
        private final int mHaupt;
        private final int mUnter;
        private final int mPatch;

        Te(int pProzessklasse, long pNummer, int pHaupt, int pUnter, int pPatch) {
            mProzessklasse = pProzessklasse;
            mNummer = pNummer;
            mHaupt = pHaupt;
            mUnter = pUnter;
            mPatch = pPatch;
        }

        static Te parse(String pText) {
            Integer klasse = PROZESSKLASSEN.get(pText.substring(0, 4).toUpperCase(Locale.ROOT));
            if (klasse == null || pText.length() != 25 || pText.charAt(4) != '_' || pText.charAt(13) != '-') {
                throw new IllegalArgumentException("not a technical unit: " + pText);
            }
            String[] v = pText.substring(14).split("_");
            return new Te(klasse, Long.parseLong(pText.substring(5, 13), 16), Integer.parseInt(v[0]),
                    Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        }

        static Te parseOptional(String pText) {
            return "-".equals(pText) ? null : parse(pText);
        }

        static Te von(TechnischeEinheit pTe) {
            if (pTe instanceof Te) {
                return (Te) pTe;
            }
            return new Te(pTe.getProzessKlasse(), Long.parseLong(pTe.getNummer(), 16), pTe.getHauptVersion(),
                    pTe.getUnterVersion(), pTe.getPatchVersion());
        }

        static List<Te> von(TechnischeEinheit[] pTes) {
            List<Te> tes = new ArrayList<>();
            if (pTes != null) {
                for (TechnischeEinheit te : pTes) {
                    tes.add(von(te));
                }
            }
            return tes;
        }

        /**
         * Same unit in another patch version.
         */
        boolean gleichBisAufPatch(Te pAndere) {
            return mProzessklasse == pAndere.mProzessklasse && mNummer == pAndere.mNummer && mHaupt == pAndere.mHaupt
                    && mUnter == pAndere.mUnter;
        }

        @Override
        public int getProzessKlasse() {
            return mProzessklasse;
        }

        @Override
        public String getNummer() {
            return String.format("%08X", mNummer);
        }

        @Override
        public int getHauptVersion() {
            return mHaupt;
        }

        @Override
        public int getUnterVersion() {
            return mUnter;
        }

        @Override
        public int getPatchVersion() {
            return mPatch;
        }

        @Override
        public boolean equals(Object pObj) {
            return pObj instanceof Te && gleichBisAufPatch((Te) pObj) && mPatch == ((Te) pObj).mPatch;
        }

        @Override
        public int hashCode() {
            return (int) (mProzessklasse * 31 + mNummer * 17 + mHaupt * 7 + mUnter * 3 + mPatch);
        }

        @Override
        public String toString() {
            String klasse = String.format("%04x", mProzessklasse);
            for (Map.Entry<String, Integer> eintrag : PROZESSKLASSEN.entrySet()) {
                if (eintrag.getValue() == mProzessklasse) {
                    klasse = eintrag.getKey().toLowerCase(Locale.ROOT);
                }
            }
            return String.format("%s_%08x-%03d_%03d_%03d", klasse, mNummer, mHaupt, mUnter, mPatch);
        }
    }

    /**
     * A diagnostic address.
     */
    static final class Da implements Diagnoseadresse {
        private final int mDa;

        Da(int pDa) {
            mDa = pDa;
        }

        @Override
        public int getDiagnoseadresse() {
            return mDa;
        }
    }

    /**
     * An I-level.
     */
    static final class Stufe implements IStufe {
        private final String mBezeichner;

        Stufe(String pBezeichner) {
            mBezeichner = pBezeichner;
        }

        @Override
        public String getBezeichner() {
            return mBezeichner;
        }
    }

    /**
     * An installation record the library builds.
     */
    static final class Svk implements Systemverbaukennung {
        private final Da mDa;
        private final String mName;
        private final Te[] mTes;

        Svk(int pDa, String pName, List<Te> pTes) {
            mDa = new Da(pDa);
            mName = pName;
            mTes = pTes.toArray(new Te[0]);
        }

        @Override
        public Diagnoseadresse getDiagnoseadresse() {
            return mDa;
        }

        @Override
        public String getNameBNTN() {
            return mName;
        }

        @Override
        public TechnischeEinheit[] getTechnischeEinheiten() {
            return mTes.clone();
        }
    }

    /**
     * An installation table the library builds.
     */
    static final class Svt implements Systemverbautabelle {
        private final Systemverbaukennung[] mSvks;

        Svt(List<? extends Systemverbaukennung> pSvks) {
            mSvks = pSvks.toArray(new Systemverbaukennung[0]);
        }

        @Override
        public Systemverbaukennung[] getSystemverbaukennungen() {
            return mSvks.clone();
        }
    }

}
