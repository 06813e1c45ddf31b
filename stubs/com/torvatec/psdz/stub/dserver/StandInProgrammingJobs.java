/* Stand-in for the MCD-3D diagnostic server host: the programming jobs (TAL execution, flash, coding, FSC, individual data) it runs against the simulated vehicle. */
package com.torvatec.psdz.stub.dserver;

import static com.torvatec.psdz.stub.dserver.StandInJobs.bytes;
import static com.torvatec.psdz.stub.dserver.StandInJobs.multiple;
import static com.torvatec.psdz.stub.dserver.StandInJobs.params;
import static com.torvatec.psdz.stub.dserver.StandInJobs.req;
import static com.torvatec.psdz.stub.dserver.StandInJobs.single;
import static com.torvatec.psdz.stub.dserver.StandInJobs.text;
import static com.torvatec.psdz.stub.dserver.StandInJobs.u32;

import java.security.SecureRandom;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The jobs the library sends while it executes a TAL. Each reads and changes the data the ECUs of
 * the vehicle hold; a job an ECU refuses (see {@link StandInVehicle.Ecu#refuse}) answers negatively,
 * an ECU that does not answer gives no response.
 */
final class StandInProgrammingJobs {

    private StandInProgrammingJobs() {
    }

    /** Control ID of the one memory object of individual data each ECU holds. */
    static final byte[] MEMORY_OBJECT = {0x00, 0x01};
    /** Application of the feature code (FSC) the gateway holds. */
    static final int FSC_APPLICATION = 0x2A;
    /** No processing of the memory object is needed before or after a transfer. */
    private static final int NO_PROCESSING = 0xFFFF;

    /**
     * What an ECU holds beyond its identification: the seed it sent last and whether it is
     * unlocked, its individual data (one memory object) and its feature codes (SWT applications).
     */
    static final class State {
        byte[] mSeed;
        boolean mUnlocked;
        byte[] mIndividualData;
        final Map<Integer, byte[]> mFscs = new LinkedHashMap<>();

        State(StandInVehicle.Ecu pEcu) {
            mIndividualData = Arrays.copyOf(pEcu.getSerialNumber(), 16);
            if (pEcu.getSystemFunctions().contains("ZSG")) {
                mFscs.put(FSC_APPLICATION, new byte[] {0x10, 0x20, 0x30, (byte) pEcu.getDiagAddress()});
            }
        }
    }

    private static final Map<StandInVehicle.Ecu, State> STATES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static synchronized State state(StandInVehicle.Ecu pEcu) {
        return STATES.computeIfAbsent(pEcu, State::new);
    }

    /** A new seed of 8 bytes for the security access; the ECU is locked until a key is sent. */
    private static byte[] newSeed(StandInVehicle.Ecu pEcu) {
        State state = state(pEcu);
        state.mSeed = new byte[8];
        RANDOM.nextBytes(state.mSeed);
        state.mUnlocked = false;
        return state.mSeed.clone();
    }

    /** The extended authentication value: the ID of the ECU's bootloader, 4 bytes. */
    private static byte[] extendedAuthValue(StandInVehicle.Ecu pEcu) {
        for (String entry : pEcu.getSvkEntries()) {
            if (entry.startsWith("BTLD")) {
                return Arrays.copyOfRange(StandInVehicle.svkEntry(entry), 1, 5);
            }
        }
        return new byte[4];
    }

    /** A field of ECU structures (DIAG_ADDRESS as decimal text, BV). */
    private static SimParam ecuField(String pName, List<StandInVehicle.Ecu> pEcus) {
        List<SimParam> items = new ArrayList<>();
        for (StandInVehicle.Ecu ecu : pEcus) {
            items.add(ecuStruct("ECU", ecu));
        }
        return SimParam.responseField(pName, items);
    }

    private static SimParam ecuStruct(String pName, StandInVehicle.Ecu pEcu) {
        return StandInJobs.struct(pName, text("DIAG_ADDRESS", Integer.toString(pEcu.getDiagAddress())),
                text("BV", pEcu.getBaseVariant()));
    }

    /** The listed ECUs that do not answer. */
    private static List<StandInVehicle.Ecu> silentEcus(StandInJobs.Call pCall, List<Integer> pListed) {
        List<StandInVehicle.Ecu> result = new ArrayList<>();
        for (Integer address : pListed) {
            StandInVehicle.Ecu ecu = pCall.vehicle().ecu(address);
            if (ecu != null && !ecu.isAnswering()) {
                result.add(ecu);
            }
        }
        return result;
    }

    /** The list entry of the memory object, as REQUEST_LIST_ENTRIES and REQUEST_LISTENTRY_BY_OBJECT_ID answer. */
    private static List<SimParam> listEntry(StandInVehicle.Ecu pEcu) {
        int size = state(pEcu).mIndividualData.length;
        return params(u32("DOWNLOAD_PRE_PROCESSING_TIME", 10), u32("DOWNLOAD_POST_PROCESSING_TIME", NO_PROCESSING),
                u32("UPLOAD_PRE_PROCESSING_TIME", NO_PROCESSING), u32("UPLOAD_POST_PROCESSING_TIME", NO_PROCESSING),
                u32("MEMORY_SIZE_LENGTH", 16), u32("MEMORY_OBJ_IDENTIFIER_AFID", 0x30),
                bytes("CONTROL_ID", MEMORY_OBJECT), text("STATUS_OF_ENTRY", "final list entry"),
                bytes("MEMORY_SIZE", new byte[] {(byte) (size >> 8), (byte) size}),
                bytes("APPLICATION_SPECIFIC_PARAMETER", new byte[] {1, 0x07, 1, 1}));
    }

    private static void checkMemoryObject(StandInJobs.Call pCall) throws StandInJobs.Negative {
        if (!Arrays.equals(pCall.bytes("CONTROL_ID"), MEMORY_OBJECT)) {
            throw new StandInJobs.Negative("ROUTINE_CONTROL_NEGRESP", "requestOutOfRange");
        }
    }

    /** The status of the ECU's feature codes: "root#-#signature#app:app..." as the SWT library reports it. */
    private static String swtStatus(StandInVehicle.Ecu pEcu, int pApplication, boolean pWithFsc) {
        StringBuilder result = new StringBuilder("ACCEPTED#-#ACCEPTED#");
        for (Map.Entry<Integer, byte[]> fsc : state(pEcu).mFscs.entrySet()) {
            if (pApplication >= 0 && fsc.getKey().intValue() != pApplication) {
                continue;
            }
            result.append("ACCEPTED:ACCEPTED:FULL:").append(fsc.getKey()).append(":0:1");
            if (pWithFsc) {
                result.append(':');
                for (int i = 0; i < fsc.getValue().length; i++) {
                    result.append(i == 0 ? "" : "|").append(fsc.getValue()[i]);
                }
            }
            result.append('$');
        }
        if (result.charAt(result.length() - 1) == '#') {
            result.append('$');
        }
        return result.toString();
    }

    /** A flash file of the vehicle's flash data ({@code standin.flashdata.dir}, folders per process class). */
    private static File flashFile(String pSweName, String pSweVersion) {
        String dir = System.getProperty("standin.flashdata.dir", "");
        return new File(new File(dir, pSweName.substring(0, 4)), pSweName + ".bin." + pSweVersion);
    }

    /**
     * Writes the SWE into the ECU: its SVK entry of the same process class and ID takes the new
     * version. A flash file the flash data lack gives the negative response of the server.
     */
    private static void flash(StandInJobs.Call pCall, String pSweName, String pSweVersion) throws StandInJobs.Negative {
        File file = flashFile(pSweName, pSweVersion);
        if (!file.isFile()) {
            throw new StandInJobs.Negative("FLASH_DATA_NOT_FOUND", "generalProgrammingFailure",
                    "[ErrorCode=57363][ErrorCodeDescription=no flash data][VendorCode=30][VendorCodeDescription=file="
                            + file.getName() + ", directory=" + file.getParent() + "]");
        }
        String[] version = pSweVersion.split("_");
        String entry = pSweName.toUpperCase().substring(0, 4) + pSweName.substring(4) + "-" + version[0] + "_"
                + version[1] + "_" + version[2];
        List<String> svk = pCall.ecu().getSvkEntries();
        for (int i = 0; i < svk.size(); i++) {
            if (svk.get(i).regionMatches(true, 0, entry, 0, 13)) {
                svk.set(i, entry);
                return;
            }
        }
        svk.add(entry);
    }

    static void register() {
        // -- the frame of every TAL execution
        multiple("PREPARE_TAL_EXECUTION", req("IEL:iel", "CHECK_FETRAFLA_MODE:i32", "REPORT_FLASHPREREQS:i32",
                "IS_MANAGE_ROE_ENABLED:i32"), call -> params(u32("CF", 1), ecuField("FETRAFLAEL", new ArrayList<>()),
                        SimParam.responseField("FLASHPREREQS", new ArrayList<>()),
                        ecuField("FAILED_ECU_LIST", silentEcus(call, call.ecuList("IEL")))));
        multiple("FINALIZE_TAL_EXECUTION", req("IEL:iel", "IS_MANAGE_ROE_ENABLED:i32"),
                call -> params(ecuField("FAILED_ECU_LIST", silentEcus(call, call.ecuList("IEL")))));

        // -- flashing
        multiple("PREPARE_VEHICLE_FOR_FLASH", req("FLAMODE:i32", "IEF:i32", "IEL:iel", "CHECK_AEP:i32", "DURATION:u32"),
                call -> params(u32("CF", 1)));
        multiple("FINALIZE_VEHICLE_FLASH", req("FLAMODE:i32", "IEF:i32", "IEL:iel", "FEL:iel"),
                call -> params(u32("CF", 1), ecuField("BN2000_ERRORS_LIST", new ArrayList<>())));
        single("PREPARE_ECU_FOR_FLASH", req("SEEDTYPE:s", "TESTERID:b", "FLAMODE:i32", "CPC:i32"),
                call -> params(bytes("SEED", newSeed(call.ecu())), bytes("EAV", extendedAuthValue(call.ecu())),
                        u32("NAF", 1)));
        // the other preparations before a security access answer the same way
        single("PREPARE_ECU_FOR_BL_UPDATE", req("SEEDTYPE:s", "TESTERID:b", "FLAMODE:i32", "CPC:i32"),
                call -> params(bytes("SEED", newSeed(call.ecu())), bytes("EAV", extendedAuthValue(call.ecu()))));
        single("PREPARE_ECU_FOR_HDDUPDATE", req("SEEDTYPE:s", "TESTERID:b", "FLAMODE:i32", "CPC:i32"),
                call -> params(bytes("SEED", newSeed(call.ecu())), bytes("EAV", extendedAuthValue(call.ecu()))));
        single("PREPARE_ECU_FOR_CODING", req("SEEDTYPE:s", "TESTERID:b"),
                call -> params(bytes("SEED", newSeed(call.ecu())), bytes("EAV", extendedAuthValue(call.ecu()))));
        single("SWT_PREPARE_ECU", req("TESTERID:b"),
                call -> params(bytes("SEED", newSeed(call.ecu())), bytes("EAV", extendedAuthValue(call.ecu()))));
        // the times (seconds) an ECU needs for the steps of a flash
        single("READ_FLASH_TIMING_PARAMETERS", req(), call -> params(u32("AT", 5), u32("BIT", 10), u32("CMT", 5),
                u32("EMT", 40), u32("RESETTIME", 5)));

        // -- gateway tables
        multiple("PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY", req("IEL:iel"), call -> params());
        multiple("FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY", req("IEL:iel"), call -> params());
        single("PERFORM_ECU_FLASH_GWTB", req("SWENAME:s", "SWEVERSION:s", "MAX_BLOCKSIZE:u32"), call -> {
            flash(call, call.string("SWENAME"), call.string("SWEVERSION"));
            return params();
        });

        // -- individual data: backup (upload), delete, restore (download)
        single("PREPARE_ECU_ID_BACKUP_RESTORE_DELETE", req(), call -> params());
        single("FINALIZE_ECU_ID_BACKUP_RESTORE_DELETE", req(), call -> params());
        single("REQUEST_LIST_ENTRIES", req("EBR:s", "BAUISTUFE:s"), call -> params(text("STATUS_REQUEST_LIST_ENTRY", "OK"),
                u32("INDEX_OF_ENTRY", 0), text("ERROR_CODE", ""),
                SimParam.responseField("LIST_ENTRIES", params(SimParam.struct("LIST_ENTRY", false,
                        listEntry(call.ecu()).toArray(new SimParam[0]))))));
        single("REQUEST_LISTENTRY_BY_OBJECT_ID", req("CONTROL_ID:b"), call -> {
            checkMemoryObject(call);
            return listEntry(call.ecu());
        });
        single("PROCESS_APPLICATION_DATA", req("DATA_PROCESSING_TYPE:s", "MEMORY_OBJ_IDENTIFIER_AFID:u32",
                "APPLICATION_SPECIFIC_PARAMETER:b", "CONTROL_ID:b", "MAX_EXECUTION_TIME:u32"), call -> {
                    checkMemoryObject(call);
                    // before a download the memory object is cleared
                    if ("downloadPreProcessing".equals(call.string("DATA_PROCESSING_TYPE"))) {
                        Arrays.fill(state(call.ecu()).mIndividualData, (byte) 0xFF);
                    }
                    return params(text("POS_RESP_MESSAGE", "OK"));
                });
        single("PERFORM_UPLOAD_IDR", req("LENGTH_FORMAT_IDENTIFIER:u32", "CONTROL_ID:b", "MEMORY_SIZE:b", "FILE_PATH:s",
                "TRANSFER_REQUEST_PARAMETER_RECORD:b"), call -> {
                    checkMemoryObject(call);
                    try {
                        Files.write(new File(call.string("FILE_PATH")).toPath(), state(call.ecu()).mIndividualData);
                    } catch (IOException e) {
                        throw new StandInJobs.Negative("IDR_FILE_ACCESS_FAILED", "uploadDownloadNotAccepted");
                    }
                    return params(text("ERROR_CODE", ""));
                });
        single("PERFORM_DOWNLOAD_IDR", req("LENGTH_FORMAT_IDENTIFIER:u32", "CONTROL_ID:b", "MEMORY_SIZE:b", "FILE_PATH:s",
                "TRANSFER_REQUEST_PARAMETER_RECORD:b", "BLOCK_SIZE_LIMIT_BY_GATEWAY:u32"), call -> {
                    checkMemoryObject(call);
                    try {
                        state(call.ecu()).mIndividualData = Files.readAllBytes(new File(call.string("FILE_PATH")).toPath());
                    } catch (IOException e) {
                        throw new StandInJobs.Negative("IDR_FILE_ACCESS_FAILED", "uploadDownloadNotAccepted");
                    }
                    return params(text("ERROR_CODE", ""));
                });

        // -- feature codes (SWT)
        single("SWT_REQUEST_STATUS_FOR_ECU", req("APN:i32", "UI:i32", "PERIODC:i32", "IS_GET_FSC_ENABLED:i32"),
                call -> params(text("VIN", call.vehicle().getVin()), text("SLR", swtStatus(call.ecu(),
                        (int) call.number("APN"), call.number("IS_GET_FSC_ENABLED") != 0)), text("LH_NUMBER", "6"),
                        text("SWT_LIB_VERSION", "1.0")));
        single("REQUEST_SWT_STATUS", req(), call -> params(text("SLR", swtStatus(call.ecu(), -1, false))));
        // the SWT diagnostic services: status, a feature code and the VIN of the ECU, the end of an FSC access
        single("READ_STATUS", req(), call -> {
            List<SimParam> fields = new ArrayList<>();
            for (Integer application : state(call.ecu()).mFscs.keySet()) {
                fields.add(StandInJobs.struct("FSCS", text("FSCS_CERT_STATUS", "ACCEPTED"), text("FSC_STATUS", "ACCEPTED"),
                        text("FSC_TYP", "FULL"), u32("SWID_APPLICATION_NUMBER", application), u32("SWID_UPGRADE_INDEX", 0)));
            }
            return params(text("ROUTINE_STATUS", "OK"), text("ROOT_CERT_STATUS", "ACCEPTED"),
                    text("SW_SIG_STATUS", "ACCEPTED"), SimParam.responseField("FSCS_FIELD", fields));
        });
        single("CONTROL_READ_FSC", req("APPLICATION_NUMBER:i32", "UPGRADE_INDEX:i32"), call -> {
            byte[] fsc = state(call.ecu()).mFscs.get((int) call.number("APPLICATION_NUMBER"));
            if (fsc == null) {
                throw new StandInJobs.Negative("ROUTINE_CONTROL_NEGRESP", "requestOutOfRange");
            }
            return params(text("ROUTINE_STATUS", "OK"), bytes("FSC_DATA", fsc));
        });
        single("READ_VIN_FROM_ECU", req(), call -> params(bytes("VIN", StandInVehicle.ascii(call.vehicle().getVin()))));
        single("FINALIZE_ECU_FSC_DEPLOY", req(), call -> {
            state(call.ecu()).mUnlocked = false;
            return params();
        });

        // -- the security modules (fsCSM), asked functionally: their F11 data and the check of their signal key (F25)
        multiple("READ_F11_DATA_FROM_CSM", req("FSCSM_ECU_LIST:iel", "IEL:iel"), call -> {
            String[] ids = {"Param_ID_Version", "Param_F30_exists", "Param_F50_exists", "Param_F71_exists", "Param_FSCSM_KK",
                "Param_FSCSM_VK"};
            List<SimParam> rows = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : call.answeringEcus(call.ecuList("FSCSM_ECU_LIST"))) {
                int version = ecu.getCsmVersion();
                int[] values = {version, 1, version > 2 ? 1 : 0, 1, 1, 0};
                for (int i = 0; version > 0 && i < ids.length; i++) {
                    rows.add(StandInJobs.struct("F11_ROW", u32("FSCSM_ID", ecu.getDiagAddress()), text("PARAMETER_ID", ids[i]),
                            u32("PARAM_VALUE", values[i])));
                }
            }
            return params(SimParam.responseField("F11_DATA_FSCSM", rows));
        });
        multiple("EXECUTE_F25_SIGNAL_KEY_VERIFICATION", req("FSCSM_ECU_LIST:iel", "IEL:iel"), call -> {
            List<SimParam> rows = new ArrayList<>();
            List<StandInVehicle.Ecu> silent = silentEcus(call, call.ecuList("FSCSM_ECU_LIST"));
            for (Integer address : call.ecuList("FSCSM_ECU_LIST")) {
                boolean answers = !silent.contains(call.vehicle().ecu(address));
                rows.add(StandInJobs.struct("ERROR_CODE", text("DIAG_ADDRESS", Integer.toHexString(address)),
                        text("ERC_RESULT", answers ? "ERC_NO_ERROR" : "ERC_FSCSM_NO_RESPONSE")));
            }
            return params(text("MSM_ERC", "ERC_NO_ERROR"), SimParam.responseField("ERROR_CODE_LIST", rows));
        });
    }
}
