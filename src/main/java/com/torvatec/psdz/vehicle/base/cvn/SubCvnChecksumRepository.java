/*
 * Finds the CVN of a software unit by reading its SWE description XML. requestCVN chooses the
 * descriptions from the process class, and readCvn extracts the CARB9CVN value from each one.
 * Software classes read their own description. Bootloader classes look up their updater IDs in the
 * BLU maps and match them against the BLUP and FLUP SWEs that the configuration reports. Any other
 * class is refused. When several descriptions are read, their values must agree, and the result is
 * wrapped in a SubCVN.
 */
package com.torvatec.psdz.vehicle.base.cvn;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.pdx.repository.blumap.BLUMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The sub-CVNs of software units, read from the CARB9CVN entry (SD with SI="CARB9CVN") of the SWE
 * description, the xml file of the SWE. A bootloader (BTLD, FLSL) is flashed by its updaters (BLUP,
 * FLUP) from the BLU maps; their descriptions must all carry the same CVN.
 */
public class SubCvnChecksumRepository {

    /**
     * Process classes whose own description carries the CVN.
     */
    private static final Set<ProcessClass> SOFTWARE_CLASSES = new HashSet<>(Arrays.asList(ProcessClass.PC_SWFL,
            ProcessClass.PC_SWFF, ProcessClass.PC_SWFK, ProcessClass.PC_SWPF));

    private final ConfigurationBCI mConfigurationBCI;

    public SubCvnChecksumRepository(ConfigurationBCI pConfigurationBCI) {
        mConfigurationBCI = pConfigurationBCI;
    }

    /**
     * @param pBLUMapFiles the BLU maps of the vehicle's project, consulted for a bootloader
     * @throws PSdZResourceException if the process class has no CVN, a description is missing or
     *         holds none, or the updaters disagree
     */
    public SubCVN requestCVN(@Nullable ConnectionSessionData pConnectionSessionData, @Nonnull SGBMID pSgbmid,
            @Nonnull Collection<File> pBLUMapFiles) throws PSdZResourceException {
        ProcessClass processClass = pSgbmid.getProcessClass();
        List<SGBMID> swes = new ArrayList<>();
        if (SOFTWARE_CLASSES.contains(processClass)) {
            swes.add(pSgbmid);
        } else if (ProcessClass.getBootloaderClasses().contains(processClass)) {
            Set<Long> updaters;
            try {
                // The map is built from all the given map files; an IllegalArgumentException while
                // building or querying it becomes NO_UPDATER_FOUND_FOR_SGBM_SOLL__.
                updaters = new BLUMap(pBLUMapFiles, true).getUpdaters(pSgbmid);
            } catch (IllegalArgumentException e) {
                throw new PSdZResourceException(PSdZErrorCodes.NO_UPDATER_FOUND_FOR_SGBM_SOLL__, e, pSgbmid);
            }
            for (ProcessClass updaterClass : Arrays.asList(ProcessClass.PC_BLUP, ProcessClass.PC_FLUP)) {
                for (SGBMID updater : mConfigurationBCI.requestSWEsForProcessClass(updaterClass)) {
                    // Only the numeric ID is compared, so a configured updater matches whatever
                    // its version.
                    if (updaters.contains(updater.getIDAsLong())) {
                        swes.add(updater);
                    }
                }
            }
            // An empty list means no configured BLUP or FLUP matches the updaters named in the
            // map.
            if (swes.isEmpty()) {
                throw new PSdZResourceException(PSdZErrorCodes.NO_UPDATER_FOUND_FOR_SGBM_SOLL__, pSgbmid);
            }
        } else {
            throw new PSdZResourceException(PSdZErrorCodes.PROCESS_CLASS_NOT_SUPPORTED_FOR_CVN_CALCULATION__,
                    processClass);
        }

        String cvn = null;
        for (SGBMID swe : swes) {
            String sweCvn = readCvn(swe);
            // The strings are compared as readCvn returns them, after the 0x prefix is dropped. So
            // "0xAB12" and "AB12" agree, but "ab12" and "AB12" do not.
            if (cvn != null && !cvn.equals(sweCvn)) {
                throw new PSdZResourceException(PSdZErrorCodes.BLUPS_FLUPS_DO_NOT_CONTAIN_IDENTICAL_CVN__, pSgbmid);
            }
            cvn = sweCvn;
        }
        // swes is never empty here and readCvn throws rather than returning null, so cvn is set.
        // With a single SWE the loop never compares anything.
        return new SubCVN(cvn);
    }

    private String readCvn(SGBMID pSwe) {
        File file = mConfigurationBCI.getFile(pSwe, "xml");
        if (file == null) {
            throw new PSdZResourceException(PSdZErrorCodes.FILE__FOR_SGBMID__NOT_FOUND, pSwe + ".xml", pSwe);
        }
        Node cvn;
        try (InputStream in = new FileInputStream(file)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refusing any DOCTYPE declaration stops the parser from resolving DTDs or entities
            // declared in the description; a file that has one fails as unreadable.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(in);
            // Returns the first SD in document order whose SI is CARB9CVN, at any depth, or null
            // when there is none.
            cvn = (Node) XPathFactory.newInstance().newXPath().evaluate("//SD[@SI='CARB9CVN']", document,
                    XPathConstants.NODE);
        } catch (Exception e) {
            throw new PSdZResourceException(PSdZErrorCodes.COULD_NOT_READ_SWE_FILE__, e, file.getName());
        }
        if (cvn == null) {
            throw new PSdZResourceException(PSdZErrorCodes.SWE__DO_NOT_CONTAIN_CARB9CVN, file.getName());
        }
        String value = cvn.getTextContent().trim();
        if (value.isEmpty()) {
            throw new PSdZResourceException(PSdZErrorCodes.SWE_FILE_HAVE_NO_CVN__, file.getName());
        }
        // Only a leading 0x or 0X is stripped; other text is returned as it stands.
        return value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value;
    }
}
