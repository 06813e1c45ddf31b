/* Stand-in for the MCD-3D diagnostic server host: the one vehicle it simulates, with the data its ECUs hold. */
package com.torvatec.psdz.stub.dserver;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The vehicle behind the stand-in server: a few ECUs on their buses, each holding its raw data
 * (software identification entries, serial number, coding data, ...), and the vehicle
 * configuration memory (VCM) with FA, FP, I-levels and the stored SVT, plus its backup. Jobs read
 * and write these bytes; the project's own parsers make results of them.
 * <p>
 * Settings (system properties): {@code standin.vehicle.host} (default: the loopback address) and
 * {@code standin.vehicle.port} (default 6801) name where the vehicle's Ethernet gateway answers; a
 * connection to any other address or port gets no answer. Once the vehicle exists, its gateway is
 * on the network too (identification requests, the diagnostic port; see StandInGateway).
 */
public final class StandInVehicle {

    /** Bus ids as the ODX data of the vehicle names them. */
    static final int K_CAN = 0;
    static final int FLEXRAY = 5;
    static final int ETHERNET = 15;
    static final int D_CAN = 16;
    static final Map<Integer, String> BUS_NAMES = new LinkedHashMap<>();

    static {
        BUS_NAMES.put(ETHERNET, "ETHERNET");
        BUS_NAMES.put(D_CAN, "D_CAN");
        BUS_NAMES.put(FLEXRAY, "FLEXRAY");
        BUS_NAMES.put(K_CAN, "K_CAN");
    }

    /** Buses over which a tester can reach the vehicle. */
    static final int[] ACCESS_BUSES = {ETHERNET, D_CAN, FLEXRAY};

    private static StandInVehicle sVehicle;

    /**
     * One control unit. Its first bus is the one it is diagnosed over.
     */
    public static final class Ecu {
        private final int mDiagAddress;
        private final String mBaseVariant;
        private final String mVariant;
        private final int[] mBuses;
        private final List<String> mSvk;
        private final Set<String> mSystemFunctions = new HashSet<>();
        private final Set<String> mRefusedJobs = new HashSet<>();
        private final Map<Integer, byte[]> mCodingBlocks = new HashMap<>();
        private boolean mGateway;
        private boolean mAnswering = true;
        private byte[] mSerialNumber;
        private byte[] mCps;
        private final int mManufacturerId;
        private final String mManufacturingDate;
        private String mLastProgrammingDate;
        private int mPerformedFlashCycles;
        /** Version of the ECU's security module (fsCSM); 0 for an ECU without one. */
        private int mCsmVersion;
        /** OBD identifier, calibration ID and verification number (CVN) of each emission-relevant software entry. */
        private final Map<String, Object[]> mCalibrations = new LinkedHashMap<>();

        Ecu(int pDiagAddress, String pBaseVariant, String pVariant, int[] pBuses, String... pSvk) {
            mDiagAddress = pDiagAddress;
            mBaseVariant = pBaseVariant;
            mVariant = pVariant;
            mBuses = pBuses;
            mSvk = new ArrayList<>(Arrays.asList(pSvk));
            mSerialNumber = ascii(String.format("%s%07d", pBaseVariant.substring(0, 3), 4711 * pDiagAddress));
            mCps = ascii(String.format("CPS%05X", 0x1000 + pDiagAddress));
            mManufacturerId = 0x100 + pDiagAddress;
            mManufacturingDate = "15032018";
            mLastProgrammingDate = "02112019";
            mPerformedFlashCycles = 3;
            mCodingBlocks.put(0x3000, new byte[] {1, 0, (byte) pDiagAddress, 0x7F});
            mCodingBlocks.put(0x3001, ascii(pBaseVariant));
        }

        public int getDiagAddress() {
            return mDiagAddress;
        }

        public String getBaseVariant() {
            return mBaseVariant;
        }

        /** An ECU that does not answer gets every request timed out. */
        public Ecu setAnswering(boolean pAnswering) {
            mAnswering = pAnswering;
            return this;
        }

