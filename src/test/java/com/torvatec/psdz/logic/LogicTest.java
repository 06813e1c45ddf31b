package com.torvatec.psdz.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.Logic;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.data.fa2fp.Fa2FpParser;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.svb.ECUVariantInstance;
import com.torvatec.psdz.api.data.svb.FSCECU;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.ActionValues;
import com.torvatec.psdz.api.data.tal.talfilter.FilterOptionsForTACategories;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.ik.LogicIk;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.io.File;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.CRC32;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The Logic jobs on the KIS stand-in loaded with the knowledge base of the series group S15A
 * (src/test/resources/kiswb), for the stand-in vehicle's order (type A10B with SA 205) and its
 * ECUs at the I-level OLD; the newer I-level NEW brings new software for DME and BDC.
 */
class LogicTest {

    static final String OLD = "S15A-19-03-520";
    static final String NEW = "S15A-19-07-530";
    /**
     * Its ID part 0000f001 matches the fa2fpId 'f001' that the series mapping gives S15A and S15B.
     */
    static final SGBMID FA2FP_ID = SGBMID.valueOf("fafp_0000f001-001_002_003");
    /**
     * The FSC mapping written in BeforeAll names this SGBMID for application 0x1A.
     */
    static final SGBMID FCFN_ID = SGBMID.valueOf("fcfn_0000001a-001_000_000");

    /**
     * The coding data of the body controller at the I-level NEW: one function whose bits 1-2 are 2 by
     * default and 1 for an order with SA 205; it supports the FP of the series' FA2FP.
     */
    static final SGBMID CAF_ID = SGBMID.valueOf("cafd_00003c04-001_001_002");
    /**
     * The mask 00000110b selects bits 1 and 2 of byte 1 of block 3000, and defVal 'ff' fills every
     * other bit. codingDataFromTheCafOfAnEcu works the resulting byte values out.
     */
    static final String CAF = "<caf><sweHeader date='2020-01-31' ecuName='released' memoryLayout='BYTE' defVal='ff'>"
            + "<cafIdent><processClass>CAFD</processClass><id>00003C04</id><mainVersion>001</mainVersion><subVersion>001"
            + "</subVersion><patchVersion>002</patchVersion></cafIdent><fpInfo><mainSeries name='S15A'><fpIdent><processClass>"
            + "FAFP</processClass><id>0000F001</id><mainVersion>001</mainVersion><subVersion>002</subVersion><patchVersion>003"
            + "</patchVersion></fpIdent></mainSeries></fpInfo><cjlInfo version='1.0'/></sweHeader><data><datagroup name='LIGHT' "
            + "address='3000' units='03' datagroupClass='CODING'><activatingCondition><boolExpression mainSeries='S15A'>true()"
            + "</boolExpression></activatingCondition><function name='AUTO_LIGHT' comment=''><storageInfo><start>1</start><end>1"
            + "</end><size>less than unit</size><mask>00000110b</mask></storageInfo><defVal><unitVal position='0'>02</unitVal>"
            + "</defVal><condParam><paramName>on</paramName><bool mainSeries='S15A'>//saCode='205'</bool><comment/><values>"
            + "<unitVal position='0'>01</unitVal></values></condParam></function></datagroup></data></caf>";

    /**
     * Static, so one root serves every test; JUnit creates it before BeforeAll.
     */
    @TempDir
    static Path sRoot;

    /**
     * Set in BeforeAll, after the root is in place, and used unchanged by every test.
     */
    static Logic sLogic;

