/*
 * Acts as the logic facade that turns vehicle data (FA, SVT, I-Stufe strings, TALs) into derived
 * results by delegating to five injected collaborators and to services looked up from the
 * Registry. Most Sollverbauung and SVT methods follow one path: check preconditions, call the
 * Sollverbauung generator, then enrich the resulting SVT with ECU properties from the connection's
 * session data. FA2FP files are resolved by SGBMID through the configuration and parsed, and an
 * FA2FP whose internal SGBMID differs from the requested one is rejected. The class keeps no
 * mutable state of its own; its only fields are loggers and the collaborators set once in the
 * constructor. fillBntnNames validates the SVT with checkSvt before mergeNamesIntoResultSvt, which
 * relies on every ECU having a primary diagnostic address.
 */
package com.torvatec.psdz.logic.facade;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.Log;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.svb.Bestelliste;
import com.torvatec.psdz.api.data.svb.ECUVariantInstance;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.tal.BLFlashTA;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.GatewayTableDeployTA;
import com.torvatec.psdz.api.data.tal.IBADeployTA;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.ActionValues;
import com.torvatec.psdz.api.data.tal.talfilter.FilterOptionsForTACategories;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.torvatec.psdz.ecu.spec.ECUInternal;
import com.torvatec.psdz.jobs.api.IStufeHelper;
import com.torvatec.psdz.kis.adapter.spec.KisBCI;
import com.torvatec.psdz.kis.adapter.spec.SoftwarelogisticBCI;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI;
import com.torvatec.psdz.logic.util.LogicUtil;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.tal.FilterAndTALModifier;
import com.torvatec.psdz.tal.TalGeneratorBCI;
import com.torvatec.psdz.uc.FillNcd;
import com.torvatec.psdz.vehicle.base.bci.CvnPositionRepositoryBCI;
import com.torvatec.psdz.vehicle.base.cvn.CvnGenerator;
import com.torvatec.psdz.vehicle.base.cvn.CvnPositions;
import com.torvatec.psdz.vehicle.base.cvn.SubCvnChecksumRepository;
import com.torvatec.psdz.vehicle.base.obd.ObdHelper;
import com.torvatec.psdz.vehicle.connection.bci.ObdJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.util.SvtUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class LogicImpl implements LogicInternal {
    /**
     * File extension passed to ConfigurationBCI.getFile when locating the FA2FP file, shared by
     * generateFP and generateFPInterpretation so both look up the same file for a given SGBMID.
     */
    private static final String FA2FP_FILE_EXTENSION = "fap";

    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * Separate monitor logger; in this class it only records the version of the CVN position
     * mapping in requestCVNposition.
     */
    private static final Logger PSDZ_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    /**
     * Collaborators supplied through the constructor and never reassigned; the generator, KIS and
     * SAD adapters do the actual work, while this class only prepares inputs and post-processes
     * results.
     */
    private final SoftwarelogisticBCI mSoftwarelogisticBCI;
    private final SollverbauungsGeneratorBCI mSollverbauungsGeneratorBCI;
    private final KisBCI mKisBCI;
    private final ConfigurationBCI mConfigurationBCI;
    private final SadBCI mSadBci;

    public LogicImpl(SoftwarelogisticBCI pSoftwarelogisticBCI,
                     SollverbauungsGeneratorBCI pSollverbauungsGeneratorBCI,
                     KisBCI pKisBCI,
                     ConfigurationBCI pConfigurationBCI,
                     SadBCI pSadBci) {
        Registry.getInstance().get(Log.class);

        this.mSoftwarelogisticBCI = pSoftwarelogisticBCI;
        this.mSollverbauungsGeneratorBCI = pSollverbauungsGeneratorBCI;
        this.mKisBCI = pKisBCI;
        this.mConfigurationBCI = pConfigurationBCI;
        this.mSadBci = pSadBci;
    }

    private SVT generateSVTSollIntern(FA pFAIst, SVT pSVTIst, String pIStufeIst, String pIStufeShipment, FA pFASoll, String pIStufeSoll, @Nullable ConnectionInternal pConnection) {

        // The generator is also handed the software logistic adapter, so the SVT-Soll is built
        // from both KIS data and software logistics.
        SVT svb = mSollverbauungsGeneratorBCI.generateSVTSollIntern(pFAIst, pSVTIst, pIStufeIst, pIStufeShipment, pFASoll, pIStufeSoll, pConnection, this.mSoftwarelogisticBCI);

        // Without a connection there is no session data to read ECU properties from, so the
        // connection-less overload returns the SVT exactly as the generator produced it.
        if (pConnection != null) {
            SvtUtil.addECUPropertiesToSVT(pConnection.getConnectionSessionData(), svb);
        }

        // The check avoids serialising the whole SVT with getAsString when info logging is off.
        if (S_LOGGER.isInfoEnabled()) {
            S_LOGGER.info(new StringBuilder("KIS returned the following SVT-Soll: ").append(svb.getAsString()).toString());
        }

        return svb;

    }

    /**
     * Validates an SVT before names are merged: every ECU must be non-null and must have a primary
     * diagnostic address whose integer offset is non-null, and no two ECUs may share that offset.
     * For example, offsets 0x10, 0x12, 0x10 pass the first two ECUs and fail on the third with the
     * duplicate-DA error.
     */
    private static void checkSvt(final StandardSVT pSVT) {
        final List<ECU> ecus = pSVT.getECUs();
        final Set<Integer> processedDas = new HashSet<>();

        for (final ECU ecu : ecus) {
            if (ecu == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.AN_ECU_OF_THE_SVT_IS_NULL);
            }

            final DiagAddress daObject = ecu.getPrimaryDiagAddress();
            if (daObject == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.AN_ECU_OF_THE_SVT_HAS_NO_PRIMARY_DA);
            }

            // The offset is held as an Integer because it can be null here, and a null offset is
            // reported separately from a missing address object.
            final Integer da = daObject.getOffsetAsInt();
            if (da == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.AN_ECU_OF_THE_SVT_HAS_NULL_AS_THE_PRIMARY_DA);
            }

            // The set holds every offset seen so far, so a duplicate is detected in one pass
            // regardless of how far apart the two ECUs are in the list.
            if (processedDas.contains(da)) {
                throw new PSdZArgumentException(PSdZErrorCodes.TWO_ECUS_OF_THE_SVT_HAVE_THE_SAME_DA);
            }
            processedDas.add(da);
        }
    }

    /**
     * Decrypts and verifies a CAF given directly as a file by passing it to the SAD adapter; a
     * null file is reported with the not-found error code.
     */
    @Override
    public Document decryptVerifyCAF(File pCaf) {
        if (pCaf == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.CAF_FILE_FOR_SGBMID__NOT_FOUND, new Object[] { pCaf });
        }
        return this.mSadBci.decryptVerifyXML(pCaf);
    }

    /**
     * Resolves the CAF file for an SGBMID with the "caf" extension, then decrypts and verifies it
     * through the SAD adapter; unlike generateFP it reads ConfigurationBCI from the Registry
     * instead of the injected field.
     */
    @Override
    public Document decryptVerifyCAF(SGBMID pCAF) {
        Precondition.notNull(pCAF, "pCAF"); // $NON-NLS$

        final ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
        File file = config.getFile(pCAF, "caf");
        // A missing file becomes a state exception whose execution context carries the SGBMID, so
        // the failing identifier is available both in the context and in the message argument.
        if (file == null) {
            final String sgbmidInfo = String.valueOf(pCAF);
            ExecutionContext ec = new ExecutionContext();
            ec.setContextInfoField("SGBMID", pCAF);
            throw new PSdZStateException(PSdZErrorCodes.CAF_FILE_FOR_SGBMID__NOT_FOUND, ec, new Object[] { sgbmidInfo });
        }
        // The two timing log entries bracket only the decryption step, so the measured time
        // excludes the file lookup.
        S_LOGGER.log(LogLevel.SEC_TIMING, "decryptVerifyXML started");
        final Document doc = this.mSadBci.decryptVerifyXML(file);
        S_LOGGER.log(LogLevel.SEC_TIMING, "decryptVerifyXML finished");

        return doc;
    }

    /**
     * Fills BNTN names into a copy-wrapping SVT: the input is validated, wrapped in a new SVT,
     * sent to KIS together with the BRV, and the names KIS returns are merged back by primary
     * diagnostic address. ECUs for which KIS supplies no name end up with a null name.
     */
    @Override
    public StandardSVT fillBntnNames(String pBRV, StandardSVT pSVT) {
        SVT resultSvt = null;
        try {
            Precondition.notNull(pSVT, "SVT");
            Precondition.notNull(pBRV, "BRV");

            // checks for pSVT with null ECUs or null DAs
            checkSvt(pSVT);

            // The new SVT built from pSVT is both the object sent to KIS and the object that is
            // returned after merging.
            resultSvt = new SVT(pSVT);

            SVT filledSvt = this.mKisBCI.getBntnNamen(pBRV, resultSvt);

            // A null answer from KIS is treated as an empty SVT, so the merge then clears every
            // name and logs a warning for each ECU.
            if (filledSvt == null) {
                filledSvt = new SVT();
            }

            mergeNamesIntoResultSvt(resultSvt, filledSvt);
            return resultSvt;
        } finally {
            // Runs on success and on failure; if a precondition fails before the wrapper SVT is
            // built, the logged result is null.
            S_LOGGER.debug(new StringBuilder("fillBntnNames result: ").append(resultSvt).toString());
        }

    }

    /**
     * Asks the ECU service for each ECU's variant name over the given connection and writes it
     * into the ECU, modifying the passed SVT in place and returning that same object.
     */
    @Override
    public StandardSVT fillEcuVariants(ConnectionInternal pConnection,
                                       StandardSVT pSVT) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pSVT, "SVT");

        final ECUInternal iECU = Registry.getInstance().get(ECUInternal.class);
        final List<ECU> ecus = pSVT.getECUs();
        for (final ECU ecu : ecus) {
            final String variantName = iECU.requestECUVariantName(pConnection, ecu.getPrimaryKey());
            // A null variant name leaves whatever variant the ECU already had, so a failed lookup
            // for one ECU does not erase existing data.
            if (variantName != null) {
                ecu.setEcuVariant(variantName);
            }
        }

        return pSVT;
    }

    @Override
    public boolean fillNCD(ConnectionInternal pConnection, TAL pTAL, FA pFA, FP pFP, FDL pFDL, CodingType pCodingType, List<ECUIdentifier> pErrorECUs) {
        // FillNcd is obtained per connection session, so each connection gets the instance
        // registered for its session data; the error ECU list is handed through to it unchanged.
        final FillNcd fillNcd = Registry.getInstance().get(FillNcd.class, LogicUtil.getConnectionSessionData(pConnection));
        return fillNcd.fillNcd(pTAL, pFA, pFP, pFDL, pCodingType, pErrorECUs);
    }

    /**
     * Derives an FP from a valid FA: the FA's Entwicklungsbaureihe selects an FA2FP SGBMID in the
     * configuration, that SGBMID selects a file with the FA2FP extension, the parsed FA2FP must
     * carry the same SGBMID, and the FP is filled from it and the FA.
     */
    @Override
    public FP generateFP(FA pFA) {
        Precondition.notNull(pFA, "pFA");
        // Only an FA that reports itself standard-valid is processed; anything else is rejected
        // before any configuration lookup.
        if (!pFA.isStandardValid()) {
            throw new PSdZArgumentException(PSdZErrorCodes.FA_IS_NOT_VALID);
        }
        S_LOGGER.info(new StringBuilder("Will access generate FP for FA: ").append(pFA.getAsStringForLogging())
                .toString());
        final SGBMID fa2fpId = this.mConfigurationBCI.getFA2FP(pFA.getEntwicklungsbaureihe());
        if (fa2fpId == null) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.NO_FA2FP_KNOWN_FOR_ENTWICKLUNGSBAUREIHE__, new Object[] { pFA.getEntwicklungsbaureihe() });
        }
        final File fa2fpFile = this.mConfigurationBCI.getFile(fa2fpId, FA2FP_FILE_EXTENSION);
        if (fa2fpFile == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.FA2FP_FILE_FOR_SGBMID__NOT_FOUND, new Object[] { fa2fpId });
        }
        final FA2FP fa2fp = new FA2FP();
        // The stream is declared outside the try so the finally block can close it whether parsing
        // succeeds or throws.
        InputStream in = null; // $JL-RESOURCE$
        try {
            in = new FileInputStream(fa2fpFile); // $JL-RESOURCE$
            fa2fp.parseXML(new InputSource(in)); // $JL-RESOURCE$
        } catch (final FileNotFoundException e) {
            throw new PSdZSystemException(
                    PSdZErrorCodes.COULD_NOT_READ_FA2FP_FILE_FOR_SGBMID__, e,
                    new Object[] { fa2fpId });
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                // Ignore
            }
        }
        final SGBMID internalFa2fpId = fa2fp.getSGBMID();
        // The SGBMID read from the file's content must equal the one used to find the file; a
        // mismatch stops FP generation with both values in the message.
        if (!internalFa2fpId.equals(fa2fpId)) {
            throw new PSdZStateException(
                    PSdZErrorCodes.DETECTED_MISMATCH_BETWEEN_SGBMID_IN_FA2FP_FILE_NAME__AND_SGBMID__IN_THAT_FILE,
                    new Object[] { fa2fpId, internalFa2fpId });
        }
        final FP back = new FP();
        // The FP is built from both the parsed FA2FP rules and the original FA.
        back.fillByFA(fa2fp, pFA);
        S_LOGGER.info(new StringBuilder("FP generated: ").append(back.getAsStringForLogging()).toString());

        return back;
    }

    /**
     * Adds an interpretation to an existing FP using the FA2FP selected by the given Baureihe; the
     * passed FP is changed and returned. It follows the same lookup and SGBMID consistency check
     * as generateFP, but maps a missing file to a state exception.
     */
    @Override
    public FP generateFPInterpretation(String pBaureihe, FP pFP) {
        final SGBMID id = this.mConfigurationBCI.getFA2FP(pBaureihe);
        if (id == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_FA2FP_KNOWN_FOR_ENTWICKLUNGSBAUREIHE__, new Object[] { pBaureihe });
        }
        // Same null check on the file as in generateFP.
        final File file = this.mConfigurationBCI.getFile(id, FA2FP_FILE_EXTENSION);
        if (file == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.FA2FP_FILE_FOR_SGBMID__NOT_FOUND, new Object[] { id });
        }
        final FA2FP fap = new FA2FP();
        try {
            fap.parseXML(new InputSource(new FileInputStream(file)));
        } catch (FileNotFoundException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_FIND_FA2FP_FILE, io);
        }
        // As in generateFP, the SGBMID inside the file must match the one the file was selected by
        // before the FP is touched.
        if (!fap.getSGBMID().equals(id)) {
            throw new PSdZStateException(PSdZErrorCodes.SGBMID__IN_FA2FP_NOT_EQUAL_TO_EXPECTED_SGBMID__POSSIBLY_MANIPULATED, new Object[] { fap.getSGBMID(), id });
        }
        pFP.generateInterpretation(fap);

        return pFP;
    }

    /**
     * Generates the Sollverbauung for flashing selected ECUs. A separate TALFilter is built from
     * the options' filter and adjusted by FilterAndTALModifier for programming dependencies that
     * returned failed, and that adjusted filter goes to the generator alongside the options.
     */
    @Override
    public Sollverbauung generateSollverbauungEinzelflash(ConnectionInternal pConnection, SVT pSVTIst, FA pFASoll,
                    SollverbauungGenerateConfig pOptions, List<DiagAddress> pECUsToBeFlashed) {
        Precondition.notNull(pOptions, "Options");

        final TALFilter talFilter = new TALFilter(pOptions.getTALFilter());

        FilterAndTALModifier.adjustFilterForProgrammingDependenciesThatReturnedFailed(pSVTIst, null, talFilter);

        Sollverbauung[] svbs = mSollverbauungsGeneratorBCI.generateSollverbauungEinzelflash(
                        LogicUtil.getConnectionSessionData(pConnection), pSVTIst, pFASoll, pOptions, pECUsToBeFlashed, talFilter);
        // A null or empty result array yields null rather than an exception, so callers must
        // handle a null Sollverbauung.
        if (svbs == null || svbs.length < 1) {
            return null;
        }

        // Only the first Sollverbauung is enriched with ECU properties, since it is the only one
        // returned.
        SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svbs[0].getSVT());

        /* only return first Sollverbauung */
        return svbs[0];

    }

    /**
     * Generates a Sollverbauung for a single diagnostic address in the service variant; all inputs
     * except the SVT-Ist and options are checked first, and the result's SVT is enriched with ECU
     * properties from the session data.
     */
    @Override
    public Sollverbauung generateSollverbauungForDaService(ConnectionInternal pConnection, SVT pSvtIst, IStufe pIStufeBau, FA pFaZiel, IStufe pIStufeZiel, DiagAddress pZuFlashendeDA,
                    SollverbauungGenerateConfig pOptions) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeBau, "pIStufeBau");
        Precondition.notNull(pFaZiel, "pFaZiel");
        Precondition.notNull(pIStufeZiel, "pIStufeZiel");
        Precondition.notNull(pZuFlashendeDA, "pZuFlashendeDA");

        Sollverbauung svb = this.mSollverbauungsGeneratorBCI.generateSollverbauungForDaService(LogicUtil.getConnectionSessionData(pConnection), pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel,
                        pZuFlashendeDA, pOptions);
        SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svb.getSVT());

        return svb;
    }

    /**
     * Same flow as generateSollverbauungForDaService but calls the generator's Werk variant; the
     * two differ only in which generator method is invoked.
     */
    @Override
    public Sollverbauung generateSollverbauungForDaWerk(ConnectionInternal pConnection, SVT pSvtIst, IStufe pIStufeBau, FA pFaZiel, IStufe pIStufeZiel, DiagAddress pZuFlashendeDA,
                    SollverbauungGenerateConfig pOptions) {

        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeBau, "pIStufeBau");
        Precondition.notNull(pFaZiel, "pFaZiel");
        Precondition.notNull(pIStufeZiel, "pIStufeZiel");
        Precondition.notNull(pZuFlashendeDA, "pZuFlashendeDA");

        final Sollverbauung svb = this.mSollverbauungsGeneratorBCI.generateSollverbauungForDaWerk(
                        LogicUtil.getConnectionSessionData(pConnection), pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOptions);
        SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svb.getSVT());

        return svb;
    }

    /**
     * Full-flash variant with the same sequence as generateSollverbauungEinzelflash: copy and
     * adjust the TAL filter, generate, return null on an empty result, otherwise enrich and return
     * the first element.
     */
    @Override
    public Sollverbauung generateSollverbauungGesamtflash(ConnectionInternal pConnection, SVT pSVTIst, FA pFASoll,
                    SollverbauungGenerateConfig pOptions) {
        Precondition.notNull(pOptions, "Options");

        final TALFilter talFilter = new TALFilter(pOptions.getTALFilter());

        FilterAndTALModifier.adjustFilterForProgrammingDependenciesThatReturnedFailed(pSVTIst, null, talFilter);

        Sollverbauung[] svbs = this.mSollverbauungsGeneratorBCI.generateSollverbauungGesamtflash(
                        LogicUtil.getConnectionSessionData(pConnection), pSVTIst, pFASoll, pOptions, talFilter);
        if (svbs == null || svbs.length < 1) {
            return null;
        }

        SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svbs[0].getSVT());

        /* only return first Sollverbauung */
        return svbs[0];
    }

    /**
     * Adapter from string and primitive parameters to a SollverbauungGenerateConfig, used by
     * getSANrn; it always disables the SAB check and wraps the single result in a one-element
     * array.
     */
    private Sollverbauung[] generateSollverbauungMontageFortschritt(ConnectionInternal pConnection, FA pFASoll,
                    SVT pSVTIst, String pIStufeUnused, String pIStufeSoll, Integer pMaximaleLaufzeit,
                    boolean pFehlertolerant, TALFilter pTALFilter) {

        final SollverbauungGenerateConfig scp = new SollverbauungGenerateConfig();
        scp.setFaultTolerance(pFehlertolerant);
        // The target I-Stufe string is parsed with IStufe.valueOf, so its format is checked at
        // this point.
        scp.setIStufeSoll(IStufe.valueOf(pIStufeSoll));
        // A null maximum run time leaves the config's default generation period in place.
        if (pMaximaleLaufzeit != null) {
            scp.setMaximumGenerationPeriod(pMaximaleLaufzeit);
        }
        scp.setTALFilter(pTALFilter);

        return new Sollverbauung[]{generateSollverbauungMontageFortschritt(pConnection, pSVTIst, pFASoll,
                scp, false)};
    }

    /**
     * Assembly-progress variant with the same filter-copy, adjustment, null-on-empty and
     * first-element handling as the other flash variants; pSABCheck is forwarded to the generator.
     */
    @Override
    public Sollverbauung generateSollverbauungMontageFortschritt(ConnectionInternal pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, boolean pSABCheck) {
        Precondition.notNull(pOptions, "Options");

        final TALFilter talFilter = new TALFilter(pOptions.getTALFilter());

        FilterAndTALModifier.adjustFilterForProgrammingDependenciesThatReturnedFailed(pSVTIst, null, talFilter);

        Sollverbauung[] svbs = this.mSollverbauungsGeneratorBCI.generateSollverbauungMontageFortschritt(
                        LogicUtil.getConnectionSessionData(pConnection), pSVTIst, pFASoll, pOptions, talFilter, pSABCheck);
        if (svbs == null || svbs.length < 1) {
            return null;
        }

        SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svbs[0].getSVT());

        /* only return first Sollverbauung */
        return svbs[0];

    }

    /**
     * Preview of the target installation for an FA and I-Stufe; the generator gets the software
     * logistic adapter, and ECU properties are added only when a connection is present.
     */
    @Override
    public SVT generateSollverbauungVorschau(ConnectionInternal pConnection, FA pFASoll, String pIStufeSoll) {

        SVT svb = this.mSollverbauungsGeneratorBCI.generateSollverbauungVorschau(pConnection, pFASoll, pIStufeSoll, this.mSoftwarelogisticBCI);

        if (pConnection != null) {
            SvtUtil.addECUPropertiesToSVT(LogicUtil.getConnectionSessionData(pConnection), svb);
        }

        return svb;

    }

    @Override
    public SubCVN generateSubCVN(NCD pNCD) {
        // Computes the sub-CVN of an NCD with CvnGenerator's default checksum settings.
        return CvnGenerator.generateCVN(pNCD);
    }

    @Override
    public SubCVN generateSubCVN(NCD pNCN, long pPolynom, long pInitializeValue, boolean pBigEnddian, boolean pRefOut, long pXorOut) {
        // Computes the sub-CVN with explicitly supplied checksum parameters (polynomial, initial
        // value, byte order, output reflection and final XOR), all passed straight to
        // CvnGenerator.
        return CvnGenerator.generateCVN(pNCN, pPolynom, pInitializeValue, pBigEnddian, pRefOut, pXorOut);
    }

    @Override
    public SVT generateSVTSoll(ConnectionInternal pConnection, FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll) {

        // The connection overload requires a connection so that the resulting SVT always receives
        // ECU properties.
        Precondition.notNull(pConnection, "pConnection");
        return generateSVTSollIntern(pFAIst, pSVTIst, pIStufeIst, pIStufeShipment, pFASoll, pIStufeSoll, pConnection);
    }

    @Override
    public SVT generateSVTSoll(FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll) {
        // Passing null as the connection makes generateSVTSollIntern skip the ECU property
        // enrichment.
        return generateSVTSollIntern(pFAIst, pSVTIst, pIStufeIst, pIStufeShipment, pFASoll, pIStufeSoll, null);
    }

    @Override
    public Map<String, List<SGBMID>> getCAFsForSWE(SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader) {
        return mSollverbauungsGeneratorBCI.getCAFsForSWE(pSGBMID, pBRV, pDiagAddress, pBootloader);
    }

    /**
     * Maps the FA's vehicle type to a BRV through KIS, asks the generator for the recognisable
     * I-Stufen of that BRV and parses each string with IStufe.valueOf; duplicate strings collapse
     * into one set entry.
     */
    @Override
    public Set<IStufe> getErkennbareIStufen(FA pFA) {
        final String brv = this.mKisBCI.getBRVZuFahrzeugtyp(pFA.getType());
        final String[] iStufen = getErkennbareIStufen(brv);
        final Set<IStufe> result = new HashSet<>();
        for (final String toBeParsed : iStufen) {
            result.add(IStufe.valueOf(toBeParsed));
        }
        return result;
    }

    @Override
    public String[] getErkennbareIStufen(String pBRV) {
        return mSollverbauungsGeneratorBCI.getErkennbareIStufen(pBRV);
    }

    @Override
    public FlashEraseRoutineInfo getFlashEraseRoutine(SGBMID pSGBMID, String pBRV, ECUIdentifier pEcuId) {
        return mSollverbauungsGeneratorBCI.getFlashEraseRoutine(pSGBMID, pBRV, pEcuId);
    }

    /**
     * Returns the SGBMIDs from all ECUs' SVKs for which the configuration has no file, in ECU
     * order and then SVK order. Duplicates are kept, so an SGBMID used by two ECUs and missing
     * locally appears twice.
     */
    @Override
    public SGBMID[] getMissingSGBMIDs(SVT pSVT) {
        if (S_LOGGER.isDebugEnabled()) {
            S_LOGGER.debug(
                    new StringBuilder("getMissingSGBMIDs enter, svt= ").append(pSVT).toString());
        }

        List<SGBMID> sgbmids = new ArrayList<>();
        List<ECU> ecus = pSVT.getECUs();
        for (int i = 0, n = ecus.size(); i < n; i++) {
            ECU ecu = ecus.get(i);
            StandardSVK svk = ecu.getSVK();
            sgbmids.addAll(svk.getSGBMIDs());
        }

        // Uses the Configuration from the Registry for the existence check, not the injected
        // ConfigurationBCI.
        final Configuration config = Registry.getInstance().get(Configuration.class);
        List<SGBMID> unknown = new ArrayList<>(sgbmids.size());

        for (int i = 0, m = sgbmids.size(); i < m; i++) {
            SGBMID sgbmid = sgbmids.get(i);
            if (!config.existsFileForSGBMID(sgbmid)) {
                unknown.add(sgbmid);
            }
        }

        if (S_LOGGER.isDebugEnabled()) {
            S_LOGGER.debug(
                    new StringBuilder("getMissingSGBMIDs leave, unknown= ").append(unknown).toString());
        }

        // An SVT whose SGBMIDs all have files yields an empty array, not null.
        return unknown.toArray(new SGBMID[unknown.size()]);
    }

    @Override
    public String[] getPossibleIStufe(FA pFA) {
        return mSollverbauungsGeneratorBCI.getPossibleIStufe(pFA);
    }

    @Override
    public SGBMID[] getProgrammableSWEs(String[] pIStufen) {

        return mSollverbauungsGeneratorBCI.getProgrammableSWEs(pIStufen);
    }

    /**
     * Finds the order part number for one ECU: a TAL filter marks hardware deinstall and install
     * as must-be-treated for only that diagnostic address, an assembly-progress Sollverbauung is
     * generated without connection or SVT-Ist, and the order list is searched for that address.
     */
    @Override
    public String[] getSANrn(SVT pSVTIst, FA pFASoll, String pIStufeSoll, DiagAddress pDiagAddress) {
        Precondition.notNull(pDiagAddress, "pDiagAddress");

        final TALFilter talFilter = new TALFilter();

        final List<TACategories> hwDeinstallAndInstall = new ArrayList<>();

        hwDeinstallAndInstall.add(TACategories.HW_DEINSTALL);
        hwDeinstallAndInstall.add(TACategories.HW_INSTALL);

        final List<FilterOptionsForTACategories> pOptions = new ArrayList<>();

        for (TACategories current : hwDeinstallAndInstall) {
            pOptions.add(new FilterOptionsForTACategories(current, null, ActionValues.MUST_BE_TREATED, null));
        }

        talFilter.defineFilterForSelectedECUs(new DiagAddress[]{pDiagAddress}, pOptions);

        // The connection, SVT-Ist and I-Stufe-Ist arguments are null and the run is not fault
        // tolerant, so the result depends only on the target FA, target I-Stufe and the filter.
        Sollverbauung[] svb = generateSollverbauungMontageFortschritt(null, pFASoll, null, null, pIStufeSoll, null, false, talFilter);
        // A missing or empty result, or a null first element, is reported with a data context
        // holding the requested address offset.
        if (svb == null || svb.length < 1 || svb[0] == null) {
            throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_GENERATE_SOLLVERBAUUNG, new ExecutionContext(ContextCategory.DATA, pDiagAddress.getOffsetAsInt()));
        }
        else {
            Sollverbauung s = svb[0];
            Bestelliste bl = s.getBestelliste();
            List<ECUVariantInstance> vis = bl.getBNTNVarianteInstanzen();
            for (ECUVariantInstance vi : vis) {
                List<DiagAddress> dast = vi.getECU().getDiagAddresses();
                for (DiagAddress diagAddress : dast) {
                    // Any of the ECU's diagnostic addresses may match, not only the primary one;
                    // the first matching variant instance determines the single returned part
                    // number.
                    if (diagAddress.getOffsetAsInt() == pDiagAddress.getOffsetAsInt()) {
                        String[] res = new String[1];
                        res[0] = vi.getSachNrTAIS();

                        return res;
                    }
                }
            }
        }

        // No matching variant instance gives an empty array rather than an exception.
        return new String[0];
    }

    /**
     * Copies BNTN names from the KIS-filled SVT into the original SVT, matching ECUs by the
     * integer offset of their primary diagnostic address. Filled ECUs that are null, unnamed,
     * without an address or without a counterpart are skipped. Every original address that
     * received no name is set to null and logged as a warning.
     */
    private static void mergeNamesIntoResultSvt(SVT pOriginalSVT, SVT pFilledSVT) {
        /**
         *
         * List of DA, which must be processed by this method. Entries of this list
         * will be removed for all ECUs which were filled/were contained in
         * resultSvt.
         */
        List<ECU> ecus = pOriginalSVT.getECUs();
        // Starts with all original addresses; each one that receives a name is removed, so the
        // addresses left afterwards are exactly those KIS did not fill.
        Set<Integer> originalDas = new HashSet<Integer>();
        for (ECU ecu : ecus) {
            DiagAddress daObject = ecu.getPrimaryDiagAddress();
            originalDas.add(Integer.valueOf(daObject.getOffsetAsInt()));
        }

        List<ECU> filledEcus = pFilledSVT.getECUs();
        for (ECU filledEcu : filledEcus) {
            if (filledEcu == null) {
                continue;
            }
            final String bntnName = filledEcu.getBNTNName();

            if (bntnName == null) {
                continue;
            }

            final DiagAddress daObject = filledEcu.getPrimaryDiagAddress();
            if (daObject == null) {
                continue;
            }

            final int ecuDa = daObject.getOffsetAsInt();
            // An address known to KIS but absent from the original SVT is ignored, so KIS cannot
            // add ECUs to the result.
            ECU resultEcu = pOriginalSVT.getEcu(ecuDa);
            if (resultEcu == null) {
                continue;
            }

            resultEcu.setBNTNName(bntnName);

            // Example: original offsets {0x10, 0x12, 0x40} with names returned for 0x10 and 0x40
            // leave {0x12}, whose name is then cleared.
            originalDas.remove(Integer.valueOf(daObject.getOffsetAsInt()));
        }

        /*
         * Set bntnNames für all ECUs, which are not contained in filledSvt to
         * null:
         */
        for (Integer da : originalDas) {
            // The lookup uses the original SVT's own offsets, which were collected from its ECUs
            // at the start of this method.
            ECU resultEcu = pOriginalSVT.getEcu(da.intValue());
            resultEcu.setBNTNName(null);
            // The address is written in hexadecimal form via NumberFormats so the warning matches
            // the usual diagnostic address notation.
            S_LOGGER.warn(new StringBuilder()
                    .append("ECU for this DA could not be filled: 0x")
                    .append(NumberFormats.formatAsTwoDigitHex(da.intValue()))
                    .toString());
        }

    }

    /**
     * Looks up the CVN position for an SGBMID in the repository's position mapping, first logging
     * the mapping file's version to the monitor log.
     */
    @Override
    public int requestCVNposition(SGBMID pSgbmid) {
        final CvnPositionRepositoryBCI posRepo = Registry.getInstance().get(CvnPositionRepositoryBCI.class);

        final CvnPositions cvnPositions = posRepo.getCVNpositions();
        final Version version = Files.getVersionFrom(posRepo.getGlobalRepository().getMappingRoot(), posRepo.getCvnPositionPropFileAsString());
        PSDZ_MONITOR_LOGGER.info(new StringBuilder("Version of cvnpos.xml is: ").append(version.parametersAsThreeDecimalDigits()).toString());

        return cvnPositions.getCVNposition(pSgbmid);
    }

    @Override
    public TAL requestHDDUpdateTAL(ConnectionInternal pConnection, StandardSVT pSVTIst, StandardSVT pSVTSoll, SWTAction pSWTAction, File pBackupPath,
                    InputSource pCSEQFile, @Nullable VIN vinFromFa) {

        // Starts from every TA category and removes UNKNOWN, FSC_DEPLOY and HDD_UPDATE, so only
        // those three categories stay eligible and every other one is marked must-not-be-treated.
        final Set<TACategories> excludedTACategories = new HashSet<>(Arrays.asList(TACategories.values()));
        excludedTACategories.remove(TACategories.UNKNOWN);
        excludedTACategories.remove(TACategories.FSC_DEPLOY);
        excludedTACategories.remove(TACategories.HDD_UPDATE);

        final TALFilter hddUpdateTALFilter = new TALFilter();

        final List<FilterOptionsForTACategories> options = new ArrayList<>();
        for (TACategories currentTaCategories : excludedTACategories) {
            options.add(new FilterOptionsForTACategories(currentTaCategories, null, ActionValues.MUST_NOT_BE_TREATED,
                            null));
        }

        // The exclusion applies to all ECUs, so this TAL can contain only HDD update, FSC deploy
        // or uncategorised actions for any ECU.
        hddUpdateTALFilter.defineFilterForAllECUs(options);

        final TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);

        // Both SVTs are passed as new SVT objects built from the standard SVTs; the remaining
        // generator inputs that this use case does not supply are null, while the CSEQ file and
        // the optional VIN from the FA are forwarded.
        return talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection), new SVT(pSVTIst), new SVT(pSVTSoll),
                        pSWTAction, hddUpdateTALFilter, pBackupPath,
                        null, null, null, pCSEQFile, null, vinFromFa);
    }

    /**
     * Requests the sub-CVN for an SGBMID from the checksum repository; BLU map files are searched
     * for the session's target project, and without session data an empty collection is passed
     * instead.
     */
    @Override
    public SubCVN requestSubCVN(@Nullable final ConnectionInternal pConnection, @Nonnull final SGBMID pSgbmid) throws PSdZResourceException {
        final SubCvnChecksumRepository subCVNRepo = Registry.getInstance().get(SubCvnChecksumRepository.class);

        final ConnectionSessionData connectionSessionData = LogicUtil.getConnectionSessionData(pConnection);

        Collection<File> blueMapFiles;
        if (connectionSessionData != null) {
            blueMapFiles = this.mConfigurationBCI.findBLUMapFiles(connectionSessionData.getTargetSelector().getProject(), null);
        } else {
            blueMapFiles = new HashSet<>();
        }

        return subCVNRepo.requestCVN(connectionSessionData, pSgbmid, blueMapFiles);

    }

    @Override
    @SuppressWarnings("checkstyle:LineLength")
    public Map<ECUIdentifier, ObdData> requestRelevantObdData(ConnectionInternal pConnection, SVT pSVTIst) throws PSdZResourceException {

        Precondition.notNull(pConnection, "pConnection");
        Precondition.notNull(pSVTIst, "pSVT");

        Map<ECUIdentifier, List<SGBMID>> ecusWithRelevantObdSgbmidsFromCvnposFile = ObdHelper.getObdRelevantEcusWithRespectiveSgbmids(pSVTIst);

        final ObdJobsBCI obdJobsBCI = Registry.getInstance().get(ObdJobsBCI.class, LogicUtil
            .getConnectionSessionData(pConnection));

        try {
            final Map<ECUIdentifier, ObdData> ecusWithRelevantObdSgbmidsFromJob = obdJobsBCI
                .requestRelevantObdData(ECUs.getEcuIds(pSVTIst.getECUs()), ecusWithRelevantObdSgbmidsFromCvnposFile);
            return ecusWithRelevantObdSgbmidsFromJob;
        } catch (PSdZMCDErrorException mcdErrorException) {
            final OdxAccessBCI mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, LogicUtil
                .getConnectionSessionData(pConnection));
            final JobVersion currentJobVersion = mOdxAccessBCI.getJobVersion();
            int error = mcdErrorException.getErrorCode();

            // Only the error code 0xC020 together with a job version that fails isPSdZ49JobVersion
            // produces the message naming the found and the minimum job versions; every other case
            // gets the generic job-creation message.
            if (error == 0xC020 && !currentJobVersion.isPSdZ49JobVersion()) {
                throw new PSdZResourceException(
                    PSdZErrorCodes.FOUND_OLD_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__, mcdErrorException,
                    new Object[] { currentJobVersion.getVersion().parametersAsThreeDecimalDigits(),
                            JobVersion.getPSdZ49MinimumJobVersion().parametersAsThreeDecimalDigits() });
            }
            throw new PSdZResourceException(
                PSdZErrorCodes.PROBLEM_WHILE_CREATING_MCD_JOB__, mcdErrorException,
                new Object[] { "REQUEST_OBD_RELEVANT_DATA" });
        }
    }

    /**
     * Validates the current ECU, SVT-Ist and target I-Stufe, including the SVT's validity and the
     * I-Stufe's format, before asking the generator for successors; the connection itself is not
     * checked here.
     */
    @Override
    public List<Successor> requestSuccessor(ConnectionInternal pConnection,
                                            SVT pSVTIst,
                                            DiagAddress pCurrentECU,
                                            String pSollIStufe) {

        Precondition.notNull(pCurrentECU, "pCurrentECU");
        Precondition.notNull(pSVTIst, "pSVTIst");
        Precondition.notNull(pSollIStufe, "pSollIStufe");
        Precondition.check(pSVTIst.isValid(), "SVT is invalid");
        Precondition.check(IStufeHelper.isValidIStufe(pSollIStufe), "IStufe " + pSollIStufe + " is invalid");

        return this.mSollverbauungsGeneratorBCI.requestSuccessor(pConnection, pSVTIst, pCurrentECU, pSollIStufe);
    }

    /**
     * Collects every SGBMID referenced by a TAL: those of bootloader flash, CD deploy, software
     * deploy or delete, IBA deploy and gateway table deploy actions, plus the pre and post
     * bootloader-update erase and flash routines when present.
     */
    @Override
    public List<SGBMID> requestSWEList(TAL pTAL) {

        // A set is used so an SGBMID referenced by several TAL lines or actions is returned once.
        Set<SGBMID> set = new HashSet<>();

        final List<TALLine> talLines = pTAL.getTALLines();

        for (TALLine talLine : talLines) {

            /* Blflash */
            for (TA bl : talLine.getBLFlash().getTAs()) {
                final BLFlashTA blFlashTA = (BLFlashTA) bl;
                set.add(blFlashTA.getSGBMID());
            }

            /* cdDeploy */
            for (TA bl : talLine.getCDDeploy().getTAs()) {
                final CDDeployTA cdDeployTA = (CDDeployTA) bl;
                set.add(cdDeployTA.getSGBMID());
            }

            /* swDeploy */
            for (TA bl : talLine.getSWDeploy().getTAs()) {
                // The software deploy list can also hold delete actions, whose SGBMID is collected
                // as well.
                if (bl instanceof SWDeleteTA) {
                    final SWDeleteTA swDelete = (SWDeleteTA) bl;
                    set.add(swDelete.getSGBMID());
                }
                else {
                    final SWDeployTA swDeployTA = (SWDeployTA) bl;
                    set.add(swDeployTA.getSGBMID());
                }
            }

            /* ibaDeploy */
            for (TA bl : talLine.getIBADeploy().getTAs()) {
                final IBADeployTA ibaDeployTA = (IBADeployTA) bl;
                set.add(ibaDeployTA.getSGBMID());
            }

            /* GatewayTableDeploy */
            for (TA bl : talLine.getGatewayTableDeploy().getTAs()) {
                final GatewayTableDeployTA gatewayTableDeployTA = (GatewayTableDeployTA) bl;
                set.add(gatewayTableDeployTA.getSGBMID());
            }

            // The four routine SGBMIDs are optional per TAL line and are only added when set, so
            // no null entries enter the result.
            if (talLine.getPreBLUpdEraseRoutine() != null) {
                set.add(talLine.getPreBLUpdEraseRoutine());
            }

            if (talLine.getPreBLUpdFlashRoutine() != null) {
                set.add(talLine.getPreBLUpdFlashRoutine());
            }

            if (talLine.getPostBLUpdEraseRoutine() != null) {
                set.add(talLine.getPostBLUpdEraseRoutine());
            }

            if (talLine.getPostBLUpdFlashRoutine() != null) {
                set.add(talLine.getPostBLUpdFlashRoutine());
            }
        }

        // The list comes from a HashSet, so its order is unrelated to the order of the TAL lines.
        return new ArrayList<>(set);
    }

    /**
     * Returns the primary diagnostic addresses of security-enabled ECUs, either all of them when
     * the three address arrays are all empty or only those contained in at least one array. For
     * example, security-enabled ECUs at 0x10 and 0x12 with only 0x12 in the exchanged array give
     * just 0x12.
     */
    @Override
    public Collection<DiagAddress> getFsCSMDiagAddresses(List<ECU> pEcuList,
                                                         DiagAddress[] pAddedEcuDAs,
                                                         DiagAddress[] pExchangedEcuDAs,
                                                         DiagAddress[] pBLupdatedEcuDAs) {

        Precondition.notNull(pEcuList, "pEcuList");
        Precondition.notNull(pAddedEcuDAs, "pAddedECU");
        Precondition.notNull(pExchangedEcuDAs, "pExchangedECU");
        Precondition.notNull(pBLupdatedEcuDAs, "pBLupdatedECU");

        List<DiagAddress> result = new ArrayList<>();

        // Empty arrays mean no restriction; as soon as any one array has an entry, the union of
        // all three acts as the filter.
        boolean noWhiteListsSpecified = pAddedEcuDAs.length == 0 && pExchangedEcuDAs.length == 0 && pBLupdatedEcuDAs.length == 0;

        Set<DiagAddress> diagAddressWhiteSet = com.torvatec.psdz.common.base.collections.Arrays.asSet(pAddedEcuDAs, pExchangedEcuDAs, pBLupdatedEcuDAs);

        for (ECU ecu : pEcuList) {
            // ECUs without detail information are treated as not security-enabled and never appear
            // in the result.
            if (ecu.getDetailInfo() != null && ecu.getDetailInfo().isSecurityEnabled()) {
                DiagAddress diagAddress = ecu.getPrimaryDiagAddress();

                if (noWhiteListsSpecified) {
                    result.add(diagAddress);
                    continue;
                }

                boolean diagAddressContainedInWhiteLists = diagAddressWhiteSet.contains(diagAddress);
                if (diagAddressContainedInWhiteLists) {
                    result.add(diagAddress);
                }

            }
        }

        return result;
    }

    /**
     * Checks that a file exists for every programmable SWE of one I-Stufe; each missing SGBMID is
     * appended to the caller's list and the result is false if at least one was missing. Entries
     * already in pMissingFiles are kept, so the list accumulates across calls.
     */
    @Override
    public boolean checkSWEFileIntegrity(String pIStufe, List<SGBMID> pMissingFiles) {

        S_LOGGER.log(LogLevel.UC_TIMING, "checkSWEFileIntegrity started");

        boolean result = true;

        List<SGBMID> sweList = Arrays.asList(getProgrammableSWEs(new String[]{pIStufe}));

        for (SGBMID sgbmid : sweList) {
            if (!this.mConfigurationBCI.existsFileForSGBMID(sgbmid)) {
                pMissingFiles.add(sgbmid);
                result = false;
            }
        }

        return result;
    }
}