        /** The ECU is exchanged for a part with this serial number; the VCM keeps the old one. */
        public Ecu exchange(String pSerialNumber) {
            mSerialNumber = ascii(pSerialNumber);
            return this;
        }

        /** The ECU answers the named job with a negative response from now on. */
        public Ecu refuse(String pJobName) {
            mRefusedJobs.add(pJobName);
            return this;
        }

        boolean isAnswering() {
            return mAnswering;
        }

        boolean refuses(String pJobName) {
            return mRefusedJobs.contains(pJobName);
        }

        String getVariant() {
            return mVariant;
        }

        /** Buses as the ODX data lists them: the diagnostic bus, then the connected ones if they differ. */
        int[] getBuses() {
            return mBuses.clone();
        }

        /** The buses the ECU is connected to. */
        int[] getConnectedBuses() {
            return mBuses.length == 1 ? mBuses.clone() : Arrays.copyOfRange(mBuses, 1, mBuses.length);
        }

        int getDiagnosticBus() {
            return mBuses[0];
        }

        boolean isGateway() {
            return mGateway;
        }

        Set<String> getSystemFunctions() {
            return mSystemFunctions;
        }

        List<String> getSvkEntries() {
            return mSvk;
        }

        byte[] getSerialNumber() {
            return mSerialNumber.clone();
        }

        byte[] getCps() {
            return mCps.clone();
        }

        byte[] getCodingBlock(int pBlockAddress) {
            byte[] block = mCodingBlocks.get(pBlockAddress);
            return block == null ? null : block.clone();
        }

        int getManufacturerId() {
            return mManufacturerId;
        }

        String getManufacturingDate() {
            return mManufacturingDate;
        }

        String getLastProgrammingDate() {
            return mLastProgrammingDate;
        }

        int getPerformedFlashCycles() {
            return mPerformedFlashCycles;
        }

        int getCsmVersion() {
            return mCsmVersion;
        }

        /** Software entry to its OBD identifier and calibration ID (Strings) and CVN (Long), in SVK order. */
        Map<String, Object[]> getCalibrations() {
            return mCalibrations;
        }

        private void calibration(String pEntry, String pObdId, String pCalId, long pCvn) {
            mCalibrations.put(pEntry, new Object[] {pObdId, pCalId, Long.valueOf(pCvn)});
        }

        /** SGBD identification: the diagnostic description the ECU names, 4 bytes. */
        byte[] getSgbdId() {
            return new byte[] {0, 0, (byte) mDiagAddress, (byte) mBaseVariant.length()};
        }

        /** SVK as the ECU sends it: version, prog-dep flag, count, 4-byte fingerprint, entries. */
        byte[] svkStream() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(1);
            out.write(1);
            out.write(mSvk.size() >> 8);
            out.write(mSvk.size() & 0xFF);
            out.write(0x20 + mDiagAddress % 0x20);
            out.write(0x11);
            out.write(0x05);
            out.write(0x07);
            for (String entry : mSvk) {
                out.write(svkEntry(entry), 0, 8);
            }
            return out.toByteArray();
        }

