/*
 * Converts the transaction categories of a TAL status between the JAXB XML types and the API
 * domain objects, in both directions. The XML-to-API convert methods start with copyStatus. Where
 * the category has expected SGBMIDs, they convert those next. Then they build one API TA per XML
 * TA: TaConverter fills the fields every TA shares, and each method sets its own type's fields.
 * The API-to-XML convert methods mirror this, casting each TA to its category's TA type and
 * appending to the JAXB lists. The two PreviousRun methods carry a single TA of any kind, chosen
 * by which JAXB element is set or by instanceof. Byte data and data identifiers travel as
 * hexadecimal text.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.AIFContents;
import com.torvatec.psdz.api.data.tal.BLFlash;
import com.torvatec.psdz.api.data.tal.BLFlashTA;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCBackup;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.GatewayTableDeploy;
import com.torvatec.psdz.api.data.tal.GatewayTableDeployTA;
import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;
import com.torvatec.psdz.api.data.tal.HDDUpdate;
import com.torvatec.psdz.api.data.tal.HDDUpdateTA;
import com.torvatec.psdz.api.data.tal.HWDeinstall;
import com.torvatec.psdz.api.data.tal.HWDeinstallTA;
import com.torvatec.psdz.api.data.tal.HWInstall;
import com.torvatec.psdz.api.data.tal.HWInstallTA;
import com.torvatec.psdz.api.data.tal.IBADeploy;
import com.torvatec.psdz.api.data.tal.IBADeployTA;
import com.torvatec.psdz.api.data.tal.IDBackup;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDDelete;
import com.torvatec.psdz.api.data.tal.IDDeleteTA;
import com.torvatec.psdz.api.data.tal.IDRestore;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.PreviousRun;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.talstatus.xml.jaxb.TAIFContents;
import com.torvatec.psdz.talstatus.xml.jaxb.TBLFlashTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TCDDeployTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TDataRecord;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TFSCApplicationID;
import com.torvatec.psdz.talstatus.xml.jaxb.TFSCBackupTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TFSCDeployTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TGatewayTableDeployTA;
import com.torvatec.psdz.talstatus.xml.jaxb.THDDUpdateTA;
import com.torvatec.psdz.talstatus.xml.jaxb.THWDeinstallTA;
import com.torvatec.psdz.talstatus.xml.jaxb.THWInstallTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TIBADeployTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TIDBackupRestoreLightTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TIDBackupTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TIDDeleteTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TIDRestoreTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TNCD;
import com.torvatec.psdz.talstatus.xml.jaxb.TSGBMIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TSWDeleteTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TSWDeployTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TTACategory;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalElement;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalLine;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Holds only static conversion methods and no mutable state, so its methods can be called from any
 * thread as long as the objects passed in are not shared. Being package-private, it is reachable
 * only from its own package.
 */
class TACategoryConverter {
    /**
     * Only the AIF contents reader in convert(TTalLine.SwDeploy, SWDeploy) logs through this,
     * warning when an optional number falls back to its default.
     */
    private static final Logger sLogger = LoggerFactory.create();
    /**
     * Base used when a data identifier is written as text; parseDataRecordForIdBackupAndRestore
     * reads identifiers with a literal 16, so the two must stay equal or written tables stop
     * reading back.
     */
    private static final int RADIX = 16;

    /**
     * Blocks instantiation; every member is static.
     */
    private TACategoryConverter() {
        /*
         * private empty constructor
         */
    }

    /**
     * Reads a bootloader flash category. copyStatus and the expected SGBMIDs run before the empty
     * check, so status, failure causes and expected SGBMIDs are copied even when the method
     * returns false because there is no TA. It returns true once at least one BLFlashTA has been
     * added.
     */
    public static boolean convert(TTalLine.BlFlash pFrom, BLFlash pTo) {
        copyStatus(pFrom, pTo);

        for (final TSGBMIdentifier sgbmIdentifier : pFrom.getExpectedSGBMIDs()) {
            final SGBMID sgbmId = SgbmidConverter.convertXmlToDomain(sgbmIdentifier);
            pTo.addExpectedSGBMID(sgbmId);
        }

        // A null list and an empty list both count as no transactions.
        List<TBLFlashTA> blFlashTAJAXBList = pFrom.getBlFlashTA();
        if (isTransactionEmpty(blFlashTAJAXBList)) {
            return false;
        }
        for (TBLFlashTA blFlashTAJAXB : blFlashTAJAXBList) {
            BLFlashTA blFlashTA = new BLFlashTA();
            TaConverter.convertJaxbToApiObject(blFlashTAJAXB, blFlashTA);
            // The preferred and actual protocols are copied unchanged; the writer in
            // convert(BLFlash, TTalLine.BlFlash) sets the same two fields, so they round-trip.
            blFlashTA.setPreferredProtocol(blFlashTAJAXB.getPreferredProtocol());
            blFlashTA.setActualProtocol(blFlashTAJAXB.getActualProtocol());
            TSGBMIdentifier containedBootloader = blFlashTAJAXB.getContainedBootloader();

            // This reads the SGBMID that TaConverter has just filled, so it must follow
            // convertJaxbToApiObject. For a bootloader of process class BLUP or FLUP the contained
            // bootloader is mandatory.
            SGBMID bootloader = blFlashTA.getSGBMID();
            if (bootloader.getProcessClass() == ProcessClass.PC_BLUP
                    || bootloader.getProcessClass() == ProcessClass.PC_FLUP) {
                // Throwing here aborts the whole category, and the TAs added to pTo before this
                // one stay in it, so a caller that catches the exception holds a partly filled
                // BLFlash.
                if (containedBootloader == null) {
                    throw new PSdZStateException(
                            PSdZErrorCodes.__ATTRIBUTE_IN__IS_MANDATORY_IF_THE_PROCESSCLASS_OF_THE_BOOTLOADER_IS_BLUP_OR_FLUP,
                            new Object[]{"containedBootloader", "blFlashTA"});
                }
            }

            // For any other process class the contained bootloader is optional and is set only
            // when the XML has one.
            if (containedBootloader != null) {
                SGBMID sgbmID = SgbmidConverter.convertXmlToDomain(containedBootloader);
                blFlashTA.setContainedBootloaderSGBMID(sgbmID);
            }
            pTo.add(blFlashTA);
        }
        return true;
    }

    /**
     * Reads a code-data deploy category. It follows the same order as the bootloader reader:
     * status, then expected SGBMIDs, then the empty check, then one CDDeployTA per XML TA. It
     * returns false only when there is no TA.
     */
    public static boolean convert(TTalLine.CdDeploy pFrom, CDDeploy pTo) {
        copyStatus(pFrom, pTo);

        for (final TSGBMIdentifier sgbmIdentifier : pFrom.getExpectedSGBMIDs()) {
            final SGBMID sgbmId = SgbmidConverter.convertXmlToDomain(sgbmIdentifier);
            pTo.addExpectedSGBMID(sgbmId);
        }
        List<TCDDeployTA> cdDeployTAJAXBList = pFrom.getCdDeployTA();
        if (isTransactionEmpty(cdDeployTAJAXBList)) {
            return false;
        }
        for (TCDDeployTA cdDeployTAJAXB : cdDeployTAJAXBList) {
            CDDeployTA cdDeployTA = new CDDeployTA();
            TaConverter.convertJaxbToApiObject(cdDeployTAJAXB, cdDeployTA);
            TNCD ncdJAXB = cdDeployTAJAXB.getNcd();
            // An NCD is built only when the element exists and its content is not null, empty or
            // only whitespace. Otherwise the TA is added without an NCD, and the signature,
            // address and layout in the element are ignored.
            if (ncdJAXB != null) {
                String content = ncdJAXB.getContent();
                if (!StringUtil.isNullEmptyOrOnlyWhitespace(content)) {
                    // NCD.valueOf parses the content text. The signature, address and memory
                    // layout are applied to that parsed object, not passed to valueOf.
                    NCD ncd = NCD.valueOf(content);
                    // A missing signature address becomes 0, so an absent attribute and an
                    // explicit 0 read back the same.
                    ncd.setNCDSignAdr(ncdJAXB.getSignatureaddress() == null ? 0
                            : ncdJAXB.getSignatureaddress().intValue());
                    // The signature text is read back as the list of byte values that it is
                    // written as. A missing signature stays null.
                    ncd.setSignature(ncdJAXB.getSignature() == null ? null : toSignature(ncdJAXB.getSignature()));
                    // The layout text is what the writer produces with MemoryLayout.toString, read
                    // back with MemoryLayout.parse.
                    ncd.setMemoryLayout(MemoryLayout.parse(ncdJAXB.getMemorylayout()));
                    cdDeployTA.setNCD(ncd);
                }
            }
            // The TA is added whether or not it received an NCD.
            pTo.add(cdDeployTA);
        }
        return true;
    }

    /**
     * Builds the data-identifier-to-bytes table for an ID backup or restore light TA. Each
     * identifier is hex text, so "F190" becomes key 61840, and each value is hex text turned into
     * bytes. A record with no value is still entered, with a null array, and a warning event is
     * fired for it.
     */
    private static Map<Integer, byte[]> parseDataRecordForIdBackupAndRestore(ECUIdentifier pEcuIdentifier,
            TIDBackupRestoreLightTA backupLightTAJAXB) {
        // A HashMap keeps no record order. If two records share an identifier, the later one
        // replaces the earlier. The writer emits records in this map's key order, not the XML
        // order.
        Map<Integer, byte[]> dataTable = new HashMap<Integer, byte[]>();
        List<TDataRecord> dataRecordJAXBList = backupLightTAJAXB.getDataRecord();
        for (TDataRecord dataRecordJAXB : dataRecordJAXBList) {
            String dataIdentifierAsString = dataRecordJAXB.getDataIdentifier();
            // Integer.parseInt accepts upper- or lower-case hex digits and a leading minus sign.
            // Anything else, or a null identifier, throws NumberFormatException and ends the
            // conversion of the whole category.
            int dataID = Integer.parseInt(dataIdentifierAsString, 16);
            String dataAsString = dataRecordJAXB.getValue();
            // Stays null when the value is missing, and that null is what gets stored in the table
            // below.
            byte[] bytes = null;
            if (dataAsString != null) {
                bytes = ByteUtil.toByteArray(dataAsString);
            } else {
                // The event manager is looked up in the registry for each empty record, not once
                // per call.
                EventManagerInternal eventManager = Registry.getInstance().get(EventManagerInternal.class);
                PSdZEvent warning = new PSdZWarnEvent(IDBackupRestoreLightTA.class,
                        PSdZEventCodes.SKIP_EMPTY_DATA_FIELD_FOR_DATA_IDENTIFIER_0X__IN__,
                        Integer.toHexString(dataID), pEcuIdentifier);
                // The ECU identifier goes both into the message arguments and onto the event
                // itself, so listeners can filter by ECU without parsing the text.
                warning.setEcuId(pEcuIdentifier);
                eventManager.firePSdZEvent(warning);
            }
            // Put outside the if, so an identifier without data still appears as a key and callers
            // can tell it apart from an identifier that was absent.
            dataTable.put(dataID, bytes);
        }
        return dataTable;
    }

