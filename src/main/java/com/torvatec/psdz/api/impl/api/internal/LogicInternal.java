/*
 * Declares the internal logic contract, registered as a singleton with its implementor named in
 * the registry annotation. It covers SVT and Sollverbauung generation, TAL-based requests, CAF
 * decryption and verification, NCD filling and SubCVN handling, FP generation from an FA, and SWE
 * and OBD queries. Many methods take a ConnectionInternal; the annotations mark it nullable in the
 * Montagefortschritt, Einzelflash, Gesamtflash and Vorschau generators and in requestSuccessor,
 * and required elsewhere.
 */
package com.torvatec.psdz.api.impl.api.internal;

import com.torvatec.psdz.api.FDL;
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
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.TAL;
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

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
        implementor = "com.torvatec.psdz.logic.facade.LogicImpl")
public interface LogicInternal
{
    /**
     * Takes the ECU list and three diagnostic address arrays, flashable, already flashed and to
     * ignore, and returns a collection of diagnostic addresses.
     */
    Collection<DiagAddress> getFsCSMDiagAddresses(@Nonnull List<ECU> ecuList,
            @Nonnull DiagAddress[] flashableDiagAddresses,
            @Nonnull DiagAddress[] flashedDiagAddresses,
            @Nonnull DiagAddress[] addressesToIgnore);

    /**
     * The SVT and FA may each be null; the stsg string and diagnostic address are required.
     */
    String[] getSANrn(@Nullable SVT svtIst, @Nullable FA fa, @Nonnull String stsg,
            @Nonnull DiagAddress diagAddr);

    List<Successor> requestSuccessor(@Nullable ConnectionInternal connection, @Nonnull SVT svt,
            @Nonnull DiagAddress diagAddr, @Nonnull String swf);

    /**
     * Overloaded: this form takes an SGBMID, the next a CAF file; both return a DOM Document.
     */
    Document decryptVerifyCAF(@Nonnull SGBMID sgbmid);

    Document decryptVerifyCAF(@Nonnull File cafFile);

    FP generateFP(@Nonnull FA fa);

    String[] getPossibleIStufe(@Nonnull FA fa);

    /**
     * Two overloads: this one needs a connection and a VIN, while the other takes no connection,
     * adds an enginePower string and requires both defaultSVT and dataDir.
     */
    SVT generateSVTSoll(@Nonnull ConnectionInternal connection, @Nullable FA baseFA,
            @Nonnull FA targetFA, @Nullable SVT defaultSVT, @Nullable String iStufe,
            @Nullable String dataDir, @Nonnull String vin);

    SVT generateSVTSoll(@Nullable FA baseFA, @Nonnull FA targetFA, @Nonnull SVT defaultSVT,
            @Nullable String iStufe, @Nullable String enginePower, @Nonnull String dataDir);

    /**
     * Returns a boolean; source FA, source FP and destination FDL may be null, while coding type
     * and the ECU list are required.
     */
    boolean fillNCD(@Nonnull ConnectionInternal connection, @Nonnull TAL tal,
            @Nullable FA sourceFA, @Nullable FP sourceFP, @Nullable FDL destinationFDL,
            @Nonnull CodingType codingType, @Nonnull List<ECUIdentifier> ecus);

    SGBMID[] getMissingSGBMIDs(@Nonnull SVT svt);

    public Map<String, List<SGBMID>> getCAFsForSWE(@Nonnull SGBMID swe,
            @Nonnull String processClass, @Nonnull DiagAddress diagAddr,
            @Nonnull SGBMID decoratedSWE);

    /**
     * Overloads: a base I-Stufe string yields a string array, an FA yields a set of IStufe.
     */
    String[] getErkennbareIStufen(@Nonnull String baseIStufe);

    Set<IStufe> getErkennbareIStufen(@Nonnull FA fa);

    TAL requestHDDUpdateTAL(@Nonnull ConnectionInternal connection, @Nonnull StandardSVT vcmIst,
            @Nonnull StandardSVT vcmSoll, @Nullable SWTAction swtAction, @Nullable File hddFile,
            @Nullable InputSource flashData, @Nullable VIN vin);

