/*
 * Resolves SGBMIDs to files under the subdirectory that the holder's current SweDirectory picks
 * for each ID. It first checks the exact built file name and then falls back to a slow recursive,
 * case-insensitive search. createTransactionData needs no file for CDDeploy; for other types it
 * reads the SGBMID's xml file with XPath. It builds L4 data when the flash block description
 * carries a reference number and L6 data otherwise. Template versions are parsed from the
 * extensions of template files under the PSdZ data directory.
 */
package com.torvatec.psdz.pdx.access.bf;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.pdx.access.ba.PdxRootHolderBA;
import com.torvatec.psdz.pdx.access.bci.PdxAccessBCI;
import com.torvatec.psdz.pdx.access.swemetadata.CodingTransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.L4TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.L6TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionType;
import com.torvatec.psdz.pdx.access.swemetadata.XPathProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.Immutable;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Looks up the files of the PDX data by SGBMID in the SWE directory and reads transaction data and template
 * versions from them.
 */
@Immutable
public class PdxAccessBF implements PdxAccessBCI {

    /**
     * Used both for the exact CAFD file name and as the extension filter of the recursive search.
     */
    private static final String CAF_FILE_EXTENSION = "caf";

    /**
     * Read again on every call, so a root set or cleared later takes effect without rebuilding
     * this facade.
     */
    private final PdxRootHolderBA mPdxRootHolderBA;
    /**
     * Instance of logger.
     */
    private static final Logger sLogger = LoggerFactory.create();

    public PdxAccessBF(PdxRootHolderBA pPdxRootHolderBA) {
        mPdxRootHolderBA = pPdxRootHolderBA;
    }

    @Override
    public File getFile(SGBMID pSgbmID, String pFileExtension) {
        Precondition.notNull(pSgbmID, "pSgbmID");

        String[] fileParts = SgbmIDs.getAsFileNamePrefix(pSgbmID);
        try {

            File searchResult;
            // With no root set, the SWE directory is null and this throws; the catch below turns
            // that into a null result.
            File subDirOfSWE = mPdxRootHolderBA.getSweDir().getSubdir(pSgbmID);
            String fileName;

            // An extension of only whitespace such as "  " counts as none.
            boolean hasFileExtension = !StringUtil.isNullEmptyOrOnlyWhitespace(pFileExtension);

            if (hasFileExtension) {
                fileName = SgbmIDs.buildFileName(pSgbmID, pFileExtension);
            } else {
                fileName = SgbmIDs.buildFileName(pSgbmID);
            }
            // if file name is INVALID_FILE_NAME, do not search!!!
            if (!(fileName.equals("INVALID_FILE_NAME"))) {
                // try to find the file directly
                File resultCandidate = new File(subDirOfSWE, fileName);
                // Fast path: when the exact name exists, the recursive search is skipped.
                if (resultCandidate.exists()) {
                    return resultCandidate;
                }
            }

            // find the file with a search in the filesystem (this is rather
            // slow)
            if (hasFileExtension) {
                // fileParts holds the two name-prefix parts of the SGBMID; a search that finds
                // nothing yields null, which is returned as is.
                searchResult = Files.searchFileRecursivelyCaseInsensitive(subDirOfSWE, fileParts[0], fileParts[1],
                        pFileExtension);
            } else {

                searchResult = Files.searchFileRecursivelyCaseInsensitive(subDirOfSWE, fileParts[0], fileParts[1],
                        null);
            }
            return searchResult;
        } catch (Exception e) {
            // Any failure in the lookup is swallowed, so callers see null for errors as well as
            // for absent files.
            sLogger.debug("ignoring exception in new file search code", e);
            /* Fall through*/
        }

        // Only reached after an exception; a search that finds nothing returns null above without
        // this log.
        sLogger.debug("File not found for " + pSgbmID);
        return null;
    }

