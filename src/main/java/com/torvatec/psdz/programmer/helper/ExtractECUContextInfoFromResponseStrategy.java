/*
 * Turns a diagnostic response holding a CONTEXTINFOS structure into one ECUContextInfo per child
 * entry. extract walks the children by index and hands each one to extractECUContextInfo. That
 * method reads named fields, parses two ddMMyyyy date strings with the shared formatter, and calls
 * extractFlashTimingParameters on the same entry before filling the result object. A PROGC of 255
 * and one exact timing pattern are stored as -1. An MCDException from any lookup, or a date that
 * fails to parse, ends the whole call with no list returned.
 */
package com.torvatec.psdz.programmer.helper;

import asam.d.MCDException;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtractECUContextInfoFromResponseStrategy {
    /**
     * SimpleDateFormat keeps mutable parse state, and this one instance serves every call on the
     * object, so one extractor should not be used by several threads at once. The initializer may
     * name the constant declared below it because that constant is a compile-time constant.
     */
    private final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYYY);

    public static final String DATE_FORMAT_DD_MM_YYYY = "ddMMyyyy";

    /**
     * The result keeps the child index order of the response and is presized to the child count. A
     * CONTEXTINFOS structure with no children yields an empty list.
     */
    public List<ECUContextInfo> extract(MCDResponse pResponse) throws MCDException {
        MCDResponseParameter respParam = pResponse.getResponseParameters().getItemByName("CONTEXTINFOS");
        MCDResponseParameters respParams = respParam.getParameters();
        int size = (int) respParams.getCount();
        List<ECUContextInfo> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(extractECUContextInfo(respParams.getItemByIndex(i)));
        }
        return list;
    }

    private ECUContextInfo extractECUContextInfo(MCDResponseParameter pRespParam) throws MCDException {
        MCDResponseParameters respParams = pRespParam.getParameters();
        int diagAddress = (int) respParams.getItemByName("DIAG_ADDRESS").getValue().getUint32();
        String baseVariant = respParams.getItemByName("BV").getValue().getUnicode2string();
        byte[] serialNumber = respParams.getItemByName("SN").getValue().getBytefield();
        byte[] sgbdId = respParams.getItemByName("SGBDID").getValue().getBytefield();
        int programmingCounterStatusByte = (int) respParams.getItemByName("PROGC").getValue().getUint32();
        // Only 255 is rewritten, to -1. Every other value, 0 included, is stored as read.
        if (programmingCounterStatusByte == 255) {
            programmingCounterStatusByte = -1;
        }
        int supplierId = respParams.getItemByName("MANUFACTURER_ID").getValue().getInt32();
        String manufacturingDateDDMMYYYY = respParams.getItemByName("MANUFACTURING_DATE").getValue().getUnicode2string();
        String lastProgrammingDateDDMMYYYY = respParams.getItemByName("LAST_PROGRAMMING_DATE").getValue()
                .getUnicode2string();
        // Both cycle counts arrive as int, are held as long and are cast back to int when stored,
        // so the value comes through unchanged.
        long performedFlashCycles = respParams.getItemByName("PERFORMED_FLASH_CYCLES").getValue().getInt32();
        long remainingFlashCycles = respParams.getItemByName("REMAINING_FLASH_CYCLES").getValue().getInt32();
        byte[] fingerPrint = respParams.getItemByName("FP").getValue().getBytefield();
        Date manufacturingDate = null;
        // A null or empty string leaves the date null instead of failing. For example, "05032019"
        // parses to 5 March 2019 under ddMMyyyy.
        if (manufacturingDateDDMMYYYY != null && !"".equals(manufacturingDateDDMMYYYY)) {
            try {
                manufacturingDate = mDateFormat.parse(manufacturingDateDDMMYYYY);
            } catch (ParseException e) {
                // The exception carries the vehicle context built from the diag address and base
                // variant, plus the raw text, so the caller can see which ECU sent the value.
                throw new PSdZVehicleException(
                        PSdZErrorCodes.COULD_NOT_PARSE_MANUFACTURING_DATE__,
                        new ExecutionContext(ContextCategory.VEHICLE, diagAddress, baseVariant),
                        new Object[] {manufacturingDateDDMMYYYY});
            }
        }
        Date lastProgrammingDate = null;
        if (lastProgrammingDateDDMMYYYY != null && !"".equals(lastProgrammingDateDDMMYYYY)) {
            try {
                lastProgrammingDate = mDateFormat.parse(lastProgrammingDateDDMMYYYY);
            } catch (ParseException e) {
                throw new PSdZVehicleException(
                        PSdZErrorCodes.COULD_NOT_PARSE_LAST_PROGRAMMING_DATE__,
                        new ExecutionContext(ContextCategory.VEHICLE, diagAddress, baseVariant),
                        new Object[] {lastProgrammingDateDDMMYYYY});
            }
        }
        // Timing values come from the same per-ECU entry and are read only after both dates parse,
        // so a bad date stops the work before they are read.
        FlashTimingParameters flashTimingParameters = extractFlashTimingParameters(pRespParam);
        ECUContextInfo ecuInfo = new ECUContextInfo();
        ecuInfo.setECUID(new ECUIdentifier(new DiagAddress(diagAddress), baseVariant));
        ecuInfo.setSerialNumber(serialNumber);
        ecuInfo.setSGBDID(sgbdId);
        ecuInfo.setProgCounter(programmingCounterStatusByte);
        ecuInfo.setSupplierId(supplierId);
        ecuInfo.setManufacturingDate(manufacturingDate);
        ecuInfo.setLastProgrammingDate(lastProgrammingDate);
        ecuInfo.setPerformedFlashCycles((int) performedFlashCycles);
        ecuInfo.setRemainingFlashCycles((int) remainingFlashCycles);
        ecuInfo.setFingerPrint(fingerPrint);
        ecuInfo.setFTParams(flashTimingParameters);
        return ecuInfo;
    }

    /**
     * Only the exact combination AT = 255 with BIT, CMT, EMT and RESETTIME all 0 is rewritten, and
     * then all five become -1. For example, 255,0,0,0,0 gives -1,-1,-1,-1,-1. Both 255,3,0,0,0 and
     * 254,0,0,0,0 are kept as read.
     */
    private FlashTimingParameters extractFlashTimingParameters(MCDResponseParameter pRespParam) throws MCDException {
        MCDResponseParameters respParams = pRespParam.getParameters();
        int authenticationTime = (int) respParams.getItemByName("AT").getValue().getUint32();
        int bootloaderInstallationTime = (int) respParams.getItemByName("BIT").getValue().getUint32();
        int checkMemoryTime = (int) respParams.getItemByName("CMT").getValue().getUint32();
        int eraseMemoryTime = (int) respParams.getItemByName("EMT").getValue().getUint32();
        int resetTime = (int) respParams.getItemByName("RESETTIME").getValue().getUint32();
        if (authenticationTime == 255 &&
                bootloaderInstallationTime == 0 &&
                checkMemoryTime == 0 &&
                eraseMemoryTime == 0 &&
                resetTime == 0) {
            authenticationTime = -1;
            bootloaderInstallationTime = -1;
            checkMemoryTime = -1;
            eraseMemoryTime = -1;
            resetTime = -1;
        }
        FlashTimingParameters flashTimingParameters = new FlashTimingParameters(authenticationTime, bootloaderInstallationTime,
                checkMemoryTime, eraseMemoryTime, resetTime);
        return flashTimingParameters;
    }
}