    /**
     * A data root as a PDX import leaves it: the KIS library (its stand-in is on the class path, so
     * the jar only marks it there), the knowledge base, the descriptions of the bootloaders (naming
     * their base variants) and of a software unit (its CVN), the CVN positions and the FA2FP of the
     * series. Setting it as root directory starts KIS.
     */
    @BeforeAll
    static void setRootDirectory() throws Exception {
        Path data = sRoot.resolve("psdzdata");
        // These are the directories that the files below are written into.
        for (String dir : new String[] {"kiswb/S15A", "extLibs", "swe/btld", "swe/swfl", "swe/fafp", "mapping"}) {
            Files.createDirectories(data.resolve(dir));
        }
        Files.copy(resource("/kiswb/S15A/S15A.wb"), data.resolve("kiswb/S15A/S15A.wb"));
        Files.write(data.resolve("extLibs/kis.jar"), new byte[0]);
        String[] descriptions = {"btld_00001a02-003_001_000 BASE-VARIANT ZGW", "btld_00002b02-005_000_002 BASE-VARIANT DME",
            "btld_00003c02-002_004_000 BASE-VARIANT BDC", "btld_00004d02-001_000_003 BASE-VARIANT KOMBI",
            "btld_00005e02-001_000_000 BASE-VARIANT HU", "swfl_00002b03-020_001_000 CARB9CVN 0x1A2B3C4D"};
        for (String description : descriptions) {
            // Each description is "SGBMID key value". The first four characters of the SGBMID give
            // its directory under swe, for example btld or swfl.
            String[] parts = description.split(" ");
            SGBMID sgbmid = SGBMID.valueOf(parts[0]);
            // Each description becomes a minimal XML header with one SD entry, SI set to the key
            // and the value as its text.
            Files.write(data.resolve("swe/" + parts[0].substring(0, 4) + "/" + SgbmIDs.buildFileName(sgbmid, "xml")),
                    ("<BINARY-HEADER><BINARY-FLASHBLOCK><SDGS><SDG><SDG-CAPTION><SHORT-NAME>SWEInfo</SHORT-NAME>"
                            + "</SDG-CAPTION><SD SI=\"" + parts[1] + "\">" + parts[2] + "</SD></SDG></SDGS>"
                            + "</BINARY-FLASHBLOCK></BINARY-HEADER>").getBytes(StandardCharsets.UTF_8));
        }
        // the FSC mapping: the navigation (application 0x1A) is enabled in the body controller
        Files.write(data.resolve("mapping/fcfnlist.xml"), ("<FCFNLIST><FCFN SGBMID='" + FCFN_ID + "' APPLICATION-NUMBER='0x1A' "
                + "UPGRADE-INDEX='1' DIAG-ADDRESS='0x40'/></FCFNLIST>").getBytes(StandardCharsets.UTF_8));
        // the series mapping: the series S15A and S15B of the group S15A share its FA2FP
        Files.write(data.resolve("mapping/brref.xml"), ("<brref><mainSeries name='S15A' fa2fpId='f001'><series>S15A</series>"
                + "<series>S15B</series></mainSeries></brref>").getBytes(StandardCharsets.UTF_8));
        // The CVN positions use the JDK's XML properties format: SWFL_00002b03 has position 1 and
        // SWFL_00002b04 has position 2. cvnCalls checks position 2.
        Files.write(data.resolve("mapping/cvnpos.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties "
                + "SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties><entry key=\"SWFL_00002b03\">1</entry>"
                + "<entry key=\"SWFL_00002b04\">2</entry></properties>").getBytes(StandardCharsets.UTF_8));
        // The FA2FP resource is stored under the file name built from FA2FP_ID.
        Files.copy(resource("/fa2fp/fafp_0000f001.fap"), data.resolve("swe/fafp/" + SgbmIDs.buildFileName(FA2FP_ID, "fap")));
        Files.createDirectories(data.resolve("swe/cafd"));
        // The file name follows the on-disk pattern "name.caf.version", with the version
        // 001_001_002 of CAF_ID.
        Files.write(data.resolve("swe/cafd/cafd_00003c04.caf.001_001_002"), CAF.getBytes(StandardCharsets.UTF_8));
        // The root is set only now that all files are in place, because setting it starts KIS.
        ServiceLocator.locate(Configuration.class).setRootDirectory(sRoot.toFile());
        sLogic = ServiceLocator.locate(Logic.class);
    }

    /**
     * Turns a class path resource into a file system path that Files.copy can read.
     */
    static Path resource(String pName) throws Exception {
        return Paths.get(LogicTest.class.getResource(pName).toURI());
    }

    /**
     * The prefix is the same for every order; the SA codes are appended after "$". For example,
     * "205609" holds SA 205 and SA 609.
     */
    static FA order(String pSalapas) {
        FA fa = new FA();
        fa.parse("S15A*A10B#0718%0475&LCSW-+$" + pSalapas);
        // A fixed VIN; targetSvtAndPreviewFollowTheOrder finds it again in the target SVT's XML.
        fa.setVIN("WTV0S15AXKB123456");
        return fa;
    }

    /**
     * Builds an ECU with one diagnostic address and an SVK holding the given SGBMIDs in the order
     * passed.
     */
    static com.torvatec.psdz.api.data.ecu.ECU ecu(int pDa, String pBaseVariant, String... pSgbmids) {
        com.torvatec.psdz.api.data.ecu.ECU ecu = new com.torvatec.psdz.api.data.ecu.ECU();
        ecu.setBaseVariant(pBaseVariant);
        ecu.getDiagAddresses().add(new DiagAddress(pDa));
        for (String sgbmid : pSgbmids) {
            ecu.getSVK().add(SGBMID.valueOf(sgbmid));
        }
        return ecu;
    }

    /** The stand-in vehicle's ECUs at the I-level OLD. */
    static SVT installed() {
        // Four ECUs: ZGW at 0x10, DME at 0x12, BDC at 0x40 and KOMBI at 0x60. There is no head
        // unit, which is why an order with SA 609 adds one to the order list.
        SVT svt = new SVT();
        svt.addECU(ecu(0x10, "ZGW", "hwel_00001a01-001_000_000", "btld_00001a02-003_001_000", "swfl_00001a03-010_002_001",
                "cafd_00001a04-002_000_005"));
        svt.addECU(ecu(0x12, "DME", "hwel_00002b01-004_000_000", "btld_00002b02-005_000_002", "swfl_00002b03-020_001_000",
                "swfl_00002b04-020_001_000", "cafd_00002b05-003_002_000"));
        svt.addECU(ecu(0x40, "BDC", "hwel_00003c01-002_000_000", "btld_00003c02-002_004_000", "swfl_00003c03-007_000_001",
                "cafd_00003c04-001_001_001"));
        svt.addECU(ecu(0x60, "KOMBI", "hwel_00004d01-001_002_000", "btld_00004d02-001_000_003", "swfl_00004d03-004_004_004",
                "cafd_00004d04-001_000_009"));
        return svt;
    }