    /**
     * Reads an FSC backup category. It copies no expected SGBMIDs. It returns false when there is
     * no TA and true otherwise.
     */
    public static boolean convert(TTalLine.FscBackup pFrom, FSCBackup pTo) {
        copyStatus(pFrom, pTo);

        // Each XML TA becomes one FSCBackupTA, added in document order.
        List<TFSCBackupTA> fscBackupTAJAXBList = pFrom.getFscBackupTA();
        if (isTransactionEmpty(fscBackupTAJAXBList)) {
            return false;
        }
        for (TFSCBackupTA fscBackupTAJAXB : fscBackupTAJAXBList) {
            FSCBackupTA fscBackupTA = new FSCBackupTA();
            TaConverter.convertJaxbToApiObject(fscBackupTAJAXB, fscBackupTA);
            // A missing FSC leaves the TA's FSC unset. Unlike the FSC deploy reader, this checks
            // only for null, so an empty or whitespace string still goes through
            // ByteUtil.toByteArray.
            String fscAsString = fscBackupTAJAXB.getFsc();
            if (fscAsString != null) {
                byte[] bytes = ByteUtil.toByteArray(fscAsString);
                fscBackupTA.setFSC(bytes);
            }

            // The certificate follows the same null-only rule as the FSC above.
            String fscCertAsString = fscBackupTAJAXB.getFscCert();
            if (fscCertAsString != null) {
                byte[] bytes = ByteUtil.toByteArray(fscCertAsString);
                fscBackupTA.setFSCCert(bytes);
            }

            // The application ID element is read without a null check. This matches the FSC backup
            // writers, which write the element for every TA even when the TA has no application
            // ID.
            TFSCApplicationID applicationIDJAXB = fscBackupTAJAXB.getApplicationID();
            Integer applicationNumber = applicationIDJAXB.getApplicationNo();
            Integer updateIndex = applicationIDJAXB.getUpdateIndex();
            // Both the application number and the update index must be present. If either is
            // missing, the TA gets no application ID, which is how an ID written with empty fields
            // reads back.
            if (applicationNumber != null && updateIndex != null) {
                SWTApplicationID applicationID = new SWTApplicationID(applicationNumber
                        .intValue(), updateIndex.intValue());
                fscBackupTA.setApplicationID(applicationID);
            }
            pTo.add(fscBackupTA);
        }
        return true;
    }

