package com.torvatec.psdz.api.macros;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.EcuNcdData;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALGenerationConfig;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xml.sax.InputSource;

/**
 * Macros merges most often used macros to perform some works in the target
 * system.
 */
@RegistryTypeAPI( scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.MacrosBF" )
public interface Macros extends Service {
    /**
     * Checks coding data of the ECUs.
     *
     * @param pConnection    instance of the connection.
     * @param pSoll          SVT soll.
     * @param pLanguageCode  language code
     * @param pForcedEcuList list of ECUs to communicate with.
     * @param pWithVCM       the communication is done over VCM.
     *
     * @return map with the ECU identifiers and coding data: {ECU identifier,
     *         coding data}
     */
    @PsdzCaller(value = { PsdzCallerConstants.CASCADE })
    Map<ECUIdentifier, byte[]> checkCoding( @Nonnull Connection pConnection, @Nonnull StandardSVT pSoll,
            @Nonnull String pLanguageCode, @Nullable DiagAddress[] pForcedEcuList, boolean pWithVCM );

    /**
     * Checks the vehicle's configuration to the specified SVT.
     *
     * @param pSoll             the target SVT.
     * @param pIst              the actual SVT.
     * @param pForcedEcuList    the ECU list.
     * @param pRawCompare       {@code true} if IST and SOLL SVT must be compared raw
     * @param pProcessClassType the process class filter. Can be null.
     *
     * @return map with the ECU instance and the SVK: {ECU, SVK}
     */
    @PsdzCaller(value = { PsdzCallerConstants.CASCADE })
    Map<ECU, StandardSVK> checkSVT( @Nonnull StandardSVT pSoll, @Nonnull StandardSVT pIst,
            @Nullable DiagAddress[] pForcedEcuList, boolean pRawCompare, @Nullable ProcessClass.PCFilter pProcessClassType );

    /**
     * Execute generated tal.
     *
     * @param con                The connection
     * @param pTAL               The TAL
     * @param pSVT               The SVT
     * @param fa                 The FA.
     * @param swtApplications    The software tree applications.
     * @param vin                The VIN.
     * @param talExecutionConfig The config for TAL execution.
     * @return TAL execution handle.
     */
    @PsdzCaller(value = { PsdzCallerConstants.CASCADE })
    String executeTAL( @Nonnull Connection con, @Nonnull TAL pTAL, @Nullable SVT pSVT, @Nullable FA fa,
            @Nonnull List<SWTApplication> swtApplications, @Nonnull VIN vin, @Nonnull TALExecutionConfig talExecutionConfig );

    /**
     * Gets list of installed ECUs.
     *
     * @param pSoll          the SVT.
     * @param pForcedEcuList list of the ECUs to be tested. Can be null
     * @param pSkipTAs       {@code true} if the primary SG with only TAs should be
     *                       skipped, {@code false} otherwise.
     * @return list of the installed ECUs.
     */
    @PsdzCaller( value = { PsdzCallerConstants.CASCADE , PsdzCallerConstants.ESYS} )
    List<ECUIdentifier> getInstalledECUList( @Nonnull StandardSVT pSoll, @Nullable DiagAddress[] pForcedEcuList, boolean pSkipTAs );

    /**
     * Gets the list of alive ECUs.
     *
     * @param pFA            {@link FA}
     * @param pLanguageCode  language code
     * @param pForcedEcuList list of the ECUs to be tested. Can be null.
     * @param pSkipTAs       {@code true} if the primary SG with only TAs should be
     *                       skipped, {@code false} otherwise.
     * @return list of ECU identifiers, that are alive.
     */
    @PsdzCaller(value = { PsdzCallerConstants.CASCADE })
    List<ECUIdentifier> getInstalledECUList( @Nullable FA pFA, @Nullable String pLanguageCode,
            @Nullable DiagAddress[] pForcedEcuList, boolean pSkipTAs );

    /**
     * Reads the NCD data of the given ECUs.
     *
     * @param connection  the connection object
     * @param standardSVT the SVT
     * @param set         the diagnostic addresses of the ECUs
     * @return the NCD data of the ECUs.
     */
    List<EcuNcdData> readNCDForSVT(@Nonnull Connection connection, @Nonnull StandardSVT standardSVT, @Nonnull Set<DiagAddress> set);

    /**
     * Requests the BNs for the ECU.
     *
     * @param connection    the connection object.
     * @param diagAddress   the diagnostic address of the ECU.
     * @param pLanguageCode the language to be used.
     * @param fa            the FA.
     * @return the BNs.
     */
    String[] requestBestellNrForECU(@Nonnull Connection connection, @Nonnull DiagAddress diagAddress, @Nonnull String pLanguageCode, @Nullable FA fa);

    /**
     * Reads the SVT IST from the given ECUs.
     *
     * @param pConnection    the connection object.
     * @param ecuIdentifiers the ECUs to be read.
     * @return SVT IST.
     */
    @PsdzCaller( value = { PsdzCallerConstants.CASCADE } )
    SVT requestSVTIstFunctional( @Nonnull Connection pConnection, @Nonnull List<ECUIdentifier> ecuIdentifiers);

    /**
     * Requests the SVT SOLL.
     *
     * @param pConnection   the connection object.
     * @param pSoll         the SVT.
     * @param pLanguageCode the language code.
     * @param pFgnr         the FGNR.
     * @param pVIN          the VIN.
     * @param fa            the FA.
     * @param pFilter       the TAL filter.
     * @return the SVT SOLL.
     */
    SVT requestSVTSoll( @Nonnull Connection pConnection, @Nonnull StandardSVT pSoll, @Nonnull String pLanguageCode, @Nullable String pFgnr, @Nullable String pVIN, @Nonnull FA fa,
                        @Nullable TALFilter pFilter );

    /**
     * @param pConnection
     * @param pLanguageCode
     * @param pStandardSvt
     * @param pVIN
     * @param pFA
     * @param pFilter
     * @return the SVT SOLL.
     */
    SVT requestSVTSoll( @Nonnull Connection pConnection, @Nonnull String pLanguageCode, @Nullable String pStandardSvt, @Nullable String pVIN, @Nonnull FA pFA,
        @Nullable TALFilter pFilter );

    /**
     * Updates VCM
     *
     * @param svt                  the SVT to be set
     * @param fa                   the FA.
     * @param pLanguageCode        language code.
     * @param pIStufen             the I-Stufen.
     * @param pForceAllSeconReband flag passed on to the update.
     */
    void updateVCM(@Nonnull Connection connection, @Nonnull StandardSVT svt, @Nonnull FA fa, @Nonnull String pLanguageCode, @Nonnull IStufeType pIStufen, boolean pForceAllSeconReband);

    /**
     * Writes data to the VCM backup.
     *
     * @param fa            the FA.
     * @param pLanguageCode the language to be used.
     * @param pIStufen      the I-Stufen.
     **/
    void updateVCMBackup(@Nonnull Connection connection, @Nonnull FA fa, @Nonnull String pLanguageCode, @Nonnull IStufeType pIStufen);

    /**
     * Verifies the vehicle against the Sollverbauung.
     *
     * @param pSollVerbauung
     * @param pLanguageCodeECU
     * @param pReadIstFrom
     * @param pSvkEcuRead
     * @param pVerificationTypes
     * @param pForcedEcuList
     * @param pSkipTAs
     * @return result map
     */
    Map<VerificationTypes, Object> verifyVehicle( @Nonnull Connection pConnection, @Nonnull Sollverbauung pSollVerbauung,
        @Nonnull String pLanguageCodeECU, @Nonnull ReadSVTIstFrom pReadIstFrom,
        @Nonnull List<ECUIdentifier> pSvkEcuRead, @Nonnull List<VerificationTypes> pVerificationTypes,
        @Nullable DiagAddress[] pForcedEcuList, boolean pSkipTAs );

    /**
     * Verifies the vehicle against the Sollverbauung and returns the resulting TAL.
     *
     * @param pSollVerbauung
     * @param pReadIstFrom
     * @param pSvkEcuRead
     * @param pForcedEcuList
     * @param pSkipTAs
     * @param pVIN
     * @return the TAL
     */
    TAL verifyVehicle( @Nonnull Connection pConnection, @Nullable Sollverbauung pSollVerbauung,
        @Nonnull ReadSVTIstFrom pReadIstFrom, @Nonnull List<ECUIdentifier> pSvkEcuRead,
        @Nonnull DiagAddress[] pForcedEcuList, boolean pSkipTAs, @Nullable VIN pVIN );

    /**
     * Calls verifyVehicle(...) depending on available input
     *
     * @param pFA                the FA
     * @param pLanguageCode      language code
     * @param pEcuVariant        ECU variant
     * @param pReadIstFrom       either ECU or VCM
     * @param pVerificationTypes the verification type
     * @param pForcedEcuList
     * @param pSkipTAs
     * @param pIgnoreFSCList
     */
    Map<VerificationTypes, Object> verifyVehicle( @Nonnull Connection pConnection,
        @Nullable FA pFA, @Nonnull String pLanguageCode, @Nonnull String pEcuVariant,
        @Nonnull ReadSVTIstFrom pReadIstFrom, @Nonnull List<VerificationTypes> pVerificationTypes,
        @Nullable DiagAddress[] pForcedEcuList, boolean pSkipTAs, boolean pIgnoreFSCList );

    /**
     * Updates the VCM and backs it up.
     *
     * @param pSoll         the SVT.
     * @param pFA           the FA.
     * @param pLanguageCode the language to be used.
     * @param pList         the I-Stufen.
     */
    void updateAndBackupVCM( @Nonnull Connection pConnection, @Nonnull StandardSVT pSoll, @Nonnull FA pFA,
                             @Nonnull String pLanguageCode, @Nonnull IStufeType pList, boolean force );

    /**
     * Backups VCM
     *
     * @param connection the connection.
     */
    void backupVCM( @Nonnull Connection connection );

    /**
     * Restores VCM with the SVT
     *
     * @param standardSVT the SVT.
     */
    void restoreVCM( @Nonnull Connection connection, @Nonnull StandardSVT standardSVT, boolean pForceConfigVCM);

    /**
     * Prepares the connection for programming the vehicle with the given VIN.
     */
    void setupConnectionForProgramming( @Nonnull Connection connection, @Nonnull String pVin );

    /**
     * Reads the actual FA from the vehicle over the connection.
     */
    FA requestFAist( @Nonnull Connection connection );

    /**
     * With isVinRange set, the selector is built for a VIN range instead of one VIN.
     */
    TargetSelector buildTargetSelector( @Nonnull String pVin, boolean isVinRange );

    /**
     * Checks if the programming counter of each ECU in the {@link TAL} is ok and allows flashing.
     *
     * @param pTAL             The {@link TAL} to be executed.
     *
     * @param pTALFilter       The {@link TALFilter} used to filter before TAL execution.
     *
     * @return True if all ECUs allow flashing, else false.
     */
    public boolean checkProgrammingCounter( @Nonnull Connection pConnection, @Nonnull TAL pTAL, @Nonnull TALFilter pTALFilter );

    /**
     * Of the given target SWEs, returns the list of SGBMIDs that results from the check.
     */
    @PsdzCaller( value = { PsdzCallerConstants.ESYS } )
    List<SGBMID> checkSWEs( @Nonnull List<SGBMID> pTargetSWEs );

    /**
     * Get current Istufe triple
     *
     * @param connection the connection to read istufe
     * @return IStufenTriple
     */
    IStufenTriple requestIStufen( @Nonnull Connection connection);

    /**
     * Reads the VIN from the vehicle over the connection.
     */
    String requestVIN(@Nonnull Connection connection );

    /**
     * Get current SVT state from target system
     *
     * @param pConnection      the connection to use
     * @param pRawReadMode     set true to read RAW-SVK from ECUs
     *
     * @return SVT
     */
    @PsdzCaller( value = { PsdzCallerConstants.CASCADE } )
    SVT requestSVTist( @Nonnull Connection pConnection, boolean pRawReadMode );

    /**
     * Builds an SVT from pSVT with content taken from the custom SVTs.
     */
    SVT replaceSVTContent( @Nonnull SVT pSVT, @Nonnull SVT[] customSvts);

    /**
     * Calculates the TAL for the given Sollverbauung.
     *
     * @return TAL
     */
    @Deprecated
    @PsdzCaller(value= { PsdzCallerConstants.CASCADE } )
    TAL requestTALMontagefortschritt( @Nonnull Connection pConnection, @Nonnull StandardSVT pSoll, final SWTAction pSwtAction, @Nonnull Sollverbauung pSvb,
                                      @Nonnull TALFilter pTalFilter, @Nullable File pFp, @Nullable InputSource pToggeltesStg, @Nullable InputSource pToggeltesStgVar,
                                      @Nullable List<DiagAddress> pDetectedOBDECUs, @Nullable List<DiagAddress> pDYNKomponenten, boolean pFlag, @Nullable VIN pVIN);

    /**
     * Calculates the TAL for the given Sollverbauung.
     *
     * @return TAL
     */
    @PsdzCaller(value= { PsdzCallerConstants.CASCADE } )
    TAL requestTALMontagefortschritt( @Nonnull Connection pConnection, @Nonnull StandardSVT pSoll, final SWTAction pSwtAction, @Nonnull Sollverbauung pSvb,
                                      @Nonnull TALFilter pTalFilter, @Nullable File pFp, @Nullable InputSource pToggeltesStg, @Nullable InputSource pToggeltesStgVar,
                                      @Nullable List<DiagAddress> pDetectedOBDECUs, @Nullable List<DiagAddress> pDYNKomponenten, @Nullable VIN pVIN, TALGenerationConfig pTalGenerationConfig);

    /**
     * Creates the Sollverbauung and TAL for single flash.
     *
     * @return Sollverbauung and TAL
     */
    @PsdzCaller(value= { PsdzCallerConstants.CASCADE } )
    SollverbauungTAL requestTALEinzelflash( @Nonnull Connection pConnection, @Nonnull StandardSVT pSvtSoll,
                                            final SWTAction pSwtAction, @Nonnull String pFileModesConfig,
                                            @Nonnull String pLanguageCode, @Nullable FA pFA, @Nonnull TALFilter pTalFilter,
                                            @Nullable File pFeaturePacks, @Nullable InputSource pToggeltesStg,
                                            @Nullable InputSource pToggeltesStgVar, @Nullable Integer pMaxFemRepeats,
                                            boolean pSlowModeDefined, @Nonnull List<DiagAddress> pDynEcus,
                                            boolean pIsLatentCodier, boolean pIsFA );

    /**
     * Creates the Sollverbauung and TAL for complete flash.
     *
     * @return Sollverbauung and TAL
     */
    @PsdzCaller(value= { PsdzCallerConstants.CASCADE } )
    SollverbauungTAL requestTALGesamtflash( @Nonnull Connection pConnection, @Nonnull StandardSVT pSvtSoll,
                                            final SWTAction pSwtAction, @Nonnull String pFileModesConfig, @Nonnull String pLanguageCode,
                                            @Nullable FA pFA, @Nonnull TALFilter pTalFilter, @Nullable File pFeaturePacks,
                                            @Nullable InputSource pToggeltesStg, @Nullable InputSource pToggeltesStgVar,
                                            @Nullable List<DiagAddress> pDynEcus, @Nullable List<DiagAddress> pMountedECUs,
                                            @Nullable Integer pMaxFemRepeats, boolean pSlowModeDefined, boolean pIsLatentCodier,
                                            boolean pIsFA );

}