        /** Development information of one of its software entries, null if it holds no such entry. */
        byte[] developmentInfo(int pProcessClass, long pId, int pMain, int pSub, int pPatch) {
            byte[] wanted = {(byte) pProcessClass, (byte) (pId >> 24), (byte) (pId >> 16), (byte) (pId >> 8), (byte) pId,
                    (byte) pMain, (byte) pSub, (byte) pPatch};
            for (String entry : mSvk) {
                if (Arrays.equals(svkEntry(entry), wanted)) {
                    return ascii("DEV " + entry + " built by " + mBaseVariant + " team");
                }
            }
            return null;
        }
    }

    /** Vehicle configuration memory of the VCM or of its backup. */
    static final class Vcm {
        byte[] mFa = new byte[0];
        byte[] mFp = new byte[0];
        byte[] mIStufen = new byte[24];
        byte[] mSvtSoll = new byte[0];
        byte[] mSvtIst = new byte[0];
        /** Serial numbers of the ECUs as the VCM stored them last: diag address to serial. */
        final Map<Integer, byte[]> mSerialNumbers = new LinkedHashMap<>();
    }

    private final List<Ecu> mEcus = new ArrayList<>();
    private final Vcm mVcm = new Vcm();
    private final Vcm mVcmBackup = new Vcm();
    private final String mBaureihenverbund = "S15A";
    private final String mBaureihe = "S015";
    private String mVin = "WTV0S15AXKB123456";
    private String mVinBackup = mVin;
    private boolean mAnswering = true;
    private long mMileageRam = 12345;
    private long mMileageEeprom = 12340;
    private final String[] mIStufen = {"S15A-17-03-500", "S15A-18-07-510", "S15A-19-03-520"};
    private final String mJobLibraryVersion = "5.8.2";

    private StandInVehicle() {
        Ecu zgw = ecu(new Ecu(0x10, "ZGW", "ZGW_03", new int[] {ETHERNET, ETHERNET, K_CAN, FLEXRAY, D_CAN},
                "HWEL_00001a01-001_000_000", "BTLD_00001a02-003_001_000", "SWFL_00001a03-010_002_001",
                "CAFD_00001a04-002_000_005"));
        zgw.mGateway = true;
        zgw.mSystemFunctions.addAll(Arrays.asList("ZSG", "VCM", "GWSZ", "VIN_MASTER", "MSM"));
        Ecu dme = ecu(new Ecu(0x12, "DME", "DME_8B", new int[] {FLEXRAY}, "HWEL_00002b01-004_000_000",
                "BTLD_00002b02-005_000_002", "SWFL_00002b03-020_001_000", "SWFL_00002b04-020_001_000",
                "CAFD_00002b05-003_002_000"));
        dme.mCsmVersion = 3;
        dme.calibration("SWFL_00002b03-020_001_000", "7E8.1", "8B2B03020001", 0x1A2B3C4DL);
        dme.calibration("SWFL_00002b04-020_001_000", "7E8.2", "8B2B04020001", 0x5E6F7081L);
        Ecu bdc = ecu(new Ecu(0x40, "BDC", "BDC_02", new int[] {K_CAN}, "HWEL_00003c01-002_000_000",
                "BTLD_00003c02-002_004_000", "SWFL_00003c03-007_000_001", "CAFD_00003c04-001_001_001"));
        bdc.mSystemFunctions.addAll(Arrays.asList("VCM_BACKUP", "VIN_BACKUP"));
        bdc.mCsmVersion = 2;
        ecu(new Ecu(0x60, "KOMBI", "KOMBI_05", new int[] {K_CAN}, "HWEL_00004d01-001_002_000",
                "BTLD_00004d02-001_000_003", "SWFL_00004d03-004_004_004", "CAFD_00004d04-001_000_009"));

        mVcm.mFa = fa("0718", mBaureihenverbund, "A10B", "0475", "LCSW", "1CA", "205", "2VB");
        mVcm.mFp = new byte[] {1, 2, 1, 2, 0x01, 0x2C, 0x01, 0x2D, 7, 1, 0, 0x11};
        mVcm.mIStufen = iStufen(mIStufen[0], mIStufen[1], mIStufen[2]);
        for (Ecu each : mEcus) {
            mVcm.mSerialNumbers.put(each.mDiagAddress, each.getSerialNumber());
        }
        mVcm.mSvtSoll = svt(5, mEcus);
        mVcm.mSvtIst = svt(5, mEcus);
        mVcmBackup.mFa = mVcm.mFa.clone();
        mVcmBackup.mIStufen = mVcm.mIStufen.clone();
    }

    /** The vehicle the stand-in server talks to. */
    public static synchronized StandInVehicle get() {
        if (sVehicle == null) {
            sVehicle = new StandInVehicle();
            StandInGateway.start();
        }
        return sVehicle;
    }

    /** Replaces the vehicle by a new one in its delivery state. */
    public static synchronized StandInVehicle reset() {
        sVehicle = new StandInVehicle();
        StandInGateway.start();
        return sVehicle;
    }

    private Ecu ecu(Ecu pEcu) {
        mEcus.add(pEcu);
        return pEcu;
    }

    /** The ECU at that diagnostic address, or null. */
    public Ecu ecu(int pDiagAddress) {
        for (Ecu each : mEcus) {
            if (each.mDiagAddress == pDiagAddress) {
                return each;
            }
        }
        return null;
    }

    List<Ecu> getEcus() {
        return Collections.unmodifiableList(mEcus);
    }

    /** The ECU that hosts the named system function, or null. */
    Ecu hostOf(String pSystemFunction) {
        for (Ecu each : mEcus) {
            if (each.mSystemFunctions.contains(pSystemFunction)) {
                return each;
            }
        }
        return null;
    }

    /**
     * The ECU at that address counts as built in after the VCM last stored the SVTs and serial
     * numbers: they lack it.
     */
    public StandInVehicle retrofit(int pDiagAddress) {
        List<Ecu> stored = new ArrayList<>(mEcus);
        stored.remove(ecu(pDiagAddress));
        mVcm.mSvtSoll = svt(5, stored);
        mVcm.mSvtIst = svt(5, stored);
        mVcm.mSerialNumbers.remove(pDiagAddress);
        return this;
    }

    /** A vehicle that does not answer (e.g. its ignition is off) times out every request. */
    public StandInVehicle setAnswering(boolean pAnswering) {
        mAnswering = pAnswering;
        return this;
    }

    boolean isAnswering() {
        return mAnswering;
    }

    public String getVin() {
        return mVin;
    }

    String getVinBackup() {
        return mVinBackup;
    }

    void setVinBackup(String pVin) {
        mVinBackup = pVin;
    }

    String getBaureihenverbund() {
        return mBaureihenverbund;
    }

    String getBaureihe() {
        return mBaureihe;
    }

    /** The I-levels the vehicle knows: shipment, last, current. */
    String[] getIStufen() {
        return mIStufen.clone();
    }

    String getJobLibraryVersion() {
        return mJobLibraryVersion;
    }

    long getMileageRam() {
        return mMileageRam;
    }

    long getMileageEeprom() {
        return mMileageEeprom;
    }

    Vcm getVcm() {
        return mVcm;
    }

    Vcm getVcmBackup() {
        return mVcmBackup;
    }

    /** Where the vehicle's Ethernet gateway answers (setting standin.vehicle.host). */
    public static InetAddress getGatewayAddress() {
        String host = System.getProperty("standin.vehicle.host");
        if (host == null) {
            return InetAddress.getLoopbackAddress();
        }
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw new IllegalStateException("standin.vehicle.host " + host + " is unknown", e);
        }
    }

    /** The port of the vehicle's Ethernet gateway (setting standin.vehicle.port). */
    public static int getGatewayPort() {
        return Integer.getInteger("standin.vehicle.port", 6801);
    }

    /**
     * Whether a tester addressing this IPv4 address (as 32-bit number) and port reaches the
     * vehicle: the port must be the gateway's and the address must be the gateway's or one of this
     * machine's.
     */
    static boolean isReachedAt(long pAddress, int pPort) {
        if (pPort != getGatewayPort()) {
            return false;
        }
        byte[] raw = {(byte) (pAddress >> 24), (byte) (pAddress >> 16), (byte) (pAddress >> 8), (byte) pAddress};
        try {
            InetAddress address = InetAddress.getByAddress(raw);
            return address.equals(getGatewayAddress()) || address.isLoopbackAddress()
                    || NetworkInterface.getByInetAddress(address) != null;
        } catch (UnknownHostException | SocketException e) {
            return false;
        }
    }

    // ---- raw data encodings, as the ECUs and the VCM store them

    static byte[] ascii(String pText) {
        return pText.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static final String[] PROCESS_CLASSES = {"", "HWEL", "HWAP", "", "GWTB", "CAFD", "BTLD", "FLSL", "SWFL"};

    /** One software entry "CLASS_idhex-main_sub_patch" as 8 bytes: class, 4 id bytes, 3 versions. */
    static byte[] svkEntry(String pEntry) {
        String[] parts = pEntry.split("[_-]");
        int processClass = Arrays.asList(PROCESS_CLASSES).indexOf(parts[0]);
        long id = Long.parseLong(parts[1], 16);
        return new byte[] {(byte) processClass, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id,
                (byte) Integer.parseInt(parts[2]), (byte) Integer.parseInt(parts[3]), (byte) Integer.parseInt(parts[4])};
    }

    /**
     * FA (vehicle order) of version 3: header fields of four 6-bit characters, then the SA block
     * (tag 1000, 3 characters each, closed by two zero bits) and eight zero bits.
     */
    static byte[] fa(String pZeitkriterium, String pBaureihe, String pType, String pLack, String pPolster,
            String... pSalapas) {
        StringBuilder bits = new StringBuilder(String.format("%8s", Integer.toBinaryString(3)).replace(' ', '0'));
        for (String text : new String[] {pZeitkriterium, pBaureihe, pType, pLack, pPolster}) {
            sixBit(bits, text);
        }
        if (pSalapas.length > 0) {
            bits.append("1000");
            for (String salapa : pSalapas) {
                sixBit(bits, salapa);
            }
            bits.append("00");
        }
        bits.append("00000000");
        while (bits.length() % 8 != 0) {
            bits.append('0');
        }
        byte[] result = new byte[bits.length() / 8];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
        }
        return result;
    }

    /** Characters '0'..'_' as 6 bits: two bits for the column (1..3 above 0x20), four for the row. */
    private static void sixBit(StringBuilder pBits, String pText) {
        for (char c : pText.toCharArray()) {
            int code = (((c >> 4) - 2) << 4) | (c & 0xF);
            pBits.append(String.format("%6s", Integer.toBinaryString(code)).replace(' ', '0'));
        }
    }

    /** I-level record: current, last and shipment, 8 bytes each (4 characters, year, month, counter). */
    static byte[] iStufen(String pShipment, String pLast, String pCurrent) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String iStufe : new String[] {pCurrent, pLast, pShipment}) {
            String[] parts = iStufe.split("-");
            out.write(ascii(parts[0]), 0, 4);
            out.write(Integer.parseInt(parts[1]));
            out.write(Integer.parseInt(parts[2]));
            int counter = Integer.parseInt(parts[3]);
            out.write(counter >> 8);
            out.write(counter & 0xFF);
        }
        return out.toByteArray();
    }

    /**
     * SVT as the VCM stores it (versions 5 and 6): header with count and offsets, per ECU the flag
     * bytes, (gateway address from version 6), diagnostic addresses, buses and its SVK without
     * fingerprint, then the signature of the workshop order (6 + 4 zero bytes).
     */
    static byte[] svt(int pVersion, List<Ecu> pEcus) {
        List<byte[]> entries = new ArrayList<>();
        for (Ecu ecu : pEcus) {
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            entry.write(0x07);
            entry.write(0x07);
            if (pVersion >= 6) {
                entry.write(ecu.mGateway ? 0 : 0x10);
            }
            entry.write(1);
            entry.write(ecu.mDiagAddress);
            int[] buses = ecu.getConnectedBuses();
            entry.write(buses.length);
            for (int bus : buses) {
                entry.write(bus);
            }
            byte[] svk = ecu.svkStream();
            entry.write(svk, 0, 4);
            entry.write(svk, 8, svk.length - 8);
            entries.add(entry.toByteArray());
        }
        int headerLength = 5 + 2 * entries.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pVersion);
        out.write(entries.size() >> 8);
        out.write(entries.size() & 0xFF);
        int offset = headerLength;
        for (byte[] entry : entries) {
            out.write(offset >> 8);
            out.write(offset & 0xFF);
            offset += entry.length;
        }
        out.write(offset >> 8);
        out.write(offset & 0xFF);
        for (byte[] entry : entries) {
            out.write(entry, 0, entry.length);
        }
        out.write(new byte[10], 0, 10);
        return out.toByteArray();
    }
}