    /**
     * Treats null and empty alike, so every caller can hand over a JAXB list without its own null
     * check.
     */
    private static boolean isTransactionEmpty(Collection<? extends TTA> pToCheck) {
        if (pToCheck == null || pToCheck.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Reads an FSC deploy category, reordering the TAs by position on the way. Status and expected
     * SGBMIDs are copied before the empty check. The TAs reach pTo only after all of them are
     * built, so an exception while building one leaves pTo without any TAs.
     */
    public static boolean convert(TTalLine.FscDeploy pFrom, FSCDeploy pTo) {
        copyStatus(pFrom, pTo);

        for (final TSGBMIdentifier sgbmIdentifier : pFrom.getExpectedSGBMIDs()) {
            final SGBMID sgbmId = SgbmidConverter.convertXmlToDomain(sgbmIdentifier);
            pTo.addExpectedSGBMID(sgbmId);
        }
        List<TFSCDeployTA> fscDeployTAJAXBList = pFrom.getFscDeployTA();
        if (isTransactionEmpty(fscDeployTAJAXBList)) {
            return false;
        }
        // grouped by position so the TAs are added in ascending position order
        Map<Integer, List<FSCDeployTA>> fscDeployTAs = new TreeMap<Integer,
                List<FSCDeployTA>>();
        // Each XML TA is converted and filed under its position. The FSC, certificate and
        // application ID are set after filing, on the same object, so they still reach pTo.
        for (TFSCDeployTA fscDeployTAJAXB : fscDeployTAJAXBList) {
            FSCDeployTA fscDeployTA = new FSCDeployTA();
            TaConverter.convertJaxbToApiObject(fscDeployTAJAXB, fscDeployTA);
            // The action text is parsed with SWTActionType.parse. The writers put back the value
            // of getType when an action is set.
            fscDeployTA.setAction(SWTActionType.parse(fscDeployTAJAXB.getAction()));
            // A missing preHWDeinstall flag means false. The writers set it for every TA, so it is
            // only missing in XML produced elsewhere.
            if (fscDeployTAJAXB.isPreHWDeinstall() == null) {
                fscDeployTA.setPreHWDeinstall(false);
            } else {
                fscDeployTA.setPreHWDeinstall(fscDeployTAJAXB.isPreHWDeinstall());
            }

            // getPosition is read into an int. Example: TAs with positions 3, 1, 3 go into the map
            // as 1 -> [second TA] and 3 -> [first TA, third TA].
            final int position = fscDeployTAJAXB.getPosition();
            fscDeployTA.setPosition(position);
            // TAs that share a position keep their document order inside one list.
            List<FSCDeployTA> samePosTAs = fscDeployTAs.get(position);
            if (samePosTAs == null) {
                samePosTAs = new ArrayList<FSCDeployTA>();
                fscDeployTAs.put(position, samePosTAs);
            }
            samePosTAs.add(fscDeployTA);

            // Blank FSC or certificate text is skipped entirely, leaving the field unset instead
            // of producing an empty array.
            String fscAsString = fscDeployTAJAXB.getFsc();
            if (!StringUtil.isNullEmptyOrOnlyWhitespace(fscAsString)) {
                fscDeployTA.setFSC(ByteUtil.toByteArray(fscAsString));
            }

            String fscCertAsString = fscDeployTAJAXB.getFscCert();
            if (!StringUtil.isNullEmptyOrOnlyWhitespace(fscCertAsString)) {
                fscDeployTA.setFSCCert(ByteUtil.toByteArray(fscCertAsString));
            }

            // Here the application ID element is optional. The FSC deploy writers attach it only
            // when the TA has an application ID.
            final TFSCApplicationID applicationIDJAXB = fscDeployTAJAXB.getApplicationID();
            Integer applicationNo = null;
            Integer updateIndex = null;
            if (applicationIDJAXB != null) {
                applicationNo = applicationIDJAXB.getApplicationNo();
                updateIndex = applicationIDJAXB.getUpdateIndex();
            }
            // Both parts are needed; a partial ID is dropped.
            if (applicationNo != null && updateIndex != null) {
                fscDeployTA.setApplicationID(new SWTApplicationID(
                        applicationNo.intValue(), updateIndex.intValue()));
            }
        }
        // TreeMap values come out in ascending key order. For the example above, pTo receives the
        // position-1 TA, then the two position-3 TAs in their document order.
        for (final List<FSCDeployTA> fscDeployTAs1 : fscDeployTAs.values()) {
            for (final FSCDeployTA aTa : fscDeployTAs1) {
                pTo.add(aTa);
            }
        }
        return true;
    }

    /**
     * Reads an HDD update category: the shared TA fields, plus the download status and the seconds
     * to completion. It returns false only when there is no TA.
     */
    public static boolean convert(TTalLine.HDDUpdate pFrom, HDDUpdate pTo) {
        copyStatus(pFrom, pTo);

        List<THDDUpdateTA> hddUpdateTAJAXBList = pFrom.getHDDUpdateTA();
        if (isTransactionEmpty(hddUpdateTAJAXBList)) {
            return false;
        }
        for (THDDUpdateTA hddUpdateTAJAXB : hddUpdateTAJAXBList) {
            HDDUpdateTA hddUpdateTA = new HDDUpdateTA();
            TaConverter.convertJaxbToApiObject(hddUpdateTAJAXB, hddUpdateTA);
            // The status text is trimmed before parsing, so surrounding whitespace in the XML does
            // not affect HDDDownloadStatus.parse.
            String downloadStatus = StringUtil.safeTrim(hddUpdateTAJAXB.getDownloadStatus());
            hddUpdateTA.setHDDDownloadStatus(HDDDownloadStatus.parse(downloadStatus));
            // The remaining seconds are set only when present. Otherwise the TA keeps whatever
            // default it was created with.
            Integer secondsToCompletion = hddUpdateTAJAXB.getSecondsToCompletion();
            if (secondsToCompletion != null) {
                hddUpdateTA.setSecondsToCompletion(secondsToCompletion.intValue());
            }
            pTo.add(hddUpdateTA);
        }
        return true;
    }

    /**
     * Reads a hardware deinstall category. Its TAs carry only the fields TaConverter copies, and
     * it returns false only when there is no TA.
     */
    public static boolean convert(TTalLine.HwDeinstall pFrom, HWDeinstall pTo) {
        copyStatus(pFrom, pTo);

        List<THWDeinstallTA> hwDeinstallTAJAXBList = pFrom.getHwDeinstallTA();
        if (isTransactionEmpty(hwDeinstallTAJAXBList)) {
            return false;
        }
        for (THWDeinstallTA hwDeinstallTAJAXB : hwDeinstallTAJAXBList) {
            HWDeinstallTA hwDeinstallTA = new HWDeinstallTA();
            TaConverter.convertJaxbToApiObject(hwDeinstallTAJAXB, hwDeinstallTA);
            pTo.add(hwDeinstallTA);
        }
        return true;
    }

    /**
     * Reads the record of a previous run. Status, ID and run number are taken together and only
     * when a status is present. Failure causes, preparation and authentication come next. Then the
     * method checks every TA element kind in turn and hands each one present to setmTa. Nothing is
     * returned, because this record holds at most one TA slot, not a list.
     */
    public static void convert(TTalLine.PreviousRun pFrom, PreviousRun pTo) {
        // Without a status, the ID and number are skipped as well, even if the XML has them.
        if (pFrom.getStatus() != null) {
            pTo.setStatus(ExecutionStatus.parse(pFrom.getStatus().value()));
            pTo.setId(pFrom.getId());
            pTo.setmNo(pFrom.getNo());
        }
        // Causes are one comma-separated string. "A, B" yields "A" and "B" after trimming.
        // StringTokenizer skips empty tokens, so "A,,B" yields two causes, not three.
        if (!Strings.isNullOrEmpty(pFrom.getCause())) {
            StringTokenizer causeStrTokenizer = new StringTokenizer(pFrom.getCause(), ",");
            while (causeStrTokenizer.hasMoreTokens()) {
                pTo.addFailureCause(causeStrTokenizer.nextToken().trim());
            }
        }
        // Preparation and authentication are each converted only when their element exists; a
        // missing one leaves pTo's value as it was.
        TTalElement tPreparation = pFrom.getPreparation();
        if (tPreparation != null) {
            Preparation preparation = new Preparation();
            TALElementConverter.convertJaxbToApiObject(tPreparation, preparation);
            pTo.setPreparation(preparation);
        }
        TTalElement tAuthentication = pFrom.getAuthentication();
        if (tAuthentication != null) {
            Authentication authentication = new Authentication();
            TALElementConverter.convertJaxbToApiObject(tAuthentication, authentication);
            pTo.setAuthentication(authentication);
        }
        // Each TA kind below is built the same way: a new API TA, the shared fields from
        // TaConverter, then status and ID reference when the XML TA has a status. setmTa is called
        // once for each kind present, in this order.
        if (pFrom.getGatewayTableDeployTA() != null) {
            final TGatewayTableDeployTA jaxbGWDeployTA = pFrom.getGatewayTableDeployTA();
            if (jaxbGWDeployTA != null) {
                final GatewayTableDeployTA gatewayDeployTA = new GatewayTableDeployTA();
                if (jaxbGWDeployTA.getStatus() != null) {
                    gatewayDeployTA.setStatus(ExecutionStatus.parse(jaxbGWDeployTA.getStatus().value()));
                    gatewayDeployTA.setIDReference(jaxbGWDeployTA.getId());
                }
                // For the gateway table and the two hardware kinds, status and ID reference are
                // set before TaConverter runs. If TaConverter also writes these fields, its values
                // replace the ones set here.
                TaConverter.convertJaxbToApiObject(jaxbGWDeployTA, gatewayDeployTA);
                pTo.setmTa(gatewayDeployTA);
            }
        }

        // Only the shared fields, status and ID reference are read for this TA kind in a previous
        // run.
        if (pFrom.getBlFlashTA() != null) {
            final TBLFlashTA taJAXB = pFrom.getBlFlashTA();
            if (taJAXB != null) {
                final BLFlashTA ta = new BLFlashTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }

        if (pFrom.getCdDeployTA() != null) {
            final TCDDeployTA taJAXB = pFrom.getCdDeployTA();
            if (taJAXB != null) {
                final CDDeployTA ta = new CDDeployTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }

        if (pFrom.getFscBackupTA() != null) {
            TFSCBackupTA taJAXB = pFrom.getFscBackupTA();
            if (taJAXB != null) {
                FSCBackupTA ta = new FSCBackupTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }

        if (pFrom.getFscDeployTA() != null) {
            TFSCDeployTA taJAXB = pFrom.getFscDeployTA();
            if (taJAXB != null) {
                FSCDeployTA ta = new FSCDeployTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getHDDUpdateTA() != null) {
            THDDUpdateTA taJAXB = pFrom.getHDDUpdateTA();
            if (taJAXB != null) {
                HDDUpdateTA ta = new HDDUpdateTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getHwDeinstallTA() != null) {
            THWDeinstallTA hwDeinstallJAXB = pFrom.getHwDeinstallTA();
            if (hwDeinstallJAXB != null) {
                HWDeinstallTA hwDeinstallTA = new HWDeinstallTA();
                if (hwDeinstallJAXB.getStatus() != null) {
                    hwDeinstallTA.setStatus(ExecutionStatus.parse(hwDeinstallJAXB.getStatus().value()));
                    hwDeinstallTA.setIDReference(hwDeinstallJAXB.getId());
                }
                TaConverter.convertJaxbToApiObject(hwDeinstallJAXB, hwDeinstallTA);
                pTo.setmTa(hwDeinstallTA);
            }
        }
        if (pFrom.getHwInstallTA() != null) {
            THWInstallTA hwInstallJAXB = pFrom.getHwInstallTA();
            if (hwInstallJAXB != null) {
                HWInstallTA hwInstallTa = new HWInstallTA();
                if (hwInstallJAXB.getStatus() != null) {
                    hwInstallTa.setStatus(ExecutionStatus.parse(hwInstallJAXB.getStatus().value()));
                    hwInstallTa.setIDReference(hwInstallJAXB.getId());
                }
                TaConverter.convertJaxbToApiObject(hwInstallJAXB, hwInstallTa);
                pTo.setmTa(hwInstallTa);
            }
        }
        if (pFrom.getIBADeployTA() != null) {
            TIBADeployTA taJAXB = pFrom.getIBADeployTA();
            if (taJAXB != null) {
                IBADeployTA ta = new IBADeployTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getIdBackupLightTA() != null) {
            TIDBackupRestoreLightTA taJAXB = pFrom.getIdBackupLightTA();
            if (taJAXB != null) {
                IDBackupLightTA ta = new IDBackupLightTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getIdBackupTA() != null) {
            TIDBackupTA taJAXB = pFrom.getIdBackupTA();
            if (taJAXB != null) {
                IDBackupTA ta = new IDBackupTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getIdDeleteTA() != null) {
            TIDDeleteTA taJAXB = pFrom.getIdDeleteTA();
            if (taJAXB != null) {
                IDDeleteTA ta = new IDDeleteTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getIdRestoreLightTA() != null) {
            TIDBackupRestoreLightTA taJAXB = pFrom.getIdRestoreLightTA();
            if (taJAXB != null) {
                // The light restore TA starts with an empty data table here. This branch reads no
                // data records from the XML element.
                IDRestoreLightTA ta = new IDRestoreLightTA(new HashMap<Integer, byte[]>());
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        if (pFrom.getIdRestoreTA() != null) {
            TIDRestoreTA taJAXB = pFrom.getIdRestoreTA();
            if (taJAXB != null) {
                IDRestoreTA ta = new IDRestoreTA();
                TaConverter.convertJaxbToApiObject(taJAXB, ta);
                if (taJAXB.getStatus() != null) {
                    ta.setStatus(ExecutionStatus.parse(taJAXB.getStatus().value()));
                    ta.setIDReference(taJAXB.getId());
                }
                pTo.setmTa(ta);
            }
        }
        // The software deploy and delete TAs also copy the preferred and actual protocols, as the
        // category readers do.
        if (pFrom.getSwDeployTA() != null) {
            TSWDeployTA swDeployJAXB = pFrom.getSwDeployTA();
            if (swDeployJAXB != null) {
                SWDeployTA deploy = new SWDeployTA();
                TaConverter.convertJaxbToApiObject(swDeployJAXB, deploy);
                if (swDeployJAXB.getStatus() != null) {
                    deploy.setStatus(ExecutionStatus.parse(swDeployJAXB.getStatus().value()));
                    deploy.setIDReference(swDeployJAXB.getId());
                }
                // The protocols are copied after the status, so they are set whether or not a
                // status is present.
                deploy.setPreferredProtocol(swDeployJAXB.getPreferredProtocol());
                deploy.setActualProtocol(swDeployJAXB.getActualProtocol());
                pTo.setmTa(deploy);
            }
        }
        if (pFrom.getSwDeleteTA() != null) {
            TSWDeleteTA swDeleteJAXB = pFrom.getSwDeleteTA();
            if (swDeleteJAXB != null) {
                SWDeleteTA delete = new SWDeleteTA();
                TaConverter.convertJaxbToApiObject(swDeleteJAXB, delete);
                if (swDeleteJAXB.getStatus() != null) {
                    delete.setStatus(ExecutionStatus.parse(swDeleteJAXB.getStatus().value()));
                    delete.setIDReference(swDeleteJAXB.getId());
                }
                delete.setPreferredProtocol(swDeleteJAXB.getPreferredProtocol());
                delete.setActualProtocol(swDeleteJAXB.getActualProtocol());
                pTo.setmTa(delete);
            }
        }
    }

    /**
     * Reads a hardware install category. Its TAs carry only the shared fields, and it returns
     * false only when there is no TA.
     */
    public static boolean convert(TTalLine.HwInstall pFrom, HWInstall pTo) {
        copyStatus(pFrom, pTo);

        List<THWInstallTA> hwInstallTAList = pFrom.getHwInstallTA();
        if (isTransactionEmpty(hwInstallTAList)) {
            return false;
        }
        for (THWInstallTA hwInstallTAJAXB : hwInstallTAList) {
            HWInstallTA hwInstallTA = new HWInstallTA();
            TaConverter.convertJaxbToApiObject(hwInstallTAJAXB, hwInstallTA);
            pTo.add(hwInstallTA);
        }
        return true;
    }

    /**
     * Reads an IBA deploy category, copying the preferred and actual protocols of each TA. It
     * returns false only when there is no TA.
     */
    public static boolean convert(TTalLine.IBADeploy pFrom, IBADeploy pTo) {
        copyStatus(pFrom, pTo);

        List<TIBADeployTA> ibaDeployTAJAXBList = pFrom.getIBADeployTA();
        if (isTransactionEmpty(ibaDeployTAJAXBList)) {
            return false;
        }
        for (TIBADeployTA ibaDeployTAJAXB : ibaDeployTAJAXBList) {
            IBADeployTA ibaDeployTA = new IBADeployTA();
            TaConverter.convertJaxbToApiObject(ibaDeployTAJAXB, ibaDeployTA);
            ibaDeployTA.setPreferredProtocol(ibaDeployTAJAXB.getPreferredProtocol());
            ibaDeployTA.setActualProtocol(ibaDeployTAJAXB.getActualProtocol());
            pTo.add(ibaDeployTA);
        }
        return true;
    }

    /**
     * Reads an ID backup category that may hold full backup TAs and one light backup TA. Only the
     * full TAs decide the result: a category with just a light TA still gets that TA added, but
     * the method returns false. pEcuIdentifier is used only for warnings about records without
     * data.
     */
    public static boolean convert(TTalLine.IdBackup pFrom, IDBackup pTo,
            ECUIdentifier pEcuIdentifier) {
        // Starts false and becomes true only when at least one full backup TA is present.
        boolean result = false;
        copyStatus(pFrom, pTo);
        List<TIDBackupTA> idBackupTAJAXBList = pFrom.getIdBackupTA();
        // Unlike the other readers, this does not return early on an empty list, because the light
        // TA below still has to be read.
        if (idBackupTAJAXBList != null && !idBackupTAJAXBList.isEmpty()) {
            result = true;
            for (TIDBackupTA idBackupTAJAXB : idBackupTAJAXBList) {
                IDBackupTA idBackupTA = new IDBackupTA();
                TaConverter.convertJaxbToApiObject(idBackupTAJAXB, idBackupTA);
                String memObjIdentifierAsString = idBackupTAJAXB.getMemoryObjectIdentifier();
                // The memory object identifier is hex text turned into bytes. The writer turns it
                // back with ByteUtil.asHexString.
                byte[] bytes = ByteUtil.toByteArray(memObjIdentifierAsString);
                idBackupTA.setMemoryObjectIdentifier(bytes);
                idBackupTA.setMemorySize(idBackupTAJAXB.getMemorySize());
                idBackupTA.setSavedToFile(idBackupTAJAXB.getSavedToFile());
                pTo.add(idBackupTA);
            }
        }
        // The light TA, if any, is added after all full TAs, whatever the order in the XML.
        TIDBackupRestoreLightTA backupLightTAJAXB = pFrom.getIdBackupLightTA();
        if (backupLightTAJAXB != null) {
            Map<Integer, byte[]> dataTable = parseDataRecordForIdBackupAndRestore(pEcuIdentifier,
                    backupLightTAJAXB);
            // The data table is built first and given to the constructor. TaConverter then fills
            // the shared fields of the light TA.
            IDBackupLightTA idBackupLightTA = new IDBackupLightTA(dataTable);
            TaConverter.convertJaxbToApiObject(backupLightTAJAXB, idBackupLightTA);
            pTo.add(idBackupLightTA);
        }
        // The result reflects only the full TAs found above.
        return result;
    }

    /**
     * Reads an ID delete category. Each TA's hex memory object identifier becomes bytes. It
     * returns false only when there is no TA.
     */
    public static boolean convert(TTalLine.IdDelete pFrom, IDDelete pTo) {
        copyStatus(pFrom, pTo);

        List<TIDDeleteTA> idDeleteTAJAXBList = pFrom.getIdDeleteTA();
        if (isTransactionEmpty(idDeleteTAJAXBList)) {
            return false;
        }
        for (TIDDeleteTA idDeleteTAJAXB : idDeleteTAJAXBList) {
            IDDeleteTA idDeleteTA = new IDDeleteTA();
            TaConverter.convertJaxbToApiObject(idDeleteTAJAXB, idDeleteTA);
            String memObjIdentifierAsString = idDeleteTAJAXB.getMemoryObjectIdentifier();
            // The identifier is converted without a check, so the XML is expected to carry one for
            // every delete TA.
            byte[] bytes = ByteUtil.toByteArray(memObjIdentifierAsString);
            idDeleteTA.setMemoryObjectIdentifier(bytes);
            pTo.add(idDeleteTA);
        }
        return true;
    }

    /**
     * Reads an ID restore category: the full restore TAs first, then the optional light restore TA
     * with its data table. Unlike the other readers, it returns true even when neither kind is
     * present.
     */
    public static boolean convert(TTalLine.IdRestore pFrom, IDRestore pTo,
            ECUIdentifier pEcuIdentifier) {
        copyStatus(pFrom, pTo);
        List<TIDRestoreTA> idRestoreTAJAXBList = pFrom.getIdRestoreTA();
        // A null list is skipped. There is no early return, so the light TA below is still read.
        if (idRestoreTAJAXBList != null) {
            for (TIDRestoreTA idRestoreTAJAXB : idRestoreTAJAXBList) {
                IDRestoreTA idRestoreTA = new IDRestoreTA();
                TaConverter.convertJaxbToApiObject(idRestoreTAJAXB, idRestoreTA);
                String memObjIdentifierAsString = idRestoreTAJAXB.getMemoryObjectIdentifier();
                byte[] bytes = ByteUtil.toByteArray(memObjIdentifierAsString);
                idRestoreTA.setMemoryObjectIdentifier(bytes);
                idRestoreTA.setMemorySize(idRestoreTAJAXB.getMemorySize());
                idRestoreTA.setLoadFromFile(idRestoreTAJAXB.getLoadFromFile());
                pTo.add(idRestoreTA);
            }
        }
        // The light TA is added last, after all full restore TAs.
        TIDBackupRestoreLightTA backupRestoreLightJAXB = pFrom.getIdRestoreLightTA();
        if (backupRestoreLightJAXB != null) {
            Map<Integer, byte[]> dataTable = parseDataRecordForIdBackupAndRestore(pEcuIdentifier,
                    backupRestoreLightJAXB);
            IDRestoreLightTA idRestoreLightTA = new IDRestoreLightTA(dataTable);
            TaConverter.convertJaxbToApiObject(backupRestoreLightJAXB, idRestoreLightTA);
            pTo.add(idRestoreLightTA);
        }
        // Returns true unconditionally, including for a category with no TA at all.
        return true;
    }

    /**
     * Reads a software deploy category, which can hold both delete and deploy TAs, together with
     * optional AIF contents. In the AIF contents, the assembly number and the program reference
     * are mandatory and throw when missing. The calibration data set number and the exhaust
     * regulation or type approval number fall back to SNR.DEFAULT with a logged warning. The
     * method returns false only when both TA lists are empty.
     */
    public static boolean convert(TTalLine.SwDeploy pFrom, SWDeploy pTo) {
        copyStatus(pFrom, pTo);

        for (final TSGBMIdentifier sgbmIdentifier : pFrom.getExpectedSGBMIDs()) {
            final SGBMID sgbmId = SgbmidConverter.convertXmlToDomain(sgbmIdentifier);
            pTo.addExpectedSGBMID(sgbmId);
        }
        // Without AIF contents in the XML, pTo's AIF contents are left untouched.
        TAIFContents aifContentsJAXB = pFrom.getAifContents();
        if (aifContentsJAXB != null) {
            String bmwAssemblyNumber = aifContentsJAXB.getBmwAssemblyNumber();
            // The check runs before any AIF object is built, so a missing mandatory attribute
            // leaves pTo with no AIF contents but with status and expected SGBMIDs already copied.
            if (bmwAssemblyNumber == null) {
                throw new PSdZStateException(PSdZErrorCodes.__ATTRIBUTE_IN_AIFCONTENTS_IS_MANDATORY,
                        new Object[]{"bmwAssemblyNumber"});
            }
            SNR assemblyNumber = new SNR(bmwAssemblyNumber);

            // The program reference is mandatory like the assembly number and fails with the same
            // error code, naming this attribute.
            String prgRefAsString = aifContentsJAXB.getPrgRef();
            if (prgRefAsString == null) {
                throw new PSdZStateException(PSdZErrorCodes.__ATTRIBUTE_IN_AIFCONTENTS_IS_MANDATORY,
                        new Object[]{"prgRef"});
            }
            PrgRef prgRef = new PrgRef(prgRefAsString);

            // An absent optional number is not an error here: it is replaced by SNR.DEFAULT, and
            // the warning names the value used.
            SNR calibrationDataSetNumber = null;
            String calibrationDataSetNumberAsString = aifContentsJAXB
                    .getBmwCalibrationDataSetNumber();
            // Only null triggers the default; an empty string goes to the SNR constructor as it
            // is.
            if (calibrationDataSetNumberAsString == null) {
                calibrationDataSetNumber = SNR.DEFAULT;
                sLogger.warn("bmwCalibrationDataSetNumber attribute in AIFContents is not "
                        + "specified and therefore set to " + calibrationDataSetNumber.getSNR()
                        + " as default");
            } else {
                calibrationDataSetNumber = new SNR(calibrationDataSetNumberAsString);
            }

            SNR exhaustRegulationOrTypeApprovalNumber = null;
            String exhaustRegulationOrTypeApprovalNumberAsString = aifContentsJAXB
                    .getBmwExhaustRegulationOrTypeApprovalNumber();
            // Same fallback as the calibration number: absent means SNR.DEFAULT plus a warning.
            if (exhaustRegulationOrTypeApprovalNumberAsString == null) {
                exhaustRegulationOrTypeApprovalNumber = SNR.DEFAULT;
                sLogger.warn("bmwExhaustRegulationOrTypeApprovalNumber attribute in AIFContents"
                        + " is not specified and therefore set to "
                        + exhaustRegulationOrTypeApprovalNumber.getSNR() + " as default");
            } else {
                exhaustRegulationOrTypeApprovalNumber = new SNR(
                        exhaustRegulationOrTypeApprovalNumberAsString);
            }

            // The constructor takes the assembly number, the calibration number, the exhaust or
            // type approval number and the program reference, in that order.
            AIFContents aifContents = new AIFContents(assemblyNumber, calibrationDataSetNumber,
                    exhaustRegulationOrTypeApprovalNumber, prgRef);
            pTo.setAIFContents(aifContents);
        }
        // The category counts as empty only if both lists are empty, so a category with only
        // deletes or only deploys still returns true.
        List<TSWDeployTA> swDeployTAJAXBList = pFrom.getSwDeployTA();
        List<TSWDeleteTA> swDeleteTAJAXBList = pFrom.getSwDeleteTA();
        // This returns only when both lists are null or empty. Each loop below reads its own list
        // directly.
        if (isTransactionEmpty(swDeployTAJAXBList) && isTransactionEmpty(swDeleteTAJAXBList)) {
            return false;
        }
        // All delete TAs are added before any deploy TA, whatever their order in the XML. Example:
        // deploy A, delete B, deploy C reads back as B, A, C.
        for (TSWDeleteTA currentDeleteTa : swDeleteTAJAXBList) {
            SWDeleteTA delete = new SWDeleteTA();
            TaConverter.convertJaxbToApiObject(currentDeleteTa, delete);
            delete.setPreferredProtocol(currentDeleteTa.getPreferredProtocol());
            delete.setActualProtocol(currentDeleteTa.getActualProtocol());
            pTo.add(delete);
        }
        // Deploy TAs keep their document order among themselves.
        for (TSWDeployTA currentDeployTa : swDeployTAJAXBList) {
            SWDeployTA deploy = new SWDeployTA();
            TaConverter.convertJaxbToApiObject(currentDeployTa, deploy);
            deploy.setPreferredProtocol(currentDeployTa.getPreferredProtocol());
            deploy.setActualProtocol(currentDeployTa.getActualProtocol());
            pTo.add(deploy);
        }
        return true;
    }

    /**
     * Copies the status, ID and failure causes of an XML category onto an API category; every
     * XML-to-API category reader calls it first. The ID is taken only together with a present
     * status.
     */
    private static void copyStatus(TTACategory pTACategoryJaxbSource, TACategory pTACategoryDest) {
        // The status text passes through ExecutionStatus.parse. The writing side uses
        // TExecutionStatus.fromValue on the status name, so both ends rely on the same set of
        // names.
        if (pTACategoryJaxbSource.getStatus() != null) {
            pTACategoryDest.setStatus(ExecutionStatus.parse(pTACategoryJaxbSource.getStatus().value()));
            pTACategoryDest.setId(pTACategoryJaxbSource.getId());
        }

        // Causes are split on commas, trimmed, and added one by one. Empty tokens are skipped by
        // StringTokenizer.
        if (!Strings.isNullOrEmpty(pTACategoryJaxbSource.getCause())) {
            StringTokenizer causeStrTokenizer = new StringTokenizer(pTACategoryJaxbSource.getCause(), ",");
            while (causeStrTokenizer.hasMoreTokens()) {
                pTACategoryDest.addFailureCause(causeStrTokenizer.nextToken().trim());
            }
        }
    }

    /**
     * Writes a bootloader flash category to JAXB. Each TA is cast to BLFlashTA, so a TA of another
     * type in this category throws ClassCastException. TAs are appended to the JAXB live list in
     * the category's order.
     */
    public static void convert(BLFlash pFrom, TTalLine.BlFlash pTo) {
        copyStatus(pFrom, pTo);

        // A null collection of expected SGBMIDs gives an empty XML list rather than an error.
        Collection<SGBMID> sgbmIdList = pFrom.getExpectedSGBMIDs();
        List<TSGBMIdentifier> expectedSGBMListJAXB = new ArrayList<>();
        if (sgbmIdList != null) {
            for (SGBMID aSgbmId : sgbmIdList) {
                TSGBMIdentifier sgbmIdJAXB = SgbmidConverter.convertDomainToXml(aSgbmId);
                expectedSGBMListJAXB.add(sgbmIdJAXB);
            }
        }
        // getExpectedSGBMIDs returns the JAXB object's own list, so adding to it is how the values
        // reach the XML; there is no setter.
        pTo.getExpectedSGBMIDs().addAll(expectedSGBMListJAXB);
        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            // A null TA list writes no TA elements; only the status and expected SGBMIDs go out.
            for (TA aTa : taList) {
                BLFlashTA blFlashTA = (BLFlashTA) aTa;
                TBLFlashTA blFlashTAJAXB = new TBLFlashTA();
                TaConverter.convertApiToJaxbObject(blFlashTA, blFlashTAJAXB);
                blFlashTAJAXB.setPreferredProtocol(blFlashTA.getPreferredProtocol());
                blFlashTAJAXB.setActualProtocol(blFlashTA.getActualProtocol());
                // The contained bootloader is written only when set. The reader needs it for BLUP
                // and FLUP bootloaders and throws without it.
                SGBMID bootloader = blFlashTA.getContainedBootloaderSGBMID();
                if (bootloader != null) {
                    TSGBMIdentifier containedBootloader = SgbmidConverter
                            .convertDomainToXml(bootloader);
                    blFlashTAJAXB.setContainedBootloader(containedBootloader);
                }
                pTo.getBlFlashTA().add(blFlashTAJAXB);
            }
        }
    }

    /**
     * Writes the previous-run record to JAXB. The status must be non-null, because its name is
     * looked up in TExecutionStatus. Causes are written only when there are any. The single TA is
     * written into whichever typed element matches it, found by testing each TA class in turn.
     */
    public static void convert(PreviousRun pFrom, TTalLine.PreviousRun pTo) {
        // fromValue needs the status name to match one of the XML enum values.
        TExecutionStatus statusJAXB = TExecutionStatus.fromValue(pFrom.getStatus().getName());
        pTo.setStatus(statusJAXB);
        pTo.setId(pFrom.getId());
        pTo.setNo(pFrom.getmNo());
        // With no failure causes the cause attribute stays unset, which the reader treats the same
        // as an empty string.
        if (!pFrom.getFailureCauses().isEmpty()) {
            pTo.setCause(TalXmlUtil
                    .getFailureCausesAsStringForTACategory(pFrom.getFailureCauses()));
        }

        // Authentication is optional. Preparation below is passed to the converter
        // unconditionally.
        if (pFrom.getAuthentication() != null) {
            pTo.setAuthentication(TALElementConverter
                    .convertApiToJaxbObject(pFrom.getAuthentication()));
        }

        pTo.setPreparation(TALElementConverter.convertApiToJaxbObject(pFrom.getPreparation()));

        // Each instanceof test below is independent; no else links them. A null TA matches none of
        // them and writes no TA element.
        TA pTA = pFrom.getmTa();
        if (pTA instanceof BLFlashTA) {
            TBLFlashTA blFlashTAJAXB = new TBLFlashTA();
            TaConverter.convertApiToJaxbObject(pTA, blFlashTAJAXB);
            blFlashTAJAXB.setPreferredProtocol(((BLFlashTA) pTA).getPreferredProtocol());
            blFlashTAJAXB.setActualProtocol(((BLFlashTA) pTA).getActualProtocol());
            SGBMID bootloader = ((BLFlashTA) pTA).getContainedBootloaderSGBMID();
            if (bootloader != null) {
                TSGBMIdentifier containedBootloader = SgbmidConverter
                        .convertDomainToXml(bootloader);
                blFlashTAJAXB.setContainedBootloader(containedBootloader);
            }
            pTo.setBlFlashTA(blFlashTAJAXB);

        }

        // For a code-data TA in a previous run, only the NCD content is written: no layout,
        // signature or address.
        if (pTA instanceof CDDeployTA) {
            TCDDeployTA cdDeployTAJAXB = new TCDDeployTA();
            TaConverter.convertApiToJaxbObject(pTA, cdDeployTAJAXB);
            NCD ncd = ((CDDeployTA) pTA).getNCD();
            // An NCD is written only when it exists and reports itself valid. Otherwise the TA
            // element goes out without an NCD.
            if (ncd != null && ncd.isValid()) {
                TNCD ncdJAXB = new TNCD();
                ncdJAXB.setContent(ncd.getAsMotorolaSString());
                cdDeployTAJAXB.setNcd(ncdJAXB);
            }
            pTo.setCdDeployTA(cdDeployTAJAXB);

        }

        // Same FSC backup layout as the category writer: the FSC and certificate as hex, and an
        // application ID element that is always present.
        if (pTA instanceof FSCBackupTA) {
            TFSCBackupTA fscBackupTAJAXB = new TFSCBackupTA();
            FSCBackupTA fscBackupTA = (FSCBackupTA) pTA;
            TaConverter.convertApiToJaxbObject(fscBackupTA, fscBackupTAJAXB);
            // The FSC and certificate are written through ByteUtil.asHexString whether or not they
            // were set on the TA.
            String fscAsString = ByteUtil.asHexString(fscBackupTA.getFSC());
            fscBackupTAJAXB.setFsc(fscAsString);
            String fscCertAsString = ByteUtil.asHexString(fscBackupTA.getFSCCert());
            fscBackupTAJAXB.setFscCert(fscCertAsString);

            // The application ID element is always written, and its fields are filled only when
            // the TA has an application ID.
            SWTApplicationID swtApplicationID = fscBackupTA.getApplicationID();
            // A fresh element is made for every TA and attached even when empty. This matches the
            // FSC backup reader, which reads the element without a null check.
            TFSCApplicationID swtApplicationIDJAXB = new TFSCApplicationID();
            if (swtApplicationID != null) {
                swtApplicationIDJAXB.setApplicationNo(swtApplicationID.getApplicationNumber());
                swtApplicationIDJAXB.setUpdateIndex(swtApplicationID.getUpgradeIndex());
            }
            fscBackupTAJAXB.setApplicationID(swtApplicationIDJAXB);
            pTo.setFscBackupTA(fscBackupTAJAXB);
        }

        // An FSC deploy TA writes its action only when set, and its preHWDeinstall flag, position,
        // FSC and certificate each time.
        if (pTA instanceof FSCDeployTA) {
            TFSCDeployTA fscDeployTAJAXB = new TFSCDeployTA();
            FSCDeployTA fscDeployTA = (FSCDeployTA) pTA;
            TaConverter.convertApiToJaxbObject(fscDeployTA, fscDeployTAJAXB);

            SWTActionType swtActionType = fscDeployTA.getAction();
            if (swtActionType != null) {
                fscDeployTAJAXB.setAction(swtActionType.getType());
            }
            // The flag and the position are written for every TA, so the reader's defaults for a
            // missing flag are not needed for XML written here.
            fscDeployTAJAXB.setPreHWDeinstall(fscDeployTA.isPreHWDeinstall());
            fscDeployTAJAXB.setPosition(fscDeployTA.getPosition());
            String fscAsString = ByteUtil.asHexString(fscDeployTA.getFSC());
            fscDeployTAJAXB.setFsc(fscAsString);
            String fscCertAsString = ByteUtil.asHexString(fscDeployTA.getFSCCert());
            fscDeployTAJAXB.setFscCert(fscCertAsString);

            SWTApplicationID swtApplicationID = fscDeployTA.getApplicationID();
            // Unlike FSC backup, the application ID element is attached only when the TA has one,
            // and the FSC deploy reader accepts it missing.
            TFSCApplicationID swtApplicationIDJAXB = new TFSCApplicationID();
            if (swtApplicationID != null) {
                swtApplicationIDJAXB.setApplicationNo(swtApplicationID.getApplicationNumber());
                swtApplicationIDJAXB.setUpdateIndex(swtApplicationID.getUpgradeIndex());
                fscDeployTAJAXB.setApplicationID(swtApplicationIDJAXB);
            }

            pTo.setFscDeployTA(fscDeployTAJAXB);
        }

        // A gateway table deploy TA carries only the shared fields.
        if (pTA instanceof GatewayTableDeployTA) {
            final GatewayTableDeployTA currGWTDeployTA = (GatewayTableDeployTA) pTA;
            final TGatewayTableDeployTA jaxbGWTDeployTA = new TGatewayTableDeployTA();
            TaConverter.convertApiToJaxbObject(currGWTDeployTA, jaxbGWTDeployTA);
            pTo.setGatewayTableDeployTA(jaxbGWTDeployTA);
        }

        // An HDD update TA writes its download status name and its seconds to completion.
        if (pTA instanceof HDDUpdateTA) {
            THDDUpdateTA hddUpdateTAJAXB = new THDDUpdateTA();
            HDDUpdateTA hddUpdateTA = (HDDUpdateTA) pTA;
            TaConverter.convertApiToJaxbObject(hddUpdateTA, hddUpdateTAJAXB);
            // getHDDDownloadStatus is dereferenced without a check, so an HDD update TA must have
            // a download status before it is written.
            hddUpdateTAJAXB.setDownloadStatus(hddUpdateTA.getHDDDownloadStatus().getName());
            // The seconds value is cast to int, so the API getter may return a wider type than the
            // XML field holds.
            hddUpdateTAJAXB.setSecondsToCompletion((int) hddUpdateTA.getSecondsToCompletion());
            pTo.setHDDUpdateTA(hddUpdateTAJAXB);
        }

        if (pTA instanceof HWDeinstallTA) {
            THWDeinstallTA hwDeinstallTAJAXB = new THWDeinstallTA();
            HWDeinstallTA hwDeinstallTA = (HWDeinstallTA) pTA;
            TaConverter.convertApiToJaxbObject(hwDeinstallTA, hwDeinstallTAJAXB);
            pTo.setHwDeinstallTA(hwDeinstallTAJAXB);
        }

        if (pTA instanceof HWInstallTA) {
            THWInstallTA hwInstallTAJAXB = new THWInstallTA();
            HWInstallTA hwInstallTA = (HWInstallTA) pTA;
            TaConverter.convertApiToJaxbObject(hwInstallTA, hwInstallTAJAXB);
            pTo.setHwInstallTA(hwInstallTAJAXB);
        }

        if (pTA instanceof IBADeployTA) {
            TIBADeployTA ibaDeployTAJAXB = new TIBADeployTA();
            IBADeployTA ibaDeployTA = (IBADeployTA) pTA;
            TaConverter.convertApiToJaxbObject(ibaDeployTA, ibaDeployTAJAXB);
            ibaDeployTAJAXB.setPreferredProtocol(ibaDeployTA.getPreferredProtocol());
            ibaDeployTAJAXB.setActualProtocol(ibaDeployTA.getActualProtocol());
            pTo.setIBADeployTA(ibaDeployTAJAXB);
        }

        // The memory object identifier is written as hex. The ID delete reader converts it back to
        // bytes unconditionally, so this field is expected on every delete TA.
        if (pTA instanceof IDDeleteTA) {
            TIDDeleteTA idDeleteTAJAXB = new TIDDeleteTA();
            IDDeleteTA idDeleteTA = (IDDeleteTA) pTA;
            TaConverter.convertApiToJaxbObject(idDeleteTA, idDeleteTAJAXB);
            String memoryObjectIdentifier = ByteUtil
                    .asHexString(idDeleteTA.getMemoryObjectIdentifier());
            idDeleteTAJAXB.setMemoryObjectIdentifier(memoryObjectIdentifier);
            pTo.setIdDeleteTA(idDeleteTAJAXB);
        }

        // The memory object identifier is written only when non-null. Memory size and
        // load-from-file are always copied.
        if (pTA instanceof IDRestoreTA) {
            TIDRestoreTA idRestoreTAJAXB = new TIDRestoreTA();
            IDRestoreTA idRestoreTA = (IDRestoreTA) pTA;
            TaConverter.convertApiToJaxbObject(idRestoreTA, idRestoreTAJAXB);
            byte[] memObjectIdentifier = idRestoreTA.getMemoryObjectIdentifier();
            // Skipping null here means the restore TA element can be written without an
            // identifier.
            if (memObjectIdentifier != null) {
                idRestoreTAJAXB.setMemoryObjectIdentifier(ByteUtil.asHexString(memObjectIdentifier));
            }
            idRestoreTAJAXB.setMemorySize(idRestoreTA.getMemorySize());
            idRestoreTAJAXB.setLoadFromFile(idRestoreTA.getLoadFromFile());
            pTo.setIdRestoreTA(idRestoreTAJAXB);
        }

        // A light restore TA writes its data table as records of hex identifier and hex value,
        // built by writeDataRecordForIdBackupAndRestore.
        if (pTA instanceof IDRestoreLightTA) {
            IDRestoreLightTA idRestoreLightTA = (IDRestoreLightTA) pTA;
            TIDBackupRestoreLightTA backupRestoreLightJAXB = new TIDBackupRestoreLightTA();
            TaConverter.convertApiToJaxbObject(idRestoreLightTA, backupRestoreLightJAXB);
            Map<Integer, byte[]> dataTable = idRestoreLightTA.getDataTable();
            List<TDataRecord> dataRecordJAXBList = writeDataRecordForIdBackupAndRestore(dataTable);
            backupRestoreLightJAXB.getDataRecord().addAll(dataRecordJAXBList);
            pTo.setIdRestoreLightTA(backupRestoreLightJAXB);
        }

        // A full backup TA writes its memory object identifier as hex, with the memory size and
        // the saved-to-file flag.
        if (pTA instanceof IDBackupTA) {
            IDBackupTA idBackupTA = (IDBackupTA) pTA;
            TIDBackupTA idBackupTAJAXB = new TIDBackupTA();
            TaConverter.convertApiToJaxbObject(idBackupTA, idBackupTAJAXB);
            String memObjectIdentifier = ByteUtil
                    .asHexString(idBackupTA.getMemoryObjectIdentifier());
            idBackupTAJAXB.setMemoryObjectIdentifier(memObjectIdentifier);
            idBackupTAJAXB.setMemorySize(idBackupTA.getMemorySize());
            idBackupTAJAXB.setSavedToFile(idBackupTA.getSavedToFile());
            pTo.setIdBackupTA(idBackupTAJAXB);
        }

        // A light backup TA writes its data table through the same record writer as the light
        // restore TA.
        if (pTA instanceof IDBackupLightTA) {
            IDBackupLightTA backupLightTA = (IDBackupLightTA) pTA;
            TIDBackupRestoreLightTA backupLightTAJAXB = new TIDBackupRestoreLightTA();
            TaConverter.convertApiToJaxbObject(backupLightTA, backupLightTAJAXB);
            List<TDataRecord> dataRecords = writeDataRecordForIdBackupAndRestore(
                    backupLightTA.getDataTable());
            backupLightTAJAXB.getDataRecord().addAll(dataRecords);
            pTo.setIdBackupLightTA(backupLightTAJAXB);
        }

        // Delete and deploy TAs carry their preferred and actual protocols in both directions.
        if (pTA instanceof SWDeleteTA) {
            TSWDeleteTA swDeleteTAJAXB = new TSWDeleteTA();
            SWDeleteTA swDeleteTA = (SWDeleteTA) pTA;
            TaConverter.convertApiToJaxbObject(swDeleteTA, swDeleteTAJAXB);
            swDeleteTAJAXB.setPreferredProtocol(swDeleteTA.getPreferredProtocol());
            swDeleteTAJAXB.setActualProtocol(swDeleteTA.getActualProtocol());
            pTo.setSwDeleteTA(swDeleteTAJAXB);
        }

        // The last kind tested. Since no branch returns early, every test above has already run by
        // the time this one does.
        if (pTA instanceof SWDeployTA) {
            TSWDeployTA swDeployTAJAXB = new TSWDeployTA();
            SWDeployTA swDeployTA = (SWDeployTA) pTA;
            TaConverter.convertApiToJaxbObject(swDeployTA, swDeployTAJAXB);
            swDeployTAJAXB.setPreferredProtocol(swDeployTA.getPreferredProtocol());
            swDeployTAJAXB.setActualProtocol(swDeployTA.getActualProtocol());
            pTo.setSwDeployTA(swDeployTAJAXB);
        }
    }

    /**
     * Writes a code-data deploy category to JAXB. Unlike the previous-run writer, it writes every
     * NCD field: content, memory layout, signature and signature address. Each TA is cast to
     * CDDeployTA.
     */
    public static void convert(CDDeploy pFrom, TTalLine.CdDeploy pTo) {
        copyStatus(pFrom, pTo);

        Collection<SGBMID> sgbmIdList = pFrom.getExpectedSGBMIDs();
        List<TSGBMIdentifier> expectedSGBMListJAXB = new ArrayList<>();
        if (sgbmIdList != null) {
            for (SGBMID aSgbmId : sgbmIdList) {
                TSGBMIdentifier sgbmIdJAXB = SgbmidConverter.convertDomainToXml(aSgbmId);
                expectedSGBMListJAXB.add(sgbmIdJAXB);
            }
        }
        pTo.getExpectedSGBMIDs().addAll(expectedSGBMListJAXB);

        // A null TA list writes status and expected SGBMIDs only.
        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                // A TA of another type in this category throws ClassCastException here.
                CDDeployTA cdDeployTA = (CDDeployTA) aTa;
                TCDDeployTA cdDeployTAJAXB = new TCDDeployTA();
                TaConverter.convertApiToJaxbObject(cdDeployTA, cdDeployTAJAXB);

                NCD ncd = cdDeployTA.getNCD();
                // Invalid or missing NCDs are left out, and the TA is still written.
                if (ncd != null && ncd.isValid()) {
                    TNCD ncdJAXB = new TNCD();
                    // The content is the NCD's own string form, which NCD.valueOf parses back on
                    // reading.
                    ncdJAXB.setContent(ncd.getAsMotorolaSString());
                    // getMemoryLayout is dereferenced without a check, so a valid NCD is expected
                    // to carry a layout.
                    ncdJAXB.setMemorylayout(ncd.getMemoryLayout().toString());
                    // The signature goes out in Arrays.toString form, so {1, -2} becomes "[1,
                    // -2]", which toSignature reads back. A null signature is written as an empty
                    // string and reads back as a zero-length array, not as null.
                    ncdJAXB.setSignature(ncd.getSignature() == null ? new String()
                            : Arrays.toString(ncd.getSignature()));
                    // The address is written even when it is 0, the value the reader uses for a
                    // missing address.
                    ncdJAXB.setSignatureaddress(ncd.getSignatureAddress());
                    cdDeployTAJAXB.setNcd(ncdJAXB);
                }

                pTo.getCdDeployTA().add(cdDeployTAJAXB);
            }
        }
    }

    /**
     * Turns a data table into XML records, one per key in the map's iteration order. Keys are
     * written in lower-case hex: 61840 becomes "f190", which parseInt reads back. Values go
     * through ByteUtil.asHexString.
     */
    private static List<TDataRecord> writeDataRecordForIdBackupAndRestore(
            Map<Integer, byte[]> pDataTable) {
        List<TDataRecord> result = new ArrayList<TDataRecord>();
        // Each key is looked up again with get, so a key with a null value produces a record whose
        // value is whatever asHexString returns for null.
        for (Integer key : pDataTable.keySet()) {
            byte[] value = pDataTable.get(key);
            String valueAsString = ByteUtil.asHexString(value);
            TDataRecord dataRecordJAXB = new TDataRecord();
            // A negative key is written with a leading minus sign, which the reader's parseInt
            // also accepts.
            dataRecordJAXB.setDataIdentifier(Integer.toString(key.intValue(), RADIX));
            dataRecordJAXB.setValue(valueAsString);
            result.add(dataRecordJAXB);
        }
        return result;
    }

    /**
     * Writes an API FSC backup category to JAXB. Every TA must be an FSCBackupTA. The application
     * ID element is always written, with its fields set only when the TA has an application ID.
     */
    public static void convert(FSCBackup pFrom, TTalLine.FscBackup pTo) {
        // Only status, ID and causes come from the category here; FSC backup categories carry no
        // expected SGBMIDs.
        copyStatus(pFrom, pTo);

        // A null TA list writes no TA elements.
        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                TFSCBackupTA fscBackupTAJAXB = new TFSCBackupTA();
                FSCBackupTA fscBackupTA = (FSCBackupTA)aTa;
                TaConverter.convertApiToJaxbObject(fscBackupTA, fscBackupTAJAXB);
                String fscAsString = ByteUtil.asHexString(fscBackupTA.getFSC());
                fscBackupTAJAXB.setFsc(fscAsString);
                String fscCertAsString = ByteUtil.asHexString(fscBackupTA.getFSCCert());
                fscBackupTAJAXB.setFscCert(fscCertAsString);

                SWTApplicationID swtApplicationID = fscBackupTA.getApplicationID();
                TFSCApplicationID swtApplicationIDJAXB = new TFSCApplicationID();
                if (swtApplicationID != null) {
                    swtApplicationIDJAXB.setApplicationNo(swtApplicationID.getApplicationNumber());
                    swtApplicationIDJAXB.setUpdateIndex(swtApplicationID.getUpgradeIndex());
                }
                fscBackupTAJAXB.setApplicationID(swtApplicationIDJAXB);
                pTo.getFscBackupTA().add(fscBackupTAJAXB);
            }
        }
    }

    /**
     * Writes an FSC deploy category in the API list's order, not sorted by position. The FSC
     * deploy reader does the sorting, so writing and reading back can change the order. Example:
     * positions 3 then 1 are written as 3, 1 and read back as 1, 3.
     */
    public static void convert(FSCDeploy pFrom, TTalLine.FscDeploy pTo) {
        copyStatus(pFrom, pTo);

        Collection<SGBMID> sgbmIdList = pFrom.getExpectedSGBMIDs();
        List<TSGBMIdentifier> expectedSGBMListJAXB = new ArrayList<>();
        if (sgbmIdList != null) {
            for (SGBMID aSgbmId : sgbmIdList) {
                TSGBMIdentifier sgbmIdJAXB = SgbmidConverter.convertDomainToXml(aSgbmId);
                expectedSGBMListJAXB.add(sgbmIdJAXB);
            }
        }
        pTo.getExpectedSGBMIDs().addAll(expectedSGBMListJAXB);

        // A null TA list writes only status and expected SGBMIDs.
        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                TFSCDeployTA fscDeployTAJAXB = new TFSCDeployTA();
                // A TA of another type throws ClassCastException here.
                FSCDeployTA fscDeployTA = (FSCDeployTA)aTa;

                TaConverter.convertApiToJaxbObject(fscDeployTA, fscDeployTAJAXB);

                // A missing action leaves the XML attribute unset.
                SWTActionType swtActionType = fscDeployTA.getAction();
                if (swtActionType != null) {
                    fscDeployTAJAXB.setAction(swtActionType.getType());
                }
                // The flag and the position are written for every TA.
                fscDeployTAJAXB.setPreHWDeinstall(fscDeployTA.isPreHWDeinstall());
                fscDeployTAJAXB.setPosition(fscDeployTA.getPosition());
                String fscAsString = ByteUtil.asHexString(fscDeployTA.getFSC());
                fscDeployTAJAXB.setFsc(fscAsString);
                String fscCertAsString = ByteUtil.asHexString(fscDeployTA.getFSCCert());
                fscDeployTAJAXB.setFscCert(fscCertAsString);

                // The element is attached only when the TA has an application ID, matching the FSC
                // deploy reader's optional handling.
                SWTApplicationID swtApplicationID = fscDeployTA.getApplicationID();
                TFSCApplicationID swtApplicationIDJAXB = new TFSCApplicationID();
                if (swtApplicationID != null) {
                    swtApplicationIDJAXB.setApplicationNo(swtApplicationID.getApplicationNumber());
                    swtApplicationIDJAXB.setUpdateIndex(swtApplicationID.getUpgradeIndex());
                    fscDeployTAJAXB.setApplicationID(swtApplicationIDJAXB);
                }

                pTo.getFscDeployTA().add(fscDeployTAJAXB);
            }
        }
    }

    /**
     * Writes an HDD update category. Each TA must be an HDDUpdateTA with a download status set.
     */
    public static void convert(HDDUpdate pFrom, TTalLine.HDDUpdate pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                THDDUpdateTA hddUpdateTAJAXB = new THDDUpdateTA();
                // A TA of another type throws ClassCastException here.
                HDDUpdateTA hddUpdateTA = (HDDUpdateTA)aTa;
                TaConverter.convertApiToJaxbObject(hddUpdateTA, hddUpdateTAJAXB);
                // A null download status throws NullPointerException here.
                hddUpdateTAJAXB.setDownloadStatus(hddUpdateTA.getHDDDownloadStatus().getName());
                // The int cast matches the XML field's type.
                hddUpdateTAJAXB.setSecondsToCompletion((int)hddUpdateTA.getSecondsToCompletion());
                pTo.getHDDUpdateTA().add(hddUpdateTAJAXB);
            }

        }
    }

    /**
     * Writes a hardware deinstall category; only the shared TA fields are written.
     */
    public static void convert(HWDeinstall pFrom, TTalLine.HwDeinstall pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                THWDeinstallTA hwDeinstallTAJAXB = new THWDeinstallTA();
                HWDeinstallTA hwDeinstallTA = (HWDeinstallTA)aTa;
                TaConverter.convertApiToJaxbObject(hwDeinstallTA, hwDeinstallTAJAXB);
                pTo.getHwDeinstallTA().add(hwDeinstallTAJAXB);
            }
        }
    }

    /**
     * Writes a hardware install category; only the shared TA fields are written.
     */
    public static void convert(HWInstall pFrom, TTalLine.HwInstall pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                THWInstallTA hwInstallTAJAXB = new THWInstallTA();
                HWInstallTA hwInstallTA = (HWInstallTA)aTa;
                TaConverter.convertApiToJaxbObject(hwInstallTA, hwInstallTAJAXB);
                pTo.getHwInstallTA().add(hwInstallTAJAXB);
            }
        }
    }