    StandardSVT fillEcuVariants(@Nonnull ConnectionInternal connection,
            @Nonnull StandardSVT standardSVT);

    FP generateFPInterpretation(@Nonnull String interpretationType,
            @Nonnull FP sourceFP);

    /**
     * This and the Einzelflash and Gesamtflash generators share the nullable connection, SVT and
     * FA plus a required SollverbauungGenerateConfig; this one adds a usePLM flag, Einzelflash a
     * list of diagnostic addresses to flash.
     */
    Sollverbauung generateSollverbauungMontageFortschritt(@Nullable ConnectionInternal connection,
            @Nullable SVT currentSVT, @Nullable FA currentFA,
            @Nonnull SollverbauungGenerateConfig sollverbauungGenerateConfig,
            @Nonnull boolean usePLM);

    Sollverbauung generateSollverbauungEinzelflash(@Nullable ConnectionInternal connection,
            @Nullable SVT currentSVT, @Nullable FA currentFA,
            @Nonnull SollverbauungGenerateConfig sollverbauungGenerateConfig,
            @Nonnull List<DiagAddress> flashAddrList);

    Sollverbauung generateSollverbauungGesamtflash(@Nullable ConnectionInternal connection,
            @Nullable SVT currentSVT, @Nullable FA currentFA,
            @Nonnull SollverbauungGenerateConfig sollverbauungGenerateConfig);

    /**
     * Returns a plain SVT, not a Sollverbauung, and takes no generate config.
     */
    SVT generateSollverbauungVorschau(@Nullable ConnectionInternal connection,
            @Nullable FA currentFA, @Nullable String iStufe);

    /**
     * The DaService and DaWerk generators take the same argument shape, all required, including a
     * connection, a current and a target I-Stufe and one diagnostic address.
     */
    Sollverbauung generateSollverbauungForDaService(@Nonnull ConnectionInternal connection,
            @Nonnull SVT currentSVT, @Nonnull IStufe currentIStufe, @Nonnull FA currentFA,
            @Nonnull IStufe daServiceIStufe, @Nonnull DiagAddress diagAddr,
            @Nonnull SollverbauungGenerateConfig sollverbauungGenerateConfig);

    Sollverbauung generateSollverbauungForDaWerk(@Nonnull ConnectionInternal connection,
            @Nonnull SVT currentSVT, @Nonnull IStufe currentIStufe, @Nonnull FA currentFA,
            @Nonnull IStufe daWerkIStufe, @Nonnull DiagAddress diagAddr,
            @Nonnull SollverbauungGenerateConfig sollverbauungGenerateConfig);

    List<SGBMID> requestSWEList(@Nonnull TAL tal);

    StandardSVT fillBntnNames(@Nonnull String resourcesDir, @Nonnull StandardSVT svt);

    /**
     * Overloads; the longer form adds source and destination values, activate and validate flags
     * and a timestamp, all primitives.
     */
    SubCVN generateSubCVN(NCD ncd);

    SubCVN generateSubCVN(NCD ncd, long src, long dest, boolean doActivate, boolean doValidate,
            long timestamp);

    int requestCVNposition(SGBMID sgbmid);

    /**
     * This and requestRelevantObdData read from a connection and list PSdZResourceException in
     * their throws clause.
     */
    SubCVN requestSubCVN(@Nonnull ConnectionInternal connection, @Nonnull SGBMID sgbmid)
            throws PSdZResourceException;

    Map<ECUIdentifier, ObdData> requestRelevantObdData(@Nonnull ConnectionInternal connection,
            @Nonnull SVT requestNOK4SVK) throws PSdZResourceException;

    /**
     * The process classes arrive as a single string rather than a collection.
     */
    FlashEraseRoutineInfo getFlashEraseRoutine(SGBMID sgbmid, String processClassList,
            ECUIdentifier ecuVariantIdentifier);

    SGBMID[] getProgrammableSWEs(String[] swes);

    /**
     * Takes one process class and the SGBMIDs to check, and returns a single boolean for the whole
     * list.
     */
    boolean checkSWEFileIntegrity(@Nonnull String processClass, @Nonnull List<SGBMID> sgbmidList);

}
