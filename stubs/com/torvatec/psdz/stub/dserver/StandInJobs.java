/* Stand-in for the MCD-3D diagnostic server host: the diagnostic jobs it runs against the simulated vehicle. */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDDataType;
import asam.d.MCDResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs of the stand-in's job library: for each its request parameters and what the vehicle
 * answers. Single-ECU jobs run on the link of an ECU or system function, multiple-ECU jobs on the
 * multiple-ECU job link. Every answer is the raw data the ECUs hold (SVK streams, serial numbers,
 * the VCM's FA/FP/I-level/SVT bytes, ...); nothing is decoded here.
 */
final class StandInJobs {

    /** Computes the response parameters of one run, or refuses with a negative response. */
    interface Handler {
        List<SimParam> answer(Call pCall) throws Negative;
    }

    /** A negative response: the code of the job library and the ECU's response code. */
    static final class Negative extends Exception {
        private static final long serialVersionUID = 1L;
        private final String mErrorCode;
        private final String mResponseCode;
        private final String mDescription;

        Negative(String pErrorCode, String pResponseCode) {
            this(pErrorCode, pResponseCode, null);
        }

        /** A negative response whose description the server states itself. */
        Negative(String pErrorCode, String pResponseCode, String pDescription) {
            super(pErrorCode + ": " + pResponseCode);
            mErrorCode = pErrorCode;
            mResponseCode = pResponseCode;
            mDescription = pDescription;
        }
    }

    /** A job of the library. */
    static final class Job {
        private final String mName;
        private final boolean mMultipleEcuJob;
        private final String[] mRequest;
        private final Handler mHandler;

        Job(String pName, boolean pMultipleEcuJob, String[] pRequest, Handler pHandler) {
            mName = pName;
            mMultipleEcuJob = pMultipleEcuJob;
            mRequest = pRequest;
            mHandler = pHandler;
        }

        boolean isMultipleEcuJob() {
            return mMultipleEcuJob;
        }

        /** Fresh request parameters from the "NAME:type" templates. */
        List<SimParam> newRequest() {
            List<SimParam> request = new ArrayList<>();
            for (String each : mRequest) {
                String[] nameAndType = each.split(":");
                request.add(requestParam(nameAndType[0], nameAndType[1]));
            }
            return request;
        }
    }

    private static SimParam requestParam(String pName, String pType) {
        switch (pType) {
            case "s":
                return SimParam.request(pName, MCDDataType.eA_UNICODE2STRING);
            case "b":
                return SimParam.request(pName, MCDDataType.eA_BYTEFIELD);
            case "i32":
                return SimParam.request(pName, MCDDataType.eA_INT32);
            case "u32":
                return SimParam.request(pName, MCDDataType.eA_UINT32);
            case "iel":
                return SimParam.requestField(pName, SimParam.struct("ECU", true,
                        requestParam("DIAG_ADDRESS", "s"), requestParam("BV", "s")));
            case "cp":
                return SimParam.requestField(pName, SimParam.struct("COMPARAM", true,
                        requestParam("CPK", "s"), requestParam("CPV", "s")));
            default:
                throw new IllegalArgumentException("parameter type " + pType);
        }
    }

    /** One run of a job on a link. */
    static final class Call {
        private final StandInVehicle mVehicle;
        private final StandInSystem.Link mLink;
        private final String mName;
        private final List<SimParam> mRequest;

        Call(StandInVehicle pVehicle, StandInSystem.Link pLink, String pName, List<SimParam> pRequest) {
            mVehicle = pVehicle;
            mLink = pLink;
            mName = pName;
            mRequest = pRequest;
        }

        String jobInfo() {
            return "";
        }

        MCDResult run(Job pJob) {
            StandInVehicle.Ecu ecu = mLink.mDb.mEcu;
            boolean reached = pJob.mMultipleEcuJob ? reachedOverComParams() : mLink.reachesVehicle();
            if (!reached || (ecu != null && !ecu.isAnswering())) {
                return StandInSystem.Result.failed(mName, new StandInError(StandInError.NO_RESPONSE,
                        "no response to " + mName + " over " + mLink.mDb.mName));
            }
            try {
                if (ecu != null && ecu.refuses(mName)) {
                    throw new Negative("READ_DATA_BY_ID_NEGRESP", "conditionsNotCorrect");
                }
                return StandInSystem.Result.positive(mName, pJob.mHandler.answer(this));
            } catch (Negative e) {
                String description = e.mDescription != null ? e.mDescription : new StandInError(0x7F, "negative response " + e.mResponseCode, 0x22,
                        e.mResponseCode + " from " + mLink.mDb.mName).toString();
                return StandInSystem.Result.negative(mName, Arrays.asList(text("ERROR_CODE", e.mErrorCode),
                        text("ERROR_DESC", description), text("ERROR_SEVERITY", "ERROR"), text("RC", e.mResponseCode)));
            }
        }

        /** A multiple-ECU job reaches the vehicle at the address its CP parameter names. */
        private boolean reachedOverComParams() {
            SimParam cp = param("CP");
            long address = 0;
            int port = 0;
            if (cp != null) {
                for (SimParam entry : cp.children()) {
                    String key = (String) entry.child("CPK").value().get();
                    String value = (String) entry.child("CPV").value().get();
                    if ("TCPIP_Address".equals(key)) {
                        address = Long.parseLong(value);
                    } else if ("TCPIP_Port".equals(key)) {
                        port = Integer.parseInt(value);
                    }
                }
            }
            return mLink.reachesVehicle(address, port);
        }

        StandInVehicle vehicle() {
            return mVehicle;
        }

        StandInVehicle.Ecu ecu() {
            return mLink.mDb.mEcu;
        }

        /** The system function the link serves, or null for an ECU link. */
        String systemFunction() {
            return mLink.mDb.mSystemFunction;
        }

        /** The VCM memory the link reaches: that of the backup on the VCM_BACKUP link. */
        StandInVehicle.Vcm vcm() {
            return "VCM_BACKUP".equals(systemFunction()) ? mVehicle.getVcmBackup() : mVehicle.getVcm();
        }

        SimParam param(String pName) {
            for (SimParam each : mRequest) {
                if (each.name().equals(pName)) {
                    return each;
                }
            }
            return null;
        }

        String string(String pName) {
            return (String) param(pName).value().get();
        }

        long number(String pName) {
            return ((Number) param(pName).value().get()).longValue();
        }

        byte[] bytes(String pName) {
            return ((byte[]) param(pName).value().get()).clone();
        }

        /** The ECUs an IEL parameter lists, by diagnostic address; empty if it lists none. */
        List<Integer> ecuList(String pName) {
            List<Integer> addresses = new ArrayList<>();
            for (SimParam entry : param(pName).children()) {
                addresses.add(Integer.valueOf((String) entry.child("DIAG_ADDRESS").value().get()));
            }
            return addresses;
        }

        /** The answering ECUs among those listed, in list order (all ECUs if none are listed). */
        List<StandInVehicle.Ecu> answeringEcus(List<Integer> pListed) {
            List<StandInVehicle.Ecu> result = new ArrayList<>();
            if (pListed.isEmpty()) {
                for (StandInVehicle.Ecu each : mVehicle.getEcus()) {
                    if (each.isAnswering()) {
                        result.add(each);
                    }
                }
            }
            for (Integer address : pListed) {
                StandInVehicle.Ecu ecu = mVehicle.ecu(address);
                if (ecu != null && ecu.isAnswering()) {
                    result.add(ecu);
                }
            }
            return result;
        }
    }

    // ---- response parameters

    static SimParam text(String pName, String pValue) {
        return SimParam.response(pName, SimValue.unicode(pValue));
    }

    static SimParam bytes(String pName, byte[] pValue) {
        return SimParam.response(pName, SimValue.bytes(pValue));
    }

    static SimParam u32(String pName, long pValue) {
        return SimParam.response(pName, SimValue.uint32(pValue));
    }

    static SimParam i32(String pName, int pValue) {
        return SimParam.response(pName, SimValue.int32(pValue));
    }

    static SimParam struct(String pName, SimParam... pMembers) {
        return SimParam.struct(pName, false, pMembers);
    }

    static List<SimParam> params(SimParam... pParams) {
        return new ArrayList<>(Arrays.asList(pParams));
    }

    // ---- the library

    private static final Map<String, Job> JOBS = new HashMap<>();

    static void single(String pName, String[] pRequest, Handler pHandler) {
        JOBS.put(pName, new Job(pName, false, pRequest, pHandler));
    }

    static void multiple(String pName, String[] pRequest, Handler pHandler) {
        String[] request = Arrays.copyOf(pRequest, pRequest.length + 2);
        request[pRequest.length] = "BUSNAME:s";
        request[pRequest.length + 1] = "CP:cp";
        JOBS.put(pName, new Job(pName, true, request, pHandler));
    }

    static String[] req(String... pParams) {
        return pParams;
    }

    static Job job(String pName) {
        return JOBS.get(pName);
    }

    private static byte[] padded(byte[] pData, int pFrom, int pLength) {
        byte[] part = new byte[pLength];
        if (pFrom < pData.length) {
            System.arraycopy(pData, pFrom, part, 0, Math.min(pLength, pData.length - pFrom));
        }
        return part;
    }

    static {
        // -- jobs on the multiple-ECU job link
        multiple("GET_JOB_LIB_VERSION", req(), call -> {
            String[] version = call.vehicle().getJobLibraryVersion().split("\\.");
            return params(text("MAJOR", version[0]), text("MINOR", version[1]), text("PATCH", version[2]),
                    text("DATE", "2019-11-04"));
        });
        multiple("CHECK_CONNECTION", req("DIRECTLINK:s"), call -> {
            String link = (String) call.param("DIRECTLINK").value().get();
            for (StandInVehicle.Ecu ecu : call.answeringEcus(new ArrayList<>())) {
                if (link.startsWith(ecu.getBaseVariant() + "_" + String.format("%02X", ecu.getDiagAddress()) + "_")) {
                    return params(u32("CR", 1));
                }
            }
            return params(u32("CR", 0));
        });
        multiple("CHECK_CONNECTION_FUNCTIONAL", req(), call -> params(u32("CR", call.answeringEcus(new ArrayList<>()).isEmpty() ? 0 : 1)));
        multiple("PERFORM_MAINSERIES_IDENTIFICATION", req("IEL:iel"),
                call -> params(text("BRV", call.vehicle().getBaureihe())));
        multiple("GENERATE_CONFIG_FROM_VEHICLE", req("IEL:iel"), call -> {
            List<Integer> listed = call.ecuList("IEL");
            List<SimParam> items = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : call.vehicle().getEcus()) {
                boolean inList = listed.contains(ecu.getDiagAddress());
                if (ecu.isAnswering() || inList) {
                    items.add(struct("UDSITEM", bytes("SVK", ecu.isAnswering() ? ecu.svkStream() : new byte[0]),
                            u32("DIAG_ADDRESS", ecu.getDiagAddress()), u32("RTSVKR", ecu.isAnswering() ? 1 : 0),
                            u32("CISVT", inList ? 1 : 0)));
                }
            }
            // a listed ECU the vehicle lacks gives no answer either
            for (Integer address : listed) {
                if (call.vehicle().ecu(address) == null) {
                    items.add(struct("UDSITEM", bytes("SVK", new byte[0]), u32("DIAG_ADDRESS", address), u32("RTSVKR", 0),
                            u32("CISVT", 1)));
                }
            }
            return params(SimParam.responseField("UDSITEMS", items),
                    SimParam.responseField("KWPITEMS", new ArrayList<>()));
        });
        multiple("READ_SERIAL_NUMBERS_FROM_VEHICLE", req("IEL:iel"), call -> {
            List<SimParam> items = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : call.answeringEcus(call.ecuList("IEL"))) {
                items.add(struct("SERIAL_NUMBER", u32("DIAG_ADDRESS", ecu.getDiagAddress()), bytes("SERIAL", ecu.getSerialNumber())));
            }
            return params(SimParam.responseField("SERIAL_NUMBERS", items));
        });
        multiple("REQUEST_CONTEXT_INFO_FROM_VEHICLE", req("IEL:iel", "CONTEXTINFO_FTP:u32",
                "CONTEXTINFO_PROG_COUNTER:u32", "CONTEXTINFO_SERIAL_NUMBER:u32", "CONTEXTINFO_SGBDID:u32",
                "CONTEXTINFO_MANUFACTURER:u32", "CONTEXTINFO_MANUFACTURING_DATE:u32",
                "CONTEXTINFO_LAST_PROGRAMMING_DATE:u32", "CONTEXTINFO_PERFORMED_FLASH_CYCLES:u32",
                "CONTEXTINFO_REMAINING_FLASH_CYCLES:u32", "CONTEXTINFO_FINGERPRINT:u32"), call -> {
            List<SimParam> infos = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : call.answeringEcus(call.ecuList("IEL"))) {
                boolean sn = call.number("CONTEXTINFO_SERIAL_NUMBER") == 1;
                boolean sgbd = call.number("CONTEXTINFO_SGBDID") == 1;
                boolean manufacturer = call.number("CONTEXTINFO_MANUFACTURER") == 1;
                boolean dates = call.number("CONTEXTINFO_MANUFACTURING_DATE") == 1;
                boolean lastDate = call.number("CONTEXTINFO_LAST_PROGRAMMING_DATE") == 1;
                boolean cycles = call.number("CONTEXTINFO_PERFORMED_FLASH_CYCLES") == 1;
                boolean remaining = call.number("CONTEXTINFO_REMAINING_FLASH_CYCLES") == 1;
                boolean ftp = call.number("CONTEXTINFO_FTP") == 1;
                infos.add(struct("CONTEXTINFO", u32("DIAG_ADDRESS", ecu.getDiagAddress()), text("BV", ecu.getBaseVariant()),
                        bytes("SN", sn ? ecu.getSerialNumber() : new byte[0]), bytes("SGBDID", sgbd ? ecu.getSgbdId() : new byte[0]),
                        u32("PROGC", call.number("CONTEXTINFO_PROG_COUNTER") == 1 ? ecu.getPerformedFlashCycles() : 255),
                        i32("MANUFACTURER_ID", manufacturer ? ecu.getManufacturerId() : -1),
                        text("MANUFACTURING_DATE", dates ? ecu.getManufacturingDate() : ""),
                        text("LAST_PROGRAMMING_DATE", lastDate ? ecu.getLastProgrammingDate() : ""),
                        i32("PERFORMED_FLASH_CYCLES", cycles ? ecu.getPerformedFlashCycles() : -1),
                        i32("REMAINING_FLASH_CYCLES", remaining ? 100 - ecu.getPerformedFlashCycles() : -1),
                        bytes("FP", new byte[0]), u32("AT", ftp ? 10 : 255), u32("BIT", ftp ? 20 : 0), u32("CMT", ftp ? 30 : 0),
                        u32("EMT", ftp ? 40 : 0), u32("RESETTIME", ftp ? 5 : 0)));
            }
            return params(SimParam.responseField("CONTEXTINFOS", infos));
        });
        multiple("READ_ISTUFEN_FROM_VCM_FUNCTIONAL", req("IEL:iel"), call -> params(
                bytes("ISTUFE", call.vehicle().getVcmBackup().mIStufen), u32("VCM_BACKUP_RESOLVEABLE", 1)));
        multiple("REQUEST_OBD_RELEVANT_DATA", req("IEL:iel", "OBDEL:iel"), call -> {
            // the ECUs asked for (OBDEL) answer OK, NOK without calibrations or MISSING when silent;
            // other installed ECUs with calibrations answer OK_UNEXPECTED
            List<SimParam> items = new ArrayList<>();
            List<Integer> asked = call.ecuList("OBDEL");
            for (SimParam entry : call.param("OBDEL").children()) {
                StandInVehicle.Ecu ecu = call.vehicle().ecu(Integer.parseInt((String) entry.child("DIAG_ADDRESS").value().get()));
                String status = ecu == null || !ecu.isAnswering() ? "MISSING" : ecu.getCalibrations().isEmpty() ? "NOK" : "OK";
                items.add(obdItem(entry, "OK".equals(status) ? ecu : null, status));
            }
            for (SimParam entry : call.param("IEL").children()) {
                StandInVehicle.Ecu ecu = call.vehicle().ecu(Integer.parseInt((String) entry.child("DIAG_ADDRESS").value().get()));
                if (ecu != null && ecu.isAnswering() && !ecu.getCalibrations().isEmpty() && !asked.contains(ecu.getDiagAddress())) {
                    items.add(obdItem(entry, ecu, "OK_UNEXPECTED"));
                }
            }
            return params(SimParam.responseField("OBD_CONFIG_LIST", items));
        });
        multiple("PREPARE_VEHICLE_FOR_CODING", req("IEL:iel", "IEF:i32", "ENABLE_TEMPORARY_ROE_DEACTIVATION:i32"),
                call -> params());
        multiple("FINALIZE_VEHICLE_CODING", req("IEL:iel", "IEF:i32"), call -> params());

        // -- jobs on the link of one ECU
        single("CHECK_CONNECTION_SINGLE_ECU", req(), call -> params(u32("CR", 1), u32("IS_SIMULATOR", 0)));
        single("GET_SVK_FROM_ECU", req("SVKVERSION:s", "EXPECTED_BTLD:b"), call -> params(bytes("SVK", call.ecu().svkStream())));
        single("EXTRACT_SERIAL_NUMBER", req(), call -> params(bytes("SN", call.ecu().getSerialNumber())));
        single("EXTRACT_SGBDID", req(), call -> params(bytes("SGBDID", call.ecu().getSgbdId())));
        single("READ_CPS_FROM_ECU", req(), call -> params(bytes("DATA", call.ecu().getCps())));
        single("READ_NCD_FROM_ECU", req("BA:u32"), call -> {
            byte[] block = call.ecu().getCodingBlock((int) call.number("BA"));
            if (block == null) {
                throw new Negative("READ_DATA_BY_ID_NEGRESP", "requestOutOfRange");
            }
            return params(bytes("DATA", block));
        });
        single("READ_DEVELOPMENT_INFO", req("SGBMID_PRC:u32", "SGBMID_ID:u32", "SGBMID_MV:u32", "SGBMID_SV:u32",
                "SGBMID_PV:u32"), call -> {
            byte[] info = call.ecu().developmentInfo((int) call.number("SGBMID_PRC"), call.number("SGBMID_ID"),
                    (int) call.number("SGBMID_MV"), (int) call.number("SGBMID_SV"), (int) call.number("SGBMID_PV"));
            if (info == null) {
                throw new Negative("READ_DATA_BY_ID_NEGRESP", "requestOutOfRange");
            }
            return params(bytes("DI", info));
        });
        single("READ_MANUFACTURER", req(), call -> params(u32("MANUFACTURER_ID", call.ecu().getManufacturerId())));
        single("READ_MANUFACTURING_DATE", req(), call -> params(text("MANUFACTURING_DATE", call.ecu().getManufacturingDate())));
        single("READ_LAST_PROGRAMMING_DATE", req(), call -> params(text("LAST_PROGRAMMING_DATE", call.ecu().getLastProgrammingDate())));
        single("READ_PERFORMED_FLASH_CYCLES", req(), call -> params(u32("PERFORMED_FLASH_CYCLES", call.ecu().getPerformedFlashCycles())));
        single("READ_REMAINING_FLASH_CYCLES", req(), call -> params(u32("REMAINING_FLASH_CYCLES", 100 - call.ecu().getPerformedFlashCycles())));

        // -- system functions: gateway counters and VIN
        single("REQUEST_GWSZ", req(), call -> params(u32("GWZ_ABS_RAM", call.vehicle().getMileageRam()),
                u32("GWZ_ABS_EEPROM", call.vehicle().getMileageEeprom()), u32("GWZ_OFFSET", 0)));
        single("READ_VIN", req(), call -> params(bytes("VIN", StandInVehicle.ascii(
                "VIN_BACKUP".equals(call.systemFunction()) ? call.vehicle().getVinBackup() : call.vehicle().getVin()))));
        single("UPDATE_VIN_FROM_MASTER", req(), call -> {
            // 1: the backup took the master's VIN, 2: the master did not answer, 3: it has no VIN
            StandInVehicle.Ecu master = call.vehicle().hostOf("VIN_MASTER");
            if (master == null || !master.isAnswering()) {
                return params(u32("VINSS", 2));
            }
            if (call.vehicle().getVin().trim().isEmpty()) {
                return params(u32("VINSS", 3));
            }
            call.vehicle().setVinBackup(call.vehicle().getVin());
            return params(u32("VINSS", 1));
        });

        // -- the security master (MSM): its state and that of each security module (fsCSM)
        single("READ_F11_DATA_FROM_MSM", req(), call -> {
            List<SimParam> rows = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : call.vehicle().getEcus()) {
                if (ecu.getCsmVersion() > 0) {
                    int[] values = {ecu.getCsmVersion(), 1, ecu.getCsmVersion() > 2 ? 1 : 0, 1, 1, 0};
                    String[] ids = {"Param_FsCSM_Version", "Param_F30", "Param_F50", "Param_FsCSMIntegrCheck",
                            "Param_FsCSM_KK", "Param_FsCSM_VK"};
                    for (int i = 0; i < ids.length; i++) {
                        rows.add(struct("F11_ROW", u32("FSCSM_ID", ecu.getDiagAddress()), text("PARAMETER_ID", ids[i]),
                                u32("PARAM_VALUE", values[i])));
                    }
                }
            }
            return params(u32("MSM_VERSION", 11), u32("CERT_MSM", 1), u32("TSL_STATE", 2),
                    SimParam.responseField("F11_DATA_FSCSM", rows));
        });

        // -- the vehicle configuration memory (VCM) and its backup
        single("READ_FA_FROM_VCM", req(), call -> params(bytes("FA", call.vcm().mFa), bytes("SIGNATURE", new byte[0])));
        single("READ_FA_FROM_VCMBACKUP", req(), call -> params(bytes("FA1", padded(call.vcm().mFa, 0, 160)),
                bytes("FA2", padded(call.vcm().mFa, 160, 160))));
        single("READ_FP_FROM_VCM", req(), call -> params(bytes("FP", call.vcm().mFp), bytes("SIGNATURE", new byte[0])));
        single("READ_ISTUFE_FROM_VCM", req(), call -> params(bytes("ISTUFE", call.vcm().mIStufen), bytes("SIGNATURE", new byte[0])));
        single("READ_SVT_VERSION_FROM_VCM", req(), call -> params(u32("SVT_VERSION", 5)));
        single("UPLOAD_FROM_VCM", req("VERSION:u32"), call -> params(
                bytes("DATA", call.number("VERSION") == 2 ? call.vcm().mSvtIst : call.vcm().mSvtSoll), bytes("SIGNATURE", new byte[0])));
        single("READ_SERIAL_NUMBERS_FROM_VCM", req(), call -> {
            List<SimParam> items = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> entry : call.vcm().mSerialNumbers.entrySet()) {
                items.add(struct("SERIAL_NUMBER", u32("DIAG_ADDRESS", entry.getKey()), bytes("SERIAL", entry.getValue())));
            }
            return params(SimParam.responseField("SERIAL_NUMBERS", items));
        });
        single("WRITE_FA_TO_VCM", req("FA:b", "SIGNATURE:b"), call -> {
            call.vcm().mFa = call.bytes("FA");
            return params();
        });
        single("WRITE_FA_TO_VCMBACKUP", req("FA1:b", "FA2:b"), call -> {
            byte[] first = call.bytes("FA1");
            byte[] second = call.bytes("FA2");
            byte[] fa = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, fa, first.length, second.length);
            call.vcm().mFa = fa;
            return params();
        });
        single("WRITE_FP_TO_VCM", req("FP:b", "SIGNATURE:b"), call -> {
            call.vcm().mFp = call.bytes("FP");
            return params();
        });
        single("WRITE_ISTUFE_TO_VCM", req("ISTUFE:b", "SIGNATURE:b"), call -> {
            byte[] iStufen = call.bytes("ISTUFE");
            if (iStufen.length != 24) {
                throw new Negative("WRITE_DATA_BY_ID_NEGRESP", "incorrectMessageLengthOrInvalidFormat");
            }
            call.vcm().mIStufen = iStufen;
            return params();
        });
        single("DOWNLOAD_TO_VCM", req("VERSION:u32", "DATA:b", "SIGNATURE:b"), call -> {
            call.vcm().mSvtSoll = call.bytes("DATA");
            return params();
        });
        single("GENERATE_LIST_OF_SERIAL_NUMBERS", req(), call -> {
            StandInVehicle.Vcm vcm = call.vehicle().getVcm();
            vcm.mSerialNumbers.clear();
            for (StandInVehicle.Ecu ecu : call.answeringEcus(new ArrayList<>())) {
                vcm.mSerialNumbers.put(ecu.getDiagAddress(), ecu.getSerialNumber());
            }
            return params(u32("ES", 1));
        });
        single("PERFORM_IDENTITY_CHECK_IN_VCM", req(), call -> {
            call.vcm().mSvtIst = StandInVehicle.svt(5, call.answeringEcus(new ArrayList<>()));
            return params(u32("ES", 1));
        });
        StandInProgrammingJobs.register();
    }

    private StandInJobs() {
    }

    /** The OBD answer of one ECU: its identifier, status and a triple per calibration it holds. */
    private static SimParam obdItem(SimParam pListed, StandInVehicle.Ecu pEcu, String pStatus) {
        List<SimParam> triples = new ArrayList<>();
        if (pEcu != null) {
            for (Object[] calibration : pEcu.getCalibrations().values()) {
                long cvn = (Long) calibration[2];
                triples.add(struct("OBD_TRIPLE_ITEM", text("OBD_IDENTIFIKATOR", (String) calibration[0]),
                        text("SUB_CVN", text(new byte[] {(byte) (cvn >> 24), (byte) (cvn >> 16), (byte) (cvn >> 8), (byte) cvn})),
                        text("CAL_ID", (String) calibration[1])));
            }
        }
        return struct("OBD_CONFIG", text("DIAG_ADDRESS", (String) pListed.child("DIAG_ADDRESS").value().get()),
                text("BV", (String) pListed.child("BV").value().get()), text("RESPONSE_STATUS", pStatus),
                SimParam.responseField("OBD_TRIPLE", triples));
    }

    static String text(byte[] pBytes) {
        return new String(pBytes, StandardCharsets.ISO_8859_1);
    }
}