    static SollverbauungGenerateConfig target(String pIStufe) {
        SollverbauungGenerateConfig config = new SollverbauungGenerateConfig();
        config.setIStufeSoll(IStufe.valueOf(pIStufe));
        // An empty TALFilter, so nothing is filtered out of the target.
        config.setTALFilter(new TALFilter());
        return config;
    }

    /**
     * Returns the SVK's own SGBMID list. variantTalOfASecondTargetCarriesNothingOfTheFirst changes
     * a target through it, and the TAL it then generates shows that the change took effect.
     */
    static List<SGBMID> svk(SVT pSvt, int pDa) {
        return pSvt.getEcu(pDa).getSVK().getSGBMIDs();
    }

    static Connection open() {
        // Resetting first undoes changes made by earlier tests, such as the DME silenced in
        // cvnCalls.
        StandInVehicle.reset();
        // The project name S15A_19_03_520 is the I-level OLD written with underscores.
        return Connections.buildEthernet(URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress() + ":"
                + StandInVehicle.getGatewayPort())).project("S15A_19_03_520").open();
    }

    @Test
    void targetConfigurationForAssemblyProgressFullAndSingleFlash() {
        // With a null connection, the target is worked out from the given installed SVT alone.
        Sollverbauung progress = sLogic.generateSollverbauungMontageFortschritt(null, installed(), order("205609"),
                target(NEW), false);
        // The DME moves to the NEW software 021_000_000, while the ZGW keeps its installed
        // software 010_002_001.
        assertTrue(svk(progress.getSVT(), 0x12).contains(SGBMID.valueOf("swfl_00002b03-021_000_000")));
        assertTrue(svk(progress.getSVT(), 0x10).contains(SGBMID.valueOf("swfl_00001a03-010_002_001")));
        // the head unit comes with SA 609 and is ordered
        List<String> ordered = new ArrayList<>();
        for (ECUVariantInstance instance : progress.getBestelliste().getBNTNVarianteInstanzen()) {
            ordered.add(instance.getSachNrTAIS() + " " + instance.getECU().getBaseVariant());
        }
        // The order list holds only the head unit, as part number 6863001; none of the installed
        // ECUs is ordered.
        assertEquals(Collections.singletonList("6863001 HU"), ordered);
        // the body controller enables the navigation by a feature code
        FSCECU navigation = progress.getFSCTable().requestFSCECU(new DiagAddress(0x40));
        assertEquals(Collections.singletonList("6990026"), navigation.getFSC(FCFN_ID).getBestellInfo().getSachNrTAIS());

        // Unlike the assembly progress target, the full flash target covers all four installed
        // ECUs.
        Sollverbauung full = sLogic.generateSollverbauungGesamtflash(null, installed(), order("205"), target(NEW));
        assertEquals(4, full.getSVT().getECUs().size());
        assertTrue(svk(full.getSVT(), 0x40).contains(SGBMID.valueOf("swfl_00003c03-008_000_000")));

        Sollverbauung single = sLogic.generateSollverbauungEinzelflash(null, installed(), order("205"), target(NEW),
                Arrays.asList(new DiagAddress(0x12)));
        assertTrue(svk(single.getSVT(), 0x12).contains(SGBMID.valueOf("swfl_00002b03-021_000_000")));
        // A single flash of 0x12 updates only the DME; the BDC keeps its installed 007_000_001.
        assertTrue(svk(single.getSVT(), 0x40).contains(SGBMID.valueOf("swfl_00003c03-007_000_001")));
    }

    @Test
    void targetSvtAndPreviewFollowTheOrder() {
        // The same order is passed as both the current and the target order, between I-levels OLD
        // and NEW.
        SVT soll = sLogic.generateSVTSoll(order("205"), order("205"), installed(), null, OLD, NEW);
        assertTrue(soll.getAsXML().contains("WTV0S15AXKB123456"));
        assertEquals(4, soll.getECUs().size());
        // without SA 205 the basic body controller is the target
        SVT preview = sLogic.generateSollverbauungVorschau(null, order("2VB"), OLD);
        // Order "2VB" lacks SA 205, so the preview at OLD picks the BDC hardware 3c00, where the
        // installed BDC has 3c01.
        assertTrue(svk(preview, 0x40).contains(SGBMID.valueOf("hwel_00003c00-001_000_000")));
    }

    @Test
    void iLevelsSuccessorsNamesAndCodingUnits() {
        // The possible I-levels for the order come in ascending order, ending with OLD and NEW.
        assertArrayEquals(new String[] {"S15A-17-03-500", "S15A-18-07-510", OLD, NEW}, sLogic.getPossibleIStufe(order("205")));
        // Five I-levels are recognizable, one more than the four that are possible for this order.
        assertEquals(5, sLogic.getErkennbareIStufen("S15A").length);
        assertEquals(5, sLogic.getErkennbareIStufen(order("205")).size());
        List<Successor> successors = sLogic.requestSuccessor(null, installed(), new DiagAddress(0x40), NEW);
        assertEquals(1, successors.size());
        assertEquals("6840001", successors.get(0).getSachNrTAIS());
        assertArrayEquals(new String[] {"6840002"}, sLogic.getSANrn(null, order("205"), NEW, new DiagAddress(0x40)));
        assertEquals("DME", sLogic.fillBntnNames("S15A", installed()).getEcu(0x12).getBNTNName());
        Map<String, List<SGBMID>> cafs = sLogic.getCAFsForSWE(SGBMID.valueOf("swfl_00002b03-020_001_000"), "S15A",
                new DiagAddress(0x12), SGBMID.valueOf("btld_00002b02-005_000_002"));
        // The CAF map is keyed by I-level and holds the three up to OLD, but not NEW.
        assertEquals(new TreeSet<>(Arrays.asList("S15A-17-03-500", "S15A-18-07-510", OLD)), cafs.keySet());
        assertEquals(Collections.singletonList(SGBMID.valueOf("cafd_00002b05-003_002_000")), cafs.get(OLD));
    }

    @Test
    void faToFpThroughTheFa2FpOfTheSeries() {
        // Signature checking is turned off before any FA2FP is read in this test.
        FA2FP.noSignatureVerify();
        FP fp = sLogic.generateFP(order("205"));
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3)), fp.getCategory2Criteria().keySet());
        // another series of the group finds the FA2FP through the series mapping
        FA series = order("205");
        // Parsing again replaces the series with S15B. The series mapping points S15B at the same
        // FA2FP, so the FP is identical.
        series.parse("S15B*A10B#0718%0475&LCSW-+$205");
        assertEquals(fp.getAsString(), sLogic.generateFP(series).getAsString());
        FA2FP fa2fp = Registry.getInstance().get(Fa2FpParser.class).parseFromXml(
                new InputSource(LogicTest.class.getResourceAsStream("/fa2fp/fafp_0000f001.fap")), true);
        // the SA 2VB is mapped from the time criterion 0800 on
        assertTrue(fa2fp.getFPElements("W", "2VB", 718).isEmpty());
        assertEquals(42, fa2fp.getFPElements("W", "2VB", 801).get(0).getCriteriaValue());
        assertEquals("gearbox", fa2fp.getFPElement(3, 205).getCategoryNameEN());
        // an FP read without names gets them from the FA2FP of its series; a criterion it does not map stays unknown
        FP read = new FP();
        // Category 1 holds 10, and category 3 holds 205 and 99. No names are given.
        read.parse("1#1(10);3(205,99)");
        FP named = sLogic.generateFPInterpretation("S15A", read);
        // Names are added from the FA2FP of S15A. The FA2FP has no element for 99, so it is named
        // UNKNOWN at index 1 of category 3.
        assertEquals("1#1[Typ](10);3[Getriebe](205,99)", named.getAsString());
        assertEquals("UNKNOWN", named.getCategory2Criteria().get(3).get(1).getNameEN());
        // S99A has no FA2FP, so interpretation fails with
        // NO_FA2FP_KNOWN_FOR_ENTWICKLUNGSBAUREIHE__.
        PSdZRuntimeException unknown = assertThrows(PSdZRuntimeException.class, () -> sLogic.generateFPInterpretation("S99A", read));
        assertEquals(PSdZErrorCodes.NO_FA2FP_KNOWN_FOR_ENTWICKLUNGSBAUREIHE__.getId(), unknown.getMessageId());
    }

    @Test
    void talOfTheVehicleForATargetConfigurationAndItsFilter() {
        Connection connection = open();
        try {
            SVT ist = new SVT(ServiceLocator.locate(ECU.class).requestSVT(connection));
            // The plant target for the DME alone moves it to NEW software, as the check below
            // shows.
            Sollverbauung werk = sLogic.generateSollverbauungForDaWerk(connection, ist, IStufe.valueOf(OLD), order("205"),
                    IStufe.valueOf(NEW), new DiagAddress(0x12), target(NEW));
            assertTrue(svk(werk.getSVT(), 0x12).contains(SGBMID.valueOf("swfl_00002b03-021_000_000")));
            Sollverbauung soll = sLogic.generateSollverbauungGesamtflash(connection, ist, order("205"), target(NEW));
            TAL tal = sLogic.generateTAL(connection, ist, soll, null, new TALFilter(), null, null, null, null);
            // lines() counts only SW deploy TAs, so the cdDeploy lines show 0 even though they
            // exist. BDC has one SW TA, and DME has two, one for each software unit.
            String all = "[BDC_0x40 swDeploy 1, DME_0x12 swDeploy 2, BDC_0x40 cdDeploy 0, DME_0x12 cdDeploy 0]";
            assertEquals(all, lines(tal));
            List<FilterOptionsForTACategories> swDeploy = Collections.singletonList(
                    new FilterOptionsForTACategories(TACategories.SW_DEPLOY, null, ActionValues.MUST_NOT_BE_TREATED, null));
            TALFilter filter = new TALFilter();
            // Applied to 0x40 only, the option drops BDC's swDeploy line and leaves DME's line and
            // both cdDeploy lines in place.
            filter.defineFilterForSelectedECUs(new DiagAddress[] {new DiagAddress(0x40)}, swDeploy);
            assertEquals("[DME_0x12 swDeploy 2, BDC_0x40 cdDeploy 0, DME_0x12 cdDeploy 0]", lines(sLogic.filterTAL(tal, filter)));
            // The SWE list is put into a TreeSet so it compares in sorted string order, whatever
            // order the TAL lists it in.
            assertEquals("[cafd_00002b05-003_003_000, cafd_00003c04-001_001_002, swfl_00002b03-021_000_000, "
                    + "swfl_00002b04-021_000_000]", new TreeSet<>(sLogic.requestSWEList(tal)).toString());
            // the data root holds the body controller's coding, not the new engine software
            List<SGBMID> missing = Arrays.asList(sLogic.getMissingSGBMIDs(soll.getSVT()));
            assertTrue(missing.contains(SGBMID.valueOf("swfl_00002b03-021_000_000")) && !missing.contains(CAF_ID), missing.toString());
            // an HDD update TAL holds the navigation data of the target, none of its software
            SVT navigation = new SVT(soll.getSVT());
            navigation.getEcu(0x10).getSVK().add(SGBMID.valueOf("navd_00001a09-001_000_000"));
            assertEquals("[ZGW_0x10 hddUpdate 0]", lines(sLogic.requestHDDUpdateTAL(connection, ist, navigation, null, null, null, null)));
            // the variant (IK) form takes only the process classes allowed for it
            assertEquals(all, lines(ServiceLocator.locate(LogicIk.class).generateTal(connection, ist, soll)));
        } finally {
            connection.close();
        }
    }

    @Test
    void variantTalOfASecondTargetCarriesNothingOfTheFirst() throws Exception {
        // the variant form keeps one generator: a newer DME bootloader in the first target brings a bootloader flash, and with
        // it the DME's software and coding; the second target is the installed state
        Files.write(sRoot.resolve("psdzdata/swe/btld/" + SgbmIDs.buildFileName(SGBMID.valueOf("btld_00002b02-005_000_003"), "xml")),
                ("<BINARY-HEADER><BINARY-FLASHBLOCK><SDGS><SDG><SDG-CAPTION><SHORT-NAME>SWEInfo</SHORT-NAME></SDG-CAPTION>"
                        + "<SD SI=\"BASE-VARIANT\">DME</SD></SDG></SDGS></BINARY-FLASHBLOCK></BINARY-HEADER>").getBytes(StandardCharsets.UTF_8));
        Connection connection = open();
        try {
            SVT ist = new SVT(ServiceLocator.locate(ECU.class).requestSVT(connection));
            LogicIk ik = ServiceLocator.locate(LogicIk.class);
            // A full flash at OLD, on a vehicle already at OLD, gives a target equal to the
            // installed state.
            Sollverbauung first = sLogic.generateSollverbauungGesamtflash(connection, ist, order("205"), target(OLD));
            List<SGBMID> dme = svk(first.getSVT(), 0x12);
            // The DME's bootloader is replaced in the target's SVK itself, through the list that
            // svk returns.
            dme.set(dme.indexOf(SGBMID.valueOf("btld_00002b02-005_000_002")), SGBMID.valueOf("btld_00002b02-005_000_003"));
            // The newer bootloader brings a bootloader flash, and with it the DME's two software
            // units and its coding.
            assertEquals("[DME_0x12 blFlash 0, DME_0x12 swDeploy 2, DME_0x12 cdDeploy 0]", lines(ik.generateTal(connection, ist, first)));
            Sollverbauung second = sLogic.generateSollverbauungGesamtflash(connection, ist, order("205"), target(OLD));
            // The second target is unchanged, so its TAL is empty; nothing of the first generation
            // carries over.
            assertEquals("[]", lines(ik.generateTal(connection, ist, second)));
        } finally {
            connection.close();
        }
    }

    @Test
    void targetOfTheVehicleItsSecuredEcusTheTargetOfOneEcuAndEcuVariants() {
        Connection connection = open();
        try {
            SVT ist = new SVT(ServiceLocator.locate(ECU.class).requestSVT(connection));
            // Built from the connection, this target SVT carries the details of the vehicle's
            // ECUs.
            SVT soll = sLogic.generateSVTSoll(connection, null, order("205"), ist, null, null, NEW);
            assertTrue(svk(soll, 0x40).contains(SGBMID.valueOf("swfl_00003c03-008_000_000")));
            // it carries the ECUs' details from the connection: all are secured, the white lists narrow them
            DiagAddress[] none = new DiagAddress[0];
            // Empty arrays for all three lists mean no narrowing, so all four ECUs count.
            assertEquals(4, sLogic.getFsCSMDiagAddresses(soll.getECUs(), none, none, none).size());
            // A white list holding only 0x40 narrows the result to the BDC.
            assertEquals(Collections.singletonList(new DiagAddress(0x40)), new ArrayList<>(sLogic.getFsCSMDiagAddresses(
                    soll.getECUs(), none, new DiagAddress[] {new DiagAddress(0x40)}, none)));
            // The offline SVT from installed() has none of these details, so no ECU counts as
            // secured.
            assertTrue(sLogic.getFsCSMDiagAddresses(installed().getECUs(), none, none, none).isEmpty());
            Sollverbauung service = sLogic.generateSollverbauungForDaService(connection, ist, IStufe.valueOf(OLD), order("205"),
                    IStufe.valueOf(NEW), new DiagAddress(0x12), target(NEW));
            // The service target covers just the one ECU asked for, the DME.
            assertEquals(1, service.getSVT().getECUs().size());
            assertTrue(svk(service.getSVT(), 0x12).contains(SGBMID.valueOf("swfl_00002b03-021_000_000")));
            assertEquals("DME_8B", sLogic.fillEcuVariants(connection, installed()).getEcu(0x12).getEcuVariant());
        } finally {
            connection.close();
        }
    }

    @Test
    void featureCodesOfATargetConfigurationAndOfApplications() {
        ECUIdentifier bdc = new ECUIdentifier(new DiagAddress(0x40), "BDC");
        SWTApplicationID navigation = new SWTApplicationID(0x1a, 1);
        Connection connection = open();
        try {
            SVT ist = new SVT(ServiceLocator.locate(ECU.class).requestSVT(connection));
            // SA 609 is included, so the target brings the navigation feature code as well.
            Sollverbauung soll = sLogic.generateSollverbauungGesamtflash(connection, ist, order("205609"), target(NEW));
            // the form with sequence files and settings: this flash sequence allows parallel MOST flashing
            TALGenerationConfigParams params = new TALGenerationConfigParams();
            // Programming dependency checks are turned off for this TAL.
            params.setCheckProgrammingDependencies(false);
            // The flash sequence is passed inline as XML and sets parallelMostFlash.
            TAL tal = sLogic.generateTAL(connection, ist, soll, null, new TALFilter(), null, null, null,
                    new InputSource(new StringReader("<fseq parallelMostFlash='true'/>")), null, params, null);
            assertTrue(tal.isSupportsParallelMOSTFlashByFSeq());
            // the enabling code the target names and the vehicle lacks is an upgrade, with the part carrying it
            FSCDeployTA upgrade = (FSCDeployTA) tal.getTALLine(bdc, TACategories.FSC_DEPLOY).getFSCDeploy().getTAs().get(0);
            assertEquals(navigation, upgrade.getApplicationID());
            assertEquals(SWTActionType.TYPE_ACTIVATE_UPGRADE, upgrade.getAction());
            assertEquals(Collections.singletonList("6990026"), upgrade.getBestellInfo().getSachNrTAIS());
            // an enabling code at hand goes to the ECU the FSC mapping names for its application
            SWTApplication code = new SWTApplication();
            code.setSWTApplicationID(navigation);
            code.setSWTActionType(SWTActionType.TYPE_ACTIVATE_STORE);
            code.setFSC(new byte[] {5});
            // The FSC mapping sends application 0x1A to 0x40, so the TA lands on the BDC line.
            TAL store = sLogic.generateFCFNTAL(Collections.singletonList(code), soll.getSVT(), new TALFilter());
            assertEquals("[BDC_0x40 fscDeploy 0]", lines(store));
            assertArrayEquals(new byte[] {5}, ((FSCDeployTA) store.getTALLines().get(0).getFSCDeploy().getTAs().get(0)).getFSC());
        } finally {
            connection.close();
        }
    }

    /**
     * Renders each TAL line as "<base variant>_0x<address in lower-case hex> <categories> <number
     * of SW deploy TAs>". For example, DME at 0x12 with two software units gives "DME_0x12
     * swDeploy 2". Lines of other categories always show 0 here.
     */
    static String lines(TAL pTal) {
        List<String> lines = new ArrayList<>();
        for (TALLine line : pTal.getTALLines()) {
            lines.add(line.getECUIdentifier().getBaseVariant() + "_0x" + Integer.toHexString(line.getECUIdentifier()
                    .getDiagAddress().getOffsetAsInt()) + " " + line.getTACategories() + " " + line.getSWDeploy().getTAs().size());
        }
        return lines.toString();
    }

    @Test
    void swtTransactionsOfATal() {
        TAL tal = new TAL();
        ECUIdentifier bdc = new ECUIdentifier(new DiagAddress(0x40), "BDC");
        SWTApplicationID navigation = new SWTApplicationID(0x1a, 1);
        SWTApplicationID tyres = new SWTApplicationID(0x2b, 1);
        // Two FSC TAs on the BDC: navigation (0x1a) and tyres (0x2b).
        tal.createFSCDeployTA(bdc, navigation, SWTActionType.TYPE_ACTIVATE_STORE, null, null, 1);
        tal.createFSCDeployTA(bdc, tyres, SWTActionType.TYPE_ACTIVATE_STORE, null, null, 2);
        SWTApplication application = new SWTApplication();
        application.setSWTApplicationID(navigation);
        application.setFSC(new byte[] {1, 2, 3});
        application.setFSCCert(new byte[] {4});
        // The list fills only the navigation TA, because only navigation has an application in it;
        // the tyres TA keeps no FSC.
        sLogic.fillFSC(tal, Collections.singletonList(application));
        // Only the tyres TA has its action changed, to DEACTIVATE.
        sLogic.changeSWTActionType(tal, Collections.singletonList(tyres), Collections.singletonList(SWTActionType.TYPE_DEACTIVATE));
        List<String> actions = new ArrayList<>();
        for (Object ta : tal.getTALLines().get(0).getFSCDeploy().getTAs()) {
            FSCDeployTA fsc = (FSCDeployTA) ta;
            actions.add(fsc.getApplicationID().getApplicationNumber() + " " + fsc.getAction() + " " + Arrays.toString(fsc.getFSC()));
        }
        // The numbers are 0x1a = 26 and 0x2b = 43. The tyres TA has no FSC, which prints as [].
        assertEquals("[26 " + SWTActionType.TYPE_ACTIVATE_STORE + " [1, 2, 3], 43 " + SWTActionType.TYPE_DEACTIVATE + " []]",
                actions.toString());
        // A null white list with tyres on the black list removes only the tyres TA.
        sLogic.deleteSWTTransactions(tal, null, Collections.singletonList(tyres));
        assertEquals(1, tal.getTALLines().get(0).getFSCDeploy().getTAs().size());
        // the SWT status of the vehicle fills by ECU and application; an activation it does not hold stops the fill
        SWTECU holding = new SWTECU();
        holding.setECUIdentifier(bdc);
        holding.setSWTApplications(Collections.singletonList(application));
        SWTAction status = new SWTAction();
        status.addSWTECU(holding);
        // The application object is shared with the status, so changing its FSC to {7} here
        // changes what the status offers.
        application.setFSC(new byte[] {7});
        // This time the fill takes the FSC from the vehicle status, matched by ECU and
        // application.
        sLogic.fillFSC(tal, status);
        assertArrayEquals(new byte[] {7}, ((FSCDeployTA) tal.getTALLines().get(0).getFSCDeploy().getTAs().get(0)).getFSC());
        // An upgrade for tyres, an application the status does not hold, makes the next fill fail.
        tal.createFSCDeployTA(bdc, tyres, SWTActionType.TYPE_ACTIVATE_UPGRADE, null, null, 2);
        PSdZRuntimeException none = assertThrows(PSdZRuntimeException.class, () -> sLogic.fillFSC(tal, status));
        // The failure is reported as NO_FSC_FOUND.
        assertEquals(PSdZErrorCodes.NO_FSC_FOUND.getId(), none.getMessageId());
        // a white list and a black list together are refused
        assertThrows(PSdZRuntimeException.class, () -> sLogic.deleteSWTTransactions(tal, Collections.singletonList(tyres),
                Collections.singletonList(navigation)));
    }

    @Test
    void cvnCalls() {
        NCD ncd = new NCD("S0030000FC", MemoryLayout.ML_BYTE, 0, 0);
        // Bytes 0 and 2 are set with the flag true, and byte 1 with false. Only the flagged bytes
        // enter the sub-CVN.
        ncd.setValue(0x3000, 0, 0x12, true);
        ncd.setValue(0x3000, 1, 0x34, false);
        ncd.setValue(0x3000, 2, 0x56, true);
        CRC32 crc = new CRC32();
        // The expected value is the CRC32 of 0x12 and 0x56 alone, without 0x34.
        crc.update(new byte[] {0x12, 0x56});
        // The generated value starts with "0x"; substring(2) and toLowerCase turn it into the form
        // that Long.toHexString returns.
        assertEquals(Long.toHexString(crc.getValue()), sLogic.generateSubCVN(ncd).getValue().substring(2).toLowerCase());
        // with the parameters of CRC-32/MPEG-2 its check value over "123456789"
        NCD digits = new NCD("S0030000FC", MemoryLayout.ML_BYTE, 0, 0);
        for (int i = 0; i < 9; i++) {
            // Bytes 0 to 8 hold the digits '1' to '9'.
            digits.setValue(0x3000, i, '1' + i, true);
        }
        assertEquals(0x0376E6E7L, Long.decode(sLogic.generateSubCVN(digits, 0x04C11DB7L, 0xFFFFFFFFL, false, false, 0).getValue())
                .longValue());
        // Position 2 is the one cvnpos.xml gives SWFL_00002b04.
        assertEquals(2, sLogic.requestCVNposition(SGBMID.valueOf("swfl_00002b04-020_001_000")));
        Connection connection = open();
        try {
            // The CVN of a software unit is read from its description file (CARB9CVN 0x1A2B3C4D),
            // not calculated.
            assertEquals("0x1A2B3C4D", sLogic.requestSubCVN(connection, SGBMID.valueOf("swfl_00002b03-020_001_000")).getValue());
            PSdZRuntimeException coding = assertThrows(PSdZRuntimeException.class,
                    () -> sLogic.requestSubCVN(connection, SGBMID.valueOf("cafd_00002b05-003_002_000")));
            assertEquals(PSdZErrorCodes.PROCESS_CLASS_NOT_SUPPORTED_FOR_CVN_CALCULATION__.getId(), coding.getMessageId());
            // the DME holds the software units with CVN positions; a silent DME is reported missing
            ObdData obd = sLogic.requestRelevantObdData(connection, installed()).get(new ECUIdentifier(new DiagAddress(0x12), "DME"));
            assertEquals(ObdData.ResponseStatusFromEcu.OK, obd.getStatus());
            assertTrue(obd.getObdTripleValues().toString().contains("0x1A2B3C4D"), obd.toString());
            StandInVehicle.get().ecu(0x12).setAnswering(false);
            assertEquals(ObdData.ResponseStatusFromEcu.MISSING, sLogic.requestRelevantObdData(connection, installed())
                    .get(new ECUIdentifier(new DiagAddress(0x12), "DME")).getStatus());
        } finally {
            connection.close();
        }
    }

    @Test
    void wordCodingDataStartsAtTheFirstByteOfItsWord() {
        NCD first = new NCD("4142", MemoryLayout.ML_WORDMSB, 0, 0);
        first.setValue(0x3000, 0, 0x1234, true);
        NCD fourth = new NCD("4142", MemoryLayout.ML_WORDMSB, 0, 0);
        // The word at index 3 is placed at byte 3 × 2 = 6 of the block.
        fourth.setValue(0x3000, 3, 0x1234, true);
        // word 3 is bytes 6 and 7 of the block
        assertTrue(fourth.getAsMotorolaSString().contains("\nS2063000061234"), fourth.getAsMotorolaSString());
        // Both blocks hold only the bytes 0x12 and 0x34, so their sub-CVNs are equal whatever the
        // position.
        assertEquals(sLogic.generateSubCVN(first).getValue(), sLogic.generateSubCVN(fourth).getValue());
    }

    @Test
    void codingDataFromTheCafOfAnEcu() {
        FA2FP.noSignatureVerify();
        FA fa = order("205");
        FP fp = sLogic.generateFP(fa);
        // without an order the function keeps its default, for one with SA 205 the parameter "on" is taken
        NCD special = sLogic.generateNCD(new SGBMID[] {CAF_ID})[0];
        // Byte 1 starts as 0xFF. Clearing bits 1 and 2 gives 0xF9, and adding the default 2
        // shifted left by one gives 0xF9 + 4 = 0xFD.
        assertEquals(0xFD, special.getValue(0x3000, 1));
        // With SA 205 the parameter "on" puts 1 into bits 1 and 2, so the byte is 0xF9 + 2 = 0xFB.
        assertEquals(0xFB, sLogic.generateNoVehicleNCD(new SGBMID[] {CAF_ID}, fa, fp)[0].getValue(0x3000, 1));
        // an FDL written as XML and read back codes what it was made from
        FDL read = sLogic.createEmptyFDL();
        read.parseXML(sLogic.generateFDL(special, CAF_ID).getAsXML(), CAF_ID);
        // The FDL was made from the default coding, so it codes 0xFD even for an order with SA
        // 205.
        assertEquals(0xFD, sLogic.generateNCD(fa, fp, new FDL[] {read})[0].getValue(0x3000, 1));
        TAL tal = new TAL();
        tal.createCDDeployTA(new ECUIdentifier(new DiagAddress(0x40), "BDC"), CAF_ID, Collections.<SGBMID> emptyList());
        List<ECUIdentifier> failed = new ArrayList<>();
        Connection connection = open();
        try {
            // fillNCD codes from the order, which gives the 0xFB of SA 205. It returns true and
            // adds no ECU to the failed list.
            assertTrue(sLogic.fillNCD(connection, tal, fa, fp, null, CodingType.FA, failed));
        } finally {
            connection.close();
        }
        assertEquals(0xFB, ((CDDeployTA) tal.getTALLines().get(0).getCDDeploy().getTAs().get(0)).getNCD().getValue(0x3000, 1));
        assertTrue(failed.isEmpty());
        // the security library checks a CAF's signature, and without a tester licence it refuses
        PSdZRuntimeException missing = assertThrows(PSdZRuntimeException.class,
                () -> sLogic.decryptVerifyCAF(SGBMID.valueOf("cafd_00003c04-001_001_009")));
        // No file exists for version 001_001_009, so the lookup fails before any signature check.
        assertEquals(PSdZErrorCodes.CAF_FILE_FOR_SGBMID__NOT_FOUND.getId(), missing.getMessageId());
        File file = sRoot.resolve("psdzdata/swe/cafd/cafd_00003c04.caf.001_001_002").toFile();
        // The check is run both by SGBMID and by file.
        for (Executable verify : Arrays.<Executable> asList(() -> sLogic.decryptVerifyCAF(CAF_ID), () -> sLogic.decryptVerifyCAF(file))) {
            int refusal = assertThrows(PSdZStateException.class, verify).getMessageId();
            // Either refusal is accepted: the missing licence, or the security library not yet
            // being initialised.
            assertTrue(refusal == PSdZErrorCodes.__NO_VALID_LICENSE_GIVEN.getId() || refusal == PSdZErrorCodes
                    .INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST.getId(), String.valueOf(refusal));
        }
    }

    @Test
    void variantTargetConfigurationIsNotCalculatedByThisKis() {
        // This KIS does not calculate a target configuration for a variant.
        PSdZRuntimeException refused = assertThrows(PSdZRuntimeException.class, () -> ServiceLocator.locate(LogicIk.class)
                .generateSollverbauung(new VariantIdentifier("S15A_A10B"), IStufe.valueOf(NEW)));
        assertEquals(PSdZErrorCodes.COULD_NOT_GENERATE_SOLLVERBAUUNG.getId(), refused.getMessageId());
    }

    @Test
    void unknownILevelAndEmptyOrderAreRefused() {
        PSdZRuntimeException unknown = assertThrows(PSdZRuntimeException.class, () -> sLogic
                .generateSollverbauungMontageFortschritt(null, installed(), order("205"), target("S15A-20-03-500"), false));
        assertTrue(unknown.getMessage().contains("unknown I-level S15A-20-03-500"), unknown.getMessage());
        PSdZRuntimeException empty = assertThrows(PSdZRuntimeException.class,
                () -> sLogic.generateSollverbauungMontageFortschritt(null, installed(), new FA(), target(NEW), false));
        assertTrue(empty.getMessage().contains("empty vehicle order"), empty.getMessage());
        // the I-levels of an order that is not valid are not asked for
        assertThrows(PSdZRuntimeException.class, () -> sLogic.getPossibleIStufe(new FA()));
    }
}