    /**
     * Writes an IBA deploy category with each TA's preferred and actual protocols.
     */
    public static void convert(IBADeploy pFrom, TTalLine.IBADeploy pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                TIBADeployTA ibaDeployTAJAXB = new TIBADeployTA();
                IBADeployTA ibaDeployTA = (IBADeployTA)aTa;
                TaConverter.convertApiToJaxbObject(ibaDeployTA, ibaDeployTAJAXB);
                ibaDeployTAJAXB.setPreferredProtocol(ibaDeployTA.getPreferredProtocol());
                ibaDeployTAJAXB.setActualProtocol(ibaDeployTA.getActualProtocol());
                pTo.getIBADeployTA().add(ibaDeployTAJAXB);
            }

        }
    }

    /**
     * Writes an ID backup category. Full backup TAs are appended to the XML list. A light backup
     * TA goes into the single light element, so with several light TAs each replaces the last and
     * only the final one is written. TAs of any other type are skipped without error.
     */
    public static void convert(IDBackup pFrom, TTalLine.IdBackup pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                // The continue ends the iteration for a full TA, so the light branch is never
                // tested for it.
                if (aTa instanceof IDBackupTA) {
                    IDBackupTA idBackupTA = (IDBackupTA)aTa;
                    TIDBackupTA idBackupTAJAXB = new TIDBackupTA();
                    TaConverter.convertApiToJaxbObject(idBackupTA, idBackupTAJAXB);
                    String memObjectIdentifier = ByteUtil
                            .asHexString(idBackupTA.getMemoryObjectIdentifier());
                    idBackupTAJAXB.setMemoryObjectIdentifier(memObjectIdentifier);
                    idBackupTAJAXB.setMemorySize(idBackupTA.getMemorySize());
                    idBackupTAJAXB.setSavedToFile(idBackupTA.getSavedToFile());
                    pTo.getIdBackupTA().add(idBackupTAJAXB);
                    continue;
                }
                // The XML has room for one light backup TA only.
                if (aTa instanceof IDBackupLightTA) {
                    IDBackupLightTA backupLightTA = (IDBackupLightTA)aTa;
                    TIDBackupRestoreLightTA backupLightTAJAXB = new TIDBackupRestoreLightTA();
                    TaConverter.convertApiToJaxbObject(backupLightTA, backupLightTAJAXB);
                    List<TDataRecord> dataRecords = writeDataRecordForIdBackupAndRestore(
                            backupLightTA.getDataTable());
                    backupLightTAJAXB.getDataRecord().addAll(dataRecords);
                    // This is set, not appended, so a later light TA overwrites an earlier one.
                    pTo.setIdBackupLightTA(backupLightTAJAXB);
                }
            }
        }
    }

    /**
     * Writes an ID delete category. Each TA is cast to IDDeleteTA and its memory object identifier
     * is written as hex.
     */
    public static void convert(IDDelete pFrom, TTalLine.IdDelete pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                TIDDeleteTA idDeleteTAJAXB = new TIDDeleteTA();
                IDDeleteTA idDeleteTA = (IDDeleteTA)aTa;
                TaConverter.convertApiToJaxbObject(idDeleteTA, idDeleteTAJAXB);
                String memoryObjectIdentifier = ByteUtil
                        .asHexString(idDeleteTA.getMemoryObjectIdentifier());
                idDeleteTAJAXB.setMemoryObjectIdentifier(memoryObjectIdentifier);
                pTo.getIdDeleteTA().add(idDeleteTAJAXB);
            }
        }
    }

    /**
     * Writes an ID restore category, the mirror of the ID backup writer: full restore TAs go to
     * the list, a light restore TA to the single element, and other TA types are skipped.
     */
    public static void convert(IDRestore pFrom, TTalLine.IdRestore pTo) {
        copyStatus(pFrom, pTo);

        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                // Full restore TAs write the identifier only when non-null, and always write the
                // memory size and the load-from-file flag.
                if (aTa instanceof IDRestoreTA) {
                    TIDRestoreTA idRestoreTAJAXB = new TIDRestoreTA();
                    IDRestoreTA idRestoreTA = (IDRestoreTA)aTa;
                    TaConverter.convertApiToJaxbObject(idRestoreTA, idRestoreTAJAXB);
                    byte[] memObjectIdentifier = idRestoreTA.getMemoryObjectIdentifier();
                    // The ID restore reader converts this identifier to bytes without a null
                    // check, so XML written without one may not read back.
                    if (memObjectIdentifier != null) {
                        idRestoreTAJAXB.setMemoryObjectIdentifier(ByteUtil.asHexString(memObjectIdentifier));
                    }
                    idRestoreTAJAXB.setMemorySize(idRestoreTA.getMemorySize());
                    idRestoreTAJAXB.setLoadFromFile(idRestoreTA.getLoadFromFile());
                    pTo.getIdRestoreTA().add(idRestoreTAJAXB);
                    continue;
                }
                // As with backup, only the last light restore TA is kept, because each one is set
                // rather than added.
                if (aTa instanceof IDRestoreLightTA) {
                    IDRestoreLightTA idRestoreLightTA = (IDRestoreLightTA)aTa;
                    TIDBackupRestoreLightTA backupRestoreLightJAXB = new TIDBackupRestoreLightTA();
                    TaConverter.convertApiToJaxbObject(idRestoreLightTA, backupRestoreLightJAXB);
                    Map<Integer, byte[]> dataTable = idRestoreLightTA.getDataTable();
                    List<TDataRecord> dataRecordJAXBList = writeDataRecordForIdBackupAndRestore(
                            dataTable);
                    backupRestoreLightJAXB.getDataRecord().addAll(dataRecordJAXBList);
                    // Set, not appended, so a later light restore TA replaces an earlier one.
                    pTo.setIdRestoreLightTA(backupRestoreLightJAXB);
                }
            }
        }
    }

    /**
     * Writes a software deploy category: expected SGBMIDs, AIF contents when present, then the
     * TAs. Delete TAs go to their own XML list and every other TA is cast to SWDeployTA. The TAs
     * are written in their API order within each list.
     */
    public static void convert(SWDeploy pFrom, TTalLine.SwDeploy pTo) {
        copyStatus(pFrom, pTo);

        Collection<SGBMID> sgbmIdList = pFrom.getExpectedSGBMIDs();
        List<TSGBMIdentifier> expectedSGBMListJAXB = new ArrayList<>();
        if (sgbmIdList != null) {
            for (SGBMID sgbmId : sgbmIdList) {
                TSGBMIdentifier sgbmIdJAXB = SgbmidConverter.convertDomainToXml(sgbmId);
                expectedSGBMListJAXB.add(sgbmIdJAXB);
            }
        }
        pTo.getExpectedSGBMIDs().addAll(expectedSGBMListJAXB);

        // All four AIF values are dereferenced without a check, so AIF contents set on the
        // category must have each part present.
        AIFContents aifContents = pFrom.getAIFContents();
        if (aifContents != null) {
            TAIFContents aifContentsJAXB = new TAIFContents();
            SNR bmwAssemblyNumber = aifContents.getBMWAssemblyNumber();
            // The SNR values are written as their text form, which the reader passes back to the
            // SNR constructor.
            aifContentsJAXB.setBmwAssemblyNumber(bmwAssemblyNumber.getSNR());
            SNR bmwCalibrationNumber = aifContents.getBMWCalibrationDataSetNumber();
            aifContentsJAXB.setBmwCalibrationDataSetNumber(bmwCalibrationNumber.getSNR());
            SNR typeApprovalNumber = aifContents.getBMWExhaustRegulationOrTypeApprovalNumber();
            aifContentsJAXB.setBmwExhaustRegulationOrTypeApprovalNumber(typeApprovalNumber.getSNR());
            PrgRef prgRef = aifContents.getProgRef();
            aifContentsJAXB.setPrgRef(prgRef.getAsString());
            pTo.setAifContents(aifContentsJAXB);
        }

        // A null TA list writes no TA elements.
        List<TA> taList = pFrom.getTAs();
        if (taList != null) {
            for (TA aTa : taList) {
                // The continue keeps a delete TA out of the deploy cast below.
                if (aTa instanceof SWDeleteTA) {
                    TSWDeleteTA swDeleteTAJAXB = new TSWDeleteTA();
                    SWDeleteTA swDeleteTA = (SWDeleteTA) aTa;
                    TaConverter.convertApiToJaxbObject(swDeleteTA, swDeleteTAJAXB);
                    swDeleteTAJAXB.setPreferredProtocol(swDeleteTA.getPreferredProtocol());
                    swDeleteTAJAXB.setActualProtocol(swDeleteTA.getActualProtocol());
                    pTo.getSwDeleteTA().add(swDeleteTAJAXB);
                    continue;
                }
                // Every TA that is not a delete is treated as a deploy; any other type throws
                // ClassCastException.
                TSWDeployTA swDeployTAJAXB = new TSWDeployTA();
                SWDeployTA swDeployTA = (SWDeployTA) aTa;
                TaConverter.convertApiToJaxbObject(swDeployTA, swDeployTAJAXB);
                swDeployTAJAXB.setPreferredProtocol(swDeployTA.getPreferredProtocol());
                swDeployTAJAXB.setActualProtocol(swDeployTA.getActualProtocol());
                pTo.getSwDeployTA().add(swDeployTAJAXB);
            }
        }
    }

    /**
     * Copies status, ID and failure causes from an API category onto its XML form; every
     * API-to-XML category writer calls it first. The status must be non-null, since its name is
     * dereferenced.
     */
    private static void copyStatus(TACategory pTACategorySource, TTACategory pTACategoryJaxbDest) {
        // fromValue needs the name to be one of the XML enum's values, the same names
        // ExecutionStatus.parse reads on the way back.
        TExecutionStatus statusJAXB = TExecutionStatus
                .fromValue(pTACategorySource.getStatus().getName());
        pTACategoryJaxbDest.setStatus(statusJAXB);
        // The ID is written unconditionally, even when it is null.
        pTACategoryJaxbDest.setId(pTACategorySource.getId());
        // Causes are joined into one string by TalXmlUtil; the reader splits that string on
        // commas.
        if (!pTACategorySource.getFailureCauses().isEmpty()) {
            pTACategoryJaxbDest.setCause(TalXmlUtil
                    .getFailureCausesAsStringForTACategory(pTACategorySource.getFailureCauses()));
        }
    }

    /**
     * Reads a signature as Arrays.toString writes it, "[1, -2]" for the bytes {1, -2}; "[]" and an
     * empty text give no bytes.
     */
    private static byte[] toSignature(String pText) {
        // Removes the brackets and all whitespace in one pass, so "[1, -2]" becomes "1,-2".
        final String values = pText.replaceAll("[\\[\\]\\s]", "");
        if (values.isEmpty()) {
            return new byte[0];
        }
        // String.split drops trailing empty strings, so "1," gives one part. An empty part in the
        // middle, as in "1,,2", reaches parseByte and throws.
        final String[] parts = values.split(",");
        final byte[] signature = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // parseByte accepts -128 to 127 only. A value outside that range, or a non-number,
            // throws NumberFormatException and stops the NCD from being read.
            signature[i] = Byte.parseByte(parts[i]);
        }
        return signature;
    }

    // gateway table deploy conversions
    public static void convert(GatewayTableDeploy pFrom, TTalLine.GatewayTableDeploy pTo) {
        // Status, ID and causes are copied first, as in every category writer.
        copyStatus(pFrom, pTo);

        // Expected SGBMID
        final Set<TSGBMIdentifier> expectedOnECUPriorToGWTDeploy = new HashSet<>();
        // The expected SGBMIDs go through a HashSet, so their order in the XML is not their order
        // in the category.
        for (final SGBMID currExpected : pFrom.getExpectedSGBMIDs()) {
            expectedOnECUPriorToGWTDeploy.add(SgbmidConverter.convertDomainToXml(currExpected));
        }
        // set expected SGBMid for current gateway table deploy cat
        pTo.getExpectedSGBMIDs().addAll(expectedOnECUPriorToGWTDeploy);

        // getTAs is iterated without a null check, so a gateway category must have a TA list. The
        // XML holds one TA element, and each TA replaces the previous one, so only the last is
        // written.
        for (final TA currGatewayDeploy : pFrom.getTAs()) {
            final GatewayTableDeployTA currGWTDeployTA = (GatewayTableDeployTA) currGatewayDeploy;
            final TGatewayTableDeployTA jaxbGWTDeployTA = new TGatewayTableDeployTA();
            TaConverter.convertApiToJaxbObject(currGWTDeployTA, jaxbGWTDeployTA);
            // Set, not appended: a later TA overwrites an earlier one.
            pTo.setGatewayTableDeployTA(jaxbGWTDeployTA);
        }
    }

    /**
     * Reads a gateway table deploy category. Unlike the list-based readers, the expected SGBMIDs
     * are copied before looking for the single TA. The method returns true only when that TA
     * element exists.
     */
    public static boolean convert(TTalLine.GatewayTableDeploy pFrom, GatewayTableDeploy pTo) {
        copyStatus(pFrom, pTo);

        // Expected SGBMIDs are added in the XML's order, which the gateway writer does not
        // preserve.
        for (final TSGBMIdentifier currExpected : pFrom.getExpectedSGBMIDs()) {
            pTo.addExpectedSGBMID(SgbmidConverter.convertXmlToDomain(currExpected));
        }

        // The XML carries at most one gateway table deploy TA, so at most one TA is added to pTo.
        final TGatewayTableDeployTA jaxbGWDeployTA = pFrom.getGatewayTableDeployTA();
        if (jaxbGWDeployTA != null) {
            final GatewayTableDeployTA gatewayDeployTA = new GatewayTableDeployTA();
            TaConverter.convertJaxbToApiObject(jaxbGWDeployTA, gatewayDeployTA);
            pTo.add(gatewayDeployTA);
            // Only the shared TA fields are converted, and the category then reports that it holds
            // a TA.
            return true;
        }
        return false;
    }

}