    @Override
    public File getFileCafd(SGBMID pSgbmID) throws PSdZResourceException {
        // Unlike getFile, exceptions propagate here, and a missing file ends in
        // PSdZResourceException instead of null.
        Precondition.notNull(pSgbmID, "pSgbmID");
        String[] fileParts = SgbmIDs.getAsFileNamePrefix(pSgbmID);
        File subDirOfSWE = null;
        String fileName = null;

        subDirOfSWE = mPdxRootHolderBA.getSweDir().getSubdir(pSgbmID);
        // The extension is always the CAFD one, so no branch for a missing extension is needed.
        fileName = SgbmIDs.buildFileName(pSgbmID, CAF_FILE_EXTENSION);
        // if file name is INVALID_FILE_NAME, do not search!!!
        if (!(fileName.equals("INVALID_FILE_NAME"))) {
            // first, try to find the file directly (fast way)
            File resultCandidate = new File(subDirOfSWE, fileName);
            if (resultCandidate.exists()) {
                return resultCandidate;
            }
        }

        // second, find the file with a search in the filesystem (this is rather
        // slow)
        File searchResult = Files.searchFileRecursivelyCaseInsensitive(subDirOfSWE, fileParts[0], fileParts[1],
                CAF_FILE_EXTENSION);

        if (null != searchResult) {
            return searchResult;
        }
        // getCanonicalPath can throw IOException, so the catch rebuilds the same error with the
        // absolute path, which needs no file system access.
        try {
            throw new PSdZResourceException(PSdZErrorCodes.FILE__FOR_SGBMID__NOT_FOUND,
                    (subDirOfSWE.getCanonicalPath() + Files.SEPARATOR_CHAR + fileName), pSgbmID.toString());
        } catch (IOException e) {
            throw new PSdZResourceException(PSdZErrorCodes.FILE__FOR_SGBMID__NOT_FOUND,
                    subDirOfSWE.getAbsolutePath() + Files.SEPARATOR_CHAR + fileName, pSgbmID.toString());
        }

    }

    @Override
    public boolean existsFileForSGBMID(SGBMID pSGBMID) {
        // Uses the extension-less lookup, so any exception during the lookup also counts as no
        // file.
        File searchResult = getFile(pSGBMID, null);
        return (searchResult != null);
    }

