/*
 * Declares the singleton service that derives vehicle and ECU data structures from one another and
 * edits them. Data moves through the types in steps: an FA yields an FP or, with an SVT, a target
 * SVT; a target SVT, an optional Sollverbauung and a TALFilter yield a TAL; and a TAL can then be
 * filtered, edited, passed to fillNCD or fillFSC, or reduced to a list of SGBMIDs. Many operations
 * come as overloads that differ only in which inputs are supplied, and the PsdzCaller annotation
 * records which caller groups use each variant. Callers obtain the instance with
 * ServiceLocator.locate(Logic.class), which casts the registry's object to this interface.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Singleton scope means every caller of ServiceLocator.locate(Logic.class) shares the one
 * implementor instance.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.LogicBF")
public interface Logic
    extends
    Service
{
    /**
     * Combines the ECU list with three separate address arrays and returns a Collection, so the
     * signature promises no ordering and no particular list type.
     */
    Collection<DiagAddress> getFsCSMDiagAddresses(
        @Nonnull final List<com.torvatec.psdz.api.data.ecu.ECU> pEcus,
        @Nonnull final DiagAddress[] pDiagAddressesSwt,
        @Nonnull final DiagAddress[] pDiagAddressesCheckedTraceeSgbmId,
        @Nonnull final DiagAddress[] pDiagAddressesCheckedSgbmIds);

    /**
     * The SVT and FA may be null, but the string pattern and the diagnostic address must be
     * supplied.
     */
    String[] getSANrn(
        @Nullable final SVT pSvt,
        @Nullable final FA pFa,
        @Nonnull final String pDatlflike,
        @Nonnull final DiagAddress pDiagAddress);

    /**
     * The connection may be null here while the SVT, address and direction string may not, so this
     * is one of the few connection-taking calls that also accepts no connection.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    List<Successor> requestSuccessor(
        @Nullable final Connection pConnection,
        @Nonnull final SVT pSvt,
        @Nonnull final DiagAddress pDiagAddress,
        @Nonnull final String pTraverseDirection);

    /**
     * Takes the CAF by SGBMID and returns the result as a DOM Document.
     */
    @PsdzCaller({
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.ESYS
    })
    Document decryptVerifyCAF(
        @Nonnull final SGBMID pSgbmid);

    /**
     * Overload that reads the CAF from a file instead of an SGBMID; only ESYS is listed as its
     * caller.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    Document decryptVerifyCAF(
        @Nonnull final File pCafFile);

    /**
     * Builds an FDL from an NCD together with a second SGBMID; createEmptyFDL below is the variant
     * that needs no input.
     */
    @PsdzCaller({
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.ESYS
    })
    FDL generateFDL(
        @Nonnull final NCD pNcd,
        @Nonnull final SGBMID pDmESgbmId);

    @PsdzCaller(PsdzCallerConstants.ESYS)
    FDL createEmptyFDL();

    /**
     * Unlike the other NCD generators, this one takes FA and FP together with the SGBMIDs and no
     * FDLs.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    NCD[] generateNoVehicleNCD(
        @Nonnull final SGBMID[] pSgbmids,
        @Nonnull final FA pFa,
        @Nonnull final FP pFp);

    /**
     * Simplest NCD overload: only the SGBMID array is required, and the result is an array of
     * NCDs.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.ESYS
    })
    NCD[] generateNCD(
        @Nonnull final SGBMID[] pSgbmIds);

    /**
     * FA and FP may be null here, while the FDL array must be supplied.
     */
    @PsdzCaller(PsdzCallerConstants.FAT)
    NCD[] generateNCD(
        @Nullable final FA pFA,
        @Nullable final FP pFP,
        @Nonnull final FDL[] pFdls);

    /**
     * Maps an FA to an FP; the FA must not be null.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.FAT,
        PsdzCallerConstants.ESYS
    })
    FP generateFP(
        @Nonnull final FA pFa);

    /**
     * Returns candidate IStufe values as plain strings, unlike the Set of IStufe objects returned
     * by the FA overload of getErkennbareIStufen.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    String[] getPossibleIStufe(
        @Nonnull final FA pFa);

    /**
     * Overload that needs a connection and a non-null pPersId; pSvtIst carries no nullness
     * annotation here, unlike in the overload below.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SVT generateSVTSoll(
        @Nonnull final Connection pConnectionEsys,
        @Nullable final FA pFaIst,
        @Nonnull final FA pFaSoll,
        final SVT pSvtIst,
        @Nullable final String pIStufeSoll,
        @Nullable final String pAdditionalFa,
        @Nonnull final String pPersId);

    /**
     * Connection-free overload: the current SVT is required and a type string replaces the person
     * id.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SVT generateSVTSoll(
        @Nullable final FA pFaIst,
        @Nonnull final FA pFaSoll,
        @Nonnull final SVT pSvtIst,
        @Nullable final String pIStufeSoll,
        @Nullable final String pEvTmNumber,
        @Nonnull final String pType);

    /**
     * Base TAL overload; the checked address lists, mandatories file, Sollverbauung and VIN may
     * all be null, while the connection, target SVT and filter may not.
     */
    @PsdzCaller({
        PsdzCallerConstants.ESYS,
        PsdzCallerConstants.RSU
    })
    TAL generateTAL(
        @Nonnull final Connection pConnectionIcom,
        @Nonnull final SVT pSvtSoll,
        @Nullable final Sollverbauung pSvb,
        @Nullable final SWTAction pFscConstraint,
        @Nonnull final TALFilter pTalFilter,
        @Nullable final File pMandatoriesXmlFile,
        @Nullable final List<DiagAddress> pCheckedTraceeSgbmIds,
        @Nullable final List<DiagAddress> pCheckedSgbmIds,
        @Nullable final VIN pVIN);

    /**
     * Extended overload that adds two InputSources and generation parameters, all nullable;
     * pFscConstraint here carries no nullness annotation.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    TAL generateTAL(
        @Nonnull final Connection pConnectionIcom,
        @Nonnull final SVT pSvtSoll,
        @Nullable final Sollverbauung pSvb,
        final SWTAction pFscConstraint,
        @Nonnull final TALFilter pTalFilter,
        @Nullable final File pMandatoriesXmlFile,
        @Nullable final List<DiagAddress> pCheckedTraceeSgbmIds,
        @Nullable final List<DiagAddress> pCheckedSgbmIds,
        @Nullable final InputSource pInputSourceCbbIndex,
        @Nullable final InputSource pInputSourceUpdateDB,
        @Nullable final TALGenerationConfigParams pGenerationCfgParams,
        @Nullable final VIN pVIN);

    /**
     * Builds a TAL from SWT applications and a target SVT without any connection.
     */
    TAL generateFCFNTAL(
        @Nonnull final List<SWTApplication> pSwtAFs,
        @Nonnull final SVT pSVTTarget,
        @Nonnull final TALFilter pTalFilter);

    /**
     * Returns a boolean result; pSkipEcus must not be null, so pass an empty list to skip no ECUs.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    boolean fillNCD(
        @Nonnull final Connection pConnectionEsys,
        @Nonnull final TAL pTal,
        @Nullable final FA pFa,
        @Nullable final FP pFp,
        @Nullable final FDL pFdl,
        @Nonnull final CodingType pCodingType,
        @Nonnull final List<ECUIdentifier> pSkipEcus);

    /**
     * Looks only at the target SVT and returns an array of SGBMIDs.
     */
    SGBMID[] getMissingSGBMIDs(
        @Nonnull final SVT pSvtTarget);

    /**
     * Overload driven by one requested SWTAction; it returns nothing, so its effect is not visible
     * in the return value.
     */
    @PsdzCaller(PsdzCallerConstants.RSU)
    void fillFSC(
        @Nonnull final TAL pTal,
        @Nonnull final SWTAction pRequestedSWTAction);

    /**
     * Overload driven by a list of installed SWT applications instead of a single action.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    void fillFSC(
        @Nonnull final TAL pTal,
        @Nonnull final List<SWTApplication> pInstalledFA21SWTApplications);

    /**
     * Returns SGBMID lists grouped under string keys, built from the SWE's SGBMID and string, the
     * address and a second SGBMID.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    Map<String, List<SGBMID>> getCAFsForSWE(
        @Nonnull final SGBMID pSgbmidSWE,
        @Nonnull final String pDatlfSWE,
        @Nonnull final DiagAddress pDiagAddress,
        @Nonnull final SGBMID pSgbmidSvb);

    /**
     * Takes ids and new action types as two separate lists and returns a TAL.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    TAL changeSWTActionType(
        @Nonnull final TAL pTal,
        @Nonnull final List<SWTApplicationID> pIds,
        @Nonnull final List<SWTActionType> pNewSwtActionTypes);

    /**
     * Takes two separate id lists for deletion, both required, and returns a TAL.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    TAL deleteSWTTransactions(
        @Nonnull final TAL pTal,
        @Nonnull final List<SWTApplicationID> pApplicationIdsToDelete,
        @Nonnull final List<SWTApplicationID> pDassApplicationIdsToDelete);

    /**
     * String overload that returns a plain array; the FA overload below returns a Set, so
     * duplicates are collapsed only there.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    String[] getErkennbareIStufen(
        @Nonnull final String pEvTmNumber);

    @PsdzCaller(PsdzCallerConstants.ESYS)
    Set<IStufe> getErkennbareIStufen(
        @Nonnull final FA pFa);

    /**
     * Applies a TALFilter to an existing TAL and returns a TAL.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    TAL filterTAL(
        @Nonnull final TAL pTal,
        @Nonnull final TALFilter pTalFilter);

    /**
     * Works on StandardSVT rather than SVT and takes constraints as an InputSource; everything
     * after the two SVTs may be null.
     */
    TAL requestHDDUpdateTAL(
        @Nonnull final Connection pConnection,
        @Nonnull final StandardSVT pStandardSVTIst,
        @Nonnull final StandardSVT pStandardSVTTarget,
        @Nullable final SWTAction pFscConstraint,
        @Nullable final File pMandatoriesXmlFile,
        @Nullable final InputSource pConstraintsXmlInputSource,
        @Nullable final VIN pVIN);

    /**
     * Takes a connection and a StandardSVT and returns a StandardSVT.
     */
    StandardSVT fillEcuVariants(
        @Nonnull final Connection pConnection,
        @Nonnull final StandardSVT pStandardSvt);

    /**
     * Expects the FP as a Base64 string and pairs it with a target FP object.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    FP generateFPInterpretation(
        @Nonnull final String pBase64EncodedFP,
        @Nonnull final FP pFpTarget);

    /**
     * Everything except the config and the flag may be null, including the connection.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    Sollverbauung generateSollverbauungMontageFortschritt(
        @Nullable final Connection pConnectionEsys,
        @Nullable final SVT pSvtIstOriginal,
        @Nullable final FA pFaTarget,
        @Nonnull final SollverbauungGenerateConfig pSvbConfig,
        @Nonnull final boolean pAllowDelete);

    /**
     * Same nullable inputs as the previous method, plus a required list of addresses.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    Sollverbauung generateSollverbauungEinzelflash(
        @Nullable final Connection pConnectionEsys,
        @Nullable final SVT pSvb,
        @Nullable final FA pFaTarget,
        @Nonnull final SollverbauungGenerateConfig pSvbConfig,
        @Nonnull final List<DiagAddress> pAsrsDiagAddresses);

    /**
     * Like the two preceding methods but with no extra argument after the config.
     */
    @PsdzCaller({
        PsdzCallerConstants.CASCADE,
        PsdzCallerConstants.ESYS
    })
    Sollverbauung generateSollverbauungGesamtflash(
        @Nullable final Connection pConnectionEsys,
        @Nullable final SVT pSvb,
        @Nullable final FA pFaTarget,
        @Nonnull final SollverbauungGenerateConfig pSvbConfig);

    /**
     * Unlike the other Sollverbauung methods, this one returns an SVT and takes no config object.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    SVT generateSollverbauungVorschau(
        @Nullable final Connection pConnectionEsys,
        @Nullable final FA pFaTarget,
        @Nullable final String pTargetIStufe);

    /**
     * Shares its full parameter list with generateSollverbauungForDaWerk below; all seven
     * arguments are required.
     */
    Sollverbauung generateSollverbauungForDaService(
        @Nonnull final Connection pConnectionEsys,
        @Nonnull final SVT pSvt,
        @Nonnull final IStufe pMinimalIStufeIst,
        @Nonnull final FA pFaTarget,
        @Nonnull final IStufe pIStufeSzm,
        @Nonnull final DiagAddress pTargetEcu,
        @Nonnull final SollverbauungGenerateConfig pSollverbauungGenerateConfig);

    /**
     * Same signature as the method above, but listed with a CASCADE caller annotation.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    Sollverbauung generateSollverbauungForDaWerk(
        @Nonnull final Connection pConnectionEsys,
        @Nonnull final SVT pSvt,
        @Nonnull final IStufe pMinimalIStufeIst,
        @Nonnull final FA pFaTarget,
        @Nonnull final IStufe pIStufeSzm,
        @Nonnull final DiagAddress pTargetEcu,
        @Nonnull final SollverbauungGenerateConfig pSollverbauungGenerateConfig);

    /**
     * Returns the SGBMIDs for a TAL as a list.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    List<SGBMID> requestSWEList(
        @Nonnull final TAL pTal);

    /**
     * Combines a string with an original StandardSVT and returns a StandardSVT.
     */
    StandardSVT fillBntnNames(
        @Nonnull final String pTalLine,
        @Nonnull final StandardSVT pStandardSVTOrig);

    /**
     * Single-argument variant; the NCD carries no nullness annotation.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SubCVN generateSubCVN(
        final NCD pNcd);

    /**
     * Extended variant taking two numbers, two overwrite flags and a validity start, all as
     * primitives that cannot be null.
     */
    SubCVN generateSubCVN(
        final NCD pCaf,
        final long pNBTNummer,
        final long pGueltigkeitsNr,
        final boolean pOverwriteBTNummer,
        final boolean pOverwriteGueltigkeitsNummer,
        final long pCvnValidFrom);

    /**
     * Returns a primitive int for the given SGBMID.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    int requestCVNposition(
        final SGBMID pSgbmid);

    /**
     * Declares the checked PSdZResourceException, so callers must catch or propagate it.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    SubCVN requestSubCVN(
        @Nonnull final Connection pConnection,
        @Nonnull final SGBMID pSgbmids)
        throws PSdZResourceException;

    /**
     * Returns OBD data keyed by ECUIdentifier and, like requestSubCVN, declares
     * PSdZResourceException.
     */
    Map<ECUIdentifier, ObdData> requestRelevantObdData(
        @Nonnull final Connection pConnection,
        @Nonnull final SVT pSvtSoll)
        throws PSdZResourceException;
}