    @Override
    public TransactionData createTransactionData(SGBMID pSgbmid, TransactionType pTransactionType) {
        // A null SGBMID gives null rather than an exception.
        if (pSgbmid == null) {
            return null;
        }

        TransactionData transactionData = null;

        // Coding deployments need no flash file, so no xml is read for them.
        if (pTransactionType == TransactionType.CDDeploy) {
            transactionData = new CodingTransactionData(pTransactionType, pSgbmid);
        } else {
            try {
                File file = getFile(pSgbmid, "xml");
                if (file == null) {
                    // Caught by the IllegalArgumentException handler below and rethrown with the
                    // SGBMID's hex string in the message.
                    throw new IllegalArgumentException("Found no FlashFile");
                }

                // try-with-resources closes the stream before the transaction data is returned,
                // even if parsing fails.
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    XPathProcessor xpathProcessor = XPathProcessor.newFromXml(inputStream);

                    // BLFlash looks for $BSU_REFERENCE_NEW, all other types for $REFERENCE; for a
                    // description containing "$REFERENCE  A1B2" the group yields "A1B2".
                    String referenceNumber = extractReferenceNumber(xpathProcessor,
                            (pTransactionType == TransactionType.BLFlash) ? "\\$BSU_REFERENCE_NEW\\s+([0-9A-Z]+)"
                                    : "\\$REFERENCE\\s+([0-9A-Z]+)");
                    // The L4 data also takes the target start address of the first flash segment.
                    if (referenceNumber != null) {
                        // L4 referenceNumber was found
                        transactionData = new L4TransactionData(pTransactionType, referenceNumber,
                                extractTargetStartAddress(xpathProcessor));
                    } else {
                        // no reference number -> L6
                        String logicalBlockNumber = extractLogicalBlockNumber(xpathProcessor);
                        // Without a reference number, the L6 data is keyed by the SGBMID and the
                        // SWEDescriptionTableStartAddress value.
                        transactionData = new L6TransactionData(pTransactionType, pSgbmid, logicalBlockNumber);
                    }
                }
            } catch (XPathExpressionException e) {
                // Each checked parse or I/O failure is wrapped in the same unchecked exception, so
                // callers handle a single type.
                throw new IllegalArgumentException("Cannot determine SweMetaData for SGBMID: " + pSgbmid.toHexString(),
                        e);
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException("Cannot determine SweMetaData for SGBMID: " + pSgbmid.toHexString(),
                        e);
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot determine SweMetaData for SGBMID: " + pSgbmid.toHexString(),
                        e);
            } catch (SAXException e) {
                throw new IllegalArgumentException("Cannot determine SweMetaData for SGBMID: " + pSgbmid.toHexString(),
                        e);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Cannot determine SweMetaData for SGBMID: " + pSgbmid.toHexString(),
                        e);
            }
        }
        return transactionData;
    }

    /**
     * Selects the TARGET-START-ADDRESS entry of the SDG whose caption is
     * SWEDescriptionTableStartAddress.
     */
    private static String extractLogicalBlockNumber(XPathProcessor xpathProcessor) throws XPathExpressionException {
        return xpathProcessor
                .getTextContent("/BINARY-HEADER/BINARY-FLASHBLOCK/SDGS/"
                        + "SDG[SDG-CAPTION/SHORT-NAME=\"SWEDescriptionTableStartAddress\"]"
                        + "/SD[@SI=\"TARGET-START-ADDRESS\"]");
    }

    private static String extractReferenceNumber(XPathProcessor xpathProcessor, String regex)
            throws XPathExpressionException {
        // Stays null when the description is missing or does not match, which makes the caller
        // choose L6.
        String referenceNr = null;
        String description;

        description = xpathProcessor.getTextContent("/BINARY-HEADER/BINARY-FLASHBLOCK/DESC");
        if (description != null) {
            Pattern patternReferenceNr = Pattern.compile(regex);
            Matcher matcher = patternReferenceNr.matcher(description);
            // Only the first match counts, and group 1 is the alphanumeric part after the
            // whitespace.
            if (matcher.find()) {
                referenceNr = matcher.group(1);
            }
        }
        return referenceNr;
    }

    /**
     * XPath indices start at 1, so this reads the first flash segment only.
     */
    private static String extractTargetStartAddress(XPathProcessor xpathProcessor) throws XPathExpressionException {
        return xpathProcessor
                .getTextContent("/BINARY-HEADER/BINARY-FLASHBLOCK/FLASH-SEGMENTS/"
                        + "FLASH-SEGMENT[1]/TARGET-START-ADDRESS");
    }

    /**
     * Needs a root set in the holder; a missing temp directory or template file gives an invalid
     * version rather than an error.
     */
    @Override
    public Version getTemplateGlobalVersion() {
        File tempRoorDir = new File(mPdxRootHolderBA.getPdxRoot().getPsdzDataDir(), "temp");
        if ((tempRoorDir.exists()) && (tempRoorDir.isDirectory())) {
            File templateGlobalVersionFile = Files.searchFileRecursivelyCaseInsensitive(tempRoorDir,
                    "template_global.*");
            if (null == templateGlobalVersionFile) {
                // no template file found
                return Version.createInvalidVersion();
            }
            // The version is the text after the last dot, parsed with underscores as separators:
            // "template_global.2_3_1" gives 2, 3, 1.
            return Version.valueOf(FilenameUtils.getExtension(templateGlobalVersionFile.getName()),
                    Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
        }
        return Version.createInvalidVersion();
    }

    @Override
    public Version getTemplateLocalVersion(String brv) {
        // The leading separator does not make the child absolute; File(parent, child) still places
        // mainseries/brv beneath the data directory.
        File brvDir = new File(mPdxRootHolderBA.getPdxRoot().getPsdzDataDir(),
                Files.SEPARATOR_CHAR + "mainseries" + Files.SEPARATOR_CHAR + brv);
        if ((brvDir.exists()) && (brvDir.isDirectory())) {
            // Only the first template_local file the recursive search finds is used.
            File templateLocalVersionFile = Files.searchFileRecursivelyCaseInsensitive(brvDir, "template_local.*");
            if (null == templateLocalVersionFile) {
                // no template file found
                return Version.createInvalidVersion();
            }
            return Version.valueOf(FilenameUtils.getExtension(templateLocalVersionFile.getName()),
                    Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
        }
        return Version.createInvalidVersion();
    }
}
